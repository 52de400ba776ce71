/*
 * Builds the home screen: a search box, an auto-swiping image carousel and a three-column grid of
 * categories read from the default Realm. The search box hands its text to MainActivity when Done
 * is pressed. onViewCreated sets these up in that order. The carousel timer stops in
 * onDestroyView, while the lazily opened Realm closes only in onDestroy, so one instance serves
 * every view recreated in between.
 */
package com.zaldato.madrasa.fragments

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.zaldato.madrasa.R
import com.zaldato.madrasa.activities.MainActivity
import com.zaldato.madrasa.custom.CustomEditText
import com.zaldato.madrasa.models.Category
import com.zaldato.madrasa.recyclers.CategoriesAdapter
import com.zaldato.madrasa.viewPager.CustomPageAdapter
import com.zaldato.madrasa.viewPager.CustomSwipePager

import io.realm.Realm

import java.util.Locale

class HomeFragment : Fragment(){

    /** Adapter used for pager **/
    private var pagerAdapter: CustomPageAdapter?= null

    /** image list for pager **/
    private val imageList = arrayListOf(R.drawable.slider_1, R.drawable.slider_2)

    /** Realm database **/
    private val realm by lazy { Realm.getDefaultInstance() }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_home, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupUI()
        setupSlider()
        setupCategories()
    }

    override fun onDestroyView() {
        // Stopped before super.onDestroyView while the view is still present; requireView throws
        // once the view is gone.
        requireView().findViewById<CustomSwipePager>(R.id.homeCarouselPager).stopTimer()
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Reading the lazy property here opens an instance if the view never used it, so close
        // always has one to act on.
        realm.close()
    }

    private fun setupUI(){
        requireView().findViewById<CustomEditText>(R.id.homeSearchInput).setOnEditorActionListener { v, actionId, _ ->

            if (actionId == EditorInfo.IME_ACTION_DONE) {
                (activity as MainActivity).switchToSearch(v.text.toString())
            }

            // Returning false leaves the action unconsumed, so the editor's default Done handling
            // still runs.
            false
        }
    }

    /**
     * Method that setup categories
     * */
    private fun setupCategories(){
        // findAll returns every stored Category as Realm results tied to this instance, which
        // stays open until onDestroy.
        val categoryList = realm.where(Category::class.java).findAll()
        val layoutManager = GridLayoutManager(context, 3)

        requireView().findViewById<RecyclerView>(R.id.homeCategoriesRecycler).layoutManager = layoutManager
        requireView().findViewById<RecyclerView>(R.id.homeCategoriesRecycler).adapter =
            CategoriesAdapter(categoryList, activity as Activity)
    }

    /**
     * Method that setup slider
     * */
    private fun setupSlider(){

        // Reversed into a copy, so a view made again keeps the order
        val imageList = if(Locale.getDefault().language == "ar")
            imageList.reversed() else imageList

        val pagerSize = imageList.size

        requireView().findViewById<CustomSwipePager>(R.id.homeCarouselPager).initPager(pagerSize)

        // A new adapter on childFragmentManager is built for each view, so the carousel pages
        // belong to this fragment.
        pagerAdapter = CustomPageAdapter(childFragmentManager)

        // One CarouselFragment per image, each receiving its drawable id under "drawable"; with
        // two images, indices 0 and 1 are used.
        for (x in 1..pagerSize) {
            val bundle = Bundle()
            val fragmentCarousel = CarouselFragment()
            bundle.putInt("drawable", imageList[x -1])
            fragmentCarousel.arguments = bundle
            pagerAdapter?.addFragments(fragmentCarousel)
        }

        requireView().findViewById<CustomSwipePager>(R.id.homeCarouselPager).adapter = pagerAdapter
    }

}
