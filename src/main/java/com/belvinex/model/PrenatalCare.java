/*
 * One prenatal visit: its number, an inclusive week range that highlightWeek tests, an HTML
 * summary, raw content and a version string, which FetchPrenatalRunnable reports for the first
 * row. items is an Object list kept only in memory, so readers must check each element's type. The
 * nested classes are Serializable holders: a heading with a list of label and value tips, and a
 * title with a body.
 */
package com.belvinex.model;

import com.belvinex.db.ColumnName;
import com.belvinex.db.Table;

import java.io.Serializable;
import java.util.ArrayList;

@Table(name = "prenatalCare")
public class PrenatalCare implements Serializable {

    private static final long serialVersionUID = 982568766949407574L;
    /**
     * Database stored fields.
     */
    @ColumnName(value = "visit")
    public int visit;
    @ColumnName(value = "version")
    public String version;
    @ColumnName(value = "weekStart")
    public int weekStart;
    @ColumnName(value = "weekEnd")
    public int weekEnd;
    @ColumnName(value = "summary")
    public String summary;
    @ColumnName(value = "rawContent")
    public String rawContent;

    public ArrayList<Object> items = new ArrayList<Object>();

    public static class ItemGroup implements Serializable {
        private static final long serialVersionUID = -6280806932378733436L;
        public String heading;
        public ArrayList<PrenatalTip> entries = new ArrayList<PrenatalCare.PrenatalTip>();
    }

    public static class ItemSummary implements Serializable {
        private static final long serialVersionUID = -522809463636234033L;
        public String title;
        public String body;
    }

    public static class PrenatalTip implements Serializable {
        private static final long serialVersionUID = 1335733479286955360L;
        public String label;
        public String value;
    }

}
