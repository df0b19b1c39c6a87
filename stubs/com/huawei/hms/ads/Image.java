// Stand-in for Huawei HMS Ads (com.huawei.hms.ads.Image): an ad image known by its URI. The
// stand-in ads use file: URIs of the placeholder art in stubs/, so no network is needed.
package com.huawei.hms.ads;

import android.net.Uri;

public class Image {
    private final Uri uri;

    public Image(Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }
}
