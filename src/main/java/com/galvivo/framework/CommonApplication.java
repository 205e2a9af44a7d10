/*
 * Base application that fills static build and network settings from an embedded configuration
 * string while the base context is attached, then spreads the rest of startup over two worker
 * threads. onAppInit starts one thread for user login, colors, front/back tracking, the Admob,
 * AdColony and Facebook providers, and subclass modules, and it loads Mintegral on the calling
 * thread. onProcessInit sets the WebView data suffix and starts a second thread for analytics,
 * push, activity callbacks and post-suffix subclass modules. Ad impressions and clicks from each
 * network are reported to StatisticsHelper and then passed into the subclass hooks onAdvShow and
 * onAdvClick.
 */
package com.galvivo.framework;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebView;

import com.galvivo.adv.AdvManager;
import com.galvivo.adv.model.AdvItemModel;
import com.galvivo.adv.utils.AdStatisticHelper;
import com.galvivo.adv.utils.AdvSchemaCenter;
import com.galvivo.adv.views.AdvInoutDialog;
import com.galvivo.base.BaseActivity;
import com.galvivo.base.BaseApplication;
import com.galvivo.base.BaseFragmentActivity;
import com.galvivo.base.BaseSplashActivity;
import com.galvivo.config.BuildConfigHelper;
import com.galvivo.global.GlobalConfig;
import com.galvivo.net.BaseResult;
import com.galvivo.net.NetConfig;
import com.galvivo.net.OnHttpListener;
import com.galvivo.plugin.ComponentManager;
import com.galvivo.plugin.adv.IThirdAdListener;
import com.galvivo.plugin.provider.IAdColonyProvider;
import com.galvivo.plugin.provider.IAdmobProvider;
import com.galvivo.plugin.provider.IFacebookProvider;
import com.galvivo.plugin.provider.IMintegralProvider;
import com.galvivo.plugin.provider.IRepluginProvider;
import com.galvivo.user.UserProvider;
import com.galvivo.user.net.UserModel;
import com.galvivo.utils.BaseConfig;
import com.galvivo.utils.GlobalApp;
import com.galvivo.utils.debug.DLog;
import com.galvivo.utils.encrypt.Md5Utils;
import com.galvivo.utils.utils.AppFrontBackHelper;
import com.galvivo.utils.utils.ColorUtils;
import com.galvivo.utils.DeviceCompatHelper;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import org.qcode.qskinloader.resourceloader.impl.SuffixResourceManager;

/**
 * Subclasses decide what to do with ad events and when to show the in-out ad. This class also
 * receives scheme jumps from AdvSchemaCenter and sends them into the same click hook.
 */
public abstract class CommonApplication extends BaseApplication
        implements AdvSchemaCenter.OnAdvSchemeJumpListener {

    /**
     * Each of the four network listeners records its network-specific statistic first, then calls
     * the shared hook with the ad id and a null model.
     */
    private IThirdAdListener mAdmobThirdListener = new IThirdAdListener() {
        @Override
        public void onShow(String adId) {
            StatisticsHelper.INSTANCE.reportAdmobAdShow(adId);
            CommonApplication.this.onAdvShow(adId, null);
        }

        @Override
        public void onClick(String adId) {
            StatisticsHelper.INSTANCE.reportAdmobAdClick(adId);
            CommonApplication.this.onAdvClick(adId, null);
        }
    };

    /**
     * Facebook counterpart, with the same order: report first, then forward with a null model.
     */
    private IThirdAdListener mFbThirdListener = new IThirdAdListener() {

        @Override
        public void onShow(String adId) {
            StatisticsHelper.INSTANCE.reportFbAdShow(adId);
            CommonApplication.this.onAdvShow(adId, null);
        }

        @Override
        public void onClick(String adId) {
            StatisticsHelper.INSTANCE.reportFbAdClick(adId);
            CommonApplication.this.onAdvClick(adId, null);
        }
    };

    /**
     * Mintegral counterpart, wired in initMintegral on the thread that calls onAppInit.
     */
    private IThirdAdListener mMtThirdListener = new IThirdAdListener() {

        @Override
        public void onShow(String adId) {
            StatisticsHelper.INSTANCE.reportMtAdShow(adId);
            CommonApplication.this.onAdvShow(adId, null);
        }

        @Override
        public void onClick(String adId) {
            StatisticsHelper.INSTANCE.reportMtAdClick(adId);
            CommonApplication.this.onAdvClick(adId, null);
        }
    };

    /**
     * AdColony counterpart, wired from the background init thread.
     */
    private IThirdAdListener mAcThirdListener = new IThirdAdListener() {

        @Override
        public void onShow(String adId) {
            StatisticsHelper.INSTANCE.reportAcAdShow(adId);
            CommonApplication.this.onAdvShow(adId, null);

        }

        @Override
        public void onClick(String adId) {
            StatisticsHelper.INSTANCE.reportAcAdClick(adId);
            CommonApplication.this.onAdvClick(adId, null);
        }
    };

    /**
     * Every caller in this class passes an ad id and a null model.
     */
    protected abstract void onAdvShow(String mainAdId, AdvItemModel model);

    /**
     * Called with an ad id and a null model by the network listeners, or with a null id and the
     * clicked model by onAdvSchemeJump.
     */
    protected abstract void onAdvClick(String mainAdId, AdvItemModel model);

    /**
     * Asked each time the app returns to the front on a non-splash activity. The dialog appears
     * only when this returns true and the activity is a BaseActivity or BaseFragmentActivity.
     */
    protected abstract boolean shouldShowInoutAd(Activity activity);

    /**
     * Runs last on the background init thread, after login, colors and the Admob, AdColony and
     * Facebook providers are set up.
     */
    protected abstract void initSubModules();

    /**
     * Runs last on the lazy init thread, after setInitPending(false), and receives the process
     * name given to onProcessInit.
     */
    protected abstract void initPostSuffixModules(String processName);


    /**
     * Plugin lifecycle target; each hook that uses it checks for null before forwarding.
     */
    private IRepluginProvider repluginProvider;
    /**
     * Each provider is resolved through ComponentManager and may be null, so every init method
     * checks it before attaching a listener.
     */
    private IAdmobProvider admobProvider;
    private IFacebookProvider facebookProvider;
    private IMintegralProvider mintegralProvider;
    private IAdColonyProvider adColonyProvider;

    @Override
    public void onAppInit() {
        super.onAppInit();

        // initBackgroundTasks runs at the same time as the rest of startup. initMintegral runs
        // synchronously, so Mintegral is wired before onAppInit returns while the other networks
        // may not be.
        new Thread(this::initBackgroundTasks).start();
        initMintegral();
    }

    @Override
    public void onProcessInit(String processName) {
        // WebView's data directory suffix must be set before any WebView is created in the
        // process, so this runs synchronously before the lazy thread starts.
        setWebViewDataSuffix(processName);
        // This thread is independent of the one started in onAppInit; neither waits for the other.
        new Thread(() -> initLazyModules(processName)).start();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (repluginProvider != null) {
            repluginProvider.onConfigChanged(newConfig);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (repluginProvider != null) {
            repluginProvider.onCreate();
        }

    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (repluginProvider != null) {
            repluginProvider.onLowMemory();
        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        if (repluginProvider != null) {
            repluginProvider.onTrimMemoryLevel(level);
        }
    }

    @Override
    public boolean isProductionBuild() {
        // Reports a non-production build unless a subclass overrides it.
        return false;
    }

    @Override
    protected void attachBaseContext(Context base) {
        // The keys looked up through BuildConfigHelper below, such as channelName, umengSwitch,
        // schemeDomain and the baseUrl entries, come from this bracketed key:value list.
        BuildConfigHelper.setRawConfig("[flavorName:shortvideo, channelName:shortvideo, flavorRes:[src/main/res-video/res/, src/main/res-video/res/], flavorAssets:[], clearMode:true, manifest:src/main/res-video/AndroidManifest.xml, switchFuncationCast:true, switchFuncationThunder:false, switchFuncationP2p:false, switchFuncationListPlayer:false, switchFuncationComic:true, switchFuncationNovel:true, switchFuncationDownloadM3u8:false, switchFuncationAdmob:true, cocosVersion:2, isPulgin:false, backupConfigUrl:, umengSwitch:false, umengAppKey:YOUR_UMENG_APP_KEY, umengAppSecret:YOUR_UMENG_APP_SECRET, appStyle:-1, jpushAppkey:YOUR_JPUSH_APP_KEY, schemeDomain:hive, schemeUrl:shortvideo.app, admobAppId:YOUR_ADMOB_APP_ID, admobAdSplash:YOUR_ADMOB_SPLASH_ID, admobAdNative:YOUR_ADMOB_NATIVE_ID, admobAdInterstitial:YOUR_ADMOB_INTERSTITIAL_ID, admobAdBanner:YOUR_ADMOB_BANNER_ID, admobAdReward:YOUR_ADMOB_REWARD_ID, fbAdSplash:-, fbAppId:-, fbAdReward:-, fbAdNative:-, fbAdInterstitial:-, fbAdBanner:-, baseUrlData:http://api.example:8090/, baseUrlStatistic:http://api.example:8090/, baseUrlOther:http://api.example:8090/, baseUrlRes:http://api.example:8090/, ggPlayProductInfo:CnsKInRpdGxlIjoiVklQ5Lit5b+DIiwKICAgICJwcm9kdWN0cyI6IFt7CiAgICAgICAgInBJZCI6ICJnb2xkX2dvb2RfMSIsCiAgICAgICAgInBOYW1lIjogIui0reS5sOmHkeW4gSIsCiAgICAgICAgInBEZXMiOiAi6LSt5LmwNTAw6YeR5biBIiwKICAgICAgICAicENhdGUiOiAi6LSt5Lmw6YeR5biBIiwKICAgICAgICAicFR5cGUiOiAxLAogICAgICAgICJidXNUeXBlIjogMgogICAgfSwgewogICAgICAgICJwSWQiOiAibGlmZV9nb29kXzEiLAogICAgICAgICJwTmFtZSI6ICLotK3kubDnu4jouqvkvJrlkZgiLAogICAgICAgICJwRGVzIjogIuS7hemcgDE1Oee+juWFg++8jOe7iOi6q+WFjei0uSIsCiAgICAgICAgInBDYXRlIjogIui0reS5sOS8muWRmOaWueahiCIsCiAgICAgICAgInBUeXBlIjogMiwKICAgICAgICAiYnVzVHlwZSI6IDEKICAgIH0sIHsKICAgICAgICAicElkIjogInN1YnNfdmlkZW9fMSIsCiAgICAgICAgInBOYW1lIjogIuaMieaciOiuoumYhSIsCiAgICAgICAgInBEZXMiOiAi6K6i6ZiF5ZCO77yM55WF5Lqr5omA5pyJ5YaF5a65IiwKICAgICAgICAicENhdGUiOiAi5oyJ5pyf6K6i6ZiF5pa55qGIIiwKICAgICAgICAicFR5cGUiOiAwLAogICAgICAgICJidXNUeXBlIjogMCwKICAgICAgICAic3Vic0JlbmZzIjogWyLnlYXkuqvlhoXlrrkiXSwKICAgICAgICAic3Vic0Jhc2VzIjogW3sKICAgICAgICAgICAgImJhc2VJZCI6ICJzdWJzLXZpZGVvLWJhc2UtMSIsCiAgICAgICAgICAgICJiYXNlRGVzIjogIuaMieavj+S4quaciOiuoumYhSIKICAgICAgICB9LHsKICAgICAgICAgICAgImJhc2VJZCI6ICJzdWJzLXZpZGVvLWJhc2UtMiIsCiAgICAgICAgICAgICJiYXNlRGVzIjogIuaMieWto+W6puWto+W6puiuoumYhSIKICAgICAgICB9LHsKICAgICAgICAgICAgImJhc2VJZCI6ICJzdWJzLXZpZGVvLWJhc2UtMyIsCiAgICAgICAgICAgICJiYXNlRGVzIjogIuaMieW5tOiuoumYhSIKICAgICAgICB9XQogICAgfV0KfQo=, gitCommitId:365764dc989876478f25ade97946c374ed9a6ca7, gitCommitTime:5000]");
        // The handler receives the subclass convertor, which is null unless
        // createReadableConvertor is overridden.
        AdStatisticHelper.setHandler(new AdStatisticHandler(createReadableConvertor()));
        BaseConfig.versionCode = BuildConfig.versionCode.intValue();
        BaseConfig.channelName = BuildConfigHelper.getStringOrNull("channelName");

        // The list above has no fileProvider key. A null or empty lookup falls back to the fixed
        // authority, and a non-empty value replaces it.
        String fileProvider = BuildConfigHelper.getStringOrNull("fileProvider");
        if (TextUtils.isEmpty(fileProvider)) {
            BaseConfig.fileProvider = "com.galvivo.short.v1.fileprovider";
        } else {
            BaseConfig.fileProvider = fileProvider;
        }
        BaseConfig.umengEnabled = BuildConfigHelper.getBoolean("umengSwitch");
        BaseConfig.baseUrlData = BuildConfigHelper.getStringOrNull("baseUrlData");
        BaseConfig.baseUrlRes = BuildConfigHelper.getStringOrNull("baseUrlRes");
        BaseConfig.baseUrlStatistic = BuildConfigHelper.getStringOrNull("baseUrlStatistic");
        BaseConfig.baseUrlOther = BuildConfigHelper.getStringOrNull("baseUrlOther");
        // The DEFAULT_DOMAIN fields get the same build-time URLs just stored in the baseUrl
        // fields.
        BaseConfig.DEFAULT_DOMAIN_DATA = BaseConfig.baseUrlData;
        BaseConfig.DEFAULT_DOMAIN_RES = BaseConfig.baseUrlRes;
        BaseConfig.DEFAULT_DOMAIN_STATISTIC = BaseConfig.baseUrlStatistic;
        BaseConfig.DEFAULT_DOMAIN_OTHER = BaseConfig.baseUrlOther;

        // NetConfig gets its own copies of the four base URLs, read again from the configuration.
        NetConfig.baseUrlData = BuildConfigHelper.getStringOrNull("baseUrlData");
        NetConfig.baseUrlRes = BuildConfigHelper.getStringOrNull("baseUrlRes");
        NetConfig.baseUrlStatistic = BuildConfigHelper.getStringOrNull("baseUrlStatistic");
        NetConfig.baseUrlOther = BuildConfigHelper.getStringOrNull("baseUrlOther");
        SuffixResourceManager.mDayModelSkinSuffix = "";
        // All static configuration is filled in and configReady is set before
        // super.attachBaseContext, so code reached from the base attach sees populated values.
        GlobalApp.configReady = true;
        super.attachBaseContext(base);

        // The plugin provider attaches after the base context, with this application as its
        // context.
        if (repluginProvider != null) {
            repluginProvider.attachBaseContext(this);
        }

        // 广告scheme链接处理
        AdvManager.getInstance().setAppScheme(BuildConfigHelper.getStringOrNull("schemeDomain") + "://" + BuildConfigHelper.getStringOrNull("schemeUrl"));
    }

    // region 以下为子线程的初始化操作
    private void initBackgroundTasks() {
        // Called only to obtain the GlobalConfig instance on this worker thread before the steps
        // below.
        GlobalConfig.getInstance();
        // These steps run strictly in order on one thread, so when initSubModules runs, the three
        // ad providers have already been resolved.
        ensureUserLogin();
        initAppFrontBack();
        initAdmob();
        initAdColony();
        initFacebook();
        initSubModules();
    }

    /**
     * Loads any saved user first. Only when no user is logged in does it register with the device
     * key and, after registration succeeds, log in with that same key.
     */
    private void ensureUserLogin() {
        UserProvider.getInstance().loadUser();
        if (UserProvider.getInstance().isLogin()) {
            return;
        }

        // The key is computed once and captured by the callback, so registration and login use the
        // identical value.
        String unicode = getUserUnicodeKey();
        UserProvider.getInstance().requestRegisterByUncode(unicode, new OnHttpListener<BaseResult<UserModel>>() {
            @Override
            public void onSuccess(BaseResult<UserModel> result) throws Throwable {
                // Login is requested only from the success callback; no other outcome of
                // registration is handled here.
                UserProvider.getInstance().requestLoginByUncode(unicode, false, null);
            }
        });
    }

    /**
     * Subclasses return false to send the raw unicode instead of its MD5 digest.
     */
    protected boolean shouldHashUserKey() {
        return true;
    }

    /**
     * With hashing on, the result is the MD5 of the unicode followed by GlobalApp's key suffix;
     * for example, unicode "u1" with suffix "s" hashes "u1s". Otherwise the unicode is returned as
     * it is.
     */
    public String getUserUnicodeKey() {
        if (shouldHashUserKey()) {
            return Md5Utils.md5(UserProvider.getInstance().getUnicodeOrCreate() + GlobalApp.getKeySuffix());
        }
        return UserProvider.getInstance().getUnicodeOrCreate();
    }

    /**
     * Public and called directly from onAppInit, so unlike the other networks it is loaded on the
     * caller's thread.
     */
    public void initMintegral() {
        // The provider is loaded by class name and then looked up by interface. A null lookup
        // skips the listener wiring.
        ComponentManager.getInstance().loadProvider("com.galvivo.adv.mintegral.MintegralProvider");
        mintegralProvider = ComponentManager.getInstance().getProvider(IMintegralProvider.class);
        if (mintegralProvider != null) {
            mintegralProvider.setThirdAdListener(
                    mMtThirdListener
            );
        }
    }

    private void initFacebook() {
        ComponentManager.getInstance().loadProvider("com.galvivo.adv.facebook.FacebookProvider");
        facebookProvider = ComponentManager.getInstance().getProvider(IFacebookProvider.class);

        if (facebookProvider != null) {
            facebookProvider.setThirdAdListener(mFbThirdListener);
        }
    }

    private void initAdColony() {
        ComponentManager.getInstance().loadProvider("com.galvivo.adv.adcolony.AdColonyProvider");
        adColonyProvider = ComponentManager.getInstance().getProvider(IAdColonyProvider.class);
        if (adColonyProvider != null) {
            adColonyProvider.setThirdAdListener(mAcThirdListener);
        }
    }

    private void initAdmob() {
        ComponentManager.getInstance().loadProvider("com.galvivo.adv.admob.AdmobProvider");
        admobProvider = ComponentManager.getInstance().getProvider(IAdmobProvider.class);
        if (admobProvider != null) {
            admobProvider.setThirdAdListener(mAdmobThirdListener);
        }
    }

    /**
     * Runs on the background init thread. It picks one dark or light color based on
     * DeviceCompatHelper, notifies the plugin, registers this application for ad scheme jumps, and
     * then starts front/back tracking.
     */
    private void initAppFrontBack() {
        // 颜色初始化，按设备选择深色或浅色
        ColorUtils.setColors(
                DeviceCompatHelper.useDarkColors() ?
                        new int[]{0xFF2A2C33} :
                        new int[]{0xFFEBEBEB}
        );
        if (repluginProvider != null) {
            repluginProvider.onAppInit();
        }

        // 广告scheme链接处理
        AdvSchemaCenter.setOnAdvSchemeJumpListener(this);
        // On each return to the foreground, splash screens are skipped, the subclass decides next,
        // and the dialog is limited to the two base activity types. Going to the background only
        // logs.
        AppFrontBackHelper.getInstance().register(this, new AppFrontBackHelper.OnAppStatusListener() {
            @Override
            public void onAppFront(Activity activity) {
                DLog.e("inout", "----------进入APP:" + activity.getClass().getName() + "----------");
                // Returning early here means shouldShowInoutAd is never asked about splash
                // activities.
                if (activity instanceof BaseSplashActivity) {
                    return;
                }
                if (shouldShowInoutAd(activity)) {
                    if (activity instanceof BaseActivity || activity instanceof BaseFragmentActivity) {
                        AdvInoutDialog.show(activity);
                    }
                }
            }

            @Override
            public void onAppBack(Activity activity) {
                DLog.e("inout", "----------退出APP----------");
            }
        });
    }

    /**
     * Runs the plugin's per-process init on the lazy thread, before activity callbacks are
     * registered.
     */
    private void notifyRepluginReady() {
        if (repluginProvider != null) {
            repluginProvider.onProcessInit();
        }
    }

    // endregion 以下为子线程的初始化操作

    private void initLazyModules(String processName) {
        // Analytics, push, plugin init and activity callbacks are all set up before init is marked
        // no longer pending. Subclass post-suffix modules run only after the flag is cleared.
        initUmeng();
        initJPush();
        notifyRepluginReady();
        registerLifecycleCallbacks();

        GlobalApp.setInitPending(false);

        initPostSuffixModules(processName);
    }

    private void setWebViewDataSuffix(String processName) {
        // setDataDirectorySuffix exists from API 28; older devices skip it. It throws if a WebView
        // was already used in this process, and the exception is printed while startup continues.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            try {
                WebView.setDataDirectorySuffix(processName);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }

    /**
     * Default null; subclasses override it to supply the convertor that attachBaseContext hands to
     * AdStatisticHandler.
     */
    protected AdStatisticHandler.IReadableConvertor createReadableConvertor() {
        return null;
    }

    private void registerLifecycleCallbacks() {
        // Registered from the lazy thread, so activity lifecycle events that happen before this
        // call are not delivered to these callbacks.
        registerActivityLifecycleCallbacks(new CommonActivityCallbacks());
    }

    private void initUmeng() {
        // Skipped entirely unless umengSwitch is true in the build configuration.
        if (!BuildConfigHelper.getBoolean("umengSwitch")) {
            return;
        }
        // Requires API 20 or higher; below that, Umeng is not configured even when the switch is
        // on.
        if (Build.VERSION.SDK_INT > 19) {
            DLog.d("UMENG channelName=" + BuildConfigHelper.getStringOrNull("channelName"));
            UMConfigure.setLogEnabled(true);
            // Umeng's own uncaught-exception capture is turned off.
            MobclickAgent.setCatchUncaughtExceptions(false);
            String umengAppKey = BuildConfigHelper.getStringOrNull("umengAppKey");
            String channelName = BuildConfigHelper.getStringOrNull("channelName");
            String umengAppSecret = BuildConfigHelper.getStringOrNull("umengAppSecret");
            // A non-empty secret is passed through; otherwise init receives null in its place.
            if (!TextUtils.isEmpty(BuildConfigHelper.getStringOrNull("umengAppSecret"))) {
                UMConfigure.init(this, umengAppKey, channelName, UMConfigure.DEVICE_TYPE_PHONE, umengAppSecret);
            } else {
                UMConfigure.init(this, umengAppKey, channelName, UMConfigure.DEVICE_TYPE_PHONE, null);
            }
        }
    }

    private void initJPush() {
        // The push provider is loaded by class name only on API 20 and above, and no reference to
        // it is kept here.
        if (Build.VERSION.SDK_INT > 19) {
            ComponentManager.getInstance().loadProvider("com.galvivo.push.JPushProvider");
        }
    }

    @Override
    public void onAdvSchemeJump(AdvItemModel advItemModel) {
        onAdvClick(null, advItemModel);
    }

    @Override
    public String getChannelName() {
        // Read from the build configuration on each call; the embedded list gives shortvideo.
        return BuildConfigHelper.getStringOrNull("channelName");
    }
}
