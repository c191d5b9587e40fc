/*
 * Robolectric tests that launch MainActivity on a device reporting GL ES 2.0 and play the page's
 * side through EgretNativeAndroid.callFromPage, which reaches the interfaces the activity
 * registered on the newest engine. What the activity sends back to the page is read from the log
 * tag "EgretPage", where the stub engine writes each message as "name: value". Login and payment
 * results come from the stub VivoUnionSDK, so tests set the account or paid flag after launch and
 * before the call that uses them.
 */
package com.td.wakuangdaren.vivo;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.vivo.unionsdk.open.VivoUnionSDK;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private static final String RUNNING = "{\"state\":\"running\"}";
    /**
     * A complete pay request whose orderNumber is order-7; each answer the activity sends for it
     * carries that number.
     */
    private static final String ORDER = "{\"attach\":{\"server\":1},\"productPrice\":600,\"productName\":\"gems\","
            + "\"productDes\":\"60 gems\",\"accessKey\":\"sig\",\"orderNumber\":\"order-7\"}";

    @Before
    public void deviceHasGlEs2() {
        AppLauncher.setGlEs2(true);
    }

    /**
     * setup() takes the activity through create, start and resume, so its views and page
     * interfaces exist on return.
     */
    private static MainActivity launch() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** What the page has received, as "name: value". */
    private static List<String> page() {
        List<String> messages = new ArrayList<>();
        // Entries keep logging order, so tests can compare the exact sequence of messages.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("EgretPage")) {
            messages.add(item.msg);
        }
        return messages;
    }

    @Test
    public void launchShowsTheEngineViewWithTheLoadingImage() {
        MainActivity activity = launch();
        assertTrue(RuntimeEnvironment.getApplication() instanceof MainApplication);
        ViewGroup engine = AppLauncher.engineLayout(activity);
        assertTrue(engine.getChildAt(0) instanceof ImageView);
        // A count of one means the loading image is the only view before the page reports running.
        assertEquals(1, engine.getChildCount());
        assertEquals("load_bg", activity.getResources().getResourceEntryName(R.drawable.load_bg));
    }

    @Test
    public void launchWithoutGlEs2ShowsAToastAndNoEngineView() {
        // This overrides the @Before setting before launch: 0x10001 is below the 0x20000 that the
        // engine's check requires.
        AppLauncher.setGlEs2(false);
        MainActivity activity = launch();
        assertEquals("This device does not support OpenGL ES 2.0.", ShadowToast.getTextOfLatestToast());
        // No children under content means the activity never set the engine layout as its view.
        assertEquals(0, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildCount());
    }

    @Test
    public void runningStateRemovesTheLoadingImageAndMalformedStatesChangeNothing() {
        MainActivity activity = launch();
        EgretNativeAndroid.callFromPage("@onState", "not json");
        EgretNativeAndroid.callFromPage("@onState", "{\"other\":\"running\"}");
        // Neither text that is not JSON nor JSON without a "state" key removed the image, so the
        // count is still 1.
        assertEquals(1, AppLauncher.engineLayout(activity).getChildCount());
        EgretNativeAndroid.callFromPage("@onState", RUNNING);
        assertEquals(0, AppLauncher.engineLayout(activity).getChildCount());
    }

    @Test
    public void pauseAndResumeReachThePageOnlyOnceRunning() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Before the page reports running, pausing and resuming must send nothing to the page.
        controller.pause().resume();
        assertEquals(List.of(), page());
        EgretNativeAndroid.callFromPage("@onState", RUNNING);
        controller.pause().resume();
        // Once running, one pause and resume send onHide then onShow, both with an empty value.
        assertEquals(List.of("onHide: ", "onShow: "), page());
    }

    @Test
    public void loginSendsTheOpenIdAndCancelOrLogoutSendLoginFailed() {
        launch();
        VivoUnionSDK.setAccount("player", "open-1", "token");
        EgretNativeAndroid.callFromPage("loginForJS", "{}");
        // Logout drops the account and calls the activity's logout callback, which gives the first
        // loginFailed.
        VivoUnionSDK.logout(0);
        // With no account set, the stub login cancels, and the cancel also answers loginFailed.
        EgretNativeAndroid.callFromPage("loginForJS", "{}");
        assertEquals(List.of("loginSuccess: open-1", "loginFailed: ", "loginFailed: "), page());
    }

    @Test
    public void videoShowsThatThereIsNoVideo() {
        launch();
        EgretNativeAndroid.callFromPage("sendToPlayVideo", "{}");
        assertEquals("暂时没有视频", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void payAnswersWithTheOrderNumberAndAnIncompleteOrderGetsNoAnswer() {
        launch();
        EgretNativeAndroid.callFromPage("sendToBuyShop", ORDER);
        VivoUnionSDK.setPaid(true);
        EgretNativeAndroid.callFromPage("sendToBuyShop", ORDER);
        // Renaming the key leaves the request without orderNumber, so the activity sends no answer
        // for it.
        EgretNativeAndroid.callFromPage("sendToBuyShop", ORDER.replace("orderNumber", "order"));
        assertEquals(List.of("payFailure: order-7", "paySuccess: order-7"), page());
        // Only the first two requests reach VivoUnionSDK.pay, one unpaid and one paid; the
        // incomplete one stops before the SDK.
        assertEquals(2, ShadowLog.getLogsForTag("VivoUnionSDK").stream().filter(l -> l.msg.startsWith("pay ")).count());
    }

    @Test
    public void backAndThePageOpenTheExitDialogAndOnlyConfirmFinishes() {
        MainActivity activity = launch();
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Both halves of the back key are dispatched; together they open the exit dialog.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Runs pending main-looper work so the effects of the click settle before the finishing
        // check.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
        // The page asks to exit as well, which opens a new exit dialog.
        EgretNativeAndroid.callFromPage("exitGameForJS", "");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
