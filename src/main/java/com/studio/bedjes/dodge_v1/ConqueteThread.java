package com.studio.bedjes.dodge_v1;

/**
 * Frame loop for conquest mode. It moves the zone and scores while the plane is inside it.
 */
public class ConqueteThread extends Thread {

    private volatile boolean running = false;
    private final int fps = 60;
    private long temps_image_avant;
    private GameView gameView;



    public ConqueteThread(GameView gameView)
    {
        this.gameView = gameView;   //En gros on recupère tous les attributs du GameView pour les utilisers
    }

    //Méthodes
    public void setRunning(boolean running)
    {
        this.running = running;
    }

    public void run()
    {
        // Frame budget in ms: 1000 / 60 ≈ 16.67.
        float ticksPS = 1000f/fps;

        try
        {
            while(running)
            {

                // Polls every 1 ms until all resources are resized, or ends when told to stop.
                // After that it breaks at once on each frame.
                while (true)
                {
                    //Le thread reste inactif tant qu'on a pas fini de charger toutes les ressources
                    if(!(gameView.resize_thread_studio &&
                            gameView.resize_thread_menu_1 &&
                            gameView.resize_thread_menu_2 &&
                            gameView.resize_thread_menu_3 &&
                            gameView.resize_thread_menu_4 &&
                            gameView.resize_thread_menu_5 &&
                            gameView.resize_thread_jeu_1 &&
                            gameView.resize_thread_jeu_2 &&
                            gameView.resize_thread_jeu_3 &&
                            gameView.resize_thread_boutique_1 &&
                            gameView.resize_thread_boutique_2 &&
                            gameView.resize_thread_boutique_3 &&
                            gameView.resize_thread_boutique_4))
                    {
                        if(!running) {
                            return;
                        }
                        try {
                            Thread.sleep(1);
                        } catch (Exception e) {
                            return;
                        }
                    }
                    else {
                        break;
                    }
                }

                //En mode conquète, hors pause, tant que l'animation de mort du joueur n'est pas activée et que le menu du jeu est activé
                if((gameView.mode_de_jeu == 2) && (gameView.paused == false)) {
                    // Zone logic runs only in mode 2, not paused, without the death animation, and
                    // with menu 3 shown.
                    if((gameView.anim_mort == false) && (gameView.menu == 3)) {

                        //Spawn d'une nouvelle zone
                        Nouvelle_Zone();

                        //Mouvement zone
                        Deplacement_Zone();

                        //Collisions avec la zone
                        Collision_Zone();
                    }
                }

                //Timer
                long temps_restant = (long)(ticksPS-(System.currentTimeMillis()-temps_image_avant));
                if(temps_restant > 0)
                {
                    Thread.sleep(temps_restant);
                }
                temps_image_avant = System.currentTimeMillis();
            }
        }catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    void Nouvelle_Zone()
    {
        // Frames are counted only while the zone has no radius.
        if(gameView.zoneConquete.getRadius() <= 0) {
            gameView.zoneConquete.addDelay_apparition(1);
        }
        //Si un compteur est dépassé (ici 60 images)
        if(gameView.zoneConquete.getDelay_apparition() > 60) {

            //Nouvelle distance et nouveau rayon
            gameView.zoneConquete.Nouvelle_Zone(gameView.W,gameView.H);

            //Reset du compteur
            gameView.zoneConquete.addDelay_apparition(-gameView.zoneConquete.getDelay_apparition());
        }
    }

    void Deplacement_Zone()
    {
        // Angle plus 90°: cos(θ+π/2) = -sin θ and sin(θ+π/2) = cos θ. The first value is -0.05% of
        // W per frame, for example -0.54 when W is 1080.
        gameView.zoneConquete.Add_To_Values(-gameView.W * 0.0005f, (float) (gameView.vitesse_avion * Math.cos(Math.toRadians(gameView.angle_avion) + (Math.PI / 2))), (float)(gameView.vitesse_avion* Math.sin(Math.toRadians(gameView.angle_avion) + (Math.PI / 2))));
    }

    void Collision_Zone()
    {
        //Collision zone
        if(Math.pow(gameView.zoneConquete.getX() - gameView.W / 2, 2) + Math.pow(gameView.zoneConquete.getY() - gameView.H / 2, 2) <= Math.pow((gameView.zoneConquete.getRadius() / 2) + gameView.avion_jeu_1.getWidth() / 2,2))
        {
            // At 60 fps this adds about 6 points per second spent inside.
            gameView.score += 0.1;
            //Mission 15
            if(gameView.mission_active(15))
            {
                // Time spent inside since entering, minus paused time, in ms.
                double temps_en_zone = (System.currentTimeMillis() - gameView.temps_pause_zone - gameView.temps_dans_zone);
                // Required seconds grow with level. For example, level 10 gives 2.5 s, so 2500 ms.
                double secondes_requises = 2 + (0.05 * gameView.niveau);

                if(temps_en_zone >= secondes_requises * 1000)
                {
                    // The mission is saved and queued only while its status is still 0.
                    if(gameView.statut_mission[gameView.int_colonne_mission(15) - 2] == 0)
                    {
                        //Sauvegarde sql
                        gameView.db_missions.Modifier_Sauvegarde(gameView.colonne_mission(15), 1, 1);
                        gameView.Add_To_Popup_Wait_List(15);
                    }
                }
            }

        }
        else
        {
            // Outside the zone the entry time moves to now, so the mission 15 time starts again.
            gameView.temps_dans_zone = System.currentTimeMillis();
            gameView.temps_pause_zone = 0;
        }


        if(gameView.mission_active(14)) {
            // Runs on every frame whether inside or not. For example, level 3 needs a score above
            // 80.
            if(gameView.score > (gameView.niveau * 30)-10)
            {
                if(gameView.statut_mission[gameView.int_colonne_mission(14) - 2] == 0)
                {
                    //Sauvegarde sql
                    gameView.db_missions.Modifier_Sauvegarde(gameView.colonne_mission(14), 1, 1);
                    gameView.Add_To_Popup_Wait_List(14);

                }
            }
        }
    }


}
