package at.plandata.rdv4m_mobile.domain;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A value that is still missing for an animal: a birth weight or a birth course.
 */
public abstract class FehlenderWert
{
    public enum FehlenderWertTyp {
        Gewicht, Verlauf
    }

    @JsonProperty("tier")
    private TierParcel tier;

    public TierParcel getTier() {
        return tier;
    }

    public void setTier(TierParcel tier) {
        this.tier = tier;
    }
}
