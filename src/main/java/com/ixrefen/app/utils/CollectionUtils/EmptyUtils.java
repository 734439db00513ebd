package com.ixrefen.app.utils.CollectionUtils;

import java.util.Collection;

public class EmptyUtils {
    /** True for null and for a collection without elements. */
    public static boolean isNullOrEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
