/*
 * Holds a position and an alpha value that Add_To_Values changes by deltas. It implements
 * Parcelable so an instance can be written to a Parcel and rebuilt from one.
 */
package com.studio.bedjes.dodge_v1;

import android.os.Parcel;
import android.os.Parcelable;

public class Explosion implements Parcelable {

    private float position_X;
    private float position_Y;
    private int alpha;


    public float Get_X(){
        return this.position_X;
    }

    public float Get_Y(){
        return this.position_Y;
    }

    public int Get_Alpha(){
        return this.alpha;
    }

    public void Add_To_Values(float X,float Y,int A){
        this.position_X+=X;
        this.position_Y+=Y;
        this.alpha+=A;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes X, Y and alpha in that order. The Parcel constructor must read them back in the same
     * order.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeFloat(position_X);
        out.writeFloat(position_Y);
        out.writeInt(alpha);
    }

    /**
     * Android uses CREATOR to rebuild Explosion instances and arrays from a Parcel.
     */
    public static final Parcelable.Creator<Explosion> CREATOR
            = new Parcelable.Creator<Explosion>() {
        public Explosion createFromParcel(Parcel in) {
            return new Explosion(in);
        }

        public Explosion[] newArray(int size) {
            return new Explosion[size];
        }
    };

    protected Explosion(Parcel in) {
        position_X = in.readFloat();
        position_Y = in.readFloat();
        alpha = in.readInt();
    }

    /**
     * All fields start at zero.
     */
    public Explosion(){

    }
}
