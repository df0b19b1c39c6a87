// Stand-in for Huawei HMS Ads (com.huawei.hms.ads.nativead.NativeAdConfiguration): native load
// options. It only keeps the video options; the stand-in loader does not read them.
package com.huawei.hms.ads.nativead;

import com.huawei.hms.ads.VideoConfiguration;

public class NativeAdConfiguration {
    private final VideoConfiguration videoConfiguration;

    private NativeAdConfiguration(VideoConfiguration videoConfiguration) {
        this.videoConfiguration = videoConfiguration;
    }

    public static class Builder {
        private VideoConfiguration videoConfiguration;

        public Builder setVideoConfiguration(VideoConfiguration videoConfiguration) {
            this.videoConfiguration = videoConfiguration;
            return this;
        }

        public NativeAdConfiguration build() {
            return new NativeAdConfiguration(videoConfiguration);
        }
    }
}
