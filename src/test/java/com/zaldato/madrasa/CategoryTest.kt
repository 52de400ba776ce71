/*
 * Robolectric tests of the category screens, run through AppRunner against the stub server. Each
 * test starts the app, then either taps its way from the home list or launches the screen from a
 * hand-built Intent. It waits for the list to fill, then checks the rows, the colours and the
 * Intent extras the screen uses to start the next one.
 */
package com.zaldato.madrasa

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.flexbox.FlexboxLayout
import com.zaldato.madrasa.activities.LessonListActivity
import com.zaldato.madrasa.activities.SectionListActivity
import com.zaldato.madrasa.activities.SectionListGridActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** Jobs 4, 5 and 6: a category's sections, the sections grid and a sub-section's lessons. */
@RunWith(RobolectricTestRunner::class)
class CategoryTest {

    /**
     * Builds an explicit Intent to the screen with string extras, as another screen would send it.
     */
    private fun open(type: Class<*>, vararg extras: Pair<String, String>): Intent =
        Intent(RuntimeEnvironment.getApplication(), type).apply { extras.forEach { putExtra(it.first, it.second) } }

    /**
     * Reads each row's title. Section rows and sub-section rows hold their title in different
     * views, so the text comes from whichever of the two ids the row has. Each row is waited for,
     * since it may not be laid out yet.
     */
    private fun titles(list: RecyclerView): List<String> = (0 until list.adapter!!.itemCount).map {
        AppRunner.waitUntil { list.findViewHolderForAdapterPosition(it) != null }
        (list.findViewHolderForAdapterPosition(it)!!.itemView as android.view.ViewGroup).let { row ->
            listOf(R.id.rowSectionTitleText, R.id.rowSubSectionItemText).mapNotNull { id -> row.findViewById<TextView>(id) }
                .first().text.toString()
        }
    }

    @Test
    fun categoryListsEnabledSectionsWithTheirEnabledSubSections() {
        val main = AppRunner.main()
        // Taps the icon of the first category on the home screen. The activity this starts is then
        // launched by hand from the Intent it recorded.
        AppRunner.tapRow(main.findViewById(R.id.homeCategoriesRecycler), 0, R.id.rowSectionIcon)
        val sections = AppRunner.launch<SectionListActivity>(AppRunner.nextStarted(main))
        val list = sections.findViewById<RecyclerView>(R.id.subSectionListRecycler)
        AppRunner.waitUntil { list.adapter != null }

        // Section "Spelling" is disabled: neither it nor its sub-section shows
        assertEquals(listOf("Grammar", "Nouns", "Verbs"), titles(list))
        // The toolbar takes its colour from the category.
        assertEquals(Color.parseColor("#1B5E20"),
            (sections.findViewById<Toolbar>(R.id.subSectionListToolbar).background as ColorDrawable).color)

        // Row 2 is the "Verbs" sub-section, and tapping it starts the lesson list with that
        // sub-section's id.
        AppRunner.tapRow(list, 2)
        val intent = AppRunner.nextStarted(sections)
        assertEquals(LessonListActivity::class.java.name, intent.component!!.className)
        assertEquals("ss2", intent.getStringExtra("subSectionId"))
    }

    @Test
    @Config(qualifiers = "w320dp-h160dp")
    fun categoryScrollsToTheRowItWasAskedFor() {
        AppRunner.main()
        // The small screen qualifier keeps the list shorter than its content, so the list can
        // scroll.
        val sections = AppRunner.launch<SectionListActivity>(open(SectionListActivity::class.java,
            "categoryId" to "c1", "scrollToId" to "ss1"))
        val list = sections.findViewById<RecyclerView>(R.id.subSectionListRecycler)
        // header 80 + item 48, less the header, plus 16 dp
        AppRunner.waitUntil { list.computeVerticalScrollOffset() == 64 }
    }

    @Test
    fun categoryClosesWhenItsFetchFails() {
        AppRunner.main()
        // The id "none" makes the fetch fail, and the screen is expected to finish itself.
        val sections = AppRunner.launch<SectionListActivity>(open(SectionListActivity::class.java, "categoryId" to "none"))
        AppRunner.waitUntil { sections.isFinishing }
    }

    @Test
    fun sectionsGridOpensTheCategoryScrolledToTheSection() {
        AppRunner.main()
        val grid = AppRunner.launch<SectionListGridActivity>(open(SectionListGridActivity::class.java, "categoryId" to "c2"))
        val list = grid.findViewById<RecyclerView>(R.id.sectionListRecycler)
        // The grid lays sections out three per row, and category c2 has one section.
        assertEquals(3, (list.layoutManager as GridLayoutManager).spanCount)
        assertEquals(1, list.adapter!!.itemCount)

        AppRunner.tapRow(list, 0, R.id.rowSectionIcon)
        val intent = AppRunner.nextStarted(grid)
        assertEquals(SectionListActivity::class.java.name, intent.component!!.className)
        assertEquals("c2", intent.getStringExtra("categoryId"))
        // Tapping a grid section opens that category's list with scrollToId set to the section's
        // id.
        assertEquals("s3", intent.getStringExtra("scrollToId"))
    }

    @Test
    fun subSectionListsItsEnabledLessonsWithTags() {
        AppRunner.main()
        val lessons = AppRunner.launch<LessonListActivity>(open(LessonListActivity::class.java, "subSectionId" to "ss2"))
        val list = lessons.findViewById<RecyclerView>(R.id.lessonListRecycler)
        // The adapter is set only once the fetch replies, so the test waits for it before counting
        // rows.
        AppRunner.waitUntil { list.adapter != null }

        // "Imperative" is disabled
        assertEquals(1, list.adapter!!.itemCount)
        AppRunner.waitUntil { list.findViewHolderForAdapterPosition(0) != null }
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("Past tense", row.findViewById<TextView>(R.id.rowLessonTitle).text.toString())
        // Each of the lesson's two tags adds one child to the row's flexbox.
        assertEquals(2, row.findViewById<FlexboxLayout>(R.id.rowLessonTags).childCount)

        row.findViewById<android.view.View>(R.id.rowLesson).performClick()
        assertEquals("l3", AppRunner.nextStarted(lessons).getStringExtra("lessonId"))
        // The status bar takes the same category colour as the toolbar.
        assertEquals(Color.parseColor("#1B5E20"), lessons.window.statusBarColor)
    }
}
