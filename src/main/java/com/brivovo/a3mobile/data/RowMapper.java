/*
 * Copies the cursor's current row into the given row object.
 */
package com.brivovo.a3mobile.data;

import android.database.Cursor;

public interface RowMapper<T>
{
    void map(Cursor c, T row);
}
