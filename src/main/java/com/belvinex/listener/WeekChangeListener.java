/*
 * Callback given the new week number; PrenatalCareFragment uses it to recolour its rows.
 */
package com.belvinex.listener;

public interface WeekChangeListener {
    public void onWeekChanged(int week);
}
