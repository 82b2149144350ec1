/*
 * Maps a distance matrix JSON reply through nested classes: rows, then elements, then text-value
 * pairs for distance and duration, with a status string at the top level and another on each
 * element.
 */
package com.melsalia.leadapp.model.distance;

import java.util.List;

/** A distance matrix reply: one row per origin, one element per destination. */
public class LeadDistance {
    private List<Row> rows;
    private String status;

    public List<Row> getRows() {
        return rows;
    }

    public String getStatus() {
        return status;
    }

    public static class Row {
        private List<Element> elements;

        public List<Element> getElements() {
            return elements;
        }
    }

    public static class Element {
        private TextValue distance;
        private TextValue duration;
        /**
         * Each element has its own status, so destinations can be checked one by one before
         * distance is read.
         */
        private String status;

        public TextValue getDistance() {
            return distance;
        }

        public String getStatus() {
            return status;
        }
    }

    public static class TextValue {
        private String text;
        private int value;

        public String getText() {
            return text;
        }

        public int getValue() {
            return value;
        }
    }
}
