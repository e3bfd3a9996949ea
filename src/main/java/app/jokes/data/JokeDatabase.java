/*
 * Opens the bundled SQLite joke database through one shared instance. The first
 * getWritableDatabase call on a device without jokes.db runs onCreate, which executes
 * assets/jokes.sql one line at a time. Callers take the instance from getInstance and call open
 * before they touch database. The cursor field is left for callers to fill and close.
 */
package app.jokes.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * The bundled joke database: table jokes(name, joke, type) and table img(des), built on first open
 * from the SQL script assets/jokes.sql, one statement a line.
 */
public class JokeDatabase {
    /**
     * Created lazily by getInstance and never reset, so the Context given on the first call is the
     * one the helper keeps.
     */
    public static JokeDatabase instance;
    public SQLiteOpenHelper openHelper;
    public SQLiteDatabase database;
    public Cursor cursor;

    public JokeDatabase(final Context context) {
        // SQLiteOpenHelper calls onCreate only when jokes.db does not exist yet, so an installed
        // database keeps its old rows when jokes.sql changes.
        openHelper = new SQLiteOpenHelper(context, "jokes.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                try (BufferedReader reader = new BufferedReader(
                        new InputStreamReader(context.getAssets().open("jokes.sql"), "UTF-8"))) {
                    String line;
                    // A statement split over two lines reaches execSQL in two halves and fails.
                    // Blank lines are skipped so that no empty string is executed.
                    while ((line = reader.readLine()) != null) {
                        if (!line.trim().isEmpty()) {
                            db.execSQL(line);
                        }
                    }
                } catch (IOException e) {
                    // Rethrown unchecked so the failure leaves onCreate and getWritableDatabase
                    // fails, instead of the helper treating the database as created with missing
                    // tables.
                    throw new IllegalStateException("jokes.sql can't be read", e);
                }
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /**
     * Synchronized so that two threads calling at once cannot each build a helper.
     */
    public static synchronized JokeDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new JokeDatabase(context);
        }
        return instance;
    }

    /**
     * The first call on a fresh install runs the whole jokes.sql script before it returns.
     */
    public void open() {
        database = openHelper.getWritableDatabase();
    }
}
