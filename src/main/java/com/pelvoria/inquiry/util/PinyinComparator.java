package com.pelvoria.inquiry.util;

import com.pelvoria.inquiry.node.BrandNode;

import java.util.Comparator;

public class PinyinComparator implements Comparator<BrandNode> {
	@Override
	public int compare(BrandNode arg0, BrandNode arg1) {
		// "@" sorts first, "#" sorts last, on either side.
		if (arg0.getFirstLetter().equals(arg1.getFirstLetter())) {
			return 0;
		} else if (arg0.getFirstLetter().equals("@") || arg1.getFirstLetter().equals("#")) {
			return -1;
		} else if (arg0.getFirstLetter().equals("#") || arg1.getFirstLetter().equals("@")) {
			return 1;
		} else {
			return arg0.getFirstLetter().compareTo(arg1.getFirstLetter());
		}
	}
}
