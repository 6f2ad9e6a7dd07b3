/*
 * Builds one in-memory catalogue of column layouts for the payment, reward and profile tables at
 * each schema version, and turns it into the SQL that moves the payment and reward tables up one
 * version. getInstance creates the single instance, and its constructor fills a map from table
 * name to a version-ordered TreeMap of CongoTable definitions. The get*Table methods read that
 * catalogue. getUpgradeSteps picks, for each table, one of three results: a short ALTER or UPDATE
 * list, null when nothing has to run, or a backup, recreate and restore sequence built from the
 * definitions for the target version and the one before it. The profile table has the same columns
 * at every version and gets no upgrade steps.
 */
package com.norsarel.conveniencego.profile.model.db;

import android.database.SQLException;
import android.util.Log;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class CongoTables {

    /**
     * Tag used by createAllTables when it logs a failure while building the catalogue.
     */
    private static final String className  = CongoTables.class.getName();

    /**
     * Every value here is built for all three tables when the instance is constructed. A value
     * with no matching case in a create*Table switch makes the constructor throw SQLException. The
     * rebuild path in buildUpgradeSteps also reads version - 1, so these values must be
     * consecutive.
     */
    public static final int[] schemaVersions = new int[] { 1, 2, 3, 4, 5 };
    /**
     * These three point at the same array as schemaVersions, so all three tables are always built
     * for the same set of versions.
     */
    private static final int[] profileVersions = schemaVersions;
    private static final int[] rewardVersions = schemaVersions;
    private static final int[] paymentVersions = schemaVersions;

    /**
     * Table name to (version to definition). It is assigned and filled only by createAllTables
     * during construction and is only read afterwards.
     */
    private Map<String, Map<Integer, CongoTable>> tables;

    /**
     * Null until the first getInstance call completes. It stays null if construction throws, so a
     * later call tries again.
     */
    public static CongoTables instance;

    /**
     * Synchronized so that two threads making the first call at the same time cannot both see null
     * and build two catalogues.
     */
    public static synchronized CongoTables getInstance() {
        if (instance == null) {
            instance = new CongoTables();
        }

        return instance;
    }

    /**
     * Building every version up front means an unsupported version fails here, on the first
     * getInstance, instead of on a later lookup.
     */
    private CongoTables() {
        this.createAllTables();
    }

    // /////////////////////////////////////////
    // Payment
    // /////////////////////////////////////////

    private CongoTable createPaymentTable(final String tableName, final int version) {
        final CongoTable table;
        // Each case returns the full column list for that version. The third Column argument is
        // true only for _id. Versions differ this way: 2 adds paymentImage, 3 drops
        // displayBarcode, 4 repeats 3, and 5 drops paymentImage.
        switch (version) {
        case 1:
            table = new PaymentTable(tableName, version, new LinkedList<CongoTable.Column>() {
                // LinkedList is Serializable, so this anonymous subclass declares its own
                // serialVersionUID. The instance initializer block below fills the list.
                private static final long serialVersionUID = 1L;

                {
                    this.add(new CongoTable.Column("_id", "INTEGER PRIMARY KEY AUTOINCREMENT", true, CongoTable.Unique.FALSE));
                    this.add(new CongoTable.Column("paymentId", "INTEGER", false, CongoTable.Unique.FALSE));
                    this.add(new CongoTable.Column("paymentType", "INTEGER", false, CongoTable.Unique.FALSE));
                    this.add(new CongoTable.Column("cardTypeName", "TEXT", false, CongoTable.Unique.FALSE));
                    this.add(new CongoTable.Column("nickname", "TEXT", false, CongoTable.Unique.FALSE));
                    this.add(new CongoTable.Column("cardNumber", "TEXT", false, CongoTable.Unique.FALSE));
                    this.add(new CongoTable.Column("displayBarcode", "INTEGER", false, CongoTable.Unique.FALSE));
                    this.add(new CongoTable.Column("company", "TEXT", false, CongoTable.Unique.FALSE));
                    this.add(new CongoTable.Column("lastUpdated", "TEXT", false, CongoTable.Unique.FALSE));
                }
            });
            break;

        // Same as version 1, with paymentImage listed last. That matches the ALTER TABLE ADD
        // COLUMN in getPaymentUpgradeSteps, which appends the column to the end of the existing
        // table.
        case 2:
            table = new PaymentTable(tableName, version, new LinkedList<CongoTable.Column>() {
                private static final long serialVersionUID = 1L;

                {
                    this.add(new CongoTable.Column("_id", "INTEGER PRIMARY KEY AUTOINCREMENT", true, CongoTable.Unique.FALSE));
                    this.add(new CongoTable.Column("paymentId", "INTEGER", false, CongoTable.Unique.FALSE));
                    this.add(new CongoTable.Column("paymentType", "INTEGER", false, CongoTable.Unique.FALSE));
                    this.add(new CongoTable.Column("cardTypeName", "TEXT", false, CongoTable.Unique.FALSE));
                    this.add(new CongoTable.Column("nickname", "TEXT", false, CongoTable.Unique.FALSE));
                    this.add(new CongoTable.Column("cardNumber", "TEXT", false, CongoTable.Unique.FALSE));
                    this.add(new CongoTable.Column("displayBarcode", "INTEGER", false, CongoTable.Unique.FALSE));
                    this.add(new CongoTable.Column("company", "TEXT", false, CongoTable.Unique.FALSE));
                    this.add(new CongoTable.Column("lastUpdated", "TEXT", false, CongoTable.Unique.FALSE));
                    this.add(new CongoTable.Column("paymentImage", "BLOB", false, CongoTable.Unique.FALSE));
                }
            });
            break;

        // displayBarcode is gone. Existing tables reach this layout through the rebuild in
        // buildUpgradeSteps, not through an ALTER statement.
        case 3:
            table = new PaymentTable(tableName, version, new LinkedList<CongoTable.Column>() {
                private static final long serialVersionUID = 1L;

                {
                    this.add(new CongoTable.Column("_id", "INTEGER PRIMARY KEY AUTOINCREMENT", true, CongoTable.Unique.FALSE));
                    this.add(new CongoTable.Column("paymentId", "INTEGER", false, CongoTable.Unique.FALSE));
                    this.add(new CongoTable.Column("paymentType", "INTEGER", false, CongoTable.Unique.FALSE));
                    this.add(new CongoTable.Column("cardTypeName", "TEXT", false, CongoTable.Unique.FALSE));
                    this.add(new CongoTable.Column("nickname", "TEXT", false, CongoTable.Unique.FALSE));
                    this.add(new CongoTable.Column("cardNumber", "TEXT", false, CongoTable.Unique.FALSE));
                    this.add(new CongoTable.Column("company", "TEXT", false, CongoTable.Unique.FALSE));
                    this.add(new CongoTable.Column("lastUpdated", "TEXT", false, CongoTable.Unique.FALSE));
                    this.add(new CongoTable.Column("paymentImage", "BLOB", false, CongoTable.Unique.FALSE));
                }
            });
            break;

        // Identical to version 3, which is why getPaymentUpgradeSteps returns null for version 4.
        case 4:
            table = new PaymentTable(tableName, version, new LinkedList<CongoTable.Column>() {
                private static final long serialVersionUID = 1L;

                {
                    this.add(new CongoTable.Column("_id", "INTEGER PRIMARY KEY AUTOINCREMENT", true, CongoTable.Unique.FALSE));
                    this.add(new CongoTable.Column("paymentId", "INTEGER", false, CongoTable.Unique.FALSE));
                    this.add(new CongoTable.Column("paymentType", "INTEGER", false, CongoTable.Unique.FALSE));
                    this.add(new CongoTable.Column("cardTypeName", "TEXT", false, CongoTable.Unique.FALSE));
                    this.add(new CongoTable.Column("nickname", "TEXT", false, CongoTable.Unique.FALSE));
                    this.add(new CongoTable.Column("cardNumber", "TEXT", false, CongoTable.Unique.FALSE));
                    this.add(new CongoTable.Column("company", "TEXT", false, CongoTable.Unique.FALSE));
                    this.add(new CongoTable.Column("lastUpdated", "TEXT", false, CongoTable.Unique.FALSE));
                    this.add(new CongoTable.Column("paymentImage", "BLOB", false, CongoTable.Unique.FALSE));
                }
            });
            break;

        // paymentImage is removed. Like version 3, this is reached by rebuilding the table from
        // the version 4 definition.
        case 5:
            table = new PaymentTable(tableName, version, new LinkedList<CongoTable.Column>() {
                private static final long serialVersionUID = 1L;

                {
                    this.add(new CongoTable.Column("_id", "INTEGER PRIMARY KEY AUTOINCREMENT", true, CongoTable.Unique.FALSE));
                    this.add(new CongoTable.Column("paymentId", "INTEGER", false, CongoTable.Unique.FALSE));
                    this.add(new CongoTable.Column("paymentType", "INTEGER", false, CongoTable.Unique.FALSE));
                    this.add(new CongoTable.Column("cardTypeName", "TEXT", false, CongoTable.Unique.FALSE));
                    this.add(new CongoTable.Column("nickname", "TEXT", false, CongoTable.Unique.FALSE));
                    this.add(new CongoTable.Column("cardNumber", "TEXT", false, CongoTable.Unique.FALSE));
                    this.add(new CongoTable.Column("company", "TEXT", false, CongoTable.Unique.FALSE));
                    this.add(new CongoTable.Column("lastUpdated", "TEXT", false, CongoTable.Unique.FALSE));
                }
            });
            break;

        default:
            // android.database.SQLException is unchecked, so this propagates through
            // initPaymentTables and createAllTables out of the constructor.
            throw new SQLException("Unknown version " + version);
        }

        return table;
    }

    /**
     * Requires tables to be non-null already, which createAllTables ensures. Re-running it
     * replaces the payment entry with a fresh map.
     */
    private void initPaymentTables() {
        this.tables.put("congo_payment", new TreeMap<Integer, CongoTable>());

        for (int index = 0; index < CongoTables.paymentVersions.length; index++) {
            int version = CongoTables.paymentVersions[index];
            CongoTable table = this.createPaymentTable("congo_payment", version);
            // Keyed by version number, so a value repeated in paymentVersions would overwrite the
            // earlier definition rather than add a second one.
            this.tables.get("congo_payment").put(version, table);
        }
    }

    // /////////////////////////////////////////
    // Profile
    // /////////////////////////////////////////

    private CongoTable createProfileTable(final String tableName, final int version) {

        final CongoTable table;

        // The five cases fall through to one shared definition, because the profile columns never
        // change across versions.
        switch (version) {
        case 1:
        case 2:
        case 3:
        case 4:
        case 5:
            table = new ProfileTable(tableName, version, new LinkedList<CongoTable.Column>() {
                private static final long serialVersionUID = 1L;

                {
                    this.add(new CongoTable.Column("_id", "INTEGER PRIMARY KEY AUTOINCREMENT", true, CongoTable.Unique.FALSE));
                    // email and company are the only columns anywhere in this catalogue marked
                    // Unique.TRUE.
                    this.add(new CongoTable.Column("email", "TEXT", false, CongoTable.Unique.TRUE));
                    this.add(new CongoTable.Column("autoEmail", "INTEGER", false, CongoTable.Unique.FALSE));
                    this.add(new CongoTable.Column("company", "TEXT", false, CongoTable.Unique.TRUE));
                    this.add(new CongoTable.Column("lastUpdated", "TEXT", false, CongoTable.Unique.FALSE));
                }
            });
            break;

        default:
            throw new SQLException("Unknown version " + version);
        }

        return table;
    }

    private void initProfileTables() {
        // Same pattern as initPaymentTables: register an empty version map, then fill it in
        // schemaVersions order.
        this.tables.put("congo_profile", new TreeMap<Integer, CongoTable>());

        for (int index = 0; index < CongoTables.profileVersions.length; index++) {
            int version = CongoTables.profileVersions[index];
            CongoTable table = this.createProfileTable("congo_profile", version);
            this.tables.get("congo_profile").put(version, table);
        }
    }

    // /////////////////////////////////////////
    // Rewards
    // /////////////////////////////////////////

    private CongoTable createRewardTable(final String tableName, final int version) {
        final CongoTable table;
        // Versions differ this way: 2 adds rewardImage, 3 drops displayBarcode, 4 keeps 3's
        // columns (only data values change), and 5 drops rewardImage.
        switch (version) {
        case 1:
            table = new RewardTable(tableName, version, new LinkedList<CongoTable.Column>() {
                private static final long serialVersionUID = 1L;

                {
                    this.add(new CongoTable.Column("_id", "INTEGER PRIMARY KEY AUTOINCREMENT", true, CongoTable.Unique.FALSE));
                    this.add(new CongoTable.Column("nickname", "TEXT", false, CongoTable.Unique.FALSE));
                    this.add(new CongoTable.Column("loyaltyAccountName", "TEXT", false, CongoTable.Unique.FALSE));
                    this.add(new CongoTable.Column("loyaltyAccountId", "INTEGER", false, CongoTable.Unique.FALSE));
                    this.add(new CongoTable.Column("loyaltyIdentifierId", "INTEGER", false, CongoTable.Unique.FALSE));
                    this.add(new CongoTable.Column("loyaltyIdType", "TEXT", false, CongoTable.Unique.FALSE));
                    this.add(new CongoTable.Column("cardNumber", "TEXT", false, CongoTable.Unique.FALSE));
                    this.add(new CongoTable.Column("cardSetupPayment", "INTEGER", false, CongoTable.Unique.FALSE));
                    this.add(new CongoTable.Column("displayBarcode", "INTEGER", false, CongoTable.Unique.FALSE));
                    this.add(new CongoTable.Column("company", "TEXT", false, CongoTable.Unique.FALSE));
                    this.add(new CongoTable.Column("lastUpdated", "TEXT", false, CongoTable.Unique.FALSE));
                }
            });
            break;

        case 2:
            // rewardImage is appended last, to match the ALTER TABLE ADD COLUMN used to reach
            // version 2.
            table = new RewardTable(tableName, version, new LinkedList<CongoTable.Column>() {
                private static final long serialVersionUID = 1L;

                {
                    this.add(new CongoTable.Column("_id", "INTEGER PRIMARY KEY AUTOINCREMENT", true, CongoTable.Unique.FALSE));
                    this.add(new CongoTable.Column("nickname", "TEXT", false, CongoTable.Unique.FALSE));
                    this.add(new CongoTable.Column("loyaltyAccountName", "TEXT", false, CongoTable.Unique.FALSE));
                    this.add(new CongoTable.Column("loyaltyAccountId", "INTEGER", false, CongoTable.Unique.FALSE));
                    this.add(new CongoTable.Column("loyaltyIdentifierId", "INTEGER", false, CongoTable.Unique.FALSE));
                    this.add(new CongoTable.Column("loyaltyIdType", "TEXT", false, CongoTable.Unique.FALSE));
                    this.add(new CongoTable.Column("cardNumber", "TEXT", false, CongoTable.Unique.FALSE));
                    this.add(new CongoTable.Column("cardSetupPayment", "INTEGER", false, CongoTable.Unique.FALSE));
                    this.add(new CongoTable.Column("displayBarcode", "INTEGER", false, CongoTable.Unique.FALSE));
                    this.add(new CongoTable.Column("company", "TEXT", false, CongoTable.Unique.FALSE));
                    this.add(new CongoTable.Column("lastUpdated", "TEXT", false, CongoTable.Unique.FALSE));
                    this.add(new CongoTable.Column("rewardImage", "BLOB", false, CongoTable.Unique.FALSE));
                }
            });
            break;

        case 3:
            // displayBarcode is removed. The upgrade rebuilds the table from the version 2
            // definition.
            table = new RewardTable(tableName, version, new LinkedList<CongoTable.Column>() {
                private static final long serialVersionUID = 1L;

                {
                    this.add(new CongoTable.Column("_id", "INTEGER PRIMARY KEY AUTOINCREMENT", true, CongoTable.Unique.FALSE));
                    this.add(new CongoTable.Column("nickname", "TEXT", false, CongoTable.Unique.FALSE));
                    this.add(new CongoTable.Column("loyaltyAccountName", "TEXT", false, CongoTable.Unique.FALSE));
                    this.add(new CongoTable.Column("loyaltyAccountId", "INTEGER", false, CongoTable.Unique.FALSE));
                    this.add(new CongoTable.Column("loyaltyIdentifierId", "INTEGER", false, CongoTable.Unique.FALSE));
                    this.add(new CongoTable.Column("loyaltyIdType", "TEXT", false, CongoTable.Unique.FALSE));
                    this.add(new CongoTable.Column("cardNumber", "TEXT", false, CongoTable.Unique.FALSE));
                    this.add(new CongoTable.Column("cardSetupPayment", "INTEGER", false, CongoTable.Unique.FALSE));
                    this.add(new CongoTable.Column("company", "TEXT", false, CongoTable.Unique.FALSE));
                    this.add(new CongoTable.Column("lastUpdated", "TEXT", false, CongoTable.Unique.FALSE));
                    this.add(new CongoTable.Column("rewardImage", "BLOB", false, CongoTable.Unique.FALSE));
                }
            });
            break;

        case 4:
            // The column list is the same as version 3, so the matching upgrade step only rewrites
            // loyaltyIdType values.
            table = new RewardTable(tableName, version, new LinkedList<CongoTable.Column>() {
                private static final long serialVersionUID = 1L;

                {
                    this.add(new CongoTable.Column("_id", "INTEGER PRIMARY KEY AUTOINCREMENT", true, CongoTable.Unique.FALSE));
                    this.add(new CongoTable.Column("nickname", "TEXT", false, CongoTable.Unique.FALSE));
                    this.add(new CongoTable.Column("loyaltyAccountName", "TEXT", false, CongoTable.Unique.FALSE));
                    this.add(new CongoTable.Column("loyaltyAccountId", "INTEGER", false, CongoTable.Unique.FALSE));
                    this.add(new CongoTable.Column("loyaltyIdentifierId", "INTEGER", false, CongoTable.Unique.FALSE));
                    this.add(new CongoTable.Column("loyaltyIdType", "TEXT", false, CongoTable.Unique.FALSE));
                    this.add(new CongoTable.Column("cardNumber", "TEXT", false, CongoTable.Unique.FALSE));
                    this.add(new CongoTable.Column("cardSetupPayment", "INTEGER", false, CongoTable.Unique.FALSE));
                    this.add(new CongoTable.Column("company", "TEXT", false, CongoTable.Unique.FALSE));
                    this.add(new CongoTable.Column("lastUpdated", "TEXT", false, CongoTable.Unique.FALSE));
                    this.add(new CongoTable.Column("rewardImage", "BLOB", false, CongoTable.Unique.FALSE));
                }
            });
            break;

        case 5:
            // rewardImage is removed. The upgrade rebuilds the table from the version 4
            // definition.
            table = new RewardTable(tableName, version, new LinkedList<CongoTable.Column>() {
                private static final long serialVersionUID = 1L;

                {
                    this.add(new CongoTable.Column("_id", "INTEGER PRIMARY KEY AUTOINCREMENT", true, CongoTable.Unique.FALSE));
                    this.add(new CongoTable.Column("nickname", "TEXT", false, CongoTable.Unique.FALSE));
                    this.add(new CongoTable.Column("loyaltyAccountName", "TEXT", false, CongoTable.Unique.FALSE));
                    this.add(new CongoTable.Column("loyaltyAccountId", "INTEGER", false, CongoTable.Unique.FALSE));
                    this.add(new CongoTable.Column("loyaltyIdentifierId", "INTEGER", false, CongoTable.Unique.FALSE));
                    this.add(new CongoTable.Column("loyaltyIdType", "TEXT", false, CongoTable.Unique.FALSE));
                    this.add(new CongoTable.Column("cardNumber", "TEXT", false, CongoTable.Unique.FALSE));
                    this.add(new CongoTable.Column("cardSetupPayment", "INTEGER", false, CongoTable.Unique.FALSE));
                    this.add(new CongoTable.Column("company", "TEXT", false, CongoTable.Unique.FALSE));
                    this.add(new CongoTable.Column("lastUpdated", "TEXT", false, CongoTable.Unique.FALSE));
                }
            });
            break;

        default:
            throw new SQLException("Unknown version " + version);
        }

        return table;
    }

    private void initRewardTables() {
        // The outer map is a TreeMap, so the table names are kept in alphabetical order whatever
        // the order in which these init methods run.
        this.tables.put("congo_reward", new TreeMap<Integer, CongoTable>());

        for (int index = 0; index < CongoTables.rewardVersions.length; index++) {
            int version = CongoTables.rewardVersions[index];
            CongoTable table = this.createRewardTable("congo_reward", version);
            this.tables.get("congo_reward").put(version, table);
        }
    }

    // /////////////////////////////////////////
    // Construct upgrade steps
    // /////////////////////////////////////////

    /**
     * Most steps follow the same general pattern of creating a base table and then backing up the
     * data, re-creating the table and then restoring the data from the backup.
     *
     * @param tableName
     * @param toVersion
     * @return steps
     */
    private List<String> buildUpgradeSteps(final String tableName, final int toVersion) {
        final List<String> steps = new LinkedList<>();

        // Both toVersion and toVersion - 1 must be in the catalogue. For toVersion 1, or for a
        // table name not in the map, a get returns null and the first statement below throws
        // NullPointerException. For example, for congo_payment with toVersion 3, currentTable is
        // the version 2 layout with displayBarcode and nextTable is the version 3 layout without
        // it.
        final CongoTable currentTable = this.tables.get(tableName).get(toVersion - 1);
        final CongoTable nextTable = this.tables.get(tableName).get(toVersion);

        // Create the backup table
        steps.add(currentTable.createBackupTableStatement());
        // Backup the data
        steps.add(currentTable.getBackupStatement());
        // Drop the existing table
        steps.add(currentTable.getDropStatement());
        // Create the new version and restore our data against it
        steps.add(nextTable.getCreateStatement());
        // The restore comes from nextTable and runs only after the new table exists. The drop
        // above must run before the create, because both use the same table name.
        steps.add(nextTable.getRestoreStatement());
        // Drop the backup
        steps.add(nextTable.getDropBackupStatement());

        // Six statements, meant to run in list order. The backup is dropped last, so the data
        // survives until the restore has run.
        return steps;
    }

    public CongoTable getPaymentTable(int version) {
        return this.tables.get("congo_payment").get(version);
    }

    public CongoTable getProfileTable(int version) {
        return this.tables.get("congo_profile").get(version);
    }

    public CongoTable getRewardTable(int version) {
        return this.tables.get("congo_reward").get(version);
    }

    /**
     * payment table upgrades
     *
     * @param tableName
     * @param toVersion
     * @return steps
     */
    private List<String> getPaymentUpgradeSteps(final String tableName, final int toVersion) {
        final List<String> steps;

        // Each case covers a single hop from toVersion - 1 to toVersion. A null result means no
        // statements are needed: version 1 has no predecessor, and version 4 changes no payment
        // columns.
        switch (toVersion) {
        case 1:
            steps = null;
            break;

        case 2:
            // Add the image column
            steps = new LinkedList<String>() {
                private static final long serialVersionUID = 1L;

                {
                    // Adding a column keeps existing rows in place, so no backup or restore is
                    // needed for this hop.
                    this.add("ALTER TABLE " + tableName + " ADD COLUMN paymentImage BLOB");
                }
            };
            break;

        case 3:
            // Remove displayBarcode column
            steps = CongoTables.this.buildUpgradeSteps(tableName, toVersion);
            break;

        case 4:
            steps = null;
            break;

        case 5:
            // Remove image column
            steps = CongoTables.this.buildUpgradeSteps(tableName, toVersion);
            break;

       default:
           // Any target outside 1 to 5 ends up here. From getUpgradeSteps, this aborts before the
           // map is returned.
           throw new SQLException("No steps for upgrading to version " + toVersion);
        }

        return steps;
    }

    /**
     * reward table upgrades
     * @param tableName
     * @param toVersion
     * @return steps
     */
    private List<String> getRewardUpgradeSteps(final String tableName, final int toVersion) {
        final List<String> steps;

        // The versions mirror the payment upgrades, except version 4, which rewrites data instead
        // of returning null.
        switch (toVersion) {
        case 1:
            steps = null;
            break;

        case 2:
            // Add the image column
            steps = new LinkedList<String>() {
                private static final long serialVersionUID = 1L;

                {
                    this.add("ALTER TABLE " + tableName + " ADD COLUMN rewardImage BLOB");
                }
            };
            break;

        case 3:
            // Remove displayBarcode column
            steps = CongoTables.this.buildUpgradeSteps(tableName, toVersion);
            break;

        case 4:
            // Updates loyaltyIdType from Barcode, AlternateId, AccountNumber to 0,1,2
            steps = new LinkedList<String>() {
                private static final long serialVersionUID = 1L;

                {
                    // One buffer is reused for all three statements. setLength(0) empties it
                    // before each statement, so no text carries over.
                    StringBuffer sb = new StringBuffer();
                    sb.setLength(0);
                    sb.append("UPDATE '" + tableName + "' SET ");
                    sb.append("loyaltyIdType = '0'");
                    sb.append(" WHERE ");
                    sb.append("loyaltyIdType = 'Barcode'");
                    // With tableName congo_reward, this adds UPDATE 'congo_reward' SET
                    // loyaltyIdType = '0' WHERE loyaltyIdType = 'Barcode'.
                    this.add(sb.toString());

                    sb.setLength(0);
                    sb.append("UPDATE '" + tableName + "' SET ");
                    sb.append("loyaltyIdType = '1'");
                    sb.append(" WHERE ");
                    sb.append("loyaltyIdType = 'AlternateId'");
                    this.add(sb.toString());

                    sb.setLength(0);
                    sb.append("UPDATE '" + tableName + "' SET ");
                    sb.append("loyaltyIdType = '2'");
                    sb.append(" WHERE ");
                    sb.append("loyaltyIdType = 'AccountNumber'");
                    this.add(sb.toString());
                }
            };
            break;

        case 5:
            // Remove image column
            steps = CongoTables.this.buildUpgradeSteps(tableName, toVersion);
            break;

       default:
           throw new SQLException("No steps for upgrading to version " + toVersion);
        }

        return steps;
    }

    /**
     * Construct the upgrade steps for the payment and reward tables
     * @param toVersion
     * @return the ordered upgrade steps for each table, keyed by table name
     */
    public Map<String,List<String>> getUpgradeSteps(final int toVersion) {

        // The map always has exactly two keys, congo_payment and congo_reward, and either value
        // may be null. For toVersion 4, payment maps to null and reward maps to three UPDATE
        // statements. The anonymous HashMap's initializer calls this instance's methods directly.
        return new HashMap<String,List<String>>() {

            private static final long serialVersionUID = 1L;
            {
                this.put("congo_payment", getPaymentUpgradeSteps("congo_payment", toVersion));
                this.put("congo_reward", getRewardUpgradeSteps("congo_reward", toVersion));
            }
        };

    }

    /**
     * The three init calls fill independent entries, so their order has no effect on the result.
     */
    private void createAllTables() {
        this.tables = new TreeMap<>();

        try {
            this.initRewardTables();
            this.initPaymentTables();
            this.initProfileTables();
        } catch (SQLException se) {
            // The exception is logged and rethrown, so construction fails and getInstance leaves
            // instance unset.
            Log.e(className, "Exception happened while creating the verions", se);
            throw se;
        }
    }
}
