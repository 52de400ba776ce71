/*
 * Shows a lesson's description text, which arrives in the fragment arguments under "description".
 * The text is read in onCreateView and set on the view in onViewCreated.
 */
package com.zaldato.madrasa.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.zaldato.madrasa.R
import com.zaldato.madrasa.custom.CustomTextView

class LessonFragment : Fragment(){
    var description: String? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val bundle = this.arguments
        // This is null when there are no arguments or no such key, and the text view then shows
        // nothing.
        description = bundle?.getString("description")

        return inflater.inflate(R.layout.fragment_lesson, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<CustomTextView>(R.id.lessonFragmentDesc).text = description
    }
}
