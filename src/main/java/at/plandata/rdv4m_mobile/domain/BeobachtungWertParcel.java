/*
 * Holds one code and label pair from the server's JSON and carries it between Android components
 * as a Parcelable. Jackson fills the fields through the no-argument constructor. writeToParcel and
 * the Parcel constructor move the same two strings in the same order, and CREATOR rebuilds
 * instances from a Parcel.
 */
package at.plandata.rdv4m_mobile.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * One selectable observation value: its code and its label.
 */
public class BeobachtungWertParcel implements Parcelable
{
    @JsonProperty("code")
    private String code;
    @JsonProperty("bezeichnung")
    private String bezeichnung;

    public BeobachtungWertParcel() { }

    public String getBezeichnung() {
        return bezeichnung;
    }

    public String getCode() {
        return code;
    }

    /**
     * Only the label can be changed after binding; the code stays as received.
     */
    public void setBezeichnung(String bezeichnung) {
        this.bezeichnung = bezeichnung;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the reading constructor, code first and then bezeichnung;
        // writeString also accepts null.
        dest.writeString(this.code);
        dest.writeString(this.bezeichnung);
    }

    protected BeobachtungWertParcel(Parcel in) {
        this.code = in.readString();
        this.bezeichnung = in.readString();
    }

    /**
     * CREATOR is the static field Android looks up by name to unparcel this class.
     */
    public static final Parcelable.Creator<BeobachtungWertParcel> CREATOR = new Parcelable.Creator<BeobachtungWertParcel>()
    {
        public BeobachtungWertParcel createFromParcel(Parcel source) {
            return new BeobachtungWertParcel(source);
        }

        public BeobachtungWertParcel[] newArray(int size) {
            return new BeobachtungWertParcel[size];
        }
    };
}
