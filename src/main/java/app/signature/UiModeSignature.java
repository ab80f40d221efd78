/*
 * A new key is built on every obtain call from the cached app version key plus the night bits of
 * the current ui mode. Images cached in light and dark mode therefore get different keys.
 * Equality, hash and digest all combine both parts.
 */
package app.signature;

import android.content.Context;
import android.content.res.Configuration;

import com.bumptech.glide.util.Util;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

import com.bumptech.glide.load.Key;

/**
 * Signature combining the application version signature with the night-mode bits
 * of the current configuration's ui mode.
 */
public final class UiModeSignature implements Key {
    private final int uiMode;
    private final Key signature;

    private UiModeSignature(int mode, Key sig) {
        uiMode = mode;
        signature = sig;
    }

    public static Key obtain(Context context) {
        Key versionSingnature = AppVersionSignature.getSignature(context);
        // The mask keeps only the night bits, so changes to other uiMode bits, such as the device
        // type, do not alter the key.
        int mode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return new UiModeSignature(mode, versionSingnature);
    }

    @Override
    public void updateDiskCacheKey(MessageDigest digest) {
        signature.updateDiskCacheKey(digest);
        // Adds uiMode as a 4-byte big-endian int after the version digest. Changing this order
        // would change every stored disk key.
        digest.update(ByteBuffer.allocate(Integer.SIZE / Byte.SIZE).putInt(uiMode).array());
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof UiModeSignature) {
            UiModeSignature other = (UiModeSignature) o;
            return uiMode == other.uiMode && signature.equals(other.signature);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, which keeps hashCode consistent with
        // equals.
        return Util.hashCode(signature, uiMode);
    }
}
