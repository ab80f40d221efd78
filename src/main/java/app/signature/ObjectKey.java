package app.signature;

import ib.k_2;

import java.security.MessageDigest;

import na.f_2;

/**
 * Key whose digest comes from the wrapped object's toString().
 */
public final class ObjectKey implements f_2 {
    private final Object object;

    public ObjectKey(Object object) {
        this.object = k_2.e(object);
    }

    @Override
    public void b(MessageDigest messageDigest) {
        // The digest uses toString() while equals uses equals(). Equal objects must produce equal
        // strings for digests to agree.
        messageDigest.update(object.toString().getBytes(f_2.a));
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof ObjectKey) {
            ObjectKey other = (ObjectKey) o;
            return object.equals(other.object);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return object.hashCode();
    }

    @Override
    public String toString() {
        return "ObjectKey{" +
                "object=" + object +
                '}';
    }
}
