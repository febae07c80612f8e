/*
 * Builds by hand a version-4 save with nine columns, then opens it through DataBaseManager and
 * checks that every old value survives the upgrade, with the newly added column read as zero.
 */
package com.studio.bedjes.dodge_v1;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AncienneSauvegardeTest {

    @Test
    public void une_sauvegarde_de_version_4_garde_argent_score_et_avions() {
        Context c = RuntimeEnvironment.getApplication();
        SQLiteDatabase db = c.openOrCreateDatabase("Sauvegarde.db", Context.MODE_PRIVATE, null);
        db.execSQL("create table Sauvegarde (Argent integer, Best_Score integer, Avion_Actif integer, Son integer, Avion_2 integer, Avion_3 integer, Avion_4 integer, Avion_5 integer, Avion_6 integer)");
        db.execSQL("insert into Sauvegarde values (1234, 567, 3, 0, 1, 1, 0, 0, 1)");
        db.setVersion(4);
        db.close();

        DataBaseManager sauvegarde = new DataBaseManager(c);
        // Stored values in table order with a 0 slipped in at index 2, so active plane 3 lands at
        // index 3 and sound at index 4.
        int[] attendu = {1234, 567, 0, 3, 0, 1, 1, 0, 0, 1};
        for (int i = 0; i < attendu.length; i++) {
            assertEquals(attendu[i], sauvegarde.Lire_Sauvegarde(i));
        }
    }
}
