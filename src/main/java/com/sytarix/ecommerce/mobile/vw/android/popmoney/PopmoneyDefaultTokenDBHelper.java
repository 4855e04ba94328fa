/*
 * Keeps one default token id per Popmoney contact in a local SQLite table keyed by the contact's
 * popid. The caller obtains the database through this helper and passes it to insertDefaultToken,
 * updateDefaultToken or getDefaultToken. All three build their row filter with popIdClause. Insert
 * is for a contact that has no row yet, while update changes only the token column of an existing
 * row.
 */
package com.sytarix.ecommerce.mobile.vw.android.popmoney;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.sytarix.ecommerce.mobile.vw.domain.PopContact;

public class PopmoneyDefaultTokenDBHelper extends SQLiteOpenHelper {
	  
	public static final String TABLE_DEFAULT_TOKENS = "default_tokens";
	public static final String COLUMN_POPID = "popid";
	public static final String COLUMN_FIRSTNAME = "firstname";
	public static final String COLUMN_LASTNAME = "lastname";
	public static final String COLUMN_TOKENID = "tokenid";
	  
	private static final String DATABASE_NAME = "default_tokens.db";
	/**
	 * Raising this number makes Android call onUpgrade on installs that already hold the database.
	 */
	private static final int DATABASE_VERSION = 1;
	  
	// Database creation sql statement
	private static final String DATABASE_CREATE = "create table " + TABLE_DEFAULT_TOKENS 
	+ " (" + COLUMN_POPID + " text not null primary key, " 
	+ COLUMN_FIRSTNAME + " text not null, " 
	+ COLUMN_LASTNAME + " text not null, " 
	+ COLUMN_TOKENID + " text not null)";
	  

	PopmoneyDefaultTokenDBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}
	    
	@Override
	public void onCreate(SQLiteDatabase database) {
	    database.execSQL(DATABASE_CREATE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) 
	{
		Log.w(PopmoneyDefaultTokenDBHelper.class.getName(),
	        "Upgrading database from version " + oldVersion + " to "
	        + newVersion + ", which will destroy all old data");
	    // Dropping the table loses every stored default token, so rows must be inserted again
	    // after onCreate recreates it.
	    db.execSQL("DROP TABLE IF EXISTS " + TABLE_DEFAULT_TOKENS);
	    onCreate(db);
	}
	
	/**
	 * All four columns are not null and popid is the primary key. A null field, or a popid already
	 * stored, therefore makes SQLiteDatabase.insert fail and return -1 instead of replacing the
	 * row.
	 */
	public void insertDefaultToken(SQLiteDatabase db, PopContact contact)
	{
		ContentValues values = new ContentValues();
		values.put(COLUMN_POPID, contact.popId);
		values.put(COLUMN_FIRSTNAME, contact.firstName);
		values.put(COLUMN_LASTNAME, contact.lastName);
		values.put(COLUMN_TOKENID, contact.defaultToken.popId);
		db.insert(TABLE_DEFAULT_TOKENS, null, values);
	}
	
	public void updateDefaultToken(SQLiteDatabase db, PopContact contact)
	{
		ContentValues values = new ContentValues();
		values.put(COLUMN_TOKENID, contact.defaultToken.popId);
		// If no row has this popid, nothing changes and no row is added.
		db.update(TABLE_DEFAULT_TOKENS, values, popIdClause(contact.popId), null);
	}
	
	public String getDefaultToken(SQLiteDatabase db, PopContact contact)
	{
		String id = null;
		Cursor record_set = db.rawQuery("SELECT " + COLUMN_TOKENID + " FROM " + TABLE_DEFAULT_TOKENS + " WHERE " + popIdClause(contact.popId), null);
		// With no matching row, id stays null. Only the first row is read, and the primary key
		// allows at most one.
		if( record_set != null && record_set.getCount() > 0 ) {
			record_set.moveToNext();
			id = record_set.getString(0);
		}
		record_set.close();
		return id;
	}
	
	// Builds the popid condition with the value quoted as an SQL string literal
	private static String popIdClause(String popId)
	{
		// Example: O'Hara becomes popid='O''Hara'. A null id gives popid=null, which SQL never
		// evaluates as true, so no row matches.
		return COLUMN_POPID + "=" + (popId == null ? "null" : DatabaseUtils.sqlEscapeString(popId));
	}
}
