/*
 * Opens the app database through the DaoMaster helper, deletes a legacy database file when a new
 * database is created, and upgrades older schemas through a chain of versioned migration steps.
 * onUpgrade flags the upgrade in preferences and stores the starting version in a field that
 * migrate then reads to choose its entry point.
 */
package com.lorlanex.android.tiku.storage.migration;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.lorlanex.android.tiku.TikuApp;
import com.lorlanex.android.tiku.storage.dao.DaoMaster;
import com.lorlanex.android.tiku.storage.sp.EduPrefStore;
import com.yy.android.educommon.log.YLog;

public class EduOpenHelper extends DaoMaster.OpenHelper {

    private Context context;
    /**
     * Stays 0 until onUpgrade sets it; migrate with 0 reaches default and runs no step.
     */
    private int oldVersion ;

    public EduOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        super.onCreate(db);
        // The database named com.android.tiku is deleted only on creation of a new database, not
        // on upgrade.
        deleteOldDatabase();
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        EduPrefStore.getInstance().setDatabaseUpgraded(TikuApp.getInstance(), true);
        this.oldVersion = oldVersion ;
        migrate(db);
    }

    public void migrate(SQLiteDatabase db) {
        YLog.debug(this,"old version: " + oldVersion);
        // Cases fall through: starting at 9 runs V9ToV10, V10ToV11 and V11ToV12 in turn, and
        // versions 7 and 8 both enter at MigrateV7ToV9. Reassigning oldVersion does not change
        // which cases run.
        switch (oldVersion) {
            case 1:
                oldVersion = new MigrateV1ToV2().migrate(db, oldVersion);
            case 2:
                oldVersion = new MigrateV2ToV3().migrate(db, oldVersion);
            case 3:
                oldVersion = new MigrateV3ToV4().migrate(db, oldVersion);
            case 4:
                oldVersion = new MigrateV4ToV5().migrate(db, oldVersion);
            case 5:
                oldVersion = new MigrateV5ToV6().migrate(db, oldVersion);
            case 6:
                oldVersion = new MigrateV6ToV7().migrate(db, oldVersion);
            case 7:
            case 8:
                oldVersion = new MigrateV7ToV9().migrate(db, oldVersion);
            case 9:
                oldVersion = new MigrateV9ToV10().migrate(db, oldVersion);
            case 10:
                oldVersion = new MigrateV10ToV11().migrate(db, oldVersion);
            case 11:
                oldVersion = new MigrateV11ToV12().migrate(db, oldVersion);
            default:
        }
    }

    public void deleteOldDatabase(){
        context.deleteDatabase("com.android.tiku");
    }
}
