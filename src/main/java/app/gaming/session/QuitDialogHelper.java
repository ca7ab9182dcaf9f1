/*
 * Shows the confirmation dialog for quitting a game. When showPlayTimeTip is set, the message is
 * built from three lines: a play-time tip chosen by shortPlayTime, a history tip and a highlighted
 * cancel tip. Confirming asks the runtime context to exit the game with an ActivityFinisher for
 * the given activity.
 */
package app.gaming.session;

import android.app.Activity;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.netease.android.cloudgame.gaming.R;
import com.netease.android.cloudgame.utils.ExtFunctionsKt;

import app.gaming.view.dialog.ConfirmDialog;

public final class QuitDialogHelper {
    /**
     * The helper holds no state, so one shared instance serves all callers.
     */
    public static final QuitDialogHelper INSTANCE = new QuitDialogHelper();

    public final void showQuitDialog(final RuntimeContext runtimeContext, final Activity activity, boolean showPlayTimeTip, boolean shortPlayTime) {
        ConfirmDialog.DialogBuilder dialogBuilder = new ConfirmDialog.DialogBuilder(R.string.gaming_quit_title_dc);
        if (showPlayTimeTip) {
            String playTimeTip = ExtFunctionsKt.getString(shortPlayTime ? R.string.gaming_quit_short_play_time_tip : R.string.gaming_quit_long_play_time_tip);
            SpannableStringBuilder message = new SpannableStringBuilder(playTimeTip).append("\n").append(ExtFunctionsKt.getString(R.string.gaming_quit_history_tip)).append("\n");
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(ExtFunctionsKt.getColor(R.color.default_highlight_color));
            // Taking the length before appending the cancel tip makes the span cover only that
            // tip. For example, with 30 characters already present and a 6-character tip, it
            // colors positions 30 to 36.
            int length = message.length();
            message.append(ExtFunctionsKt.getString(R.string.gaming_quit_cancel_tip));
            message.setSpan(foregroundColorSpan, length, message.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            dialogBuilder.message = message;
        }
        dialogBuilder.setPositiveButton(R.string.gaming_quit_sure, new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                runtimeContext.exitGame(new ActivityFinisher(activity));
            }
        });
        dialogBuilder.setNegativeButton(R.string.gaming_quit_cancel, null);
        dialogBuilder.show();
    }
}
