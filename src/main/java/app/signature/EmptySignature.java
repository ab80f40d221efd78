/*
 * Singleton Glide key that adds nothing to the disk cache digest. Equality is by identity, which
 * is enough because the private constructor allows only one instance.
 */
package app.signature;

import java.security.MessageDigest;

import com.bumptech.glide.load.Key;

public final class EmptySignature implements Key {
    private static final EmptySignature instance = new EmptySignature();

    public static EmptySignature getInstance() {
        return instance;
    }

    private EmptySignature() {
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // Do nothing
    }

    @Override
    public String toString() {
        return "EmptySignature";
    }
}
