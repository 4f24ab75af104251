package com.elritor.dao;

import android.database.sqlite.SQLiteDatabase;

/**
 * Base of the migration steps: a database older than this step's starting version is first taken
 * through the earlier steps.
 */
public abstract class MigrationImpl implements Migration {

    /**
     * Walks back down the chain until previousVersion reaches a step's target. It returns the
     * version the earlier steps leave.
     */
    protected int prepareMigration(SQLiteDatabase db, int previousVersion) {
        if (previousVersion < getTargetVersion()) {
            return getPreviousMigration().applyMigration(db, previousVersion);
        }
        return previousVersion;
    }
}
