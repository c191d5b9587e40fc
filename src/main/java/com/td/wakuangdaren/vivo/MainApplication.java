/*
 * Initializes the vivo union SDK once at application start, before any activity runs.
 */
package com.td.wakuangdaren.vivo;

import android.app.Application;

import com.vivo.unionsdk.open.VivoUnionSDK;

public class MainApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        VivoUnionSDK.initSdk(this, "YOUR_VIVO_APP_ID", false);
    }
}
