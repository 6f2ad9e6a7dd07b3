package com.norsarel.conveniencego.profile.model.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.norsarel.conveniencego.congo.model.profile.PaymentCard;
import com.norsarel.conveniencego.profile.model.db.CongoTables;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Stores payment cards in the congo_payment table. Every row carries the company name, and lookups
 * filter on it, so one database can hold the cards of several companies.
 */
public class PaymentDatabaseDAO extends CongoDatabaseGenericDAO implements PaymentDAO {

    private static final String TAG = PaymentDatabaseDAO.class.getName();
    private String companyName;

    /**
     * Creates the DAO and gets an instance of the SQLiteOpenHelper, this class
     * gets the database opened.
     *
     * @param context the application context.
     * @param companyName the id of the company this user belongs to.
     * @param version the version of the database being used.
     */
    public PaymentDatabaseDAO(Context context, String companyName, int version) {
        super(context, version);
        this.companyName = companyName;
    }

    public PaymentDatabaseDAO(Context context, String companyName) {
        // Defaults to schema version 5. The queries below also ask CongoTables for version 5
        // columns, so the two values must change together.
        super(context, 5);
        this.companyName = companyName;
    }

    /**
     * @see GenericDAO#save(Object)
     * @param paymentCard payment card that should be persisted in the DB.
     * @return the paymentcard stored in the DB, null on Exception.
     */
    @Override
    public PaymentCard save(PaymentCard paymentCard) {
        PaymentCard card = paymentCard;

        try {
            // endTransaction in the finally block commits only if setTransactionSuccessful was
            // reached; any exception before that rolls the insert back.
            database.beginTransaction();

            ContentValues values = new ContentValues();
            // The paymentId column holds the type code and nickname holds the card type. findAll
            // and findById read the same mapping back, so all three must stay in sync.
            values.put("paymentId", card.getTypeCode());
            values.put("paymentType", card.getPaymentTypeId());
            values.put("cardTypeName", card.getDisplayName());
            values.put("nickname", card.getCardType());
            values.put("cardNumber", card.getCardNumber());
            values.put("company", companyName);
            // A new formatter on each call keeps SimpleDateFormat off shared state. Locale.US
            // keeps the digits ASCII, in the form year-month-day hour:minute:second, local time.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            values.put("lastUpdated", sdf.format(new Date()));


            // insert returns -1 instead of throwing when the row cannot be written, and that value
            // is then stored as the card id.
            long insertId = database.insert("congo_payment", null, values);
            database.setTransactionSuccessful();
            // The caller's card is changed in place and returned; no copy is made.
            card.setId(insertId);

        } catch (Exception e) {
            Log.e(TAG, "Error saving payment card", e);
            // Returns null on failure; the finally block still runs and rolls the transaction
            // back.
            return null;
        } finally {
            database.endTransaction();
        }
        return card;
    }

    /**
     * @see GenericDAO#delete(Object)
     * @param paymentCard payment card that should be deleted from the DB.
     */
    @Override
    public void delete(PaymentCard paymentCard) {
        // check if the card is already stored in the db
        if (paymentCard.getAlternateId() != 0) {
            // Only cards with a non-zero alternate id are deleted. The row is matched by _id
            // alone, without the company filter.
            try {
                database.beginTransaction();

                long id = paymentCard.getAlternateId();
                database.delete("congo_payment", "_id = ?", new String[]{"" + id});

                database.setTransactionSuccessful();
            } catch (Exception e) {
                Log.e(TAG, "Error deleting payment card", e);
            } finally {
                database.endTransaction();
            }
        }
    }

    /**
     * @see GenericDAO#update(Object)
     * @param paymentCard payment card that should be updated from the DB.
     * @return the paymentcard stored in the DB, null on Exception.
     */
    @Override
    public PaymentCard update(PaymentCard paymentCard) {

        PaymentCard card = paymentCard;
        try {
            database.beginTransaction();

            ContentValues values = new ContentValues();
            values.put("paymentId", card.getTypeCode());
            values.put("paymentType", card.getPaymentTypeId());
            values.put("cardTypeName", card.getDisplayName());
            values.put("nickname", card.getCardType());
            values.put("cardNumber", card.getCardNumber());
            values.put("company", companyName);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            values.put("lastUpdated", sdf.format(Calendar.getInstance().getTime()));

            // The number of rows touched is not checked, so an id with no row still returns the
            // card unchanged.
            database.update("congo_payment", values, "_id = ?",
                new String[]{"" + card.getAlternateId()});

            database.setTransactionSuccessful();
        } catch (Exception e) {
            Log.e(TAG, "Error updating payment card", e);
            // Null tells the caller the update failed; the transaction is rolled back in finally.
            card = null;
        } finally {
            database.endTransaction();
        }
        return card;
    }

    /**
     * @see GenericDAO#findAll
     * @return a list of all payment cards this DAO can find in the database,
     *         if no cards are found, an empty list is returned.
     */
    @Override
    public List<PaymentCard> findAll() {
        // The column list comes from the version 5 table definition, so any column read below must
        // be in it.
        String[] cols = CongoTables.getInstance().getPaymentTable(5).getColumnNames();
        Cursor cursor = database.query("congo_payment",
            cols, "company = ?",
            new String[]{companyName}, null, null, null);

        List<PaymentCard> payments = new ArrayList<>();
        // On an empty result moveToFirst leaves the cursor after the last row, so the loop is
        // skipped and an empty list is returned.
        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {

            PaymentCard card = new PaymentCard();
            // getColumnIndexOrThrow throws IllegalArgumentException if a column is missing from
            // cols.
            card.setId(cursor.getLong(cursor.getColumnIndexOrThrow("_id")));
            card.setTypeCode(cursor.getInt(cursor.getColumnIndexOrThrow("paymentId")));
            card.setPaymentTypeId(cursor.getInt(cursor.getColumnIndexOrThrow("paymentType")));
            card.setDisplayName(cursor.getString(cursor.getColumnIndexOrThrow("cardTypeName")));
            card.setCardType(cursor.getString(cursor.getColumnIndexOrThrow("nickname")));
            card.setCardNumber(cursor.getString(cursor.getColumnIndexOrThrow("cardNumber")));

            payments.add(card);
            cursor.moveToNext();
        }
        cursor.close();

        return payments;
    }

    /**
     * @see GenericDAO#findById(Object)
     * @param id the Id of the payment card that needs to be found.
     * @return a payment card with the given Id if found, null if the card could
     *         not be found.
     */
    @Override
    public PaymentCard findById(Long id) {

        String[] cols = CongoTables.getInstance().getPaymentTable(5).getColumnNames();
        Cursor cursor = database.query("congo_payment",
            cols, "company = ? AND _id = ?",
            new String[]{companyName, id.toString()}, null, null, null);

        cursor.moveToFirst();
        // Zero rows gives null. Otherwise only the first row is read.
        if (cursor.getCount() == 0) {
            cursor.close();
            return null;
        } else {
            cursor.moveToFirst();
            PaymentCard card = new PaymentCard();
            card.setId(cursor.getLong(cursor.getColumnIndexOrThrow("_id")));
            card.setTypeCode(cursor.getInt(cursor.getColumnIndexOrThrow("paymentId")));
            card.setPaymentTypeId(cursor.getInt(cursor.getColumnIndexOrThrow("paymentType")));
            card.setDisplayName(cursor.getString(cursor.getColumnIndexOrThrow("cardTypeName")));
            card.setCardType(cursor.getString(cursor.getColumnIndexOrThrow("nickname")));
            card.setCardNumber(cursor.getString(cursor.getColumnIndexOrThrow("cardNumber")));

            cursor.moveToNext();
            cursor.close();
            return card;
        }
    }

    @Override
    public boolean isPersistent() {
        return true;
    }
}
