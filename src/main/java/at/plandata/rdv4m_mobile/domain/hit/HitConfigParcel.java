/*
 * Holds three settings that Jackson fills from JSON fields and carries them between Android
 * components as a Parcelable. writeToParcel and the Parcel constructor must keep the same order:
 * meldungAlsBenutzer as one byte, then showMitbenutzer as one byte, then vvvoNr as a string. If
 * that order changes on one side only, the values come back mixed up. CREATOR rebuilds instances
 * through the Parcel constructor.
 */
package at.plandata.rdv4m_mobile.domain.hit;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

public class HitConfigParcel implements Parcelable {

    @JsonProperty
    private boolean meldungAlsBenutzer;

    @JsonProperty
    private boolean showMitbenutzer;

    @JsonProperty
    private String vvvoNr;

    public HitConfigParcel() {
    }

    /**
     * Reads in exactly the order writeToParcel writes, and any nonzero byte counts as true.
     */
    protected HitConfigParcel(Parcel in) {
        meldungAlsBenutzer = in.readByte() != 0;
        showMitbenutzer = in.readByte() != 0;
        vvvoNr = in.readString();
    }

    public String getVvvoNr() {
        return vvvoNr;
    }

    public boolean isMeldungAlsBenutzer() {
        return meldungAlsBenutzer;
    }

    public boolean isShowMitbenutzer() {
        return showMitbenutzer;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each boolean is written as 1 or 0 so the constructor's nonzero test gets it back.
        dest.writeByte((byte) (meldungAlsBenutzer ? 1 : 0));
        dest.writeByte((byte) (showMitbenutzer ? 1 : 0));
        dest.writeString(vvvoNr);
    }

    public static final Creator<HitConfigParcel> CREATOR = new Creator<HitConfigParcel>() {
        @Override
        public HitConfigParcel createFromParcel(Parcel in) {
            return new HitConfigParcel(in);
        }

        @Override
        public HitConfigParcel[] newArray(int size) {
            return new HitConfigParcel[size];
        }
    };
}
