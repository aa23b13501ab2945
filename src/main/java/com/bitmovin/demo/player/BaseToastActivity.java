/*
 * Base screen that sets the layout a subclass names in getLayoutResId when created, and shows long
 * toasts without stacking repeats. The string-resource helpers resolve the text and pass it to
 * showToast, which keeps the last toast in a field so the next call can compare its message and
 * cancel it before replacing it.
 */
package com.bitmovin.demo.player;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

public abstract class BaseToastActivity extends LayoutActivity {
    private Toast toast;

    protected abstract int getLayoutResId();

    protected final void showToastRes(int stringRes) {
        showToastResource(stringRes, false);
    }

    protected final void showToastResource(int stringRes, boolean withApplication) {
        String text = getString(stringRes);
        showToast(text, withApplication);
    }

    /**
     * withApplication picks the application context instead of this activity for the new toast.
     */
    protected final void showToast(String text, boolean withApplication) {
        Toast toast2 = toast;
        String str = null;
        View toastView = toast2 != null ? toast2.getView() : null;
        // The previous toast is only inspected while its view is on screen; with no toast, no view
        // or a hidden view, a new toast is made straight away.
        if (Boolean.TRUE.equals(toastView == null ? null : toastView.isShown())) {
            Toast toast3 = toast;
            View shownView = toast3 != null ? toast3.getView() : null;
            TextView messageView = shownView == null ? null : (TextView) shownView.findViewById(android.R.id.message);
            CharSequence obj = messageView == null ? null : messageView.getText();
            if (obj != null) {
                str = obj.toString();
            }
            if (str == null) {
                str = "";
            }
            // The same message is already on screen
            if (str.length() > 0 && str.equals(text)) {
                return;
            }
            Toast toast4 = toast;
            if (toast4 != null) {
                // A different message replaces the visible one instead of waiting behind it.
                toast4.cancel();
            }
        }
        // Duration 1 is Toast.LENGTH_LONG.
        this.toast = Toast.makeText(withApplication ? getApplicationContext() : this, text, 1);
        Toast tempToast = this.toast;
        if (tempToast != null) {
            tempToast.show();
        }
    }

    /**
     * The framework lookup, unchanged. It is declared non-null for the Kotlin screens, which use
     * the result without null checks and rely on every id being in their own layout.
     */
    @NonNull
    @Override
    public <T extends View> T findViewById(int id) {
        return super.findViewById(id);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subclasses must return a valid layout id, since their views can only be found after this
        // call.
        setContentView(getLayoutResId());
    }
}
