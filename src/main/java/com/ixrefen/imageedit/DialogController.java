/*
 * Builds and shows an alert dialog with an optional message and two buttons whose labels come from
 * resources. It returns the dialog so the caller can keep or dismiss it.
 */
package com.ixrefen.imageedit;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;

import com.ixrefen.R;

/**
 * The doodle editor's confirmation dialogs.
 */
public class DialogController {

    /** A confirm/cancel dialog; each listener (may be null) gets the pressed button. */
    public static AlertDialog showEnterCancelDialog(Activity activity, String title, String msg,
                                                    final View.OnClickListener enterClick, final View.OnClickListener cancelClick) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(title);
        // A null or empty message leaves out the message area, so only the title shows.
        if (!TextUtils.isEmpty(msg)) {
            builder.setMessage(msg);
        }
        builder.setPositiveButton(R.string.graffiti_enter, (dialog, which) -> {
            if (enterClick != null) {
                // which identifies the pressed button, so getButton hands the listener that Button
                // view; the dialog closes after either button.
                enterClick.onClick(((AlertDialog) dialog).getButton(which));
            }
        });
        builder.setNegativeButton(R.string.graffiti_cancel, (dialog, which) -> {
            if (cancelClick != null) {
                cancelClick.onClick(((AlertDialog) dialog).getButton(which));
            }
        });
        return builder.show();
    }
}
