/*
 * Drives the shop by tapping its grid cells: plane 2 bought then selected, the shield raised to
 * its cap, and gold packs, whose results go straight to MainActivity.onPurchasesUpdated since the
 * stub client never charges.
 */
package com.studio.bedjes.dodge_v1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.graphics.RectF;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import org.json.JSONException;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

public class BoutiqueTest extends JeuTest {

    /**
     * Sets money in memory and in the save together so both agree.
     */
    void argent(int argent) {
        vue.argent_joueur = argent;
        vue.databaseManager.Modifier_Sauvegarde("Argent", argent);
    }

    @Test
    public void acheter_puis_choisir_l_avion_2() throws InterruptedException {
        depuis_le_menu(2);
        assertEquals(5, vue.menu);
        RectF avion_2 = vue.case_boutique(0, 1, 3);
        taper(avion_2);
        // A new save has no money, so the purchase is refused by toast and index 5 stays 0.
        assertEquals("Pas assez d'argent", ShadowToast.getTextOfLatestToast());
        assertEquals(0, vue.databaseManager.Lire_Sauvegarde(5));

        argent(600);
        taper(avion_2);
        // 600 minus a price of 500 leaves 100; buying alone leaves the active plane, index 3, at
        // 1.
        assertEquals(100, vue.databaseManager.Lire_Sauvegarde(0));
        assertEquals(1, vue.databaseManager.Lire_Sauvegarde(5));
        assertEquals(1, vue.databaseManager.Lire_Sauvegarde(3));
        // Tapping an owned plane selects it for free: active plane 2, money still 100.
        taper(avion_2);
        assertEquals(2, vue.databaseManager.Lire_Sauvegarde(3));
        assertEquals(100, vue.argent_joueur);

        taper(vue.bouton(5));
        assertEquals(2, vue.menu);
        taper(vue.bouton(0));
        // Button 5 returns to the main menu; Jouer then flies avions[1], the entry for plane 2.
        assertSame(vue.avions[1], vue.avion_jeu_1);
    }

    @Test
    public void acheter_un_niveau_de_bouclier_jusqu_au_cinquieme() {
        depuis_le_menu(2);
        argent(2000);
        RectF bouclier = vue.case_boutique(2, 0, 2);
        taper(bouclier);
        assertEquals(1, vue.db_bonus.Lire_Sauvegarde(0));
        assertEquals(1, vue.int_niveau_bonus[0]);
        assertEquals(1800, vue.databaseManager.Lire_Sauvegarde(0));

        // Level set to 5 in both copies: the next tap hits the cap and charges nothing.
        vue.db_bonus.Modifier_Sauvegarde("Bouclier", 5);
        vue.int_niveau_bonus[0] = 5;
        taper(bouclier);
        assertEquals(5, vue.db_bonus.Lire_Sauvegarde(0));
        assertEquals(1800, vue.argent_joueur);
    }

    @Test
    public void les_packs_d_or() throws JSONException {
        MainActivity activite = controleur.get();
        // Les trois packs sont donnés par loadBilling ; un toucher va au client, qui ne fait pas payer.
        assertEquals(3, vue.skuDetailsList.size());
        depuis_le_menu(2);
        // The stub declines every billing flow, so a pack tap leaves money at 0.
        taper(vue.case_boutique(4, 1, 3));
        assertEquals(0, vue.databaseManager.Lire_Sauvegarde(0));

        BillingResult ok = BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build();
        Purchase en_attente = new Purchase("{\"productId\":\"dodge_gold_bonus_2\",\"purchaseToken\":\"a\",\"purchaseState\":2}", "");
        activite.onPurchasesUpdated(ok, Collections.singletonList(en_attente));
        assertEquals(0, vue.databaseManager.Lire_Sauvegarde(0));

        Purchase achat = new Purchase("{\"productId\":\"dodge_gold_bonus_2\",\"purchaseToken\":\"b\",\"purchaseState\":0}", "");
        activite.onPurchasesUpdated(ok, Collections.singletonList(achat));
        // The stub reads purchaseState 0 as purchased; pack 2 then adds or_payante[1] to an empty
        // purse.
        assertEquals(vue.or_payante[1], vue.databaseManager.Lire_Sauvegarde(0));
        assertEquals(vue.or_payante[1], vue.argent_joueur);
    }
}
