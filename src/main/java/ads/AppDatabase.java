/*
 * Stores App metadata in a local SQLite database keyed by package name. process looks up the row
 * for an App's package name and copies its stored fields onto that App, marking it cached or not.
 * exists only checks for such a row. save writes every field through toValues and replaces a
 * conflicting row. The database name, the table and column names, and the schema statement are all
 * built at run time by decodeString from encodedData, so process and toValues must pass identical
 * argument triples to address the same columns.
 */
package ads;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.android.crosspromote.model.App;

public class AppDatabase extends SQLiteOpenHelper implements AppProcessor {

	/**
	 * Kept only so onUpgrade can delete the database file through the Context.
	 */
	private Context context;

	public AppDatabase(Context context) {
		// Uses the same decoded name that onUpgrade deletes, no cursor factory, and schema version
		// 2; a device holding a lower version gets onUpgrade instead of onCreate.
		super(context, decodeString((byte) encodedData[56], (byte) -encodedData[157], (short) 170), null, 2);
		this.context = context;
	}

	@Override // AppProcessor
	public App process(App app) throws Exception {
		SQLiteDatabase db = getReadableDatabase();
		// The package name is bound as a query argument, so any characters in it are treated as a
		// value, never as SQL.
		Cursor c = db.rawQuery("select * from app where package_name=?", new String[]{app.getPackageName()});
		// moveToFirst is false when no row matches; only the first matching row is read if several
		// exist.
		if (c.moveToFirst()) {
			app.setTitle(c.getString(c.getColumnIndex(decodeString((byte) encodedData[39], (byte) encodedData[25], (short) 172))));
			app.setDescription(c.getString(c.getColumnIndex(decodeString((byte) encodedData[16], (short) 36, (short) 166))));
			app.setShortDescription(c.getString(c.getColumnIndex(decodeString((byte) (seed & 0x1E), (byte) encodedData[12], (short) (seed & 0x3A8)))));
			app.setAgeRestriction(c.getInt(c.getColumnIndex(decodeString((byte) encodedData[56], (byte) (encodedData[56] | 0x39), (short) (seed & 0x3AE)))));
			app.setQuality(c.getInt(c.getColumnIndex(decodeString((byte) encodedData[24], (byte) (encodedData[24] | 0x14), (short) 168))));
			app.setRating(c.getFloat(c.getColumnIndex(decodeString((byte) encodedData[4], (byte) (encodedData[214] - 1), (short) 171))));
			app.setPriority(c.getInt(c.getColumnIndex(decodeString((byte) encodedData[204], (byte) encodedData[65], (short) 169))));
			// Marks the App as filled from the database so callers can tell a stored entry from a
			// bare one.
			app.setCached(true);
		} else {
			app.setCached(false);
		}
		// Closes the cursor on both branches; the readable database itself stays open for later
		// calls.
		if (!c.isClosed()) c.close();
		return app;
	}

	public boolean exists(App app) {
		SQLiteDatabase db = getReadableDatabase();
		Cursor c = db.rawQuery("select * from app where package_name=?", new String[]{app.getPackageName()});
		// True when at least one row carries this package name.
		boolean exists = c.moveToFirst();
		if (!c.isClosed()) c.close();
		return exists;
	}

	public void save(App app) throws Exception {
		SQLiteDatabase db = getWritableDatabase();
		// CONFLICT_REPLACE removes any row that breaks a uniqueness constraint and inserts the new
		// one, so saving an App twice updates it rather than failing.
		db.insertWithOnConflict(decodeString((byte) encodedData[56], (byte) -encodedData[25], (short) ((byte) -encodedData[25] & 0xAE)), null, toValues(app), SQLiteDatabase.CONFLICT_REPLACE);
		// Closes the writable handle after each save; the next get call on the helper opens it
		// again.
		db.close();
	}

	/**
	 * Builds the row for save; it writes the package name column too, which process never copies
	 * back because it is the lookup key.
	 */
	private ContentValues toValues(App app) {
		ContentValues values = new ContentValues();
		// Each key below repeats the decodeString arguments used for the same field in process; a
		// change to one side must be mirrored on the other.
		values.put(decodeString((byte) encodedData[204], (short) 46, (short) 165), app.getPackageName());
		values.put(decodeString((byte) encodedData[39], (byte) encodedData[25], (short) 172), app.getTitle());
		values.put(decodeString((byte) encodedData[16], (short) 36, (short) 166), app.getDescription());
		values.put(decodeString((byte) (seed & 0x1E), (byte) encodedData[12], (short) (seed & 0x3A8)), app.getShortDescription());
		values.put(decodeString((byte) encodedData[56], (byte) (encodedData[56] | 0x39), (short) (seed & 0x3AE)), app.getAgeRestriction());
		values.put(decodeString((byte) encodedData[24], (byte) (encodedData[24] | 0x14), (short) 168), app.getQuality());
		values.put(decodeString((byte) encodedData[204], (byte) encodedData[65], (short) 169), app.getPriority());
		values.put(decodeString((byte) encodedData[4], (byte) (encodedData[214] - 1), (short) 171), app.getRating());
		return values;
	}

	@Override
	public void onCreate(SQLiteDatabase sqLiteDatabase) {
		// Runs once, when no database file exists yet, and creates the schema from a single
		// decoded SQL statement.
		sqLiteDatabase.execSQL(decodeString((byte) encodedData[5], (byte) encodedData[121], (short) encodedData[56]));
	}

	@Override
	public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
		// Drops the whole database file on any version change instead of migrating it, so
		// previously cached rows are lost.
		context.deleteDatabase(decodeString((byte) encodedData[56], (byte) -encodedData[157], (short) 170));
	}

	// Decodes an obfuscated string out of encodedData.
	private static String decodeString(short index, short add1, short add2) {
		byte[] data = encodedData;
		int accumulator = index + 'a';
		// add2 fixes the result length; values of 177 or more would make the array size zero or
		// negative.
		byte[] out = new byte[(177 - add2)];
		int limit = out.length - 1;
		int position = add1 + 4;
		int counter = 0;
		if (data == null) {
			accumulator = (position + accumulator) - 2;
		}
		while (true) {
			out[counter] = (byte) accumulator;
			int counter2 = counter + 1;
			if (counter == limit) {
				// The two-argument byte constructor sets each char's high byte to 0, so every byte
				// maps to one char; intern returns one shared instance for equal results.
				return new String(out, 0).intern();
			}
			accumulator = (accumulator + data[position + 1]) - 2;
			position++;
			counter = counter2;
		}
	}

	/**
	 * Mutable static read inside several argument expressions; changing it changes which names
	 * those calls produce, in process and toValues alike.
	 */
	private static int seed = 243;

	/**
	 * Shared source for every decodeString call; editing or reordering any entry changes the
	 * table, column and database names, so existing databases would no longer match the code.
	 */
	private static final byte[] encodedData = {
			(byte) 'V', (byte) -117, (byte) 22, (byte) -92, (byte) 17, (byte) 2, (byte) -9, (byte) 13, (byte) -6, (byte) -5, (byte) -9, (byte) 9, (byte) 5, (byte) 4, (byte) -19, (byte) 7,
			(byte) 3, (byte) 16, (byte) -14, (byte) 17, (byte) -7, (byte) 9, (byte) 6, (byte) -9, (byte) 8, (byte) 1, (byte) 4, (byte) -7, (byte) 8, (byte) 5, (byte) -7, (byte) 13,
			(byte) 7, (byte) -4, (byte) 14, (byte) 1, (byte) -13, (byte) 22, (byte) -8, (byte) 19, (byte) -19, (byte) 3, (byte) 16, (byte) -14, (byte) 17, (byte) -7, (byte) 9, (byte) 6,
			(byte) -9, (byte) 8, (byte) 1, (byte) -13, (byte) 4, (byte) 10, (byte) -8, (byte) 8, (byte) 0, (byte) -4, (byte) 17, (byte) -11, (byte) 14, (byte) -6,
			(byte) 8, (byte) 0, (byte) -4, (byte) 21, (byte) -11, (byte) 16, (byte) 3, (byte) 0, (byte) -7, (byte) -4, (byte) 19, (byte) -9, (byte) 8, (byte) 1, (byte) -15, (byte) 21,
			(byte) -9, (byte) 7, (byte) -5, (byte) 17, (byte) 2, (byte) 5, (byte) -67, (byte) 56, (byte) 0, (byte) 17, (byte) -11, (byte) -2, (byte) 21, (byte) -13, (byte) -67, (byte) 86,
			(byte) -17, (byte) 3, (byte) 12, (byte) -5, (byte) -67, (byte) 67, (byte) 17, (byte) 2, (byte) -70, (byte) 74, (byte) -13, (byte) 4, (byte) 10, (byte) -8, (byte) 8, (byte) 0,
			(byte) -4, (byte) 17, (byte) -11, (byte) 14, (byte) -6, (byte) -67, (byte) 86, (byte) -13, (byte) 21, (byte) -2, (byte) -82, (byte) 82, (byte) 4, (byte) -7, (byte) 6,
			(byte) -10, (byte) 19, (byte) 9, (byte) -87, (byte) 77, (byte) -4, (byte) 22, (byte) -75, (byte) -10, (byte) 86, (byte) -9, (byte) 13, (byte) -6, (byte) -5, (byte) -67, (byte) 86,
			(byte) -13, (byte) 21, (byte) -2, (byte) -70, (byte) -10, (byte) 70, (byte) 3, (byte) 16, (byte) -14, (byte) 17, (byte) -7, (byte) 9, (byte) 6, (byte) -9, (byte) 8,
			(byte) 1, (byte) -76, (byte) 86, (byte) -13, (byte) 21, (byte) -2, (byte) -70, (byte) -10, (byte) 85, (byte) -9, (byte) 9, (byte) 5, (byte) 4,
			(byte) -19, (byte) 7, (byte) 3, (byte) 16, (byte) -14, (byte) 17, (byte) -7, (byte) 9, (byte) 6, (byte) -9, (byte) 8, (byte) 1, (byte) -76, (byte) 86,
			(byte) -13, (byte) 21, (byte) -2, (byte) -70, (byte) -10, (byte) 75, (byte) -4, (byte) 14, (byte) 1, (byte) -13, (byte) 22, (byte) -8, (byte) 19, (byte) -19, (byte) -67,
			(byte) 75, (byte) 7, (byte) 8, (byte) -13, (byte) 4, (byte) 0, (byte) 15, (byte) -68, (byte) -10, (byte) 84, (byte) -15, (byte) 21, (byte) -9, (byte) 7, (byte) -5,
			(byte) -69, (byte) 72, (byte) 8, (byte) 5, (byte) -12, (byte) 21, (byte) -70, (byte) -10, (byte) 67, (byte) 8, (byte) 0, (byte) -4, (byte) 21, (byte) -11, (byte) 16, (byte) 3,
			(byte) 0, (byte) -7, (byte) -4, (byte) 19, (byte) -9, (byte) 8, (byte) 1, (byte) -76, (byte) 75, (byte) 7, (byte) 8, (byte) -13, (byte) 4, (byte) 0,
			(byte) 15, (byte) -68, (byte) 70, (byte) 4, (byte) -7, (byte) 8, (byte) 5, (byte) -7, (byte) 13, (byte) 7, (byte) -87, (byte) 75, (byte) 7, (byte) 8, (byte) -13, (byte) 4,
			(byte) 0, (byte) 15, (byte) -80, (byte) 11};
}
