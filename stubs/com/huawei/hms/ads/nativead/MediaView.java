// Stand-in for Huawei HMS Ads (com.huawei.hms.ads.nativead.MediaView): the view that plays a
// native ad's media. A plain FrameLayout that keeps the content it is given and plays nothing.
package com.huawei.hms.ads.nativead;

import android.content.Context;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {
    private MediaContent mediaContent;

    public MediaView(Context context) {
        super(context);
    }

    public void setMediaContent(MediaContent mediaContent) {
        this.mediaContent = mediaContent;
    }
}
