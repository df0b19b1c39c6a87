// Stand-in for the qapp ad SDK (com.qapp.appunion.sdk.newapi.f_2): one native ad item. Its texts are
// made from the ad code, its image and icon URLs name the placeholder art (see e_2); registering it
// with a container and click views reports the show (and, for a video item, video loaded and
// started) on the main thread, and each click view's click.
package com.qapp.appunion.sdk.newapi;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class f_2 {
    private final String type;
    private final int openMode;
    private final String code;
    private final View mediaView;
    private final List<String> images = new ArrayList<>();
    private e_2.m videoListener;
    private e_2.h downloadListener;
    private boolean active = true;

    /**
     * type is what f0() returns ("image", "video", "icon", "miniVideo"), openMode what i0() returns
     * (1 = opens the icon dialog on click), mediaView what e0() returns (null for no video).
     */
    public f_2(String type, int openMode, String code, View mediaView) {
        this.type = type;
        this.openMode = openMode;
        this.code = code;
        this.mediaView = mediaView;
        images.add(e_2.imageBase + "image.png");
    }

    public String f0() {
        return type;
    }

    public int i0() {
        return openMode;
    }

    /** Title. */
    public String b0() {
        return "Ad " + code;
    }

    /** Description. */
    public String d0() {
        return "Stand-in ad for " + code;
    }

    /** Icon URL. */
    public String g0() {
        return e_2.imageBase + "icon.png";
    }

    /** Button text. */
    public String a0() {
        return "Open";
    }

    /** Ad source name. */
    public String Y() {
        return "qapp";
    }

    /** Media view, or null when the item is no video. */
    public View e0() {
        return mediaView;
    }

    /** Image URLs. */
    public List<String> c0() {
        return images;
    }

    public void C0(e_2.m listener) {
        videoListener = listener;
    }

    public void A0(e_2.h listener) {
        downloadListener = listener;
    }

    /** Marks the item active or not (the code sets false when its ad closes). */
    public void M(boolean active) {
        this.active = active;
    }

    /** Registers the item's views: clicks on the click views report onClick; the show follows. */
    public void z0(ViewGroup container, List<View> clickViews, final e_2.i listener) {
        if (clickViews != null) {
            for (View v : clickViews) {
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        listener.onClick();
                    }
                });
            }
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.a();
                if (mediaView != null && videoListener != null) {
                    videoListener.f();
                    videoListener.e();
                }
            }
        });
    }
}
