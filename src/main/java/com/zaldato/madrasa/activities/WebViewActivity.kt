/*
 * Shows the page named by the "urlToLoad" extra in a WebView with JavaScript enabled, and puts the
 * "title" extra beside a back button that closes the activity. It also paints the status bar and
 * toolbar in the primary color and lays the window out right to left.
 */
package com.zaldato.madrasa.activities

import android.annotation.SuppressLint
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import com.zaldato.madrasa.R
import com.zaldato.madrasa.custom.CustomBackButton
import com.zaldato.madrasa.custom.CustomTextView

class WebViewActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_web_view)

        // Both extras are supplied by the callers; setupUI takes non-null strings, so a missing one
        // is taken as empty.
        val urlToLoad = intent.getStringExtra("urlToLoad").orEmpty()
        val title = intent.getStringExtra("title").orEmpty()
        // Holds the resolved color value rather than a resource reference, so it can be given
        // straight to the window and a ColorDrawable.
        val primaryColorID = ContextCompat.getColor(this, R.color.colorPrimary)

        setupUI(urlToLoad, title)

        window.statusBarColor = primaryColorID
        findViewById<Toolbar>(R.id.webViewToolbar).background = ColorDrawable(primaryColorID)

        window.decorView.layoutDirection = View.LAYOUT_DIRECTION_RTL
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun setupUI(urlToLoad: String, title: String) {
        findViewById<WebView>(R.id.webViewContent).loadUrl(urlToLoad)
        findViewById<WebView>(R.id.webViewContent).settings.javaScriptEnabled = true

        findViewById<CustomTextView>(R.id.webViewBackLegend).text = title
        // Finishing returns the user to whichever activity started this one.
        findViewById<CustomBackButton>(R.id.webViewBackButton).setOnClickListener {
            finish()
        }
    }

}
