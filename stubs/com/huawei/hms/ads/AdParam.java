// Stand-in for Huawei HMS Ads (com.huawei.hms.ads.AdParam): the request options passed to a load.
// The callers build it empty, so it carries nothing.
package com.huawei.hms.ads;

public class AdParam {

    private AdParam() {
    }

    public static class Builder {

        public AdParam build() {
            return new AdParam();
        }
    }
}
