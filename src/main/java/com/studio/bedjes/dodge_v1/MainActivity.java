/*
 * Runs the game screen and its background music, and sells three consumable gold packs through
 * Google Play Billing. onCreate builds the view, recreates the shared static MediaPlayer and opens
 * the billing connection; once connected, loadPurchases fetches the three product details and
 * hands them, with the client, to the GameView. Play reports purchases to onPurchasesUpdated,
 * which passes each one to handlePurchase; a purchased, unacknowledged item is consumed, and only
 * when consumption succeeds is its gold added to both the saved "Argent" value and the in-memory
 * balance. onResume and onPause start and stop the view's threads and the music.
 */
package com.studio.bedjes.dodge_v1;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.savegame.SavesRestoring;

import hm.mod.update.up;

import java.util.Arrays;
import java.util.List;

public class MainActivity extends AppCompatActivity implements PurchasesUpdatedListener {

    public GameView gameView;
    public RelativeLayout layout;
    /**
     * Static, so it outlives a single activity instance; onCreate releases any player left by an
     * earlier instance before creating a new one, so only one player is held at a time.
     */
    static MediaPlayer player;
    BillingClient billingClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        up.process(this);
        SavesRestoring.DoSmth(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        gameView = findViewById(R.id.gameView);
        layout = findViewById(R.id.Relative_Layout);

        if (player != null) {
            player.release();
        }
        player = MediaPlayer.create(this, R.raw.musique);
        player.setVolume(100, 100);


        // Gives the view a back-reference to this activity before billing starts, since the
        // billing callbacks later call into the view.
        gameView.mainActivity = this;
        setupBillingClient();

    }

    @Override
    public void onSaveInstanceState(Bundle savedi) {
        super.onSaveInstanceState(savedi);
        // Game state is delegated to the view; onRestoreInstanceState reads it back through
        // load_view, so both view methods must use the same keys.
        gameView.sauvegarde_view(savedi);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedi) {
        super.onRestoreInstanceState(savedi);
        gameView.load_view(savedi);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume to pair with onPause, which sets the running flag of the drawing,
        // missile and conquete threads to false.
        gameView.Nouveau_Thread();
        // Music resumes only if the player is already in looping mode and save entry 4 holds 1; a
        // freshly created MediaPlayer does not loop by default, so this branch does not start the
        // music on its own.
        if (player.isLooping()) {
            if (gameView.databaseManager.Lire_Sauvegarde(4) == 1) {
                player.start();
                player.setLooping(true);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        gameView.drawingThread.setRunning(false);
        gameView.missileThread.setRunning(false);
        gameView.conqueteThread.setRunning(false);
        // Pausing rather than stopping keeps the position, so a later start() continues from the
        // same point.
        if (player.isPlaying()) {
            player.pause();
        }
    }


    private void setupBillingClient() {


        // enablePendingPurchases lets Play deliver PENDING purchases, which handlePurchase reports
        // with a toast; this activity is registered as the PurchasesUpdatedListener.
        billingClient = BillingClient.newBuilder(this).enablePendingPurchases().setListener(this).build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // Product details are queried only after a successful connection; on failure the
                // response code is shown and no retry is made.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    loadPurchases();
                } else {
                    Toast.makeText(MainActivity.this, "Fail, code = " + billingResult.getResponseCode(), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // No reconnect is attempted, so a later loadPurchases call finds isReady false and
                // shows billing_not_ready.
                Toast.makeText(MainActivity.this, "You are disconnect from Billing", Toast.LENGTH_LONG).show();
            }
        });

    }

    public void loadPurchases() {
        if (billingClient.isReady()) {
            // The three gold-pack ids are requested as one-time in-app items; these same ids are
            // matched in handlePurchase, so adding a pack means changing both lists.
            final SkuDetailsParams params = SkuDetailsParams.newBuilder()
                    .setSkusList(Arrays.asList(
                            "dodge_gold_bonus_1", "dodge_gold_bonus_2", "dodge_gold_bonus_3"))
                    .setType(BillingClient.SkuType.INAPP)
                    .build();
            billingClient.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {

                @Override
                public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        gameView.loadBilling(skuDetailsList, billingClient, MainActivity.this);
                    } else {
                        Toast.makeText(MainActivity.this, getString(R.string.co_impossible), Toast.LENGTH_LONG).show();
                    }
                }
            });
        } else {
            Toast.makeText(this, getString(R.string.billing_not_ready), Toast.LENGTH_LONG).show();
        }
    }


    @Override
    public void onPurchasesUpdated(BillingResult billingResult, @Nullable List<Purchase> list) {
        // An OK result with a null list is ignored, and any other code except ITEM_ALREADY_OWNED,
        // such as a cancelled purchase, produces no message.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
            for (Purchase purchase : list) {
                handlePurchase(purchase);
            }
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            Toast.makeText(this, getString(R.string.transaction_en_cours), Toast.LENGTH_LONG).show();
        }

    }

    void handlePurchase(Purchase purchase) {
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {

            // The isAcknowledged check keeps an already processed purchase from being consumed and
            // credited a second time.
            if (!purchase.isAcknowledged()) {
                ConsumeParams consumeParams =
                        ConsumeParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();

                ConsumeResponseListener listener = new ConsumeResponseListener() {
                    @Override
                    public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                        // Gold is granted only after Play confirms consumption, so a failed
                        // consume credits nothing.
                        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                            return;
                        }
                        // Maps the product id to an index into or_payante; an unknown id leaves
                        // pack at -1, which matches no case below and grants nothing.
                        int pack = -1;

                        switch (purchase.getSku()) {
                            case "dodge_gold_bonus_1":
                                pack = 0;
                                break;
                            case "dodge_gold_bonus_2":
                                pack = 1;
                                break;
                            case "dodge_gold_bonus_3":
                                pack = 2;
                                break;
                        }

                        switch (pack) {
                            case 0: {
                                // The saved value is computed from the current balance plus the
                                // pack before the field is updated; for example, a balance of 500
                                // and or_payante[0] = 1000 saves 1500 and then sets the field to
                                // 1500.
                                gameView.databaseManager.Modifier_Sauvegarde("Argent", gameView.argent_joueur + gameView.or_payante[0]);
                                gameView.argent_joueur += gameView.or_payante[0];
                                Toast.makeText(getApplicationContext(), getString(R.string.merci) + gameView.or_payante[0] + getString(R.string.coin), Toast.LENGTH_LONG).show();

                            }

                            break;

                            case 1: {
                                gameView.databaseManager.Modifier_Sauvegarde("Argent", gameView.argent_joueur + gameView.or_payante[1]);
                                gameView.argent_joueur += gameView.or_payante[1];

                                Toast.makeText(getApplicationContext(), getString(R.string.merci) + gameView.or_payante[1] + getString(R.string.coin), Toast.LENGTH_LONG).show();
                            }

                            break;

                            case 2: {
                                gameView.databaseManager.Modifier_Sauvegarde("Argent", gameView.argent_joueur + gameView.or_payante[2]);
                                gameView.argent_joueur += gameView.or_payante[2];
                                Toast.makeText(getApplicationContext(), getString(R.string.merci) + gameView.or_payante[2] + getString(R.string.coin), Toast.LENGTH_LONG).show();
                            }
                            break;
                        }

                    }
                };

                billingClient.consumeAsync(consumeParams, listener);
            }

        } else if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
            // Pending purchases are only announced; nothing is granted in this branch.
            Toast.makeText(getApplicationContext(), getString(R.string.transaction_en_cours), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(getApplicationContext(), getString(R.string.error), Toast.LENGTH_LONG).show();
        }


    }
}
