/*
 * Decides whether a brand list has enough filterable brands to offer filtering.
 */
package com.solbetor.finder.utils;

import com.solbetor.finder.entities.unsorted.Brand;

import java.util.List;

public final class GasNetworkUtils {

  public static boolean hasMultipleFilterableBrands(List<Brand> brands) {
    if (ListUtils.isNullOrEmpty(brands)) {
      return false;
    } else if (brands.size() < 3) {
      return false;
    } else {
      int filterCount = 0;
      for (Brand b : brands) {
        if (b.isFilterable()) {
          filterCount++;
        }
      }
      return filterCount > 2;
    }
  }
}
