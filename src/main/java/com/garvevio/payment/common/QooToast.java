package com.garvevio.payment.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.garvevio.payment.PaymentUrls;

/**
 * Toasts and dialogs the SDK shows to the user.
 */
public final class QooToast {
    private static final String NOTICE_TITLE = "Notice";
    private static final String INSTALL_PROMPT = "Please Install Or Upgrade to the latest GarveVio version";
    private static final String INSTALL_LABEL = "Install";

    private QooToast() {
    }

    public static void showLongText(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }

    /**
     * Shows the text in a dialog with an OK button; listener (may be null) runs on OK.
     */
    public static void showResultDialog(Activity activity, String text, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(activity)
                .setMessage(text)
                .setPositiveButton(android.R.string.ok, listener)
                .show();
    }

    /**
     * Asks the user to install or upgrade the GarveVio app; Install opens the download page.
     */
    public static void showDownloadGarveVio(final Context context) {
        new AlertDialog.Builder(context)
                .setTitle(NOTICE_TITLE)
                .setMessage(INSTALL_PROMPT)
                .setPositiveButton(INSTALL_LABEL, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(PaymentUrls.buildDownloadUrl()));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                })
                .show();
    }
}
