/*
 * Inflates the carousel layout and shows in its image the drawable resource id passed as the
 * "drawable" argument.
 */
package com.zaldato.madrasa.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.zaldato.madrasa.R

/**
 * One slide of the home slider: the drawable given in its "drawable" argument.
 */
class CarouselFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_carousel, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // requireArguments throws if the fragment was created without arguments, and without a
        // "drawable" key getInt returns 0.
        view.findViewById<ImageView>(R.id.carouselImage).setImageResource(requireArguments().getInt("drawable"))
    }
}
