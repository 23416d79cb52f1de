/*
 * Holds one entry of an action list about an animal, filled by Jackson through the @JsonProperty
 * keys on its fields and otherwise a plain set of nullable values with getters and setters.
 * Through the ViewModel contract a list adapter reads getViewId for the row identity and
 * getViewTitle for the shown text. getIconString always returns null here and isDeletable always
 * returns false. calculateKalbeDatum is the only derived value; it works from laktTage alone and
 * does not look at the stored calving dates.
 */
package at.plandata.rdv4m_mobile.domain;

import at.plandata.android.commons.util.StringUtils;
import at.plandata.rdv4m_mobile.view.adapter.recyclerView.ViewModel;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Date;

import org.joda.time.LocalDate;

public class AktionslisteEintrag implements ViewModel
{
    @JsonProperty("aktionsDatum")
    private Date aktionsDatum;
    @JsonProperty("aktionsHinweis")
    private String aktionsHinweis;
    /**
     * A primitive int, so a missing JSON key leaves it at 0, while the boxed fields around it stay
     * null; its value also feeds into getViewId.
     */
    @JsonProperty("auffaellig")
    private int auffaellig;
    @JsonProperty("besamungen")
    private Integer besamungen;
    @JsonProperty("feq")
    private Float feq;
    @JsonProperty("ketoseKlasse")
    private Integer ketoseKlasse;
    /**
     * Bound to the lower-case key lakttage, which differs from the field name, so the wire name
     * follows the annotation and not the field.
     */
    @JsonProperty("lakttage")
    private Integer laktTage;
    @JsonProperty("leistungsschwankung")
    private Integer leistungsschwankung;
    @JsonProperty("letzteBelegungDatum")
    private Date letzteBelegungDatum;
    @JsonProperty("letzteKalbungDatum")
    private Date letzteKalbungDatum;
    @JsonProperty("sollkalbedatum")
    private Date sollKalbeDatum;
    @JsonProperty("text")
    private String text;
    @JsonProperty("tier")
    private TierParcel tier;
    @JsonProperty("tieridentifikation")
    private String tieridentifikation;
    @JsonProperty("traechtigkeitsTage")
    private Integer traechtigkeitstage;
    @JsonProperty("trockenstellen")
    private Date trockenstellen;
    /**
     * The JSON keys for this field and tuDatum are spelled out in full, while the fields use the
     * short tu prefix.
     */
    @JsonProperty("traechtigkeitsUntersuchungCode")
    private String tuCode;
    @JsonProperty("traechtigkeitsUntersuchungDatum")
    private Date tuDatum;
    @JsonProperty("zz")
    private Long zz;

    public AktionslisteEintrag() { }

    /**
     * Counts back laktTage days from the current local date and returns the start of that day as a
     * Date in the default time zone; for example, laktTage 30 gives the day 30 days before today.
     * It returns null when laktTage is unset, so callers must handle a missing date. The result
     * moves forward day by day because each call reads the clock again.
     */
    public Date calculateKalbeDatum() {
        if(laktTage == null)
            return null;
        return new LocalDate().minusDays(laktTage).toDate();
    }

    public Date getAktionsDatum() {
        return aktionsDatum;
    }

    public String getAktionsHinweis() {
        return aktionsHinweis;
    }

    public int getAuffaellig() {
        return auffaellig;
    }

    public Integer getBesamungen() {
        return besamungen;
    }

    public Float getFeq() {
        return feq;
    }

    public Integer getKetoseKlasse() {
        return ketoseKlasse;
    }

    public Integer getLaktTage() {
        return laktTage;
    }

    public Integer getLeistungsschwankung() {
        return leistungsschwankung;
    }

    public Date getLetzteBelegungDatum() {
        return letzteBelegungDatum;
    }

    public Date getLetzteKalbungDatum() {
        return letzteKalbungDatum;
    }

    public Date getSollKalbeDatum() {
        return sollKalbeDatum;
    }

    public String getText() {
        return text;
    }

    public TierParcel getTier() {
        return tier;
    }

    public String getTieridentifikation() {
        return tieridentifikation;
    }

    public Integer getTraechtigkeitstage() {
        return traechtigkeitstage;
    }

    public Date getTrockenstellen() {
        return trockenstellen;
    }

    public String getTuCode() {
        return tuCode;
    }

    public Date getTuDatum() {
        return tuDatum;
    }

    /**
     * Concatenates tieridentifikation and auffaellig into one string and hashes that; for
     * tieridentifikation X7 and auffaellig 2 it hashes the string X72. A null identification
     * contributes the text null, so no exception is thrown. The same animal gets a different id
     * once auffaellig changes.
     */
    @Override
    public int getViewId() {
        return (tieridentifikation + auffaellig).hashCode();
    }

    /**
     * Leaves the formatting of tieridentifikation, including any handling of null or empty values,
     * to StringUtils.toDisplayString.
     */
    @Override
    public String getViewTitle() {
        return StringUtils.toDisplayString(tieridentifikation);
    }

    public Long getZz() {
        return zz;
    }

    public void setAktionsDatum(Date aktionsDatum) {
        this.aktionsDatum = aktionsDatum;
    }

    public void setAktionsHinweis(String aktionsHinweis) {
        this.aktionsHinweis = aktionsHinweis;
    }

    public void setAuffaellig(int auffaellig) {
        this.auffaellig = auffaellig;
    }

    public void setBesamungen(Integer besamungen) {
        this.besamungen = besamungen;
    }

    public void setFeq(Float feq) {
        this.feq = feq;
    }

    public void setKetoseKlasse(Integer ketoseKlasse) {
        this.ketoseKlasse = ketoseKlasse;
    }

    public void setLaktTage(Integer laktTage) {
        this.laktTage = laktTage;
    }

    public void setLeistungsschwankung(Integer leistungsschwankung) {
        this.leistungsschwankung = leistungsschwankung;
    }

    public void setLetzteBelegungDatum(Date letzteBelegungDatum) {
        this.letzteBelegungDatum = letzteBelegungDatum;
    }

    public void setLetzteKalbungDatum(Date letzteKalbungDatum) {
        this.letzteKalbungDatum = letzteKalbungDatum;
    }

    public void setSollKalbeDatum(Date sollKalbeDatum) {
        this.sollKalbeDatum = sollKalbeDatum;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTier(TierParcel tier) {
        this.tier = tier;
    }

    public void setTieridentifikation(String tieridentifikation) {
        this.tieridentifikation = tieridentifikation;
    }

    public void setTraechtigkeitstage(Integer traechtigkeitstage) {
        this.traechtigkeitstage = traechtigkeitstage;
    }

    public void setTrockenstellen(Date trockenstellen) {
        this.trockenstellen = trockenstellen;
    }

    public void setTuCode(String tuCode) {
        this.tuCode = tuCode;
    }

    public void setTuDatum(Date tuDatum) {
        this.tuDatum = tuDatum;
    }

    public void setZz(Long zz) {
        this.zz = zz;
    }

    @Override
    public String getIconString() {
        return null;
    }

    @Override
    public boolean isDeletable() {
        return false;
    }
}
