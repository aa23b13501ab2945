package com.bitmovin.demo.player.ads

import android.content.ClipDescription
import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.widget.EditText

/**
 * A listener that will attempt to paste text from the clipboard when activated,
 * or clear the field if it already holds text.
 */
class ClipboardPasteListener(context: Context, private val editText: EditText) : View.OnClickListener {
    private val clipboardManager = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager

    override fun onClick(button: View) {
        // Pastes only into an empty field; otherwise the click clears it, so a second click
        // removes the pasted value.
        if (editText.text.isEmpty() && clipboardManager.hasPrimaryClip()) {
            val description = clipboardManager.primaryClipDescription
            val clip = clipboardManager.primaryClip

            // Clips that are not plain text are ignored, leaving the field empty.
            if (clip != null && description != null &&
                    description.hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
                // Only the first clip item is used.
                editText.setText(clip.getItemAt(0).text)
            }
        } else {
            editText.setText("")
        }
    }
}
