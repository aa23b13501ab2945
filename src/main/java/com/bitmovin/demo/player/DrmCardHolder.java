/*
 * Holds the views of the DRM card, namely the scheme spinner, license URL field, expand icon and a
 * paste/clear button wired to the field through a text watcher and a clipboard listener. resetCard
 * puts the same views back into their default state so the card can be reused.
 */
package com.bitmovin.demo.player;

import android.content.Context;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import androidx.cardview.widget.CardView;

import com.bitmovin.demo.player.ads.ButtonTextWatcher;
import com.bitmovin.demo.player.ads.ClipboardPasteListener;

final class DrmCardHolder {

    private final EditText laUrlEditText;
    private final Spinner schemeSpinner;
    private final ImageView expandIcon;
    private final Button pasteClearButton;

    public DrmCardHolder(CardView drmCard, Context context) {
        expandIcon = drmCard.findViewById(R.id.iv_card_expand);
        schemeSpinner = drmCard.findViewById(R.id.spinner_drm_scheme);
        laUrlEditText = drmCard.findViewById(R.id.et_la_url);
        pasteClearButton = drmCard.findViewById(R.id.btn_paste_clear);

        laUrlEditText.addTextChangedListener(new ButtonTextWatcher(pasteClearButton));
        pasteClearButton.setOnClickListener(new ClipboardPasteListener(context, laUrlEditText));
    }


    public final EditText getLaUrlEditText() {
        return this.laUrlEditText;
    }

    public final ImageView getExpandIcon() {
        return this.expandIcon;
    }

    public final Spinner getSchemeSpinner() {
        return this.schemeSpinner;
    }

    /**
     * Selects the first scheme and empties the URL field, which also fires the field's text
     * watcher.
     */
    public final void resetCard() {
        this.schemeSpinner.setSelection(0);
        this.laUrlEditText.setText("");
        // Only a positive rotation is animated back to 0; an icon already at 0 or at a negative
        // angle is left alone. Example: an icon rotated to 90 degrees eases back to 0.
        if (this.expandIcon.getRotation() > 0.0f) {
            this.expandIcon.animate().rotation(0.0f).setInterpolator(new AccelerateDecelerateInterpolator());
        }
    }
}
