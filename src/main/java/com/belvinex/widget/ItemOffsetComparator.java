package com.belvinex.widget;

import java.util.Comparator;

final class ItemOffsetComparator implements Comparator<ViewPager.ItemInfo> {
    /**
     * Orders items by position, ascending.
     */
    public int compare(ViewPager.ItemInfo lhs, ViewPager.ItemInfo rhs) {
        return lhs.position - rhs.position;
    }
}
