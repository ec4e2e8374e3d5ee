/*
 * Orders BrandNode items by their first-letter string, putting "@" before all others and "#" after
 * all others; any other letters compare lexicographically.
 */
package com.pelvoria.inquiry.util;

import com.pelvoria.inquiry.node.BrandNode;

import java.util.Comparator;

public class PinyinComparator implements Comparator<BrandNode> {
	@Override
	public int compare(BrandNode left, BrandNode right) {
		// "@" sorts first, "#" sorts last, on either side.
		if (left.getFirstLetter().equals(right.getFirstLetter())) {
			// Equal letters return here first, so two "@" nodes never reach the -1 branch.
			return 0;
		} else if (left.getFirstLetter().equals("@") || right.getFirstLetter().equals("#")) {
			return -1;
		} else if (left.getFirstLetter().equals("#") || right.getFirstLetter().equals("@")) {
			return 1;
		} else {
			return left.getFirstLetter().compareTo(right.getFirstLetter());
		}
	}
}
