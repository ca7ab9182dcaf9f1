/*
 * DialogBuilder collects a title resource, an optional message, and up to two button labels with
 * listeners, then builds and shows an AlertDialog on the front activity. A button is added only
 * when its label resource is non-zero. Clicking it calls the listener with the dialog's button
 * view, and AlertDialog then dismisses the dialog.
 */
package app.gaming.view.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.netease.android.cloudgame.application.CGApp;

/** A title, an optional message, and buttons that run their listener and close the dialog. */
public final class ConfirmDialog extends AlertDialog {

    public ConfirmDialog(Context context) {
        super(context);
    }

    public static final class DialogBuilder {
        private final int titleRes;
        public CharSequence message;
        private int positiveRes;
        private int negativeRes;
        private View.OnClickListener positiveListener;
        private View.OnClickListener negativeListener;

        public DialogBuilder(int titleRes) {
            this.titleRes = titleRes;
        }

        public DialogBuilder setPositiveButton(int textRes, View.OnClickListener listener) {
            positiveRes = textRes;
            positiveListener = listener;
            return this;
        }

        /** A null listener only closes the dialog. */
        public DialogBuilder setNegativeButton(int textRes, View.OnClickListener listener) {
            negativeRes = textRes;
            negativeListener = listener;
            return this;
        }

        /** Shows the dialog on the activity in front. */
        public ConfirmDialog show() {
            // getFrontActivity is null when no activity is resumed, so show needs an activity in
            // front to build the dialog on.
            ConfirmDialog dialog = new ConfirmDialog(CGApp.getFrontActivity());
            dialog.setTitle(titleRes);
            if (message != null) {
                dialog.setMessage(message);
            }
            addButton(dialog, BUTTON_POSITIVE, positiveRes, positiveListener);
            addButton(dialog, BUTTON_NEGATIVE, negativeRes, negativeListener);
            dialog.show();
            return dialog;
        }

        private static void addButton(ConfirmDialog dialog, int which, int textRes, View.OnClickListener listener) {
            // A label resource of 0 means that button was never set, so the dialog gets no button
            // in that slot.
            if (textRes == 0) {
                return;
            }
            // The listener receives the Button view for the clicked slot; the dialog closes
            // whether or not a listener is set.
            DialogInterface.OnClickListener onClick = (d, w) -> {
                if (listener != null) {
                    listener.onClick(dialog.getButton(w));
                }
            };
            dialog.setButton(which, dialog.getContext().getString(textRes), onClick);
        }
    }
}
