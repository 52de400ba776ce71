/*
 * Shows search results for a query entered in the search bar. Pressing Done asks MainActivity to
 * switch to search with the typed text, and setSearchText fills the bar and starts an
 * AlgoliaSearch that is given this fragment. fetchResults flattens the per-index hits into typed
 * rows for a vertical list. It shows a no-result message when no index reports a hit.
 * switchDisplay keeps the message and the list mutually exclusive.
 */
package com.zaldato.madrasa.fragments

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager

import com.zaldato.madrasa.R
import com.zaldato.madrasa.activities.MainActivity
import com.zaldato.madrasa.helpers.AlgoliaSearch
import com.zaldato.madrasa.helpers.UIUpdater
import com.zaldato.madrasa.models.api.SearchResult
import com.zaldato.madrasa.recyclers.SearchAdapter
import com.zaldato.madrasa.recyclers.data.RowResult

import kotlinx.android.synthetic.main.fragment_search.view.*

class SearchFragment : Fragment() {

    fun setSearchText(text: String) {
        // If the view has not been created yet or is already destroyed, nothing is set and no
        // search runs.
        if (view?.searchSearchBarInput != null) {
            view!!.searchSearchBarInput.setText(text)
            AlgoliaSearch(text, this).searchAll()
        }
    }

    fun fetchResults(results: List<SearchResult>) {
        val newResults = arrayListOf<RowResult>()

        // Rows are built from hits, but whether to show them is decided only by nbHits.
        if (checkIfResultFound(results)) {
            results.forEach { result ->
                result.hits.forEach { hit ->
                    val type = getTypeBySearchIndex(result.index)
                    // A result with index "Section" and two hits adds two rows of type SECTION.
                    newResults.add(RowResult(type, hit)) }
            }

            showResults(newResults)
        } else
            showNoResult()
    }

    // Returns true at the first result whose nbHits is non-zero, so an empty list counts as no
    // result.
    private fun checkIfResultFound(results: List<SearchResult>): Boolean {
        results.forEach { result ->
            if (result.nbHits != 0)
                return true }

        return false
    }

    private fun getTypeBySearchIndex(index: String): RowResult.TYPE
    {
        // Any index name other than the three listed, including unknown ones, is shown as a
        // category row.
        return when (index) {
            "Lesson" -> RowResult.TYPE.LESSON
            "Section" -> RowResult.TYPE.SECTION
            "SubSection" -> RowResult.TYPE.SUBSECTION
            else -> RowResult.TYPE.CATEGORY
        }
    }

    @SuppressLint("WrongConstant")
    private fun showResults(resultsToShow: ArrayList<RowResult>) {
        switchDisplay(displayMessage = false)

        // A new layout manager and adapter replace the old ones on every search rather than
        // updating the existing list.
        requireView().searchRecycler.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        requireView().searchRecycler.adapter = SearchAdapter(resultsToShow, activity as Activity)
    }

    private fun showNoResult() {
        // The keyboard is hidden only when both context and view exist, but the lines below still
        // require a view and a context.
        context?.let { c -> view?.let { v -> UIUpdater.hideKeyboardFrom(c, v) } }
        switchDisplay(displayMessage = true)

        // context!! throws if the fragment is detached when this runs.
        requireView().searchImage.setImageDrawable(ContextCompat.getDrawable(context!!, R.drawable.question_mark))
        requireView().searchText.setText(R.string.no_result)
    }

    private fun switchDisplay(displayMessage: Boolean) {
        // Exactly one of the message and the list is visible at any time.
        if (displayMessage) {
            requireView().searchMessage?.visibility = View.VISIBLE
            requireView().searchRecycler?.visibility = View.GONE
        } else {
            requireView().searchMessage?.visibility = View.GONE
            requireView().searchRecycler?.visibility = View.VISIBLE
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        Log.d("onCreateView", "Search")
        return inflater.inflate(R.layout.fragment_search, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupUI()

        Log.d("onViewCreated", "Search")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        Log.d("onDestroyView", "Search")
    }

    private fun setupUI() {
        // The listener returns false, so the editor action is not consumed and the default
        // handling still runs.
        view!!.searchSearchBarInput.setOnEditorActionListener { v, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE)
                (activity as MainActivity).switchToSearch(v.text.toString())

            false
        }
    }
}
