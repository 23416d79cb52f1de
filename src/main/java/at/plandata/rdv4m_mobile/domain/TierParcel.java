/*
 * Animal record that serves four roles: it is filled from JSON, passed between Android components
 * as a Parcelable, shown as a list row through ViewModel, and tracked for multi-selection through
 * SelectionHelper. Identity in equals and hashCode rests only on tsuid, while the row id and title
 * come from tieridentifikation. The selection flag lives only in memory: Jackson ignores it and
 * the Parcel format leaves it out. writeToParcel and the Parcel constructor must keep one shared
 * field order.
 */
package at.plandata.rdv4m_mobile.domain;

import android.os.Parcel;
import android.os.Parcelable;

import at.plandata.android.commons.util.StringUtils;
import at.plandata.rdv4m_mobile.view.adapter.recyclerView.ViewModel;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.prirara.recyclerview.toolkit.SelectionHelper;

import java.util.Date;

import org.joda.time.DateTime;
import org.joda.time.Months;

public class TierParcel implements Parcelable, SelectionHelper.SelectableItem, ViewModel {

    /**
     * Android uses this factory to rebuild animals from a Parcel through the public Parcel
     * constructor, including animals nested in other Parcelables.
     */
    public static final Parcelable.Creator<TierParcel> CREATOR = new Parcelable.Creator<TierParcel>() {

        @Override
        public TierParcel createFromParcel(Parcel in) {
            return new TierParcel(in);
        }

        @Override
        public TierParcel[] newArray(int size) {
            return new TierParcel[size];
        }
    };

    @JsonProperty(value = "rasse")
    private String rasse;

    @JsonProperty(value = "tieridentifikation")
    private String tieridentifikation;

    /**
     * UI selection state set through setSelected. It is never written to JSON or to a Parcel, so a
     * rebuilt copy always starts unselected.
     */
    @JsonIgnore
    private boolean isSelected = false;

    @JsonProperty(value = "tsuid")
    private Long tsuid;

    @JsonProperty(value = "name")
    private String name;

    @JsonProperty(value = "snr")
    private Integer snr;

    /**
     * Maps to the JSON key "lebensnummer", although the field and its accessors are named lnr.
     */
    @JsonProperty(value = "lebensnummer")
    private String lnr;

    @JsonProperty(value = "geschlecht")
    private String geschlecht;

    @JsonProperty(value = "ebb")
    private boolean ebb;

    @JsonProperty(value = "geburtsdatum")
    private Date geburtsdatum;

    @JsonProperty(value = "nutzart")
    private String nutzart;

    public TierParcel() {
    }

    public TierParcel(Long tsuid) {
        this.tsuid = tsuid;
    }

    /**
     * Two animals are equal when their tsuids are equal or both are null. Name, identification and
     * every other field are ignored, so two records for the same tsuid with different data still
     * match.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if ((obj == null) || (obj.getClass() != TierParcel.class)) {
            return false;
        }

        TierParcel other = (TierParcel) obj;
        if ((tsuid != null) && !tsuid.equals(other.tsuid)) {
            return false;
        } else if ((tsuid == null) && (other.tsuid != null)) {
            return false;
        }

        return true;
    }

    /**
     * Counts whole months from the birth date to the current time with Joda's
     * Months.monthsBetween. For example, an animal born fourteen months and twenty days ago gives
     * 14. Without a birth date the result is null rather than 0.
     */
    public Integer getAlterInMonaten() {
        if (geburtsdatum != null) {
            DateTime now = DateTime.now();
            return Months.monthsBetween(new DateTime(geburtsdatum), now).getMonths();
        }

        return null;
    }

    public Date getGeburtsdatum() {
        return geburtsdatum;
    }

    public String getGeschlecht() {
        return geschlecht;
    }

    /**
     * Any non-null tieridentifikation wins, even an empty one. Otherwise snr, name and lnr are
     * appended only when present, each followed by a space, and the trailing space is kept. For
     * example, snr 7 with name "B" and no lnr gives "7 B ". When all three are absent the result
     * is "".
     */
    public String getHeaderString() {
        if (tieridentifikation != null) {
            return tieridentifikation;
        }

        StringBuilder header = new StringBuilder();

        if (snr != null) {
            header.append(snr).append(" ");
        }

        if (StringUtils.isNotEmpty(name)) {
            header.append(name).append(" ");
        }

        if (StringUtils.isNotEmpty(lnr)) {
            header.append(lnr).append(" ");
        }

        return header.toString();
    }

    @Override
    public String getIconString() {
        return null;
    }

    public String getLnr() {
        return lnr;
    }

    public String getName() {
        return name;
    }

    public String getNutzart() {
        return nutzart;
    }

    public String getRasse() {
        return rasse;
    }

    public Integer getSnr() {
        return snr;
    }

    public String getTieridentifikation() {
        return tieridentifikation;
    }

    public Long getTsuid() {
        return tsuid;
    }

    /**
     * A null tieridentifikation hashes as the text "null", so all animals without an
     * identification share one row id even when their tsuids differ.
     */
    @Override
    public int getViewId() {
        return (tieridentifikation + "").hashCode();
    }

    @Override
    public String getViewTitle() {
        return StringUtils.nullToEmpty(this.tieridentifikation);
    }

    /**
     * Matches equals: it uses only tsuid, and a null tsuid gives 0, just as two null tsuids count
     * as equal.
     */
    @Override
    public int hashCode() {
        return tsuid != null ? tsuid.hashCode() : 0;
    }

    @Override
    public boolean isDeletable() {
        return false;
    }

    public boolean isEbb() {
        return ebb;
    }

    @Override
    public boolean isSelected() {
        return isSelected;
    }

    public void setEbb(boolean ebb) {
        this.ebb = ebb;
    }

    public void setGeburtsdatum(Date geburtsdatum) {
        this.geburtsdatum = geburtsdatum;
    }

    public void setGeschlecht(String geschlecht) {
        this.geschlecht = geschlecht;
    }

    public void setLnr(String lnr) {
        this.lnr = lnr;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNutzart(String nutzart) {
        this.nutzart = nutzart;
    }

    public void setRasse(String rasse) {
        this.rasse = rasse;
    }

    @Override
    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public void setSnr(Integer snr) {
        this.snr = snr;
    }

    public void setTieridentifikation(String tieridentifikation) {
        this.tieridentifikation = tieridentifikation;
    }

    public void setTsuid(Long tsuid) {
        this.tsuid = tsuid;
    }

    // Parcelable ====================================================================================

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * writeValue keeps a null tsuid or snr distinct from a number, ebb travels as 1 or 0, and the
     * Date is written whole as a Serializable. isSelected is left out on purpose.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(tsuid);
        dest.writeString(name);
        dest.writeValue(snr);
        dest.writeString(lnr);
        dest.writeString(geschlecht);
        dest.writeInt(ebb ? 1 : 0);
        dest.writeSerializable(geburtsdatum);
        dest.writeString(nutzart);
        dest.writeString(rasse);
        dest.writeString(tieridentifikation);
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them. A mismatch in order would
     * put values into the wrong fields or fail on the type casts.
     */
    public TierParcel(Parcel in) {
        tsuid = (Long) in.readValue(Long.class.getClassLoader());
        name = in.readString();
        snr = (Integer) in.readValue(Integer.class.getClassLoader());
        lnr = in.readString();
        geschlecht = in.readString();
        ebb = in.readInt() != 0;
        geburtsdatum = (Date) in.readSerializable();
        nutzart = in.readString();
        rasse = in.readString();
        tieridentifikation = in.readString();
    }
}
