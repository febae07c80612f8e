/*
 * Holds one missile's position and angle, places it just off a randomly chosen screen edge, and
 * lets the game move it by offsets. It can be written to and read from a Parcel, so missiles can
 * be stored in a Bundle.
 */
package com.studio.bedjes.dodge_v1;

import android.os.Parcel;
import android.os.Parcelable;

public class Missile implements Parcelable {

    private float position_X, position_Y, angle;

    public Missile() {
    }


    /**
     * Reads the three floats in the same order writeToParcel writes them; changing one order
     * without the other swaps the fields.
     */
    protected Missile(Parcel in) {
        position_X = in.readFloat();
        position_Y = in.readFloat();
        angle = in.readFloat();
    }


    /**
     * A single random draw picks the edge in quarters: below 0.25 top, below 0.5 bottom, below
     * 0.75 left, otherwise right. The spawn point sits 10% of the screen size beyond that edge, at
     * a random coordinate along it; for example, a draw of 0.6 on a 1000x2000 screen gives x =
     * -100 and y between 0 and 2000.
     */
    public void Nouveau_Missile(int largeur_ecran, int hauteur_ecran) {


        double random = Math.random();
        // The angle is a separate draw, truncated to a whole number from 0 to 179.
        angle = (int) (Math.random() * 180);


        if (random < 0.25) {
            position_X = (float) (Math.random() * largeur_ecran);
            position_Y = (float) (-hauteur_ecran * 0.1);

        }

        if (random >= 0.25 && random < 0.5) {
            position_X = (float) (Math.random() * largeur_ecran);
            position_Y = (float) (hauteur_ecran + hauteur_ecran * 0.1);

        }

        if (random >= 0.5 && random < 0.75) {
            position_X = (float) (-largeur_ecran * 0.1);
            position_Y = (float) (Math.random() * hauteur_ecran);

        }

        if (random >= 0.75) {
            position_X = (float) (largeur_ecran + largeur_ecran * 0.1);
            position_Y = (float) (Math.random() * hauteur_ecran);

        }
    }

    public float Get_X() {
        return position_X;
    }

    public float Get_Y() {
        return position_Y;
    }

    public float Get_Angle() {
        return angle;
    }

    /**
     * Applies one step of movement and rotation; the angle keeps accumulating and is never
     * wrapped.
     */
    public void Add_To_Values(float x, float y, float rotation) {
        position_X += x;
        position_Y += y;
        angle += rotation;

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(position_X);
        dest.writeFloat(position_Y);
        dest.writeFloat(angle);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Missile> CREATOR = new Creator<Missile>() {
        @Override
        public Missile createFromParcel(Parcel in) {
            return new Missile(in);
        }

        @Override
        public Missile[] newArray(int size) {
            return new Missile[size];
        }
    };
}
