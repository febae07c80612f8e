/*
 * Follows a fresh start through the studio logo, the home screen and the main menu by polling
 * fields and sampling pixels of rendered frames, then checks the starting missions and the popup
 * queue.
 */
package com.studio.bedjes.dodge_v1;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.RectF;

import org.junit.Test;

import java.util.Arrays;

public class DemarrageTest extends JeuTest {

    @Test
    public void le_studio_puis_l_accueil_puis_le_menu_principal() throws InterruptedException {
        assertEquals(0, vue.menu);
        // Waits until the studio alpha passes 200 before sampling the logo.
        attendre(() -> vue.Alpha_Studio > 200);
        // le logo du studio (orange) au centre
        assertTrue(Color.red(dessin().getPixel(vue.W / 2, (int) (vue.H * 0.45f))) > 150);

        attendre(() -> vue.menu == 1 && vue.Alpha_Studio >= 250);
        // la musique part à la fin du studio, le son étant à 1 dans une nouvelle sauvegarde
        assertTrue(MainActivity.player.isPlaying());
        int ciel = dessin().getPixel(2, 2);
        assertTrue(Color.blue(ciel) > 150 && Color.red(ciel) < 100);

        // Any tap on the home screen, menu 1, opens the main menu.
        taper(new RectF(0, 0, vue.W, vue.H));
        assertEquals(2, vue.menu);
        RectF jouer = vue.bouton(0);
        assertEquals(Color.rgb(0x1E, 0x3A, 0x8A), dessin().getPixel((int) jouer.left + 8, (int) jouer.centerY()));
    }

    @Test
    public void les_missions_d_une_nouvelle_sauvegarde() {
        // Starting missions 0, 3 and 5 fill slots Mission_1 to Mission_3, columns 2 to 4.
        assertEquals("Mission_1", vue.colonne_mission(0));
        assertEquals("Mission_2", vue.colonne_mission(3));
        assertEquals("Mission_3", vue.colonne_mission(5));
        assertEquals(2, vue.int_colonne_mission(0));
        assertEquals(4, vue.int_colonne_mission(5));
        assertTrue(vue.mission_active(3));
        assertFalse(vue.mission_active(7));

        // Queuing mission 3 marks its slot, the second, as done; -1 is queued but marks none.
        vue.Add_To_Popup_Wait_List(3);
        vue.Add_To_Popup_Wait_List(-1);
        assertArrayEquals(new int[]{0, 1, 0}, vue.statut_mission);
        assertEquals(Arrays.asList(3, -1), vue.popup_wait_list);
    }
}
