/*
 * Stores channels and the user's favorites in the local SQLite database through one shared
 * DatabaseHelper. insertChannels writes channel rows in bulk, normally after clearChannels, and
 * the read methods fetch one channel, a category or a keyword search, each turned into a Channel
 * object by toChannel. Favorites live in their own table, which holds only a channelId and a
 * sortNo position. addFavorite appends at the end, moveFavorite shifts positions inside a
 * transaction, and getFavoriteChannels joins back to the channel table. Every method opens the
 * database, does its work and closes it before returning.
 */
package app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zallelix.base.model.Channel;

import java.util.ArrayList;
import java.util.List;

public class ChannelDao {
    /**
     * Marked volatile so that the double-checked lock in getInstance sees a fully built instance
     * from other threads.
     */
    private static volatile ChannelDao instance;
    private final DatabaseHelper helper;

    private ChannelDao(Context context) {
        helper = new DatabaseHelper(
                context,
                DatabaseHelper.DATABASE_NAME,
                null,
                DatabaseHelper.DATABASE_VERSION);
    }

    /**
     * Maps the cursor's current row by column name, so any query passed here must return columns
     * with these names and the cursor must already sit on a row.
     */
    private Channel toChannel(Cursor cursor) {
        CursorReader reader = new CursorReader(cursor);

        Channel channel = new Channel();
        channel.setChannelId(reader.getInt("channelId"));
        channel.setCategory(reader.getInt("category"));
        channel.setTitle(reader.getString("title"));
        channel.setSubTitle(reader.getString("subTitle"));
        channel.setImage(reader.getString("image"));
        channel.setUrl(reader.getString("url"));
        // redirect is stored as an integer, and CursorReader reads any value above zero as true.
        channel.setRedirect(reader.getBoolean("redirect"));
        channel.setPlayerType(reader.getInt("playerType"));
        channel.setPlayerFlag(reader.getInt("playerFlag"));
        channel.setStatus(reader.getInt("status"));
        channel.setSortNo(reader.getInt("sortNo"));

        return channel;
    }

    /**
     * The first caller's context builds the single helper, and the contexts passed on later calls
     * are ignored.
     */
    public static ChannelDao getInstance(Context context) {
        if (instance == null) {
            synchronized (ChannelDao.class) {
                if (instance == null) {
                    instance = new ChannelDao(context);
                }
            }
        }

        return instance;
    }

    public void clearChannels() {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.delete(DatabaseHelper.CHANNEL_TABLE_NAME, null, null);
        db.close();
    }

    public void deleteFavorite(int channelId) {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.delete(
                DatabaseHelper.FAVORITE_TABLE_NAME,
                "channelId = ?",
                new String[]{String.valueOf(channelId)});
        db.close();
    }

    /**
     * Inserts one row per channel without a transaction. When a row breaks a constraint, such as a
     * channelId that is already present, db.insert returns -1 instead of throwing, so that channel
     * is skipped and the others are still inserted.
     */
    public void insertChannels(List<Channel> channels) {
        SQLiteDatabase db = helper.getWritableDatabase();

        for (Channel channel : channels) {
            ContentValues values = new ContentValues();
            values.put("channelId", channel.getChannelId());
            values.put("category", channel.getCategory());
            values.put("title", channel.getTitle());
            values.put("subTitle", channel.getSubTitle());
            values.put("image", channel.getImage());
            values.put("url", channel.getUrl());
            values.put("redirect", channel.isRedirect());
            values.put("playerType", channel.getPlayerType());
            values.put("playerFlag", channel.getPlayerFlag());
            values.put("status", channel.getStatus());
            values.put("sortNo", channel.getSortNo());
            db.insert(DatabaseHelper.CHANNEL_TABLE_NAME, null, values);
        }

        db.close();
    }

    /**
     * Appends the channel after the last favorite. With sortNos 0, 1 and 2 present the new row
     * gets 3, and on an empty table ifnull turns the null max into 0. A channelId that is already
     * a favorite breaks the primary key, and execSQL throws.
     */
    public void addFavorite(int channelId) {
        SQLiteDatabase db = helper.getWritableDatabase();
        String sql = "insert into favorite " +
                "values(?, " +
                "(select ifnull(max(sortNo) + 1, 0) from favorite))";
        db.execSQL(sql, new Integer[]{channelId});
        db.close();
    }

    /**
     * Returns null when no row has this channelId.
     */
    public Channel getChannel(int channelId) {
        SQLiteDatabase db = helper.getReadableDatabase();
        String sql = "select * from channel where channelId = ?";
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(channelId)});

        Channel channel = null;
        if (cursor.moveToFirst()) {
            channel = toChannel(cursor);
        }

        cursor.close();
        db.close();

        return channel;
    }

    public int countChannels() {
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.rawQuery("select count(channelId) from channel", null);

        // count() always yields exactly one row, even on an empty table, so the value can be read
        // without checking moveToFirst.
        cursor.moveToFirst();
        int count = cursor.getInt(0);

        cursor.close();
        db.close();

        return count;
    }

    public List<Channel> getChannelsByCategory(int category) {
        SQLiteDatabase db = helper.getReadableDatabase();
        String sql = "select * from channel " +
                "where category = ? " +
                "order by sortNo, title";
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(category)});

        List<Channel> channels = new ArrayList<>();

        // moveToFirst is false for an empty result, which leaves the list empty instead of reading
        // a row that does not exist.
        if (cursor.moveToFirst()) {
            do {
                channels.add(toChannel(cursor));
            } while (cursor.moveToNext());
        }

        cursor.close();
        db.close();

        return channels;
    }

    public List<Channel> searchChannels(int category, String keyword) {
        // The keyword matches anywhere in title or subTitle. A % or _ in it acts as a LIKE
        // wildcard, and a null keyword becomes the literal text "null".
        String value = "%" + keyword + "%";
        SQLiteDatabase db = helper.getReadableDatabase();
        String sql = "select * from channel                     where (title like ? or subTitle like ?)    and category = ?                       order by sortNo, title                  ";
        Cursor cursor = db.rawQuery(sql, new String[]{value, value, String.valueOf(category)});

        List<Channel> channels = new ArrayList<>();

        if (cursor.moveToFirst()) {
            do {
                channels.add(toChannel(cursor));
            } while (cursor.moveToNext());
        }

        cursor.close();
        db.close();

        return channels;
    }

    public boolean isFavorite(int channelId) {
        SQLiteDatabase db = helper.getReadableDatabase();
        String sql = "select * from favorite where channelId = ?";
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(channelId)});

        boolean found = cursor.moveToFirst();

        cursor.close();
        db.close();

        return found;
    }

    /**
     * This is an inner join, so a favorite whose channel row is missing, for example right after
     * clearChannels, is left out. The returned channels carry the favorite's sortNo rather than
     * the channel's own, and that is the value moveFavorite takes as its first argument.
     */
    public List<Channel> getFavoriteChannels() {
        SQLiteDatabase db = helper.getReadableDatabase();
        String sql = "select b.channelId,                      b.category,                       b.title,                          b.subTitle,                       b.image,                          b.url,                            b.redirect,                       b.playerType,                     b.playerFlag,                     b.status,                         a.sortNo                     from favorite a, channel b       where a.channelId == b.channelId  order by a.sortNo                ";

        Cursor cursor = db.rawQuery(sql, null);
        List<Channel> channels = new ArrayList<>();

        if (cursor.moveToFirst()) {
            do {
                channels.add(toChannel(cursor));
            } while (cursor.moveToNext());
        }

        cursor.close();
        db.close();

        return channels;
    }

    /**
     * sortNo must be the channel's current favorite position. Moving from 1 to 3 lowers the rows
     * at 2 and 3 to 1 and 2, then sets the channel to 3. Moving from 3 to 1 raises the rows at 1
     * and 2 to 2 and 3, then sets the channel to 1. The moved row falls outside each range, and
     * equal positions return without opening the database.
     */
    public void moveFavorite(int sortNo, int targetSortNo, int channelId) {
        String sql;

        if (sortNo < targetSortNo) {
            sql = "update favorite " +
                    "set sortNo = sortNo - 1 " +
                    "where sortNo > ? and sortNo <= ?";
        } else if (sortNo > targetSortNo) {
            sql = "update favorite " +
                    "set sortNo = sortNo + 1 " +
                    "where sortNo < ? and sortNo >= ?";
        } else {
            return;
        }

        SQLiteDatabase db = helper.getWritableDatabase();
        // Both updates run in one transaction, so a failure between them cannot leave two
        // favorites on the same position. If setTransactionSuccessful is not reached,
        // endTransaction rolls both back.
        db.beginTransaction();

        try {
            db.execSQL(sql, new Integer[]{sortNo, targetSortNo});
            db.execSQL("update favorite set sortNo = ? where channelId = ?",
                    new Integer[]{targetSortNo, channelId});

            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }

        db.close();
    }
}
