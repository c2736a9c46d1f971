/*
 * Keeps one row per gesture slot in the SQLite table TABLE_ACTIONS, storing position, action name
 * and action data, all as text. initialize must run first: it creates the databases directory,
 * builds the single ActionDbHelper and makes sure the table exists, and every other method depends
 * on the static dbHelper it sets. seedDefaults fills positions 0 to 8 with the no-action name when
 * the table is empty. All later reads and writes go through INSTANCE and are keyed by
 * ACTION_POSITION.
 */
package app.action.store;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import app.model.ActionItem;

import java.io.File;

public enum ActionDatabase {
  INSTANCE;

  /**
   * Static and shared by INSTANCE; it stays null until initialize runs.
   */
  private static ActionDbHelper dbHelper;
  public static String databaseName = "Action.db";
  public static String databasePath = "";

  public void seedDefaults() {
    SQLiteDatabase db = dbHelper.getWritableDatabase();
    Cursor cs
        = db.rawQuery("SELECT * FROM TABLE_ACTIONS", null);
    db.beginTransaction();
    Log.d("abcde", "Cursor count: " + cs.getCount());
    // Only an empty table is seeded, so calling this again keeps saved actions; the nine rows
    // match slots 0 to 8.
    if (cs.getCount() == 0) {
      for (int i = 0; i < 9; i++) {
        ContentValues cv = new ContentValues();
        cv.put("ACTION_POSITION", i + "");
        cv.put("ACTION_NAME", "com.action.ACTION_NO_ACTION");
        cv.put("ACTION_DATA", "");
        db.insert("TABLE_ACTIONS", null, cv);
      }
      Log.d("abcde", "Create DB done");
    }
    db.setTransactionSuccessful();
    db.endTransaction();
    cs.close();
  }

  /**
   * Blanks both name and data instead of writing ACTION_NO_ACTION; readers treat the empty name as
   * no action.
   */
  public void resetAction(int position) {
    String CHECK_PROC = "ACTION_POSITION=" + position;

    SQLiteDatabase db = dbHelper.getWritableDatabase();

    ContentValues cv = new ContentValues();
    cv.put("ACTION_POSITION", position + "");
    cv.put("ACTION_NAME", "");
    cv.put("ACTION_DATA", "");

    // update only changes an existing row, so a position that was never seeded is not created
    // here.
    db.update("TABLE_ACTIONS", cv, CHECK_PROC, null);
  }
  public void saveAction(int position, ActionItem actionItem) {
    String CHECK_PROC = "ACTION_POSITION=" + position;

    SQLiteDatabase db = dbHelper.getWritableDatabase();

    ContentValues cv = new ContentValues();
    cv.put("ACTION_POSITION", position + "");
    cv.put("ACTION_NAME", actionItem.getActionName());
    cv.put("ACTION_DATA", actionItem.getActionData());

    db.update("TABLE_ACTIONS", cv, CHECK_PROC, null);
  }

  public ActionItem getAction(int position) {
    String query
        = "SELECT * FROM TABLE_ACTIONS WHERE ACTION_POSITION='" + position + "'";
    SQLiteDatabase db = dbHelper.getReadableDatabase();

    Cursor cs = db.rawQuery(query, null);

    // Returns null when no row matches, so callers have to handle a missing slot.
    if (cs.getCount() > 0) {
      cs.moveToFirst();
      ActionItem actionItem = new ActionItem(cs);
      cs.close();
      return actionItem;
    }
    cs.close();

    return null;
  }

  public void clearTurnOffActions() {
    String query
        = "SELECT * FROM TABLE_ACTIONS WHERE ACTION_NAME='com.action.ACTION_TURN_OFF'";
    SQLiteDatabase db = dbHelper.getWritableDatabase();

    Cursor cs = db.rawQuery(query, null);

    if (cs.getCount() > 0) {
      cs.moveToFirst();

      do {
        // Column 0 is ACTION_POSITION, the first column of the table, so each slot holding the
        // turn-off action is reset to empty.
        resetAction(Integer.parseInt(cs.getString(0)));
      } while (cs.moveToNext());
    }
    cs.close();
  }



  public static void initialize(Context context) {
    // The setup runs only once per process; later calls find a helper and return.
    if (dbHelper == null) {
      databasePath = "/data/data/" + context.getPackageName() + "/databases/";
      File dfile = new File(databasePath);
      if (!dfile.exists()) {
        dfile.mkdirs();
      }

      dbHelper = new ActionDbHelper(context);

      try {

        // getReadableDatabase creates the file and triggers onCreate when needed. reopenFromPath
        // then closes the helper and opens the same file directly by path.
        dbHelper.ensureDatabase();
        dbHelper.reopenFromPath();
      } catch (SQLException e) {
        e.printStackTrace();
      }
    }
  }

  public static class ActionDbHelper extends SQLiteOpenHelper {
    private Context context;
    private SQLiteDatabase db;

    public ActionDbHelper(Context context) {
      super(context, databaseName, null, 1);
      this.context = context;
    }

    public void ensureDatabase() {
      getReadableDatabase();
    }

    public void reopenFromPath() {
      close();
      db
          = SQLiteDatabase.openDatabase(
          ActionDatabase.databasePath + ActionDatabase.databaseName, null, SQLiteDatabase.OPEN_READWRITE);
    }

    @Override public synchronized void close() {
      if (db != null) {
        db.close();
      }
      super.close();
    }

    @Override public void onCreate(SQLiteDatabase db) {
      try {
        db.execSQL(
            "CREATE TABLE IF NOT EXISTS TABLE_ACTIONS(ACTION_POSITION TEXT PRIMARY KEY, ACTION_NAME TEXT, ACTION_DATA TEXT)");
      } catch (SQLException e) {
        e.printStackTrace();
      }
    }

    /**
     * Drops and recreates the table, which loses all stored actions whenever the version passed to
     * the constructor rises.
     */
    @Override public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
      db.execSQL("DROP TABLE IF EXISTS TABLE_ACTIONS");
      onCreate(db);
    }
  }
}
