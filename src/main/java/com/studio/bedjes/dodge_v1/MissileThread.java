/*
 * Runs a background loop at a 60 cycle per second target that, while gameView.menu equals 3,
 * updates the missiles, trails and explosions kept in lists on the shared GameView. Each cycle
 * first waits until all thirteen resize flags on the view are true, then calls Missiles(), then
 * sleeps for whatever is left of the frame. Missiles() spawns missiles on a counter, shifts trails
 * and explosions by vitesse_avion along angle_avion, drops faded ones, resolves missile pairs and
 * hits near the point (W/2, H/2), and steers the rest. Completed missions are written through
 * db_missions and queued with Add_To_Popup_Wait_List. The loop runs until setRunning(false).
 */
package com.studio.bedjes.dodge_v1;

public class MissileThread extends Thread {

    /**
     * Starts at 0, so the first computed sleepTime is negative and the first cycle does not sleep.
     */
    private long lastFrameTime ;
    private GameView gameView;
    /**
     * Volatile so that a setRunning call from another thread is seen by the loop in run().
     */
    private volatile boolean running = false;
    /**
     * Gives a frame budget of 1000F / 60, about 16.67 ms.
     */
    private final int fps = 60;

    public MissileThread(GameView view) {
        this.gameView = view;
    }

    /**
     * Clearing the flag ends run() at the next loop or resize-wait check; it does not cut short a
     * sleep already in progress.
     */
    public void setRunning(boolean run) {
        running = run;
    }

    @Override
    /**
     * Loop de mouvement du missile
     */
    public void run() {

        // Any exception, including an interruption of the frame sleep, lands in the outer catch,
        // is printed, and ends the thread.
        try {
            // debut du Game Loop
            while (running) {
                // No update runs while any one of the thirteen resize flags on the view is false.
                while(!gameView.resize_thread_jeu_1 || !gameView.resize_thread_boutique_4 || !gameView.resize_thread_boutique_1 || !gameView.resize_thread_boutique_2 ||
                        !gameView.resize_thread_boutique_3 || !gameView.resize_thread_jeu_3 || !gameView.resize_thread_menu_1 ||
                        !gameView.resize_thread_menu_2 || !gameView.resize_thread_menu_3 || !gameView.resize_thread_menu_4 ||
                        !gameView.resize_thread_jeu_2 || !gameView.resize_thread_studio || !gameView.resize_thread_menu_5){
                    // Sleeps 1 ms so the wait does not spin the CPU; a stop or an interruption
                    // here ends the thread.
                    if(!running){
                        return;
                    }
                    try { Thread.sleep(1);
                    }catch(Exception e){
                        return;
                    }
                }
                // For any other menu value the loop only keeps its frame timing.
                if (gameView.menu == 3) {
                    Missiles();
                }
                // Time left in the frame, truncated to long: if 5 ms passed since lastFrameTime,
                // 16.67 - 5 = 11.67 gives an 11 ms sleep.
                long sleepTime = (long) (1000F / fps - (System.currentTimeMillis() - lastFrameTime));
                if (sleepTime > 0) {
                    Thread.sleep(sleepTime);
                }
                // Stamped after the sleep, so the next elapsed time covers the next cycle's resize
                // wait and update work.
                lastFrameTime = System.currentTimeMillis();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * One update step that writes straight into the lists and fields of gameView, in this order:
     * spawning, trails, explosions, missile pairs, hits and steering, then the trail counter and
     * the mission 6 check.
     */
    void Missiles() {

        // GESTION DE L'APPARITION DES MISSILES EN MODE NORMAL
        if ((!gameView.paused && !gameView.anim_mort)) {
            // The counter only rises while not paused and not in anim_mort; it must exceed 123.96
            // in mode 1, so 124 increments after a reset (about 2 s at 60 cycles per second), and
            // 248 in mode 2.
            gameView.delay_apparition_missile++;
            // At 20 live missiles the counter keeps rising past its threshold, so a spawn follows
            // on the first cycle after a missile is removed.
            if ((gameView.mode_de_jeu == 1) && gameView.delay_apparition_missile > 123.96 && gameView.missiles.size() < 20) {
                gameView.delay_apparition_missile = 0;
                Missile new_missile = new Missile();
                new_missile.Nouveau_Missile(gameView.W, gameView.H);
                gameView.missiles.add(new_missile);
            }
            // GESTION DE L'APPARITION DES MISSILES EN MODE CONQUETE
            else if (gameView.mode_de_jeu == 2 && gameView.delay_apparition_missile > 247.92 && gameView.missiles.size() < 20) {
                gameView.delay_apparition_missile = 0;
                Missile new_missile = new Missile();
                new_missile.Nouveau_Missile(gameView.W, gameView.H);
                gameView.missiles.add(new_missile);
            }
        }

        // GESTION DU MOUVEMENT DES TRAINEES
        for (int i=0; i < gameView.traines.size(); i++) {
            // Faded trails are removed whatever the pause state; i-- makes the loop recheck the
            // element that shifted into slot i.
            Traine traine = gameView.traines.get(i);
            if(traine.Get_Alpha() < 1){
                gameView.traines.remove(i);
                i--;
            }
            else {
                if((!gameView.paused &&!gameView.anim_mort)){
                    // Each trail is shifted by vitesse_avion along angle_avion plus 90 degrees and
                    // loses 20 alpha; one created at 240 reaches 0 after 12 moving cycles and is
                    // removed on the next check.
                    traine.Add_To_Values((float) (Math.cos(Math.toRadians(gameView.angle_avion) + Math.PI / 2) * gameView.vitesse_avion), (float) (Math.sin(Math.toRadians(gameView.angle_avion) + Math.PI / 2) * gameView.vitesse_avion), (-20));
                    gameView.traines.set(i, traine);
                }
            }
        }

        // GESTION DU MOUVEMENT DES EXPLOSIONS
        for (int i=0; i < gameView.explosions.size(); i++) {
            Explosion explosion = gameView.explosions.get(i);
            if((!gameView.paused &&!gameView.anim_mort)) {
                // Unlike trails, explosions are neither moved nor removed while paused or during
                // anim_mort; each moving cycle passes them -10 as the third value and they go once
                // Get_Alpha reports under 20.
                if (explosion.Get_Alpha() < 20) {
                    gameView.explosions.remove(i);
                    i--;
                } else {

                    explosion.Add_To_Values((float) (Math.cos(Math.toRadians(gameView.angle_avion) + Math.PI / 2) * gameView.vitesse_avion), (float) (Math.sin(Math.toRadians(gameView.angle_avion) + Math.PI / 2) * gameView.vitesse_avion), (-10));
                    gameView.explosions.set(i, explosion);
                }
            }
        }

        // For each index i: resolve contacts with later missiles, then test the hit radius around
        // (W/2, H/2), otherwise steer.
        for (int i=0; i < gameView.missiles.size(); i++) {
            // RECUPERALTION DU MISSILE EN COURS DE MANIPULATION
            Missile current_missile = gameView.missiles.get(i);

            // COLLISION MISSILE/MISSILE
            for(int j = i; j<gameView.missiles.size(); j++){
                    // j starts at i, so each pair is examined once with j above i.
                    if(j != i){
                        // RECUPERALTION DU MISSILE ENTRANT EN COLLISION AVEC MISSILE ACTUEL
                        Missile current_missile_2 = gameView.missiles.get(j);
                        // Box test on missile_jeu width w: dx and dy must each lie between -w/1.8
                        // and w/1.5, so the box is off-centre; w = 90 gives the range -50 to 60.
                        if ((current_missile.Get_X() < current_missile_2.Get_X() + gameView.missile_jeu.getWidth()/1.5 && current_missile.Get_X() > current_missile_2.Get_X() - gameView.missile_jeu.getWidth()/1.8
                                && (current_missile.Get_Y() < (current_missile_2.Get_Y() + gameView.missile_jeu.getWidth()/1.5)) && current_missile.Get_Y() > (current_missile_2.Get_Y() - gameView.missile_jeu.getWidth()/1.8))) {
                            // ANIMATION DE COLISION 2 MISSILES

                            Explosion explo = new Explosion();
                            // Placed at missile i's position with 255 as the third value.
                            explo.Add_To_Values(current_missile.Get_X(),current_missile.Get_Y(), 255);
                            gameView.explosions.add(explo);

                            // j is removed before i because j is above i; removing i first would
                            // shift the missile at j down one slot.
                            gameView.missiles.remove(j);
                            gameView.missiles.remove(i);
                            // Only mode 1 scores a pair, 20 points, and runs the mission checks;
                            // other modes just remove both.
                            if(gameView.mode_de_jeu == 1) {
                                gameView.score += 20;



                                //   ____     ___    _   _   ____
                                //  |  _ \   / _ \  | \ | | / ___|
                                //  | | | | | | | | |  \| | \___ \
                                //  | |_| | | |_| | | |\  |  ___) |
                                //  |____/   \___/  |_| \_| |____/

                                // VALIDATION MISSIONS BONUS
                                //------------------------------------

                                // VALIDATION MISSION 3 (Survie score)
                                if(!gameView.is_meilleur_score && (gameView.meilleur_score < gameView.score)){
                                    // The flag latches, so the -1 popup is not queued again while
                                    // it stays true.
                                    gameView.is_meilleur_score = true;
                                    gameView.Add_To_Popup_Wait_List(-1);
                                 }
                                // The threshold grows with niveau: at niveau 2 the score must
                                // exceed 60 * 2 - 20 = 100.
                                if((gameView.mission_active(3)) && gameView.score > (60*gameView.niveau)-20) {
                                    // statut_mission is indexed by the mission's column number
                                    // minus 2; the save and popup run only while that entry is 0.
                                    if (gameView.statut_mission[gameView.int_colonne_mission(3) - 2] == 0) {
                                        // Sets the mission's column to 1 in the Missions row with
                                        // id 1.
                                        gameView.db_missions.Modifier_Sauvegarde(gameView.colonne_mission(3), 1, 1);
                                        gameView.Add_To_Popup_Wait_List(3);
                                    }
                                }

                                // VALIDATION MISSION 4 (Survie score pur)
                                if((gameView.mission_active(4)) && gameView.sans_bonus && gameView.score > (10*gameView.niveau)-10) {
                                    if (gameView.statut_mission[gameView.int_colonne_mission(4) - 2] == 0) {
                                        gameView.db_missions.Modifier_Sauvegarde(gameView.colonne_mission(4), 1, 1);
                                        gameView.Add_To_Popup_Wait_List(4);
                                    }
                                }

                                // VALIDATION MISSION 8 (Gain)

                                if((gameView.mission_active(8))) {
                                    // Threshold is 0.08 * n * n + 3.05 * n, truncated; at niveau 5
                                    // that is 2 + 15.25 = 17.25, so gain must exceed 17.
                                    if (gameView.gain > (int)((0.08 * gameView.niveau) * gameView.niveau + 3.05 * gameView.niveau)){
                                        if (gameView.statut_mission[gameView.int_colonne_mission(8) - 2] == 0) {
                                            gameView.db_missions.Modifier_Sauvegarde(gameView.colonne_mission(8), 1, 1);
                                            gameView.Add_To_Popup_Wait_List(8);
                                        }
                                    }
                                }
                                //------------------------------------
                            }
                            // After both removals, the inner loop resumes at j = i + 1 with the
                            // missile that now stands at index i.
                            j = i;
                            // Guards the read when the removed pair were the last missiles at or
                            // after i.
                            if (i < gameView.missiles.size()) {
                                current_missile = gameView.missiles.get(i);
                            }
                        }
                    }
            }

            // After pair removals i can equal the list size, leaving no missile at or after i, so
            // the pass ends.
            if (i == gameView.missiles.size()) {
                break;
            }
            // Reread because the missile at i may have changed during the pair checks.
            current_missile = gameView.missiles.get(i);

            // GESTION DE LA COLLISION MISSILE/AVION ALIEN
            double distance_missile_avion = Math.pow(current_missile.Get_X() - gameView.W/2,2) + Math.pow(current_missile.Get_Y() - gameView.H/2,2);
            // Hit radius is avion_jeu_1 height / 1.7 plus missile_jeu height / 1.2; heights 170
            // and 60 give 100 + 50 = 150.
            if(distance_missile_avion <= (Math.pow(gameView.avion_jeu_1.getHeight() / 1.7 + gameView.missile_jeu.getHeight() /1.2,2))){
                // COMPARAI SON DU SCORE/MEILLEUR SCORE
                if(!gameView.bouclier) {
                    // MODIFICATION DES BASE DE DONNEES
                    if (gameView.databaseManager.Lire_Sauvegarde(1) < gameView.score && gameView.mode_de_jeu == 1) {
                        gameView.databaseManager.Modifier_Sauvegarde("Best_Score", (int) gameView.score);
                    }
                    else if (gameView.mode_de_jeu == 2) {
                        if (gameView.databaseManager.Lire_Sauvegarde(2) < gameView.score) {
                            gameView.databaseManager.Modifier_Sauvegarde("Best_Score_conq", (int) gameView.score);
                        }
                        // VALIDATION MISSION 16 (avion dans la zone)
                        if(gameView.mission_active(16) && (Math.pow(gameView.zoneConquete.getX() - gameView.W/2,2) + Math.pow(gameView.zoneConquete.getY()  - gameView.H/2,2) <= Math.pow(gameView.zoneConquete.getRadius()/2.0F + gameView.avion_jeu_1.getWidth()/2,2))) {
                            if (gameView.statut_mission[gameView.int_colonne_mission(16) - 2] == 0) {
                                gameView.db_missions.Modifier_Sauvegarde(gameView.colonne_mission(16), 1, 1);
                                gameView.Add_To_Popup_Wait_List(16);
                            }
                        }


                    }

                    // ANIMATION DE MORT

                    Traine new_traine = new Traine();
                    // The trail sits one vitesse_missile step opposite the steering step along
                    // Get_Angle, plus a random 2 to 6 on each axis, starting at alpha 240.
                    new_traine.Add_To_Values(current_missile.Get_X() - (float) (Math.cos(Math.toRadians(current_missile.Get_Angle()) + Math.PI) * gameView.vitesse_missile) + (float) (2 + Math.random() * 4), current_missile.Get_Y() - (int) (Math.sin(Math.toRadians(current_missile.Get_Angle()) + Math.PI) * gameView.vitesse_missile) + (int) (2 + Math.random() * 4), 240);
                    gameView.traines.add(new_traine);

                    gameView.missiles.remove(i);
                    // anim_mort stops spawning, trail and explosion movement, and steering on the
                    // following cycles.
                    gameView.anim_mort = true;
                }
                else{
                    // With bouclier the missile is destroyed instead; mode 1 adds 10 points and
                    // runs the same mission checks as a missile pair.
                    if (gameView.mode_de_jeu == 1) {
                        gameView.score += 10;


                        //   ____     ___    _   _   ____
                        //  |  _ \   / _ \  | \ | | / ___|
                        //  | | | | | | | | |  \| | \___ \
                        //  | |_| | | |_| | | |\  |  ___) |
                        //  |____/   \___/  |_| \_| |____/

                        // VALIDATION MISSIONS BONUS
                        //------------------------------------

                        // VALIDATION MISSION 3 (Survie score)
                        if(!gameView.is_meilleur_score && (gameView.meilleur_score < gameView.score)){
                            gameView.is_meilleur_score = true;
                            gameView.Add_To_Popup_Wait_List(-1);
                        }
                        if((gameView.mission_active(3)) && gameView.score > (60*gameView.niveau)-20) {
                            if (gameView.statut_mission[gameView.int_colonne_mission(3) - 2] == 0) {
                                gameView.db_missions.Modifier_Sauvegarde(gameView.colonne_mission(3), 1, 1);
                                gameView.Add_To_Popup_Wait_List(3);
                            }
                        }

                        // VALIDATION MISSION 4 (Survie score pur)
                        if((gameView.mission_active(4)) && gameView.sans_bonus && gameView.score > (10*gameView.niveau)-10) {
                            if (gameView.statut_mission[gameView.int_colonne_mission(4) - 2] == 0) {
                                gameView.db_missions.Modifier_Sauvegarde(gameView.colonne_mission(4), 1, 1);
                                gameView.Add_To_Popup_Wait_List(4);
                            }
                        }

                        // VALIDATION MISSION 8 (Gain)
                        if((gameView.mission_active(8))) {
                            if (gameView.gain > (int)((0.08 * gameView.niveau) * gameView.niveau + 3.05 * gameView.niveau)){
                                if (gameView.statut_mission[gameView.int_colonne_mission(8) - 2] == 0) {
                                    gameView.db_missions.Modifier_Sauvegarde(gameView.colonne_mission(8), 1, 1);
                                    gameView.Add_To_Popup_Wait_List(8);
                                }
                            }
                        }
                        //------------------------------------
                    }
                    // i-- makes the loop revisit the missile that shifted into slot i.
                    gameView.missiles.remove(i);
                    i--;
                    // Math.random() * 10 is in [0, 10), so bouclier stays on with probability
                    // int_niveau_bonus[0] / 10; a value of 3 keeps it 30% of the time.
                    if(gameView.int_niveau_bonus[0] <= Math.random()*10)
                        gameView.bouclier = false;
                }
            }
            else{
               if(!gameView.paused && !gameView.anim_mort){
                   // Straight-line distance to (W/2, H/2), which sets the size of the turn value
                   // below.
                   double distance_avion = Math.sqrt(Math.pow(current_missile.Get_X() - gameView.W/2,2) + Math.pow(current_missile.Get_Y() - gameView.H/2,2));
                   // Bearing of the missile from (W/2, H/2), compared with Angle_actuelle, the
                   // bearing after one vitesse_missile step along Get_Angle plus 180 degrees, to
                   // pick the sign of the turn value.
                   double Angle_ASM_alien = Math.atan2(current_missile.Get_Y() - (gameView.H/2), current_missile.Get_X() - gameView.W/2);
                   double Angle_actuelle = Math.atan2(current_missile.Get_Y() + (Math.sin(Math.toRadians(current_missile.Get_Angle()) + Math.PI) * gameView.vitesse_missile) - gameView.H/2, current_missile.Get_X() + (Math.cos(Math.toRadians(current_missile.Get_Angle()) + Math.PI) * gameView.vitesse_missile) - gameView.W/2);

                   //Force centripete holomnome ( auc vecteurs quoi)
                   if (Angle_ASM_alien < Angle_actuelle) {
                       // The move is the missile's own step plus the vitesse_avion shift used for
                       // trails; the third value is (0.007 * d / 1.005 + 0.4) / 2.066, so d = 300
                       // gives about 2.49 / 2.066, near 1.2.
                       current_missile.Add_To_Values((float) (Math.cos(Math.toRadians(current_missile.Get_Angle()) + Math.PI) * gameView.vitesse_missile + Math.cos(Math.toRadians(gameView.angle_avion) + Math.PI / 2) * gameView.vitesse_avion),  (float) ((Math.sin(Math.toRadians(current_missile.Get_Angle()) + Math.PI) * gameView.vitesse_missile + Math.sin(Math.toRadians(gameView.angle_avion) + Math.PI / 2) * gameView.vitesse_avion)),(float)((0.007 * distance_avion / (1.005)) + 0.4)/2.066F);
                   }
                   // Same amount with the opposite sign; when both angles are equal neither branch
                   // runs and the missile does not move this cycle.
                   if (Angle_ASM_alien > Angle_actuelle)
                       current_missile.Add_To_Values((float) (Math.cos(Math.toRadians(current_missile.Get_Angle()) + Math.PI) * gameView.vitesse_missile + Math.cos(Math.toRadians(gameView.angle_avion) + Math.PI / 2) * gameView.vitesse_avion),  (float) ((Math.sin(Math.toRadians(current_missile.Get_Angle()) + Math.PI) * gameView.vitesse_missile + Math.sin(Math.toRadians(gameView.angle_avion) + Math.PI / 2) * gameView.vitesse_avion)),(float)((-0.007 * distance_avion / (1.005)) - 0.4)/2.066F);

                   gameView.missiles.set(i, current_missile);

                   // Trainee ajoutee un cycle sur trois
                   if (gameView.cd_traine % 3F == 0) {
                       Traine new_traine = new Traine();
                       new_traine.Add_To_Values((float) (current_missile.Get_X() - (Math.cos(Math.toRadians(current_missile.Get_Angle()) + Math.PI) * gameView.vitesse_missile) + (2 + Math.random() * 4)), (float) (current_missile.Get_Y() - (Math.sin(Math.toRadians(current_missile.Get_Angle()) + Math.PI) * gameView.vitesse_missile) + (2 + Math.random() * 4)), 240);
                       gameView.traines.add(new_traine);
                   }
               }
            }
        }

        // Rises on every call, paused or not, and drives the one-in-three trail check.
        gameView.cd_traine += 1F;

        // MISSION 6(Missile qtt)
        if((gameView.mission_active(6))) {
            // Needs at least (int)(0.25 * niveau + 4) live missiles; niveau 6 gives 5.5, so 5.
            if (gameView.missiles.size() >= (int)((0.25 * gameView.niveau) + 4)){
                if (gameView.statut_mission[gameView.int_colonne_mission(6) - 2] == 0) {
                    gameView.db_missions.Modifier_Sauvegarde(gameView.colonne_mission(6), 1, 1);
                    gameView.Add_To_Popup_Wait_List(6);
                }
            }
        }



    }
}
