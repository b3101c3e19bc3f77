/*
 * Hosts an Egret game in a full-screen Activity and connects it to the EgamePay SDK for purchases,
 * the more-games page and the exit dialog. onCreate sets up EgamePay and the engine, and then does
 * one of two things: it configures and starts the engine at once, or it shows a loading layout and
 * lets HotUpdate call runGameAfterHotUpdate later. The game calls the native "Buy" interface with
 * a product index. zhiFu maps that index to a pay code, and Pay sends the result back to the game
 * interface "Buy" plus the index. Purchase state lives in static fields that the callbacks read
 * when they fire.
 */
package com.jalmero.tcsqmzb.egame;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;

import cn.egame.terminal.paysdk.EgameExitListener;
import cn.egame.terminal.paysdk.EgamePay;
import cn.egame.terminal.paysdk.EgamePayListener;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.egret.egretframeworknative.engine.EgretGameEngine;

public class SnakeDX extends Activity {
    protected static final String TAG = "SnakeDX";
    // 支付相关
    public static SnakeDX instance = null;
    /**
     * Index of the last product requested through "Buy". The pay listener reads it when the result
     * arrives to build the interface name, for example "Buy3".
     */
    public static int BuyID;
    public static float PayPrice;
    public static int CentPrice;
    public static String PayName = "";
    public static String PayCode = "";

    private static final String EGRET_ROOT = "egret";
    private static final String EGRET_PUBLISH_ZIP = "game_code_0123456789.zip";

    /**
     * False selects the direct engine start in onCreate; true selects the HotUpdate path.
     */
    private static boolean UseCustomHotUpdate = false;//是否使用自定义热更新

    private boolean bUsingPlugin = false;
    private EgretGameEngine gameEngine;
    /**
     * Set only after game_engine_init, so the lifecycle and exit code never touch an engine that
     * has not started.
     */
    private boolean engineInited = false;

    private String egretRoot;
    private String gameId;
    private String loaderUrl;
    private String updateUrl;

    private HotUpdate hotUpdate = null;
    private EgretGameEngine gameEngine1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;

        // 使全屏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        File filesDir = this.getFilesDir();
        egretRoot = new File(filesDir, EGRET_ROOT).getAbsolutePath(); // 得到游戏根目录的绝对路径
        gameId = "local"; // 本地打包游戏
        // Runs before any EgamePay.pay, moreGame or exit call can be triggered from the game.
        EgamePay.init(this);
        gameEngine = new EgretGameEngine();
        if (!UseCustomHotUpdate) {
            // Value 2 clears both loaderUrl and updateUrl, so the options carry empty strings for
            // both.
            setLoaderUrl(2);

            HashMap<String, Object> options = getGameOptions();
            // Options, loading view and runtime interfaces are all set before game_engine_init,
            // which reads them when it starts.
            gameEngine.game_engine_set_options(options); // 设置参数
            gameEngine.game_engine_set_loading_view(new GameLoadingView(this)); // 设置加载动画
            setInterfaces(); // 设置RuntimeInterface对象和InterfaceName的映射
            gameEngine.game_engine_init(this); // 游戏引擎初始化
            engineInited = true;
            View gameEngineView = gameEngine.game_engine_get_view();
            setContentView(gameEngineView); // 把游戏的View设置给Activity的View
        } else //执行自定义热更新
        {
            // The engine stays uninitialized here until HotUpdate calls runGameAfterHotUpdate,
            // which replaces this loading layout with the game view.
            setContentView(R.layout.loading_view);
            hotUpdate = new HotUpdate(this, gameId);

            hotUpdate.doLoadGame();

            ProgressBar progressBar = findViewById(R.id.bar);
            hotUpdate.setProgressBar(progressBar);
        }
        // These interfaces are registered after init on the direct path, but before init on the
        // hot-update path.
        gameEngine.setRuntimeInterface("Buy", new IRuntimeInterface() {
            @Override
            public void callback(String message) {
                // The message must be a decimal integer, or parseInt throws NumberFormatException
                // inside the callback.
                BuyID = Integer.parseInt(message);
                zhiFu();
            }
        });
        gameEngine.setRuntimeInterface("move", new IRuntimeInterface() {
            @Override
            public void callback(String message) {
                EgamePay.moreGame(instance);
            }
        });
        gameEngine.setRuntimeInterface("Back", new IRuntimeInterface() {
            @Override
            public void callback(String message) {
                // Confirming in the exit dialog stops the engine, if it started, and closes the
                // Activity; cancelling leaves the game running.
                EgamePay.exit(instance, new EgameExitListener() {
                    @Override
                    public void exit() {
                        if (engineInited) {
                            gameEngine.game_engine_onStop();
                        }
                        finish();
                    }

                    @Override
                    public void cancel() {
                    }
                });
            }
        });
    }


    //支付
    public void zhiFu() {
        // Indices 0 to 7 each set a price, name and pay code. Any other index leaves the values
        // from the previous call, or the initial 0 price and empty code.
        switch (BuyID) {
            case 0:
                PayPrice = (float) 0.10;
                PayName = "新手礼包";
                PayCode = "TOOL1";
                break;
            case 1:
                PayPrice = (float) 20;
                PayName = "道具礼包";
                PayCode = "TOOL3";
                break;
            case 2:
                PayPrice = (float) 15;
                PayName = "额外金币";
                PayCode = "TOOL4";
                break;
            case 3:
                PayPrice = (float) 20;
                PayName = "钻石礼包";
                PayCode = "TOOL5";
                break;
            case 4:
                PayPrice = (float) 15;
                PayName = "国宝超值礼包";
                PayCode = "TOOL6";
                break;
            case 5:
                PayPrice = (float) 20;
                PayName = "小仙女超值礼包";
                PayCode = "TOOL7";
                break;
            case 6:
                PayPrice = (float) 25;
                PayName = "霸榜礼包";
                PayCode = "TOOL8";
                break;
            case 7:
                PayPrice = (float) 4;
                PayName = "磁铁补充";
                PayCode = "TOOL2";
                break;
        }

        // Converts yuan to cents, for example 4f gives 400 and 0.10f gives 10.
        CentPrice = (int) (PayPrice * 100);
        String PayPriceStr = "";
        // Prices above 1 are written without decimals, so 20f becomes "20"; 0.10f becomes "0.1".
        if (PayPrice > 1) {
            PayPriceStr += (int) PayPrice;
        } else {
            PayPriceStr += PayPrice;
        }
        HashMap<String, String> payParams = new HashMap<String, String>();
        // Only the pay code and the sms priority are sent; the SDK works out the price from the
        // code.
        payParams.put("toolsAlias", PayCode);
        payParams.put("priority", "sms");
        Pay(payParams);
    }

    private void Pay(HashMap<String, String> payParams) {
        // Success reports "1" to the game. Failure and cancel both report "2", so the game cannot
        // tell them apart.
        EgamePay.pay(instance, payParams, new EgamePayListener() {
            @Override
            public void paySuccess(Map<String, String> params) {
                gameEngine.callEgretInterface("Buy" + BuyID, "1");
            }

            @Override
            public void payFailed(Map<String, String> params, int errorInt) {
                gameEngine.callEgretInterface("Buy" + BuyID, "2");
            }

            @Override
            public void payCancel(Map<String, String> params) {
                gameEngine.callEgretInterface("Buy" + BuyID, "2");
            }
        });
    }

    /**
     * 热更新结束后执行
     */
    public void runGameAfterHotUpdate(String _updateUrl) {
        // Repeats the start-up steps from onCreate with an empty loaderUrl and the given update
        // URL, but sets no loading view.
        loaderUrl = "";
        updateUrl = _updateUrl;
        HashMap<String, Object> options = getGameOptions();
        gameEngine.game_engine_set_options(options); // 设置参数
        setInterfaces(); // 设置RuntimeInterface对象和InterfaceName的映射
        gameEngine.game_engine_init(this); // 游戏引擎初始化
        engineInited = true;
        View gameEngineView = gameEngine.game_engine_get_view();
        setContentView(gameEngineView); // 把游戏的View设置给Activity的View
    }

    // 把RuntimeInterface的Callback和InterfaceName分别对应起来
    private void setInterfaces() {
        // Test channel that logs whatever the game sends and answers on "EgretInterface" with a
        // fixed message.
        gameEngine.setRuntimeInterface("RuntimeInterface", new IRuntimeInterface() {
            @Override
            public void callback(String message) {
                Log.d(TAG, message);
                gameEngine.callEgretInterface("EgretInterface", "A message from runtime");
            }
        });
    }

    /**
     * Shape shared by every native callback registered on the engine; the message is whatever
     * string the game passes.
     */
    private interface IRuntimeInterface {
        public void callback(String message);
    }

    // 返回一些游戏参数，具体见game_engine_set_options函数
    private HashMap<String, Object> getGameOptions() {
        HashMap<String, Object> options = new HashMap<String, Object>();
        options.put("egret.runtime.egretRoot", egretRoot);
        options.put("egret.runtime.gameId", gameId);
        options.put("egret.runtime.loaderUrl", loaderUrl);
        options.put("egret.runtime.updateUrl", updateUrl);

        if (bUsingPlugin) {
            String pluginConf =
                    "{'plugins':[{'name':'androidca','class':'org.egret.egretframeworknative.CameraAudio','types':'jar,so'}]}";
            options.put("egret.runtime.gl2jniview", "true"); // 使用GL2JNIView
            options.put("egret.runtime.pluginconfiguration", pluginConf); // 添加插件
        }
        return options;
    }

    /**
     * Case 1 uses fixed remote URLs, case 2 empties both URLs, and any other value loads the
     * bundled zip by name with no update URL.
     */
    private void setLoaderUrl(int value) {
        switch (value) {
            case 1: // 数据写死
                loaderUrl = "http://www.example.com/game_code_0123456789.zip";
                updateUrl = "http://www.example.com/";
                break;
            case 2:
                loaderUrl = "";
                updateUrl = "";
                break;
            default: // 本地游戏
                loaderUrl = EGRET_PUBLISH_ZIP;
                updateUrl = "";
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The guard skips the engine while the hot-update path is still loading.
        if (engineInited) {
            gameEngine.game_engine_onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (engineInited) {
            gameEngine.game_engine_onResume();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and passed to the game's "Back" interface with "0"; every other key
        // gets the default handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                gameEngine.callEgretInterface("Back", "0");
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }


}
