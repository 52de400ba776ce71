/*
 * Saves the logged-in user's profile. On click it runs the fragment's profile validator and, if
 * that passes, passes each spinner's selected item through the fragment's getCountryTextFromValue,
 * or through getTextFromValue with genderChoices or typeChoices. It builds a Profile from those
 * results and the text fields and posts it with the stored bearer token. A successful reply marks
 * the profile as filled in SharedPref and shows a success toast, and a failure shows the generic
 * error.
 */
package com.zaldato.madrasa.fragments

import android.util.Log
import android.view.View
import android.widget.Spinner
import com.zaldato.madrasa.R
import com.zaldato.madrasa.activities.MainActivity
import com.zaldato.madrasa.custom.CustomEditText
import com.zaldato.madrasa.helpers.SharedPref
import com.zaldato.madrasa.helpers.Toaster
import com.zaldato.madrasa.models.api.Profile
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class ProfileUpdateClickListener(private val fragment: ProfileFragment) : View.OnClickListener {

    override fun onClick(v: View?) {
        // validate() runs here for the log and runs again for the decision on the next line.
        Log.d("Validation status", fragment.validProfile.validate().toString())
        if (fragment.validProfile.validate()) {
            val residence = fragment.getCountryTextFromValue(fragment.requireView().findViewById<Spinner>(R.id.profile_logged_residence).selectedItem.toString())
            val nationality = fragment.getCountryTextFromValue(fragment.requireView().findViewById<Spinner>(R.id.profile_logged_nationality).selectedItem.toString())
            val sex = fragment.getTextFromValue(fragment.genderChoices,
                fragment.requireView().findViewById<Spinner>(R.id.profile_logged_gender).selectedItem.toString())
            val userType = fragment.getTextFromValue(fragment.typeChoices,
                fragment.requireView().findViewById<Spinner>(R.id.profile_logged_type).selectedItem.toString())
            // The arguments are positional: first name, last name, residence, birthday,
            // nationality, city, sex and user type are passed in this order, which has to match
            // the order of Profile's constructor.
            val profile = Profile(
                fragment.requireView().findViewById<CustomEditText>(R.id.profile_logged_first_name).text.toString(),
                fragment.requireView().findViewById<CustomEditText>(R.id.profile_logged_last_name).text.toString(),
                residence,
                fragment.requireView().findViewById<CustomEditText>(R.id.profile_logged_birthday).text.toString(),
                nationality,
                fragment.requireView().findViewById<CustomEditText>(R.id.profile_logged_city).text.toString(),
                sex,
                userType
            )
            // The reply body is never read, so any successful reply counts as saved.
            fragment.apiHandler.client.postProfile( SharedPref.getBearerToken(fragment.activity as MainActivity), profile)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { data -> run {
                        SharedPref.setProfileFilled(fragment.activity as MainActivity, true)
                        Toaster.showSuccess(fragment.context, fragment.getString(R.string.profile_updated))
                    }},
                    { e -> run {
                        e.printStackTrace()
                        Toaster.showGenericError(fragment.context)
                    }}
                )

        }
    }

}
