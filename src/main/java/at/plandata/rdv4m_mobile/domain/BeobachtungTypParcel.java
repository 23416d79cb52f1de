/*
 * Describes an observation type, made of a code and a title with a list of value groups. Jackson
 * can fill it through the @JsonProperty keys, and it is passed between Android components as a
 * Parcelable. writeToParcel and the Parcel constructor must handle the fields in the same order,
 * typ, title, gruppen, because a Parcel is read back by position. The nested groups are written
 * and rebuilt through BeobachtungWertGruppeParcel.CREATOR.
 */
package at.plandata.rdv4m_mobile.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

public class BeobachtungTypParcel implements Parcelable
{
    @JsonProperty("gruppen")
    private List<BeobachtungWertGruppeParcel> gruppen;
    @JsonProperty("title")
    private String title;
    @JsonProperty("typ")
    private String typ;

    public BeobachtungTypParcel() { }

    public List<BeobachtungWertGruppeParcel> getGruppen() {
        return gruppen;
    }

    public String getTitle() {
        return title;
    }

    public String getTyp() {
        return typ;
    }

    public void setGruppen(List<BeobachtungWertGruppeParcel> gruppen) {
        this.gruppen = gruppen;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTyp(String typ) {
        this.typ = typ;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.typ);
        dest.writeString(this.title);
        dest.writeTypedList(this.gruppen);
    }

    /**
     * Assigns a fresh ArrayList to gruppen before readTypedList fills it, so an instance built
     * from a Parcel always has a non-null list.
     */
    protected BeobachtungTypParcel(Parcel in) {
        this.typ = in.readString();
        this.title = in.readString();
        this.gruppen = new ArrayList<>();
        in.readTypedList(gruppen, BeobachtungWertGruppeParcel.CREATOR);
    }

    public static final Parcelable.Creator<BeobachtungTypParcel> CREATOR = new Parcelable.Creator<BeobachtungTypParcel>()
    {
        public BeobachtungTypParcel createFromParcel(Parcel source) {
            return new BeobachtungTypParcel(source);
        }

        public BeobachtungTypParcel[] newArray(int size) {
            return new BeobachtungTypParcel[size];
        }
    };

    /**
     * Sets only the code and title; gruppen stays null until setGruppen is called.
     */
    public BeobachtungTypParcel(String typ, String title) {
        this.typ = typ;
        this.title = title;
    }
}
