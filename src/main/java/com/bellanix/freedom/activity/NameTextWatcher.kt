/*
 * Enables the reward dialog's OK button only while the name is non-empty and NumberValidator
 * accepts the price, and it checks both fields on every edit to the name.
 */
package com.bellanix.freedom.activity

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import app.locale.NumberValidator

class NameTextWatcher(private val nameText: EditText, private val priceText: EditText, private val activity: DetailActivity): TextWatcher {
    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
    /**
     * Checks both fields, not just the edited one, because a change to either can make the pair
     * valid or invalid. Requires activity.rewardDialog to be set already.
     */
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        val valid = nameText.text.toString().isNotEmpty() &&
            NumberValidator.isNumeric(priceText.text.toString())

        activity.rewardDialog!!.getButton(AlertDialog.BUTTON_POSITIVE).apply {
            isEnabled = valid
        }
    }

    override fun afterTextChanged(s: Editable) {}
}
