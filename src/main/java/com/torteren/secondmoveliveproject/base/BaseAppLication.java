/*
 * Application subclass that sets up process-wide state and SDKs at startup. onCreate records the
 * singleton references, the main thread id and handler, and starts the HTTP layer. It runs
 * initThreeLibs only when the stored "isFirstEnter" preference is exactly "true". initThreeLibs
 * sets up crash reporting, instant messaging with its custom message types, analytics, image
 * loading and install tracking. onCreate also prepares the voice file folders and registers
 * lifecycle callbacks that keep a list of live activities, newest first, for getTopActivity. A
 * static listener list lets any code broadcast gift events through notifyGiftEvent.
 */
package com.torteren.secondmoveliveproject.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;

import com.by.im.holder.IMArticleMessageHolder;
import com.by.im.holder.IMAutoMatchMessageHolder;
import com.by.im.holder.IMCSImageMessageHolder;
import com.by.im.holder.IMCrazyAdventureManMessageHolder;
import com.by.im.holder.IMCrazyAdventureMessageHolder;
import com.by.im.holder.IMDestinyPoolMessageHolder;
import com.by.im.holder.IMExchangePicMessageHolder;
import com.by.im.holder.IMGiftMessageHolder;
import com.by.im.holder.IMGroupRedPackMessageHolder;
import com.by.im.holder.IMInviteZoneMessageHolder;
import com.by.im.holder.IMMiniCircleMessageHolder;
import com.by.im.holder.IMPickUpMessageHolder;
import com.by.im.holder.IMRedPackMessageHolder;
import com.by.im.holder.IMSpanMessageHolder;
import com.by.im.holder.IMTipMessageHolder;
import com.by.im.holder.IMWantGiftMessageHolder;
import com.by.im.message.IMArticleMessageBean;
import com.by.im.message.IMAutoMatchMessageBean;
import com.by.im.message.IMCSImageMessageBean;
import com.by.im.message.IMCrazyAdventureManMessageBean;
import com.by.im.message.IMCrazyAdventureMessageBean;
import com.by.im.message.IMDestinyPoolMessageBean;
import com.by.im.message.IMExchangePicMessageBean;
import com.by.im.message.IMGiftMessageBean;
import com.by.im.message.IMGroupRedPackMessageBean;
import com.by.im.message.IMInviteZoneMessageBean;
import com.by.im.message.IMMiniCircleMessageBean;
import com.by.im.message.IMPickUpMessageBean;
import com.by.im.message.IMRedPackMessageBean;
import com.by.im.message.IMSpanMessageBean;
import com.by.im.message.IMTipMessageBean;
import com.by.im.message.IMWantGiftMessageBean;
import com.facebook.common.internal.Supplier;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.cache.MemoryCacheParams;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.fm.openinstall.OpenInstall;
import com.meituan.android.walle.WalleChannelReader;
import com.opensource.svgaplayer.SVGAParser;
import com.torteren.secondmoveliveproject.R;
import com.torteren.secondmoveliveproject.SqlitUtils.sqlitbean.DaoSession;
import com.torteren.secondmoveliveproject.bean.SendGiftEvent;
import com.torteren.secondmoveliveproject.lookimage.TestImageLoader;
import com.torteren.secondmoveliveproject.lookimage.ZoomMediaLoader;
import com.torteren.secondmoveliveproject.utils.ActivityUiUtil;
import com.spg.common.QyCommon;
import com.tencent.RxRetrofitHttp.EasyHttp;
import com.tencent.RxRetrofitHttp.api.BaseConstants;
import com.tencent.RxRetrofitHttp.shardpreferences.SharedPreferencesUtils;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMSDKConfig;
import com.tencent.imsdk.v2.V2TIMSDKListener;
import com.tencent.qcloud.tuicore.TUIConfig;
import com.tencent.qcloud.tuikit.tuichat.TUIChatService;
import com.tencent.qcloud.tuikit.tuichat.classicui.ClassicUIService;
import com.tencent.qcloud.tuikit.tuichat.config.TUIChatConfigs;
import com.tencent.qcloudnew.tim.uikit.base.TXAppLication;
import com.tencent.qcloudnew.tim.uikit.utils.BackgroundTasks;
import com.tencent.qcloudnew.tim.uikit.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class BaseAppLication extends TXAppLication {

    private static final String TAG = "BaseAppLication";
    /**
     * A copy-on-write list, so listeners can register or unregister while notifyGiftEvent is
     * iterating without a ConcurrentModificationException, and each broadcast walks a snapshot.
     */
    public static List<OnGiftEvent> giftEventList = new CopyOnWriteArrayList<>();
    //清晰度
    public static ArrayList<String> definitionList = new ArrayList<>();
    private boolean isRunInBackground;
    // Fresco 内存缓存上限（字节）
    private static int MAX_MEM = 30 * 1024 * 1024;
    public static boolean isSvgaShow = true;/* 是否需要播放svga */
    public static boolean isLivenessRandom = true;/* 活体检测随机动作 */
    public static boolean isOpenSound = true;/*通知是否播放提示音 */
    public static boolean isActionLive = true;/* 是否活体 */
    public static boolean isFirstEnter = true;/* 首次登录为true */
    public static int matchingoff;

    /**
     * Each listener is called synchronously on the caller's thread, in registration order, and an
     * exception from one listener stops the rest.
     */
    public static void notifyGiftEvent(SendGiftEvent msg) {
        Log.e(TAG, "notifyGiftEvent" + giftEventList.size());
        for (OnGiftEvent listener : giftEventList) {
            listener.onGiftEvent(msg);
        }
    }

    public String sayHelloText;


    public static Context mContext;
    private static BaseAppLication INSTANCE;
    private DaoSession daoSession;

    //录音文件存储路径
    public String mAppDir;
    public String mVoicesDir01;

    /**
     * Holds -1 until onCreate stores the main thread's id.
     */
    private static int mMainThreadId = -1;
    private static Handler mMainThreadHandler;

    public static BaseAppLication getInstance() {
        return INSTANCE;
    }
    public static BaseAppLication getInstanceKit() {
        return sApplication;
    }
    @Override
    public void onCreate() {
        super.onCreate();
        // getInstance, getInstanceKit, getApplication and getAppContext depend on these
        // assignments, so they return null or fail if used before onCreate runs.
        INSTANCE = this;
        mContext = this;
        sApplication = this;
        mMainThreadId = android.os.Process.myTid();
        // The no-argument Handler binds to the current thread's looper, and onCreate runs on the
        // main thread, so this posts to the UI thread.
        mMainThreadHandler = new Handler();
        EasyHttp.init(this);
        // Only the exact string "true" triggers SDK setup, so the default "" on a fresh install
        // skips initThreeLibs here.
        String firstEnter = SharedPreferencesUtils.getString(this, "isFirstEnter", "");
        if (TextUtils.equals(firstEnter, "true")) {
            initThreeLibs();
        }



        // Runs whether or not the SDKs were set up.
        initFile();// 初始化录音文件存储路径
        BackgroundTasks.initInstance();
        // putActivity, removeActivity and getTopActivity all use this list, so they must not run
        // before onCreate reaches this point.
        activityList = new ArrayList<>();
        registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Inserted at index 0, so getTopActivity returns the most recently created
                // activity that is still alive.
                putActivity(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                removeActivity(activity);
            }
        });
    }

    public void initThreeLibs(){
        SVGAParser.Companion.shareParser().init(this);
        BaseConstants.APP_FileProvider= "com.csllt.lt.provider";
        String channel = WalleChannelReader.getChannel(this);
        if (!TextUtils.isEmpty(channel)){
            // The channel must be numeric text. An empty or missing channel leaves
            // QyCommon.comeFrom unchanged.
            QyCommon.comeFrom = Integer.valueOf(channel);
        }

        ZoomMediaLoader.getInstance().init(new TestImageLoader());
        Context context = getApplicationContext();
        // 获取当前包名
        String packageName = context.getPackageName();
        // 获取当前进程名
        String processName = ActivityUiUtil.getProcessName(android.os.Process.myPid());
        // 设置是否为上报进程
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
        // Crash reports upload from the main process, whose name equals the package name, or when
        // the process name cannot be found.
        strategy.setUploadProcess(processName == null || processName.equals(packageName));


        CrashReport.initCrashReport(context,"YOUR_BUGLY_APP_ID", true, strategy);//调试模式

        V2TIMSDKConfig v2TIMSDKConfig = new V2TIMSDKConfig();
        v2TIMSDKConfig.setLogLevel(4);
        // The instant messaging SDK is initialised with app id 0 and log level 4.
        V2TIMManager.getInstance().initSDK(this, 0, v2TIMSDKConfig);
        TUIConfig.setDefaultAvatarImage(R.drawable.assistant_icon);
        TUIChatConfigs.getConfigs().getGeneralConfig().setReactEnable(false);
        // 5 * 60 = 300, the recall window in seconds.
        TUIChatConfigs.getConfigs().getGeneralConfig().setTimeIntervalForMessageRecall(5*60);
        TUIChatConfigs.getConfigs().getGeneralConfig().setShowRead(true);

        // Being kicked offline and having an expired signature both log the user out through the
        // application context and show a long toast.
        V2TIMManager.getInstance().addIMSDKListener(new V2TIMSDKListener() {
            @Override
            public void onKickedOffline() {
                super.onKickedOffline();
                BaseActivity.logout(BaseAppLication.getInstanceKit());
                ToastUtil.toastLongMessage("您的帐号已在其它终端登录");
            }

            @Override
            public void onUserSigExpired() {
                super.onUserSigExpired();
                BaseActivity.logout(BaseAppLication.getInstanceKit());
                ToastUtil.toastLongMessage("账号已过期，请重新登录");
            }
        });

        // 注册自定义消息
        TUIChatService.getInstance().addCustomMessageType("send_gift_qy", IMGiftMessageBean.class);
        // Each pair first maps a business id string to a bean class, then maps that bean class to
        // the view holder that draws it. A message type needs both calls to be parsed and shown.
        ClassicUIService.getInstance().addMessageType(IMGiftMessageBean.class, IMGiftMessageHolder.class);

        TUIChatService.getInstance().addCustomMessageType("Custom_Secretary_Message", IMSpanMessageBean.class);
        ClassicUIService.getInstance().addMessageType(IMSpanMessageBean.class, IMSpanMessageHolder.class);

        TUIChatService.getInstance().addCustomMessageType("custom_article_message", IMArticleMessageBean.class);
        ClassicUIService.getInstance().addMessageType(IMArticleMessageBean.class, IMArticleMessageHolder.class);

        TUIChatService.getInstance().addCustomMessageType("app:custom_exchangepicture", IMExchangePicMessageBean.class);
        ClassicUIService.getInstance().addMessageType(IMExchangePicMessageBean.class, IMExchangePicMessageHolder.class);

        TUIChatService.getInstance().addCustomMessageType("Custom_PoolrReply_Message", IMDestinyPoolMessageBean.class);
        ClassicUIService.getInstance().addMessageType(IMDestinyPoolMessageBean.class, IMDestinyPoolMessageHolder.class);

        TUIChatService.getInstance().addCustomMessageType("want_gift_qy", IMWantGiftMessageBean.class);
        ClassicUIService.getInstance().addMessageType(IMWantGiftMessageBean.class, IMWantGiftMessageHolder.class);

        TUIChatService.getInstance().addCustomMessageType("im_tip_qbt", IMTipMessageBean.class);
        ClassicUIService.getInstance().addMessageType(IMTipMessageBean.class, IMTipMessageHolder.class);

        TUIChatService.getInstance().addCustomMessageType("custom_matching", IMAutoMatchMessageBean.class);
        ClassicUIService.getInstance().addMessageType(IMAutoMatchMessageBean.class, IMAutoMatchMessageHolder.class);

        TUIChatService.getInstance().addCustomMessageType("Custom_pick_up", IMPickUpMessageBean.class);
        ClassicUIService.getInstance().addMessageType(IMPickUpMessageBean.class, IMPickUpMessageHolder.class);

        TUIChatService.getInstance().addCustomMessageType("im_crazy_adventure", IMCrazyAdventureMessageBean.class);
        ClassicUIService.getInstance().addMessageType(IMCrazyAdventureMessageBean.class, IMCrazyAdventureMessageHolder.class);

        TUIChatService.getInstance().addCustomMessageType("im_crazy_adventure_man", IMCrazyAdventureManMessageBean.class);
        ClassicUIService.getInstance().addMessageType(IMCrazyAdventureManMessageBean.class, IMCrazyAdventureManMessageHolder.class);

        TUIChatService.getInstance().addCustomMessageType("im_red_pack", IMRedPackMessageBean.class);
        ClassicUIService.getInstance().addMessageType(IMRedPackMessageBean.class, IMRedPackMessageHolder.class);

        TUIChatService.getInstance().addCustomMessageType("group_redPacket", IMGroupRedPackMessageBean.class);
        ClassicUIService.getInstance().addMessageType(IMGroupRedPackMessageBean.class, IMGroupRedPackMessageHolder.class);

        TUIChatService.getInstance().addCustomMessageType("custom_invite_zone", IMInviteZoneMessageBean.class);
        ClassicUIService.getInstance().addMessageType(IMInviteZoneMessageBean.class, IMInviteZoneMessageHolder.class);

        TUIChatService.getInstance().addCustomMessageType("Custom_Emoji_Message", IMCSImageMessageBean.class);
        ClassicUIService.getInstance().addMessageType(IMCSImageMessageBean.class, IMCSImageMessageHolder.class);

        TUIChatService.getInstance().addCustomMessageType("custom_mini_circle", IMMiniCircleMessageBean.class);
        ClassicUIService.getInstance().addMessageType(IMMiniCircleMessageBean.class, IMMiniCircleMessageHolder.class);

        // 初始化友盟统计
        UMConfigure.init(this,"","Umeng",UMConfigure.DEVICE_TYPE_PHONE,"");

        //设置页面采集模式，有手动采集（MANUAL）和自动采集（AUTO）两种模式。
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);//自动采集

        // Fresco starts with the capped memory cache built by getConfigureCaches.
        Fresco.initialize(this, getConfigureCaches(this));
        OpenInstall.preInit(this);
    }

    /**
     * Holds one host string, and verify matches incoming hostnames against it as a substring. For
     * example, a host of "a.bc.de" passes the first check for hostname "bc.de", which must then
     * still pass the platform's default verifier.
     */
    public static class UnSafeHostnameVerifier implements HostnameVerifier {

        private String host;

        public UnSafeHostnameVerifier(String host) {
            this.host = host;
            // The configured host is logged at info level when the verifier is built.
            Log.i("###############== ", host);
        }

        @Override
        public boolean verify(String hostname, SSLSession session) {
            // A null or empty host rejects every hostname. Otherwise a hostname is accepted when
            // it appears inside host and the peer's certificate is valid for it.
            if (null != host && !"".equals(host) && this.host.contains(hostname)
                    && HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session)) {
                return true;
            } else {
                return false;
            }
        }
    }


    public static BaseAppLication sApplication;

    /**
     * 存储Activity
     */
    private static ArrayList<Activity> activityList;

    public static void putActivity(Activity activity) {
        // Adding at the front shifts every existing element. Lifecycle callbacks run on the main
        // thread, which keeps the list's changes on that one thread.
        activityList.add(0, activity);
    }

    public static void removeActivity(Activity activity) {
        // Removes the first matching entry and does nothing if the activity is not in the list.
        activityList.remove(activity);
    }

    /**
     * 返回栈顶Activity
     */
    public static Activity getTopActivity() {
        // Returns null when no activity is alive.
        if (activityList.isEmpty()) {
            return null;
        }
        return activityList.get(0);
    }

    private void initFile() {
        // getExternalFilesDir returns null when shared storage is unavailable, and mAppDir and
        // mVoicesDir01 then stay null.
        File file = getExternalFilesDir(null);
        if (file == null) {

            return;
        }
        mAppDir = file.getAbsolutePath();

        File fileSound = getExternalFilesDir(Environment.DIRECTORY_MUSIC);
        // Creates the music subfolder under the app's external files folder when it does not exist
        // yet.
        if (!fileSound.exists()) {
            fileSound.mkdirs();
        }

        mVoicesDir01 = fileSound.getAbsolutePath();
    }

    public static int getMainThreadId() {
        return mMainThreadId;
    }

    public static Handler getMainHandler() {
        return mMainThreadHandler;
    }

    /*
     * 针对Fresco的ImagePipeline进行配置
     */
    private ImagePipelineConfig getConfigureCaches(Context context) {
        // The count limits are Integer.MAX_VALUE, so only the MAX_MEM byte limit bounds the cache
        // and its eviction queue.
        final MemoryCacheParams bitmapCacheParams = new MemoryCacheParams(
                MAX_MEM,   //内存缓存中总图片的最大大小,以字节为单位。
                Integer.MAX_VALUE,//内存缓存中图片的最大数量。
                MAX_MEM, //内存缓存中准备清除的总图片的最大大小,以字节为单位。
                Integer.MAX_VALUE,//内存缓存中准备清除的总图片的最大数量。
                Integer.MAX_VALUE);//内存缓存中单个图片的最大大小。


        // Returns the same parameters object every time, so the cache limits stay fixed for the
        // life of the process.
        Supplier<MemoryCacheParams> mSupplierMemoryCacheParams = new Supplier<MemoryCacheParams>() {
            @Override
            public MemoryCacheParams get() {
                return bitmapCacheParams;
            }
        };

        ImagePipelineConfig.Builder builder = ImagePipelineConfig.newBuilder(context);

        builder.setBitmapMemoryCacheParamsSupplier(mSupplierMemoryCacheParams);

        return builder.build();
    }

    //回到前台
    private void back2App(Activity activity) {

        // Only clears the background flag, and has no effect when the app is already in the
        // foreground.
        if (isRunInBackground) {
            isRunInBackground = false;
        }
    }

    /**
     * One LayoutParams instance created with the application, and every caller of getMywmParams
     * receives this same object.
     */
    private WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();


    public WindowManager.LayoutParams getMywmParams() {
        return wmParams;
    }

    /*
     * 获取上下文
     */
    public static Context getAppContext() {

        // sApplication is set in onCreate, and calling this before that throws a
        // NullPointerException.
        return sApplication.getApplicationContext();
    }

    /*
     * 获取Application
     */
    public static BaseAppLication getApplication() {
        return sApplication;
    }

    /**
     * 清除个人信息
     */
    public void removerUser() {
        // This clears every key in "Activity_config". commit writes
        // synchronously and blocks until the data is on disk. Other preference files are left as
        // they are.
        SharedPreferences userInfo = getSharedPreferences("Activity_config", MODE_PRIVATE);
        SharedPreferences.Editor ed = userInfo.edit();
        ed.clear();
        ed.commit();
    }

}
