package com.wellato.mobilefabric.util;

import java.util.Arrays;
import java.util.Objects;

/**
 * Building blocks for equals and hashCode of value objects.
 */
public final class EqualsHelper {

    private EqualsHelper() {
    }

    /**
     * Hash code over the given fields in order; null fields are allowed.
     */
    public static int buildHashCode(Object... fields) {
        return Arrays.hashCode(fields);
    }

    /**
     * Decides equals when the fields need not be compared: TRUE for the same instance, FALSE for
     * null or a different class (subclasses included). Null means the caller must compare fields;
     * obj is then of the same class as self.
     */
    public static Boolean preCheckEquals(Object self, Object obj) {
        if (self == obj) {
            return Boolean.TRUE;
        }
        if (obj == null || self.getClass() != obj.getClass()) {
            return Boolean.FALSE;
        }
        return null;
    }

    /**
     * @param equalsSoFar result of earlier checks, e.g. true or super.equals(obj)
     * @param fieldPairs this object's and the other object's value of each field, pair after
     *            pair: a1, b1, a2, b2, ...
     * @return true when equalsSoFar holds and every pair is equal (two nulls are equal)
     */
    public static boolean checkEquals(boolean equalsSoFar, Object... fieldPairs) {
        if (!equalsSoFar) {
            return false;
        }
        for (int i = 0; i + 1 < fieldPairs.length; i += 2) {
            if (!Objects.equals(fieldPairs[i], fieldPairs[i + 1])) {
                return false;
            }
        }
        return true;
    }
}
