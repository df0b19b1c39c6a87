package com.brilavan.core.common.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class CodecUtil {

    /**
     * URL-encodes text as UTF-8 (application/x-www-form-urlencoded: a space becomes "+"), so it can
     * stand as a URL query value or a form value in a POST body. Null text gives "".
     */
    public static String encode(String text) {
        if (text == null) {
            return "";
        }
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            LogUtil.errorWithException("CodecUtil", "encode failed", e);
            return "";
        }
    }
}
