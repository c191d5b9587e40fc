// Stand-in for the Egret native runtime (engine and renderer, not rebuilt): it loads and draws no
// page. Messages to the page are logged under the tag "EgretPage"; callFromPage plays the page's side.
package org.egret.egretnativeandroid;

import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

import org.egret.runtime.launcherInterface.INativePlayer;

import java.util.HashMap;
import java.util.Map;

public class EgretNativeAndroid {
    public static class Config {
        public boolean showFPS;
        public int fpsLogTime;
        public boolean disableNativeRender;
        public boolean clearCache;
        public int loadingTimeout;
    }

    private static EgretNativeAndroid current;
    public final Config config = new Config();
    private final Context context;
    private final FrameLayout rootLayout;
    private final Map<String, INativePlayer.INativeInterface> interfaces = new HashMap<>();
    private String url;

    public EgretNativeAndroid(Context context) {
        this.context = context;
        rootLayout = new FrameLayout(context);
        current = this;
    }

    public boolean checkGlEsVersion() {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        return am.getDeviceConfigurationInfo().reqGlEsVersion >= 0x20000;
    }

    public boolean initialize(String url) {
        this.url = url;
        Log.i("EgretNative", "initialize " + url);
        return true;
    }

    public FrameLayout getRootFrameLayout() {
        return rootLayout;
    }

    public void pause() {
        Log.i("EgretNative", "pause");
    }

    public void resume() {
        Log.i("EgretNative", "resume");
    }

    public void exitGame() {
        Log.i("EgretNative", "exitGame " + url);
    }

    public void setExternalInterface(String name, INativePlayer.INativeInterface iface) {
        interfaces.put(name, iface);
    }

    public void callExternalInterface(String name, String value) {
        Log.i("EgretPage", name + ": " + value);
    }

    /** The page of the newest engine calls the interface registered under name, as ExternalInterface.call would. */
    public static void callFromPage(String name, String message) {
        current.interfaces.get(name).callback(message);
    }
}
