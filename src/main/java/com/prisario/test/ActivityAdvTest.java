/*
 * Builds an ad diagnostics screen that collects configuration into one text block and shows it in
 * adv_test_info. onCreate appends ad SDK versions from manifest metadata, app wall settings from
 * two properties files, AdManager's init parameters when AdManager has a context, the run
 * parameters recorded in AdTestState for enter, jump and exit ads, the ad unit ids from
 * RequestBuilder, and Firebase resource values when the Firebase init provider is declared. A
 * ViewFlipper holds the pages, and onBackPressed steps back from page 1 to page 0 before it lets
 * the activity close.
 */
package com.prisario.test;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.ViewFlipper;

import audio.dj.mixer.music.mixer.R;

import com.prisario.adv.request.AdmobIdGroup;
import com.prisario.adv.request.RequestBuilder;
import com.prisario.appwall.BaseGiftActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import adtest.AdTestState;
import adtest.ClickAction;
import adtest.ClickDispatcher;
import ads.AdInitParams;
import app.ads.AdManager;
import enterad.EnterAdParams;
import exitad.ExitAdParams;
import jumpad.JumpAdParams;
import listener.ClickHandler;
import loader.ConfigLoader;
import online.OnlineStrategy;
import preload.PreloadConfig;
import app.headset.util.ActivityTracker;
import app.headset.util.StatusBarUtils;
import utils.ListUtils;
import gift.GiftManager;
import wall.WallConfig;

public class ActivityAdvTest extends BaseGiftActivity {

    /**
     * Page 0 is the default page, and onBackPressed returns to it from page 1.
     */
    public ViewFlipper adFlipper;
    public TextView resultText;

    @Override
    public final void onBackPressed() {
        if (adFlipper.getDisplayedChild() == 1) {
            adFlipper.setDisplayedChild(0);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setStatusBarStyle(getWindow(), false, true, true);
        setContentView(R.layout.activity_adv_test);

        findViewById(R.id.adv_test_back).setOnClickListener(new ClickAction(this, 0));
        findViewById(R.id.adv_test_more).setOnClickListener(new ClickDispatcher(this, 0));
        adFlipper = (ViewFlipper) findViewById(R.id.adv_test_flipper);
        findViewById(R.id.adv_test_btn).setOnClickListener(new ClickHandler(this, 4));
        TextView textView = (TextView) findViewById(R.id.adv_test_info);

        AdTestState adTest = AdTestState.getInstance();
        StringBuilder builder = new StringBuilder();
        builder.append("广告版本");

        // Reads everything through the application context that ActivityTracker holds, not through
        // this activity.
        Application context = ActivityTracker.getInstance().application;
        builder.append("\n  " + context.getString(R.string.ad_version));
        // If the metadata bundle is null or the package lookup fails, the exception is swallowed
        // and only the ad version string stays on that line.
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 128);
            ApplicationInfo applicationInfo = packageInfo.applicationInfo;
            Bundle metaData = applicationInfo.metaData;

            String fbVersion = metaData.getString("com.prisario.ads.fb.version");
            // Each SDK version is appended only when its metadata key is present.
            if (fbVersion != null) builder.append(" & fb:" + fbVersion);
            String pangleVersion = metaData.getString("com.prisario.ads.pangle.version");
            if (pangleVersion != null)
                builder.append(" & pangle:" + pangleVersion);
        } catch (Exception e) {
        }

        builder.append("\n\nAppWall初始化参数");
        builder.append("\n  enable:" + GiftManager.getInstance().settings.enabled);

        // Two wall configs are loaded, but only the file name is printed for the game config.
        WallConfig config = ConfigLoader.loadConfig(context, "pop.properties");
        WallConfig config2 = ConfigLoader.loadConfig(context, "pop_game.properties");
        builder.append("\n  app config file:" + config.configFile);
        builder.append("\n  app config campaign source:" + config.campaignSource);
        builder.append("\n  app config campaign:" + config.campaign);
        builder.append("\n  game config file:" + config2.configFile);
        builder.append("\n\n");

        // A null context on AdManager means ad init has not run in this process, so the text asks
        // the user to exit and retry instead of listing parameters.
        boolean initialized = AdManager.getInstance().context != null;
        if (!initialized) {
            builder.append("应用重启，请退出重试!");
        } else {
            AdInitParams params = AdManager.getInstance().getInitParams();
            builder.append("广告初始化参数");
            ArrayList switches = params.getSwitchInfo();

            for (int index = 0; index < switches.size(); ++index) {
                String str = (String) switches.get(index);
                // The "type_fs_" prefix is tested first because those names also start with
                // "type_". In the other branch a name such as "type_fs_2" would not contain
                // "type_2" and would stay raw. With this order it gets the first-launch label for
                // all interstitial ads.
                if (str.startsWith("type_fs_")) {
                    str = str.replace("type_fs_4", "所有原生广告(首次启动)")
                            .replace("type_fs_1", "所有Banner广告(首次启动)")
                            .replace("type_fs_2", "所有插页广告(首次启动)")
                            .replace("type_fs_5", "所有视频激励广告(首次启动)")
                            .replace("type_fs_6", "所有开屏广告(首次启动)")
                            .replace("type_fs_8", "所有列表原生广告(首次启动)");
                } else if (str.startsWith("type_")) {
                    str = str.replace("type_4", "所有原生广告")
                            .replace("type_1", "所有Banner广告")
                            .replace("type_2", "所有插页广告")
                            .replace("type_5", "所有视频激励广告")
                            .replace("type_6", "所有开屏广告")
                            .replace("type_8", "所有列表原生广告");
                }
                builder.append("\n  开关:" + str);
            }

            PreloadConfig groupConfig = params.preloadConfig;
            // The preload lines are a fixed "count:2" followed by one line per group name in
            // preloadConfig.
            ArrayList arrayList = new ArrayList();
            arrayList.add("count:" + (Integer) 2);
            Iterator iterator = groupConfig.groupNames.iterator();
            while (true) {
                while (iterator.hasNext()) {
                    String groupName = (String) iterator.next();
                    arrayList.add("groupName:" + groupName);
                }

                for (int index = 0; index < arrayList.size(); ++index) {
                    String str = (String) arrayList.get(index);
                    builder.append("\n  预加载:" + str);
                }

                ArrayList gList = ListUtils.newArrayList(
                        "appOpenAdTime:" + ((float) params.appOpenConfig.adTimeMillis / 1000.0F) + "s");
                for (int i = 0; i < gList.size(); ++i) {
                    String is = (String) gList.get(i);
                    builder.append("\n  开屏:" + is);
                }

                ArrayList upgradeList = ListUtils.newArrayList("betaUpgradeValid:false");
                for (int index = 0; index < upgradeList.size(); ++index) {
                    String str = (String) upgradeList.get(index);
                    builder.append("\n  线上开启:" + str);
                }

                androidx.viewpager2.widget.d_2 feedback = params.feedbackHolder;
                ArrayList gList2 = new ArrayList();
                StringBuilder output = new StringBuilder();
                output.append("feedback:");
                Class className = (Class) feedback.c;
                output.append(className != null ? className.getName() : "null");
                gList2.add(output.toString());
                for (int index = 0; index < gList2.size(); ++index) {
                    String str = (String) gList2.get(index);
                    builder.append("\n  反馈:" + str);
                }

                ArrayList result = params.getOtherInfo();
                for (int index = 0; index < result.size(); ++index) {
                    String str = (String) result.get(index);
                    builder.append("\n  其他:" + str);
                }
                builder.append("\n\n");
                break;
            }
        }

        builder.append("进入广告运行参数");
        // Each of the enter, jump and exit records stays null until that ad call has happened, and
        // then "尚未调用" ("not yet called") is printed. String.concat throws a NullPointerException
        // on a null groupName, unlike the + operator.
        EnterAdParams enterAd = adTest.enterAd;
        if (enterAd != null) {
            ArrayList arrayList = new ArrayList();
            arrayList.add("groupName:".concat(enterAd.groupName));
            arrayList.add("finishActivityWhenAdOpened:true");

            arrayList.add("enterAdExecuted:" + enterAd.executed);
            for (int index = 0; index < arrayList.size(); ++index) {
                String strIs = (String) arrayList.get(index);
                builder.append("\n  ").append(strIs);
            }
        } else {
            builder.append("\n  尚未调用");
        }

        builder.append("\n\n应用内跳转广告运行参数");
        JumpAdParams jumpAd = adTest.jumpAd;
        if (jumpAd != null) {
            ArrayList arrayList = new ArrayList();
            arrayList.add("groupName:".concat(jumpAd.groupName));
            arrayList.add("finishActivityWhenAdOpened:false");
            arrayList.add("showGiftAdWhenFailed:true");
            arrayList.add("showInterstitialAd:" + jumpAd.showInterstitialAd);
            String classify = jumpAd.intervalClassify;

            arrayList.add("intervalClassify:" + classify);
            arrayList.add("intervalType:" + jumpAd.intervalType);
            arrayList.add("defaultIntervalCount:" + jumpAd.defaultIntervalCount);
            arrayList.add("firstIntervalCount:" + jumpAd.firstIntervalCount);
            arrayList.add("firstIntervalCountIfEnterAdShown:" + jumpAd.firstIntervalCountIfEnterAdShown);
            arrayList.add("incrementIntervalCount:" + jumpAd.incrementIntervalCount);

            // A strategy of -1 prints "use local config", 0 prints "use online disable", and any
            // other value prints "use online enable".
            int strategy = OnlineStrategy.getStrategy(classify);
            arrayList.add("firstOnlineStrategy:" + (strategy != -1
                    ? (strategy == 0
                    ? "使用线上禁止"
                    : "使用线上开启")
                    : "使用本地配置"));

            for (int index = 0; index < arrayList.size(); ++index) {
                String strIs = (String) arrayList.get(index);
                builder.append("\n  ").append(strIs);
            }
        } else {
            builder.append("\n  尚未调用");
        }

        builder.append("\n\n退出广告运行参数");
        ExitAdParams config5 = adTest.exitAd;
        if (config5 != null) {
            ArrayList arrayList = new ArrayList();

            arrayList.add("groupName:".concat(config5.groupName));
            arrayList.add("showRateDialog:true");
            arrayList.add("showRateGift:true");
            arrayList.add("showExitDialog:true");
            arrayList.add("blackTheme:false");
            for (int index = 0; index < arrayList.size(); ++index) {
                String strIs = (String) arrayList.get(index);
                builder.append("\n  ").append(strIs);
            }
        } else {
            builder.append("\n  尚未调用");
        }

        builder.append("\n\n广告Id");
        builder.append("\n appId: ")
                .append(context.getString(R.string.admob_app_id));
        // Prints one line per id group as key and ad unit id, following the iteration order of the
        // returned map.
        Map adIdMap = RequestBuilder.getIdGroups();
        Iterator it = adIdMap.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            builder.append("\n  ")
                    .append((String) entry.getKey())
                    .append(":")
                    .append(((AdmobIdGroup) entry.getValue()).getId());
        }

        builder.append("\n\nFirebase");
        boolean hasFirebase = false;

        // Firebase counts as present only if FirebaseInitProvider appears among the package's
        // declared content providers. Any exception during the lookup leaves hasFirebase false.
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), PackageManager.GET_PROVIDERS);

            if (packageInfo != null && packageInfo.providers != null) {
                String providerClass = "com.google.firebase.provider.FirebaseInitProvider";
                int providerCount = packageInfo.providers.length;
                for (int index = 0; index < providerCount; ++index) {
                    if (providerClass.equals(packageInfo.providers[index].name)) {
                        hasFirebase = true;
                        break;
                    }
                }
            }
        } catch (Exception e) {
        }

        // The four project values are read as string resources by name through
        // AdTestState.getResourceString. Without the provider, " 无" ("none") is printed.
        if (hasFirebase) {
            builder.append("\n project_number: ");
            builder.append(AdTestState.getResourceString(context, "gcm_defaultSenderId"));
            builder.append("\n project_id: ");
            builder.append(AdTestState.getResourceString(context, "project_id"));
            builder.append("\n storage_bucket: ");
            builder.append(AdTestState.getResourceString(context, "google_storage_bucket"));
            builder.append("\n mobilesdk_app_id: ");
            builder.append(AdTestState.getResourceString(context, "google_app_id"));
        } else {
            builder.append("\n").append(" 无");
        }

        builder.append("\n\n");
        // The whole report is set in a single call once every section has been appended.
        textView.setText(builder.toString());

        resultText = (TextView) findViewById(R.id.adv_test_result);
    }
}
