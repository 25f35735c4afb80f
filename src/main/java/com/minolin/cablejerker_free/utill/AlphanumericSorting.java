/*
 * Walks both strings with separate indexes, because equal numbers can have digit runs of different
 * lengths, and returns at the first difference.
 */
package com.minolin.cablejerker_free.utill;

import java.math.BigInteger;
import java.util.Comparator;

/**
 * Natural order for list texts: digit runs are compared as numbers, so "2C" comes before "10C".
 */
public class AlphanumericSorting implements Comparator<String> {

	@Override
	public int compare(String first, String second) {
		int i = 0, j = 0;
		while (i < first.length() && j < second.length()) {
			char a = first.charAt(i);
			char b = second.charAt(j);
			// Both digit runs are read to their end and compared as BigInteger, so long runs
			// cannot overflow; for "2C" against "10C", 2 < 10 gives a negative result.
			if (Character.isDigit(a) && Character.isDigit(b)) {
				int endA = i, endB = j;
				while (endA < first.length() && Character.isDigit(first.charAt(endA))) {
					endA++;
				}
				while (endB < second.length() && Character.isDigit(second.charAt(endB))) {
					endB++;
				}
				int result = new BigInteger(first.substring(i, endA)).compareTo(new BigInteger(second.substring(j, endB)));
				if (result != 0) {
					return result;
				}
				i = endA;
				j = endB;
			} else {
				// Other characters compare by char code, so case matters.
				if (a != b) {
					return a - b;
				}
				i++;
				j++;
			}
		}
		// When one string runs out, the one with fewer characters left sorts first: "2C" against
		// "2C PVC" leaves 0 and 4, giving -4; "02" and "2" end equal.
		return (first.length() - i) - (second.length() - j);
	}
}
