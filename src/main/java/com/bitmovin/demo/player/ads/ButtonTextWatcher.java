/*
 * Keeps a button's label in step with a text field: after every edit it shows btn_paste when the
 * text is empty and btn_clear otherwise.
 */
package com.bitmovin.demo.player.ads;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;

import com.bitmovin.demo.player.R;

public final class ButtonTextWatcher implements TextWatcher {

  private final Button button;

  public ButtonTextWatcher(Button button) {
    this.button = button;
  }

  @Override
  public void afterTextChanged(Editable editable) {
    button.setText(editable.length() == 0 ? R.string.btn_paste : R.string.btn_clear);
  }

  /**
   * The before and on-change hooks stay empty; only the final text matters.
   */
  @Override
  public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
  }

  @Override
  public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
  }

}
