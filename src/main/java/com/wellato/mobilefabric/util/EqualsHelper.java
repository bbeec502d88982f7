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
     * TRUE for the same instance, FALSE for null or another class; null when fields must be compared.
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
     * @param fieldPairs this and the other object's value of each field: a1, b1, a2, b2, ...
     * @return true when equalsSoFar holds and every pair is equal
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
