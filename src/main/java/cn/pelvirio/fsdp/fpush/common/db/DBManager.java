/*
 * Wraps one writable SQLite database opened through DatabaseHelper and offers insert, update,
 * delete and read-all operations over three tables: silence time ranges, push message items and
 * log entries. The constructor opens the database once, and every method reuses that handle until
 * closeDB closes it. Inserts run inside a transaction, updates and deletes match rows by info_id,
 * and each read method walks a SELECT * cursor, copying columns by name into new objects before
 * closing the cursor.
 */
package cn.pelvirio.fsdp.fpush.common.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class DBManager {
	private String TAG = "DBManager";
	private DatabaseHelper helper;

	/**
	 * Opened in the constructor and shared by every method, so no method may be called after
	 * closeDB.
	 */
	private SQLiteDatabase db;

	public DBManager(Context context) {
		Log.d(TAG, "DBManager --> Constructor");
		helper = new DatabaseHelper(context);
		db = helper.getWritableDatabase();
	}

	/**
	 * Inserts every entry of the list in one transaction; an empty list commits nothing.
	 */
	public void add(List<SilenceTimeInfo> infoList) {
		Log.d(TAG, "DBManager --> add");
		db.beginTransaction();
		try {
			for (SilenceTimeInfo timeInfo : infoList) {
				// Passing null for _id lets AUTOINCREMENT assign it; the four values are
				// positional, so they must follow the column order info_id, starttime, stoptime,
				// enable from DatabaseHelper.onCreate.
				db.execSQL(
						"INSERT INTO " + DatabaseHelper.TABLE_NAME
								+ " VALUES(null, ?, ?, ?, ?)",
						new Object[] { timeInfo.info_id,
								timeInfo.strStartTime, timeInfo.strEndTime,
								timeInfo.bEnable });
			}
			// Reached only if every insert succeeded; on an SQLException this is skipped and
			// endTransaction rolls back, so the list is stored whole or not at all.
			db.setTransactionSuccessful();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
	}

	public void addMsg(MsgItemInfo itemInfo) {
		Log.d(TAG, "DBManager --> add");
		db.beginTransaction();
		try {
			db.execSQL(
					"INSERT INTO " + DatabaseHelper.MESSAGE_TABLE_NAME
							+ " VALUES(null, ?, ?, ?)",
					new Object[] { itemInfo.info_id, itemInfo.sTitle,
							itemInfo.sTime });
			db.setTransactionSuccessful();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Values map in order to logcontext, logtype, logname and logtime, so log_from lands in the
	 * logname column.
	 */
	public void addLogInfo(LogInfo loginfo) {
		Log.d(TAG, "DBManager --> add");
		db.beginTransaction();
		try {
			db.execSQL(
					"INSERT INTO " + DatabaseHelper.LogInfo_TABLE_NAME
							+ " VALUES(null, ?, ?, ?, ?)",
					new Object[] { loginfo.log_context, loginfo.log_type,
							loginfo.log_from, loginfo.log_time });
			db.setTransactionSuccessful();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Rewrites start, stop and enable on every row whose info_id matches; info_id is not unique in
	 * the schema, so duplicates all change, and no match changes nothing.
	 */
	public void updateSilenceTime(SilenceTimeInfo timeInfo) {
		Log.d(TAG, "DBManager --> updateSilenceTime");
		ContentValues cv = new ContentValues();
		cv.put("starttime", timeInfo.strStartTime);
		cv.put("stoptime", timeInfo.strEndTime);
		cv.put("enable", timeInfo.bEnable);
		db.update(DatabaseHelper.TABLE_NAME, cv,
				"info_id = ?",
				new String[] { timeInfo.info_id });
	}

	public void updateMsgItem(MsgItemInfo timeInfo) {
		Log.d(TAG, "DBManager --> updateMsgItem");
		ContentValues cv = new ContentValues();
		cv.put("title", timeInfo.sTitle);
		cv.put("time", timeInfo.sTime);
		db.update(DatabaseHelper.MESSAGE_TABLE_NAME, cv,
				"info_id = ?",
				new String[] { timeInfo.info_id });
	}

	/**
	 * Removes every row sharing this info_id, not just one.
	 */
	public void deleteSilenceTime(SilenceTimeInfo timeInfo) {
		Log.d(TAG, "DBManager --> deleteSilenceTime");
		db.delete(DatabaseHelper.TABLE_NAME,
				"info_id = ?",
				new String[] { String.valueOf(timeInfo.info_id) });
	}

	public void deleteMessage(String msgID) {
		Log.d(TAG, "DBManager --> deleteMessage");
		db.delete(DatabaseHelper.MESSAGE_TABLE_NAME,
				"info_id = ?",
				new String[] { String.valueOf(msgID) });
	}

	/**
	 * Returns rows in the order SQLite yields them for a plain SELECT with no ORDER BY; an empty
	 * table gives an empty list.
	 */
	public List<SilenceTimeInfo> query() {
		Log.d(TAG, "DBManager --> query");
		ArrayList<SilenceTimeInfo> infoList = new ArrayList<SilenceTimeInfo>();
		SilenceTimeInfo info;
		Cursor c = queryTheCursor();
		while (c.moveToNext()) {
			info = new SilenceTimeInfo();
			info.info_id = c.getString(c
					.getColumnIndex("info_id"));
			info.strStartTime = c.getString(c
					.getColumnIndex("starttime"));
			info.strEndTime = c.getString(c
					.getColumnIndex("stoptime"));
			// Read as a primitive int and boxed, so bEnable is never null on a row loaded here.
			info.bEnable = c.getInt(c
					.getColumnIndex("enable"));
			infoList.add(info);
		}
		c.close();
		return infoList;
	}

	public List<MsgItemInfo> queryMsg() {
		Log.d(TAG, "DBManager --> query");
		ArrayList<MsgItemInfo> infoList = new ArrayList<MsgItemInfo>();
		MsgItemInfo info;
		Cursor c = queryMsgCursor();
		while (c.moveToNext()) {
			info = new MsgItemInfo();
			info.info_id = c.getString(c
					.getColumnIndex("info_id"));
			info.sTitle = c.getString(c
					.getColumnIndex("title"));
			info.sTime = c.getString(c
					.getColumnIndex("time"));
			infoList.add(info);
		}
		c.close();
		return infoList;
	}

	public List<LogInfo> queryLog() {
		Log.d(TAG, "DBManager --> query");
		ArrayList<LogInfo> infoList = new ArrayList<LogInfo>();
		LogInfo info;
		Cursor c = queryLogCursor();
		while (c.moveToNext()) {
			info = new LogInfo();
			info.log_context = c.getString(c
					.getColumnIndex("logcontext"));
			info.log_type = c.getString(c
					.getColumnIndex("logtype"));
			info.log_from = c.getString(c
					.getColumnIndex("logname"));
			info.log_time = c.getString(c
					.getColumnIndex("logtime"));
			infoList.add(info);
		}
		c.close();
		return infoList;
	}

	/**
	 * Loads all messages, then keeps only the last count in cursor order.
	 */
	public List<MsgItemInfo> queryLastMsg(int count) {
		Log.d(TAG, "DBManager --> query");
		ArrayList<MsgItemInfo> infoList = new ArrayList<MsgItemInfo>();
		List<MsgItemInfo> retList = null;
		MsgItemInfo info;
		Cursor c = queryMsgCursor();
		while (c.moveToNext()) {
			info = new MsgItemInfo();
			info.info_id = c.getString(c
					.getColumnIndex("info_id"));
			info.sTitle = c.getString(c
					.getColumnIndex("title"));
			info.sTime = c.getString(c
					.getColumnIndex("time"));
			infoList.add(info);
		}
		c.close();
		// Example: 5 rows and count 3 give subList(2, 5), the last three rows; count 0 with 5 rows
		// gives an empty list; count 7 returns all 5.
		if (count >= infoList.size()) {
			return infoList;
		} else {
			retList = new ArrayList<MsgItemInfo>(infoList.subList(
					infoList.size() - count, infoList.size()));
		}
		return retList;
	}

	/**
	 * The caller owns the returned cursor and must close it, as the read methods do.
	 */
	public Cursor queryTheCursor() {
		Log.d(TAG, "DBManager --> queryTheCursor");
		return db.rawQuery("SELECT * FROM " + DatabaseHelper.TABLE_NAME,
				null);
	}

	public Cursor queryMsgCursor() {
		Log.d(TAG, "DBManager --> queryMsgCursor");
		return db.rawQuery("SELECT * FROM "
				+ DatabaseHelper.MESSAGE_TABLE_NAME, null);
	}

	public Cursor queryLogCursor() {
		Log.d(TAG, "DBManager --> queryLogCursor");
		return db.rawQuery("SELECT * FROM "
				+ DatabaseHelper.LogInfo_TABLE_NAME, null);
	}

	public void closeDB() {
		Log.d(TAG, "DBManager --> closeDB");
		db.close();
	}
}
