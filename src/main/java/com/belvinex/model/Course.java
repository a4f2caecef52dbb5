package com.belvinex.model;

import com.belvinex.db.ColumnName;
import com.belvinex.db.Table;

/**
 * Rows map to the "course" table. knowledgeIds has no column annotation and is not stored.
 */
@Table(name = "course")
public class Course {

    /**
     * fields stored in database
     */
    @ColumnName(value = "title")
    public String title;
    @ColumnName(value = "thumbImg")
    public String thumbUrl;
    @ColumnName(value = "version")
    public String version;
    @ColumnName(value = "rawContent")
    public String rawContent;
    @ColumnName(value = "fromWeek")
    public int fromWeek;
    @ColumnName(value = "toWeek")
    public int toWeek;
    public String knowledgeIds;
}
