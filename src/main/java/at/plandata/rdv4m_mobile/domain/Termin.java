/*
 * Appointment on a date, with an optional single animal, an optional list of animals, a note and
 * an lfbis value. It is filled from JSON, passed between Android components as a Parcelable, and
 * shown as a deletable list row. The row title is the formatted date, and the icon key depends on
 * whether a single animal is attached. writeToParcel and the Parcel constructor must keep the same
 * field order: tier, datum, notiz, tiere, lfbis.
 */
package at.plandata.rdv4m_mobile.domain;

import android.os.Parcel;
import android.os.Parcelable;

import at.plandata.rdv4m_mobile.util.TextUtils;
import at.plandata.rdv4m_mobile.view.adapter.recyclerView.ViewModel;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Date;
import java.util.List;

public class Termin implements Parcelable, ViewModel {

    public static final Parcelable.Creator<Termin> CREATOR = new Parcelable.Creator<Termin>() {

        @Override
        public Termin createFromParcel(Parcel in) {
            return new Termin(in);
        }

        @Override
        public Termin[] newArray(int size) {
            return new Termin[size];
        }

    };

    @JsonProperty(value = "tier")
    private TierParcel tier;

    @JsonProperty(value = "tiere")
    private List<TierParcel> tiere;

    @JsonProperty(value = "datum")
    private Date datum;

    @JsonProperty(value = "notiz")
    private String notiz;

    @JsonProperty(value = "lfbis")
    private Long lfbis;

    public Termin() {
    }

    public Date getDatum() {
        return datum;
    }

    /**
     * Returns the first key when tier is set and the second when the appointment has no single
     * animal.
     */
    @Override
    public String getIconString() {
        return tier != null ? "{rdv-kuh}" : "{rdv-scheune}";
    }

    public Long getLfbis() {
        return lfbis;
    }

    public String getNotiz() {
        return notiz;
    }

    public TierParcel getTier() {
        return tier;
    }

    public List<TierParcel> getTiere() {
        return tiere;
    }

    /**
     * Joins Date.toString of datum with the animal's tsuid when tier is present. A null datum
     * appends "null", and a null tsuid also appends "null". Two appointments on the same date for
     * the same animal therefore share an id.
     */
    @Override
    public int getViewId() {
        StringBuilder uniqueKey = new StringBuilder();
        uniqueKey.append(datum);
        if (tier != null) {
            uniqueKey.append(tier.getTsuid());
        }

        return uniqueKey.toString().hashCode();
    }

    @Override
    public String getViewTitle() {
        return TextUtils.formatDate(datum);
    }

    public void setDatum(Date datum) {
        this.datum = datum;
    }

    public void setLfbis(Long lfbis) {
        this.lfbis = lfbis;
    }

    public void setNotiz(String notiz) {
        this.notiz = notiz;
    }

    public void setTier(TierParcel tier) {
        this.tier = tier;
    }

    public void setTiere(List<TierParcel> tiere) {
        this.tiere = tiere;
    }

    // Parcelable ====================================================================================

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Unlike the other row types shown here, appointments are offered for deletion.
     */
    @Override
    public boolean isDeletable() {
        return true;
    }

    /**
     * writeValue keeps a null lfbis distinct from a number, and writeSerializable carries the Date
     * as a whole object.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(tier, flags);
        dest.writeSerializable(datum);
        dest.writeString(notiz);
        dest.writeList(tiere);
        dest.writeValue(lfbis);
    }

    public Termin(Parcel in) {
        tier = in.readParcelable(TierParcel.class.getClassLoader());
        datum = (Date) in.readSerializable();
        notiz = in.readString();
        // readArrayList needs TierParcel's class loader to rebuild the list elements that
        // writeList wrote.
        tiere = in.readArrayList(TierParcel.class.getClassLoader());
        lfbis = (Long) in.readValue(Long.class.getClassLoader());
    }

    /**
     * Copies the datum, tier, notiz and lfbis references of other, so both objects share the same
     * Date and TierParcel instances. tiere is not assigned here and stays at its default of null.
     */
    public Termin(Termin other) {
        datum = other.getDatum();
        tier = other.tier;
        notiz = other.notiz;
        lfbis = other.lfbis;
    }
}
