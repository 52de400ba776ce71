/*
 * Shows the enabled lessons of one sub-section, whose id comes from the "subSectionId" intent
 * extra. onCreate builds the toolbar and back button, then loadLessons fetches the sub-section on
 * an io thread. On the main thread it stores the result in Realm and calls buildLessons inside
 * that write transaction. buildLessons looks the sub-section up by id, recolours the bars from its
 * category colour, sets the localized title and fills the list. A failed request logs the error
 * and closes the screen.
 */
package com.zaldato.madrasa.activities

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zaldato.madrasa.R
import com.zaldato.madrasa.api.ApiHandler
import com.zaldato.madrasa.api.SubSectionsHandler
import com.zaldato.madrasa.custom.CustomBackButton
import com.zaldato.madrasa.custom.CustomTextView
import com.zaldato.madrasa.helpers.CustomLocalization
import com.zaldato.madrasa.recyclers.LessonsAdapter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class LessonListActivity : AppCompatActivity() {

    private var subSectionId = ""

    /**
     * Supplies both the network client and the Realm instance used by loadLessons.
     */
    var apiHandler = ApiHandler()
    /** The sub-section request, disposed with the activity. */
    private val disposables = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Must be set before loadLessons, which sends this id and later looks it up again.
        subSectionId = intent.getStringExtra("subSectionId")
        // Placeholder colour until updateUI applies the category colour.
        window.statusBarColor = ContextCompat.getColor(this,
        R.color.colorPrimary)
        setupUI()
        loadLessons()

        val decorView = window.decorView
        decorView.layoutDirection = View.LAYOUT_DIRECTION_RTL
    }

    override fun onDestroy() {
        // Disposing the request here stops its callbacks, which touch Realm and the views, from
        // running on a destroyed activity.
        disposables.clear()
        super.onDestroy()
    }

    private fun setupUI() {
        setContentView(R.layout.activity_lesson_list)
        var toolBar = findViewById<Toolbar>(R.id.lessonListToolbar)
        toolBar.background = ColorDrawable(ContextCompat.getColor(applicationContext, R.color.colorPrimary))

        val backButton = findViewById<CustomBackButton>(R.id.lessonListBackButton)
        backButton.setOnClickListener { finish() }
    }

    private fun updateUI(colorHexadecimal: String?, title: String?, titleEn: String?) {
        // Color.parseColor accepts forms like "#RRGGBB" and throws IllegalArgumentException on a
        // string it cannot parse.
        val realColor = Color.parseColor(colorHexadecimal)

        window.statusBarColor = realColor
        val toolbar = findViewById<Toolbar>(R.id.lessonListToolbar)
        toolbar.background = ColorDrawable(realColor)
        val backLegend = findViewById<CustomTextView>(R.id.lessonListBackLegend)
        backLegend.text = CustomLocalization().getTitleLocalized(title, titleEn)
    }

    @SuppressLint("WrongConstant")
    internal fun buildLessons() {
        val subSection = SubSectionsHandler().findFirstWithId(subSectionId)
        // Only lessons with enabled == true. If the sub-section is not found this is null, and the
        // adapter gets a null list.
        val lessons = subSection?.getLessons()?.where()?.equalTo("enabled", true)?.findAll()

        // The color comes from the category of the sub-section's parent section
        val mainColor = subSection
            ?.getSection()?.first()
            ?.getCategory()?.first()
            ?.color

        updateUI(
            colorHexadecimal = mainColor,
            title = subSection?.getTitle(),
            titleEn = subSection?.getTitle_en())

        val recyclerView = findViewById<RecyclerView>(R.id.lessonListRecycler)
        recyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        // The same category colour is passed to the adapter along with the lessons.
        recyclerView.adapter = LessonsAdapter(lessons?.toList(), mainColor, this)
    }

    private fun loadLessons() {
        disposables.add(apiHandler
            .client
            .getSubSection(subSectionId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ subSection ->
                apiHandler.realm.executeTransaction { realm ->
                    realm.copyToRealmOrUpdate(subSection)
                    // Runs inside the transaction, right after the copy, so the lookup by id sees
                    // the stored row.
                    buildLessons()
                }
            }, { err ->
                Log.e("Error", err.message)
                // Nothing can be shown without the sub-section, so the screen closes.
                finish()
            }))
    }
}
