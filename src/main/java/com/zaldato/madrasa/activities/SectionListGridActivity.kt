/*
 * Shows a category's sections in a three-column grid, reading the category from local storage
 * through CategoriesHandler rather than the network. onCreate closes the screen when no
 * "categoryId" extra is given. Otherwise loadSections tints the status bar and toolbar with the
 * category color, sets the localized title and attaches the adapter.
 */
package com.zaldato.madrasa.activities

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zaldato.madrasa.R
import com.zaldato.madrasa.api.CategoriesHandler
import com.zaldato.madrasa.custom.CustomTextView
import com.zaldato.madrasa.helpers.CustomLocalization
import com.zaldato.madrasa.recyclers.SectionsAdapter

class SectionListGridActivity : AppCompatActivity() {

    private var categoryId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_section_list_grid)
        categoryId = intent.getStringExtra("categoryId")

        // Without an id the screen finishes and no views are filled.
        if (categoryId != null) {
            loadSections()
        } else {
            finish()
        }

        window.decorView.layoutDirection = View.LAYOUT_DIRECTION_RTL
    }

    private fun updateUI(color: Int, titleAr: String, titleEn: String?) {
        window.statusBarColor = color
        findViewById<CustomTextView>(R.id.sectionListBackLegend).text =
                CustomLocalization().getTitleLocalized(titleAr, titleEn)

        findViewById<Toolbar>(R.id.sectionListToolbar).background = ColorDrawable(color)
        // The back button gets its listener here, so it only works once a category has loaded.
        findViewById<ImageButton>(R.id.sectionListBackButton).setOnClickListener {
            finish()
        }
    }

    @SuppressLint("Range")
    private fun loadSections() {
        // Both assertions throw: the first if categoryId is null, the second if no stored category
        // has that id.
        val category = CategoriesHandler().findFirstWithId(categoryId!!)!!
        val color = Color.parseColor(category.color)

        val manager = GridLayoutManager(applicationContext, 3)
        updateUI(color, category.title, category.title_en)

        findViewById<RecyclerView>(R.id.sectionListRecycler).layoutManager = manager
        findViewById<RecyclerView>(R.id.sectionListRecycler).adapter =
                SectionsAdapter(category.sections!!, color, this, true)
    }
}
