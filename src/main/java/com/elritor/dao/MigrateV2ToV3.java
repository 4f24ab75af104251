/*
 * Upgrades the schema from version 2 to 3 by adding a nullable inbox TEXT column to messages. Old
 * rows read it as NULL, which MessageDao.readEntity turns into a null inbox. getPreviousMigration
 * returns a new MigrateV1ToV2, so a caller can walk from this step back to version 1.
 */
package com.elritor.dao;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class MigrateV2ToV3 extends MigrationImpl {
    @Override
    public int applyMigration(SQLiteDatabase db, int previousVersion) {
        super.prepareMigration(db, previousVersion);
        Log.i("sql", "MigrateV2ToV3: started schema migration from version 2 to version 3");

        String sql;
        // SQLite rejects ADD COLUMN for a column that already exists, so this step must only run
        // on a version 2 database.
        sql = "alter table messages add column inbox TEXT";
        Log.i("sql", "Executing: " + sql);
        db.execSQL(sql);

        Log.i("sql", "MigrateV2ToV3: completed schema migration to version 3");

        return getMigratedVersion();
    }

    @Override
    public int getTargetVersion() {
        return 2;
    }

    @Override
    public int getMigratedVersion() {
        return 3;
    }

    @Override
    public Migration getPreviousMigration() {
        return new MigrateV1ToV2();
    }
}
