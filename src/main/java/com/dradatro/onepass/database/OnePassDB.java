/*
 * Stores text strings in a local SQLite database of seven identically shaped tables, each holding
 * an autoincrement id and one gson text column. SQLiteOpenHelper calls onCreate to build all seven
 * tables on a fresh install, and onUpgrade to add the three newer ones when an older database
 * moves to version 2. Each table has the same set of calls: insert one string, open a cursor over
 * all rows, copy every gson value into a list and delete all rows; THMD can also delete a row by
 * id. Insert and delete methods close the database afterwards. The cursor methods leave the cursor
 * and database open for the caller.
 */
package com.dradatro.onepass.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;

public class OnePassDB extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "onePass.db";
    /**
     * Raising this makes the helper call onUpgrade on existing installs; onCreate must also create
     * any table an upgrade adds, since fresh installs skip onUpgrade.
     */
    private static final int DATABASE_VERSION = 2;
    private static final String TABLET_THMD = "tablet_thmd" ;   
    private static final String TABLET_DRVIO = "tablet_drvio";
    private static final String TABLET_HKHC = "tablet_hkhc";
    private static final String TABLET_AboutBeauty = "tablet_aboutbeauty";
    private static final String TABLET_HKO = "tablet_hko";
    private static final String TABLET_Q9 = "tablet_q9";
    private static final String TABLET_HV = "tablet_hv";
    
	@Override
	public void onCreate(SQLiteDatabase db) {
		// "if not exists" turns each statement into a no-op when the table is already present.
		String sql = "create table if not exists " +TABLET_THMD + "(id integer primary key autoincrement,gson text) ";
		String sqlForDrVio = "create table if not exists "+TABLET_DRVIO+"(id integer primary key autoincrement, gson text)";
		String sqlForHKHC = "create table if not exists "+TABLET_HKHC+"(id integer primary key autoincrement, gson text)";
		String sqlForABOUTBEAUTY = "create table if not exists " +TABLET_AboutBeauty+"(id integer primary key autoincrement, gson text)";
		String sqlForHKO = "create table if not exists " +TABLET_HKO+"(id integer primary key autoincrement, gson text)";
		String sqlForQ9 = "create table if not exists " +TABLET_Q9+"(id integer primary key autoincrement, gson text)";
		String sqlForHV = "create table if not exists " +TABLET_HV+"(id integer primary key autoincrement, gson text)";
		db.execSQL(sql);
		db.execSQL(sqlForDrVio);
		db.execSQL(sqlForHKHC);
		db.execSQL(sqlForABOUTBEAUTY);
		db.execSQL(sqlForHKO);
		db.execSQL(sqlForQ9);
		db.execSQL(sqlForHV);
		 Log.v("onsqlitedata", "eess");
	}

	public OnePassDB(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * Runs a read query through rawQuery with no bind arguments and returns an open cursor the
	 * caller must close.
	 */
	public Cursor execSQL(String sql){
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(sql, null);
        return cursor;
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.v("olversion", ""+oldVersion);
		Log.v("olversion", ""+newVersion);
		// Keyed on the target version, not the old one: moving from 1 to 2 adds HKO, Q9 and HV,
		// and an existing table is left alone.
		switch(newVersion) {
	        case 2:
	        	String sqlForHKO = "create table if not exists " +TABLET_HKO+"(id integer primary key autoincrement, gson text)";
	    		String sqlForQ9 = "create table if not exists " +TABLET_Q9+"(id integer primary key autoincrement, gson text)";
	    		String sqlForHV = "create table if not exists " +TABLET_HV+"(id integer primary key autoincrement, gson text)";
	    		db.execSQL(sqlForHKO);
	    		db.execSQL(sqlForQ9);
	    		db.execSQL(sqlForHV);
	            break;
	    }
	}
	
	public long insertRecordForTabletTHMD(String gson) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues initialValues = new ContentValues();
		initialValues.put("gson", gson);
		// insert returns the new row id, or -1 if it failed; after the close, the next call
		// reopens the database through the helper.
		long number = db.insert(TABLET_THMD, null, initialValues);
		db.close();
		return number;
	}
	
	public ArrayList<String> queryTabletTHMD(){
		String gsonForTHMD ;
		ArrayList<String> gson = new ArrayList<String>();
		Cursor c = queryTheTHMDCursor();
		
		// moveToNext starts before the first row, so an empty table yields an empty list.
		while(c.moveToNext()){
			gsonForTHMD = c.getString(c.getColumnIndex("gson"));
			
			gson.add(gsonForTHMD);
		}
		
		// Only the cursor is closed; the database opened by queryTheTHMDCursor stays open.
		c.close();
		return gson;
	}

	/**
	 * 
	 * @param id int
	 */	
	public void deleteTabletThmdByID(int id) {
		SQLiteDatabase db = this.getWritableDatabase();
		String where = "id=?";
		String[] whereValue = { Integer.toString(id) };
		// The id is bound through the placeholder; an id with no row deletes nothing.
		db.delete(TABLET_THMD, where, whereValue);
		db.close();
	}
	
	public void deleteAllDataFroTHMD(){
		SQLiteDatabase db = this.getWritableDatabase();
		// A null where clause removes every row, and with autoincrement, new ids keep rising
		// rather than restarting at 1.
		db.delete(TABLET_THMD, null, null);
		db.close();
	}
	
	public Cursor queryTheTHMDCursor() {
		// Returns every row; the caller owns the cursor and must close it, as queryTabletTHMD
		// does.
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor c = db.rawQuery("SELECT * FROM " + TABLET_THMD, null);
		
		return c;
	}
	
	public long insertRecordForTabletDrVio(String gson){
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues initialValues = new ContentValues();
		initialValues.put("gson", gson);
		// Returns the DrVio row id, or -1 on failure.
		long number = db.insert(TABLET_DRVIO, null, initialValues);
		db.close();
		return number;
	}
	
	public Cursor queryTheDrVioCursor(){
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor c = db.rawQuery("SELECT * FROM "+TABLET_DRVIO, null);
		return c;
	}
	
	public ArrayList<String> queryTabletDrVio(){
		String gsonForDrVio;
		ArrayList<String> gson = new ArrayList<String>();
		Cursor c = queryTheDrVioCursor();
		while(c.moveToNext()){
			// getColumnIndex finds the column by name, so the read does not depend on the column
			// order of SELECT *.
			gsonForDrVio = c.getString(c.getColumnIndex("gson"));
			gson.add(gsonForDrVio);
		}
		c.close();
		return gson;
	}

	public void deleteAllDataFromDrVio(){
		SQLiteDatabase db = this.getWritableDatabase();
		// Empties DrVio only; the other tables are untouched.
		db.delete(TABLET_DRVIO, null, null);
		db.close();
	}
	
	public long insertRecordForTabletHKHC(String gson){
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues initialValues = new ContentValues();
		initialValues.put("gson", gson);
		// The HKHC table exists from version 1, created by onCreate.
		long number = db.insert(TABLET_HKHC, null, initialValues);
		db.close();
		return number;
	}
	
	public Cursor queryTheHKHCCursor(){
		SQLiteDatabase db = this.getWritableDatabase();
		// The caller must close this cursor; queryTabletHKHC does so after copying the values.
		Cursor c = db.rawQuery("SELECT * FROM "+TABLET_HKHC, null);
		return c;
	}
	
	public ArrayList<String> queryTabletHKHC(){
		String gsonForHKHC;
		ArrayList<String> gson = new ArrayList<String>();
		Cursor c = queryTheHKHCCursor();
		while(c.moveToNext()){
			gsonForHKHC = c.getString(c.getColumnIndex("gson"));
			gson.add(gsonForHKHC);
		}
		c.close();
		return gson;
	}

	
	public void deleteAllDataFromHKHC(){
		SQLiteDatabase db = this.getWritableDatabase();
		// Deleting from an already empty table is not an error and removes nothing.
		db.delete(TABLET_HKHC, null, null);
		db.close();
	}
	
	public long insertRecordForTabletAboutBeauty(String gson){
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues initialValues = new ContentValues();
		initialValues.put("gson", gson);
		// The string is stored as given, with no check of its content, and a null value is put in
		// the column as is.
		long number = db.insert(TABLET_AboutBeauty, null, initialValues);
		db.close();
		return number;
	}
	
	public Cursor queryTheAboutBeautyCursor(){
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor c = db.rawQuery("SELECT * FROM "+TABLET_AboutBeauty, null);
		return c;
	}
	
	public ArrayList<String> queryTabletAboutBeauty(){
		String gsonForAboutBeauty;
		ArrayList<String> gson = new ArrayList<String>();
		Cursor c = queryTheAboutBeautyCursor();
		// Each row adds one entry, so duplicate strings stored twice appear twice in the list.
		while(c.moveToNext()){
			gsonForAboutBeauty = c.getString(c.getColumnIndex("gson"));
			gson.add(gsonForAboutBeauty);
		}
		c.close();
		return gson;
	}

	
	public void deleteAllDataFromAboutBeauty(){
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete(TABLET_AboutBeauty, null, null);
		db.close();
	}
	
	public long insertRecordForTabletHKO(String gson){
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues initialValues = new ContentValues();
		initialValues.put("gson", gson);
		// HKO, Q9 and HV exist after a fresh install and after an upgrade from version 1, so
		// inserts work on either path.
		long number = db.insert(TABLET_HKO, null, initialValues);
		db.close();
		return number;
	}
	
	public Cursor queryTheKHOCursor(){
		SQLiteDatabase db = this.getWritableDatabase();
		// The caller must close the returned cursor; queryTabletHKO does this after copying the
		// values.
		Cursor c = db.rawQuery("SELECT * FROM "+TABLET_HKO, null);
		return c;
	}
	
	public ArrayList<String> queryTabletHKO(){
		String gsonForHKO;
		ArrayList<String> gson = new ArrayList<String>();
		Cursor c = queryTheKHOCursor();
		while(c.moveToNext()){
			gsonForHKO = c.getString(c.getColumnIndex("gson"));
			gson.add(gsonForHKO);
		}
		c.close();
		return gson;
	}
	
	public void deleteAllDataFromHKO(){
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete(TABLET_HKO, null, null);
		db.close();
	}
	
	public long insertRecordForTabletQ9(String gson){
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues initialValues = new ContentValues();
		initialValues.put("gson", gson);
		// Returns the Q9 row id, or -1 on failure.
		long number = db.insert(TABLET_Q9, null, initialValues);
		db.close();
		return number;
	}
	
	public Cursor queryTheQ9Cursor(){
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor c = db.rawQuery("SELECT * FROM "+TABLET_Q9, null);
		return c;
	}
	
	public ArrayList<String> queryTabletQ9(){
		String gsonForQ9;
		ArrayList<String> gson = new ArrayList<String>();
		Cursor c = queryTheQ9Cursor();
		// The loop ends when moveToNext returns false past the last row.
		while(c.moveToNext()){
			gsonForQ9 = c.getString(c.getColumnIndex("gson"));
			gson.add(gsonForQ9);
		}
		c.close();
		return gson;
	}
	
	public void deleteAllDataFromQ9(){
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete(TABLET_Q9, null, null);
		db.close();
	}
	
	public long insertRecordForTabletHV(String gson){
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues initialValues = new ContentValues();
		initialValues.put("gson", gson);
		// Returns the HV row id, or -1 on failure.
		long number = db.insert(TABLET_HV, null, initialValues);
		db.close();
		return number;
	}
	
	public Cursor queryTheHVCursor(){
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor c = db.rawQuery("SELECT * FROM "+TABLET_HV, null);
		return c;
	}
	
	public ArrayList<String> queryTabletHV(){
		String gsonForHV;
		ArrayList<String> gson = new ArrayList<String>();
		Cursor c = queryTheHVCursor();
		while(c.moveToNext()){
			gsonForHV = c.getString(c.getColumnIndex("gson"));
			gson.add(gsonForHV);
		}
		c.close();
		return gson;
	}
	
	public void deleteAllDataFromHV(){
		SQLiteDatabase db = this.getWritableDatabase();
		// Clears HV only, with no where clause, so every HV row goes.
		db.delete(TABLET_HV, null, null);
		db.close();
	}

	public void closeDB() {
		// getWritableDatabase opens the database if it is closed, so this call works either way
		// and leaves the database closed.
		SQLiteDatabase db = this.getWritableDatabase();
		db.close();
	}
}
