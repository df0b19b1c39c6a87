// Stand-in for the qapp ad SDK (com.qapp.appunion.sdk.newapi.e_2): the native (msg) ad loader and its
// listener types. A load answers on the main thread with plain items made from the ad code; an empty
// code fails.
package com.qapp.appunion.sdk.newapi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class e_2 {
    /**
     * Base of the icon and image URLs the stand-in's items carry ("icon.png", "image.png"): the
     * placeholder art in stubs/, as a file: URL.
     */
    static final String imageBase = new File("stubs/com/brilavan/standin/").getAbsoluteFile().toURI().toString();

    private final Context context;
    private final String code;

    public e_2(Context context, String code) {
        this.context = context;
        this.code = code;
    }

    /**
     * Loads count items. A code containing "video" gives video items (with a media view), any
     * other code image items.
     */
    public void m(final int count, final k listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(code)) {
                    listener.a("ad code is empty");
                    return;
                }
                boolean video = code.toLowerCase().contains("video");
                List<f_2> items = new ArrayList<>();
                for (int n = 0; n < count; n++) {
                    items.add(new f_2(video ? "video" : "image", 0, code, video ? new View(context) : null));
                }
                listener.b(items);
            }
        });
    }

    /** Load result. */
    public interface k {
        void a(String error);

        void b(List<f_2> items);
    }

    /** Video events of an item: b load failed, c finished, d play error, e started, f loaded; a is never sent here. */
    public interface m {
        void a();

        void b(String error);

        void c();

        void d(String error);

        void e();

        void f();
    }

    /** Download events of an item: a start, b finish, c installed, d failed, e progress. */
    public interface h {
        void a(String url);

        void b(String url);

        void c(String url, String extra);

        void d(String error, String extra);

        void e(int progress, String extra);
    }

    /** Show and click of a registered item. */
    public interface i {
        void a();

        void onClick();
    }
}
