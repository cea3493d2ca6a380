// Stand-in for LitePal's LitePalSupport (org.litepal), which no Maven registry serves.
// Base class of the stored models: save (insert or update), delete and update by id, written on
// top of org.litepal.LitePal's own SQLite store.
package org.litepal.crud;

import org.litepal.LitePal;

public class LitePalSupport {

    /** Inserts the row, or updates it when the model's id names a stored row; sets the id. */
    public boolean save() {
        return LitePal.saveModel(this);
    }

    /** Deletes this model's row; returns the number of rows deleted. */
    public int delete() {
        long id = LitePal.idOf(this);
        return id > 0 ? LitePal.delete(getClass(), id) : 0;
    }

    /** Writes all of this model's stored fields to the row with the given id; returns the rows changed. */
    public int update(long id) {
        return LitePal.updateModel(this, id);
    }
}
