/* Stand-in for androidx.core's ViewCompat, whose AAR's classes want an R that aapt can't make here: see README. */
package androidx.core.view;

import android.view.View;

public final class ViewCompat {

    public static boolean isAttachedToWindow(View view) {
        return view.isAttachedToWindow();
    }
}
