/*
 * Holds one cloud position that can be scattered over and slightly beyond the area at start,
 * respawned just outside one edge chosen by an angle, or shifted by offsets. It also writes itself
 * to and rebuilds itself from an Android Parcel.
 */
package com.studio.bedjes.dodge_v1;

import android.os.Parcel;
import android.os.Parcelable;

public class Nuage implements Parcelable {
    private float position_X;
    private float position_Y;

    public Nuage(){
    }

    // GENERATION DES NUAGES AU DEBUT
    public void Premier_Nuages(int width, int heigth) {
        // Positions can fall 20% outside each side: width 1000 gives X from -200 to 1200, and Y
        // works the same way with heigth.
        this.position_X = (float) (Math.random() * 1.4 * width - 0.2 * width);
        this.position_Y = (float) (Math.random() * 1.4 * heigth - 0.2 * heigth);

    }

    // GENERATION EN FONCTION DE L'ANGLE MOBILE
    public void Nouveau_Nuage (float angle, int width, int heigth){

        // SI EN HAUT
        if(angle > -45 && angle < 45){
            // Each angle range puts the cloud just outside one edge, 12% of heigth beyond top or
            // bottom, 15% of width beyond the sides; at exactly -135, -45, 45 or 135 no branch
            // matches and the old position stays.
            this.position_X = (float) (Math.random() * width);
            this.position_Y = -0.12F*heigth;
        }
        // SI EN BAS
        if(angle < -135 || angle > 135){
            this.position_X = (float) (Math.random() * width);
            this.position_Y = heigth+0.12F*heigth;
        }
        // SI A GAUCHE
        if(angle > -135 && angle < -45){
            this.position_X = -0.15F*width;
            this.position_Y = (float) (Math.random() * heigth);
        }
        // SI A DROITE
        if(angle > 45 && angle < 135){
            this.position_X = (float) (width+ 0.15 * width );
            this.position_Y = (float) (Math.random() * heigth);
        }
    }

    public float getX() {
        return this.position_X;
    }

    public float getY() {
        return this.position_Y;
    }

    /**
     * Shifts the position in place by the given offsets.
     */
    public void Add_To_Values(float x,float y) {
        this.position_X+=x;
        this.position_Y+=y;
    }




    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // X then Y: the Parcel constructor must read them back in this same order.
        dest.writeFloat(this.position_X);
        dest.writeFloat(this.position_Y);
    }

    protected Nuage(Parcel in) {
        this.position_X= in.readFloat();
        this.position_Y= in.readFloat();
    }

    /**
     * Parcelable lookup point: an Android Parcel rebuilds a Nuage, or an array of them, through
     * the protected constructor.
     */
    public static final Parcelable.Creator<Nuage> CREATOR = new Parcelable.Creator<Nuage>() {
        @Override
        public Nuage createFromParcel(Parcel source) {
            return new Nuage(source);
        }

        @Override
        public Nuage[] newArray(int size) {
            return new Nuage[size];
        }
    };
}
