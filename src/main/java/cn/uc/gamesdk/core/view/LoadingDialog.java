/*
 * Reuses one non-cancellable ProgressDialog across show calls. The dialog stays up until dismiss
 * is called, and clear drops it so that the next show builds a new one.
 */
package cn.uc.gamesdk.core.view;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The indeterminate progress dialog shown while the SDK loads something.
 */
public class LoadingDialog {
    private static ProgressDialog dialog;

    /**
     * While a dialog is kept, the context passed in is ignored. The first call's context owns the
     * dialog.
     */
    public static void show(Context context) {
        if (dialog == null) {
            dialog = new ProgressDialog(context);
            dialog.setIndeterminate(true);
            dialog.setCancelable(false);
        }
        dialog.show();
    }

    public static void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /** Forgets the dialog, so the next show builds a new one. */
    public static void clear() {
        dialog = null;
    }
}
