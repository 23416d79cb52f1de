/*
 * Represents a titled group of observation values nested inside BeobachtungTypParcel, built by
 * Jackson or rebuilt from a Parcel. writeToParcel writes the title and then the werte list, and
 * the protected constructor reads them back in that same order. Any new field has to go into both
 * places at the same position. Each value is written and rebuilt through
 * BeobachtungWertParcel.CREATOR.
 */
package at.plandata.rdv4m_mobile.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

public class BeobachtungWertGruppeParcel implements Parcelable
{
    @JsonProperty("title")
    private String title;
    @JsonProperty("werte")
    private List<BeobachtungWertParcel> werte;

    public BeobachtungWertGruppeParcel() { }

    public String getTitle() {
        return title;
    }

    public List<BeobachtungWertParcel> getWerte() {
        return werte;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setWerte(List<BeobachtungWertParcel> werte) {
        this.werte = werte;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeTypedList(this.werte);
    }

    protected BeobachtungWertGruppeParcel(Parcel in) {
        this.title = in.readString();
        // Assigns a new ArrayList before readTypedList fills it, so werte is non-null after
        // unparcelling, even though the no-argument constructor leaves it null.
        this.werte = new ArrayList<>();
        in.readTypedList(this.werte, BeobachtungWertParcel.CREATOR);
    }

    public static final Parcelable.Creator<BeobachtungWertGruppeParcel> CREATOR = new Parcelable
            .Creator<BeobachtungWertGruppeParcel>()
    {
        public BeobachtungWertGruppeParcel createFromParcel(Parcel source) {
            return new BeobachtungWertGruppeParcel(source);
        }

        public BeobachtungWertGruppeParcel[] newArray(int size) {
            return new BeobachtungWertGruppeParcel[size];
        }
    };
}
