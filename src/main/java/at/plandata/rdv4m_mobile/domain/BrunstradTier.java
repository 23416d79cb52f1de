/*
 * Read-only bean that Jackson fills from one heat-wheel JSON entry: the animal, its identification
 * string, a status text and two day counts.
 */
package at.plandata.rdv4m_mobile.domain;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * An animal in a heat wheel sector with its status, days in milk and days of pregnancy.
 */
public class BrunstradTier
{
    @JsonProperty("tier")
    private TierParcel tier;
    @JsonProperty("tieridentifikation")
    private String tieridentifikation;
    @JsonProperty("status")
    private String status;
    /**
     * Boxed Integer, so an absent or null value stays null instead of 0; the same holds for
     * traechtigkeitstage.
     */
    @JsonProperty("melktage")
    private Integer melktage;
    @JsonProperty("traechtigkeitstage")
    private Integer traechtigkeitstage;

    public BrunstradTier() { }

    public Integer getMelktage() {
        return melktage;
    }

    public String getStatus() {
        return status;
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
}
