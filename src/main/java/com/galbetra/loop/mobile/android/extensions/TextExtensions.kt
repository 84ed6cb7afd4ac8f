/*
 * Helpers for checking and reading EditText input: a regex test for name-like strings, an input
 * filter that rejects inserted text holding listed characters, a text-change callback and text
 * getters.
 */
package com.galbetra.loop.mobile.android.extensions

import android.text.Editable
import android.text.InputFilter
import android.text.Spanned
import android.text.TextWatcher
import android.widget.EditText

/**
 * True unless the whole string is word-character runs joined by single spaces or hyphens, with at
 * most one trailing space or hyphen: "Anne-Marie" gives false, "Anne  Marie" and "" give true.
 */
fun String.containsSpecialCharacters(): Boolean {
    return !"\\w+([ -]\\w+)*[ -]?".toRegex().matches(this)
}

fun EditText.limitInputToName() {
    // Assigning replaces any filters already on the field, such as a length limit.
    filters =
            arrayOf(
                    // Drops the inserted chunk as soon as it holds a special character or digit
                    InputFilter { source, start, end, _, _, _ ->
                        val specialChars =
                                "~^|&*@/()?_+'`,.<>;:{}\\[]\u00a1\u00a2\u00a3\u00a4\u00a5\u00a6\u00a7\u00a8\u00a9\u00aa\u00ab\u00ac\u00ae!\"#\$%0123456789".toCharArray()
                        (start until end).filter { specialChars.contains(source[it]) }.map { return@InputFilter "" }
                        // Returning null keeps the inserted text as typed, so pasting "Bob" passes
                        // while "Bob2" is dropped whole.
                        null
                    }
            )
}

fun EditText.setOnTextChangedListener(action: () -> Unit) {
    addTextChangedListener(object : TextWatcher {
        // The action runs once per edit and receives no text; read the field itself.
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            action()
        }

        override fun afterTextChanged(s: Editable?) {

        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }
    })
}

fun EditText.text() : String = text.toString()

fun EditText.trimmedText() : String = text.toString().trim()
