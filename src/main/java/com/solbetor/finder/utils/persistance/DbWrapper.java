/*
 * Maps named, per-brand values of any type onto the settings table through DbHelper, storing each
 * value as JSON text with the class name needed to read it back. getValue replaces a negative
 * brand id with the application's settings id, checks an in-memory LRU cache, then queries the row
 * and rebuilds the object with Gson, using listTypeFor to recover the element type of stored
 * ArrayLists. saveValue picks insert or update by reading the value first, and updateValue drops
 * the cached entry so the next read goes to the database. Bulk and version methods pass straight
 * through to DbHelper and follow its call order.
 */
package com.solbetor.finder.utils.persistance;

import android.app.ActivityManager;
import android.content.Context;
import android.database.Cursor;
import android.util.LruCache;

import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.entities.slides.SlideStyleCacheVersion;
import com.solbetor.finder.entities.styledviewdata.Inset;
import com.solbetor.finder.entities.styledviewdata.Point;
import com.solbetor.finder.entities.styledviewdata.SFEnum;
import com.solbetor.finder.entities.styledviewdata.StyledButton;
import com.solbetor.finder.entities.styledviewdata.StyledDivider;
import com.solbetor.finder.entities.styledviewdata.StyledLabel;
import com.solbetor.finder.entities.styledviewdata.StyledTextField;
import com.solbetor.finder.entities.styledviewdata.StyledView;
import com.solbetor.finder.utils.LogUtils;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

// queries are structured as getValue(), saveValue() where save handles both insert and update
// TODO support complex data object serialization/de-serialization
// TODO timeout for cached objects
public class DbWrapper {

    private final Context context;

    private final Gson gson;

    private DbHelper dbHelper;

    /**
     * Holds deserialized objects keyed by name followed by brand id.
     */
    private final LruCache<String, Object> cache;

    public DbWrapper(Context context) {
        this.context = context;

        gson = createGson();

        // Example: a memory class of 192 gives 192*1024*1024/12 = 16777216. Because the cache does
        // not override sizeOf, each entry counts as 1, so this limit is a number of entries, not
        // bytes.
        int cacheSize = (((ActivityManager) context.getSystemService(context.ACTIVITY_SERVICE)).
                getMemoryClass()) * 1024 * 1024 / 12;
        cache = new LruCache<String, Object>(cacheSize);

        // The database is opened right away, so a new wrapper can answer queries if that open
        // succeeded.
        openDatabase();
    }

    /**
     * Opens the Database for reading and writing.
     *
     * @return true if opening db successful.
     */
    public boolean open() {
        return openDatabase();
    }

    /**
     * @return Customized gson
     */
    private Gson createGson() {
        // UPPER_CAMEL_CASE turns a field such as textColor into the JSON key TextColor, so stored
        // rows can only be read back with this same policy.
        return new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE).create();
    }

    private String toJson(Object object, Gson gson, Type type) {
        return gson.toJson(object, type);
    }

    private Object fromJson(String json, Gson gson, Type type) {
        return gson.fromJson(json, type);
    }

    /**
     * Opens the DB if not open already
     *
     * @return boolean
     */
    private boolean openDatabase() {
        boolean isOpen = false;
        // dbHelper is null after deleteDatabase, so a new helper is created here before reopening.
        if (dbHelper == null) {
            dbHelper = new DbHelper(context);
        }

        if (!dbHelper.isOpen()) isOpen = dbHelper.open();
        else isOpen = true;

        return isOpen;
    }

    /**
     * Checks if db is empty
     *
     * @return boolean
     */
    public boolean isEmpty() {
        return dbHelper.isEmpty();
    }

    /**
     * Closes and deletes the existing database.
     *
     * @return boolean if successful.
     */
    public boolean deleteDatabase() {
        boolean deleted = dbHelper.deleteDatabase(context);
        // From here on, open() must be called before any other method, or those methods throw a
        // NullPointerException on dbHelper.
        dbHelper = null;
        return deleted;
    }

    public void finishBulkInsert() {
        dbHelper.finishBulkInsert();
    }

    /**
     * Will insert the value in DB.  Arrays will be serialized as entire Array. Entry size is limited by Cursor Window.
     *
     * @param name
     * @param brandId
     * @param value
     * @return if the insertion is successful.
     */
    public boolean insertValue(String name, int brandId, Object value) {
        // value must not be null, because its runtime class is read before serializing.
        Class objectType = value.getClass();
        if (value instanceof ArrayList<?>) {
            // For lists, the type column holds the first element's class name and is_array is set,
            // so getValue can rebuild an ArrayList of that element type.
            return dbHelper.insertSetting(name, brandId, toJson(value, gson, objectType),
                    getElementTypeName(value),
                    true);
        } else {
            return dbHelper.insertSetting(name, brandId, toJson(value, gson, objectType),
                    objectType.getName(),
                    false);
        }
    }

    public boolean updateValue(String name, int brandId, Object value) {
        Class objectType = value.getClass();
        // Removing the entry first keeps getValue from returning the old object after the update.
        cache.remove(cacheKey(name, brandId));
        return dbHelper.updateSetting(name, brandId, toJson(value, gson, objectType),
                value instanceof ArrayList<?> ? getElementTypeName(value) : objectType.getName());
    }

    /**
     * getValue returns null both for a missing row and for a row it cannot read back, and either
     * case takes the insert branch; the lookup also fills the cache.
     */
    public boolean saveValue(String name, int brandId, Object value) {
        if (brandId < 0) {
            brandId = GBApplication.getInstance().getSettings().getSettingsId();
        }
        if (getValue(name, brandId) == null) {
            return insertValue(name, brandId, value);
        } else {
            return updateValue(name, brandId, value);
        }
    }

    /**
     * Returns the object stored under the name and brand id, or null if it is not found.
     *
     * @param name
     * @param brandId If brandId is negative, the application's default brand id is used.
     * @return the stored object or null
     */
    public Object getValue(String name, int brandId) {

        if (brandId < 0) {
            brandId = GBApplication.getInstance().getSettings().getSettingsId();
        }

        // isCached and getCached each call cache.get, so the entry can be evicted between the two
        // calls; the null check below covers that case.
        if (isCached(name, brandId)) {
            Object result = getCached(name, brandId);
            if (result != null) {
                return result;
            }

        }
        Cursor cursor = null;
        Object objectToReturn = null;

        // ensure that SQL special characters are enclosed
        // (TODO: could incorporate into query method)
        cursor = dbHelper.querySetting(name.replaceAll("'", "''"), brandId);

        // Handles missing DB or Exception reading from db
        if (cursor != null) {

            // Handles missing name entry
            if (cursor.moveToFirst()) {
                try {
                    // Columns are looked up by name rather than by the fixed indexes, so the
                    // projection order in DbHelper can change without affecting this code.
                    String jsonValue = cursor.getString(cursor.getColumnIndex("value"));
                    String jsonClassType = cursor.getString(cursor.getColumnIndex("type"));
                    boolean isArray = cursor.getLong(cursor.getColumnIndex("is_array")) != 0;
                    // Closed as soon as the three values are read, before any parsing work.
                    closeCursor(cursor);

                    // The type column holds a class name such as java.lang.Integer; if that class
                    // cannot be loaded, the exception is swallowed and the method falls through to
                    // return null.
                    Type objectTypeToReturn = Class.forName(jsonClassType);
                    // Example: a row with type java.lang.Double and is_array 1 is parsed as
                    // ArrayList<Double>.
                    objectTypeToReturn = isArray ? listTypeFor(objectTypeToReturn) : objectTypeToReturn;

                    objectToReturn = fromJson(jsonValue, gson, objectTypeToReturn);
                    // If Gson returns null, LruCache.put throws a NullPointerException, the empty
                    // catch swallows it, and null is returned.
                    putCached(name, brandId, objectToReturn);

                    return objectToReturn;
                } catch (Exception e) {
                }
            }
        }
        closeCursor(cursor);

        return null;
    }

    /**
     * Returns the text of a stored String, or the label text of a StyledLabel; any other stored
     * type yields null.
     */
    public String getString(String name, int brand) {
        Object object = getValue(name, brand);
        if (object == null) return null;
        else if (object instanceof String) {
            return (String) object;
        } else if (object instanceof StyledLabel) {
            StyledLabel label = (StyledLabel) object;
            return label.getText() != null ? label.getText().toString() : null;
        }
        return null;
    }

    /**
     * Maps an element class to its ArrayList type so Gson builds elements of that class. Any class
     * not listed falls back to ArrayList<Object>, whose elements Gson builds as its default maps,
     * lists, strings, numbers and booleans.
     */
    private Type listTypeFor(Type objectType) {
        Type listTypeToReturn;
        if (objectType.equals(Boolean.class)) {
            listTypeToReturn = new TypeToken<ArrayList<Boolean>>() {
            }.getType();
        } else if (objectType.equals(Integer.class)) {
            listTypeToReturn = new TypeToken<ArrayList<Integer>>() {
            }.getType();
        } else if (objectType.equals(Float.class)) {
            listTypeToReturn = new TypeToken<ArrayList<Float>>() {
            }.getType();
        } else if (objectType.equals(Double.class)) {
            listTypeToReturn = new TypeToken<ArrayList<Double>>() {
            }.getType();
        } else if (objectType.equals(Inset.class)) {
            listTypeToReturn = new TypeToken<ArrayList<Inset>>() {
            }.getType();
        } else if (objectType.equals(Point.class)) {
            listTypeToReturn = new TypeToken<ArrayList<Point>>() {
            }.getType();
        } else if (objectType.equals(SFEnum.class)) {
            listTypeToReturn = new TypeToken<ArrayList<SFEnum>>() {
            }.getType();
        } else if (objectType.equals(StyledLabel.class)) {
            listTypeToReturn = new TypeToken<ArrayList<StyledLabel>>() {
            }.getType();
        } else if (objectType.equals(StyledView.class)) {
            listTypeToReturn = new TypeToken<ArrayList<StyledView>>() {
            }.getType();
        } else if (objectType.equals(StyledButton.class)) {
            listTypeToReturn = new TypeToken<ArrayList<StyledButton>>() {
            }.getType();
        } else if (objectType.equals(StyledTextField.class)) {
            listTypeToReturn = new TypeToken<ArrayList<StyledTextField>>() {
            }.getType();
        } else if (objectType.equals(StyledDivider.class)) {
            listTypeToReturn = new TypeToken<ArrayList<StyledDivider>>() {
            }.getType();
        } else if (objectType.equals(String.class)) {
            listTypeToReturn = new TypeToken<ArrayList<String>>() {
            }.getType();
        } else if (objectType.equals(SlideStyleCacheVersion.class)) {
            listTypeToReturn = new TypeToken<ArrayList<SlideStyleCacheVersion>>() {
            }.getType();
        } else {
            listTypeToReturn = new TypeToken<ArrayList<Object>>() {
            }.getType();
        }
        return listTypeToReturn;
    }

    private boolean isCached(String name, int brandId) {
        return cache.get(cacheKey(name, brandId)) != null;
    }

    private Object getCached(String name, int brandId) {
        return cache.get(cacheKey(name, brandId));
    }

    private void putCached(String name, int brandId, Object value) {
        cache.put(cacheKey(name, brandId), value);
    }

    /**
     * Example: name Theme and brand 3 give the key Theme3.
     */
    private String cacheKey(String name, int brandId) {
        return name + Integer.toString(brandId);
    }

    public void clearCache() {
        cache.evictAll();
    }

    /**
     * Closes cursor if not null
     */
    private void closeCursor(Cursor cursor) {
        if (cursor != null) {
            cursor.close();
        }
    }


    // Bulk operations

    public void beginBulkInsert() {
        dbHelper.beginBulkInsert();
    }

    /**
     * Uses the statement compiled by beginBulkInsert and leaves the cache alone; the rows are
     * committed by finishBulkInsert.
     */
    public boolean insertValueInTransaction(String name, int brandId, Object value) {
        Class objectType = value.getClass();
        if (value instanceof ArrayList<?>) {
            return dbHelper.executeInsertSetting(name, brandId, toJson(value, gson, objectType),
                    getElementTypeName(value),
                    true);
        } else {
            return dbHelper.executeInsertSetting(name, brandId, toJson(value, gson, objectType),
                    objectType.getName(),
                    false);
        }
    }

    private String getElementTypeName(Object object) {
        @SuppressWarnings("rawtypes") ArrayList list = (ArrayList) object;
        if (!list.isEmpty()) {
            // The first element decides the stored type, so every element is expected to share
            // that class. An empty list is stored as java.lang.Object and read back through the
            // ArrayList<Object> fallback.
            return list.get(0).getClass().getName();
        } else {
            return Object.class.getName();
        }
    }

    /**
     * Updates the value without requiring a begin transaction call.
     *
     * @param name
     * @param brandId
     * @param value
     * @return if successful
     */
    public boolean updateValueChecked(String name, int brandId, Object value) {
        // Unlike updateValue, this does not remove the cache entry, so an old cached object stays
        // until it is evicted or clearCache runs.
        try {
            Class objectType = value.getClass();
            if (value instanceof ArrayList<?>) {
                return dbHelper.executeUpdateSetting(name, brandId, toJson(value, gson, objectType),
                        getElementTypeName(value));
            } else {
                return dbHelper.executeUpdateSetting(name, brandId, toJson(value, gson, objectType),
                        objectType.getName());
            }
        } catch (NullPointerException e) {
            // Prevent app crash.
            LogUtils.logDebug("Unrecognized Configuration Type", name);
        }
        return false;
    }

    public void beginVersionBulkInsert() {
        dbHelper.beginVersionBulkInsert();
    }

    public Integer getVersion(String name) {
        // DbHelper returns null for a missing row, and this maps that to 0, the same value it
        // returns when the query fails.
        Integer result = dbHelper.getVersion(name);
        return result != null ? result : 0;
    }

    public boolean insertVersion(String name, int version) {
        return dbHelper.insertVersion(name, version);
    }

    public boolean updateVersion(String name, int version) {
        return dbHelper.updateVersion(name, version);
    }

    /**
     * Returns the default brand id stored in the settings.
     *
     * @return the default brand id
     */
    public Integer getDefaultBrandId() {
        // Brand id 0 is passed explicitly, so the default for negative ids does not apply; the
        // cast assumes the stored value is an Integer.
        return (Integer) getValue("DefaultBrandId", 0);
    }

    public boolean setDefaultBrandId(int id) {
        // Uses update rather than save, so it changes an existing row and does not create one.
        return updateValue("DefaultBrandId", 0, id);
    }
}
