/*
 * Stores and checks an unlock pattern for one of two locks selected by SendPrivacy mode. Each cell
 * becomes the byte row*3+column, the bytes are hashed with SHA-1, and the hash is written to a key
 * file whose path depends on the mode; matching reads the file back and compares the bytes.
 * Enabled state, pattern flag, tactile feedback and the private lock's grace expiry are kept per
 * mode in SenderConfig, and switching the default lock on or off also updates or stops
 * HcSecurityService.
 */
package com.velrodex.sms.ui;

import android.content.Context;
import android.os.SystemClock;
import android.security.MessageDigest;
import android.util.Log;

import com.google.android.collect.Lists;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.nextsms.views.PatternCell;
import com.velrodex.sender.SendPrivacy;
import com.velrodex.sender.SenderConfig;
import com.velrodex.sender.SenderUtils;
import com.velrodex.sender.StoragePaths;
import com.velrodex.sms.transaction.HcSecurityService;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.List;

public class PatternLock {
    /**
     * Both name parts are produced once by hcautz when the class loads and are shared by every
     * instance.
     */
    private final static String keyFileName = hcautz.getInstance()
            .transformText("3612D9A739C9D84E264EEB801C88C9B2");
    private final static String keyPrefix = hcautz.getInstance()
            .transformText("4656709E51496FF8");

    private String keyFilePath;
    private Context mContext;

    private SendPrivacy mode = SendPrivacy.DEFAULT;

    public PatternLock(Context context) {
        // Each instance keeps its own key path; with no mode given, the settings lock is used.
        this(context, SendPrivacy.DEFAULT);
    }

    // mode = DEFAULT uses the settings lock, mode = PRIV uses the private mode lock.
    public PatternLock(Context context, SendPrivacy mode) {
        // A null mode leaves the DEFAULT value in place.
        if (mode != null) {
            this.mode = mode;
        }
        switch (this.mode) {
            case PRIV:
                // Each privacy key suffix gets its own file, built as data dir + "/" + keyPrefix +
                // "_" + suffix + ".key"; the default path appends keyFileName with no separator
                // added.
                keyFilePath = StoragePaths.getAppDataDir(context)
                        + "/"
                        + keyPrefix
                        + "_"
                        + SenderConfig
                        .getPrivacyKeySuffix(context) + ".key";
                break;

            default:
                keyFilePath = StoragePaths.getAppDataDir(context) + keyFileName;
                break;
        }
        mContext = context;
    }

    /**
     * Returns true if pattern matches the stored pattern, or if no pattern is stored.
     */
    public boolean matchesPattern(List<PatternCell> pattern) {
        try {
            RandomAccessFile sh = new RandomAccessFile(keyFilePath, "r");
            // The whole file is read, so the comparison covers every stored byte.
            byte[] stored = new byte[(int) sh.length()];
            int got = sh.read(stored, 0, stored.length);
            sh.close();
            // An empty file, as left by savePattern(null), counts as no pattern and accepts any
            // input.
            if (got <= 0) {
                return true;
            }
            // A null hash never equals the non-empty stored bytes, so it does not match.
            return Arrays.equals(stored, hashPattern(pattern));
        } catch (FileNotFoundException fnfe) {
            return true;
        } catch (IOException ioe) {
            return true;
        }
    }

    /**
     * Checks to see if you have set a pattern yet.
     *
     * @return true if a pattern is set.
     */
    public boolean patternExists() {
        try {
            RandomAccessFile sh = new RandomAccessFile(keyFilePath, "r");
            // At least one byte must be readable: an empty file makes readByte throw EOFException,
            // an IOException, so it is reported as no pattern.
            sh.readByte();
            sh.close();
        } catch (FileNotFoundException fnfe) {
            // Report that no, we don't exist, because there's no pattern.
            return false;
        } catch (IOException ioe) {
            // Report that no, we don't exist, because there's no pattern.
            return false;
        }
        return true;
    }

    public boolean checkLockMode(SendPrivacy mode) {
        return SenderConfig.checkLockMode(mContext, mode);
    }

    /**
     * Save a pattern.
     *
     * @param pattern The new pattern to save.
     */
    public void savePattern(List<PatternCell> pattern) {
        // A null pattern gives a null hash, which the null branch below never writes.
        byte[] bytes = hashPattern(pattern);
        try {
            // "rw" creates the file if needed but keeps its old length, so the bytes are written
            // from offset 0; a SHA-1 hash is always 20 bytes, so each hashed save covers the
            // previous hash.
            RandomAccessFile raf = new RandomAccessFile(keyFilePath, "rw");
            if (pattern == null) {
                // Clear the file
                raf.setLength(0);
            } else {
                raf.write(bytes, 0, bytes.length);
            }
            raf.close();
        } catch (FileNotFoundException fnfe) {
            // Failures are only logged; the caller gets no signal that nothing was saved.
            Log.e("", "Unable to save lock pattern to " + keyFilePath);
        } catch (IOException ioe) {
            Log.e("", "Unable to save lock pattern to " + keyFilePath);
        }
    }

    /**
     * Deserialize a pattern.
     *
     * @param string The pattern serialized with {@link #patternToString}
     * @return The pattern.
     */
    public static List<PatternCell> stringToPattern(String string) {
        List<PatternCell> result = Lists.newArrayList();
        final byte[] bytes = string.getBytes();
        for (int i = 0; i < bytes.length; i++) {
            byte b = bytes[i];
            // Inverse of patternToString: byte 7 becomes row 7/3 = 2, column 7%3 = 1.
            result.add(PatternCell.of(b / 3, b % 3));
        }
        return result;
    }

    /**
     * Serialize a pattern.
     *
     * @param pattern The pattern.
     * @return The pattern in string form.
     */
    public static String patternToString(List<PatternCell> pattern) {
        if (pattern == null) {
            return "";
        }
        final int patternSize = pattern.size();

        byte[] res = new byte[patternSize];
        for (int i = 0; i < patternSize; i++) {
            PatternCell cell = pattern.get(i);
            // Row 1, column 2 encodes as 1*3+2 = 5, so a 3×3 grid uses the values 0 to 8.
            res[i] = (byte) (cell.getRow() * 3 + cell.getColumn());
        }
        return new String(res);
    }

    /*
     * Generate an SHA-1 hash for the pattern. If SHA-1 is unavailable the raw
     * pattern bytes are returned.
     * @param pattern the gesture pattern.
     * @return the hash of the pattern in a byte array.
     */
    static byte[] hashPattern(List<PatternCell> pattern) {

        byte[] res = null;
        if (pattern != null) {
            final int patternSize = pattern.size();

            res = new byte[patternSize];
            for (int i = 0; i < patternSize; i++) {
                PatternCell cell = pattern.get(i);
                res[i] = (byte) (cell.getRow() * 3 + cell.getColumn());
            }

            try {
                // Which digest class is used depends on SenderUtils.useStandardDigest; both
                // compute SHA-1 over the same cell bytes.
                if (!SenderUtils.useStandardDigest()) {
                    MessageDigest digest = MessageDigest.getInstance("SHA-1");
                    return digest.digest(res);
                }
                try {
                    java.security.MessageDigest digest = java.security.MessageDigest.getInstance("SHA-1");
                    return digest.digest(res);
                } catch (Exception e) {

                }
            } catch (NoSuchAlgorithmException nsa) {
                // If the SHA-1 lookup throws NoSuchAlgorithmException, the raw cell bytes are
                // returned unhashed.
                return res;
            }
            res = null;
        }
        return res;
    }

    public void setEnabled(boolean enabled) {
        switch (mode) {
            case PRIV:
                if (enabled) {
                    // The enabled state is stored as the string "1" or "0".
                    SenderConfig.setPrivacyLockEnabled(mContext, "1");
                } else {
                    SenderConfig.setPrivacyLockEnabled(mContext, "0");
                }
                break;

            default:
                if (enabled) {
                    SenderConfig.setSecurityLockEnabled(mContext, "1");

                    HcSecurityService.updateService(mContext);
                } else {
                    SenderConfig.setSecurityLockEnabled(mContext, "0");
                    // Turning the default lock off kills this user's processes and stops the
                    // service, while turning it on only updates it.
                    HcSecurityService.killOwnUserProcesses();
                    HcSecurityService.stopService(mContext);
                }
                break;
        }
    }

    public boolean isEnabled() {
        return SenderConfig.isLockEnabled(mContext, mode);
    }

    public void setPatternFlag(boolean enabled) {
        SenderConfig.setPatternFlag(mContext, enabled, mode);
    }

    public boolean isPatternFlagSet() {
        return SenderConfig.isPatternFlagSet(mContext, mode);
    }

    public void setTactileFeedbackEnabled(boolean enabled) {
        SenderConfig.setTactileFeedbackEnabled(mContext, enabled, mode);
    }

    public long postponeLock() {
        // elapsedRealtime counts from boot and ignores wall-clock changes; with now = 100000 the
        // expiry is 130000. Only the PRIV lock stores it, and DEFAULT just returns the value.
        long expiry = SystemClock.elapsedRealtime() + 30000L;
        switch (mode) {
            case PRIV:
                SenderConfig.setPrivacyLockExpiry(mContext, expiry);
                break;
            default:
                break;
        }

        return expiry;
    }

    public void clearPattern() {
        // Once the file is deleted, matchesPattern accepts any input and patternExists returns
        // false.
        File outFile = new File(keyFilePath);
        if (outFile.exists()) {
            outFile.delete();
        }
    }

    public long getLockExpiry() {
        long expiry = 0;
        switch (mode) {

            case PRIV: {
                long stored = SenderConfig.getPrivacyLockExpiry(mContext);
                long now = SystemClock.elapsedRealtime();
                // Only accept a lock expiry time at most 30 seconds away.
                if (stored >= now && stored <= now + 30000L) {
                    expiry = stored;
                }
                break;
            }

            default:
                break;
        }

        return expiry;
    }
}
