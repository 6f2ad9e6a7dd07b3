/*
 * Stores named settings (a value, a type name and an array flag, keyed by name plus brand id) and
 * named version numbers in a SQLite database shipped as an asset and opened through the nested
 * helper. open() must run before any other call, because every query and compiled statement uses
 * the database field it sets. Inserts use a compiled statement inside an explicit transaction:
 * beginBulkInsert compiles and begins, executeInsertSetting binds and runs any number of rows, and
 * finishBulkInsert commits and ends. The version table follows the same pattern with
 * beginVersionBulkInsert and insertVersion. Update statements are compiled on first use and then
 * reused, and most failures come back as false or null rather than as exceptions.
 */
package com.solbetor.finder.utils.persistance;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.crashlytics.android.Crashlytics;
import com.solbetor.finder.utils.LogUtils;
import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

/**
 * Database helper class for managing local dictionaries.
 * Provides general purpose methods and methods specific to maintaining internal config Dictionary.
 */
public class DbHelper {

    // Managed database reference
    private SQLiteDatabase database;

    // Custom SQL helper handling database open/close and version upgrades
    private final CustomSqlLiteHelper openHelper;

    // Compiled SQL statements
    private SQLiteStatement insertSettingStatement;
    /**
     * Compiled once, on the first executeUpdateSetting call, and reused for every later update,
     * whereas beginBulkInsert recompiles the insert statement each time it runs.
     */
    private SQLiteStatement updateSettingStatement;
    private SQLiteStatement updateVersionStatement;
    /**
     * Set only by beginVersionBulkInsert, so insertVersion needs that call first; otherwise it
     * dereferences null and returns false from its catch.
     */
    private SQLiteStatement insertVersionStatement;

    /**
     * Only builds the helper; no database is opened until open() is called.
     */
    public DbHelper(Context context) {
        openHelper = new CustomSqlLiteHelper(context);
    }

    /**
     * Runs one insert as a complete transaction by chaining beginBulkInsert, executeInsertSetting
     * and finishBulkInsert; false means one of those steps threw, for example when open() has not
     * been called.
     */
    public boolean insertSetting(String name, int brandId, String value, String type, boolean isArray) {
        try {
            beginBulkInsert();
            executeInsertSetting(name, brandId, value, type, isArray);
            finishBulkInsert();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Wraps a single executeUpdateSetting call in the same begin/finish transaction used by
     * insertSetting.
     */
    public boolean updateSetting(String name, int brandId, String value, String type) {
        try {
            beginBulkInsert();
            executeUpdateSetting(name, brandId, value, type);
            finishBulkInsert();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    // Bulk Settings

    /**
     * Compiles 'insert Setting' statement
     */
    public void beginBulkInsert() {
        // Recompiled on every call, replacing any earlier insert statement.
        String sql = buildInsertSettingSql();
        insertSettingStatement = database.compileStatement(sql);
        // The transaction stays open until finishBulkInsert, so every executeInsertSetting in
        // between is committed together.
        database.beginTransaction();
    }

    private String buildInsertSettingSql() {
        return "insert into " +
                CustomSqlLiteHelper.SETTING_TABLE +
                " (" +
                CustomSqlLiteHelper.COL_SETTING_NAME +
                ", " +
                CustomSqlLiteHelper.COL_SETTING_BRANDID +
                ", " +
                CustomSqlLiteHelper.COL_SETTING_VALUE +
                ", " +
                CustomSqlLiteHelper.COL_SETTING_TYPE +
                ", " +
                CustomSqlLiteHelper.COL_SETTING_ISARRAY +
                ") " +
                "values (?,?,?,?,?);";
    }

    /**
     * Bulk setting insertion into the DB.
     *
     * @param name
     * @param brandId
     * @param value
     * @param type
     * @param isArray
     * @return true in case of a successful insertion transaction.
     */
    public boolean executeInsertSetting(String name, int brandId, String value, String type, boolean isArray) {

        try {
            // Clears the previous row's values so that no binding carries over from the last call.
            insertSettingStatement.clearBindings();
            // Indexes are 1-based and follow the column order in buildInsertSettingSql: name,
            // brand id, value, type, is_array. A null name, value or type makes bindString throw,
            // which ends here as false.
            insertSettingStatement.bindString(1, name);
            insertSettingStatement.bindDouble(2, brandId);
            insertSettingStatement.bindString(3, value);
            insertSettingStatement.bindString(4, type);
            // SQLite has no boolean type, so the flag is stored as 1 or 0, and DbWrapper.getValue
            // reads any nonzero value as true.
            insertSettingStatement.bindLong(5, isArray ? 1 : 0);
            insertSettingStatement.execute();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

    }

    /**
     * Completes transaction for Setting bulk insert
     */
    public void finishBulkInsert() {
        try {
            // Marks the transaction for commit; if this throws IllegalStateException it is only
            // logged, so the finally block ends the transaction without a commit and its rows are
            // rolled back.
            database.setTransactionSuccessful();
        } catch (IllegalStateException e) {
            LogUtils.logDebug("FinishBulkInsertions Exception", e.toString());
        } finally {
            // Runs on every path so the transaction opened by beginBulkInsert is closed even when
            // marking it successful failed.
            database.endTransaction();
        }
    }

    public boolean executeUpdateSetting(String name, int brandId, String value, String type) {
        try {
            if (updateSettingStatement == null) {
                // Compile on demand
                String sql = buildUpdateSettingSql();
                updateSettingStatement = database.compileStatement(sql);
            }
            updateSettingStatement.clearBindings();
            // Bind order matches buildUpdateSettingSql: the two set-clause values come first, then
            // name and brand id for the where clause.
            updateSettingStatement.bindString(1, value);
            updateSettingStatement.bindString(2, type);
            updateSettingStatement.bindString(3, name);
            updateSettingStatement.bindLong(4, brandId);
            // An update whose name and brand id match no row changes nothing and still returns
            // true.
            updateSettingStatement.execute();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Returns a cursor over the rows that match name and brand id, with columns in the order
     * indexed below, or null when the query threw; the caller owns the cursor and must close it.
     * name is placed in the where clause as a quoted literal, so its quotes must already be
     * doubled, as DbWrapper.getValue does.
     */
    public Cursor querySetting(String name, int brandId) {
        Cursor result = null;
        try {
            String where = buildSettingWhere(name, brandId);
            result = database.query(CustomSqlLiteHelper.SETTING_TABLE,
                    new String[]{CustomSqlLiteHelper.COL_ID, // 0
                            CustomSqlLiteHelper.COL_SETTING_NAME, // 1
                            CustomSqlLiteHelper.COL_SETTING_BRANDID, // 2
                            CustomSqlLiteHelper.COL_SETTING_VALUE, // 3
                            CustomSqlLiteHelper.COL_SETTING_TYPE, // 4
                            CustomSqlLiteHelper.COL_SETTING_ISARRAY}, // 5
                    where, null, null, null, null, null);
        } catch (SQLException e) {
            // Catch Exceptions to prevent app crash.
            LogUtils.logDebug("DB ERROR (SQL)", e.toString());
        } catch (NullPointerException e) {
            // Arises when open() was never called and database is still null.
            LogUtils.logDebug("DB ERROR (NPE)", e.toString());
        }
        return result;
    }

    private String buildUpdateSettingSql() {
        return "update " + CustomSqlLiteHelper.SETTING_TABLE +
                " set " + CustomSqlLiteHelper.COL_SETTING_VALUE + "=? , " +
                CustomSqlLiteHelper.COL_SETTING_TYPE + "=? where " +
                CustomSqlLiteHelper.COL_SETTING_NAME + "=" + '?' +
                " and " + CustomSqlLiteHelper.COL_SETTING_BRANDID + "=" + '?';
    }

    /**
     * Example: name Theme and brand 3 give name='Theme' and brand_id=3.
     */
    private String buildSettingWhere(String name, int brandId) {
        StringBuilder where = new StringBuilder();
        where.append(CustomSqlLiteHelper.COL_SETTING_NAME).append("=")
                .append("'").append(name).append("'").append(" and ")
                .append(CustomSqlLiteHelper.COL_SETTING_BRANDID).append("=").append(brandId);

        return where.toString();
    }

    // Bulk version

    /**
     * Compile 'insert Version' statement, start transaction
     */
    public void beginVersionBulkInsert() {
        String sql = buildInsertVersionSql();
        insertVersionStatement = database.compileStatement(sql);
        // Left open until finishBulkInsert, which ends whichever transaction is current, so that
        // call also commits the version inserts.
        database.beginTransaction();
    }

    /**
     * Needs beginVersionBulkInsert first to compile the statement; rows are committed only when
     * finishBulkInsert ends the transaction.
     */
    public boolean insertVersion(String name, int version) {
        try {
            insertVersionStatement.clearBindings();
            insertVersionStatement.bindString(1, name);
            insertVersionStatement.bindLong(2, version);
            insertVersionStatement.execute();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private String buildInsertVersionSql() {
        return "insert into " +
                CustomSqlLiteHelper.VERSION_TABLE +
                " (" +
                CustomSqlLiteHelper.COL_VERSION_NAME +
                ", " +
                CustomSqlLiteHelper.COL_VERSION_NUM +
                ") " +
                "values (?,?);";
    }

    public boolean updateVersion(String name, int version) {
        try {
            if (updateVersionStatement == null) {
                // Compile on demand
                String sql = buildUpdateVersionSql();
                updateVersionStatement = database.compileStatement(sql);
            }
            updateVersionStatement.clearBindings();
            // Version is bound first because it fills the set clause, and the name fills the where
            // clause.
            updateVersionStatement.bindLong(1, version);
            updateVersionStatement.bindString(2, name);
            updateVersionStatement.execute();
            return true;
        } catch (Exception e) {
            LogUtils.logDebug("updateVersion exception", e.toString());
            e.printStackTrace();
            return false;
        }
    }

    private String buildUpdateVersionSql() {
        return "update " + CustomSqlLiteHelper.VERSION_TABLE +
                " set " + CustomSqlLiteHelper.COL_VERSION_NUM + "=?" +
                " where " + CustomSqlLiteHelper.COL_VERSION_NAME + "=" + '?';
    }

    /**
     * Returns the stored number for name, null when no row matches, or 0 when the query fails; a
     * null name becomes the text null through String.valueOf.
     */
    public Integer getVersion(String name) {
        Integer version = null;
        Cursor cursor = null;

        try {
            // Quotes in the name are escaped so they cannot break out of the SQL literal
            cursor = database.query(CustomSqlLiteHelper.VERSION_TABLE,
                    new String[]{CustomSqlLiteHelper.COL_ID, CustomSqlLiteHelper.COL_VERSION_NAME, CustomSqlLiteHelper.COL_VERSION_NUM},
                    CustomSqlLiteHelper.COL_VERSION_NAME + "=" + "'" + String.valueOf(name).replace("'", "''") + "'", null, null, null, null, null);
            // Only the first matching row is read if several rows share the name.
            if ((cursor != null) && (cursor.moveToFirst())) {
                version = cursor.getInt(cursor.getColumnIndex(CustomSqlLiteHelper.COL_VERSION_NUM));
            }
        }
        catch (SQLException e)
        {
            Crashlytics.logException(e);
            // A query failure is reported as version 0, which is distinct from the null returned
            // for a missing row.
            version = 0;
        }
        catch (IllegalStateException e)
        {
            Crashlytics.logException(e);
            version = 0;
        }

        finally
        {
            // The cursor is closed on every path, including both catch blocks.
            closeCursor(cursor);
        }
        return version;
    }

    // Utility

    /**
     * Opens the database for reading/writing
     *
     * @return true if open successful.
     */
    public boolean open() {

        boolean success = false;

        try {
            // The asset helper creates the database from the bundled asset on first use; if this
            // throws, database keeps its previous value and false is returned.
            database = openHelper.getWritableDatabase();
            success = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return success;

    }

    /**
     * Checks if the database is currently opened.
     *
     * @return true if the database is open
     */
    public boolean isOpen() {
        if (database != null) return database.isOpen();
        return false;
    }

    /**
     * Closes the db for reading/writing
     */
    public void close() {
        // The guard makes a second close, or a close before open, do nothing.
        if (database != null && database.isOpen()) database.close();
    }

    /**
     * Determines if the db has any data inserted
     *
     * @return true if db is empty
     */
    public boolean isEmpty() {
        boolean isEmpty = true;

        // With limit 1 the count is 0 or 1, which is enough to tell empty from non-empty without
        // reading the whole table.
        Cursor cursor = database.rawQuery("select * from " + CustomSqlLiteHelper.SETTING_TABLE + " limit 1", null);

        if (cursor != null) {
            int count = cursor.getCount();
            closeCursor(cursor);
            if (count > 0) isEmpty = false;
        }
        return isEmpty;
    }

    public boolean deleteDatabase(Context context) {
        close();
        // Closes first so the file is not held open during deletion; this name must stay equal to
        // DB_NAME.
        return context.deleteDatabase("openstoreDb.db");
    }

    // Utility helper

    private void closeCursor(Cursor cursor) {
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * Custom helper class with advantage of storing static constants.
     */
    private class CustomSqlLiteHelper extends SQLiteAssetHelper {
        private static final String SETTING_TABLE = "Settings";
        private static final String VERSION_TABLE = "Versions";

        private static final String COL_ID = "_id";
        private static final String COL_SETTING_NAME = "name";
        private static final String COL_SETTING_VALUE = "value";
        private static final String COL_SETTING_TYPE = "type";
        private static final String COL_SETTING_ISARRAY = "is_array";
        private static final String COL_SETTING_BRANDID = "brand_id";

        private static final String COL_VERSION_NAME = "name";
        private static final String COL_VERSION_NUM = "version";

        private static final String DB_NAME = "openstoreDb.db";
        /**
         * Raising this makes the helper call onUpgrade on existing installs.
         */
        private static final int DB_VERSION = 1;

        public CustomSqlLiteHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Only the settings table is dropped here; onCreate is then called on the same
            // database.
            db.execSQL("DROP TABLE IF EXISTS " + SETTING_TABLE);
            onCreate(db);
        }
    }
}
