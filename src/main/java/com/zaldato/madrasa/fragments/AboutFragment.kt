/*
 * A fragment that shows one about entry. It reads title and text from its arguments bundle, shows
 * them in two text views, and opens AboutArticleActivity with the same two extras when the
 * container is tapped. setupUI runs from onViewCreated because it finds its views through view,
 * which is non-null only after onCreateView has returned.
 */
package com.zaldato.madrasa.fragments

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment

import com.zaldato.madrasa.R
import com.zaldato.madrasa.activities.AboutArticleActivity
import com.zaldato.madrasa.custom.CustomTextView

class AboutFragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_about, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupUI()
    }

    private fun setupUI() {
        // Missing arguments or keys leave these null, so the text views show empty text and the
        // intent carries null extras.
        val title = arguments?.getString("title")
        val text = arguments?.getString("text")

        val titleTextView = view!!.findViewById<CustomTextView>(R.id.aboutFragTitle)
        titleTextView.text = title

        val textTextView = view!!.findViewById<CustomTextView>(R.id.aboutFragText)
        textTextView.text = text

        val clickListener: ConstraintLayout = view!!.findViewById(R.id.aboutFragContainer)
        clickListener.setOnClickListener {
            Intent(
                activity?.application, AboutArticleActivity::class.java
            ).also {
                it.putExtra("title", title)
                it.putExtra("text", text)
                startActivity(it)
            }
        }
    }
}
