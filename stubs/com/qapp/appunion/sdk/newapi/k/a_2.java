// Stand-in for the qapp ad SDK (com.qapp.appunion.sdk.newapi.k.a_2): the interstitial ad. x(...) loads
// (an empty code fails), y(...) shows: on the main thread it reports the show, then the close.
package com.qapp.appunion.sdk.newapi.k;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class a_2 {
    private final String code;

    public a_2(Context context, String code) {
        this.code = code;
    }

    public void x(final d_2 listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(code)) {
                    listener.a("ad code is empty");
                } else {
                    listener.b();
                }
            }
        });
    }

    public void y(Activity activity, final e_2 listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.c();
                listener.b();
            }
        });
    }

    /** a load failed, b loaded. */
    public interface d_2 {
        void a(String error);

        void b();
    }

    /** b closed, c shown. */
    public interface e_2 {
        void onAdClicked();

        void b();

        void c();
    }
}
