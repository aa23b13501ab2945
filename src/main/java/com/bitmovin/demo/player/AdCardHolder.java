/*
 * Wraps one ad card view: the constructor looks up its title, ad type and position spinners, URL
 * field, paste/clear button and delete button, and wires them so editing the URL field notifies a
 * watcher bound to the button and clicking that button runs a clipboard paste listener on the
 * field. Deleting is handed back to the caller through a callback, and the getters give the caller
 * the views it reads or fills in.
 */
package com.bitmovin.demo.player;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.bitmovin.demo.player.ads.ButtonTextWatcher;
import com.bitmovin.demo.player.ads.ClipboardPasteListener;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

final class AdCardHolder {
    private final CardView cardView;
    private final EditText urlEditText;
    private final Spinner positionSpinner;
    private final Spinner typeSpinner;
    private final TextView titleView;
    private final Button pasteClearButton;
    private final ImageButton deleteButton;

    /**
     * Every id must exist inside card; the lookups are scoped to the card, so several cards can
     * reuse the same ids without clashing.
     */
    public AdCardHolder(CardView card, Context context, Function1<? super AdCardHolder, Unit> deleteAd) {
        cardView = card;
        titleView = card.findViewById(R.id.tv_card_title);
        typeSpinner = card.findViewById(R.id.spinner_ad_type);
        positionSpinner = card.findViewById(R.id.spinner_ad_position);
        urlEditText = card.findViewById(R.id.et_ad_url);
        pasteClearButton = card.findViewById(R.id.btn_paste_clear);
        deleteButton = card.findViewById(R.id.ib_card_delete);

        urlEditText.addTextChangedListener(new ButtonTextWatcher(pasteClearButton));
        pasteClearButton.setOnClickListener(new ClipboardPasteListener(context, urlEditText));
        // Passing this lets the owner tell which card's holder to remove.
        deleteButton.setOnClickListener(v -> onDeleteClicked(deleteAd, this, v));
    }

    /**
     * The clicked view is ignored; only the holder reaches the callback.
     */
    private static final void onDeleteClicked(Function1 deleteAd, AdCardHolder holder, View view) {
        deleteAd.invoke(holder);
    }



    public final CardView getCardView() {
        return this.cardView;
    }

    public final EditText getUrlEditText() {
        return this.urlEditText;
    }

    public final Spinner getPositionSpinner() {
        return this.positionSpinner;
    }

    public final Spinner getTypeSpinner() {
        return this.typeSpinner;
    }

    public final TextView getTitleView() {
        return this.titleView;
    }
}
