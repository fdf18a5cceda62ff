/*
 * Shows and hides a title-less, transparent dialog that holds a ProgressBar; each Loader creates
 * its dialog once and reuses it.
 */
package com.dorvolix.livevideochat.randomchatting.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ProgressBar;

public final class ProgressHelper {

    /** A spinning loading dialog over the screen. */
    public static final class Loader {
        private final Context context;
        private Dialog dialog;
        public boolean cancelable = true;

        public Loader(Context context) {
            this.context = context;
        }

        public void showLoader() {
            // Built on the first showLoader and then kept, so repeated show and hide cycles reuse
            // one dialog.
            if (dialog == null) {
                dialog = new Dialog(context);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setContentView(new ProgressBar(context));
            }
            // Applied on every show, so a change to cancelable between calls takes effect.
            dialog.setCancelable(cancelable);
            // Calling showLoader again while the dialog is visible does not show it a second time.
            if (!dialog.isShowing()) {
                dialog.show();
            }
        }

        public void hideLoader() {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }
}
