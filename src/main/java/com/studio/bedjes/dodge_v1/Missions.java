/*
 * Keeps mission progress in a local SQLite table named Missions with columns id, Niveau and
 * Mission_1 to Mission_3, seeded with two rows, id 0 and id 1, when the database is first created.
 * Modifier_Sauvegarde writes one column of the rows matching an id, and Lire_Sauvegarde reads one
 * column from the first or second row returned.
 */
package com.studio.bedjes.dodge_v1;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class Missions extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "Missions.db";
    /**
     * onUpgrade is empty, so raising this number runs no schema change.
     */
    private static final int DATABASE_VERSION = 1;

    public Missions(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }



    @Override
    public void onCreate(SQLiteDatabase db) {
        String query = "create table " + "Missions" + " (" +
                "id" + " integer,"+
                "Niveau" + " integer,"+
                "Mission_1" + " integer," +
                "Mission_2" + " integer ," +
                "Mission_3" + " integer ," +
                "'')";


        // Row id 0 starts at Niveau 1 with mission values 0, 3 and 5; row id 1 starts at all
        // zeros.
        String query_save = "insert into " + "Missions" + " (id, Niveau, Mission_1, Mission_2,Mission_3) values (0,1,0,3,5)";
        String query_save_2 = "insert into " + "Missions" + " (id, Niveau, Mission_1, Mission_2,Mission_3) values (1,0,0,0,0)";

        db.execSQL(query);
        db.execSQL(query_save);
        db.execSQL(query_save_2);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Stat_changer is placed into the SQL as the column name and slot is matched against id, so
     * every row with that id gets the value.
     */
    void Modifier_Sauvegarde(String Stat_changer,int slot,int valeur){
        SQLiteDatabase db = this.getWritableDatabase();
        String query = "UPDATE " + "Missions" +
                " SET " + Stat_changer + "=" + valeur + " WHERE id ="+ slot;
        db.execSQL(query);
    }

    /**
     * colonne indexes the projection: 0 id, 1 Niveau, 2 to 4 Mission_1 to Mission_3. row 1 reads
     * the second row; any other value reads the first.
     */
    public int Lire_Sauvegarde(int colonne,int row) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.query("Missions", new String[]{"id", "Niveau", "Mission_1","Mission_2","Mission_3"}, null, null, null, null, null);
        c.moveToFirst();
        if(row == 1){
            c.moveToNext();
        }
        int valeur = c.getInt(colonne);
        c.close();
        return valeur;
    }


}
