/*
 * Uses the same sortingType keys as the ascending Report comparator but gives the reverse order,
 * so larger counts and later names come first.
 */
package com.melsalia.leadapp.sort;

import com.melsalia.leadapp.model.Report;

import java.util.Comparator;

public class DecendingComparator implements Comparator<Report> {
    public int sortingType;
    String name1;
    String name2;
    int sortValue1;
    int sortValue2;

    @Override
    public int compare(Report p1, Report p2) {
        if (sortingType == 0) {
            name1 = p1.getName();
            name2 = p2.getName();
            // Swapping the operands reverses the case-insensitive name order, so "b" comes before
            // "a".
            return name2.compareToIgnoreCase(name1);
        }
        if (sortingType == 1) {
            sortValue1 = p1.getDoors();
            sortValue2 = p2.getDoors();
        } else if (sortingType == 2) {
            sortValue1 = p1.getLeads();
            sortValue2 = p2.getLeads();
        } else if (sortingType == 3) {
            sortValue1 = p1.getEstimates();
            sortValue2 = p2.getEstimates();
        }

        // Testing sortValue2 against sortValue1 flips the sign: doors 3 versus 5 returns 1, so the
        // Report with 5 doors sorts first.
        if (sortValue2 > sortValue1)
            return 1;
        if (sortValue2 < sortValue1)
            return -1;
        return 0;
    }
}
