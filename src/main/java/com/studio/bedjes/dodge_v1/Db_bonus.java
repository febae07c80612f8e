/*
 * Keeps four bonus counters (Bouclier, Boost, Money, Fuel) in a one-row SQLite table named
 * Sauvegarde inside the separate file Bonus.db. It provides a helper that writes by column name
 * and one that reads by index.
 */
package com.studio.bedjes.dodge_v1;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class Db_bonus extends SQLiteOpenHelper {
    private static final int    DATABASE_VERSION  = 1;
    private static final String DATABASE_NAME     = "Bonus.db";


    public Db_bonus(Context context)
    {
        //Oblige d'avoir un constructeur
        super(context, DATABASE_NAME, null, DATABASE_VERSION);

    }


    @Override
    public void onCreate(SQLiteDatabase db)
    {
        //Creation base de données
        db.execSQL("create table " + "Sauvegarde " + "(Bouclier integer,Boost integer,Money integer ,Fuel integer " + ",'')");

        //Ajout de la ligne initiale
        db.execSQL("insert into " +"Sauvegarde " + "(Bouclier, Boost, Money, Fuel )" + " values ( 0,0,0,0)");
    }


    /**
     * This is empty; SQLiteOpenHelper calls it only after DATABASE_VERSION is raised above 1.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db,int oldVersion,int newVersion)
    {
    }

    //Pour ecrire dans la base de données
    void Modifier_Sauvegarde(String colonne, int nombre)
    {
        // There is no WHERE clause, so this sets the column in every row.
        getWritableDatabase().execSQL("UPDATE Sauvegarde SET " + colonne + "=" + nombre);
    }

    //Pour lire une donnée
    public int Lire_Sauvegarde(int colonne)
    {
        Cursor cursor = getReadableDatabase().query("Sauvegarde",new String[] {"Bouclier","Boost","Money","Fuel"},null,null,null,null,null);
        cursor.moveToFirst();
        // Index 0 reads Bouclier, 1 Boost, 2 Money and 3 Fuel, following the order of the
        // projection.
        int valeur = cursor.getInt(colonne);
        cursor.close();
        return valeur;
    }

}
