/*
 * Jackson-mapped daily observation for one animal, holding a value, an evaluation value, a note, a
 * location and a type. It is shown as a list row through ViewModel. The row id and title both come
 * from the nested TierParcel's tieridentifikation, so tier must be set before either is asked for.
 */
package at.plandata.rdv4m_mobile.domain;

import at.plandata.android.commons.util.StringUtils;
import at.plandata.rdv4m_mobile.view.adapter.recyclerView.ViewModel;

import com.fasterxml.jackson.annotation.JsonProperty;

public class Tagesbeobachtung implements ViewModel {

    @JsonProperty(value = "aw_beob_wert")
    private String aw_beob_wert;

    @JsonProperty(value = "bemerkung")
    private String bemerkung;

    @JsonProperty(value = "lokation")
    private String lokation;

    @JsonProperty(value = "tier")
    private TierParcel tier;

    @JsonProperty(value = "typ")
    private String typ;

    @JsonProperty(value = "wert")
    private String wert;


    public Tagesbeobachtung() {
    }

    public String getAw_beob_wert() {
        return aw_beob_wert;
    }

    public String getBemerkung() {
        return bemerkung;
    }

    public String getLokation() {
        return lokation;
    }

    public TierParcel getTier() {
        return tier;
    }

    public String getTyp() {
        return typ;
    }

    /**
     * A null tier throws NullPointerException. A null tieridentifikation becomes the text "null"
     * through the concatenation, so every observation whose animal lacks an identification shares
     * one id.
     */
    @Override
    public int getViewId() {
        return (tier.getTieridentifikation() + "").hashCode();
    }

    /**
     * StringUtils.nullToEmpty turns a missing identification into an empty title instead of null.
     */
    @Override
    public String getViewTitle() {
        return StringUtils.nullToEmpty(tier.getTieridentifikation());
    }

    public String getWert() {
        return wert;
    }

    public void setAw_beob_wert(String aw_beob_wert) {
        this.aw_beob_wert = aw_beob_wert;
    }

    public void setBemerkung(String bemerkung) {
        this.bemerkung = bemerkung;
    }

    public void setLokation(String lokation) {
        this.lokation = lokation;
    }

    public void setTier(TierParcel tier) {
        this.tier = tier;
    }

    public void setTyp(String typ) {
        this.typ = typ;
    }

    public void setWert(String wert) {
        this.wert = wert;
    }

    /**
     * No icon key, and the fixed false keeps observations from being offered for deletion.
     */
    @Override
    public String getIconString() {
        return null;
    }

    @Override
    public boolean isDeletable() {
        return false;
    }
}
