// Stand-in for Huawei HMS game services (the update client of com.huawei.hms.jos.JosApps): there is never an
// update; the check answers on the main thread with an Intent that holds no update info.
package com.huawei.hms.jos;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack;

public class AppUpdateClient {
    public void checkAppUpdate(Context context, CheckUpdateCallBack callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onUpdateInfo(new Intent()));
    }

    public void showUpdateDialog(Context context, ApkUpgradeInfo info, boolean isForce) {
    }
}
