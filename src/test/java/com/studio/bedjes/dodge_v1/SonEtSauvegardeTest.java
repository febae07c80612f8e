/*
 * Checks that the sound button drives both the looping music and the sound flag at save index 4,
 * and that a running game survives recreate() of the activity.
 */
package com.studio.bedjes.dodge_v1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SonEtSauvegardeTest extends JeuTest {

    @Test
    public void le_bouton_son_coupe_puis_remet_la_musique() {
        depuis_le_menu(4);
        // A new save has sound 1, so the tap made by depuis_le_menu(4) already turned it to 0.
        assertEquals(0, vue.databaseManager.Lire_Sauvegarde(4));
        taper(vue.bouton(4));
        assertEquals(1, vue.databaseManager.Lire_Sauvegarde(4));
        assertTrue(MainActivity.player.isPlaying());
        assertTrue(MainActivity.player.isLooping());
        taper(vue.bouton(4));
        assertEquals(0, vue.databaseManager.Lire_Sauvegarde(4));
        assertFalse(MainActivity.player.isPlaying());

        // le choix tient au retour dans l'activité
        controleur.pause().resume();
        assertFalse(MainActivity.player.isPlaying());
    }

    @Test
    public void une_partie_continue_apres_la_recreation_de_l_activite() {
        depuis_le_menu(1);
        vue.score = 42;
        missile(0, 0);
        missile(vue.W, vue.H);
        controleur.recreate();
        // vue is the old view; the new one must carry over menu, mode, score and missiles.
        GameView nouvelle = controleur.get().gameView;
        assertNotSame(vue, nouvelle);
        assertEquals(3, nouvelle.menu);
        assertEquals(2, nouvelle.mode_de_jeu);
        assertEquals(42, nouvelle.score, 0);
        assertEquals(2, nouvelle.missiles.size());
    }
}
