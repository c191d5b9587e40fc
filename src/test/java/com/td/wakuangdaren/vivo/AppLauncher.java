package com.td.wakuangdaren.vivo;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.view.ViewGroup;

import com.vivo.unionsdk.open.VivoUnionSDK;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import static org.robolectric.Shadows.shadowOf;

/** Starts the app with Robolectric as the Android host, then plays the game page. */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {
    /** The device reports GL ES 2.0 or not, as the engine checks on start. */
    static void setGlEs2(boolean supported) {
        ConfigurationInfo info = new ConfigurationInfo();
        // 0x20000 is GL ES 2.0 in reqGlEsVersion: major version in the high 16 bits, minor in the
        // low 16. 0x10001 is 1.1, which falls below the engine's check.
        info.reqGlEsVersion = supported ? 0x20000 : 0x10001;
        Context context = RuntimeEnvironment.getApplication();
        // This must run before the activity is built, because the engine reads this configuration
        // while it starts.
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(info);
    }

    /** The engine's root layout, which the activity shows as its content. */
    static ViewGroup engineLayout(MainActivity activity) {
        // The engine's layout is taken as the first child of the content frame, so the activity
        // must show it directly as its content.
        ViewGroup content = activity.findViewById(android.R.id.content);
        return (ViewGroup) content.getChildAt(0);
    }

    @Test
    public void start() {
        // Sends Robolectric's log, including messages to the page, to the console.
        ShadowLog.stream = System.out;
        setGlEs2(true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        System.out.println("views on the engine's layout, loading image included: " + engineLayout(activity).getChildCount());
        // Plays the page reporting that it runs, which removes the loading image.
        EgretNativeAndroid.callFromPage("@onState", "{\"state\":\"running\"}");
        System.out.println("views on the engine's layout once running: " + engineLayout(activity).getChildCount());
        // Without an account set, the login below answers with a cancel instead of a sign-in.
        VivoUnionSDK.setAccount("player", "openid-42", "token");
        EgretNativeAndroid.callFromPage("loginForJS", "{}");
    }
}
