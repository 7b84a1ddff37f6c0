package fr.cyralin.sdk.android;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.os.SystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Utilities to manage the isic database.
 */
class ISQueriesLibrary {

    /* Singleton */
    private static ISQueriesLibrary queriesLibrary;
    /**
     * Double-checked singleton. The bundled database is copied only when the first instance is
     * created; later calls only swap the context.
     */
    public static ISQueriesLibrary getInstance(Context context){
        if(queriesLibrary == null){
            synchronized (ISQueriesLibrary.class) {
                if(queriesLibrary == null){
                    queriesLibrary = new ISQueriesLibrary();
                    queriesLibrary.createEditableCopyOfDatabaseIfNeeded(context);
                }
            }
        }
        // Replaced on every call, so the next open uses the context of the latest caller.
        queriesLibrary.context = context;
        return queriesLibrary;
    }
    private ISQueriesLibrary(){
    }


    /* Constants */
    private static final String DB_ASSET_NAME = "isic_datas.sqlite";
    private static final String DB_NAME = "isic_datas_1_0.sqlite";


    /* Attributs */
    private Context context = null;
    private SQLiteDatabase database = null;
    /**
     * True from an open until the matching close. Other openers poll it and wait, one at a time
     * (the open is synchronized), so only one of them takes the lock when it is freed.
     */
    public volatile Boolean isLocked = false;


    /* Private tools */
    private void createEditableCopyOfDatabaseIfNeeded(Context context) {

        /* Get the path of the database */
        File dbFile = new File(context.getFilesDir().getPath() + "/databases/" + DB_NAME);

        /* Create the database if needed */
        if(!dbFile.exists()) {
            // Runs only when the file is absent, so an existing copy and its saved rows are never
            // overwritten.
            try {
                /* Get the input stream to read the bundled database */
                InputStream inputStream = context.getAssets().open(DB_ASSET_NAME);

                /* Create the folders if needed and the file */
                new File(context.getFilesDir().getPath()+"/databases/").mkdirs();
                // mkdirs() above must run first, otherwise createNewFile() fails when the
                // databases folder is missing.
                dbFile.createNewFile();

                /* Open the stream to the application database file */
                OutputStream outputStream = new FileOutputStream(dbFile);

                /* Transfer bytes from the bundled database to the application database file */
                byte[] buffer = new byte[1024];
                int length;
                // read() returns -1 at the end of the asset, which stops the loop.
                while ((length = inputStream.read(buffer)) > 0) {
                    outputStream.write(buffer, 0, length);
                }

                /* Close the stream */
                outputStream.flush();
                outputStream.close();
                inputStream.close();

            } catch (IOException e) {

                /* Trace the exception */
                e.printStackTrace();

                /* throw an error to stop the current process */
                throw new Error("[querylibrary] Failed to create writable database file with message '" + e.getMessage() + "'");
            }
        }

    }


    /* Methods */
    /**
     * Open a new connexion to the application database, waiting while another one holds the lock.
     * You must call the closeDatabase() method once you have finished your transactions.
     */
    public Boolean openDatabase(){
        return openDatabaseForTransactionalQueries(false);
    }
    /**
     * With transactional true, a transaction is begun and must be ended by
     * closeDatabaseForTransactionalQueries(true). Always returns true.
     */
    public synchronized Boolean openDatabaseForTransactionalQueries(Boolean transactional){

        /* Wait until there is no transaction locking the database */
        while (isLocked){
            // Polls every 100 ms with no timeout, so a missing close makes every later open wait
            // indefinitely.
            SystemClock.sleep(100);
        }

        /* Lock the database */
        isLocked = true;

        /* Get a writable database */
        database = new ISQueriesOpenHelper(this.context, this.context.getFilesDir().getPath() + "/databases/" + DB_NAME, null, 1).getWritableDatabase();

        /* Begin transaction if needed */
        if (transactional) {
            database.beginTransaction();
        }

        /* Finish */
        return true;

    }
    /**
     * These helpers use the connection opened by the last open call and are valid only until the
     * matching close.
     */
    public SQLiteStatement statement(String sql){
        return database.compileStatement(sql);
    }
    public void exec(String sql){
        database.execSQL(sql);
    }
    public void exec(String sql, Object[] args){
        database.execSQL(sql, args);
    }
    public Cursor cursor(String sql){
        return cursor(sql, null);
    }
    public Cursor cursor(String sql, String[] params){
        return database.rawQuery(sql, params);
    }
    /**
     * Close the connexion to the application database.
     */
    public void closeDatabase(){
        this.closeDatabaseForTransactionalQueries(false);
    }
    /**
     * The flag must match the one given at open. With true, the transaction is always marked
     * successful, so everything executed since the open is committed; a transaction closed with
     * false is rolled back.
     */
    public void closeDatabaseForTransactionalQueries(Boolean transactional){

        /* Commit the current transaction; one still open otherwise is rolled back */
        if (transactional) {
            database.setTransactionSuccessful();
        }
        if (database.inTransaction()) {
            database.endTransaction();
        }

        /* Close the database */
        database.close();

        /* Unlock the database */
        isLocked = false;

    }

}
