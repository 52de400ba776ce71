/*
 * Builds the about screen by stacking one AboutFragment per entry of the about_titles array into
 * the aboutList container, pairing each title with the about_texts entry at the same index. It
 * then lays the whole window out right to left.
 */
package com.zaldato.madrasa.activities

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.zaldato.madrasa.R
import com.zaldato.madrasa.custom.CustomBackButton
import com.zaldato.madrasa.fragments.AboutFragment

/**
 * Lists the about articles; each opens in AboutArticleActivity.
 */
class AboutActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about)
        findViewById<CustomBackButton>(R.id.aboutBackButton).setOnClickListener { finish() }

        // Fragments are added only on first creation, because after a recreate the fragment
        // manager restores the ones already added, and adding them again would double every entry.
        if (savedInstanceState == null) {
            val titles = resources.getStringArray(R.array.about_titles)
            val texts = resources.getStringArray(R.array.about_texts)
            val transaction = supportFragmentManager.beginTransaction()
            titles.forEachIndexed { i, title ->
                val fragment = AboutFragment()
                fragment.arguments = Bundle().apply {
                    putString("title", title)
                    // about_texts needs at least as many entries as about_titles, or texts[i]
                    // throws.
                    putString("text", texts[i])
                }
                transaction.add(R.id.aboutList, fragment)
            }
            transaction.commit()
        }

        window.decorView.layoutDirection = View.LAYOUT_DIRECTION_RTL
    }
}
