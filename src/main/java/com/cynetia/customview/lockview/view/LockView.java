/*
 * Stores the gesture password in a private SharedPreferences file as the hex SHA-1 digest of the
 * cell sequence. A drawn pattern is checked by hashing it the same way and comparing the strings.
 * It also keeps a wrong-attempt count that persists across screens and is removed whenever the
 * password is saved or cleared. Every write uses commit, which returns only after the write
 * completes.
 */
package com.cynetia.customview.lockview.view;

import android.content.Context;
import android.content.SharedPreferences;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

/**
 * 手势密码的保存、校验与清除（保存的是图案的 SHA-1 摘要，不保存图案本身）
 */
public class LockView {

    private static final String LOCK_FILE = "gesture_lock_file";
    private static final String LOCK_KEY = "lock_pattern";
    private static final String ERROR_KEY = "error_count";

    private SharedPreferences preferences;

    public LockView(Context context) {
        preferences = context.getSharedPreferences(LOCK_FILE, Context.MODE_PRIVATE);
    }

    /** 是否已设置手势密码 */
    public boolean hasGesturePassword() {
        // Only the presence of the key matters, not its value.
        return preferences.getString(LOCK_KEY, null) != null;
    }

    /** 保存手势密码 */
    public void saveLockPattern(List<LockPatternView.Cell> pattern) {
        // Storing the new hash and removing the error count happen in one edit, so they are
        // committed together.
        preferences.edit().putString(LOCK_KEY, patternToHash(pattern)).remove(ERROR_KEY).commit();
    }

    /** 校验手势密码 */
    public boolean checkPattern(List<LockPatternView.Cell> pattern) {
        String saved = preferences.getString(LOCK_KEY, null);
        // False when nothing is saved or the pattern is null; an empty pattern is hashed like any
        // other.
        return saved != null && pattern != null && saved.equals(patternToHash(pattern));
    }

    /** 清除手势密码 */
    public void clearGesturePassword() {
        preferences.edit().remove(LOCK_KEY).remove(ERROR_KEY).commit();
    }

    /** 连续输错的次数，重新打开解锁页面后依然有效，保存或清除手势密码时归零 */
    public int getErrorCount() {
        return preferences.getInt(ERROR_KEY, 0);
    }

    public void setErrorCount(int errorCount) {
        preferences.edit().putInt(ERROR_KEY, errorCount).commit();
    }

    private static String patternToHash(List<LockPatternView.Cell> pattern) {
        byte[] cells = new byte[pattern.size()];
        for (int i = 0; i < cells.length; i++) {
            LockPatternView.Cell cell = pattern.get(i);
            // Each cell becomes its row-major index 0..8, so (1,2) gives 5. Order is kept, so the
            // same cells drawn in another order hash differently.
            cells[i] = (byte) (cell.getRow() * 3 + cell.getColumn());
        }
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(cells)) {
                // Two lowercase hex digits per byte, giving a 40-character string for the 20-byte
                // SHA-1 digest.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // SHA-1 is a required MessageDigest algorithm on the Java platform, so its absence is
            // raised as an unchecked state error.
            throw new IllegalStateException(e);
        }
    }
}
