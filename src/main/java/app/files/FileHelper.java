/*
 * Hashes a file's bytes with MD5 by streaming them through an 8 KB buffer, then formats the digest
 * as lowercase hex.
 */
package app.files;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class FileHelper {
    public final Context context;

    public FileHelper(Context context) {
        this.context = context;
    }

    // MD5 of the file's content, in hex.
    public static String computeHash(File file) throws IOException, NoSuchAlgorithmException {
        MessageDigest digest = MessageDigest.getInstance("MD5");
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                digest.update(buffer, 0, n);
            }
        }
        // BigInteger drops leading zero bytes and %032x pads them back. A digest starting with
        // 0x0a still gives 32 characters, the first of which is 0.
        return String.format("%032x", new BigInteger(1, digest.digest()));
    }
}
