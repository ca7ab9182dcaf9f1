/*
 * Drives the quit dialog that the back key opens, using Robolectric's shadows. Each test reads the
 * latest dialog and checks its title, its message and the highlighted span. It then clicks a
 * button and idles the main looper so that posted work runs before the assertions. Cancelling
 * leaves the session running, while confirming finishes the activity and closes both the WebSocket
 * and the data channel. The two flags of showQuitDialog choose which tip the message opens with,
 * or whether there is any message.
 */
package app.gaming.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.netease.android.cloudgame.gaming.R;

import app.gaming.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class QuitDialogTest {

    private static AlertDialog latestDialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Returns null when the message view is missing or hidden, so a dialog with no tip can be told
     * apart from one with empty text.
     */
    private static CharSequence message(AlertDialog dialog) {
        TextView view = dialog.findViewById(android.R.id.message);
        return view == null || view.getVisibility() != TextView.VISIBLE ? null : view.getText();
    }

    @Test
    public void backAsksCancelKeepsPlayingAndSureEndsTheSession() throws Exception {
        Session session = new Session(false, false);
        session.activity.onBackPressed();
        AlertDialog dialog = latestDialog();
        assertEquals(session.activity.getString(R.string.gaming_quit_title_dc), shadowOf(dialog).getTitle().toString());
        Spanned text = (Spanned) message(dialog);
        String cancelTip = session.activity.getString(R.string.gaming_quit_cancel_tip);
        assertTrue(text.toString().startsWith(session.activity.getString(R.string.gaming_quit_short_play_time_tip)));
        assertTrue(text.toString().contains(session.activity.getString(R.string.gaming_quit_history_tip)));
        // Exactly one colour span is expected, running from the start of the cancel tip to the end
        // of the message in the highlight colour.
        ForegroundColorSpan[] spans = text.getSpans(0, text.length(), ForegroundColorSpan.class);
        assertEquals(1, spans.length);
        assertEquals(text.toString().indexOf(cancelTip), text.getSpanStart(spans[0]));
        assertEquals(text.length(), text.getSpanEnd(spans[0]));
        assertEquals(session.activity.getColor(R.color.default_highlight_color), spans[0].getForegroundColor());

        // The main looper must be idled before checking, because the dismissal and its effects run
        // as posted work.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(session.activity.isFinishing());
        assertTrue(session.context.webSocket.isOpen());

        // A second back press opens a new dialog, and its positive button tears down the whole
        // session.
        session.activity.onBackPressed();
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(session.activity.isFinishing());
        assertFalse(session.context.webSocket.isOpen());
        assertFalse(session.context.rtcSession.dataChannel.isReady());
    }

    @Test
    public void tipsFollowTheFlags() throws Exception {
        Session session = new Session(false, false);
        // With the flags true and false the message opens with the long play time tip. With both
        // flags false the dialog has no visible message.
        QuitDialogHelper.INSTANCE.showQuitDialog(session.context, session.activity, true, false);
        String tip = session.activity.getString(R.string.gaming_quit_long_play_time_tip);
        assertTrue(message(latestDialog()).toString().startsWith(tip));
        QuitDialogHelper.INSTANCE.showQuitDialog(session.context, session.activity, false, false);
        assertNull(message(latestDialog()));
    }
}
