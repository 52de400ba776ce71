/*
 * Checks the home tab's category grid, its self-advancing slider and its search box, then the
 * about screens opened from MainActivity. Each later screen is launched with AppRunner from the
 * intent the previous screen started, so the tests follow the same hand-off a user's taps make.
 */
package com.zaldato.madrasa

import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zaldato.madrasa.activities.AboutActivity
import com.zaldato.madrasa.activities.AboutArticleActivity
import com.zaldato.madrasa.activities.MainActivity
import com.zaldato.madrasa.custom.CustomTextView
import com.zaldato.madrasa.viewPager.CustomSwipePager
import com.zaldato.madrasa.viewPager.NoSwipePager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Jobs 2 and 3: the home tab and the about screens. */
@RunWith(RobolectricTestRunner::class)
class HomeTest {

    @Test
    fun homeShowsCategoriesSliderAndSendsTheSearchToTheSearchTab() {
        val main = AppRunner.main()
        val grid = main.findViewById<RecyclerView>(R.id.homeCategoriesRecycler)
        // Categories are laid out three to a row; the server supplies two.
        assertEquals(3, (grid.layoutManager as GridLayoutManager).spanCount)
        assertEquals(2, grid.adapter!!.itemCount)

        val slider = main.findViewById<CustomSwipePager>(R.id.homeCarouselPager)
        assertEquals(2, slider.adapter!!.count)
        val first = slider.currentItem
        // The slider must turn its page on its own; the first item is kept, and the wait is given
        // a longer limit of 6000, so it ends once the page changes.
        AppRunner.waitUntil(6000) { slider.currentItem != first }

        val input = main.findViewById<EditText>(R.id.homeSearchInput)
        input.setText("nouns")
        // Pressing done switches to the search tab and carries the typed text into that tab's bar.
        input.onEditorAction(EditorInfo.IME_ACTION_DONE)
        assertEquals(MainActivity.SEARCH, main.findViewById<NoSwipePager>(R.id.main_activity_pager).currentItem)
        assertEquals("nouns", main.findViewById<EditText>(R.id.searchSearchBarInput).text.toString())
    }

    @Test
    fun aboutListsTheArticlesAndOpensOne() {
        val main = AppRunner.main()
        main.findViewById<android.view.View>(R.id.main_activity_about_btn).performClick()
        val about = AppRunner.launch<AboutActivity>(AppRunner.nextStarted(main))
        val titles = main.resources.getStringArray(R.array.about_titles)
        // One fragment per entry in about_titles.
        assertEquals(titles.size, about.supportFragmentManager.fragments.size)

        // Tapping the container opens the first article, whose title and text must match index 0
        // of the two string arrays.
        about.findViewById<android.view.View>(R.id.aboutFragContainer).performClick()
        val article = AppRunner.launch<AboutArticleActivity>(AppRunner.nextStarted(about))
        assertEquals(titles[0], article.findViewById<CustomTextView>(R.id.aboutArticleBackLegend).text.toString())
        assertEquals(main.resources.getStringArray(R.array.about_texts)[0],
            article.findViewById<CustomTextView>(R.id.aboutArticleText).text.toString())
        article.findViewById<android.view.View>(R.id.aboutArticleBackButton).performClick()
        // The back button finishes the article screen.
        assertTrue(article.isFinishing)
    }
}
