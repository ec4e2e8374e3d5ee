package com.pelvoria.inquiry.util;

import com.pelvoria.inquiry.node.BrandNode;

import java.util.Comparator;

public class PinyinComparator implements Comparator<BrandNode> {
	@Override
	public int compare(BrandNode arg0, BrandNode arg1) {
		// Only the left node's letter is checked: "@" sorts first, "#" sorts last.
		if (arg0.getFirstLetter().equals("@")) {
			return -1;
		} else if (arg0.getFirstLetter().equals("#")) {
			return 1;
		} else {
			return arg0.getFirstLetter().compareTo(arg1.getFirstLetter());
		}
	}
}
