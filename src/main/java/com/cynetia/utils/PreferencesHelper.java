/*
 * Wraps private SharedPreferences files opened through the application context: string reads and
 * writes, key removal, clearing a file, and a salted PBKDF2 digest for the login password. Each
 * call opens the named file again and writes with commit, so a write has finished when the call
 * returns. passwordDigest saves a random salt in "local_shared_file" on first use, so later
 * digests with that salt stay comparable.
 */
package com.cynetia.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.cynetia.base.BaseAplication;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

public class PreferencesHelper {

    private Context context;
    /**
     * Shared instance created lazily by getInstance; the public constructor stays usable, and
     * DialogHelper builds its own instances with it.
     */
    private static PreferencesHelper instance = null;

    public static PreferencesHelper getInstance() {
        if (instance == null) {
            instance = new PreferencesHelper();
        }
        return instance;
    }

    public PreferencesHelper() {
        // Holds the application object from BaseAplication, so the helper keeps no activity alive.
        context = BaseAplication.getInstance();
    }


    public boolean putString(String fileName, String key, String value) {
        boolean result = false;
        SharedPreferences mPreferences = context.getSharedPreferences(fileName,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putString(key, value);
        // commit writes synchronously and its result is returned, false when the write failed.
        result = editor.commit();
        return result;
    }

    public String getString2(String fileName, String key, String defaultValue) {
        SharedPreferences mPreferences = context.getSharedPreferences(fileName,
                Context.MODE_PRIVATE);
        String result = mPreferences.getString(key, defaultValue);
        return result;
    }

    /**
     * 登录密码的保存形式：加盐的 PBKDF2 摘要，不保存密码本身。盐在首次使用时生成。
     */
    public String passwordDigest(String password) {
        // The first call makes 16 random bytes, hex-encodes them and saves them under
        // "password_salt"; later calls reuse that value. Clearing this file also drops the salt,
        // after which earlier digests no longer match.
        String salt = getString2("local_shared_file", "password_salt", null);
        if (salt == null) {
            byte[] bytes = new byte[16];
            new SecureRandom().nextBytes(bytes);
            salt = HmacHelper.toHex(bytes);
            putString("local_shared_file", "password_salt", salt);
        }
        try {
            // 10000 iterations of PBKDF2 with HMAC-SHA1 yield a 256-bit, 32-byte key returned as
            // hex; the salt fed in is the bytes of the hex text, not the raw random bytes.
            PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), salt.getBytes(), 10000, 256);
            return HmacHelper.toHex(SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec).getEncoded());
        } catch (GeneralSecurityException e) {
            // Checked crypto exceptions are rethrown unchecked, so callers need no catch block.
            throw new IllegalStateException(e);
        }
    }

    public boolean removeKey(String fileName, String key) {
        boolean result = false;
        SharedPreferences mPreferences = context.getSharedPreferences(fileName,
                Context.MODE_PRIVATE);
        // An absent key returns false without opening an editor.
        if (mPreferences.contains(key)) {
            SharedPreferences.Editor editor = mPreferences.edit();
            editor.remove(key);
            result = editor.commit();
        }

        return result;
    }

    public boolean clearAll(String fileName) {
        boolean result = false;
        SharedPreferences mPreferences = context.getSharedPreferences(fileName,
                Context.MODE_PRIVATE);
        // The commit result is ignored, so this returns true even if the write failed.
        mPreferences.edit().clear().commit();
        result = true;
        return result;
    }


}
