/*
 * Upgrades the schema from version 1 to 2 by adding the nullable new_msg_count INTEGER column to
 * conversations, so existing rows read it as NULL. applyMigration runs the base class's
 * preparation, executes the ALTER and returns the version it reached. getPreviousMigration returns
 * null, so a walk back along the chain ends at this step.
 */
package com.elritor.dao;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class MigrateV1ToV2 extends MigrationImpl {
    @Override
    public int applyMigration(SQLiteDatabase db, int previousVersion) {
        prepareMigration(db, previousVersion);
        Log.i("sql", "MigrateV1ToV2: started schema migration from version 1 to version 2");

        String sql;
        sql = "alter table conversations add column new_msg_count INTEGER";
        Log.i("sql", "Executing: "+sql);
        db.execSQL(sql);

        Log.i("sql", "MigrateV1ToV2: completed schema migration to version 2");

        return getMigratedVersion();
    }

    @Override
    public int getTargetVersion() {
        // The version this step starts from, paired with getMigratedVersion's 2 as the one it ends
        // at.
        return 1;
    }

    @Override
    public int getMigratedVersion() {
        return 2;
    }

    @Override
    public Migration getPreviousMigration() {
        return null;
    }
}
