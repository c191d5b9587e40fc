/*
 * Hosts an Egret native H5 game in an Android activity and bridges it to the vivo union SDK for
 * login, payment and exit. onCreate configures the engine, registers the account callback and the
 * named interfaces the game calls, then loads the game page and lays a launch image over it. The
 * game calls interfaces such as loginForJS, sendToBuyShop or exitGameForJS, and SDK callbacks
 * answer through callExternalInterface with names like loginSuccess, loginFailed, paySuccess or
 * payFailure. An "@onState" message whose state is "running" removes the launch image and sets
 * isRunning, which gates the onHide and onShow calls made on pause and resume.
 */
package com.td.wakuangdaren.vivo;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.vivo.unionsdk.open.VivoAccountCallback;
import com.vivo.unionsdk.open.VivoExitCallback;
import com.vivo.unionsdk.open.VivoPayCallback;
import com.vivo.unionsdk.open.VivoPayInfo;
import com.vivo.unionsdk.open.VivoUnionSDK;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.egret.runtime.launcherInterface.INativePlayer;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * VIVO 渠道宿主
 */
public class MainActivity extends Activity {
    /**
     * 引擎启动完成
     */
    public static final String stateEngineStarted = "starting";
    /**
     * 引擎开始运行
     */
    public static final String stateEngineRunning = "running";
    // 状态消息中表示 App 状态的键
    public static final String appState = "state";
    private final String TAG = MainActivity.class.getSimpleName();
    private EgretNativeAndroid nativeAndroid;
    /**
     * Turns true once the engine reports "running" and is never reset here; until then pause and
     * resume skip notifying the game.
     */
    private boolean isRunning = false;
    /**
     * Holds the openId from the last successful login; doPay sends it as the payer uid, so it is
     * null if payment is requested before any login succeeds.
     */
    private String mOpenId;
    private FrameLayout rootLayout = null;
    private ImageView launchScreenImageView = null;
    /**
     * Sent as the app id on every payment request built in doPay.
     */
    private String appId = "YOUR_VIVO_APP_ID";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        nativeAndroid = new EgretNativeAndroid(this);
        // Without OpenGL ES 2.0 support the method shows a toast and returns before registering
        // any callback or setting a content view.
        if (nativeAndroid.checkGlEsVersion()) {
            /**
             * Engine configuration
             */
            nativeAndroid.config.showFPS = false;
            nativeAndroid.config.fpsLogTime = 30;
            nativeAndroid.config.disableNativeRender = false;
            nativeAndroid.config.clearCache = false;
            nativeAndroid.config.loadingTimeout = 0;
        } else {
            Toast.makeText(this, "This device does not support OpenGL ES 2.0.", Toast.LENGTH_LONG).show();
            return;
        }
        // The account callback and the game-facing interfaces are registered before initialize
        // loads the page, so handlers exist before the game can call them.
        loginCallBack();
        setExternalInterfaces();
        if (!nativeAndroid.initialize("https://h5.game-host.example/vv/index.html")) {
            Toast.makeText(this, "Initialize native failed.", Toast.LENGTH_LONG).show();
            return;
        }
        setContentView(nativeAndroid.getRootFrameLayout());
        // The same frame layout just shown; the launch image is added to it on top of the engine
        // view.
        rootLayout = nativeAndroid.getRootFrameLayout();
        showLoadingView();
    }

    /**
     * 显示启动loading界面
     */
    private void showLoadingView() {
        launchScreenImageView = new ImageView(this);
        launchScreenImageView.setImageDrawable(getResources().getDrawable(R.drawable.load_bg));
        // FILL_PARENT in both directions makes the image cover the whole root layout, hiding the
        // game until it reports running.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
        rootLayout.addView(launchScreenImageView, layoutParams);

    }

    /**
     * 引擎运行时，移除loading界面
     */
    private void hideLoadingView() {
        // Removal is posted with runOnUiThread because views may only be changed on the UI thread;
        // clearing the drawable and its callback and nulling the field lets the image be released.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                rootLayout.removeView(launchScreenImageView);
                // release drawable
                Drawable drawable = launchScreenImageView.getDrawable();
                launchScreenImageView.setImageDrawable(null);
                drawable.setCallback(null);
                launchScreenImageView = null;
            }
        });
        // Set immediately, before the posted removal has necessarily run.
        isRunning = true;
    }


    /**
     * 处理引擎启动，引擎初始化状态
     */
    private void handleStateEvent(String state) {
        // Only "running" changes anything; "starting" is only logged and any other state is
        // ignored.
        switch (state) {
            case stateEngineStarted: {
                Log.d(TAG, "stateEngineStarted");
                break;
            }
            case stateEngineRunning: {
                Log.d(TAG, "stateEngineRunning");
                hideLoadingView();
                break;
            }
            default:
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        nativeAndroid.pause();
        // The engine is paused every time, but the game hears onHide only after it has reported
        // running; onResume mirrors this with onShow.
        if (this.isRunning) {
            nativeAndroid.callExternalInterface("onHide", "");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        nativeAndroid.resume();
        if (this.isRunning) {
            nativeAndroid.callExternalInterface("onShow", "");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 重写onBackPressed()，弹出退出确认而不是直接退出
     */
    @Override
    public void onBackPressed() {
        // Back opens the SDK exit dialog instead of finishing directly; the activity closes only
        // through onExitConfirm.
        exitGame(null);
    }

    /**
     * 注册外部接口
     */
    private void setExternalInterfaces() {
        /**
         * H5 call native to login.
         */
        nativeAndroid.setExternalInterface("loginForJS", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Log.d("loginForJS", message);
                sdkDoLogin(message);
            }
        });
        /**
         * H5 call native to play video.
         */
        nativeAndroid.setExternalInterface("sendToPlayVideo", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Log.d("sendToPlayVideo", message);
                // No video is played and nothing is reported back to the game, only a toast.
                Toast.makeText(MainActivity.this, "暂时没有视频", Toast.LENGTH_LONG).show();
            }
        });

        /**
         * H5 call native to exit game
         */
        nativeAndroid.setExternalInterface("exitGameForJS", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Log.d("exitGameForJS", "exitGameForJS : " + message);
                exitGame(message);
            }
        });

        /**
         * H5 call native to open payment page.
         */
        nativeAndroid.setExternalInterface("sendToBuyShop", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Log.d("sendToBuyShop", "sendToBuyShop : " + message);
                doPay(message);
            }
        });
        /**
         * Native receive state messages from H5
         */
        nativeAndroid.setExternalInterface("@onState", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                // The message must be JSON with a string "state" key; a parse failure is logged
                // and the raw message is still logged afterward.
                try {
                    JSONObject json = new JSONObject(message);
                    handleStateEvent(json.getString(appState));
                } catch (JSONException e) {
                    Log.e(TAG, " onState message failed to analyze");
                }
                Log.d(TAG, "Native get onState message: " + message);
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * H5 调用native登陆
     *
     * @param message
     */
    private void sdkDoLogin(final String message) {
        Log.i("MainActivity", "MainActivity.sdkDoLogin start");
        // The result arrives asynchronously through the account callback registered in
        // loginCallBack; the message from the game is not used.
        VivoUnionSDK.login(this);
        Log.i("MainActivity", "MainActivity.sdkDoLogin end");
    }

    /**
     * 登陆的回调，将登陆结果通知 H5
     */
    private void loginCallBack() {
        VivoUnionSDK.registerAccountCallback(MainActivity.this, new VivoAccountCallback() {

            @Override
            public void onVivoAccountLogin(String userName, String openId, String authToken) {
                mOpenId = openId;
                Log.i("MainActivity", "loginCallBack" + userName + "   " + openId);
                // Success hands the openId to the game; logout and cancel both send loginFailed
                // with an empty argument, so the game cannot tell them apart.
                nativeAndroid.callExternalInterface("loginSuccess", mOpenId);
            }

            @Override
            public void onVivoAccountLogout(int requestCode) {
                nativeAndroid.callExternalInterface("loginFailed", "");
            }

            @Override
            public void onVivoAccountLoginCancel() {
                nativeAndroid.callExternalInterface("loginFailed", "");
            }
        });
    }

    /**
     * H5 call native to create payment.
     *
     * @param message
     */
    private void doPay(final String message) {
        try {
            // Expects JSON like
            // {"productName":"Gem","productDes":"x","productPrice":600,"accessKey":"k","orderNumber":"A1","attach":{}};
            // any missing key or wrong type throws JSONException, which is only logged, so no
            // payment starts and the game gets neither paySuccess nor payFailure.
            JSONObject json = new JSONObject(message);
            JSONObject attach = json.getJSONObject("attach");
            // Read as an int and turned into a string below, so 600 is passed as "600".
            int productPrice = json.getInt("productPrice");
            VivoPayInfo.Builder payBuilder = new VivoPayInfo.Builder();
            payBuilder.setAppId(appId)
                    .setProductName(json.getString("productName"))
                    .setProductDes(json.getString("productDes"))
                    .setProductPrice("" + productPrice)
                    .setVivoSignature(json.getString("accessKey"))
                    .setUid(mOpenId)
                    .setExtInfo(attach.toString())
                    .setTransNo(json.getString("orderNumber"));
            VivoUnionSDK.pay(MainActivity.this, payBuilder.build(), new VivoPayCallback() {
                @Override
                public void onVivoPayResult(String transNo, boolean isSuccess, String errorCode) {
                    // The game learns only the transaction number and success flag; errorCode is
                    // not forwarded.
                    if (isSuccess) {
                        nativeAndroid.callExternalInterface("paySuccess", transNo);
                    } else {
                        nativeAndroid.callExternalInterface("payFailure", transNo);
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            Log.d(TAG, "JSONException doPay.onFailure end");
        }
    }

    /**
     * H5 调用native退出游戏
     *
     * @param message
     */
    private void exitGame(final String message) {
        // The message argument is not used; both the back key, which passes null, and the game's
        // request show the same SDK exit dialog.
        VivoUnionSDK.exit(MainActivity.this, new VivoExitCallback() {
            @Override
            public void onExitCancel() {
                //取消退出,继续游戏
            }

            @Override
            public void onExitConfirm() {
                //退出游戏
                nativeAndroid.exitGame();
                MainActivity.this.finish();
            }
        });

    }
}
