/*
 * Row of the "weekly_item" table tied to a week, with a post type, a title, raw content, and
 * strings for tags, a thumbnail and image URLs, each in the column its annotation names.
 * attachments is not stored and starts empty.
 */
package com.belvinex.model;

import com.belvinex.db.ColumnName;
import com.belvinex.db.Table;

import java.io.Serializable;
import java.util.ArrayList;

@Table(name = "weekly_item")
public class WeeklyItem implements Serializable {

    private static final long serialVersionUID = 8457556590606053531L;

    /**
     * fields stored in database
     */
    @ColumnName(value = "week")
    public int week;
    @ColumnName(value = "postType")
    public int postType;
    @ColumnName(value = "postTitle")
    public String postTitle;
    @ColumnName(value = "rawContent")
    public String rawContent;
    @ColumnName(value = "tags")
    public String tags;
    @ColumnName(value = "thumbImg")
    public String thumbUrl;
    @ColumnName(value = "imageUrls")
    public String imageUrls;

    public ArrayList<TextItem> attachments = new ArrayList<TextItem>();

}
