/*
 * Row of the "nutrition_item" table tied to a week, with a post type, title, raw content and
 * image. attachments has no column annotation, so its TextItem label and value pairs live only in
 * memory and start empty.
 */
package com.belvinex.model;

import com.belvinex.db.ColumnName;
import com.belvinex.db.Table;

import java.io.Serializable;
import java.util.ArrayList;

@Table(name = "nutrition_item")
public class NutritionItem implements Serializable {

    private static final long serialVersionUID = -2915858888393885934L;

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
    @ColumnName(value = "image")
    public String image;

    public ArrayList<TextItem> attachments = new ArrayList<TextItem>();

}
