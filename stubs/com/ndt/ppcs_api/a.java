// Stand-in for the device vendor's device-id string decoder (com.ndt.ppcs_api.a, called as a.b(key, in, out, max)
// on a scanned QR code's device id, and a.a(key, in, out, max) to encode one for a share code). The vendor's cipher is not known, so this decodes only plain device ids (text
// like TOSEE-123456-ABCDE), which it copies unchanged; anything else it cannot decode. key is not used.
package com.ndt.ppcs_api;

import java.nio.charset.StandardCharsets;
import java.util.regex.Pattern;

public class a {
    private static final Pattern PLAIN_DEVICE_ID = Pattern.compile("[A-Z]{1,8}-[0-9]{6}-[A-Z]{5}");

    /**
     * Writes the decoded id into dest, padded with NUL up to maxLen, and returns its length; returns -1 and leaves
     * dest as it was when src is not a device id or does not fit.
     */
    public static int b(byte[] key, byte[] src, byte[] dest, int maxLen) {
        String text = new String(src, StandardCharsets.US_ASCII);
        int room = Math.min(maxLen, dest.length);
        if (!PLAIN_DEVICE_ID.matcher(text).matches() || src.length > room) {
            return -1;
        }
        System.arraycopy(src, 0, dest, 0, src.length);
        for (int i = src.length; i < room; i++) {
            dest[i] = 0;
        }
        return src.length;
    }

    /** Encodes a device id for a QR code: the counterpart of b, so a plain device id is written unchanged. */
    public static int a(byte[] key, byte[] src, byte[] dest, int maxLen) {
        return b(key, src, dest, maxLen);
    }
}
