/*
 * Opens the SQLite file congo.db through SQLiteOpenHelper and builds or migrates its schema from
 * table definitions obtained from CongoTables. onCreate creates the reward, profile and payment
 * tables for the version given to the constructor. onUpgrade walks one version at a time from the
 * stored version to the requested one. Each step runs its reward and payment statements inside its
 * own transaction.
 */
package com.norsarel.conveniencego.profile.model.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.List;
import java.util.Map;

public class CongoDBHelper extends SQLiteOpenHelper
{
  private final static String logTag = CongoDBHelper.class.getCanonicalName();

  private CongoTables tables;
  /**
   * The schema version that onCreate builds. It is the same number passed to SQLiteOpenHelper as
   * the target version, and onCreate uses it rather than db.getVersion().
   */
  private int version;

  public CongoDBHelper(Context context, int version)
  {
    super(context, "congo.db", null, version);
    this.version = version;
    tables = CongoTables.getInstance();
  }

  /**
   * Runs the statements in list order and skips a null list. A failure is logged and rethrown, so
   * the caller's transaction is never marked successful.
   */
  private void executeStatements(SQLiteDatabase db, List<String> statements)
  {
    if (statements != null)
    {
      try
      {
        for (String stmt : statements)
        {
          Log.d(logTag, "Executing: " + stmt);
          db.execSQL(stmt);
        }
      }// try
      catch (SQLException excp)
      {
        Log.e(logTag, "Unable to execute statement", excp);
        throw excp;
      }
    }
  }

  /**
   * Reads only the congo_reward and congo_payment entries, running reward before payment, and
   * ignores any other key. A missing key yields a null list, which executeStatements skips.
   */
  private void runInTransaction(SQLiteDatabase db, Map<String, List<String>> statements)
  {
    try
    {
      db.beginTransaction();

      if (statements != null)
      {
        // Run the statements for the reward and payment tables
        executeStatements(db, statements.get("congo_reward"));
        executeStatements(db, statements.get("congo_payment"));

        // Reached only when both lists ran without throwing. Without this call, including when the
        // map is null, endTransaction rolls the step back.
        db.setTransactionSuccessful();
      }
    }// try
    finally
    {
      db.endTransaction();
    }
  }

  @Override
  public void onCreate(SQLiteDatabase db)
  {
    Log.d(logTag, "Entering onCreate(): " + db.getVersion() + " " + version);
    // Rethrowing after logging lets the failure reach the code that opened the database instead of
    // being swallowed here.
    try
    {
      String stmt = tables.getRewardTable(version).getCreateStatement();
      Log.d(logTag, "Creating reward table: " + stmt);
      db.execSQL(tables.getRewardTable(version).getCreateStatement());

      stmt = tables.getProfileTable(version).getCreateStatement();
      Log.d(logTag, "Creating profile table: " + stmt);
      db.execSQL(stmt);

      stmt = tables.getPaymentTable(version).getCreateStatement();
      Log.d(logTag, "Creating payment table: " + stmt);
      db.execSQL(stmt);
    }// try
    catch (SQLException excp)
    {
      Log.e(logTag, "Error creating the database", excp);
      throw excp;
    }
  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
  {
    Log.d(logTag, "Entering onUpgrade(): oldVersion = " + oldVersion + ", newVersion = " + newVersion);
    // Example: oldVersion 2 and newVersion 4 run upgradeToVersion(db, 3) and then (db, 4), and the
    // loop stops once upgradeVersion reaches 4. A version with no case, such as 5 when newVersion
    // is 6, ends the loop with a warning and runs no further steps.
    int upgradeVersion = oldVersion;
    boolean invalidVersion = false;
    while (upgradeVersion < newVersion && !invalidVersion)
    {
      Log.i(logTag, "oldVersion = " + oldVersion + ", newVersion = " + newVersion + ", upgradeVersion = " + upgradeVersion);
      switch (upgradeVersion)
      {
      case 1:
        upgradeToVersion(db, 2);
        upgradeVersion = 2;
        break;
      case 2:
        upgradeToVersion(db, 3);
        upgradeVersion = 3;
        break;
      case 3:
        upgradeToVersion(db, 4);
        upgradeVersion = 4;
        break;
      case 4:
        upgradeToVersion(db, 5);
        upgradeVersion = 5;
        break;
      default:
        Log.w(logTag, "Unknown version for upgrading, so bailing from the upgrade processing");
        invalidVersion = true;
        break;
      }
    }
  }

  private void upgradeToVersion(SQLiteDatabase db, int version)
  {
    Log.d(logTag, "Upgrading to version " + version);
    // The steps are requested by the target version, not the version being left, so moving from 1
    // to 2 asks for the steps of version 2.
    Map<String, List<String>> upgradeStatements = CongoTables.getInstance().getUpgradeSteps(version);
    runInTransaction(db, upgradeStatements);
  }

}
