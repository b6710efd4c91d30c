/*
 * Creates and upgrades a schema of two tables: a channel table and a favorite table of channelId
 * and sortNo. onCreate builds both tables. onUpgrade rebuilds the channel table from scratch but
 * keeps the favorite table, copies rows in from tbl_favorite when that table exists, and then
 * drops tbl_favorite. Both paths end by setting the stored channel version to 1, the value
 * ApiClient sends with its requests.
 */
package app.database;

import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.core.AppPreferences;

public class DatabaseHelper extends SQLiteOpenHelper {
    public static final String DATABASE_NAME = "database";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on an existing database the next time it
     * is opened.
     */
    public static final int DATABASE_VERSION = 5;
    public static final String CHANNEL_TABLE_NAME = "channel";
    public static final String FAVORITE_TABLE_NAME = "favorite";

    private final Context context;

    public DatabaseHelper(
            Context context,
            String name,
            SQLiteDatabase.CursorFactory factory,
            int version) {
        super(context, name, factory, version);
        this.context = context;
    }

    /**
     * Called from both onCreate and onUpgrade, so the version is reset whenever the schema is
     * created or rebuilt.
     */
    private void markDatabaseReady() {
        AppPreferences preferences = AppPreferences.getInstance(context);
        preferences.setChannelVersion(1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String channelSql = "create table " + CHANNEL_TABLE_NAME + "(" +
                "                    channelId  integer primary key,      " +
                "category   integer not null,         " +
                "title      text    not null,         " +
                "subTitle   text    not null,         " +
                "image      text    not null,         " +
                "url        text    not null,         " +
                "redirect   integer not null,         " +
                "playerType integer not null,         " +
                "playerFlag integer not null,         " +
                "status     integer not null,         " +
                "sortNo     integer not null)     ";
        db.execSQL(channelSql);

        String favoriteSql = "create table " + FAVORITE_TABLE_NAME + "(" +
                "               channelId integer primary key,    " +
                "sortNo    integer not null)    ";
        db.execSQL(favoriteSql);

        markDatabaseReady();
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("drop table if exists tbl_channel");
        db.execSQL("drop table if exists " + CHANNEL_TABLE_NAME);

        String channelSql = "create table " + CHANNEL_TABLE_NAME + "(" +
                "                    channelId  integer primary key,      " +
                "category   integer not null,         " +
                "title      text    not null,         " +
                "subTitle   text    not null,         " +
                "image      text    not null,         " +
                "url        text    not null,         " +
                "redirect   integer not null,         " +
                "playerType integer not null,         " +
                "playerFlag integer not null,         " +
                "status     integer not null,         " +
                "sortNo     integer not null)     ";
        db.execSQL(channelSql);

        // A database that has the favorite table already keeps it with its rows.
        String favoriteSql = "create table if not exists " + FAVORITE_TABLE_NAME + "(" +
                "               channelId integer primary key,    " +
                "sortNo    integer not null)    ";
        db.execSQL(favoriteSql);

        // Carries favorites over from tbl_favorite, where an old version left one, using channel_no
        // both as the id and as the first sortNo, so the order follows the channel numbers.
        if (DatabaseUtils.queryNumEntries(db, "sqlite_master", "type = 'table' and name = ?", new String[]{"tbl_favorite"}) > 0) {
            db.execSQL("insert into favorite select channel_no, channel_no from tbl_favorite");
        }
        // Dropped whether or not it existed, so the copy above can run at most once.
        db.execSQL("drop table if exists tbl_favorite");

        markDatabaseReady();
    }
}
