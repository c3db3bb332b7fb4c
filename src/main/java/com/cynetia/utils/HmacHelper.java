/*
 * Computes an HMAC-style keyed hash over a 64-byte block and returns it as lowercase hex. The key
 * is XORed into an inner pad and an outer pad, and the message is hashed after the inner pad. The
 * outer pad and part of that digest are then hashed again, and toHex formats the result.
 */
package com.cynetia.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

public class HmacHelper {

    public static String hmac(String message, String secret) {
        byte[] bytes = null;
        int i;
        // 64 bytes is the pad block size. The secret must encode to at most 64 bytes, because a
        // longer one makes Arrays.fill throw IllegalArgumentException.
        byte[] secret_ipad = new byte[64];
        byte[] secret_opad = new byte[64];
        byte[] message_ipad = null;
        byte[] message_hash = null;
        try {
            byte[] secret_bytes = secret.getBytes("");
            bytes = secret_bytes;
            message_ipad = message.getBytes("");
        } catch (java.io.UnsupportedEncodingException e) {
            byte[] secret_bytes = secret.getBytes();
            bytes = secret_bytes;
            message_ipad = message.getBytes();
        }

        // Positions past the key get the bare pad byte, as if the key were zero-padded. A 3-byte
        // key gives bytes 0–2 as key XOR pad and bytes 3–63 as 0x36 or 0x5C.
        Arrays.fill(secret_ipad, bytes.length, 64, (byte) 0x36);
        Arrays.fill(secret_opad, bytes.length, 64, (byte) 0x5C);

        for (i = 0; i < bytes.length; i++) {
            secret_ipad[i] = (byte) (bytes[i] ^ (byte) 0x36);
            secret_opad[i] = (byte) (bytes[i] ^ (byte) 0x5C);
        }


        MessageDigest md = null;
        try {
            md = MessageDigest.getInstance("");
        } catch (NoSuchAlgorithmException e) {
            // Returns null when the digest algorithm is unavailable.
            return null;
        }

        md.update(secret_ipad);
        md.update(message_ipad);
        message_hash = md.digest();
        md.reset();

        md.update(secret_opad);
        // Only the first 16 bytes of the inner digest go into the outer hash.
        md.update(message_hash, 0, 16);
        String result = HmacHelper.toHex(md.digest());
        return result;
    }

    /**
     * Writes two lowercase digits per byte. Masking with 0xFF turns byte -1 into 255, giving "ff",
     * and 0x0A gets a leading zero, giving "0a". A null input returns null.
     */
    public static String toHex(byte[] data) {
        if (data == null)
            return null;

        StringBuffer result = new StringBuffer(data.length * 2);

        for (int i = 0; i < data.length; ++i) {
            int l = data[i] & 0xFF;

            if (l < 0x10) {
                result.append("0");
            }
            result.append(Integer.toString(l, 16));
        }

        return result.toString();
    }
}
