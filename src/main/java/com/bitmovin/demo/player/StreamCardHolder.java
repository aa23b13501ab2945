/*
 * Holds the stream card's type spinner and URI field, with a paste/clear button wired to the field
 * through a text watcher and a clipboard click listener; resetCard restores the defaults.
 */
package com.bitmovin.demo.player;

import android.content.Context;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.cardview.widget.CardView;

import com.bitmovin.demo.player.ads.ButtonTextWatcher;
import com.bitmovin.demo.player.ads.ClipboardPasteListener;

final class StreamCardHolder {
    private final EditText streamUriEditText;
    private final Spinner streamTypeSpinner;
    private final Button pasteClearButton;

    /**
     * The ids are looked up inside streamCard, so it must be the inflated stream card layout.
     */
    public StreamCardHolder(CardView streamCard, Context context) {
        streamTypeSpinner = streamCard.findViewById(R.id.spinner_stream_type);
        streamUriEditText = streamCard.findViewById(R.id.et_stream_uri);
        pasteClearButton = streamCard.findViewById(R.id.btn_paste_clear);

        streamUriEditText.addTextChangedListener(new ButtonTextWatcher(pasteClearButton));
        pasteClearButton.setOnClickListener(new ClipboardPasteListener(context, streamUriEditText));
    }

    public final EditText getStreamUriEditText() {
        return this.streamUriEditText;
    }

    public final Spinner getStreamTypeSpinner() {
        return this.streamTypeSpinner;
    }

    /**
     * Selection 0 is the first entry of the spinner's adapter; clearing the text also fires the
     * field's text watcher.
     */
    public final void resetCard() {
        this.streamTypeSpinner.setSelection(0);
        this.streamUriEditText.setText("");
    }
}
