/*
 * Row of the "post" table with a cache_key column, an id, title, thumbnail, HTML description,
 * source and gallery. plainDescription is not stored and is filled only when a Post is built by
 * fromCursor.
 */
package com.belvinex.model;

import android.database.Cursor;
import android.text.Html;

import com.belvinex.db.ColumnName;
import com.belvinex.db.EntityDao;
import com.belvinex.db.Table;

import java.io.Serializable;

@Table(name = "post")
public class Post implements Serializable {

    private static final long serialVersionUID = 6268897431272224298L;

    /**
     * Database stored fields.
     */
    @ColumnName(value = "cache_key")
    public String cacheKey;
    @ColumnName(value = "id")
    public String postId;
    @ColumnName(value = "title")
    public String title;
    @ColumnName(value = "thumbImg")
    public String thumbUrl;
    @ColumnName(value = "description")
    public String description;
    @ColumnName(value = "source")
    public String source;
    @ColumnName(value = "gallery")
    public String gallery;

    // fields not stored in the database
    public String plainDescription;

    /**
     * Maps the cursor row onto a new Post through EntityDao, then strips markup from description,
     * so "<b>Hi</b>" becomes a plainDescription of "Hi".
     */
    public static Post fromCursor(Cursor cursor) {
        Post post = EntityDao.fromCursor(cursor, Post.class);
        post.plainDescription = Html.fromHtml(post.description).toString();
        return post;
    }

}
