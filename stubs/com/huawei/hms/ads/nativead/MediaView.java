// Stand-in for Huawei HMS Ads (com.huawei.hms.ads.nativead.MediaView): the view that plays a
// native ad's media. A FrameLayout that keeps the content it is given and plays nothing: it shows
// a plain purple placeholder, 320x180 dp (16:9) where its size is left open, the size it is given
// otherwise.
package com.huawei.hms.ads.nativead;

import android.content.Context;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {
    private MediaContent mediaContent;

    public MediaView(Context context) {
        super(context);
        setBackgroundColor(0xFF8E24AA);
    }

    public void setMediaContent(MediaContent mediaContent) {
        this.mediaContent = mediaContent;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        int width = resolveSize(Math.round(320 * density), widthMeasureSpec);
        int height = resolveSize(width * 9 / 16, heightMeasureSpec);
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }
}
