/*
 * Keeps the game's save data (money, best scores, active plane, sound setting and plane flags) in
 * one SQLite table in Sauvegarde.db, through SQLiteOpenHelper. onCreate builds the table with a
 * starting row, and onUpgrade brings older files up to version 5. Modifier_Sauvegarde writes to a
 * named column, and Lire_Sauvegarde reads a column by index.
 */
package com.studio.bedjes.dodge_v1;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DataBaseManager extends SQLiteOpenHelper
{
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade with the old and new versions on
	 * the next open.
	 */
	private static final int    DATABASE_VERSION  = 5;
	private static final String DATABASE_NAME     = "Sauvegarde.db";


	public DataBaseManager(Context context)
	{
		//Oblige d'avoir un constructeur
		super(context, DATABASE_NAME, null, DATABASE_VERSION);

	}


	@Override
	public void onCreate(SQLiteDatabase db)
	{
		//Creation base de données
		db.execSQL("create table " + "Sauvegarde " + "(Argent integer,Best_Score integer,Best_Score_conq integer,Avion_Actif integer ,Son integer ,Avion_2 integer ,Avion_3 integer ,Avion_4 integer ,Avion_5 integer ,Avion_6 integer " + ",'')");

		//Ajout de la ligne initiale
		db.execSQL("insert into " +"Sauvegarde " + "(Argent, Best_Score, Best_Score_conq, Avion_Actif,Son,Avion_2,Avion_3,Avion_4,Avion_5,Avion_6 )" + " values ( 0,0,0,1,1,0,0,0,0,0)");
	}



	@Override
	public void onUpgrade(SQLiteDatabase db,int oldVersion,int newVersion)
	{
		// These checks are not exclusive, so a file at version 2 runs all three blocks in order,
		// each relying on the columns the earlier one added.
		if(oldVersion < 3) {
			db.execSQL("alter table " + "Sauvegarde" + " add column " + "Avion_4 integer");

			db.execSQL("alter table " + "Sauvegarde" + " add column " + "Avion_5 integer");

			db.execSQL("insert into " +"Sauvegarde" + "( Avion_4, Avion_5)" +"values (0,0)");
		}

		if(oldVersion < 4) {
			db.execSQL("alter table " + "Sauvegarde" + " add column " + "Avion_6 integer");

			db.execSQL("insert into " +"Sauvegarde" + "( Avion_6)" +"values (0)");
		}

		if(oldVersion < 5) {

			// The old table is renamed instead of dropped first so that its rows can be copied
			// into the new layout.
			db.execSQL("alter table " + "Sauvegarde" + " rename to " + "Sauvegarde_old");
			Log.i("SAUVEGARDE","tab renamed");

			db.execSQL("create table " + "Sauvegarde " + "(Argent integer,Best_Score integer,Best_Score_conq integer,Avion_Actif integer ,Son integer ,Avion_2 integer ,Avion_3 integer ,Avion_4 integer ,Avion_5 integer ,Avion_6 integer " + ",'')");
			Log.i("SAUVEGARDE","new tab created");

			// Best_Score_conq is not part of this copy, so the copied rows get null in that
			// column.
			db.execSQL("insert into " +"Sauvegarde " + "(Argent, Best_Score, Avion_Actif,Son,Avion_2,Avion_3,Avion_4,Avion_5,Avion_6 )" + " select" + " Argent, Best_Score, Avion_Actif,Son,Avion_2,Avion_3,Avion_4,Avion_5,Avion_6" + " from " + "Sauvegarde_old");
			Log.i("SAUVEGARDE","valeur transferd");

			//Pour continuer les update suivant : A modifier : le nouveau nom de la colonne ajouté et la valeur associé
			db.execSQL("insert into " +"Sauvegarde" + "( Best_Score_conq)" +"values (0)");
			Log.i("SAUVEGARDE","valeur insert");

			db.execSQL("drop table " + "Sauvegarde_old");
			Log.i("SAUVEGARDE","old tab delet");

		}
	}

	//Pour ecrire dans la base de données
	void Modifier_Sauvegarde(String colonne, int nombre)
	{
		// With no WHERE clause the value goes into that column in every row; colonne and nombre
		// are placed directly into the SQL text.
		getWritableDatabase().execSQL("UPDATE Sauvegarde SET " + colonne + "=" + nombre);
	}

	//Pour lire une donnée
	public int Lire_Sauvegarde(int colonne)
	{
		Cursor cursor = getReadableDatabase().query("Sauvegarde",new String[] {"Argent","Best_Score","Best_Score_conq","Avion_Actif","Son","Avion_2","Avion_3","Avion_4","Avion_5","Avion_6"},null,null,null,null,null);
		cursor.moveToFirst();
		// colonne indexes the projection above, so 0 is Argent, 2 Best_Score_conq and 9 Avion_6;
		// the value comes from whichever row moveToFirst lands on.
		int valeur = cursor.getInt(colonne);
		cursor.close();
		return valeur;
	}

}
