/*
 * Builds and shows a standard AlertDialog from the public fields of AlertBuilder, which must be
 * set before showDialog is called.
 */
package com.dorvolix.livevideochat.randomchatting.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public final class AlertDialogs {

    /** An alert with a title, message, icon and one button (plus Cancel if showCancel). */
    public static final class AlertBuilder {
        private final Context context;
        public String title;
        public String message;
        public int iconRes;
        public boolean cancelable = true;
        public boolean showCancel;
        /**
         * Label of the positive button, which is added in every case.
         */
        public String buttonText = "OK";
        public DismissListener listener;

        public AlertBuilder(Context context) {
            this.context = context;
        }

        /**
         * Each call builds and shows a new dialog; the positive button calls the listener if one
         * is set, and the dialog then closes on its own.
         */
        public AlertDialog showDialog() {
            AlertDialog.Builder builder = new AlertDialog.Builder(context)
                    .setTitle(title)
                    .setMessage(message)
                    .setCancelable(cancelable)
                    .setPositiveButton(buttonText, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (listener != null) {
                                listener.onDismiss();
                            }
                        }
                    });
            // Zero means no icon, because 0 is not a valid resource id.
            if (iconRes != 0) {
                builder.setIcon(iconRes);
            }
            if (showCancel) {
                // The null listener means Cancel just closes the dialog without telling anyone.
                builder.setNegativeButton("Cancel", null);
            }
            return builder.show();
        }
    }
}
