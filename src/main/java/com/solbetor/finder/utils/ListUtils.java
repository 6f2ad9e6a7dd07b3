/*
 * Null-tolerant helpers for combining, comparing, checking and joining lists and collections.
 * Results are new lists built from the inputs' elements, which are not copied, and only
 * addIfAbsent changes a list it is given.
 */
package com.solbetor.finder.utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public final class ListUtils {

    @SafeVarargs
    public static <T> List<T> concatLists(List<T>... args) {
        List<T> concatenatedList = new ArrayList<T>();

        for (List<T> list : args) {
            concatenatedList.addAll(list);
        }

        return concatenatedList;
    }

    /**
     * Produces a shallow copy: the new list holds the same element references.
     */
    public static <T> List<T> copyList(List<T> list) {
        ArrayList<T> copyOfList = new ArrayList<T>();

        for (int i = 0; i < list.size(); i++) {
            T t = list.get(i);
            copyOfList.add(t);
        }

        return copyOfList;
    }

    /**
     * Compares element by element in iteration order with equals, allowing nulls, so [1, 2] and
     * [2, 1] are unequal. Two nulls or the same instance are equal; a single null is not.
     */
    public static boolean areCollectionsEqual(Collection<?> collection1, Collection<?> collection2) {
        if (collection1 == collection2)
            return true;
        if ((collection1 == null) || (collection2 == null))
            return false;
        if (collection1.size() != collection2.size())
            return false;

        Iterator<?> iterator1 = collection1.iterator();
        Iterator<?> iterator2 = collection2.iterator();

        while (iterator1.hasNext() && iterator2.hasNext()) {

            Object o1 = iterator1.next();
            Object o2 = iterator2.next();

            if (o1 == null ? o2 == null : o1.equals(o2)) {
                continue;
            }

            return false;
        }

        return !(iterator1.hasNext() || iterator2.hasNext());
    }

    /**
     * Returns the elements found in only one list, with duplicates kept. For [a, b, c] and [b, d],
     * the larger list minus the smaller gives [a, c], then the smaller minus the larger adds d,
     * giving [a, c, d]. A null list counts as empty.
     */
    public static <T> ArrayList<T> symmetricDifference(List<T> list1, List<T> list2) {
        ArrayList<T> returnList = new ArrayList<T>();

        if (list1 == null) {
            returnList.addAll(list2);
        } else if (list2 == null) {
            returnList.addAll(list1);
        } else {
            if (list1.size() > list2.size()) {
                returnList.addAll(list1);
                returnList.removeAll(list2);
            } else {
                returnList.addAll(list2);
                returnList.removeAll(list1);
            }
            ArrayList<T> rest = new ArrayList<T>(list1.size() > list2.size() ? list2 : list1);
            rest.removeAll(list1.size() > list2.size() ? list1 : list2);
            returnList.addAll(rest);
        }

        return returnList;
    }

    /**
     * Membership uses equals, and the check costs one linear scan of the list.
     */
    public static <T> void addIfAbsent(List<T> list, T object) {
        if (!list.contains(object)) list.add(object);
    }

    /**
     * A null list counts as all zero, and so does an empty one.
     */
    public static boolean isAllZero(List<Integer> list) {
        if (list == null) return true;

        for (int i : list) {
            if (i != 0) {
                return false;
            }
        }

        return true;
    }

    public static <T> boolean isNullOrEmpty(final List<T> arg) {
        return !(arg != null && arg.size() != 0);
    }

    public static <T> boolean isNotEmpty(final List<T> arg) {
        return arg != null && !arg.isEmpty();
    }

    /**
     * Null lists and a null array count as zero, so totalSize(a, null) is the size of a.
     */
    @SafeVarargs
    public static int totalSize(List<?>... args) {
        if (args == null) {
            return 0;
        }

        int total = 0;
        for (List<?> list : args) {
            if (list != null) {
                total += list.size();
            }
        }

        return total;
    }

    /**
     * Elements are joined with toString, with the delimiter only between items, so an empty list
     * gives an empty string and [1, 2] with "," gives "1,2".
     */
    public static <C> String join(List<C> items, String delimiter) {
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < items.size(); ++i) {
            sb.append(items.get(i).toString());
            if (i < items.size() - 1) {
                sb.append(delimiter);
            }
        }

        return sb.toString();
    }
}
