package com.elritor.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;

/**
 * Opens the database, creating it at the current schema version, or bringing an older one up to
 * it through the migration chain; tables that an older version lacks are then created.
 */
public class ElriTorUpgradeHelper extends DaoMaster.OpenHelper {

    public ElriTorUpgradeHelper(Context context, String name, CursorFactory factory) {
        super(context, name, factory);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Brings the existing tables up through every step, starting from oldVersion.
        new MigrateV2ToV3().applyMigration(db, oldVersion);
        // IF NOT EXISTS keeps migrated tables and their rows, so only the tables still missing are
        // created.
        DaoMaster.createAllTables(db, true);
    }
}
