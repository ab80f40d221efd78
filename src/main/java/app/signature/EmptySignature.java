package app.signature;

import java.security.MessageDigest;

import na.f_2;

/**
 * Singleton that adds no bytes to a digest. It keeps identity equality, which the single instance
 * makes consistent.
 */
public final class EmptySignature implements f_2 {
    private static final EmptySignature instance = new EmptySignature();

    public static EmptySignature getInstance() {
        return instance;
    }

    private EmptySignature() {
    }

    @Override
    public void b(MessageDigest messageDigest) {
        // Do nothing
    }

    @Override
    public String toString() {
        return "EmptySignature";
    }
}
