package com.brilavan.unitybridge;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.api.base.FullApi;
import app.api.base.GameActivity;

import com.brilavan.ad.common.AdSdk;
import com.brilavan.ad.common.NativeAdContainer;
import com.brilavan.ad.common.SplashAdManager;
import com.brilavan.core.kinetic.api.CoreManager;
import com.brilavan.pay.huawei.agents.HuaweiAgent;
import com.brilavan.pay.manager.PayManager;

/**
 * The SDK's host activity: sets up the core, the ad container and ad SDK (fetching the splash config
 * for a later start and opening the splash ad), and the pay manager with the Huawei agent. The game
 * engine is not part of this shell, so the game's place is a plain view.
 */
public class UniWbActivity extends Activity implements FullApi, GameActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CoreManager.getInstance().init(this);
        FrameLayout content = new FrameLayout(this);
        NativeAdContainer container = new NativeAdContainer(this);
        content.addView(container, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(content);
        AdSdk.getInstance().init(this, container);
        SplashAdManager.getSplashManager().fetchConfig(this);
        SplashAdManager.getSplashManager().openSplashAd();
        PayManager.getInstance().init(this, new HuaweiAgent());
    }

    @Override
    protected void onResume() {
        super.onResume();
        PayManager.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        PayManager.getInstance().onPause(this);
    }

    @Override
    protected void onDestroy() {
        PayManager.getInstance().onDestroy(this);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        PayManager.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }
}
