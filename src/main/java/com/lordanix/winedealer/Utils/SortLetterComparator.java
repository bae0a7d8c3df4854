/*
 * Orders CityModel objects by their sort letters, with "@" first, "#" last and other letters by
 * String.compareTo, for use as a raw Comparator.
 */
package com.lordanix.winedealer.Utils;

import com.lordanix.winedealer.Model.CityModel;

import java.util.Comparator;

@SuppressWarnings("rawtypes")
public class SortLetterComparator implements Comparator {

	@Override
	public int compare(Object o1, Object o2) {
		// Both arguments are cast to CityModel, so any other element type throws
		// ClassCastException.
		return	compareSortLetters((CityModel) o1, (CityModel) o2);
	}
	

	// "@"排在最前，"#"排在最后，其余按字母排序
	public int compareSortLetters(CityModel ele1, CityModel ele2) {
		// "@" sorts before all others and "#" after all others; equal letters compare as 0.
		return  ele1.getSortLetters().equals(ele2.getSortLetters()) ? 0
				:ele1.getSortLetters().equals("@") || ele2.getSortLetters().equals("#") ? -1 
				:(ele1.getSortLetters().equals("#") || ele2.getSortLetters().equals("@")) ? 1 
						:ele1.getSortLetters().compareTo(ele2.getSortLetters());
	}
}
