/*
 * The pass-message cipher of the IM protocol: UTF-8 bytes XOR the key's bytes (the key cycled),
 * then Base64 without line breaks; decode reverses it. An empty key leaves the bytes as they are.
 */
package com.hpplay.sdk.sink.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

public class XorCipher {

    public static String encode(String data, String key) {
        return Base64.encodeToString(xor(data.getBytes(StandardCharsets.UTF_8), key), Base64.NO_WRAP);
    }

    public static String decode(String data, String key) {
        return new String(xor(Base64.decode(data, Base64.NO_WRAP), key), StandardCharsets.UTF_8);
    }

    private static byte[] xor(byte[] bytes, String key) {
        byte[] k = key == null ? new byte[0] : key.getBytes(StandardCharsets.UTF_8);
        if (k.length == 0) {
            return bytes;
        }
        byte[] out = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            out[i] = (byte) (bytes[i] ^ k[i % k.length]);
        }
        return out;
    }
}
