/*
 * Carries an info text and an optional mother as TierParcel, read from JSON by Jackson and passed
 * between components as a Parcelable. writeToParcel and the Parcel constructor must keep the same
 * order: the string first, then the nested parcelable.
 */
package at.plandata.rdv4m_mobile.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Info text of an animal and, if known, its mother.
 */
public class TierInfoParcel implements Parcelable
{
    @JsonProperty("info")
    private String info;
    @JsonProperty("mutter")
    private TierParcel mutter;

    public TierInfoParcel() { }

    public String getInfo() {
        return info;
    }

    public TierParcel getMutter() {
        return mutter;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.info);
        // writeParcelable stores the class name with the data, and a null mother is written and
        // read back as null.
        dest.writeParcelable(this.mutter, flags);
    }

    protected TierInfoParcel(Parcel in) {
        this.info = in.readString();
        // TierParcel's class loader is passed so the nested class can be found when unparceling.
        this.mutter = in.readParcelable(TierParcel.class.getClassLoader());
    }

    public static final Parcelable.Creator<TierInfoParcel> CREATOR = new Parcelable.Creator<TierInfoParcel>()
    {
        public TierInfoParcel createFromParcel(Parcel source) {
            return new TierInfoParcel(source);
        }

        public TierInfoParcel[] newArray(int size) {
            return new TierInfoParcel[size];
        }
    };
}
