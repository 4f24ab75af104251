/*
 * One schema upgrade step: applyMigration changes the database and returns the version reached,
 * and getPreviousMigration links steps into a chain.
 */
package com.elritor.dao;

import android.database.sqlite.SQLiteDatabase;

public interface Migration {

    public int applyMigration(SQLiteDatabase db, int previousVersion);
    public int getTargetVersion();
    public int getMigratedVersion();
    public Migration getPreviousMigration();
}
