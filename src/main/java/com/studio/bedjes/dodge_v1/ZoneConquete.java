/*
 * Describes a circular zone by its radius, its center and a running appearance delay.
 * Nouvelle_Zone sizes the zone from the screen width and places it beyond one screen edge,
 * Add_To_Values then shifts or resizes it, and the Parcelable methods carry radius and center
 * across a Parcel.
 */
package com.studio.bedjes.dodge_v1;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

public class ZoneConquete implements  Parcelable {
    private float radius;
    private float position_X;
    private float position_Y;
    private int delay_apparition;


    public ZoneConquete() {
    }


    // a appeler à chaque nouvelle zone
    // position apparition
    public void Nouvelle_Zone(int width, int height) {

         // Radius falls in [0.5*width, 1.5*width) and is truncated to a whole number, so with
         // width 1000 it lies between 500 and 1499.
         radius = (int) ((width * 0.5) + (Math.random() * (width)));


        // position : un des quatre bords, hors de l'écran
        double position_rand = Math.random();
        // Each edge has a one-in-four chance, and along that edge the free coordinate runs from
        // half a screen before it to half a screen past it.
        if (position_rand < 0.25){       //HAUT
            position_X = (float) (width * ((Math.random() * 2) - 0.5));
            // The center sits half a screen plus half the radius above the top, so height 2000 and
            // radius 800 give Y = -1400.
            position_Y = (float) (-height * 0.5 - (radius/2));
            Log.i("CONQUETE","HAUT");
        }
        else if (position_rand < 0.5){   //BAS
            position_X = (float) (width * ((Math.random() * 2) - 0.5));
            position_Y = (float) (height + (height * 0.5) + (radius/2));
            Log.i("CONQUETE","BAS");

        }
        else if (position_rand < 0.75){  //GAUCHE
            position_X = (float) ((-width * 0.5) - radius/2);
            position_Y = (float) (height * ((Math.random() * 2) - 0.5));
            Log.i("CONQUETE","GAUCHE");
        }
        else {                           //DROITE
            position_X = (float) (width + (width * 0.5) + radius/2);
            position_Y = (float) (height * ((Math.random() * 2) - 0.5));
            Log.i("CONQUETE","DROITE");
        }
    }


    public float getRadius(){
        return this.radius;
    }

    public float getX(){
        return this.position_X;
    }

    public float getY() {
        return this.position_Y;
    }


    public int getDelay_apparition(){
        return delay_apparition;
    }

    /**
     * Adds to the stored delay rather than replacing it, and Nouvelle_Zone never resets it.
     */
    public void addDelay_apparition(int add){
        delay_apparition += add;
    }


    // a appeler pour appliquer les changement de position
    public void Add_To_Values (float add_r, float add_x, float add_y){
        // Offsets are relative, so passing zeros leaves the zone unchanged.
        this.radius += add_r;
        this.position_X += add_x;
        this.position_Y += add_y;
    }

    @Override
    public void writeToParcel(Parcel dest,int flags){
        // The Parcel constructor must read these three floats back in this same order.
        dest.writeFloat(radius);
        dest.writeFloat(position_X);
        dest.writeFloat(position_Y);

    }


    protected ZoneConquete(Parcel in) {
        radius = in.readFloat();
        position_X = in.readFloat();
        position_Y = in.readFloat();
    }

    @Override
    public int describeContents() {
        return 0;
    }


    public static final Creator<ZoneConquete> CREATOR = new Creator<ZoneConquete>() {
        @Override
        public ZoneConquete createFromParcel(Parcel in) {
            return new ZoneConquete(in);
        }

        @Override
        public ZoneConquete[] newArray(int size) {
            return new ZoneConquete[size];
        }
    };
}
