package com.solbetor.finder.utils;

import com.solbetor.finder.objects.MD5Digest;

import java.nio.charset.StandardCharsets;

/** Hashes of passwords and pins sent to the games and loyalty services. */
public final class GBSecurityUtils {

    /** The app's hash key; like SecurityUtils' keys, it is not part of the recovered sources. */
    public static String getHashKey() {
        return "";
    }

    /** The MD5 digest of the text's UTF-8 bytes, in hexadecimal. */
    public static String hash(String text, boolean truncated) {
        byte[] input = text.getBytes(StandardCharsets.UTF_8);
        MD5Digest digest = new MD5Digest();
        digest.update(input, 0, input.length);
        byte[] mac = new byte[digest.getDigestLength()];
        digest.copyDigest(mac, 0, truncated);
        return SecurityUtils.toHexString(mac);
    }
}
