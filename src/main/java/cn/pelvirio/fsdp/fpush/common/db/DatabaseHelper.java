/*
 * Creates and versions the SQLite file that DBManager uses, with three tables: silence time
 * ranges, push message items and log entries. Each table has an autoincrement _id first, then text
 * columns, plus an integer enable flag for time ranges. SQLiteOpenHelper calls onCreate when the
 * file is new and onUpgrade when DATABASE_VERSION is above the stored version. The table and
 * column names here must match the strings DBManager uses.
 */
package cn.pelvirio.fsdp.fpush.common.db;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DatabaseHelper extends SQLiteOpenHelper {
	private static String TAG = "DatabaseHelp";

	/**
	 * Raising this makes the next open run onUpgrade, which drops and re-creates all three tables,
	 * so stored rows are lost.
	 */
	private static final int DATABASE_VERSION = 3;
	private static final String DATABASE_NAME = "acmemessage.db";
	public static final String TABLE_NAME = "messagetime";
	public static final String MESSAGE_TABLE_NAME = "pushmessageitem";
	public static final String LogInfo_TABLE_NAME = "pushlogmessage";

	@SuppressLint("NewApi")
	public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version, DatabaseErrorHandler errorHandler) {
		super(context, name, factory, version, errorHandler);
	}

	public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
	}

	/**
	 * Constructor DBManager uses; it fixes the file name and version.
	 */
	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		Log.d(TAG, "DatabaseHelper Constructor");
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.d(TAG, "DatabaseHelper onCreate");

		// Each CREATE sits in its own try, so one failing statement is printed and the remaining
		// tables are still created.
		try {
			StringBuffer sBuffer = new StringBuffer();
			sBuffer.append("CREATE TABLE [" + TABLE_NAME + "] (");
			// DBManager inserts pass null for this column so SQLite assigns the id.
			sBuffer.append("[_id] INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, ");
			sBuffer.append("[" + "info_id" + "] TEXT,");
			sBuffer.append("[" + "starttime" + "] TEXT,");
			sBuffer.append("[" + "stoptime" + "] TEXT,");
			sBuffer.append("[" + "enable" + "] INTEGER" + ")");

			db.execSQL(sBuffer.toString());
		} catch (SQLException e) {
			e.printStackTrace();
		}

		try {
			StringBuffer sCreateMsgBuffer = new StringBuffer();
			sCreateMsgBuffer.append("CREATE TABLE [" + MESSAGE_TABLE_NAME
					+ "] (");
			sCreateMsgBuffer
					.append("[_id] INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, ");
			sCreateMsgBuffer.append("[" + "info_id" + "] TEXT,");
			sCreateMsgBuffer.append("[" + "title" + "] TEXT,");
			sCreateMsgBuffer.append("[" + "time" + "] TEXT" + ")");

			db.execSQL(sCreateMsgBuffer.toString());
		} catch (SQLException e) {
			e.printStackTrace();
		}
		try {
			StringBuffer sLogInforMsgBuffer = new StringBuffer();
			sLogInforMsgBuffer.append("CREATE TABLE [" + LogInfo_TABLE_NAME
					+ "] (");
			sLogInforMsgBuffer
					.append("[_id] INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, ");
			sLogInforMsgBuffer.append("[" + "logcontext" + "] TEXT,");
			sLogInforMsgBuffer.append("[" + "logtype" + "] TEXT,");
			sLogInforMsgBuffer.append("[" + "logname" + "] TEXT,");
			sLogInforMsgBuffer.append("[" + "logtime" + "] TEXT" + ")");

			db.execSQL(sLogInforMsgBuffer.toString());
		} catch (SQLException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.d(TAG, "DatabaseHelper onUpgrade");
		// Every onCreate call tries all three CREATEs; tables that still exist make their CREATE
		// throw, which is caught and printed. After the three drop-and-create rounds, each table
		// exists and is empty.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
		onCreate(db);
		db.execSQL("DROP TABLE IF EXISTS " + MESSAGE_TABLE_NAME);
		onCreate(db);
		db.execSQL("DROP TABLE IF EXISTS " + LogInfo_TABLE_NAME);
		onCreate(db);
	}

	@Override
	public void onOpen(SQLiteDatabase db) {
		super.onOpen(db);
		Log.d(TAG, "DatabaseHelper onOpen");
	}

}
