/*
 * Shows an article's title and body, read from the launching intent's "title" and "text" extras,
 * on a right-to-left screen that a back button closes.
 */
package com.zaldato.madrasa.activities

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.zaldato.madrasa.R
import com.zaldato.madrasa.custom.CustomTextView

class AboutArticleActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about_article)

        // With no extras, both values are null and are passed on to setupUI unchanged.
        val title = this.intent.extras?.getString("title")
        val text = this.intent.extras?.getString("text")

        setupUI(title, text)

        // Forces right-to-left layout for the whole window, whatever the device locale.
        window.decorView.layoutDirection = View.LAYOUT_DIRECTION_RTL
    }

    private fun setupUI(title: String?, text: String?) {

        findViewById<CustomTextView>(R.id.aboutArticleText).text = text
        findViewById<CustomTextView>(R.id.aboutArticleBackLegend).text = title
        // finish() closes only this activity, returning to whichever screen started it.
        findViewById<ImageView>(R.id.aboutArticleBackButton).setOnClickListener { finish() }
    }
}
