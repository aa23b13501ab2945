/*
 * Shows a dialog with one radio button per PlayerTheme and reports the chosen theme's display
 * string to a StringCallback when OK is pressed. newInstance keeps the listener and initial theme
 * in fields and also saves the theme in the arguments. onCreateDialog falls back to those
 * arguments, and to the host activity as listener, when the fields are empty. Each button carries
 * its theme as a tag, which is used to check the initial theme, and as text, which is what the
 * listener receives.
 */
package com.bitmovin.demo.player.t

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.fragment.app.DialogFragment
import com.bitmovin.demo.player.R
import com.bitmovin.demo.player.u.PlayerTheme
import com.bitmovin.demo.player.callbacks.StringCallback

class ThemePickerDialog : DialogFragment() {
  private var listener: StringCallback? = null
  private var selectedTheme: PlayerTheme? = null
  private lateinit var radioGroup: RadioGroup

  private fun createThemeButton(theme: PlayerTheme): RadioButton {
    // The theme's toString, such as "rainbow-ui", becomes the label that is later passed to the
    // listener.
    val radioButton = RadioButton(activity)
    radioButton.text = theme.toString()
    radioButton.tag = theme
    radioButton.setPadding(0, 10, 0, 10)
    return radioButton
  }

  companion object {
    private const val ARG_THEME = "selectedTheme"

    fun newInstance(listener: StringCallback?, selectedTheme: PlayerTheme?): ThemePickerDialog {
      val themePickerFragment = ThemePickerDialog()
      themePickerFragment.listener = listener
      // A null theme becomes Default, so findViewWithTag in onCreateDialog has a tag to match.
      themePickerFragment.selectedTheme = selectedTheme ?: PlayerTheme.Default
      // The system re-creates the dialog with the default constructor and only its arguments.
      themePickerFragment.arguments = Bundle().apply { putSerializable(ARG_THEME, themePickerFragment.selectedTheme) }
      return themePickerFragment
    }

    @JvmStatic
    private fun onPositiveClick(dialog: ThemePickerDialog, dialogInterface: DialogInterface, i: Int) {
      // onCreateDialog checks a button before the dialog is shown, so the checked id names a child
      // of the group.
      val selectedRadioButton = dialog.radioGroup.findViewById<RadioButton>(dialog.radioGroup.checkedRadioButtonId)!!
      dialog.listener?.accept(selectedRadioButton.text.toString())
    }
  }

  @SuppressLint("InflateParams")
  override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
    // A re-created dialog takes its theme from the arguments and reports to the host activity.
    selectedTheme = selectedTheme ?: requireArguments().getSerializable(ARG_THEME) as PlayerTheme
    // If the activity does not implement StringCallback, the listener stays null and OK only
    // closes the dialog.
    listener = listener ?: activity as? StringCallback
    radioGroup = LayoutInflater
      .from(activity)
      .inflate(R.layout.dialog_radio_btn_picker, null, false) as RadioGroup
    // Buttons must be added before the check call below, which looks one up by its theme tag and
    // uses the id the RadioGroup gives it.
    PlayerTheme.values().forEach { theme ->
      radioGroup.addView(createThemeButton(theme), ViewGroup.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.WRAP_CONTENT
      ))
    }
    radioGroup.check(radioGroup.findViewWithTag<RadioButton>(selectedTheme).id)
    return AlertDialog
      .Builder(activity)
      .setTitle(R.string.action_change_player_theme)
      .setView(radioGroup)
      .setPositiveButton(android.R.string.ok) { dialogInterface, i ->
        onPositiveClick(this, dialogInterface, i)
      }
      .setNegativeButton(android.R.string.cancel, null)
      .create()
  }
}
