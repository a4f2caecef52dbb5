/*
 * Row model for the "favoriteId" table linking a user id, a favourite id and a post id, each
 * stored in the column of the same name.
 */
package com.belvinex.model;

import com.belvinex.db.ColumnName;
import com.belvinex.db.Table;

@Table(name = "favoriteId")
public class Favorite {

    /**
     * fields stored in database
     */
    @ColumnName(value = "userId")
    public String userId;
    @ColumnName(value = "favoriteId")
    public String favoriteId;
    @ColumnName(value = "postId")
    public String postId;

}
