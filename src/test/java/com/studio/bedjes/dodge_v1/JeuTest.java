/*
 * After each test the activity is paused and each of its three threads gets up to two seconds to
 * end, so they can stop before the next test starts. Helpers dispatch touches, poll conditions and
 * draw frames from the test thread while the game threads run.
 */
package com.studio.bedjes.dodge_v1;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.view.MotionEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.function.BooleanSupplier;

/**
 * Base des tests : MainActivity construite et lancée par Robolectric, ses threads en marche, les
 * touchers envoyés à sa GameView.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JeuTest {

    ActivityController<MainActivity> controleur;
    GameView vue;

    @Before
    public void demarrer() {
        // La part de l'hôte : Robolectric ne lit pas les fichiers son, la musique lui est déclarée.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.studio.bedjes.dodge_v1/" + R.raw.musique),
                new ShadowMediaPlayer.MediaInfo(500, 0));
        // setup() takes the activity through create, start and resume before the test body runs.
        controleur = Robolectric.buildActivity(MainActivity.class).setup();
        vue = controleur.get().gameView;
    }

    @After
    public void arreter() throws InterruptedException {
        // Read again rather than using vue, since a test may have recreated the activity.
        GameView v = controleur.get().gameView;
        controleur.pause();
        // A timed join returns after two seconds even if the thread still runs, so a stuck thread
        // cannot hang the suite.
        v.drawingThread.join(2000);
        v.missileThread.join(2000);
        v.conqueteThread.join(2000);
    }

    void toucher(int action, float x, float y) {
        // Down and event times are 0 and meta state is 0; the event is recycled once dispatched.
        MotionEvent e = MotionEvent.obtain(0, 0, action, x, y, 0);
        vue.dispatchTouchEvent(e);
        e.recycle();
    }

    void taper(RectF r) {
        toucher(MotionEvent.ACTION_DOWN, r.centerX(), r.centerY());
        toucher(MotionEvent.ACTION_UP, r.centerX(), r.centerY());
    }

    // Du menu principal, touche le bouton de ce rang (0 Jouer, 1 Conquête, 2 Boutique, 4 Son)
    void depuis_le_menu(int rang) {
        // Set directly, skipping the studio and home screens.
        vue.menu = 2;
        taper(vue.bouton(rang));
    }

    void attendre(BooleanSupplier condition) throws InterruptedException {
        // Polls every 5 ms and fails with a message after 20 s.
        long fin = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("attente trop longue", System.currentTimeMillis() < fin);
            Thread.sleep(5);
        }
    }

    Missile missile(float x, float y) {
        Missile m = new Missile();
        m.Add_To_Values(x, y, 0);
        vue.missiles.add(m);
        return m;
    }

    Bitmap dessin() {
        Bitmap b = Bitmap.createBitmap(vue.W, vue.H, Bitmap.Config.ARGB_8888);
        vue.draw(new Canvas(b));
        return b;
    }
}
