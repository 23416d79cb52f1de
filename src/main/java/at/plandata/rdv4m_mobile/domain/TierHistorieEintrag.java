/*
 * One history entry for an animal, with type, code, value, note, date, group and a server-supplied
 * deletable flag. It is filled from JSON and shown as a list row whose title is the date in short
 * German form. equals and hashCode give entries value identity, and the same hash doubles as the
 * row id.
 */
package at.plandata.rdv4m_mobile.domain;

import at.plandata.rdv4m_mobile.view.adapter.recyclerView.ViewModel;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TierHistorieEintrag implements ViewModel {
    /**
     * Two-digit day, month and year separated by dots. The formatter is created once and shared by
     * every instance through getViewTitle.
     */
    private final static SimpleDateFormat SIMPLE_DATE_FORMAT = new SimpleDateFormat("dd.MM.yy", Locale.GERMAN);

    @JsonProperty(value = "tsuid")
    private Long tsuid;

    @JsonProperty(value = "typ")
    private String typ;

    @JsonProperty(value = "code")
    private String code;

    @JsonProperty(value = "wert")
    private String wert;

    @JsonProperty(value = "bemerkung")
    private String bemerkung;

    @JsonProperty(value = "datum")
    private Date datum;

    @JsonProperty(value = "gruppe")
    private String gruppe;

    @JsonProperty(value = "deletable")
    private Boolean deletable;

    public TierHistorieEintrag() {
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        // Only exact TierHistorieEintrag instances compare, so subclass instances are never equal
        // to this class.
        if ((obj == null) || (obj.getClass() != TierHistorieEintrag.class)) {
            return false;
        }

        // wert, gruppe and deletable play no part in equality. Any null field on the other object
        // makes the match fail, because a non-null value never equals null.
        TierHistorieEintrag other = (TierHistorieEintrag) obj;

        // tsuid, datum, typ, code und bemerkung müssen gesetzt und identisch sein.
        return !((tsuid == null) || (datum == null) || (typ == null) || (code == null) || (bemerkung == null) ||
                         !tsuid.equals(other.tsuid) ||
                         !datum.equals(other.datum) ||
                         !typ.equals(other.typ) ||
                         !code.equals(other.code) ||
                         !bemerkung.equals(other.bemerkung));
    }

    public String getBemerkung() {
        return bemerkung;
    }

    public String getCode() {
        return code;
    }

    public Date getDatum() {
        return datum;
    }

    @Override
    public String getIconString() {
        return null;
    }

    public String getGruppe() {
        return gruppe;
    }

    public Long getTsuid() {
        return tsuid;
    }

    public String getTyp() {
        return typ;
    }

    /**
     * Reuses hashCode, so the row id comes from typ, code, datum and bemerkung.
     */
    @Override
    public int getViewId() {
        return hashCode();
    }

    /**
     * An entry without a date gets an empty title instead of a formatted string.
     */
    @Override
    public String getViewTitle() {
        return datum != null ? SIMPLE_DATE_FORMAT.format(datum) : "";
    }

    /**
     * Joins typ, code, datum.toString and bemerkung, with null parts becoming "null". tsuid is
     * left out, so equal entries, which also match on these four fields, hash the same.
     */
    @Override
    public int hashCode() {
        return (typ + code + datum + bemerkung).hashCode();
    }

    /**
     * A deletable flag that is missing from the JSON, and so null, counts as not deletable.
     */
    @Override
    public boolean isDeletable() {
        return deletable == null ? false : deletable;
    }

    public void setBemerkung(String bemerkung) {
        this.bemerkung = bemerkung;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setDatum(Date datum) {
        this.datum = datum;
    }

    public void setGruppe(String gruppe) {
        this.gruppe = gruppe;
    }

    public void setTsuid(Long tsuid) {
        this.tsuid = tsuid;
    }

    public void setTyp(String typ) {
        this.typ = typ;
    }

    /**
     * Copies all eight fields by reference, so the Date is shared with other.
     */
    public TierHistorieEintrag(TierHistorieEintrag other) {
        this.tsuid = other.tsuid;
        this.typ = other.typ;
        this.code = other.code;
        this.wert = other.wert;
        this.bemerkung = other.bemerkung;
        this.datum = other.datum;
        this.gruppe = other.gruppe;
        this.deletable = other.deletable;
    }
}
