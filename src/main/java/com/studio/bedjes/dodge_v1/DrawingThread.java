/*
 * Runs a loop on its own thread that advances the game state held in a shared GameView about 60
 * times per second. Each frame waits until every resize flag on the view is true, then picks one
 * step method from gameView.menu, then sleeps for the rest of the frame budget. The in-game step
 * calls Nuages, Bonus, Avion, Fuel and Popup_mission in that order. Each of these reads and writes
 * GameView fields directly, and completed missions are recorded through db_missions and
 * Add_To_Popup_Wait_List. setRunning(true) must be called before start(): running begins false, so
 * otherwise the loop exits at once.
 */
package com.studio.bedjes.dodge_v1;

public class DrawingThread extends Thread {

    /**
     * Volatile, so a setRunning(false) made on another thread is seen here. It is checked once per
     * frame and on every pass of the resize wait.
     */
    private volatile boolean running;
    private GameView gameView;

    /**
     * Time in milliseconds at the end of the previous frame. It starts at 0, so the first frame's
     * remaining time is negative and that frame does not sleep.
     */
    private long temps_image_avant;
    /**
     * Also used as frames per second in frame-counted timers. For example, 2*fps = 120 frames is
     * the splash delay, and 8.264*fps frames separate bonus spawns.
     */
    private final int fps = 60;

    public DrawingThread(GameView gameView){
        this.running = false;
        this.gameView = gameView;
    }

    /**
     * Set this true before start(). Setting it false makes run() return after the current frame,
     * or during the resize wait.
     */
    public void setRunning(boolean run){
        this.running = run;
    }

    @Override
    public void run() {

        try {

            while (running) {

                // wait until every bitmap set has been resized, or end when told to stop
                while (!(gameView.resize_thread_studio && gameView.resize_thread_menu_1 && gameView.resize_thread_menu_2 && gameView.resize_thread_menu_3 && gameView.resize_thread_menu_4 && gameView.resize_thread_menu_5 && gameView.resize_thread_jeu_1 && gameView.resize_thread_jeu_2 && gameView.resize_thread_jeu_3 && gameView.resize_thread_boutique_1 && gameView.resize_thread_boutique_2 && gameView.resize_thread_boutique_3 && gameView.resize_thread_boutique_4)){
                    // Checking running here lets a stop request end the thread even if resizing
                    // never finishes.
                    if(!running){
                        return;
                    }
                    try {
                        Thread.sleep(1);
                    }catch (Exception ex){
                        // An interrupt during the resize wait ends the thread instead of resuming
                        // the wait.
                        return;
                    }
                }


                // Values outside 0 to 3, such as the 4 that Avion sets when the death animation
                // ends, run no step method, but frame timing continues.
                switch (gameView.menu){
                    case 0:
                        AffichageStudio();
                        break;
                    case 1:
                        Affichage_Menu_Acceuil();
                        break;
                    case 2:
                        Affichage_Menu_Principal();
                        break;
                    case 3:
                        Affichage_Jeu();
                        break;
                }

                // sleep for the rest of the frame time
                // Example: one frame budget is 1000/60 = 16.67 ms. If the work took 5 ms, this
                // sleeps 11 ms. Overruns give a negative value and no sleep.
                long temps_restant = (long)(1000F / fps - (System.currentTimeMillis()-temps_image_avant));

                if(temps_restant>0){
                    Thread.sleep(temps_restant);
                }
                // Taken after the sleep, so the next frame's budget counts from this point.
                temps_image_avant = System.currentTimeMillis();

            }

        }catch (Exception e){
            // Any exception ends the loop after its trace is printed, including an interrupt
            // during the frame sleep.
            e.printStackTrace();
        }
    }

    /**
     * Splash fade. After a 120-frame delay, Alpha_Studio rises by 2 per frame while Fondu_Studio
     * is true. The exact test for 253 is only met if alpha starts odd. When it reaches 253 the
     * fade reverses, alpha drops to 252 and the delay restarts. After 120 more frames alpha falls
     * by 2 per frame (252, 250, ..., 2), and below 3 the menu moves to 1.
     */
    private void AffichageStudio(){

            if(this.gameView.Fondu_Studio && this.gameView.Alpha_Studio < 253 && this.gameView.Delay_Studio > 2*fps) {
                this.gameView.Alpha_Studio += 2;
            }else{
                this.gameView.Delay_Studio++;
            }

            if(this.gameView.Alpha_Studio == 253){
                this.gameView.Fondu_Studio = false;
                this.gameView.Alpha_Studio--;
                this.gameView.Delay_Studio = 0;
            }

            if(!this.gameView.Fondu_Studio){
                if(this.gameView.Delay_Studio > 2*fps){
                    this.gameView.Alpha_Studio -= 2;
                }else{
                    this.gameView.Delay_Studio++;
                }
            }

            if(this.gameView.Alpha_Studio<3 && !this.gameView.Fondu_Studio) {
                this.gameView.menu ++;
                // Music starts looping only if saved value 4 reads 1. Because menu has just
                // changed, this branch is not reached again on the next frame.
                if(this.gameView.databaseManager.Lire_Sauvegarde(4)==1){
                    MainActivity.player.start();
                    MainActivity.player.setLooping(true);
                }
            }
    }

    /**
     * Alpha_Studio first climbs by 5 per frame from the splash's final value, for example from 2
     * to 252 in 50 frames. Once it is above 250, Dodge_T bounces by 3 between the 254 and 1
     * limits, which flip Dodge_Transp.
     */
    void Affichage_Menu_Acceuil(){
        if(this.gameView.Dodge_Transp && this.gameView.Alpha_Studio >250)
            this.gameView.Dodge_T-=3;

        if(!this.gameView.Dodge_Transp && this.gameView.Alpha_Studio >250)
            this.gameView.Dodge_T+=3;

        if(this.gameView.Dodge_T>254) {
            this.gameView.Dodge_Transp = true;
        }

        if(this.gameView.Dodge_T<1) {
            this.gameView.Dodge_Transp = false;
        }

        if(this.gameView.Alpha_Studio < 250) {
            this.gameView.Alpha_Studio += 5;
        }

    }

    /**
     * Mission elements slide 40 per frame toward 0 when en_mission is true, and toward past H when
     * it is false. A step can overshoot either limit by up to 39.
     */
    void Affichage_Menu_Principal(){
        if(this.gameView.en_mission && this.gameView.position_elements_mission >0) {
            this.gameView.position_elements_mission-=40;
        }
        if(!this.gameView.en_mission && this.gameView.position_elements_mission < this.gameView.H+1) {
            this.gameView.position_elements_mission+=40;
        }
    }

    void Affichage_Jeu(){

        Nuages();
        Bonus();
        Avion();
        Fuel();
        Popup_mission();
        // Mission 10 completes when play time, minus paused time, reaches (niveau*3-1) seconds.
        // For example, level 2 gives 5000 ms.
        if(gameView.mission_active(10)){
            if(System.currentTimeMillis() - gameView.temps_pause_total - gameView.temps_debut_partie >= (gameView.niveau*3-1)*1000){
                // statut_mission is indexed by the mission's column number minus 2. The save and
                // popup happen only while that status is 0.
                if(gameView.statut_mission[gameView.int_colonne_mission(10)-2] == 0) {
                    gameView.db_missions.Modifier_Sauvegarde(gameView.colonne_mission(10), 1, 1);
                    gameView.Add_To_Popup_Wait_List(10);

                }
            }
        }

    }

    void Nuages() {
        for(int i = 0; i<this.gameView.nuages.size(); i++) {
            Nuage n = this.gameView.nuages.get(i);

            // A cloud is recycled once it is more than 1.2 cloud widths or heights outside the
            // screen. Its replacement is built from the current heading.
            if((n.getX()<-this.gameView.nuage_jeu.getWidth()* 1.2F) ||
                    (n.getX()>this.gameView.W+this.gameView.nuage_jeu.getWidth() * 1.2F) ||
                    (n.getY()<-this.gameView.nuage_jeu.getHeight()* 1.2F) ||
                    (n.getY()>this.gameView.H+this.gameView.nuage_jeu.getHeight() * 1.2)) {
                this.gameView.nuages.remove(i);
                Nuage n2 = new Nuage();
                n2.Nouveau_Nuage(this.gameView.angle_avion,this.gameView.W,this.gameView.H);
                this.gameView.nuages.add(n2);
                // Removing shifts the next cloud into index i, and the new cloud is appended at
                // the end. The i-- revisits that slot, so the cloud count stays the same and the
                // new cloud is also processed this frame.
                i--;
            }
            else {
                if(!this.gameView.paused && !this.gameView.anim_mort) {
                    // Clouds move vitesse_avion along angle+90°, opposite to the plane's heading,
                    // so the scenery scrolls past it.
                    n.Add_To_Values((float) (this.gameView.vitesse_avion * Math.cos(Math.toRadians(this.gameView.angle_avion) + Math.PI / 2)), (float) (this.gameView.vitesse_avion * Math.sin(Math.toRadians(this.gameView.angle_avion) + Math.PI / 2)));
                    this.gameView.nuages.set(i, n);
                }
            }
        }
    }

    void Bonus_Pris(int id_bonus){
        this.gameView.sans_bonus = false;
        this.gameView.cumul_bonus++;
        if(this.gameView.mission_active(5)){
            // Mission 5 threshold example: at level 10, 0.8+6+0.4 = 7.2, truncated to 7 bonuses.
            if(this.gameView.cumul_bonus >= (int)(0.008 * this.gameView.niveau * this.gameView.niveau + 0.6 * this.gameView.niveau + 0.4)){
                if(this.gameView.statut_mission[gameView.int_colonne_mission(5)-2] == 0) {
                    this.gameView.db_missions.Modifier_Sauvegarde(gameView.colonne_mission(5), 1, 1);
                    this.gameView.Add_To_Popup_Wait_List(5);

                }
            }

        }
        switch (id_bonus){
            case 0 :
                if(this.gameView.bouclier && this.gameView.mission_active(9)){
                    // This is checked before cumul_bouclier is incremented, and only when a shield
                    // is already active. At level 10 the threshold is (int)1.7 = 1.
                    if(this.gameView.cumul_bouclier >= (int)(0.08 * this.gameView.niveau + 0.9)){
                        if(this.gameView.statut_mission[gameView.int_colonne_mission(9)-2] == 0) {
                            this.gameView.db_missions.Modifier_Sauvegarde(gameView.colonne_mission(9), 1, 1);
                            this.gameView.Add_To_Popup_Wait_List(9);

                        }
                    }
                }
                if(this.gameView.mission_active(12)){
                    // Taking a shield while unshielded resets the paused-time offset, so the
                    // mission 12 timer in Bonus() starts clean.
                    if (!this.gameView.bouclier){
                        this.gameView.temps_pause_bouclier = 0;
                    }
                }
                this.gameView.cumul_bouclier++;
                this.gameView.bouclier = true;
                break;
            case 1 :
                // Each boost multiplies the current speed, so a second boost before cd_boost runs
                // out stacks to 1.8*1.8. Mission 2 completes exactly at the second stacked boost.
                this.gameView.vitesse_avion *= 1.8;
                // The duration is in frames. For example, bonus level 2 gives 190 frames, about
                // 3.2 s at 60 fps.
                this.gameView.cd_boost = 150+ 20 * this.gameView.int_niveau_bonus[1];
                this.gameView.cumul_boost++;
                if(this.gameView.cumul_boost == 2 && this.gameView.mission_active(2)) {
                    if (this.gameView.statut_mission[gameView.int_colonne_mission(2)-2] == 0) {
                        this.gameView.db_missions.Modifier_Sauvegarde(gameView.colonne_mission(2), 1, 1);
                        this.gameView.Add_To_Popup_Wait_List(2);

                    }
                }
                break;
            case 2:
            case 3 :
                // Fuel is refilled above fuel_max by 30 per level of bonus 3 (60*level/2). For
                // example, level 2 adds 60.
                this.gameView.fuel = this.gameView.fuel_max + (60 * this.gameView.int_niveau_bonus[3])/2;
                break;
            case 4 :
                // A coin is worth 20 per level of bonus 2, or 5 at level 0. The new total is saved
                // immediately.
                if(this.gameView.int_niveau_bonus[2]>0) {
                    this.gameView.argent_joueur += 20*this.gameView.int_niveau_bonus[2];
                    this.gameView.gain += 20*this.gameView.int_niveau_bonus[2];
                }
                else {
                    this.gameView.argent_joueur += 5;
                    this.gameView.gain += 5;
                }
                this.gameView.databaseManager.Modifier_Sauvegarde("Argent",this.gameView.argent_joueur);
                this.gameView.cumul_piece++;

                if(this.gameView.mission_active(7)){
                    // At level 10 the mission 7 threshold is (int)(1.2+0.9) = 2 coins.
                    if(this.gameView.cumul_piece >= (int)(0.12 * this.gameView.niveau + 0.9)){
                        if(this.gameView.statut_mission[gameView.int_colonne_mission(7)-2] == 0) {
                            this.gameView.db_missions.Modifier_Sauvegarde(gameView.colonne_mission(7), 1, 1);
                            this.gameView.Add_To_Popup_Wait_List(7);

                        }
                    }
                }
                if(this.gameView.mission_active(8)){
                    // At level 10 the mission 8 threshold is (int)(8+30.5) = 38.
                    if(this.gameView.gain >= (int)(0.08 * this.gameView.niveau * this.gameView.niveau + 3.05 * this.gameView.niveau)) {
                        if (this.gameView.statut_mission[gameView.int_colonne_mission(8)-2] == 0) {
                            this.gameView.db_missions.Modifier_Sauvegarde(gameView.colonne_mission(8), 1, 1);
                            this.gameView.Add_To_Popup_Wait_List(8);

                        }
                    }
                }
                break;
        }
    }

    void Bonus() {
        // While a shield is held, mission 12 counts shielded time minus pauses against niveau
        // seconds. While unshielded, the start time is kept at now, so counting begins when a
        // shield is gained.
        if(this.gameView.mission_active(12)){
            if(this.gameView.bouclier){
                if(System.currentTimeMillis() - gameView.temps_pause_bouclier - gameView.temps_avec_bouclier >= this.gameView.niveau*1000){
                    if(this.gameView.statut_mission[gameView.int_colonne_mission(12)-2] == 0) {
                        this.gameView.db_missions.Modifier_Sauvegarde(gameView.colonne_mission(12), 1, 1);
                        this.gameView.Add_To_Popup_Wait_List(12);

                    }
                }
            }else{
                gameView.temps_avec_bouclier = System.currentTimeMillis();
            }
        }

        if(!this.gameView.paused && !this.gameView.anim_mort) {
            this.gameView.delay_apparition_bonus += 1;
            // delay_apparition_bonus must exceed 495.84, so a new bonus spawns on the 496th
            // unpaused frame, about 8.3 s.
            if (this.gameView.delay_apparition_bonus > 8.264 * fps) {
                this.gameView.delay_apparition_bonus = 0;
                Bonus b = new Bonus();
                b.Nouveau_Bonus(this.gameView.angle_avion, this.gameView.W, this.gameView.H);
                this.gameView.bonus.add(b);
            }
        }

        for(int i = 0; i<this.gameView.bonus.size(); i++) {
            Bonus b = this.gameView.bonus.get(i);

            // A bonus is dropped once it is more than a full screen width or height outside the
            // view.
            if((b.getX()<-this.gameView.W) ||
                    (b.getX()>2*this.gameView.W) ||
                    (b.getY()<-this.gameView.H) ||
                    (b.getY()>2*this.gameView.H)) {
                this.gameView.bonus.remove(i);
                i--;
            }
            else {
                // The plane sits at the screen centre. A bonus is taken when its centre is within
                // one plane-bitmap height of (W/2, H/2).
                if (Math.pow(b.getX() - this.gameView.W/2,2) + Math.pow(b.getY() - this.gameView.H/2,2) <= Math.pow(this.gameView.avion_jeu_1.getHeight(),2)) {
                    Bonus_Pris(b.Get_Type());
                    this.gameView.bonus.remove(i);
                    i--;
                }else {
                    if(!this.gameView.paused && !this.gameView.anim_mort) {
                        // -cos(a-90°) equals cos(a+90°), and the same holds for sine, so bonuses
                        // drift exactly with the clouds.
                        b.Add_To_Values(-(float) (this.gameView.vitesse_avion * Math.cos(Math.toRadians(this.gameView.angle_avion) - Math.PI / 2)), -(float) (this.gameView.vitesse_avion * Math.sin(Math.toRadians(this.gameView.angle_avion) - Math.PI / 2)));
                        this.gameView.bonus.set(i, b);
                    }
                }
            }
        }

        // The countdown stops at -1, so the reset below fires on exactly one frame. The countdown
        // also runs during the death animation.
        if(!this.gameView.paused && this.gameView.cd_boost>=0 ) {
            this.gameView.cd_boost-=1;
        }

        if(this.gameView.cd_boost==0){
            this.gameView.vitesse_avion = this.gameView.vitesse_normal;
            this.gameView.cumul_boost=0;
        }
    }

    void Avion(){
        if(!this.gameView.anim_mort) {
            if(!this.gameView.paused) {

                if(this.gameView.mission_active(11)){
                    // Mission 11 requires going (1+0.2*niveau) seconds without turning, excluding
                    // pauses. For example, level 5 needs 2000 ms.
                    if(System.currentTimeMillis() - gameView.temps_pause_sans_tourner - gameView.temps_sans_direction >= (1+this.gameView.niveau*0.2)*1000){
                        if(this.gameView.statut_mission[gameView.int_colonne_mission(11)-2] == 0) {
                            this.gameView.db_missions.Modifier_Sauvegarde(gameView.colonne_mission(11), 1, 1);
                            this.gameView.Add_To_Popup_Wait_List(11);

                        }
                    }
                }

                // Holding both directions applies both rotations, and they cancel out.
                if(this.gameView.clic_droit) {
                    if(this.gameView.mission_active(11)){
                        gameView.temps_sans_direction = System.currentTimeMillis();
                        gameView.temps_pause_sans_tourner = 0;
                    }
                    this.gameView.angle_avion += this.gameView.vitesse_rotation_avion;
                }
                if(this.gameView.clic_gauche){
                    if(this.gameView.mission_active(11)){
                        gameView.temps_sans_direction = System.currentTimeMillis();
                        gameView.temps_pause_sans_tourner = 0;
                    }
                    this.gameView.angle_avion -= this.gameView.vitesse_rotation_avion;
                }
                // keep the angle within [-180, 180]
                if(this.gameView.angle_avion < -180.0F){
                    this.gameView.angle_avion += 360.0F;
                }
                if(this.gameView.angle_avion > 180.0F){
                    this.gameView.angle_avion -= 360.0F;
                }
            }
        }else{
            if(!this.gameView.paused) {
                // During the death animation, id_anim cycles 0 to 3, advancing every 10 frames.
                // After 100 frames the game moves to menu 4.
                if (this.gameView.cd_mort%10 == 0) {
                    if (this.gameView.id_anim < 3){
                        this.gameView.id_anim += 1;
                    }else{
                        this.gameView.id_anim = 0;
                    }
                }
                this.gameView.cd_mort +=1;

                if(this.gameView.cd_mort >= 100) {
                    this.gameView.menu = 4;
                    // End-of-run reward example: a score of 1000 gives 1000000/44000 = 22.7 plus
                    // 50, truncated to 72.
                    int gain_fin = (int)((this.gameView.score*this.gameView.score / 44000.0F) + (0.05 * this.gameView.score));
                    this.gameView.gain+= gain_fin;
                    // Coins picked up during the run are already in argent_joueur and saved.
                    this.gameView.databaseManager.Modifier_Sauvegarde("Argent",this.gameView.argent_joueur + gain_fin);
                    // Reloads argent_joueur from saved value 0, so the in-memory money matches
                    // what was just saved.
                    this.gameView.argent_joueur = this.gameView.databaseManager.Lire_Sauvegarde(0);

                    // Clearing the held directions stops turning input from carrying over into the
                    // next run.
                    this.gameView.clic_gauche = false;
                    this.gameView.clic_droit = false;

                    // These end-of-run missions are saved without a popup and without checking
                    // statut_mission. Mission 3 at level 5 needs a score above 280.
                    if(this.gameView.mission_active(3)) {
                        if (this.gameView.score>this.gameView.niveau*60-20){
                            this.gameView.db_missions.Modifier_Sauvegarde(gameView.colonne_mission(3),1,1);
                        }
                    }
                    if(this.gameView.mission_active(4)) {
                        // sans_bonus is cleared by Bonus_Pris, so mission 4 needs a run with no
                        // pickup and a score above niveau*10-10.
                        if (this.gameView.sans_bonus && this.gameView.score>this.gameView.niveau*10-10){
                            this.gameView.db_missions.Modifier_Sauvegarde(gameView.colonne_mission(4),1,1);
                        }
                    }
                    if(this.gameView.mission_active(8)) {
                        if(this.gameView.gain > (int)(0.08 * this.gameView.niveau * this.gameView.niveau + 3.05 * this.gameView.niveau)){
                            this.gameView.db_missions.Modifier_Sauvegarde(gameView.colonne_mission(8),1,1);
                        }
                    }
                }
            }
        }
    }

    void Fuel(){
        if(!this.gameView.paused && !this.gameView.anim_mort) {
            this.gameView.fuel -= 1;
        }
        // Colours are recomputed only at or below fuel_max, so after an over-max refill they keep
        // their previous values. Example with fuel_max 600: at 450 fuel, green is 255 and red is
        // 510-382 = 128; at 150 fuel, green is 127 and red is capped at 255.
        if(this.gameView.fuel<=this.gameView.fuel_max){
            if(510-(510 * this.gameView.fuel)/this.gameView.fuel_max<=255) {
                this.gameView.couleur_fuel_r = 510-(510 * this.gameView.fuel)/this.gameView.fuel_max;
            }
            else{
                this.gameView.couleur_fuel_r = 255;
            }
            if((510 * this.gameView.fuel)/this.gameView.fuel_max<=255) {
                this.gameView.couleur_fuel_g = (510 * this.gameView.fuel)/this.gameView.fuel_max;
            }
            else
            {
                this.gameView.couleur_fuel_g = 255;
            }
        }
        // Fuel stays at 0 once anim_mort stops the decrement, so this block repeats on every frame
        // of the death animation.
        if(this.gameView.fuel==0) {
            if (this.gameView.databaseManager.Lire_Sauvegarde(1) < this.gameView.score && this.gameView.mode_de_jeu == 1)
                this.gameView.databaseManager.Modifier_Sauvegarde("Best_Score", (int)(this.gameView.score));
            else if (this.gameView.databaseManager.Lire_Sauvegarde(2) < this.gameView.score && this.gameView.mode_de_jeu == 2)
                this.gameView.databaseManager.Modifier_Sauvegarde("Best_Score_conq", (int)(this.gameView.score));

            if (this.gameView.mode_de_jeu == 2 && this.gameView.mission_active(16)) {
                // The plane counts as inside the conquest zone when the distance from the zone
                // centre to the screen centre is at most half the radius plus half the plane's
                // width.
                if (Math.pow(this.gameView.zoneConquete.getX() - this.gameView.W / 2, 2) + Math.pow(this.gameView.zoneConquete.getY() - this.gameView.H / 2, 2) <= Math.pow(this.gameView.zoneConquete.getRadius() / 2.0F + this.gameView.avion_jeu_1.getWidth() / 2, 2) && this.gameView.statut_mission[gameView.int_colonne_mission(16) - 2] == 0) {
                    this.gameView.db_missions.Modifier_Sauvegarde(gameView.colonne_mission(16), 1, 1);
                    this.gameView.Add_To_Popup_Wait_List(16);

                }
            }

            // Setting anim_mort switches Avion to the death animation and freezes cloud, bonus and
            // fuel updates.
            this.gameView.anim_mort = true;
            this.gameView.bouclier = false;
            }
    }

    void Popup_mission(){
        // cd_popup counts frames. When it reaches 0, the first popup in the wait list is removed.
        if(this.gameView.cd_popup>0){
            this.gameView.cd_popup-=1;
            if(this.gameView.cd_popup==0){
                this.gameView.popup_wait_list.remove(0);
            }
        }
    }
}
