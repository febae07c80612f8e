/*
 * Holds one trail particle whose position and alpha start at zero and change only through
 * Add_To_Values, and which can be written to and rebuilt from an Android Parcel.
 */
package com.studio.bedjes.dodge_v1;

import android.os.Parcel;
import android.os.Parcelable;

public class Traine implements Parcelable {
    private float position_X;
    private float position_Y;
    private int alpha;

    public Traine(){
    }

    public float Get_X() {
        return position_X;
    }

    public float Get_Y() {
        return position_Y;
    }

    public int Get_Alpha(){
        return(alpha);
    }

    /**
     * All three values are deltas: MissileThread adds 240 to alpha at creation and -20 on each
     * moving cycle, then removes the trail once alpha is below 1.
     */
    public void Add_To_Values(float x,float y, int alpha_) {
        position_X+=x;
        position_Y+=y;
        alpha+=alpha_;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Float, float, then int: the Parcel constructor reads them back in this same order.
        dest.writeFloat(this.position_X);
        dest.writeFloat(this.position_Y);
        dest.writeInt(this.alpha);
    }

    protected Traine(Parcel in) {
        this.position_X= in.readFloat();
        this.position_Y= in.readFloat();
        this.alpha= in.readInt();
    }

    public static final Parcelable.Creator<Traine> CREATOR = new Parcelable.Creator<Traine>() {
        @Override
        public Traine createFromParcel(Parcel source) {
            return new Traine(source);
        }

        @Override
        public Traine[] newArray(int size) {
            return new Traine[size];
        }
    };
}
