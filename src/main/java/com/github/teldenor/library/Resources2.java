/*
 * Holds fixed integer resource identifiers: three tick color IDs, plus a TickView attribute ID
 * array with named index constants into it.
 */
package com.github.teldenor.library;

public final class Resources2 {

    public static final class Color2 {
        public static final int tick_gray = 2131099959;

        public static final int tick_white = 2131099960;

        public static final int tick_yellow = 2131099961;

        public Color2() {
        }
    }

    public static final class Styleable {
        /**
         * Each TickView_ constant below is a position in this six-entry array, numbered 0 to 5.
         * Reordering the entries changes which attribute each index names.
         */
        public static final int[] TickView = new int[]{2130968690, 2130968691, 2130968716, 2130969031, 2130969032, 2130969185};

        public static final int TickView_check_base_color = 0;

        public static final int TickView_check_tick_color = 1;

        public static final int TickView_clickable = 2;

        public static final int TickView_radius = 3;

        public static final int TickView_rate = 4;

        public static final int TickView_uncheck_base_color = 5;

        public Styleable() {
        }
    }
}
