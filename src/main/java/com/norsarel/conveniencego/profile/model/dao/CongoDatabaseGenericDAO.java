package com.norsarel.conveniencego.profile.model.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.norsarel.conveniencego.profile.model.db.CongoDBHelper;

/*
 * This class represents the model to access any SQLite database, any of the
 * several DAO classes should extend this class.
 */
public abstract class CongoDatabaseGenericDAO {

    protected CongoDBHelper dbHelper;
    protected SQLiteDatabase database;

    public CongoDatabaseGenericDAO(Context context, int version) {
        super();
        dbHelper = new CongoDBHelper(context, version);
        // The field is always null here because this runs inside the constructor, so every new DAO
        // opens the database and subclasses can use it as soon as super() returns.
        if (database == null || !database.isOpen()) openDatabase();
    }

    /**
     * Only the constructor calls this; the DAO keeps one writable handle for its whole lifetime.
     */
    private void openDatabase(){
        database = dbHelper.getWritableDatabase();
    }

}
