/*
 * Per-week nutrition row with a version string; items is not stored and starts empty, holding
 * NutritionItem entries in memory.
 */
package com.belvinex.model;

import com.belvinex.db.ColumnName;
import com.belvinex.db.Table;

import java.util.ArrayList;

@Table(name = "nutrition")
public class Nutrition {

    /**
     * fields stored in database
     */
    @ColumnName(value = "week")
    public int week;
    @ColumnName(value = "version")
    public String version;

    public ArrayList<NutritionItem> items = new ArrayList<NutritionItem>();

}
