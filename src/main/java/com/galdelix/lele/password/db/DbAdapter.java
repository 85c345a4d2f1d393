/*
 * Wraps the app's SQLite database, which has two tables: "elem" holds one row per stored entry
 * with seven text columns, and "master" holds master password rows. A caller builds the adapter
 * with a Context, calls open() or openRead() to get a handle through DatabaseHelper, runs inserts,
 * updates, deletes and queries, and then calls close(). Each insert, update, delete and query
 * method goes through the database field, so calling one before open or openRead fails on a null
 * reference. Each per-id getter runs a one-column query and reads the first row of the result.
 */
package com.galdelix.lele.password.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

public class DbAdapter {

    public static final String KEY_TITLE = "title";
    public static final String KEY_PASSWORD = "password";
    public static final String KEY_IMAGE="image";
    public static final String KEY_USER="user";
    public static final String KEY_ACCOUNT="account";
    public static final String KEY_DESCRIPTION="description";
    public static final String KEY_WWW="www";

    /**
     * Both tables key their rows by the same "_id" column, so this constant and KEY_ITEM_ID work
     * in the where clauses of either table.
     */
    public static final String KEY_ITEM_ID = "_id";
    public static final String KEY_ITEM_ID_MASTER = "_id";

    /**
     * Table of stored entries; its columns are the KEY_ constants above.
     */
    private static final String DATABASE_TABLE = "elem";
    /**
     * Table of master password rows; the password itself sits in the KEY_MASTER column.
     */
    private static final String MASTER_PASSWORD = "master";
    private static final String KEY_MASTER = "masterPassword";
    private static final String LOG_TAG = "DbAdapter";

    private SQLiteDatabase database;
    private  DatabaseHelper dbHelper;
    private Context context;

    public DbAdapter(Context context) {
        this.context = context;
    }

    /**
     * Builds a new DatabaseHelper on each call and takes a writable handle from it. Returns this,
     * so construction and opening can be chained.
     */
    public DbAdapter open() throws SQLException {
        dbHelper = new DatabaseHelper(context);
        database = dbHelper.getWritableDatabase();
        return this;
    }

    /**
     * Same as open, but asks the helper for a readable handle; callers that only read use this.
     */
    public DbAdapter openRead() throws SQLException {
        dbHelper = new DatabaseHelper(context);
        database = dbHelper.getReadableDatabase();
        return this;
    }



    /**
     * Closes the helper, which closes the handle it gave out. The database field still holds that
     * handle, so open again before any further call.
     */
    public void close() {
        dbHelper.close();
    }

    /**
     * One mapping serves both insert and update, so an update rewrites all seven columns, and a
     * null argument stores null in that column.
     */
    private ContentValues createContentValues(String title, String password , String image , String user, String account ,String description,String www) {
        ContentValues values = new ContentValues();
        values.put(KEY_TITLE, title);
        values.put(KEY_PASSWORD, password);
        values.put(KEY_IMAGE,image);
        values.put(KEY_USER , user);
        values.put(KEY_ACCOUNT,account);
        values.put(KEY_DESCRIPTION,description);
        values.put(KEY_WWW,www);
        return values;
    }

    private ContentValues createContentMaster(String master) {
        ContentValues values = new ContentValues();
        values.put(KEY_MASTER, master);

        return values;
    }

    /**
     * insertOrThrow throws SQLException on failure instead of returning -1; on success it returns
     * the new row id.
     */
    public long createMasterPassword(String master) {
        ContentValues values = createContentMaster(master);

        return database.insertOrThrow(MASTER_PASSWORD, null, values);
    }

    public long createItem(String title, String password, String image,String user, String account ,String description,String www) {
        ContentValues values = createContentValues(title, password , image, user, account ,description,www);

        return database.insertOrThrow(DATABASE_TABLE, null, values);
    }

    /**
     * The row is matched on the numeric id; the result is true when at least one row changed and
     * false when no row has that id.
     */
    public boolean updateMasterPassword(long rowId,  String master) {
        ContentValues values = createContentMaster(master);

        return database.update(MASTER_PASSWORD, values, KEY_ITEM_ID + "=" + rowId, null) > 0;
    }

    /**
     * Every column is replaced, so callers must pass the unchanged values along with the changed
     * ones.
     */
    public boolean updateItem(long rowId, String title, String password, String image,String user, String account ,String description,String www) {
        ContentValues values = createContentValues(title, password, image,   user,  account ,  description, www);

        return database.update(DATABASE_TABLE, values, KEY_ITEM_ID + "=" + rowId, null) > 0;
    }

    public boolean deleteMasterPassword(long rowId) {
        return database.delete(MASTER_PASSWORD, KEY_ITEM_ID_MASTER + "=" + rowId, null) > 0;
    }

    /**
     * True only if a row with that id existed and was removed.
     */
    public boolean deleteItem(long rowId) {
        return database.delete(DATABASE_TABLE, KEY_ITEM_ID + "=" + rowId, null) > 0;
    }

    /**
     * Rows come back in table order with no sort; the caller owns the cursor and must close it.
     */
    public Cursor fetchAllItem() {
        return database.query(DATABASE_TABLE,
                new String[] {KEY_ITEM_ID, KEY_TITLE , KEY_PASSWORD,KEY_IMAGE,KEY_USER,KEY_ACCOUNT,KEY_DESCRIPTION,KEY_WWW},
                null, null, null, null, null);
    }

    /**
     * The filter is bound as a LIKE argument wrapped in %, so "mail" matches "Gmail" and "mail
     * box". SQLite LIKE ignores case for ASCII letters, an empty filter matches every row, % or _
     * inside the filter act as wildcards, and a null filter becomes the text "%null%".
     */
    public Cursor fetchItemByFilter(String filter) {
        return database.query(true, DATABASE_TABLE, new String[] {KEY_ITEM_ID , KEY_TITLE ,
                         KEY_PASSWORD,KEY_IMAGE,KEY_USER,KEY_ACCOUNT,KEY_DESCRIPTION,KEY_WWW}, KEY_TITLE + " like ?", new String[] {"%" + filter + "%"},
                    null, null, null, null);
    }

    /**
     * Runs the same query as fetchItemByFilter.
     */
    public Cursor fetchItemByFilterForList(String filter) {
        return database.query(true, DATABASE_TABLE, new String[] {KEY_ITEM_ID , KEY_TITLE ,
                KEY_PASSWORD,KEY_IMAGE,KEY_USER ,KEY_ACCOUNT,KEY_DESCRIPTION,KEY_WWW}, KEY_TITLE + " like ?", new String[] {"%" + filter + "%"},
                null, null, null, null);
    }

    /**
     * Builds "select t._id, t.title, … t.www from elem t order by t._id", so rows come back in id
     * order.
     */
    public Cursor getListPassword() {
        String selectQuery = "select t.";
        selectQuery +=KEY_ITEM_ID +", t.";
        selectQuery +=KEY_TITLE+", t.";
        selectQuery += KEY_PASSWORD +", t.";
        selectQuery += KEY_IMAGE +",t."+ KEY_USER + ", t.";
        selectQuery += KEY_ACCOUNT +", t.";
        selectQuery +=KEY_DESCRIPTION+",t.";
        selectQuery +=KEY_WWW + " from ";
        selectQuery += DATABASE_TABLE;
        selectQuery +=" t order by t.";
        selectQuery += KEY_ITEM_ID;

        return database.rawQuery(selectQuery, null);
    }

    /**
     * Counts the rows in the master table; 0 means no master password has been stored yet.
     */
    public int getIsMaster(){
        Cursor cursor;
        String selectQuery = "select t." + KEY_ITEM_ID +"";
        selectQuery +=  ", t." + KEY_MASTER +" from ";
        selectQuery += MASTER_PASSWORD;
        selectQuery += " t ";
        cursor = database.rawQuery(selectQuery,null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * max(_id) next to a bare column makes SQLite return masterPassword from the row with the
     * highest id, which is the latest one stored. On an empty table the aggregate still yields one
     * row of nulls, so the result is null.
     */
    public String getMasterPassword(){
        Cursor cursor;
        String selectQuery =  "select max(" + KEY_ITEM_ID +"),";
        selectQuery +=  KEY_MASTER +" from ";
        selectQuery += MASTER_PASSWORD;
        cursor = database.rawQuery(selectQuery, null);
        cursor.moveToPosition(0);
        String password = cursor.getString(1);
        cursor.close();
        return password;
    }

    /**
     * The id is appended as text, e.g. 7 gives "select password from elem where _id =7". When no
     * row matches, the cursor is empty and getString throws CursorIndexOutOfBoundsException.
     */
    public String getPasswordforId(int intPassword){
        Cursor cursor;
        String selectQuery =  "select ";
        selectQuery +=  KEY_PASSWORD +" from ";
        selectQuery += DATABASE_TABLE;
        selectQuery += " where ";
        selectQuery += KEY_ITEM_ID + " =";
        selectQuery +=intPassword;
        cursor = database.rawQuery(selectQuery, null);
        cursor.moveToPosition(0);
        String password = cursor.getString(0);
        cursor.close();
        return password;
    }

    /**
     * Same lookup pattern as getPasswordforId, reading the title column.
     */
    public String getTitleforId(int intPassword){
        Cursor cursor;
        String selectQuery =  "select ";
        selectQuery +=  KEY_TITLE +" from ";
        selectQuery += DATABASE_TABLE;
        selectQuery += " where ";
        selectQuery += KEY_ITEM_ID + " =";
        selectQuery +=intPassword;
        cursor = database.rawQuery(selectQuery, null);
        cursor.moveToPosition(0);
        String title = cursor.getString(0);
        cursor.close();
        return title;
    }

    /**
     * Same lookup pattern, reading the user column; the other per-id getters below follow it too.
     */
    public String getUserforId(int intPassword){
        Cursor cursor;
        String selectQuery =  "select ";
        selectQuery +=  KEY_USER +" from ";
        selectQuery += DATABASE_TABLE;
        selectQuery += " where ";
        selectQuery += KEY_ITEM_ID + " =";
        selectQuery +=intPassword;
        cursor = database.rawQuery(selectQuery, null);
        cursor.moveToPosition(0);
        String user = cursor.getString(0);
        cursor.close();
        return user;
    }

    public String getAccountforId(int intPassword){
        Cursor cursor;
        String selectQuery =  "select ";
        selectQuery +=  KEY_ACCOUNT +" from ";
        selectQuery += DATABASE_TABLE;
        selectQuery += " where ";
        selectQuery += KEY_ITEM_ID + " =";
        selectQuery +=intPassword;
        cursor = database.rawQuery(selectQuery, null);
        cursor.moveToPosition(0);
        String account = cursor.getString(0);
        cursor.close();
        return account;
    }

    public String getDescriptionforId(int intPassword){
        Cursor cursor;
        String selectQuery =  "select ";
        selectQuery +=  KEY_DESCRIPTION +" from ";
        selectQuery += DATABASE_TABLE;
        selectQuery += " where ";
        selectQuery += KEY_ITEM_ID + " =";
        selectQuery +=intPassword;
        cursor = database.rawQuery(selectQuery, null);
        cursor.moveToPosition(0);
        String description = cursor.getString(0);
        cursor.close();
        return description;
    }

    public String getWwwforId(int intPassword){
        Cursor cursor;
        String selectQuery =  "select ";
        selectQuery +=  KEY_WWW +" from ";
        selectQuery += DATABASE_TABLE;
        selectQuery += " where ";
        selectQuery += KEY_ITEM_ID + " =";
        selectQuery +=intPassword;
        cursor = database.rawQuery(selectQuery, null);
        cursor.moveToPosition(0);
        String www = cursor.getString(0);
        cursor.close();
        return www;
    }

    public String getImageforId(int intPassword){
        Cursor cursor;
        String selectQuery =  "select ";
        selectQuery +=  KEY_IMAGE +" from ";
        selectQuery += DATABASE_TABLE;
        selectQuery += " where ";
        selectQuery += KEY_ITEM_ID + " =";
        selectQuery +=intPassword;
        cursor = database.rawQuery(selectQuery, null);
        cursor.moveToPosition(0);
        String image = cursor.getString(0);
        cursor.close();
        return image;
    }

    /**
     * Reads the highest master row id; callers can pass it to updateMasterPassword or
     * deleteMasterPassword.
     */
    public int getMaxIdMaster(){
        Cursor cursor;
        String selectQuery =  "select max(_id) from ";
        selectQuery += MASTER_PASSWORD;
        cursor = database.rawQuery(selectQuery, null);
        cursor.moveToPosition(0);
        int idMax =cursor.getInt(0);
        cursor.close();
        return idMax;
    }

    /**
     * count(*) always yields exactly one row, so moveToFirst succeeds and an empty table returns
     * 0.
     */
    public int getCount() throws CursorIndexOutOfBoundsException, Exception {
        Cursor cur = database.rawQuery("select count(*) from " + DATABASE_TABLE + " t ", null);
        cur.moveToFirst();
        int i = cur.getInt(0);
        cur.close();
        return i;
    }

    /**
     * Empties the master table first and then the entries. The result reflects only the entries,
     * so it is true when an entry was removed even if the master table was already empty.
     */
    public boolean deleteAll() {
        database.delete(MASTER_PASSWORD, null,null);
        return database.delete(DATABASE_TABLE, null, null) > 0;
    }

    /**
     * Clears the entries but keeps the master password.
     */
    public boolean deleteAllItem() {
        return database.delete(DATABASE_TABLE, null, null) > 0;
    }

}
