/*
 * Every edit passes through afterTextChanged, which reduces the text to digits with digitsOf and
 * rebuilds it with mask. unMaskedText uses that same digitsOf, so it agrees with what is on
 * screen.
 */
package com.galbetra.loop.mobile.android.screens.sms_photos.phoneNoVerification

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText

/**
 * The phone field of activity_phone_no: keeps what is typed (or set) in the US mask
 * "+1 (###) ###-####" (17 characters when complete) and gives the 10 digits without the mask as
 * [unMaskedText]. Each change replaces the whole text with its masked form, so the other
 * watchers see the new full length as the changed count.
 */
class MaskedPhoneEditText(context: Context, attrs: AttributeSet?) : AppCompatEditText(context, attrs) {

    /** The digits typed into the mask, without the country code and the mask's characters. */
    val unMaskedText: String
        get() = digitsOf(text?.toString() ?: "")

    init {
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                if (s == null) return
                val masked = mask(digitsOf(s.toString()))
                // The check stops the recursion: replace fires afterTextChanged again, and that
                // second pass finds the text already masked and leaves it alone.
                if (masked != s.toString()) s.replace(0, s.length, masked)
            }
        })
    }

    private fun digitsOf(text: String): String {
        // A leading "+1" is the mask's country code, not one of the number's digits.
        val body = if (text.startsWith("+1")) text.substring(2) else text
        // Any digits past the tenth are dropped.
        return body.filter { it.isDigit() }.take(10)
    }

    private fun mask(digits: String): String {
        // When no digits are left, the text becomes "", so deleting the last digit also removes
        // the "+1 (" prefix.
        if (digits.isEmpty()) return ""
        val masked = StringBuilder("+1 (").append(digits.take(3))
        // "55512" becomes "+1 (555) 12", and "5551234567" becomes "+1 (555) 123-4567", which is 17
        // characters.
        if (digits.length > 3) masked.append(") ").append(digits.substring(3, minOf(6, digits.length)))
        if (digits.length > 6) masked.append("-").append(digits.substring(6))
        return masked.toString()
    }
}
