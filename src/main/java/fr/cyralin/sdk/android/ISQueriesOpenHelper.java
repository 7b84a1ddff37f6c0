package fr.cyralin.sdk.android;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Open helper of the isic database. ISQueriesLibrary gives it the full path of the editable copy
 * of the bundled database, so it opens that file instead of one in the default databases folder.
 * The copy already holds its tables: this helper never drops or recreates them.
 */
class ISQueriesOpenHelper extends SQLiteOpenHelper {

    /* Constructors */
    /**
     * dbPath is an absolute path, which SQLiteOpenHelper opens as it is. The file is opened when
     * getWritableDatabase() is first called, not here.
     */
    public ISQueriesOpenHelper(Context context, String dbPath, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, dbPath, factory, version);
    }


    /* Methods */
    /**
     * Called when the file's user_version is 0, which is also the case of a bundled database
     * that was never given a version. The tables are then usually already there with their rows,
     * so they are only created when missing; an existing table is left as it is.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

        /* Create the reductions table if needed */
        // Column names must not be shared with reductions_lieux except position, because
        // ISReductionsDAO.getLieux() joins both tables with unqualified names. The INTEGER and
        // REAL affinities turn the String parameters bound by the DAO back into numbers, so the
        // coordinates are compared as numbers.
        String reductionsSql = "CREATE TABLE IF NOT EXISTS reductions ( id_reduction INTEGER, ";
        reductionsSql += "titre TEXT, ";
        reductionsSql += "offre TEXT, ";
        reductionsSql += "remise TEXT, ";
        reductionsSql += "photo TEXT, ";
        reductionsSql += "lien TEXT, ";
        reductionsSql += "condition_acces TEXT, ";
        reductionsSql += "position INTEGER, ";
        reductionsSql += "keywords TEXT ";
        reductionsSql += ") ";
        db.execSQL(reductionsSql);

        /* Create the lieux table if needed */
        String lieuxSql = "CREATE TABLE IF NOT EXISTS reductions_lieux ( reduction_id INTEGER, ";
        lieuxSql += "position INTEGER, ";
        lieuxSql += "latitude REAL, ";
        lieuxSql += "longitude REAL ";
        lieuxSql += ") ";
        db.execSQL(lieuxSql);

    }

    /**
     * Version 1 is the only version so far, so there is nothing to migrate. A later version must
     * alter the tables here rather than drop them, because the saved reductions live in them.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

}
