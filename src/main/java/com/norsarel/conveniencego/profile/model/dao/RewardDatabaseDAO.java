package com.norsarel.conveniencego.profile.model.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.norsarel.conveniencego.congo.model.profile.RewardCard;
import com.norsarel.conveniencego.profile.model.db.CongoTables;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Stores reward cards in the congo_reward table, scoped by company name. It uses the same
 * transaction pattern and the same version 5 default as the payment DAO.
 */
public class RewardDatabaseDAO extends CongoDatabaseGenericDAO implements RewardDAO {

    private static final String TAG = RewardDatabaseDAO.class.getName();
    private String companyName;

    /**
     * Creates the DAO and gets an instance of the SQLiteOpenHelper, this class
     * gets the database opened.
     *
     * @param context the application context.
     * @param companyName the id of the company this user belongs to.
     * @param version the version of the database being used.
     */
    public RewardDatabaseDAO(Context context, String companyName, int version) {
        super(context, version);
        this.companyName = companyName;
    }

    public RewardDatabaseDAO(Context context, String companyName) {
        super(context, 5);
        this.companyName = companyName;
    }

    /**
     * @see GenericDAO#save(Object)
     * @param rewardCard reward card that should be persisted in the DB.
     * @return the reward card stored in the DB, null on Exception.
     */
    @Override
    public RewardCard save(RewardCard rewardCard) {
        RewardCard card = rewardCard;

        try {
            database.beginTransaction();

            ContentValues values = new ContentValues();
            values.put("nickname", card.getCardType());
            values.put("cardNumber", card.getCardNumber());
            // The active flag is stored as 1 or 0 and read back as true only when it equals 1.
            values.put("cardSetupPayment", card.isActive() ? 1 : 0);
            // loyaltyAccountId holds the type code. loyaltyAccountName is written from getLabel
            // but read back into setDisplayName, so both sides must change together.
            values.put("loyaltyAccountId", card.getTypeCode());
            values.put("loyaltyIdentifierId", card.getLoyaltyIdentifierId());
            values.put("loyaltyAccountName", card.getLabel());
            values.put("loyaltyIdType", card.getProgramCode());
            values.put("company", companyName);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            values.put("lastUpdated", sdf.format(new Date()));


            // A failed insert returns -1 rather than throwing, and that value becomes the card id.
            long insertId = database.insert("congo_reward", null, values);
            // The id is set before the transaction is marked successful, so an exception here
            // still rolls the insert back.
            card.setId(insertId);
            database.setTransactionSuccessful();
        } catch (Exception e) {
            Log.e(TAG, "Error saving card", e);
            // Returns null on failure; the transaction is rolled back in finally.
            return null;
        } finally {
            database.endTransaction();
        }
        return card;
    }

    /**
     * @see GenericDAO#delete(Object)
     * @param rewardCard reward card that should be deleted from the DB.
     */
    @Override
    public void delete(RewardCard rewardCard) {
        // check if the card is already stored in the db
        if (rewardCard.getAlternateId() != 0) {
            try {
                database.beginTransaction();

                long id = rewardCard.getAlternateId();

                database.delete("congo_reward", "_id = ?", new String[]{"" + id});
                database.setTransactionSuccessful();

            } catch (Exception e) {
                Log.e(TAG, "Error deleting card", e);
            } finally {
                database.endTransaction();
            }
        }
    }

    /**
     * @see GenericDAO#update(Object)
     * @param rewardCard reward card that should be updated from the DB.
     * @return the rewards card stored in the DB, null on Exception.
     */
    @Override
    public RewardCard update(RewardCard rewardCard) {

        RewardCard card = rewardCard;
        try {
            database.beginTransaction();

            ContentValues values = new ContentValues();
            values.put("nickname", card.getCardType());
            values.put("cardNumber", card.getCardNumber());
            values.put("cardSetupPayment", card.isActive() ? 1 : 0);
            values.put("loyaltyAccountId", card.getTypeCode());
            values.put("loyaltyIdentifierId", card.getLoyaltyIdentifierId());
            values.put("loyaltyAccountName", card.getLabel());
            values.put("loyaltyIdType", card.getProgramCode());
            values.put("company", companyName);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            values.put("lastUpdated", sdf.format(new Date()));

            // Matches by alternate id only. An id with no row still returns the card, because the
            // affected count is not checked.
            database.update("congo_reward", values, "_id = ?",
                    new String[] { "" + card.getAlternateId() });
            database.setTransactionSuccessful();
        } catch (Exception e) {
            Log.e(TAG, "Error updating card", e);
            card = null;
        } finally {
            database.endTransaction();
        }
        return card;
    }

    /**
     * @see GenericDAO#findAll
     * @return a list of all rewards cards this DAO can find in the database,
     *         if no cards are found, an empty list is returned.
     */
    @Override
    public List<RewardCard> findAll() {
        // The columns come from the version 5 reward table definition.
        String[] cols = CongoTables.getInstance().getRewardTable(5).getColumnNames();
        Cursor cursor = database.query("congo_reward",
            cols, "company = ?",
            new String[] { companyName }, null, null, null);

        List<RewardCard> rewards = new ArrayList<>();
        // On an empty cursor moveToFirst leaves it after the last row, so the loop is skipped and
        // an empty list is returned.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            RewardCard card = new RewardCard();
            // getColumnIndex returns -1 for a missing column instead of throwing, so every name
            // read here must be in cols.
            card.setId(cursor.getLong(cursor.getColumnIndex("_id")));
            card.setCardType(cursor.getString(cursor.getColumnIndex("nickname")));
            card.setCardNumber(cursor.getString(cursor.getColumnIndex("cardNumber")));
            card.setActive(cursor.getInt(cursor.getColumnIndex("cardSetupPayment")) == 1);
            card.setTypeCode(cursor.getInt(cursor.getColumnIndex("loyaltyAccountId")));
            card.setDisplayName(cursor.getString(cursor.getColumnIndex("loyaltyAccountName")));
            card.setProgramCode(cursor.getString(cursor.getColumnIndex("loyaltyIdType")));
            card.setLoyaltyIdentifierId(cursor.getInt(cursor.getColumnIndex("loyaltyIdentifierId")));

            rewards.add(card);
            cursor.moveToNext();
        }
        cursor.close();
        return rewards;
    }

    /**
     * @see GenericDAO#findById(Object)
     * @param id the Id of the reward card that needs to be found.
     * @return a reward card with the given Id if found,
     *         null if the card could not be found.
     */
    @Override
    public RewardCard findById(Long id) {

        String[] cols = CongoTables.getInstance().getRewardTable(5).getColumnNames();
        Cursor cursor = database.query("congo_reward",
                cols, "company = ? AND _id = ?",
                new String[] { companyName, id.toString() }, null, null, null);

        // getCount does not need the cursor positioned first. Only the first matching row is read.
        if (cursor.getCount() == 0) {
            cursor.close();
            return null;
        } else {
            cursor.moveToFirst();
            RewardCard card = new RewardCard();
            card.setId(cursor.getLong(cursor.getColumnIndex("_id")));
            card.setCardType(cursor.getString(cursor.getColumnIndex("nickname")));
            card.setCardNumber(cursor.getString(cursor.getColumnIndex("cardNumber")));
            card.setActive(cursor.getInt(cursor.getColumnIndex("cardSetupPayment")) == 1);
            card.setTypeCode(cursor.getInt(cursor.getColumnIndex("loyaltyAccountId")));
            card.setDisplayName(cursor.getString(cursor.getColumnIndex("loyaltyAccountName")));
            card.setProgramCode(cursor.getString(cursor.getColumnIndex("loyaltyIdType")));
            card.setLoyaltyIdentifierId(cursor.getInt(cursor.getColumnIndex("loyaltyIdentifierId")));

            cursor.close();
            return card;
        }
    }

    @Override
    public boolean isPersistent() {
        return true;
    }
}
