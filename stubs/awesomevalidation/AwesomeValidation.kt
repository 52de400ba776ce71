// Stand-in (stubs/) for the AwesomeValidation library: regex rules on EditText fields; validate()
// colours each failing field red and shows its first failing rule's message as the field's error.
package com.basgeekball.awesomevalidation

import android.app.Activity
import android.content.res.ColorStateList
import android.graphics.Color
import android.widget.EditText
import java.util.regex.Pattern

enum class ValidationStyle { COLORATION }

class AwesomeValidation(style: ValidationStyle) {

    // A rule looks its field up only when validate() runs.
    private class Rule(val field: () -> EditText, val pattern: Pattern, val message: () -> String)

    private val rules = ArrayList<Rule>()

    // On Android \w and the like are Unicode classes (Arabic letters are word characters)
    private fun compile(regex: String) = Pattern.compile(regex, Pattern.UNICODE_CHARACTER_CLASS)
    private val colors = HashMap<EditText, ColorStateList>()

    fun addValidation(activity: Activity, viewId: Int, regex: String, errMsgResId: Int) {
        addValidation(activity, viewId, compile(regex), errMsgResId)
    }

    fun addValidation(activity: Activity, viewId: Int, pattern: Pattern, errMsgResId: Int) {
        rules.add(Rule({ activity.findViewById(viewId) as EditText }, pattern, { activity.getString(errMsgResId) }))
    }

    fun addValidation(editText: EditText, regex: String, errMsg: String) {
        rules.add(Rule({ editText }, compile(regex), { errMsg }))
    }

    // True only if every rule's field text matches its pattern as a whole.
    fun validate(): Boolean {
        val errors = LinkedHashMap<EditText, String?>()
        for (rule in rules) {
            val field = rule.field()
            if (errors[field] == null) {
                errors[field] = if (rule.pattern.matcher(field.text).matches()) null else rule.message()
            }
        }
        for ((field, error) in errors) {
            if (error != null) {
                colors.getOrPut(field) { field.textColors }
                field.setTextColor(Color.RED)
            } else {
                colors.remove(field)?.let { field.setTextColor(it) }
            }
            field.error = error
        }
        return errors.values.all { it == null }
    }
}
