/*
 * Reads typed values from a Cursor's current row by column name, looking up the column index on
 * every call. getBoolean treats any integer above zero as true.
 */
package app.database;

import android.database.Cursor;

public class CursorReader {
    private final Cursor cursor;

    public CursorReader(Cursor cursor) {
        this.cursor = cursor;
    }

    public boolean getBoolean(String name) {
        int columnIndex = cursor.getColumnIndex(name);
        return cursor.getInt(columnIndex) > 0;
    }

    public int getInt(String name) {
        int columnIndex = cursor.getColumnIndex(name);
        return cursor.getInt(columnIndex);
    }

    public String getString(String name) {
        int columnIndex = cursor.getColumnIndex(name);
        return cursor.getString(columnIndex);
    }
}
