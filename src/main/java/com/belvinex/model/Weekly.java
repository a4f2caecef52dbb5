/*
 * Per-week row of the "weekly" table with a version string; items is not stored and starts empty,
 * holding WeeklyItem entries.
 */
package com.belvinex.model;

import com.belvinex.db.ColumnName;
import com.belvinex.db.Table;

import java.util.ArrayList;

@Table(name = "weekly")
public class Weekly {

    /**
     * fields stored in database
     */
    @ColumnName(value = "week")
    public int week;
    @ColumnName(value = "version")
    public String version;

    public ArrayList<WeeklyItem> items = new ArrayList<WeeklyItem>();

}
