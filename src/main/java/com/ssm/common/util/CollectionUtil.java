package com.ssm.common.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public final class CollectionUtil {

    private CollectionUtil() {
	}

	/**
	 * Wraps an array, collection, comma separated string or single object
	 * as a collection.
	 *
	 * @param obj
	 * @return java.util.Collection
	 */
	@SuppressWarnings("unchecked")
    public static Collection convertToCollection(Object obj) {
		// Stays null only when obj is null, since every non-null value matches one of the
		// branches.
		Collection list = null;
        if (obj instanceof Object[]) {
            // An array becomes a fixed-size list view backed by that array, not a copy.
            list = Arrays.asList((Object[]) obj);
        } else if (obj instanceof Collection) {
            // A collection is returned as the same instance, so changes through the result affect
            // the caller's collection.
            list = (Collection) obj;
        } else if (obj instanceof String) {
            list = new ArrayList();
            // Splits on commas without trimming, so "a, b" yields "a" and " b".
            list.addAll(Arrays.asList(((String) obj).split(",")));
        } else if (obj instanceof Object) {
            list = new ArrayList();
            list.add(obj);
        }
        return list;
	}

	/**
	 * Converts the given object into a set.
	 *
	 * @param obj
	 * @return java.util.Set
	 */
	public static Set convertToSet(Object obj) {
        // A null obj gives a null collection here, which makes the HashSet constructor throw.
        return new HashSet<Object>(convertToCollection(obj));
	}

	/**
	 * Converts the given object into a new list.
	 *
	 * @param obj
	 * @return java.util.List
	 */
	@SuppressWarnings("unchecked")
    public static List convertToList(Object obj) {
        // Copies into a new ArrayList so the result can be changed without touching a passed-in
        // collection or array.
        final Collection list = convertToCollection(obj);
        if (list != null) {
            final Iterator iterator = list.iterator();
            final List<Object> returnList = new ArrayList<Object>();
            while (iterator.hasNext()) {
                returnList.add(iterator.next());
            }
            return returnList;
        }
		return null;
	}
}
