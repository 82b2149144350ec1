/*
 * Sorts Lead objects in ascending order, by first name ignoring case when sortingType is 0, or by
 * the int from getValueDistance when it is 1.
 */
package com.melsalia.leadapp.sort;

import com.melsalia.leadapp.model.Lead;

import java.util.Comparator;

public class LeadNameAscending implements Comparator<Lead> {
    public int sortingType; //0 - name, 1 - Value
    String name1;
    String name2;
    int sortValue1;
    int sortValue2;

    @Override
    public int compare(Lead p1, Lead p2) {
        if (sortingType == 0) {
            name1 = p1.getFirst_name();
            name2 = p2.getFirst_name();
            return name1.compareToIgnoreCase(name2);
        }
        if (sortingType == 1) {
            sortValue1 = p1.getValueDistance();
            sortValue2 = p2.getValueDistance();
        }

        // Both values are kept in instance fields that persist between calls; a distance of 2
        // versus 7 returns -1, so 2 sorts first.
        if (sortValue1 > sortValue2)
            return 1;
        if (sortValue1 < sortValue2)
            return -1;
        return 0;
    }
}
