/*
 * Keeps the app's sheets in a SQLite file that ships as an asset. createDataBase copies the asset
 * byte for byte into the app's database path, and openDataBase then opens that file through
 * SQLiteOpenHelper.
 */
package com.minolin.cablejerker_free.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Opens the bundled database. The first run copies it from the app's assets into the database
 * path; after that the copy holds the saved sheets and is never replaced.
 */
public class ExternalDbOpenHelper extends SQLiteOpenHelper {

	private Context context;
	private String databaseName;

	public ExternalDbOpenHelper(Context context, String databaseName) {
		// Version 1 with empty onCreate and onUpgrade means the helper never creates or changes
		// tables, so the schema is whatever the copied file holds.
		super(context, databaseName, null, 1);
		this.context = context;
		this.databaseName = databaseName;
	}

	// Copies assets/<name> only when no database file is there yet.
	public void createDataBase() {
		File databaseFile = context.getDatabasePath(databaseName);
		if (databaseFile.exists()) {
			return;
		}
		// The databases folder may not exist before the first open, and FileOutputStream cannot
		// create missing folders.
		databaseFile.getParentFile().mkdirs();
		try {
			InputStream input = context.getAssets().open(databaseName);
			OutputStream output = new FileOutputStream(databaseFile);
			byte[] buffer = new byte[8192];
			int length;
			while ((length = input.read(buffer)) > 0) {
				output.write(buffer, 0, length);
			}
			output.close();
			input.close();
		} catch (IOException e) {
			// An absent or unreadable asset becomes an unchecked exception, so callers need no try
			// block.
			throw new RuntimeException("Error copying database " + databaseName, e);
		}
	}

	public SQLiteDatabase openDataBase() {
		// Call createDataBase first, because a missing file here is created empty with no tables,
		// and a later copy would then be skipped because the file exists.
		return getWritableDatabase();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
