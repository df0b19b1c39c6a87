package com.brilavan.ad.nat;

import android.view.ViewGroup;

/**
 * What a rendered native ad hands to its SDK bridge: the view group that holds the whole ad.
 */
public class NativeViewHolder {
    private final ViewGroup container;

    public NativeViewHolder(ViewGroup container) {
        this.container = container;
    }

    public ViewGroup getContainer() {
        return container;
    }
}
