/*
 * Runs every screen of a plane-dodging game on one custom View: the studio splash, the title, the
 * main menu with a sliding missions panel, play, end of game and the shop. onSizeChanged scales
 * all bitmaps to the screen and raises the resize flags. onDraw draws the screen chosen by menu
 * only after the last flag is up, then calls invalidate so it is drawn again continually. Touches
 * go through onTouchEvent to one handler per screen, which changes menu and the game fields shared
 * with the three threads started by Nouveau_Thread. Money, planes, upgrade levels and missions are
 * loaded in the constructor and written back to the save stores as the player acts, and
 * sauvegarde_view and load_view carry a running game across activity recreation.
 */
package com.studio.bedjes.dodge_v1;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.SkuDetails;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * La vue du jeu : dessine l'écran en cours, transforme les touchers en état et tient les
 * sauvegardes. Les threads font avancer l'état ; onDraw le dessine et demande l'image suivante.
 */
public class GameView extends View {

    // ECRANS : 0 studio, 1 accueil, 2 menu principal, 3 partie, 4 fin de partie, 5 boutique
    public int menu = 0;
    /**
     * View size in pixels, set in onSizeChanged. Almost every position and bitmap size is a
     * fraction of W or H, so both are 0 until the first layout.
     */
    public int W, H;

    // STUDIO ET ACCUEIL. Alpha_Studio commence impair : le fondu ne s'arrête qu'en tombant sur 253.
    public int Alpha_Studio = 1;
    public boolean Fondu_Studio = true;
    public int Delay_Studio = 0;
    /**
     * Alpha of the "touch" prompt on the title screen. It is passed through borne when drawn, so
     * values outside 0..255 are clamped rather than wrapped.
     */
    public int Dodge_T = 0;
    public boolean Dodge_Transp = false;

    // MENU PRINCIPAL : le panneau des missions glisse de H vers 0
    public boolean en_mission = false;
    /**
     * Starts far beyond any screen height so the panel stays hidden until onSizeChanged sets it to
     * H. Dessin_Menu_Principal draws the panel only while this value is below H.
     */
    public int position_elements_mission = Integer.MAX_VALUE / 2;

    // PARTIE
    public int mode_de_jeu = 1;
    public float score;
    /**
     * Best score of the current mode, read from save index mode_de_jeu when a game starts: 1 is
     * the normal game and 2 the conquest game.
     */
    public int meilleur_score;
    public boolean is_meilleur_score;
    /**
     * Each game starts with fuel equal to fuel_max and the gauge in pure green (red 0, green 255).
     * The gauge width is fuel / fuel_max clamped to 0..1.
     */
    public int fuel, fuel_max = 1500, couleur_fuel_r, couleur_fuel_g = 255;
    /**
     * vitesse_normal and vitesse_missile are derived from W in onSizeChanged, and Nouvelle_Partie
     * resets vitesse_avion to vitesse_normal.
     */
    public float angle_avion, vitesse_avion, vitesse_normal, vitesse_rotation_avion = 3, vitesse_missile, cd_traine;
    /**
     * clic_gauche and clic_droit are set by a touch on the left or right half of the screen during
     * play, and both are cleared as soon as any finger lifts.
     */
    public boolean paused, anim_mort, bouclier, sans_bonus, clic_gauche, clic_droit;
    public int cd_mort, id_anim, cd_boost, cumul_bonus, cumul_boost, cumul_bouclier, cumul_piece, gain, delay_apparition_bonus, delay_apparition_missile;
    /**
     * One upgrade level per entry of COLONNES_BONUS, from 0 to 5. They are loaded in the
     * constructor and raised only by Acheter_Bonus.
     */
    public int[] int_niveau_bonus = new int[4];
    /**
     * The temps_ fields other than the pause totals are System.currentTimeMillis stamps set when a
     * game starts. Each is paired with a temps_pause_ total that grows by every pause length, so
     * elapsed times can leave pauses out.
     */
    public long temps_debut_partie, temps_pause_total, temps_avec_bouclier, temps_pause_bouclier, temps_sans_direction, temps_pause_sans_tourner, temps_dans_zone, temps_pause_zone;
    /**
     * Stamp taken when the pause button is hit, read back when resuming to measure how long the
     * pause lasted.
     */
    long temps_debut_pause;

    // OBJETS
    public ArrayList<Nuage> nuages = new ArrayList<>();
    public ArrayList<Bonus> bonus = new ArrayList<>();
    public ArrayList<Missile> missiles = new ArrayList<>();
    public ArrayList<Traine> traines = new ArrayList<>();
    public ArrayList<Explosion> explosions = new ArrayList<>();
    public ZoneConquete zoneConquete = new ZoneConquete();
    public Bitmap avion_jeu_1, missile_jeu, nuage_jeu;
    Bitmap logo_studio, bouton, bouton_son_on, bouton_son_off, panneau, piece, mission_faite, mission_a_faire;
    Bitmap traine_jeu, explosion_jeu, bouclier_jeu, bouton_pause, cadre, cadre_possede, cadre_actif, cadre_or;
    /**
     * avions keeps all six planes for the shop and plane selection. mort_jeu holds four death
     * frames, each 25% larger than the one before.
     */
    Bitmap[] avions = new Bitmap[6], bonus_jeu = new Bitmap[5], mort_jeu = new Bitmap[4];

    // SAUVEGARDES
    public DataBaseManager databaseManager;
    public Missions db_missions;
    public Db_bonus db_bonus;
    public int argent_joueur;
    /**
     * Gold granted by each store product, by the same index sku_or uses: index 0 goes with
     * dodge_gold_bonus_1.
     */
    public int[] or_payante = {1000, 5000, 15000};
    /**
     * Indexed by plane number minus one. Plane 1 costs nothing and is treated as always owned.
     */
    static final int[] PRIX_AVIONS = {0, 500, 1000, 2000, 4000, 8000};
    static final String[] COLONNES_BONUS = {"Bouclier", "Boost", "Money", "Fuel"};
    // Image de chaque amélioration parmi bonus_jeu (bouclier, boost, argent, carburant)
    static final int[] IMAGES_BONUS = {0, 1, 4, 2};

    // MISSIONS : id_missions et statut_mission suivent les colonnes Mission_1 à Mission_3
    public int niveau;
    public int[] id_missions = new int[3];
    public int[] statut_mission = new int[3];
    /**
     * Synchronized because the threads and the touch handlers add to it while onDraw copies it. An
     * entry of -1 means a new best score, and any other value is a mission id.
     */
    public List<Integer> popup_wait_list = Collections.synchronizedList(new ArrayList<Integer>());
    /**
     * Armed at 150 by Dessin_Jeu when a popup is showing and the counter is at 0.
     */
    public int cd_popup;

    // LIAISONS
    public MainActivity mainActivity;
    public DrawingThread drawingThread;
    public MissileThread missileThread;
    public ConqueteThread conqueteThread;
    /**
     * Of these 13 flags, onDraw tests only resize_thread_boutique_4. It is the last one
     * onSizeChanged raises, so every bitmap exists before the first frame is drawn.
     */
    public boolean resize_thread_studio, resize_thread_menu_1, resize_thread_menu_2, resize_thread_menu_3, resize_thread_menu_4, resize_thread_menu_5,
            resize_thread_jeu_1, resize_thread_jeu_2, resize_thread_jeu_3, resize_thread_boutique_1, resize_thread_boutique_2, resize_thread_boutique_3, resize_thread_boutique_4;
    /**
     * Filled by loadBilling. While it is null, sku_or returns null, so no gold pack is drawn or
     * can be bought.
     */
    List<SkuDetails> skuDetailsList;
    BillingClient billingClient;

    /**
     * The three Paints are shared by all drawing methods. Any method that changes alpha or text
     * alignment sets it back afterwards, because the next draw call reuses the same Paint.
     */
    private final Paint pinceau = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint forme = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint texte = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Same RGB as the colour the title screen fades in to, so the menus continue it without a
     * visible jump.
     */
    private static final int CIEL = Color.rgb(40, 110, 200);

    public GameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        databaseManager = new DataBaseManager(context);
        db_missions = new Missions(context);
        db_bonus = new Db_bonus(context);
        argent_joueur = databaseManager.Lire_Sauvegarde(0);
        // Missions field 0 of column 1 holds the level. Columns 2 to 4 hold the three missions,
        // with the id in field 0 and the done flag in field 1.
        niveau = db_missions.Lire_Sauvegarde(1, 0);
        for (int i = 0; i < 3; i++) {
            id_missions[i] = db_missions.Lire_Sauvegarde(i + 2, 0);
            statut_mission[i] = db_missions.Lire_Sauvegarde(i + 2, 1);
        }
        for (int i = 0; i < 4; i++) {
            int_niveau_bonus[i] = db_bonus.Lire_Sauvegarde(i);
        }
        // Text defaults to white and centred. Methods that switch to left alignment restore CENTER
        // before returning.
        texte.setColor(Color.WHITE);
        texte.setTextAlign(Paint.Align.CENTER);
    }

    //=======================================================================
    //  Threads, tailles et images
    //=======================================================================

    public void Nouveau_Thread() {
        // New thread objects are built on every call, because a Java Thread can be started only
        // once. Each is marked running before start is called.
        drawingThread = new DrawingThread(this);
        missileThread = new MissileThread(this);
        conqueteThread = new ConqueteThread(this);
        drawingThread.setRunning(true);
        missileThread.setRunning(true);
        conqueteThread.setRunning(true);
        drawingThread.start();
        missileThread.start();
        conqueteThread.start();
    }

    /**
     * Each size is clamped to at least 1 px, because createScaledBitmap rejects a width or height
     * of 0. For example, W = 20 gives W / 40 = 0.5, which truncates to 0 and is raised to 1.
     */
    private Bitmap image(int id, float largeur, float hauteur) {
        return Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), id), Math.max(1, (int) largeur), Math.max(1, (int) hauteur), true);
    }

    /**
     * Les threads attendent les 13 drapeaux : chacun est levé quand son groupe d'images est à la
     * taille de l'écran.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        W = w;
        H = h;
        // An open missions panel keeps its position across a resize. Otherwise it is parked at H,
        // just below the screen.
        if (!en_mission) {
            position_elements_mission = H;
        }
        // Speeds scale with screen width so play feels the same on any device. For example, W =
        // 1080 gives 5.4 for the plane and 7.56 for missiles.
        vitesse_normal = W * 0.005f;
        vitesse_missile = W * 0.007f;

        logo_studio = image(R.drawable.logo_studio, W / 3f, W / 3f);
        resize_thread_studio = true;

        // Every button rank has the same size, so bouton(0) sizes all button images.
        bouton = image(R.drawable.bouton, bouton(0).width(), bouton(0).height());
        resize_thread_menu_1 = true;
        bouton_son_on = image(R.drawable.bouton_son_on, bouton(0).width(), bouton(0).height());
        bouton_son_off = image(R.drawable.bouton_son_off, bouton(0).width(), bouton(0).height());
        resize_thread_menu_2 = true;
        panneau = image(R.drawable.panneau, W * 0.9f, H * 0.57f);
        resize_thread_menu_3 = true;
        piece = image(R.drawable.piece, W / 12f, W / 12f);
        resize_thread_menu_4 = true;
        mission_faite = image(R.drawable.mission_faite, W / 16f, W / 16f);
        mission_a_faire = image(R.drawable.mission_a_faire, W / 16f, W / 16f);
        resize_thread_menu_5 = true;

        int[] ids_avions = {R.drawable.avion_1, R.drawable.avion_2, R.drawable.avion_3, R.drawable.avion_4, R.drawable.avion_5, R.drawable.avion_6};
        for (int i = 0; i < 6; i++) {
            avions[i] = image(ids_avions[i], W / 7f, W / 7f);
        }
        // The saved active plane is numbered 1 to 6 and mapped to array index 0 to 5, so plane 3
        // uses avions[2].
        avion_jeu_1 = avions[databaseManager.Lire_Sauvegarde(3) - 1];
        resize_thread_jeu_1 = true;

        missile_jeu = image(R.drawable.missile, W / 12f, W / 30f);
        nuage_jeu = image(R.drawable.nuage, W / 3f, W / 6f);
        traine_jeu = image(R.drawable.traine, W / 40f, W / 40f);
        explosion_jeu = image(R.drawable.explosion, W / 8f, W / 8f);
        resize_thread_jeu_2 = true;

        bonus_jeu[0] = image(R.drawable.bonus_bouclier, W / 12f, W / 12f);
        bonus_jeu[1] = image(R.drawable.bonus_boost, W / 12f, W / 12f);
        // Bonus types 2 and 3 share the fuel image, and type 4 reuses the coin image.
        bonus_jeu[2] = bonus_jeu[3] = image(R.drawable.bonus_fuel, W / 12f, W / 12f);
        bonus_jeu[4] = piece;
        bouclier_jeu = image(R.drawable.bouclier, W / 4f, W / 4f);
        int[] ids_mort = {R.drawable.mort_0, R.drawable.mort_1, R.drawable.mort_2, R.drawable.mort_3};
        for (int i = 0; i < 4; i++) {
            // Frame i is scaled by 1 + 0.25 i. For frame 3 with W = 1080 that gives 1080 / 7 ×
            // 1.75, which truncates to 270 px.
            mort_jeu[i] = image(ids_mort[i], W / 7f * (1 + i * 0.25f), W / 7f * (1 + i * 0.25f));
        }
        bouton_pause = image(R.drawable.bouton_pause, rect_pause().width(), rect_pause().height());
        resize_thread_jeu_3 = true;

        // The shop frames are sized for a three-column cell. Two-column cells draw them through a
        // destination rectangle, so there they are stretched.
        RectF c = case_boutique(0, 0, 3);
        cadre = image(R.drawable.cadre, c.width(), c.height());
        resize_thread_boutique_1 = true;
        cadre_possede = image(R.drawable.cadre_possede, c.width(), c.height());
        resize_thread_boutique_2 = true;
        cadre_actif = image(R.drawable.cadre_actif, c.width(), c.height());
        resize_thread_boutique_3 = true;
        cadre_or = image(R.drawable.cadre_or, c.width(), c.height());
        resize_thread_boutique_4 = true;
    }

    // Boutons empilés au centre : rang 0 en haut, rang 5 en bas de l'écran
    RectF bouton(int rang) {
        float y = H * (0.3f + 0.12f * rang);
        return new RectF(W * 0.2f, y, W * 0.8f, y + H * 0.09f);
    }

    RectF rect_pause() {
        return new RectF(W * 0.78f, H * 0.02f, W * 0.97f, H * 0.02f + W * 0.1f);
    }

    // Cases de la boutique : cinq lignes de 2 ou 3 colonnes
    RectF case_boutique(int ligne, int colonne, int colonnes) {
        float largeur = W * 0.94f / colonnes;
        float x = W * 0.03f + colonne * largeur;
        float y = H * (0.13f + 0.15f * ligne);
        return new RectF(x + W * 0.01f, y, x + largeur - W * 0.01f, y + H * 0.13f);
    }

    //=======================================================================
    //  Dessin
    //=======================================================================

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // No screen is drawn until the last image group exists, because every Dessin_ method uses
        // these bitmaps.
        if (resize_thread_boutique_4) {
            switch (menu) {
                case 0:
                    Dessin_Studio(canvas);
                    break;
                case 1:
                    Dessin_Accueil(canvas);
                    break;
                case 2:
                    Dessin_Menu_Principal(canvas);
                    break;
                case 3:
                    Dessin_Jeu(canvas);
                    break;
                case 4:
                    Dessin_Fin_Partie(canvas);
                    break;
                case 5:
                    Dessin_Boutique(canvas);
                    break;
            }
        }
        // Called even while the images are not ready, so onDraw keeps running and starts drawing
        // as soon as the last flag is raised.
        invalidate();
    }

    private static int borne(int alpha) {
        // Clamps an alpha to the Paint range, for example 300 becomes 255 and -5 becomes 0.
        return Math.max(0, Math.min(255, alpha));
    }

    private void ecrire(Canvas canvas, String s, float x, float y, float taille) {
        texte.setTextSize(W * taille);
        canvas.drawText(s, x, y, texte);
    }

    private void dessiner_bouton(Canvas canvas, Bitmap image, int rang, int mot) {
        RectF r = bouton(rang);
        canvas.drawBitmap(image, r.left, r.top, null);
        // The text baseline is pushed down by W / 50 so the label looks vertically centred on the
        // button image.
        ecrire(canvas, getContext().getString(mot), r.centerX(), r.centerY() + W / 50f, 1 / 18f);
    }

    // Dessine une image centrée sur (x, y)
    private void centrer(Canvas canvas, Bitmap image, float x, float y, Paint paint) {
        canvas.drawBitmap(image, x - image.getWidth() / 2f, y - image.getHeight() / 2f, paint);
    }

    private void Dessin_Argent(Canvas canvas) {
        canvas.drawBitmap(piece, W * 0.04f, H * 0.02f, null);
        // Left-aligned so the amount starts just right of the coin. Alignment is reset to CENTER
        // after the call.
        texte.setTextAlign(Paint.Align.LEFT);
        ecrire(canvas, String.valueOf(argent_joueur), W * 0.06f + piece.getWidth(), H * 0.02f + piece.getHeight() * 0.8f, 1 / 18f);
        texte.setTextAlign(Paint.Align.CENTER);
    }

    void Dessin_Studio(Canvas canvas) {
        canvas.drawColor(Color.BLACK);
        pinceau.setAlpha(borne(Alpha_Studio));
        texte.setAlpha(borne(Alpha_Studio));
        centrer(canvas, logo_studio, W / 2f, H * 0.45f, pinceau);
        ecrire(canvas, getContext().getString(R.string.studio), W / 2f, H * 0.45f + logo_studio.getHeight(), 1 / 14f);
        pinceau.setAlpha(255);
        texte.setAlpha(255);
    }

    void Dessin_Accueil(Canvas canvas) {
        canvas.drawColor(Color.BLACK);
        // The screen is first cleared to black, then the sky colour is drawn at Alpha_Studio, so
        // the background fades in from black as the alpha rises.
        canvas.drawColor(Color.argb(borne(Alpha_Studio), 40, 110, 200));
        texte.setAlpha(borne(Alpha_Studio));
        ecrire(canvas, getContext().getString(R.string.app_name), W / 2f, H * 0.35f, 1 / 5f);
        texte.setAlpha(borne(Dodge_T));
        ecrire(canvas, getContext().getString(R.string.toucher), W / 2f, H * 0.7f, 1 / 16f);
        texte.setAlpha(255);
    }

    void Dessin_Menu_Principal(Canvas canvas) {
        canvas.drawColor(CIEL);
        Dessin_Argent(canvas);
        // Both best scores are read from the save store on every frame: index 1 for the normal
        // game and index 2 for conquest.
        ecrire(canvas, getContext().getString(R.string.meilleur_score, databaseManager.Lire_Sauvegarde(1)), W / 2f, H * 0.17f, 1 / 18f);
        ecrire(canvas, getContext().getString(R.string.meilleur_score_conq, databaseManager.Lire_Sauvegarde(2)), W / 2f, H * 0.23f, 1 / 18f);
        dessiner_bouton(canvas, bouton, 0, R.string.jouer);
        dessiner_bouton(canvas, bouton, 1, R.string.conquete);
        dessiner_bouton(canvas, bouton, 2, R.string.boutique);
        dessiner_bouton(canvas, bouton, 3, R.string.missions);
        // The sound button shows the saved flag, where 1 means sound is on.
        boolean son = databaseManager.Lire_Sauvegarde(4) == 1;
        dessiner_bouton(canvas, son ? bouton_son_on : bouton_son_off, 4, son ? R.string.son_on : R.string.son_off);

        // Panneau des missions, décalé de position_elements_mission
        float y = position_elements_mission;
        // The panel slides in from below and is skipped once it is at H or beyond, which is its
        // hidden position.
        if (y < H) {
            canvas.drawBitmap(panneau, W * 0.05f, y + H * 0.05f, null);
            ecrire(canvas, getContext().getString(R.string.niveau, niveau), W / 2f, y + H * 0.13f, 1 / 14f);
            texte.setTextAlign(Paint.Align.LEFT);
            for (int i = 0; i < 3; i++) {
                float ligne = y + H * (0.22f + 0.13f * i);
                // The icon is placed so its bottom sits on the text baseline of the same row. Rows
                // are 0.13 H apart, starting 0.22 H below the panel offset.
                canvas.drawBitmap(statut_mission[i] == 1 ? mission_faite : mission_a_faire, W * 0.09f, ligne - mission_faite.getHeight(), null);
                ecrire(canvas, texte_mission(id_missions[i]), W * 0.18f, ligne, 1 / 26f);
                ecrire(canvas, getContext().getString(statut_mission[i] == 1 ? R.string.faite : R.string.a_faire), W * 0.18f, ligne + H * 0.04f, 1 / 26f);
            }
            texte.setTextAlign(Paint.Align.CENTER);
        }
    }

    void Dessin_Jeu(Canvas canvas) {
        canvas.drawColor(CIEL);
        // Copies des listes : les threads les changent pendant le dessin
        for (Nuage n : nuages.toArray(new Nuage[0])) {
            if (n != null) centrer(canvas, nuage_jeu, n.getX(), n.getY(), null);
        }
        // The conquest zone is drawn only in mode 2 while its radius is positive. It is drawn as a
        // translucent green circle whose radius is half of getRadius.
        if (mode_de_jeu == 2 && zoneConquete.getRadius() > 0) {
            forme.setColor(Color.argb(90, 34, 197, 94));
            canvas.drawCircle(zoneConquete.getX(), zoneConquete.getY(), zoneConquete.getRadius() / 2, forme);
        }
        for (Traine t : traines.toArray(new Traine[0])) {
            if (t == null) continue;
            // Trails and explosions use their own alpha. pinceau is reset to 255 before the
            // bonuses, which are drawn without a Paint.
            pinceau.setAlpha(borne(t.Get_Alpha()));
            centrer(canvas, traine_jeu, t.Get_X(), t.Get_Y(), pinceau);
        }
        for (Explosion e : explosions.toArray(new Explosion[0])) {
            if (e == null) continue;
            pinceau.setAlpha(borne(e.Get_Alpha()));
            centrer(canvas, explosion_jeu, e.Get_X(), e.Get_Y(), pinceau);
        }
        pinceau.setAlpha(255);
        for (Bonus b : bonus.toArray(new Bonus[0])) {
            if (b != null) centrer(canvas, bonus_jeu[b.Get_Type()], b.getX(), b.getY(), null);
        }
        // Le missile avance vers son angle + 180°, l'image pointe vers la droite
        for (Missile m : missiles.toArray(new Missile[0])) {
            if (m == null) continue;
            canvas.save();
            canvas.rotate(m.Get_Angle() + 180, m.Get_X(), m.Get_Y());
            centrer(canvas, missile_jeu, m.Get_X(), m.Get_Y(), null);
            canvas.restore();
        }
        // L'avion pointe vers le haut à l'angle 0
        canvas.save();
        // The plane is always drawn at the centre of the screen, rotated by angle_avion. During
        // anim_mort, death frame id_anim takes its place.
        canvas.rotate(angle_avion, W / 2f, H / 2f);
        centrer(canvas, anim_mort ? mort_jeu[id_anim] : avion_jeu_1, W / 2f, H / 2f, null);
        canvas.restore();
        if (bouclier) {
            centrer(canvas, bouclier_jeu, W / 2f, H / 2f, null);
        }

        // Jauge de carburant, score et pause
        forme.setColor(Color.argb(120, 0, 0, 0));
        canvas.drawRect(W * 0.04f, H * 0.03f, W * 0.54f, H * 0.05f, forme);
        forme.setColor(Color.rgb(borne(couleur_fuel_r), borne(couleur_fuel_g), 0));
        // The filled width is 0.5 W times the clamped fuel ratio. For example, fuel 750 of 1500
        // fills from 0.04 W to 0.29 W, and negative fuel draws nothing.
        canvas.drawRect(W * 0.04f, H * 0.03f, W * 0.04f + W * 0.5f * Math.max(0, Math.min(1, fuel / (float) fuel_max)), H * 0.05f, forme);
        ecrire(canvas, String.valueOf((int) score), W / 2f, H * 0.12f, 1 / 10f);
        RectF p = rect_pause();
        canvas.drawBitmap(bouton_pause, p.left, p.top, null);
        ecrire(canvas, getContext().getString(R.string.pause), p.centerX(), p.centerY() + W / 50f, 1 / 18f);

        // Popup : une mission réussie (son id) ou un meilleur score (-1), l'un après l'autre
        Integer[] popups = popup_wait_list.toArray(new Integer[0]);
        if (popups.length > 0) {
            // Only the head of the list is shown. The 150 countdown is armed once when it finds
            // cd_popup at 0.
            if (cd_popup == 0) {
                cd_popup = 150;
            }
            canvas.drawBitmap(panneau, null, new RectF(W * 0.05f, H * 0.82f, W * 0.95f, H * 0.9f), null);
            // A -1 entry shows the new best score text. Any other entry is a mission id whose
            // current text is built by texte_mission.
            String s = popups[0] == -1 ? getContext().getString(R.string.nouveau_meilleur_score) : getContext().getString(R.string.mission_reussie, texte_mission(popups[0]));
            ecrire(canvas, s, W / 2f, H * 0.87f, 1 / 26f);
        }

        if (paused) {
            // The pause overlay uses button ranks 1 (resume) and 2 (menu), the same ranks
            // Toucher_Jeu tests while paused.
            canvas.drawColor(Color.argb(140, 0, 0, 0));
            ecrire(canvas, getContext().getString(R.string.pause), W / 2f, H * 0.3f, 1 / 8f);
            dessiner_bouton(canvas, bouton, 1, R.string.reprendre);
            dessiner_bouton(canvas, bouton, 2, R.string.menu);
        }
    }

    void Dessin_Fin_Partie(Canvas canvas) {
        canvas.drawColor(CIEL);
        ecrire(canvas, getContext().getString(R.string.fin_partie), W / 2f, H * 0.14f, 1 / 10f);
        ecrire(canvas, getContext().getString(R.string.score, (int) score), W / 2f, H * 0.26f, 1 / 14f);
        // Save index mode_de_jeu gives the best score of the mode just played.
        ecrire(canvas, getContext().getString(mode_de_jeu == 2 ? R.string.meilleur_score_conq : R.string.meilleur_score, databaseManager.Lire_Sauvegarde(mode_de_jeu)), W / 2f, H * 0.34f, 1 / 18f);
        ecrire(canvas, getContext().getString(R.string.gain, gain), W / 2f, H * 0.42f, 1 / 18f);
        ecrire(canvas, getContext().getString(R.string.argent, argent_joueur), W / 2f, H * 0.5f, 1 / 18f);
        dessiner_bouton(canvas, bouton, 3, R.string.rejouer);
        dessiner_bouton(canvas, bouton, 4, R.string.menu);
    }

    void Dessin_Boutique(Canvas canvas) {
        canvas.drawColor(CIEL);
        Dessin_Argent(canvas);
        ecrire(canvas, getContext().getString(R.string.boutique), W * 0.65f, H * 0.08f, 1 / 12f);
        // actif is the saved plane number (1 to 6), so cell i is the active plane when actif
        // equals i + 1.
        int actif = databaseManager.Lire_Sauvegarde(3);
        for (int i = 0; i < 6; i++) {
            RectF r = case_boutique(i / 3, i % 3, 3);
            // Ownership of plane i + 1 is save index i + 4, the same index Acheter_Avion reads.
            // Plane 1 (i = 0) is always owned.
            boolean possede = i == 0 || databaseManager.Lire_Sauvegarde(i + 4) == 1;
            canvas.drawBitmap(actif == i + 1 ? cadre_actif : possede ? cadre_possede : cadre, null, r, null);
            float cote = r.height() * 0.27f;
            canvas.drawBitmap(avions[i], null, new RectF(r.centerX() - cote, r.top + r.height() * 0.1f, r.centerX() + cote, r.top + r.height() * 0.1f + 2 * cote), null);
            String etat = actif == i + 1 ? getContext().getString(R.string.choisi) : possede ? getContext().getString(R.string.possede) : String.valueOf(PRIX_AVIONS[i]);
            ecrire(canvas, etat, r.centerX(), r.bottom - r.height() * 0.08f, 1 / 22f);
        }
        String[] noms = getResources().getStringArray(R.array.noms_bonus);
        for (int k = 0; k < 4; k++) {
            // The four upgrades fill rows 2 and 3 of a two-column grid, below the two three-column
            // rows of planes.
            RectF r = case_boutique(2 + k / 2, k % 2, 2);
            int niveau_bonus = int_niveau_bonus[k];
            canvas.drawBitmap(cadre_possede, null, r, null);
            centrer(canvas, bonus_jeu[IMAGES_BONUS[k]], r.left + r.width() * 0.15f, r.centerY(), null);
            ecrire(canvas, noms[k], r.centerX() + r.width() * 0.08f, r.top + r.height() * 0.3f, 1 / 22f);
            ecrire(canvas, getContext().getString(R.string.niveau_bonus, niveau_bonus), r.centerX() + r.width() * 0.08f, r.top + r.height() * 0.6f, 1 / 22f);
            // The next level costs 200 × (level + 1). For example, level 0 costs 200 and level 4
            // costs 1000, and level 5 shows the max text instead of a price.
            ecrire(canvas, niveau_bonus < 5 ? String.valueOf(200 * (niveau_bonus + 1)) : getContext().getString(R.string.max), r.centerX() + r.width() * 0.08f, r.top + r.height() * 0.9f, 1 / 22f);
        }
        // Gold packs occupy row 4. A pack is shown only when a product with its id was loaded, and
        // its price text comes from the store.
        for (int i = 0; i < 3; i++) {
            SkuDetails sku = sku_or(i);
            if (sku == null) continue;
            RectF r = case_boutique(4, i, 3);
            canvas.drawBitmap(cadre_or, null, r, null);
            ecrire(canvas, getContext().getString(R.string.or, or_payante[i]), r.centerX(), r.top + r.height() * 0.4f, 1 / 18f);
            ecrire(canvas, sku.getPrice(), r.centerX(), r.top + r.height() * 0.8f, 1 / 22f);
        }
        // Rank 5 puts the back button at 0.9 H, below the gold row, which ends at 0.86 H.
        dessiner_bouton(canvas, bouton, 5, R.string.retour);
    }

    //=======================================================================
    //  Touchers
    //=======================================================================

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        // Any finger lifting, or a cancel, releases both turn directions, even if another finger
        // is still down.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_POINTER_UP || action == MotionEvent.ACTION_CANCEL) {
            clic_gauche = false;
            clic_droit = false;
        }
        // Only a first or extra finger going down starts an action. Moves and releases stop here.
        if (action != MotionEvent.ACTION_DOWN && action != MotionEvent.ACTION_POINTER_DOWN) {
            return true;
        }
        // Coordinates are taken from the pointer that caused this event, so a second finger is
        // located correctly.
        float x = event.getX(event.getActionIndex());
        float y = event.getY(event.getActionIndex());
        // Screen 0 has no case, so touches during the studio splash do nothing.
        switch (menu) {
            case 1:
                menu = 2;
                break;
            case 2:
                Toucher_Menu_Principal(x, y);
                break;
            case 3:
                Toucher_Jeu(x, y);
                break;
            case 4:
                Toucher_Fin_Partie(x, y);
                break;
            case 5:
                Toucher_Boutique(x, y);
                break;
        }
        return true;
    }

    void Toucher_Menu_Principal(float x, float y) {
        // The missions button toggles the panel. While the panel is open, only it and the sound
        // button respond.
        if (bouton(3).contains(x, y)) {
            en_mission = !en_mission;
        } else if (bouton(4).contains(x, y)) {
            Changer_Son();
        } else if (!en_mission && bouton(0).contains(x, y)) {
            Nouvelle_Partie(1);
        } else if (!en_mission && bouton(1).contains(x, y)) {
            Nouvelle_Partie(2);
        } else if (!en_mission && bouton(2).contains(x, y)) {
            menu = 5;
        }
    }

    void Toucher_Jeu(float x, float y) {
        if (paused) {
            // Resuming adds the pause length to all four pause totals, so each timed value can
            // subtract it from its own start stamp.
            if (bouton(1).contains(x, y)) {
                // Le temps passé en pause ne compte pas pour les missions chronométrées
                long duree = System.currentTimeMillis() - temps_debut_pause;
                temps_pause_total += duree;
                temps_pause_bouclier += duree;
                temps_pause_sans_tourner += duree;
                temps_pause_zone += duree;
                paused = false;
            } else if (bouton(2).contains(x, y)) {
                Retour_Menu();
            }
        } else if (rect_pause().contains(x, y)) {
            temps_debut_pause = System.currentTimeMillis();
            paused = true;
        } else if (x < W / 2f) {
            clic_gauche = true;
        } else {
            clic_droit = true;
        }
    }

    void Toucher_Fin_Partie(float x, float y) {
        // Only the replay button (rank 3) and the menu button (rank 4) act. Any other touch on
        // this screen is ignored.
        boolean rejouer = bouton(3).contains(x, y);
        if (!rejouer && !bouton(4).contains(x, y)) {
            return;
        }
        // Mission 0 : finir une partie
        if (mission_active(0) && statut_mission[int_colonne_mission(0) - 2] == 0) {
            // Marks the mission done in its save column (field 1 set to 1). The popup is queued
            // for the next game screen.
            db_missions.Modifier_Sauvegarde(colonne_mission(0), 1, 1);
            Add_To_Popup_Wait_List(0);
        }
        if (rejouer) {
            Nouvelle_Partie(mode_de_jeu);
        } else {
            Retour_Menu();
        }
    }

    void Toucher_Boutique(float x, float y) {
        // The loops do not stop at a hit. Planes, upgrades and gold sit in different rows, so one
        // touch falls in at most one cell.
        for (int i = 0; i < 6; i++) {
            if (case_boutique(i / 3, i % 3, 3).contains(x, y)) Acheter_Avion(i + 1);
        }
        for (int k = 0; k < 4; k++) {
            if (case_boutique(2 + k / 2, k % 2, 2).contains(x, y)) Acheter_Bonus(k);
        }
        for (int i = 0; i < 3; i++) {
            SkuDetails sku = sku_or(i);
            if (sku != null && case_boutique(4, i, 3).contains(x, y)) {
                // A pack can only be found by sku_or after loadBilling has run, so billingClient
                // and mainActivity are set by then.
                billingClient.launchBillingFlow(mainActivity, BillingFlowParams.newBuilder().setSkuDetails(sku).build());
            }
        }
        if (bouton(5).contains(x, y)) {
            Retour_Menu();
        }
    }

    //=======================================================================
    //  Parties, son, boutique
    //=======================================================================

    void Nouvelle_Partie(int mode) {
        mode_de_jeu = mode;
        score = 0;
        gain = 0;
        fuel = fuel_max;
        couleur_fuel_r = 0;
        couleur_fuel_g = 255;
        angle_avion = 0;
        vitesse_avion = vitesse_normal;
        cd_traine = 0;
        // Every per-game flag is cleared, except sans_bonus, which starts true.
        paused = anim_mort = bouclier = clic_gauche = clic_droit = false;
        sans_bonus = true;
        cd_mort = id_anim = cd_boost = cumul_bonus = cumul_boost = cumul_bouclier = cumul_piece = 0;
        delay_apparition_bonus = delay_apparition_missile = 0;
        // All timing references start now and all pause totals start at 0, so nothing carries over
        // from the previous game.
        temps_debut_partie = temps_avec_bouclier = temps_sans_direction = temps_dans_zone = System.currentTimeMillis();
        temps_pause_total = temps_pause_bouclier = temps_pause_sans_tourner = temps_pause_zone = 0;
        missiles.clear();
        bonus.clear();
        traines.clear();
        explosions.clear();
        nuages.clear();
        // Six clouds are created and placed for the current screen size before play starts.
        for (int i = 0; i < 6; i++) {
            Nuage n = new Nuage();
            n.Premier_Nuages(W, H);
            nuages.add(n);
        }
        zoneConquete = new ZoneConquete();
        meilleur_score = databaseManager.Lire_Sauvegarde(mode);
        is_meilleur_score = false;
        // Les popups restés de la partie d'avant sont oubliés, sauf celui de la mission 0 : mis en
        // attente en quittant la fin de partie, il s'affiche dans celle-ci
        popup_wait_list.retainAll(Collections.singletonList(0));
        cd_popup = 0;
        // The plane is read again because the shop may have changed the active plane since
        // onSizeChanged.
        avion_jeu_1 = avions[databaseManager.Lire_Sauvegarde(3) - 1];
        // The screen switches to play only after all state is reset.
        menu = 3;
    }

    /**
     * Retour au menu principal : les statuts sont relus (les threads en valident aussi en base),
     * et si les trois missions sont faites le niveau monte avec trois nouvelles missions.
     */
    void Retour_Menu() {
        // Statuses are reloaded from the store because completions are also written there
        // directly.
        boolean toutes_faites = true;
        for (int i = 0; i < 3; i++) {
            statut_mission[i] = db_missions.Lire_Sauvegarde(i + 2, 1);
            toutes_faites &= statut_mission[i] == 1;
        }
        if (toutes_faites) {
            niveau++;
            db_missions.Modifier_Sauvegarde("Niveau", 0, niveau);
            // Candidate mission ids are 2 to 16 except 13. The three current ids are removed
            // before shuffling, so at least 11 remain and the new three are distinct and all
            // differ from the old ones.
            List<Integer> choix = new ArrayList<>(Arrays.asList(2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 14, 15, 16));
            for (int id : id_missions) {
                choix.remove(Integer.valueOf(id));
            }
            Collections.shuffle(choix);
            for (int i = 0; i < 3; i++) {
                id_missions[i] = choix.get(i);
                statut_mission[i] = 0;
                // Field 0 of each Mission_ column stores the id and field 1 the done flag,
                // matching what the constructor reads.
                db_missions.Modifier_Sauvegarde("Mission_" + (i + 1), 0, id_missions[i]);
                db_missions.Modifier_Sauvegarde("Mission_" + (i + 1), 1, 0);
            }
        }
        menu = 2;
    }

    void Changer_Son() {
        // Toggles the saved flag at index 4 and the shared MainActivity.player. Playback is paused
        // only if it is actually playing, and looping is enabled when it restarts.
        if (databaseManager.Lire_Sauvegarde(4) == 1) {
            databaseManager.Modifier_Sauvegarde("Son", 0);
            if (MainActivity.player.isPlaying()) {
                MainActivity.player.pause();
            }
        } else {
            databaseManager.Modifier_Sauvegarde("Son", 1);
            MainActivity.player.start();
            MainActivity.player.setLooping(true);
        }
    }

    // Prend le prix dans l'argent du joueur, ou dit qu'il n'y en a pas assez
    boolean Payer(int prix) {
        // Money is checked before anything changes. On success the new total is saved at once, so
        // a later crash cannot refund the purchase.
        if (argent_joueur < prix) {
            Toast.makeText(getContext(), R.string.pas_assez, Toast.LENGTH_SHORT).show();
            return false;
        }
        argent_joueur -= prix;
        databaseManager.Modifier_Sauvegarde("Argent", argent_joueur);
        return true;
    }

    // Avion possédé : choisi. Sinon acheté à son prix.
    void Acheter_Avion(int numero) {
        // numero is 1 to 6, and numero + 3 is its ownership index. Tapping an owned plane makes it
        // the active plane.
        if (numero == 1 || databaseManager.Lire_Sauvegarde(numero + 3) == 1) {
            databaseManager.Modifier_Sauvegarde("Avion_Actif", numero);
        } else if (Payer(PRIX_AVIONS[numero - 1])) {
            databaseManager.Modifier_Sauvegarde("Avion_" + numero, 1);
        }
    }

    void Acheter_Bonus(int k) {
        int niveau_bonus = int_niveau_bonus[k];
        // Levels stop at 5. For example, at level 2 the upgrade costs 600 and the saved level
        // becomes 3.
        if (niveau_bonus < 5 && Payer(200 * (niveau_bonus + 1))) {
            int_niveau_bonus[k] = niveau_bonus + 1;
            db_bonus.Modifier_Sauvegarde(COLONNES_BONUS[k], niveau_bonus + 1);
        }
    }

    SkuDetails sku_or(int i) {
        if (skuDetailsList != null) {
            for (SkuDetails sku : skuDetailsList) {
                // Index i matches the product id ending in i + 1, and the first match in the list
                // is returned.
                if (sku.getSku().equals("dodge_gold_bonus_" + (i + 1))) return sku;
            }
        }
        return null;
    }

    public void loadBilling(List<SkuDetails> skuDetailsList, BillingClient billingClient, MainActivity mainActivity) {
        // Stores the store products and client used by the shop. After this call, Dessin_Boutique
        // can show prices.
        this.skuDetailsList = skuDetailsList;
        this.billingClient = billingClient;
        this.mainActivity = mainActivity;
    }

    //=======================================================================
    //  Missions
    //=======================================================================

    // Index de la colonne qui tient la mission dans Missions.Lire_Sauvegarde (2 à 4), -1 sinon
    public int int_colonne_mission(int id) {
        // Returns the first slot holding the id. The result is the Missions column number, 2 to 4.
        for (int i = 0; i < 3; i++) {
            if (id_missions[i] == id) return i + 2;
        }
        return -1;
    }

    public boolean mission_active(int id) {
        // Valid columns start at 2, so any result above 0 means the id is one of the three current
        // missions.
        return int_colonne_mission(id) > 0;
    }

    public String colonne_mission(int id) {
        // Converts the column number to its name, for example column 2 becomes "Mission_1".
        return "Mission_" + (int_colonne_mission(id) - 1);
    }

    // Met la mission en attente de popup (-1 : meilleur score) et la marque faite
    public void Add_To_Popup_Wait_List(int id) {
        // A non-negative id must be a current mission, since its slot index is column minus 2.
        if (id >= 0) {
            statut_mission[int_colonne_mission(id) - 2] = 1;
        }
        popup_wait_list.add(id);
    }

    // Texte de la mission avec son objectif pour le niveau en cours
    String texte_mission(int id) {
        int n = niveau;
        // Objectives are indexed by mission id and grow with the level. For example, at n = 3, id
        // 3 gives 160, id 5 gives 2 (2.272 truncated) and id 11 gives 1.6.
        double[] objectifs = {0, 0, 2, 60 * n - 20, 10 * n - 10, (int) (0.008 * n * n + 0.6 * n + 0.4), (int) (0.25 * n + 4), (int) (0.12 * n + 0.9),
                (int) (0.08 * n * n + 3.05 * n), (int) (0.08 * n + 0.9), 3 * n - 1, 1 + 0.2 * n, n, 0, 30 * n - 10, 2 + 0.05 * n, 0};
        double o = objectifs[id];
        // Whole objectives print without decimals, so 160.0 prints as "160". Others print as a
        // float, such as "1.6". The result is placed into the id-th entry of R.array.missions.
        return String.format(getResources().getStringArray(R.array.missions)[id], o == (int) o ? String.valueOf((int) o) : String.valueOf((float) o));
    }

    //=======================================================================
    //  Sauvegarde de la partie (rotation, recréation de l'activité)
    //=======================================================================

    public void sauvegarde_view(Bundle b) {
        // The position of each value in these arrays must stay the same as in load_view, which
        // reads them back by index.
        b.putIntArray("entiers", new int[]{menu, mode_de_jeu, meilleur_score, fuel, couleur_fuel_r, couleur_fuel_g, cd_mort, id_anim, cd_boost, cumul_bonus,
                cumul_boost, cumul_bouclier, cumul_piece, gain, delay_apparition_bonus, delay_apparition_missile, cd_popup});
        b.putFloatArray("reels", new float[]{score, angle_avion, vitesse_avion, cd_traine});
        b.putBooleanArray("booleens", new boolean[]{paused, anim_mort, bouclier, sans_bonus, is_meilleur_score});
        b.putLongArray("temps", new long[]{temps_debut_partie, temps_pause_total, temps_avec_bouclier, temps_pause_bouclier, temps_sans_direction,
                temps_pause_sans_tourner, temps_dans_zone, temps_pause_zone, temps_debut_pause});
        b.putIntegerArrayList("popups", new ArrayList<>(popup_wait_list));
        b.putParcelableArrayList("nuages", nuages);
        b.putParcelableArrayList("bonus", bonus);
        b.putParcelableArrayList("missiles", missiles);
        b.putParcelableArrayList("traines", traines);
        b.putParcelableArrayList("explosions", explosions);
        b.putParcelable("zoneConquete", zoneConquete);
    }

    public void load_view(Bundle b) {
        int[] e = b.getIntArray("entiers");
        menu = e[0];
        mode_de_jeu = e[1];
        meilleur_score = e[2];
        fuel = e[3];
        couleur_fuel_r = e[4];
        couleur_fuel_g = e[5];
        cd_mort = e[6];
        id_anim = e[7];
        cd_boost = e[8];
        cumul_bonus = e[9];
        cumul_boost = e[10];
        cumul_bouclier = e[11];
        cumul_piece = e[12];
        gain = e[13];
        delay_apparition_bonus = e[14];
        delay_apparition_missile = e[15];
        cd_popup = e[16];
        float[] r = b.getFloatArray("reels");
        score = r[0];
        angle_avion = r[1];
        vitesse_avion = r[2];
        cd_traine = r[3];
        boolean[] o = b.getBooleanArray("booleens");
        paused = o[0];
        anim_mort = o[1];
        bouclier = o[2];
        sans_bonus = o[3];
        is_meilleur_score = o[4];
        long[] t = b.getLongArray("temps");
        temps_debut_partie = t[0];
        temps_pause_total = t[1];
        temps_avec_bouclier = t[2];
        temps_pause_bouclier = t[3];
        temps_sans_direction = t[4];
        temps_pause_sans_tourner = t[5];
        temps_dans_zone = t[6];
        temps_pause_zone = t[7];
        temps_debut_pause = t[8];
        // The saved popups are appended to whatever the list already holds, not written over it.
        popup_wait_list.addAll(b.getIntegerArrayList("popups"));
        // The object lists and the zone are replaced by the instances stored in the Bundle.
        nuages = b.getParcelableArrayList("nuages");
        bonus = b.getParcelableArrayList("bonus");
        missiles = b.getParcelableArrayList("missiles");
        traines = b.getParcelableArrayList("traines");
        explosions = b.getParcelableArrayList("explosions");
        zoneConquete = b.getParcelable("zoneConquete");
    }
}
