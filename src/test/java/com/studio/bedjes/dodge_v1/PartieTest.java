/*
 * Plays games against the running threads: a normal game to its end, missile collisions, conquest,
 * pause, and missions up to level 2. Each test stages its case through GameView fields, missiles
 * or bonuses, then waits for the threads before checking.
 */
package com.studio.bedjes.dodge_v1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;
import android.view.MotionEvent;

import org.junit.Test;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class PartieTest extends JeuTest {

    @Test
    public void une_partie_normale_jusqu_a_la_fin() throws InterruptedException {
        // Button 0 starts a normal game, menu 3 and mode 1, with fuel full.
        depuis_le_menu(0);
        assertEquals(3, vue.menu);
        assertEquals(1, vue.mode_de_jeu);
        assertEquals(vue.fuel_max, vue.fuel);

        toucher(MotionEvent.ACTION_DOWN, vue.W * 0.25f, vue.H * 0.6f);
        attendre(() -> vue.angle_avion < -10);
        toucher(MotionEvent.ACTION_UP, vue.W * 0.25f, vue.H * 0.6f);
        // 50 ms let a tick already under way finish; the angle must then hold for 100 ms.
        Thread.sleep(50);
        float angle = vue.angle_avion;
        Thread.sleep(100);
        assertEquals(angle, vue.angle_avion, 0);

        // une pièce (bonus de type 4) vaut 5 au niveau 0 de l'amélioration
        Parcel p = Parcel.obtain();
        // Written in the order Bonus.CREATOR reads them, x, y then type, and rewound so reading
        // starts at x.
        p.writeFloat(vue.W / 2f);
        p.writeFloat(vue.H / 2f);
        p.writeInt(4);
        p.setDataPosition(0);
        vue.bonus.add(Bonus.CREATOR.createFromParcel(p));
        attendre(() -> vue.argent_joueur == 5);

        vue.score = 100;
        missile(vue.W / 2f, vue.H / 2f);
        // le thread passe menu à 4 avant de compter le gain de fin, puis relit l'argent
        attendre(() -> vue.menu == 4 && vue.argent_joueur != 5);
        // gain : la pièce, puis (int)(100² / 44000 + 0.05 × 100) = 5 en fin de partie
        assertEquals(10, vue.gain);
        // Save: money 10 at index 0, best score 100 at index 1, and the conquest best at index 2
        // untouched.
        assertEquals(10, vue.databaseManager.Lire_Sauvegarde(0));
        assertEquals(10, vue.argent_joueur);
        assertEquals(100, vue.databaseManager.Lire_Sauvegarde(1));
        assertEquals(0, vue.databaseManager.Lire_Sauvegarde(2));

        // Button 3 of the end screen restarts in the same mode with score 0.
        taper(vue.bouton(3));
        assertEquals(3, vue.menu);
        assertEquals(0, vue.score, 0);
        assertEquals(1, vue.mode_de_jeu);
    }

    @Test
    public void deux_missiles_qui_se_touchent_n_emportent_pas_un_troisieme() throws InterruptedException {
        depuis_le_menu(0);
        // Paused so the missiles keep their places; the a-b collision is still expected.
        taper(vue.rect_pause());
        // a et b se touchent ; d est là où était a, c loin de tous
        Missile a = new Missile(), b = new Missile(), c = new Missile(), d = new Missile();
        for (Missile m : new Missile[]{a, b, d}) {
            m.Add_To_Values(vue.W * 0.1f, vue.H * 0.1f, 0);
        }
        c.Add_To_Values(vue.W * 0.9f, vue.H * 0.9f, 0);
        vue.missiles.addAll(Arrays.asList(a, b, c, d));
        attendre(() -> !vue.explosions.isEmpty());
        Thread.sleep(100);
        // a and b go in one explosion worth 20; c and d stay in order, d even though it sits where
        // a was.
        assertEquals(Arrays.asList(c, d), vue.missiles);
        assertEquals(1, vue.explosions.size());
        assertEquals(20, vue.score, 0);
    }

    @Test
    public void une_partie_de_conquete_marque_dans_la_zone() throws InterruptedException {
        depuis_le_menu(1);
        assertEquals(2, vue.mode_de_jeu);
        // Zone centred on the screen with first value W*2; the score must then climb to 3 by
        // itself.
        vue.zoneConquete.Add_To_Values(vue.W * 2, vue.W / 2f, vue.H / 2f);
        attendre(() -> vue.score >= 3);

        missile(vue.W / 2f, vue.H / 2f);
        attendre(() -> vue.menu == 4);
        // Conquest saves its score at index 2 and leaves the normal best, index 1, at 0.
        assertTrue(vue.databaseManager.Lire_Sauvegarde(2) >= 3);
        assertEquals(0, vue.databaseManager.Lire_Sauvegarde(1));
    }

    @Test
    public void la_pause_arrete_tout_et_ne_compte_pas_dans_les_temps() throws InterruptedException {
        depuis_le_menu(0);
        Missile m = missile(0, 0);
        taper(vue.rect_pause());
        assertTrue(vue.paused);
        Thread.sleep(50);
        float x = m.Get_X();
        int fuel = vue.fuel;
        float nuage = vue.nuages.get(0).getY();
        Thread.sleep(300);
        assertEquals(x, m.Get_X(), 0);
        assertEquals(fuel, vue.fuel);
        assertEquals(nuage, vue.nuages.get(0).getY(), 0);

        taper(vue.bouton(1));
        assertFalse(vue.paused);
        // Paused for 350 ms or more (50 + 300 of sleep), each of the four pause counters is at
        // least 350.
        for (long t : new long[]{vue.temps_pause_total, vue.temps_pause_bouclier, vue.temps_pause_sans_tourner, vue.temps_pause_zone}) {
            assertTrue(t >= 350);
        }
        attendre(() -> m.Get_X() != x);

        taper(vue.rect_pause());
        taper(vue.bouton(2));
        assertEquals(2, vue.menu);
    }

    @Test
    public void les_missions_faites_puis_le_niveau_suivant() throws InterruptedException {
        // nouvelle sauvegarde : niveau 1, missions 0 (une partie), 3 (score > 40), 5 (1 bonus)
        depuis_le_menu(0);
        vue.delay_apparition_missile = -100000;
        vue.score = 35;
        Bonus bouclier = new Bonus();
        bouclier.Add_To_Values(vue.W / 2f, vue.H / 2f);
        vue.bonus.add(bouclier);
        // A Bonus made without a parcel is expected to give the shield.
        attendre(() -> vue.bouclier);
        missile(vue.W / 2f, vue.H / 2f);
        attendre(() -> vue.missiles.isEmpty());
        // Shielded, the missile is destroyed: 35 + 10 = 45 beats mission 3's 40; the bonus did
        // mission 5.
        assertEquals(45, vue.score, 0);
        assertEquals(1, vue.db_missions.Lire_Sauvegarde(3, 1));
        assertEquals(1, vue.db_missions.Lire_Sauvegarde(4, 1));
        assertEquals(Arrays.asList(5, -1, 3), vue.popup_wait_list);

        // un autre bonus ne refait pas la mission 5 ; son popup passe une fois
        Bonus encore = new Bonus();
        encore.Add_To_Values(vue.W / 2f, vue.H / 2f);
        vue.bonus.add(encore);
        attendre(() -> vue.bonus.isEmpty());
        // One drawn frame starts the first popup's countdown; the queue then loses its head,
        // mission 5.
        dessin();
        assertTrue(vue.cd_popup > 0);
        attendre(() -> vue.popup_wait_list.size() == 2);
        assertEquals(Arrays.asList(-1, 3), vue.popup_wait_list);

        vue.bouclier = false;
        missile(vue.W / 2f, vue.H / 2f);
        attendre(() -> vue.menu == 4);
        // Leaving the end screen by button 4 does mission 0, one game, and the level goes to 2.
        taper(vue.bouton(4));
        assertEquals(2, vue.menu);
        assertEquals(2, vue.niveau);
        assertEquals(2, vue.db_missions.Lire_Sauvegarde(1, 0));
        Set<Integer> nouvelles = new HashSet<>();
        for (int i = 0; i < 3; i++) {
            // Slot i is column i + 2: row 0 holds its new id, row 1 its reset status.
            int id = vue.db_missions.Lire_Sauvegarde(i + 2, 0);
            assertEquals(id, vue.id_missions[i]);
            assertFalse(Arrays.asList(0, 1, 3, 5, 13).contains(id));
            nouvelles.add(id);
            assertEquals(0, vue.db_missions.Lire_Sauvegarde(i + 2, 1));
            assertEquals(0, vue.statut_mission[i]);
        }
        assertEquals(3, nouvelles.size());

        // la mission 0, faite en quittant la fin de partie, a son popup au début de la suivante
        depuis_le_menu(0);
        assertEquals(Arrays.asList(0), vue.popup_wait_list);
        dessin();
        assertTrue(vue.cd_popup > 0);
    }
}
