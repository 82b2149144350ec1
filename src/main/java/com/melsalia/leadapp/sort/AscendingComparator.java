/*
 * Sorts Report objects in ascending order by one key, chosen through the public sortingType field
 * that callers set before sorting: 0 compares names ignoring case, 1 doors, 2 leads and 3
 * estimates.
 */
package com.melsalia.leadapp.sort;

import com.melsalia.leadapp.model.Report;

import java.util.Comparator;

public class AscendingComparator implements Comparator<Report> {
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
            return name1.compareToIgnoreCase(name2);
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

        // Comparing with > and < rather than subtracting keeps the sign right even where the
        // difference would overflow int; doors 3 versus 5 gives -1.
        if (sortValue1 > sortValue2)
            return 1;
        if (sortValue1 < sortValue2)
            return -1;
        return 0;
    }
}
