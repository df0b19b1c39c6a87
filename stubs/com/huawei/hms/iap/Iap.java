// Stand-in for Huawei HMS in-app purchases (com.huawei.hms.iap.Iap): hands out the stand-in store client.
package com.huawei.hms.iap;

import android.app.Activity;

public class Iap {
    public static IapClient getIapClient(Activity activity) {
        return new IapClient();
    }
}
