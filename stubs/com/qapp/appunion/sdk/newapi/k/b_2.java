// Stand-in for the qapp ad SDK (com.qapp.appunion.sdk.newapi.k.b_2): the interstitial video ad. r(...)
// loads (an empty code fails), x(...) shows: on the main thread it reports the show, then the close.
package com.qapp.appunion.sdk.newapi.k;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class b_2 {
    private final String code;

    public b_2(Context context, String code) {
        this.code = code;
    }

    public void r(final h listener) {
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

    public void x(final i listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.c();
                listener.b();
            }
        });
    }

    /** a load failed, b loaded. */
    public interface h {
        void a(String error);

        void b();
    }

    /** a error, b closed, c shown. */
    public interface i {
        void onAdClicked();

        void b();

        void c();

        void a();
    }
}
