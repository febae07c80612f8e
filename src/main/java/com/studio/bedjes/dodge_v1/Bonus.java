/*
 * Holds one collectable's screen position and kind, and can be passed between Android components
 * in a Parcel. Nouveau_Bonus picks a random kind and places the bonus just off the screen edge
 * chosen by an angle. Add_To_Values then shifts it by offsets each time it is called.
 */
package com.studio.bedjes.dodge_v1;

import android.os.Parcel;
import android.os.Parcelable;

public class Bonus implements Parcelable {

    //Attributs
    private float position_X;
    private float position_Y;
    /**
     * Kind of collectable, 0 to 4 after Nouveau_Bonus, because Math.random()*5 lies in [0,5) and
     * the int cast truncates; it stays 0 until then.
     */
    private int type ;


    //Constructeurs
    public Bonus() {

    }


    //Méthodes
    public float getX()
    {
        return position_X;
    }

    public float getY()
    {
        return position_Y;
    }

    public int Get_Type()
    {
        return type;
    }

    /**
     * Angles strictly between -45 and 45 start above the top edge, beyond ±135 below the bottom,
     * -135 to -45 left of the screen, and 45 to 135 right of it; exactly ±45 or ±135 match no
     * branch and keep the previous position.
     */
    public void Nouveau_Bonus(float angle, int width, int height)
    {
        //Type de collectable
        type = (int) (Math.random()*5);

        //Dans quel cadran du jeu on commence de zéro
        if((angle > -45) && (angle < 45)) {
            // Example: with height 1000 the bonus starts at Y = -55, just above the screen, at a
            // random X in [0, width).
            position_X = (float) (Math.random() * width);
            position_Y = -(height * 0.055f);
        }
        if((angle < -135) || (angle > 135)) {
            position_X = (float) (Math.random() * width);
            position_Y = height + (height * 0.055f);
        }
        if((angle > -135) && (angle < -45)) {
            position_X = -(width * 0.031f);
            position_Y = (float) (Math.random() * height);
        }
        if((angle > 45) && (angle < 135)) {
            // Example: width 1000 gives X = 1031, just past the right edge.
            position_X = width + (width * 0.031f);
            position_Y = (float) (Math.random() * height);
        }
    }

    /**
     * Offsets are added, not assigned, so callers pass a displacement rather than a position.
     */
    public void Add_To_Values(float x, float y)
    {
        position_X += x;
        position_Y += y;
    }



    @Override
    public int describeContents() {
        return 0;
    }

    //=======================================================================
    //=======================================================================
    //=======================================================================
    //  Lecture et ecriture d'un objet de la classe Bonus en Parcelable :
    //=======================================================================
    //=======================================================================

    public static final Parcelable.Creator<Bonus> CREATOR = new
            Parcelable.Creator<Bonus>() {
                @Override
                public Bonus createFromParcel(Parcel source) {
                    return new Bonus(source);
                }

                @Override
                public Bonus[] newArray(int size) {
                    return new Bonus[size];
                }
            }; // fin de "CREATOR"

    /**
     * The write order must match the read order in Bonus(Parcel): X, Y, then type.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(position_X);
        dest.writeFloat(position_Y);
        dest.writeInt(type);

    }

    // methode de lecture d'un objet de type Bonus
    protected Bonus(Parcel in) {
        position_X = in.readFloat();
        position_Y = in.readFloat();
        type = in.readInt();
    }
}
