package com.obnobex.mobilepatrol.common

import android.view.View
import android.widget.EditText
import android.widget.TextView

fun EditText.read(): String = text.toString()

/**
 * Fills only an empty field, so a state update does not overwrite what the user has typed.
 */
fun EditText.fill(value: String?) {
    if (text.isEmpty()) setText(value)
}

fun View.show(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.GONE
}

/**
 * Sets the text and shows the container (the view itself unless given) only when there is text.
 */
fun TextView.showString(value: String?, container: View = this) {
    text = value
    container.show(!value.isNullOrEmpty())
}

fun TextView.showString(format: String, value: String?) =
        showString(value?.let { String.format(format, it) })
