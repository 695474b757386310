/*
 * Holds a fixed set of seventeen integer type codes, each a single power of two, and maps codes to
 * small group numbers. getTypes returns the set itself rather than a copy. isKnownType accepts the
 * set's members and also 0. getTypeGroup sorts codes into groups 2 to 5, and anything it does not
 * list falls back to 0. The second set differs from the first only by leaving out 32.
 */
package com.cmcm.vcall;

import java.util.Collection;
import java.util.Set;

import kotlin.collections.SetsKt;

public class Constants {
    private static final Set<Integer> allTypes;
    private static final Set<Integer> reducedTypes;

    static {
        allTypes = SetsKt.setOf(new Integer[]{4, 8, 536870912, 16, 32, 64, 128, 524288, 1024, 2048, 65536, 131072,
                2097152, 4194304, 8388608, 1073741824, 134217728});
        // same as allTypes without 32
        reducedTypes = SetsKt.setOf(new Integer[]{4, 8, 536870912, 16, 64, 128, 524288, 1024, 2048, 65536, 131072,
                2097152, 4194304, 8388608, 1073741824, 134217728});
    }

    public static Collection<Integer> getTypes() {
        return allTypes;
    }

    /**
     * For example, 32 is known, while 33554432 is not, even though getTypeGroup gives it group 5.
     */
    public static boolean isKnownType(int type) {
        return type == 0 || allTypes.contains(type);
    }

    /**
     * For example, 32 maps to 2 and 65536 maps to 4. Any unlisted value, such as 7, returns 0, the
     * same as type 0 itself.
     */
    public static int getTypeGroup(int type) {
        switch (type) {
            case 0:
                return 0;
            case 4:
            case 8:
            case 536870912:
            case 1073741824:
                return 3;
            case 16:
            case 32:
            case 64:
            case 128:
            case 1024:
            case 2048:
            case 524288:
            case 8388608:
                return 2;
            case 65536:
            case 131072:
            case 2097152:
            case 4194304:
            case 134217728:
                return 4;
            case 33554432:
                return 5;
            default:
                return 0;
        }
    }
}
