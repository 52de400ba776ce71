package com.zaldato.madrasa.activities

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.zaldato.madrasa.R

/**
 * Shown instead of the app when the start-up data could not be loaded.
 */
class ErrorActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_error)
        window.decorView.layoutDirection = View.LAYOUT_DIRECTION_RTL
    }
}
