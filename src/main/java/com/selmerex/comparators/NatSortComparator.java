/*
 * Compares two strings by walking both with separate indexes, because a digit run can have a
 * different length in each string. Digit runs are measured with digitsEnd and trimmed by
 * stripZeros before their values compare. Any other pair of characters compares one step at a time
 * in both strings.
 */
package com.selmerex.comparators;

import java.util.Comparator;

/**
 * Orders strings as a person reads a list: runs of digits compare by their value ("2" before
 * "10"), other characters case-insensitively. Strings that tie that way fall back to plain
 * comparison, so the order stays total.
 */
public class NatSortComparator implements Comparator<String>
{
	public int compare(String first, String second)
	{
		int i = 0, j = 0;
		while (i < first.length() && j < second.length())
		{
			char a = first.charAt(i);
			char b = second.charAt(j);
			if (Character.isDigit(a) && Character.isDigit(b))
			{
				int endA = digitsEnd(first, i);
				int endB = digitsEnd(second, j);
				// Leading zeros carry no value: "007" and "7" tie here.
				String numA = stripZeros(first.substring(i, endA));
				String numB = stripZeros(second.substring(j, endB));
				// Once leading zeros are gone, the longer run is the larger number, so length
				// decides first: "9" against "10" gives 1 - 2 = -1. Runs of equal length compare
				// digit by digit with compareTo.
				int ret = numA.length() != numB.length() ? numA.length() - numB.length() : numA.compareTo(numB);
				if (ret != 0)
					return ret;
				i = endA;
				j = endB;
			}
			else
			{
				// Folding to upper and then to lower case makes letters that differ only in case
				// tie, such as 'A' and 'a'.
				int ret = Character.toLowerCase(Character.toUpperCase(a)) - Character.toLowerCase(Character.toUpperCase(b));
				if (ret != 0)
					return ret;
				i++;
				j++;
			}
		}
		// A string that is a prefix of the other sorts first.
		int ret = (first.length() - i) - (second.length() - j);
		// When everything tied, as with "a07" and "a7", the plain compareTo still orders the two
		// strings, so equal results only come from equal strings.
		return ret != 0 ? ret : first.compareTo(second);
	}

	private static int digitsEnd(String s, int start)
	{
		while (start < s.length() && Character.isDigit(s.charAt(start)))
			start++;
		return start;
	}

	private static String stripZeros(String digits)
	{
		int x = 0;
		// Stops one short of the end, so an all-zero run keeps one digit: "000" becomes "0" and is
		// never empty.
		while (x < digits.length() - 1 && digits.charAt(x) == '0')
			x++;
		return digits.substring(x);
	}
}
