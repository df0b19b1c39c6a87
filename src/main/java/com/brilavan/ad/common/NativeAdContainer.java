package com.brilavan.ad.common;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.brilavan.core.common.utils.LogUtil;

import java.util.WeakHashMap;

/**
 * The layer over the game's content that ad views are added to.
 */
public class NativeAdContainer extends FrameLayout {
    private final Activity activity;
    /**
     * The type each view was added with, so views of one type can be found again.
     */
    private final WeakHashMap<View, String> viewTypes = new WeakHashMap<>();

    public NativeAdContainer(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }

    /**
     * Adds the view on top of what the container holds. A view without layout params fills the
     * container; one with its own keeps them.
     */
    public void addADView(View view, String type) {
        if (view == null) {
            return;
        }
        LogUtil.d("ad-container", "addADView type: " + type);
        viewTypes.put(view, type);
        if (view.getLayoutParams() != null) {
            addView(view);
        } else {
            addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * Sets the visibility of the views this container holds whose type contains typePart,
     * ignoring case.
     */
    void setADViewsVisibility(String typePart, int visibility) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            String type = viewTypes.get(child);
            if (type != null && type.toLowerCase().contains(typePart.toLowerCase())) {
                child.setVisibility(visibility);
            }
        }
    }
}
