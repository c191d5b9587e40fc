// Stand-in for the vivo union SDK (sign-in, billing and exit dialog; not rebuilt). Login answers
// with the account set by setAccount, or cancels when none is; pay answers unpaid unless a test
// calls setPaid(true); exit shows a plain confirm/cancel dialog. initSdk clears both settings.
package com.vivo.unionsdk.open;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;

public class VivoUnionSDK {
    private static final String TAG = "VivoUnionSDK";
    private static VivoAccountCallback accountCallback;
    private static String[] account;
    private static boolean paid;

    public static void initSdk(Context context, String appId, boolean isDebug) {
        Log.i(TAG, "initSdk " + appId + " debug=" + isDebug);
        account = null;
        paid = false;
    }

    /** Sets the account that the next login signs in as (userName, openId, authToken); null to cancel. */
    public static void setAccount(String userName, String openId, String authToken) {
        account = openId == null ? null : new String[]{userName, openId, authToken};
    }

    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    public static void registerAccountCallback(Activity activity, VivoAccountCallback callback) {
        accountCallback = callback;
    }

    public static void login(Activity activity) {
        if (account == null) {
            accountCallback.onVivoAccountLoginCancel();
        } else {
            accountCallback.onVivoAccountLogin(account[0], account[1], account[2]);
        }
    }

    /** The signed-in account logs out, as from the SDK's own account page. */
    public static void logout(int requestCode) {
        account = null;
        accountCallback.onVivoAccountLogout(requestCode);
    }

    public static void pay(Activity activity, VivoPayInfo payInfo, VivoPayCallback callback) {
        Log.i(TAG, "pay " + payInfo.fields);
        callback.onVivoPayResult(payInfo.fields.get("transNo"), paid, paid ? "0" : "unpaid");
    }

    public static void exit(Activity activity, final VivoExitCallback callback) {
        new AlertDialog.Builder(activity)
                .setMessage("Exit the game?")
                .setPositiveButton("Exit", (dialog, which) -> callback.onExitConfirm())
                .setNegativeButton("Cancel", (dialog, which) -> callback.onExitCancel())
                .show();
    }
}
