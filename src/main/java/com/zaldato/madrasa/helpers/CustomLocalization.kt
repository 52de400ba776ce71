package com.zaldato.madrasa.helpers

import com.zaldato.madrasa.R
import java.util.Locale

/**
 * Picks titles, fonts and icons by the device language: Arabic (the app's default, right-to-left)
 * or any other language (English, left-to-right).
 */
class CustomLocalization {

    private val isArabic = Locale.getDefault().language == "ar"

    fun getTitleLocalized(title: String?, titleEn: String?): String {
        return if (!isArabic && !titleEn.isNullOrEmpty()) titleEn else title ?: ""
    }

    // weight is one of Light, Regular, Bold, Black
    fun getLocalizedFont(weight: String): String {
        return "fonts/${if (isArabic) "ar" else "en"}-$weight.ttf"
    }

    // Indexed by CustomBackButton's backButtonColor attribute: 0 white, 1 dark
    fun getLocalizedBackIcons(): ArrayList<Int> {
        return if (isArabic) arrayListOf(R.drawable.ic_back_right_white, R.drawable.ic_back_right_dark)
        else arrayListOf(R.drawable.ic_back_left_white, R.drawable.ic_back_left_dark)
    }

    fun getLocalizedArrowIcon(): Int {
        return if (isArabic) R.drawable.ic_arrow_left else R.drawable.ic_arrow_right
    }

    fun getLocalizedWhiteArrowIcon(): Int {
        return if (isArabic) R.drawable.ic_arrow_left_white else R.drawable.ic_arrow_right_white
    }

    fun getLocalizedPlayIcon(): Int {
        return if (isArabic) R.drawable.ic_play_left else R.drawable.ic_play_right
    }
}
