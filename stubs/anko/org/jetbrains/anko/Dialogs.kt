// Stands in for Anko's alert dialogs (org.jetbrains.anko, anko-commons), which no registry here
// serves. Only alert, yesButton, noButton and show, as the login screens call them.
package org.jetbrains.anko

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface

/**
 * Collects a dialog's message, title and buttons, and shows it with show().
 */
class AlertBuilder<out D : DialogInterface>(ctx: Context) {
    private val builder = AlertDialog.Builder(ctx)

    fun setMessage(message: CharSequence) {
        builder.setMessage(message)
    }

    fun setTitle(title: CharSequence) {
        builder.setTitle(title)
    }

    fun positiveButton(buttonText: Int, onClicked: (dialog: DialogInterface) -> Unit) {
        builder.setPositiveButton(buttonText) { dialog, _ -> onClicked(dialog) }
    }

    fun negativeButton(buttonText: Int, onClicked: (dialog: DialogInterface) -> Unit) {
        builder.setNegativeButton(buttonText) { dialog, _ -> onClicked(dialog) }
    }

    @Suppress("UNCHECKED_CAST")
    fun show(): D = builder.show() as D
}

/**
 * A null title leaves the dialog without one. Nothing is shown until show() is called.
 */
fun Context.alert(
        message: CharSequence,
        title: CharSequence? = null,
        init: (AlertBuilder<DialogInterface>.() -> Unit)? = null
): AlertBuilder<DialogInterface> {
    return AlertBuilder<DialogInterface>(this).apply {
        if (title != null) setTitle(title)
        setMessage(message)
        if (init != null) init()
    }
}

fun AlertBuilder<*>.yesButton(handler: (dialog: DialogInterface) -> Unit) =
        positiveButton(android.R.string.ok, handler)

fun AlertBuilder<*>.noButton(handler: (dialog: DialogInterface) -> Unit) =
        negativeButton(android.R.string.cancel, handler)
