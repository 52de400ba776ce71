/*
 * Searches from the search tab and checks the result tiles, where each tile and tag leads, and the
 * empty state. search types the text and presses done. row waits until a position is bound before
 * returning its view, since tiles appear only after the reply. The tests use a lesson tile, a
 * sub-section tile and a tile that opens a category's section list.
 */
package com.zaldato.madrasa

import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zaldato.madrasa.activities.LessonActivity
import com.zaldato.madrasa.activities.LessonListActivity
import com.zaldato.madrasa.activities.MainActivity
import com.zaldato.madrasa.activities.SectionListActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Job 8: the search tab against the search service. */
@RunWith(RobolectricTestRunner::class)
class SearchTest {

    private fun search(text: String): MainActivity {
        val main = AppRunner.tab(R.id.main_menu_search)
        val input = main.findViewById<EditText>(R.id.searchSearchBarInput)
        input.setText(text)
        input.onEditorAction(EditorInfo.IME_ACTION_DONE)
        return main
    }

    private fun row(list: RecyclerView, position: Int): View {
        AppRunner.waitUntil { list.findViewHolderForAdapterPosition(position) != null }
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    @Test
    fun searchShowsTilesAndALessonTileOpensTheLesson() {
        val main = search("planet")
        val list = main.findViewById<RecyclerView>(R.id.searchRecycler)
        // planet matches one lesson and one sub-section.
        AppRunner.waitUntil { list.adapter?.itemCount == 2 }
        // The lesson first, tagged with its category, section and sub-section; then the sub-section
        assertEquals("Planet Mars", row(list, 0).findViewById<TextView>(R.id.rowSearchTitle).text.toString())
        // The lesson carries three tags (category, section, sub-section), the sub-section two.
        assertEquals(3, row(list, 0).findViewById<LinearLayout>(R.id.rowSearchParents).childCount)
        assertEquals(2, row(list, 1).findViewById<LinearLayout>(R.id.rowSearchParents).childCount)

        row(list, 0).findViewById<View>(R.id.rowSearch).performClick()
        // The lesson tile opens LessonActivity, which must load that lesson.
        val lesson = AppRunner.launch<LessonActivity>(AppRunner.nextStarted(main))
        AppRunner.waitUntil { lesson.findViewById<TextView>(R.id.lessonTitle).text.toString() == "Planet Mars" }
    }

    @Test
    fun eachTileAndTagOpensItsScreen() {
        var main = search("planet")
        var list = main.findViewById<RecyclerView>(R.id.searchRecycler)
        AppRunner.waitUntil { list.adapter?.itemCount == 2 }
        row(list, 1).findViewById<View>(R.id.rowSearch).performClick()
        var intent = AppRunner.nextStarted(main)
        assertEquals(LessonListActivity::class.java.name, intent.component!!.className)
        // The sub-section tile opens its lesson list by subSectionId.
        assertEquals("ss4", intent.getStringExtra("subSectionId"))

        // The lesson's second tag is its section
        row(list, 0).findViewById<LinearLayout>(R.id.rowSearchParents).getChildAt(1).performClick()
        intent = AppRunner.nextStarted(main)
        assertEquals(SectionListActivity::class.java.name, intent.component!!.className)
        assertEquals("c2", intent.getStringExtra("categoryId"))
        // A section tag opens its category's section list and asks it to scroll to that section.
        assertEquals("s3", intent.getStringExtra("scrollToId"))

        main = search("Science")
        list = main.findViewById(R.id.searchRecycler)
        AppRunner.waitUntil { list.adapter?.itemCount == 1 }
        row(list, 0).findViewById<View>(R.id.rowSearch).performClick()
        // Science gives a single tile, which opens the section list of category c2.
        assertEquals("c2", AppRunner.nextStarted(main).getStringExtra("categoryId"))
    }

    @Test
    fun noHitShowsTheNoResultMessage() {
        val main = search("zzz")
        val message = main.findViewById<View>(R.id.searchMessage)
        // With no hit, the message shows, the list is hidden and the text reads no_result.
        AppRunner.waitUntil { message.visibility == View.VISIBLE }
        assertEquals(View.GONE, main.findViewById<View>(R.id.searchRecycler).visibility)
        assertEquals(main.getString(R.string.no_result), main.findViewById<TextView>(R.id.searchText).text.toString())
    }
}
