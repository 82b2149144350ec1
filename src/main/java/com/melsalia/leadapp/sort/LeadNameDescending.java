/*
 * Sorts Lead objects in the reverse of the ascending lead order: names Z to A ignoring case for
 * sortingType 0, larger getValueDistance values first for 1.
 */
package com.melsalia.leadapp.sort;

import android.util.Log;

import com.melsalia.leadapp.model.Lead;

import java.util.Comparator;

public class LeadNameDescending implements Comparator<Lead> {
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
            return name2.compareToIgnoreCase(name1);
        }
        if (sortingType == 1) {
            // Logs both lead ids at debug level under the tag "tag", two lines for every
            // comparison the sort makes.
            Log.d("tag", "compare: " + p1.getLead_id());
            Log.d("tag", "compare: " + p2.getLead_id());
            sortValue1 = p1.getValueDistance();
            sortValue2 = p2.getValueDistance();
        }

        // With the operands reversed, a distance of 2 versus 7 returns 1, so 7 sorts ahead.
        if (sortValue2 > sortValue1)
            return 1;
        if (sortValue2 < sortValue1)
            return -1;
        return 0;
    }
}
