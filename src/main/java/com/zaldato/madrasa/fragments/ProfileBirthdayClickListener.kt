/*
 * On click, opens a date picker at the given year, month and day, and writes the picked date into
 * the profile birthday field as year, month and day joined by hyphens.
 */
package com.zaldato.madrasa.fragments

import android.app.DatePickerDialog
import android.util.Log
import android.view.View
import com.zaldato.madrasa.R
import com.zaldato.madrasa.custom.CustomEditText
import java.util.Date

class ProfileBirthdayClickListener(private val fragment: ProfileFragment,
                               private val currYear: Int,
                               private val currMonth: Int,
                               private val currDay: Int) : View.OnClickListener {

    override fun onClick(v: View?) {
        // The picker counts months from 0, hence month + 1: picking 5 March 2001 reports month 2,
        // so getZeroedNumber gets 3.
        val dialog = DatePickerDialog(fragment.context!!, DatePickerDialog.OnDateSetListener { view, year, month, day ->
            val date = year.toString() + "-" +
                    fragment.getZeroedNumber(month + 1) + "-" +
                    fragment.getZeroedNumber(day)
            Log.d("Date set", date)
            fragment.requireView().findViewById<CustomEditText>(R.id.profile_logged_birthday).setText(date)
        }, currYear, currMonth, currDay)

        // Caps the picker at the current moment, so a future birthday can't be chosen.
        dialog.datePicker.maxDate = Date().time
        dialog.show()
    }
}
