// Stand-in for Huawei HMS Ads (com.huawei.hms.ads.nativead.MediaContent): the media of a native
// ad, handed to a MediaView. The stand-in ads have no video, so it holds nothing.
package com.huawei.hms.ads.nativead;

public class MediaContent {

    MediaContent() {
    }
}
