/*
 * Shows one category's sections as a horizontal list under a localized title, with a link that
 * opens a grid of that category. Color, both titles and the category id come from the fragment
 * arguments in onCreate. They are read when the view is built. The Realm instance opens lazily on
 * first query and is closed in onDestroy. The host context must implement
 * OnFragmentInteractionListener, or attaching fails.
 */
package com.zaldato.madrasa.fragments

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager

import com.zaldato.madrasa.R
import com.zaldato.madrasa.activities.SectionListGridActivity
import com.zaldato.madrasa.helpers.CustomLocalization
import com.zaldato.madrasa.models.Category
import com.zaldato.madrasa.recyclers.SectionsAdapter

import io.realm.Realm

import kotlinx.android.synthetic.main.fragment_section.view.*

class SectionFragment : Fragment() {

    private var listener: OnFragmentInteractionListener? = null
    private var color: String? = null
    private var title: String? = null
    private var titleEn: String? = null
    private var categoryId: String? = null
    // Kotlin lazy opens the instance on first access; if nothing touched it before onDestroy,
    // closing it there opens one first.
    private val realm: Realm by lazy { Realm.getDefaultInstance() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // arguments!! throws if the fragment was created without a bundle; missing keys just leave
        // the field null.
        color = arguments!!.getString("color")
        title = arguments!!.getString("title")
        titleEn = arguments!!.getString("titleEn")
        categoryId = arguments!!.getString("categoryId")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_section, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        buildUI()
        buildSections()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is OnFragmentInteractionListener) {
            listener = context
        } else {
            // Failing here at attach time rejects any host that does not implement the listener
            // interface.
            throw RuntimeException(context.toString() + " must implement OnFragmentInteractionListener")
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        realm.close()
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    interface OnFragmentInteractionListener {
        fun onFragmentInteraction(uri: Uri)
    }

    private fun buildUI() {
        requireView().seeAll.setOnClickListener {
            val intent = Intent(context, SectionListGridActivity::class.java)

            // The grid screen receives the same category id under the key "categoryId", even if it
            // is null.
            intent.putExtra("categoryId", categoryId)

            startActivity(intent)
        }
    }

    private fun buildSections() {
        // parseColor accepts strings such as "#FF0000" and throws IllegalArgumentException for an
        // unknown color string.
        val colorParsed = Color.parseColor(color)

        requireView().titleSection.text = CustomLocalization().getTitleLocalized(title!!, titleEn)
        // findFirst returns null when no category has this id, which makes the category!! below
        // throw.
        val category = realm.where(Category::class.java).equalTo("id", categoryId).findFirst()
        requireView().sectionRecyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        // The list scrolls horizontally and each section is drawn with the parsed category color.
        requireView().sectionRecyclerView.adapter = SectionsAdapter(category!!.sections!!, colorParsed, activity as Activity, false)
    }
}
