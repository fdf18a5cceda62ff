/*
 * Holds the shared report dialog and the listeners for its rows. Each row listener carries a fixed
 * issue number (5, 6 or 7). A tap dismisses the static dialog if one is set, then passes the
 * number to the builder's callback.
 */
package com.dorvolix.livevideochat.randomchatting.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

/** The "report this user" dialog: one row per issue; a tap reports it and closes the dialog. */
public final class ReportDialog {
    /**
     * Static, so every row listener sees the same dialog; whoever shows the dialog must assign it
     * here for a tap to close it.
     */
    public static Dialog dialog;

    public final ReportDialogBuilder builder;

    public ReportDialog(ReportDialogBuilder builder) {
        this.builder = builder;
    }

    public static final class ReportDialogBuilder {
        public Context context;
        public boolean cancelable;
        public ReportCallback callback;

        public ReportDialogBuilder(Context context) {
            this.context = context;
        }

        abstract static class IssueListener implements View.OnClickListener {
            private final ReportDialogBuilder builder;
            private final int issue;

            IssueListener(ReportDialogBuilder builder, int issue) {
                this.builder = builder;
                this.issue = issue;
            }

            @Override
            public void onClick(View view) {
                // If no dialog was assigned, a tap still reports the issue but nothing closes.
                if (dialog != null) {
                    dialog.dismiss();
                }
                // The callback is read at tap time, so it can be set on the builder after the
                // listeners are created; if it is still null, this throws.
                builder.callback.onReport(issue);
            }
        }

        /** Sexual content. */
        public static final class ReportIssueOneListener extends IssueListener {
            public ReportIssueOneListener(ReportDialogBuilder builder) {
                super(builder, 5);
            }
        }

        /** Harassment. */
        public static final class ReportIssueTwoListener extends IssueListener {
            public ReportIssueTwoListener(ReportDialogBuilder builder) {
                super(builder, 6);
            }
        }

        /** Inappropriate language. */
        public static final class ReportIssueThreeListener extends IssueListener {
            public ReportIssueThreeListener(ReportDialogBuilder builder) {
                super(builder, 7);
            }
        }
    }
}
