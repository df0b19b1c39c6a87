// Stand-in for the qapp ad SDK (com.qapp.appunion.sdk.newapi.m.a_2): the reward video ad. q(...) loads
// (an empty code fails), t(...) shows: on the main thread it reports show, start, finished, close in
// that order. Test hook: closeNextBeforeFinish makes the next shown video close without finishing.
package com.qapp.appunion.sdk.newapi.m;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class a_2 {
    /** Test hook: when true, the next shown video closes before finishing; reset by that show. */
    public static boolean closeNextBeforeFinish = false;

    private final String code;

    public a_2(Context context, String code) {
        this.code = code;
    }

    public void q(final i listener) {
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

    public void t(final j listener) {
        final boolean finish = !closeNextBeforeFinish;
        closeNextBeforeFinish = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.e();
                listener.d();
                if (finish) {
                    listener.c();
                }
                listener.b();
            }
        });
    }

    /** a load failed, b loaded. */
    public interface i {
        void a(String error);

        void b();
    }

    /** b closed, c finished, d started, e shown; a is never sent here. */
    public interface j {
        void a();

        void b();

        void c();

        void d();

        void e();

        void onAdClicked();
    }
}
