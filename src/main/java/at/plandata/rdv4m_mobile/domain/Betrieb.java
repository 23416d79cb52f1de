/*
 * Represents a farm keyed by its lfbis number, with owner name, postcode, place and three feature
 * flags. Jackson fills it, and a list adapter shows it through the ViewModel contract. Identity
 * rests on lfbis alone: equals and hashCode compare and hash only that value. Two instances with
 * the same lfbis but different names therefore count as equal in sets and maps. The string helpers
 * build display text from the name and address fields.
 */
package at.plandata.rdv4m_mobile.domain;

import at.plandata.android.commons.util.StringUtils;
import at.plandata.rdv4m_mobile.view.adapter.recyclerView.ViewModel;

import com.fasterxml.jackson.annotation.JsonProperty;

public class Betrieb implements ViewModel
{
    @JsonProperty("ebb")
    private boolean ebb;
    /**
     * The JSON key name fills the surname field; vsh and zrb below likewise map short keys to
     * longer field names.
     */
    @JsonProperty("name")
    private String nachname;
    @JsonProperty("ort")
    private String ort;
    @JsonProperty("plz")
    private Integer plz;
    @JsonProperty("vsh")
    private boolean vereinsstierhalter;
    @JsonProperty("vorname")
    private String vorname;
    @JsonProperty("zrb")
    private boolean zeitraumbedecker;
    @JsonProperty("lfbis")
    private Long lfbis;

    public Betrieb() { }

    public Betrieb(Long lfbis) {
        this.lfbis = lfbis;
    }

    @Override
    public boolean equals(Object o) {
        if(this == o)
            return true;
        if(!(o instanceof Betrieb))
            return false;

        Betrieb betrieb = (Betrieb) o;

        return lfbis != null ? lfbis.equals(betrieb.lfbis) : betrieb.lfbis == null;
    }

    /**
     * String concatenation turns a null plz or ort into the text null; with only plz 1234 set, the
     * result is 1234 null.
     */
    public String getAnschriftString() {
        return plz + " " + ort;
    }

    public String getHeaderString() {
        return lfbis + " " + getNameString();
    }

    public Long getLfbis() {
        return lfbis;
    }

    public String getNachname() {
        return nachname;
    }

    /**
     * Puts vorname and a space before nachname, skipping empty parts. With only a vorname the
     * result keeps its trailing space, and with neither part it is an empty string.
     */
    public String getNameString() {
        StringBuilder b = new StringBuilder();
        if(StringUtils.isNotEmpty(vorname)) {
            b.append(vorname);
            b.append(" ");
        }
        if(StringUtils.isNotEmpty(nachname)) {
            b.append(nachname);
        }
        return b.toString();
    }

    @Override
    public String getViewTitle() {
        return String.valueOf(lfbis);
    }

    /**
     * Calls lfbis.hashCode() directly, so lfbis must be non-null whenever a list adapter asks for
     * the id.
     */
    @Override
    public int getViewId() {
        return lfbis.hashCode();
    }

    @Override
    public String getIconString() {
        return null;
    }

    public String getVorname() {
        return vorname;
    }

    @Override
    public boolean isDeletable() {
        return false;
    }

    @Override
    public int hashCode() {
        return lfbis != null ? lfbis.hashCode() : 0;
    }

    public boolean isEbb() {
        return ebb;
    }

    public boolean isVereinsstierhalter() {
        return vereinsstierhalter;
    }

    public boolean isZeitraumbedecker() {
        return zeitraumbedecker;
    }

    public void setEbb(boolean ebb) {
        this.ebb = ebb;
    }

    public void setLfbis(Long lfbis) {
        this.lfbis = lfbis;
    }

    public void setNachname(String nachname) {
        this.nachname = nachname;
    }

    public void setOrt(String ort) {
        this.ort = ort;
    }

    /**
     * Takes a primitive int that is autoboxed into the Integer field, so this setter cannot set
     * plz back to null.
     */
    public void setPlz(int plz) {
        this.plz = plz;
    }

    public void setVereinsstierhalter(boolean vereinsstierhalter) {
        this.vereinsstierhalter = vereinsstierhalter;
    }

    public void setVorname(String vorname) {
        this.vorname = vorname;
    }

    public void setZeitraumbedecker(boolean zeitraumbedecker) {
        this.zeitraumbedecker = zeitraumbedecker;
    }
}
