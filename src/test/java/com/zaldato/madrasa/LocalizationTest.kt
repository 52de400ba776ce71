/*
 * Runs under the ar qualifier and checks that the section list for category c1 shows its titles in
 * Arabic and points its row arrows left.
 */
package com.zaldato.madrasa

import android.content.Intent
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zaldato.madrasa.activities.SectionListActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Titles and icons follow the device language. */
@RunWith(RobolectricTestRunner::class)
class LocalizationTest {

    @Test
    @Config(qualifiers = "ar")
    fun arabicDeviceShowsArabicTitlesAndRightToLeftIcons() {
        val main = AppRunner.main()
        val sections = AppRunner.launch<SectionListActivity>(
            Intent(main, SectionListActivity::class.java).putExtra("categoryId", "c1"))
        val list = sections.findViewById<RecyclerView>(R.id.subSectionListRecycler)
        // Row 1 is bound only after the list fills, so the test waits for it before reading.
        AppRunner.waitUntil { list.findViewHolderForAdapterPosition(1) != null }
        assertEquals("اللغة العربية", sections.findViewById<TextView>(R.id.subSectionListBackLegend).text.toString())
        val row = list.findViewHolderForAdapterPosition(1)!!.itemView
        assertEquals("الأسماء", row.findViewById<TextView>(R.id.rowSubSectionItemText).text.toString())
        // createdFromResId tells which drawable the row's image came from; the left arrow matches
        // a right-to-left layout.
        assertEquals(R.drawable.ic_arrow_left,
            shadowOf(row.findViewById<ImageView>(R.id.rowSubSectionItemImage).drawable).createdFromResId)
    }
}
