/*
 * Tag row with an id, a name and a parent id. children has no column annotation, so it is not
 * stored; it starts empty and can hold sub-tags in memory.
 */
package com.belvinex.model;

import com.belvinex.db.ColumnName;
import com.belvinex.db.Table;

import java.io.Serializable;
import java.util.ArrayList;

@Table(name = "knowledgeTag")
public class KnowledgeTag implements Serializable {

    private static final long serialVersionUID = 2115559792584958701L;

    /**
     * fields stored in database
     */
    @ColumnName(value = "tagId")
    public String tagId;
    @ColumnName(value = "tagName")
    public String tagName;
    @ColumnName(value = "parentId")
    public String parentId;

    public ArrayList<KnowledgeTag> children = new ArrayList<KnowledgeTag>();

}
