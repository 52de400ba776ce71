/*
 * Shows the lessons of one sub-section in a vertical list. onCreateView looks up the sub-section
 * using the "subSectionId" argument before inflating the layout. onViewCreated runs after that, so
 * it can read the stored sub-section to build the list adapter and pick the category color.
 */
package com.zaldato.madrasa.fragments

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zaldato.madrasa.R
import com.zaldato.madrasa.api.SubSectionsHandler
import com.zaldato.madrasa.models.SubSection
import com.zaldato.madrasa.recyclers.LessonsAdapter

class RelatedFragment : Fragment() {

    /**
     * Stays null when the arguments carry no "subSectionId" string; the adapter then receives a
     * null lesson list and a null color.
     */
    private var subSection: SubSection? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        arguments?.getString("subSectionId")?.let { subSectionId ->
            subSection = SubSectionsHandler().findFirstWithId(subSectionId)
        }
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_related, container, false)
    }

    @SuppressLint("WrongConstant")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The color comes from the first section's first category; a null at any safe-call step
        // passes a null color to the adapter.
        val categoryColor = subSection?.getSection()?.first()?.getCategory()?.first()?.color
        requireView().findViewById<RecyclerView>(R.id.relatedFragment).layoutManager  = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.relatedFragment).adapter = LessonsAdapter(subSection?.getLessons()?.toList(), categoryColor, activity as Activity)
    }

}
