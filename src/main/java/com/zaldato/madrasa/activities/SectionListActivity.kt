/*
 * Shows one category's enabled sections, each followed by its enabled subsections, as a flat
 * vertical list. The category id comes from the intent. loadSectionsAndSubSections fetches that
 * category from the API and writes it into Realm inside a transaction. In the same transaction,
 * buildSubSections reads the category back through CategoriesHandler, tints the toolbar and status
 * bar with the category color and fills the adapter. It then scrolls to the optional "scrollToId"
 * item. The request is kept in disposables so that onDestroy can drop it, and a failed request
 * closes the screen.
 */
package com.zaldato.madrasa.activities

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zaldato.madrasa.R
import com.zaldato.madrasa.api.ApiHandler
import com.zaldato.madrasa.api.CategoriesHandler
import com.zaldato.madrasa.custom.CustomBackButton
import com.zaldato.madrasa.custom.CustomTextView
import com.zaldato.madrasa.helpers.CustomLocalization
import com.zaldato.madrasa.recyclers.SubSectionsAdapter
import com.zaldato.madrasa.recyclers.data.SubSectionList
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.util.ArrayList

class SectionListActivity : AppCompatActivity() {

    private var categoryId = ""

    var apiHandler = ApiHandler()
    /** The category request, disposed with the activity. */
    private val disposables = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The non-null assertion throws if the activity is started without a "categoryId" extra.
        categoryId = intent.getStringExtra("categoryId")!!
        window.statusBarColor = ContextCompat.getColor(this, R.color.colorPrimary)

        setupUI()
        // Must follow setupUI, since setupUI calls setContentView and buildSubSections looks up
        // views from that layout.
        loadSectionsAndSubSections()
        window.decorView.layoutDirection = View.LAYOUT_DIRECTION_RTL
    }

    override fun onDestroy() {
        disposables.clear()
        super.onDestroy()
    }

    private fun setupUI() {
        setContentView(R.layout.activity_section_list)
        findViewById<CustomBackButton>(R.id.subSectionListBackButton).setOnClickListener {
            finish()
        }
    }

    private fun updateUI(colorHexadecimal: String, titleAr: String, titleEn: String?) {
        // parseColor accepts "#RRGGBB" or "#AARRGGBB" (and named colors) and throws
        // IllegalArgumentException otherwise.
        val color = Color.parseColor(colorHexadecimal)
        window.statusBarColor = color
        findViewById<Toolbar>(R.id.subSectionListToolbar).background = ColorDrawable(color)
        findViewById<CustomTextView>(R.id.subSectionListBackLegend).text =
                CustomLocalization().getTitleLocalized(titleAr, titleEn)
    }

    // Sums the row heights (dp) up to the matching item and scrolls the list there
    private fun doScroll(subSectionList: ArrayList<SubSectionList>, scrollToId: String?) {
        // Example: header, item, then the target item gives 80 + 48 + 48 = 176 dp. Subtracting
        // HEADER_HEIGHT and adding 16 gives 112 dp, which is converted to pixels. If no id
        // matches, nothing scrolls.
        var scrollBy = 0.0f
        subSectionList.forEach { l ->
            scrollBy += if (l.isHeader() == 1) {
                HEADER_HEIGHT
            } else {
                ITEM_HEIGHT
            }
            if (l.id == scrollToId) {
                val ds = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, scrollBy - HEADER_HEIGHT + 16, this.resources.displayMetrics)
                findViewById<RecyclerView>(R.id.subSectionListRecycler).smoothScrollBy(0, ds.toInt())
                // Stops at the first matching id, so a duplicated id scrolls to its first
                // occurrence.
                return
            }
        }
    }

    @SuppressLint("WrongConstant")
    fun buildSubSections() {
        val sectionList = arrayListOf<SubSectionList>()
        val catHandler = CategoriesHandler()
        val category = catHandler.findFirstWithId(categoryId)
        if (category != null) {
            val colorCat = category.color
            updateUI(colorCat, category.title, category.title_en)

            // A disabled section is skipped together with all its subsections, even enabled ones.
            for (section in category.sections!!) {
                if (section.getEnabled()) {
                    // The last argument is true for section rows and false for subsection rows,
                    // matching the header and item heights doScroll adds up.
                    sectionList.add(SubSectionList(section.getId(), section.getTitle(), section.getTitle_en(), section.getIcon_url(), colorCat, true))

                    for (subSection in section.getSub_sections()!!) {
                        if (subSection.getEnabled()) {
                            sectionList.add(SubSectionList(subSection.getId(), subSection.getTitle(), subSection.getTitle_en(), subSection.getIcon_url(), colorCat, false))
                        }
                    }
                }
            }

            findViewById<RecyclerView>(R.id.subSectionListRecycler).layoutManager = LinearLayoutManager(this, LinearLayout.VERTICAL, false)
            findViewById<RecyclerView>(R.id.subSectionListRecycler).adapter = SubSectionsAdapter(sectionList, this)

            // The "scrollToId" extra is optional.
            doScroll(sectionList, intent.getStringExtra("scrollToId"))
        }
    }

    private fun loadSectionsAndSubSections() {
        disposables.add(apiHandler.client.getCategory(categoryId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ result ->
                            apiHandler.realm.executeTransaction { realm ->
                                realm.copyToRealmOrUpdate(result)

                                // Runs after the copy within the same transaction, so the category
                                // read back is the one just received.
                                buildSubSections()
                            }
                        },
                        { error ->
                            Log.e("Error", error.message)
                            finish()
                        }))
    }

    companion object {
        /**
         * Row heights in dp, used only by doScroll to estimate scroll distance.
         */
        private const val HEADER_HEIGHT = 80
        private const val ITEM_HEIGHT = 48
    }
}
