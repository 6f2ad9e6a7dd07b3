package com.norsarel.conveniencego.profile.model.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.norsarel.conveniencego.congo.model.profile.UserInformation;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Stores user information in the congo_profile table, one set of rows per company name, with
 * schema version 5 by default.
 */
public class UserInformationDatabaseDAO extends CongoDatabaseGenericDAO implements UserInformationDAO {

    private static final String TAG = UserInformationDatabaseDAO.class.getName();
    private final String companyName;

    /**
     * Creates the DAO and gets an instance of the SQLiteOpenHelper, this class
     * gets the database opened.
     *
     * @param context the application context.
     * @param companyName the id of the company this user belongs to.
     * @param version the version of the database being used.
     */
    public UserInformationDatabaseDAO(Context context, String companyName, int version) {
        super(context, version);
        this.companyName = companyName;
    }

    public UserInformationDatabaseDAO(Context context, String companyName) {
        super(context, 5);
        this.companyName = companyName;
    }

    /**
     * @see GenericDAO#save(Object)
     * @param userInformation UserInformation that should be persisted in the DB.
     * @return the user information stored in the DB, null on Exception.
     */
    @Override
    public UserInformation save(UserInformation userInformation) {
        UserInformation userInfo = userInformation;

        try {
            database.beginTransaction();

            ContentValues values = new ContentValues();
            // The email column is written from getName, and autoEmail stores the enabled flag as 1
            // or 0; the reads map them back the same way.
            values.put("email", userInfo.getName());
            values.put("autoEmail", userInfo.isEnabled() ? 1 : 0);
            values.put("company", companyName);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            Date dateString = new Date();

            values.put("lastUpdated", sdf.format(Calendar.getInstance().getTime()));

            // A failed insert returns -1 rather than throwing, and that value becomes the id.
            long insertId = database.insert("congo_profile", null, values);
            userInfo.setId(insertId);
            database.setTransactionSuccessful();
        } catch (Exception e) {
            Log.e(TAG, "Error saving user information", e);
            // Returns null on failure; the finally block rolls the insert back.
            return null;
        } finally {
            database.endTransaction();
        }
        return userInfo;
    }

    /**
     * @see GenericDAO#delete(Object)
     * @param userInformation UserInformation that should be deleted from the DB.
     */
    @Override
    public void delete(UserInformation userInformation) {
        // check if the UserInformation is already stored in the db
        if (userInformation.getId() != 0) {
            try {
                database.beginTransaction();

                // Unlike the card DAOs, this uses getId rather than an alternate id.
                long id = userInformation.getId();
                database.delete("congo_profile", "_id = ?", new String[]{"" + id});

                database.setTransactionSuccessful();
            } catch (Exception e) {
                Log.e(TAG, "Error deleting user information", e);
            } finally {
                database.endTransaction();
            }
        }
    }

    /**
     * @see GenericDAO#update(Object)
     * @param userInformation UserInformation that should be updated from the DB.
     * @return the user information stored in the DB, null on Exception.
     */
    @Override
    public UserInformation update(UserInformation userInformation) {

        UserInformation userInfo = userInformation;
        try {
            database.beginTransaction();

            ContentValues values = new ContentValues();
            values.put("email", userInfo.getName());
            values.put("autoEmail", userInfo.isEnabled() ? 1 : 0);
            values.put("company", companyName);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            Date dateString = new Date();

            values.put("lastUpdated", sdf.format(Calendar.getInstance().getTime()));
            // The affected row count is not checked, so an unknown id still returns the object.
            database.update("congo_profile", values, "_id = ?",
                    new String[] { "" + userInfo.getId() });
            database.setTransactionSuccessful();

        } catch (Exception e) {
            Log.e(TAG, "Error updating user information", e);
            // Null tells the caller the update failed.
            userInfo = null;
        } finally {
            database.endTransaction();
        }
        return userInfo;
    }

    /**
     * @see GenericDAO#findAll
     * @return a list of all user information this DAO can find in the database,
     *         if no data is found, an empty list is returned.
     */
    @Override
    public List<UserInformation> findAll() {
        // A local column list; it does not come from CongoTables.
        String[] cols = { "_id", "email",
            "autoEmail", "company" };

        Cursor cursor = database.query("congo_profile",
            cols, "company = ?",
            new String[]{companyName}, null, null, null);

        List<UserInformation> userInformation = new ArrayList<>();
        // On an empty cursor moveToFirst leaves it after the last row, so an empty list is
        // returned.
        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {

            UserInformation i = new UserInformation();
            i.setId(cursor.getLong(cursor.getColumnIndexOrThrow("_id")));
            i.setName((cursor.getString(cursor.getColumnIndexOrThrow("email"))));
            i.setEnabled(cursor.getInt(cursor.getColumnIndexOrThrow("autoEmail")) == 1);
            userInformation.add(i);
            cursor.moveToNext();
        }
        cursor.close();

        return userInformation;
    }

    /**
     * @see GenericDAO#findById(Object)
     * @param id the Id of the user information that needs to be found.
     * @return the user information with the given Id if found, null if it could
     *         not be found.
     */
    @Override
    public UserInformation findById(Integer id) {

        // findById reads by position, so the order _id, email, autoEmail must stay as listed.
        String[] cols = { "_id", "email",
            "autoEmail", "company" };
            Cursor cursor = database.query("congo_profile", cols, "company = ? AND _id = ?",
            new String[]{companyName, id.toString()}, null, null, null);

        // Zero rows gives null; otherwise only the first row is read.
        if (cursor.getCount() == 0) {
            cursor.close();
            return null;

        } else {
            cursor.moveToFirst();

            UserInformation i = new UserInformation();
            i.setId(cursor.getLong(0));
            i.setName(cursor.getString(1));
            i.setEnabled(cursor.getInt(2) == 1);

            cursor.close();
            return i;
        }
    }
}
