/*
 * Reads categories, languages and status rows from a local SQLite database and flips a status
 * row's favourite flag, using a DataBaseHelper and one stored database handle. Callers run
 * createDataBase and then openDataBase before anything else, because every query method uses the
 * database field and only openDataBase sets it. Each query joins table names and ids into SQL
 * text, runs it with rawQuery, copies rows by column position into model objects, and returns an
 * empty or partial list if an SQLException is caught. updateFavourite uses the same handle and
 * lets exceptions reach the caller.
 */
package com.renlerel.dp;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;

import com.renlerel.model.Genre;
import com.renlerel.model.Section;
import com.renlerel.model.Stats;

public class DataAdapter {

    private final Context context;

    private DataBaseHelper helper;

    /**
     * Null until openDataBase succeeds, so any query or update before that throws
     * NullPointerException.
     */
    private SQLiteDatabase database;


    public DataAdapter(Context context) {
        this.context = context;
        helper = new DataBaseHelper(this.context);
    }

    /**
     * An IOException from the helper is logged and turned into an Error, so a plain catch of
     * Exception does not stop it. Returning this lets the call chain straight into openDataBase.
     */
    public DataAdapter createDataBase() throws SQLException {
        try {
            helper.prepareDatabase();

        } catch (IOException e) {
            Log.e("DataAdapter", e.toString() + "  UnableToCreateDatabase");
            throw new Error("UnableToCreateDatabase");
        }
        return this;
    }



    /**
     * The helper's own open is followed by close, so the only connection kept afterwards is the
     * one that getReadableDatabase returns and that is stored in database.
     */
    public DataAdapter openDataBase() throws SQLException {
        try {
            helper.openDatabase();
            helper.close();
            database = helper.getReadableDatabase();
        } catch (SQLException e) {
            Log.e("DataAdapter", "open >>" + e.toString());
            throw e;
        }
        return this;
    }

    public void close() {
        // Closes the helper's connection, which is the same one openDataBase stored in database.
        helper.close();
    }

    /**
     * Counts status rows per category through a left join on cat_id, sorted by cat_name. Columns
     * are read by position, so the category table must start with id and name, and the count is at
     * index 2 only when that table has exactly two columns. Example: category 1 has 3 status rows,
     * 1 of them with fav=1, and category 2 has none. With favourite false, category 1 counts 3.
     * With favourite true, category 1 counts 1 and category 2 drops out, because its joined fav is
     * null.
     */
    public ArrayList<Section> getCategories(String tableNameCat, String tableNameStatus, boolean favourite) {
        ArrayList<Section> categories = new ArrayList<>();
        try {
            String sql;
            if (favourite) {
                sql = "SELECT " + tableNameCat + ".*,count(" + tableNameStatus + ".status_id) as no FROM  " + tableNameCat + " left join " + tableNameStatus + " on " + tableNameCat + ".cat_id=" + tableNameStatus + ".cat_id where " + tableNameStatus + ".fav=1 group by " + tableNameStatus + ".cat_id order by " + tableNameCat + ".cat_name asc";
            } else {
                // Categories with no status rows have a null joined cat_id, so they fall into one
                // group.
                sql = "SELECT " + tableNameCat + ".*,count(" + tableNameStatus + ".status_id) as no FROM  " + tableNameCat + " left join " + tableNameStatus + " on " + tableNameCat + ".cat_id=" + tableNameStatus + ".cat_id group by " + tableNameStatus + ".cat_id order by " + tableNameCat + ".cat_name asc";
            }
            Log.d("", "sql=" + sql);
            Cursor cursor = database.rawQuery(sql, null);
            Log.d("", "cursor size=" + cursor.getCount());
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    Section category = new Section();
                    category.setId(cursor.getInt(0));
                    category.setTitle(cursor.getString(1));
                    category.setCount(cursor.getInt(2));
                    categories.add(category);
                }
                cursor.close();
            }
        } catch (SQLException e) {
            // Rows read before the exception are still returned.
            Log.e("DataAdapter", "getTestData >>" + e.toString());
        }
        return categories;
    }

    /**
     * Columns 0 to 5 map to id, description, slug, image URL, name and icon URL, so the language
     * table's column order must match.
     */
    public ArrayList<Genre> getLanguages() {
        ArrayList<Genre> languages = new ArrayList<>();
        try {
            String sql;

            sql = "SELECT * from language";

            Log.d("", "sql=" + sql);
            Cursor cursor = database.rawQuery(sql, null);
            Log.d("", "cursor size=" + cursor.getCount());
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    Genre language = new Genre();
                    language.setId(cursor.getInt(0));
                    language.setDescription(cursor.getString(1));
                    language.setSlug(cursor.getString(2));
                    language.setImageUrl(cursor.getString(3));
                    language.setName(cursor.getString(4));
                    language.setIconUrl(cursor.getString(5));
                    languages.add(language);
                }
                cursor.close();
            }
        } catch (SQLException e) {
            Log.e("DataAdapter", "getTestData >>" + e.toString());
        }
        return languages;
    }

    public ArrayList<Stats> getStatuses(int catId, String tableName, boolean favourite) {
        ArrayList<Stats> statuses = new ArrayList<>();
        try {
            String sql;
            if (favourite) {
                // With favourite true, only rows with fav=1 for this category are returned.
                sql = "SELECT status_id,cat_id,status,fav FROM " + tableName + " where cat_id=" + catId + " and fav=1";
            } else {
                // The columns are named in the select list, so positions 0 to 3 stay fixed
                // whatever the table's layout is. catId is written into the text as a number.
                sql = "SELECT status_id,cat_id,status,fav FROM " + tableName + " where cat_id=" + catId + "";
            }

            Log.d("", "sql=" + sql);
            Cursor cursor = database.rawQuery(sql, null);
            Log.d("", "cursor size=" + cursor.getCount());
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    Stats status = new Stats();
                    status.setStatusId(cursor.getInt(0));
                    status.setCategoryId(cursor.getInt(1));
                    status.setText(cursor.getString(2));
                    status.setFavourite(cursor.getInt(3));
                    statuses.add(status);
                }
                cursor.close();
            }
        } catch (SQLException e) {
            Log.e("DataAdapter", "getTestData >>" + e.toString());
        }
        return statuses;
    }

    /**
     * Sets fav to flag on the row whose status_id equals id. Both values are written as quoted
     * literals. An id with no matching row changes nothing. There is no catch here, so an
     * SQLException reaches the caller.
     */
    public void updateFavourite(int id, int flag, String tableName) {
        String sql;
        sql = "Update " + tableName + " set fav='" + flag + "' where status_id='" + id + "'";
        Log.d("", "sql=" + sql);
        database.execSQL(sql);
    }

    /**
     * Returns the status ids with fav=1 in the order the query yields them. The list is empty when
     * there are none or when the query fails.
     */
    public ArrayList<Integer> getFavouriteIds(String tableName) {
        ArrayList<Integer> favourites = new ArrayList<>();
        try {
            String sql;
            sql = "SELECT status_id FROM " + tableName + " where fav=1";

            Log.d("", "sql=" + sql);
            Cursor cursor = database.rawQuery(sql, null);
            Log.d("", "cursor size=" + cursor.getCount());
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    favourites.add(cursor.getInt(0));
                }
                cursor.close();
            }
        } catch (SQLException e) {
            Log.e("DataAdapter", "getTestData >>" + e.toString());
        }
        return favourites;
    }
}
