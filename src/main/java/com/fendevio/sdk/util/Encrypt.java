/*
 * encode and decode are inverses over UTF-8 text, and both pass null through unchanged.
 */
package com.fendevio.sdk.util;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * 协议编码：UTF-8 文本的 Base64。客户端 (GetDataImpl) 与服务器两端共用，不依赖 Android。
 */
public class Encrypt {
    public static String encode(String text) {
        return text == null ? null : Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    /** 不是合法 Base64 时返回 null */
    public static String decode(String text) {
        if (text == null) {
            return null;
        }
        try {
            // trim drops surrounding whitespace, and the MIME decoder ignores line breaks and
            // other characters outside the Base64 alphabet. Input that is still malformed throws
            // IllegalArgumentException, which is turned into null.
            return new String(Base64.getMimeDecoder().decode(text.trim()), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
