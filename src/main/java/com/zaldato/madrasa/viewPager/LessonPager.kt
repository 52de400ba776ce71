/*
 * Adapter for a two-page lesson screen: position 0 shows a RelatedFragment, any other position a
 * LessonFragment. The constructor looks up the lesson by id through LessonsHandler, and getItem
 * passes its description and its first sub-section's id as string arguments, using null for each
 * when the lesson or those fields are missing. getPageTitle follows the same position order so tab
 * titles match their pages.
 */
package com.zaldato.madrasa.viewPager

import android.content.Context
import android.os.Bundle

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.zaldato.madrasa.R
import com.zaldato.madrasa.api.LessonsHandler
import com.zaldato.madrasa.fragments.LessonFragment
import com.zaldato.madrasa.fragments.RelatedFragment
import com.zaldato.madrasa.models.Lesson

class LessonPager(
    fm: FragmentManager,
    lessonId: String?,
    val context: Context
) :
    FragmentPagerAdapter(fm) {
    /**
     * Stays null when no lessonId is given, and getItem then passes null arguments to both
     * fragments.
     */
    var lesson: Lesson? = null
    override fun getItem(position: Int): Fragment {
        val descriptionFragment = LessonFragment()
        val relatedVideoFragment = RelatedFragment()
        val descriptionBundle = Bundle()
        val relatedVideoBundle = Bundle()
        descriptionBundle.putString(
            "description",
            if (lesson != null) lesson!!.description else null
        )
        descriptionFragment.arguments = descriptionBundle
        relatedVideoBundle.putString(
            "subSectionId",
            if (lesson != null && lesson!!.sub_section != null && lesson!!.sub_section!!
                    .firstOrNull() != null
            ) lesson!!.sub_section!!.first()!!.getId() else null
        )
        relatedVideoFragment.arguments = relatedVideoBundle
        // Both fragments are built on every call but only one is returned; position 1, or any
        // other value, falls through to the description fragment.
        when (position) {
            0 -> return relatedVideoFragment
        }
        return descriptionFragment
    }

    override fun getPageTitle(position: Int): CharSequence {
        val descriptionTitle = context.resources.getString(R.string.description)
        val relatedVideosTitle = context.resources.getString(R.string.related_videos)
        when (position) {
            0 -> return relatedVideosTitle
        }
        return descriptionTitle
    }

    override fun getCount(): Int {
        return 2
    }

    init {
        if (lessonId != null) lesson =
            LessonsHandler().findFirstWithId(lessonId)
    }
}
