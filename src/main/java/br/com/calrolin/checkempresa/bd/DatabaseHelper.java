/*
 * Creates and opens the app's SQLite database, which holds one table of saved companies keyed by
 * CNPJ. getInstance hands out one shared helper built on the application context, so callers such
 * as EmpresaDAO reuse one helper instead of each holding an Activity.
 */
package br.com.calrolin.checkempresa.bd;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

    private static String NOME_DATABASE = "checkempresa.db";
    private static DatabaseHelper mInstance = null;
    private static int version = 1;

    public static DatabaseHelper getInstance(Context ctx) {
        if (mInstance == null) {
            // The application context outlives any Activity, so the cached helper never keeps a
            // screen alive.
            mInstance = new DatabaseHelper(ctx.getApplicationContext());
        }

        return mInstance;
    }

    public DatabaseHelper(Context ctx) {
        super(ctx, NOME_DATABASE, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file is first created. CNPJ holds the 14 unformatted digits,
        // and SQLite does not enforce the declared varchar lengths.
        db.execSQL("CREATE TABLE TB_EMPRESA (" +
                "CNPJ" + "        varchar(14) PRIMARY KEY NOT NULL UNIQUE," +
                "razao" + "       varchar(255), " +
                "fantasia" + "    varchar(255)," +
                "atividade" + "   varchar(255), " +
                "natureza" + "    varchar(255)," +
                "endereco" + "    varchar(500), " +
                "situacao" + "    varchar(20)," +
                "data" + "        varchar(15), " +
                "inscricao" + "   varchar(3)," +
                "quantidade" + "  int, " +
                "telefone" + "    varchar(100));");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

}
