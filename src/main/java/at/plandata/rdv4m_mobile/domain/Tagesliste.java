/*
 * Jackson-mapped list of day entries for one date. Instances sort by that date through Comparable,
 * so a collection of them can be put in chronological order.
 */
package at.plandata.rdv4m_mobile.domain;

import androidx.annotation.NonNull;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Date;
import java.util.List;

public class Tagesliste implements Comparable<Tagesliste> {
    @JsonProperty(value = "datum")
    private Date datum;

    @JsonProperty(value = "items")
    private List<TageslisteEintragParcel> eintraege;

    public Tagesliste() {
    }

    public Date getDatum() {
        return datum;
    }

    public List<TageslisteEintragParcel> getEintraege() {
        return eintraege;
    }

    public void setDatum(Date datum) {
        this.datum = datum;
    }

    public void setEintraege(List<TageslisteEintragParcel> eintraege) {
        this.eintraege = eintraege;
    }

    /**
     * Orders ascending by datum through Date.compareTo. Both this and other must have a non-null
     * datum, or a NullPointerException is thrown.
     */
    @Override
    public int compareTo(@NonNull Tagesliste other) {
        return this.datum.compareTo(other.getDatum());
    }
}
