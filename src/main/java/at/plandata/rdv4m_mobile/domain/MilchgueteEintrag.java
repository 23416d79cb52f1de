/*
 * Jackson-bound record of one date's milk quantity and quality values, shown as a read-only list
 * row through ViewModel. The date gives both the row id and the title. All measures are boxed
 * types, so values absent from the JSON stay null rather than 0.
 */
package at.plandata.rdv4m_mobile.domain;

import at.plandata.rdv4m_mobile.util.TextUtils;
import at.plandata.rdv4m_mobile.view.adapter.recyclerView.ViewModel;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Date;

/**
 * Milk quality values of one delivery date.
 */
public class MilchgueteEintrag implements ViewModel
{
    @JsonProperty("datum")
    private Date datum;
    @JsonProperty("milchMenge")
    private Float milchMenge;
    @JsonProperty("fett")
    private Float fett;
    @JsonProperty("eiweiss")
    private Float eiweiss;
    @JsonProperty("fft")
    private Float fft;
    /**
     * zz and kz are bound as Integer, while the other measures except hemm are Float.
     */
    @JsonProperty("zz")
    private Integer zz;
    @JsonProperty("kz")
    private Integer kz;
    @JsonProperty("gpkt")
    private Float gpkt;
    @JsonProperty("hemm")
    private String hemm;
    @JsonProperty("harn")
    private Integer harn;

    public MilchgueteEintrag() { }

    public Date getDatum() {
        return datum;
    }

    public Float getEiweiss() {
        return eiweiss;
    }

    public Float getFett() {
        return fett;
    }

    public Float getFft() {
        return fft;
    }

    public Float getGpkt() {
        return gpkt;
    }

    public Integer getHarn() {
        return harn;
    }

    public String getHemm() {
        return hemm;
    }

    public Integer getKz() {
        return kz;
    }

    public Float getMilchMenge() {
        return milchMenge;
    }

    public Integer getZz() {
        return zz;
    }

    @Override
    public int getViewId() {
        // The id is the hash of Date.toString, so two entries with the same date and time share an
        // id; a null datum hashes the text "null".
        return String.valueOf(datum).hashCode();
    }

    @Override
    public String getViewTitle() {
        return TextUtils.formatDate(datum);
    }

    @Override
    public String getIconString() {
        // No icon for these rows.
        return null;
    }

    @Override
    public boolean isDeletable() {
        // Entries cannot be deleted from the list.
        return false;
    }
}
