/*
 * Read-only animal record that Jackson fills from lebensnummer, name and snr. The no-arg
 * constructor lets Jackson create it, and with no setters the three values change only through
 * that mapping.
 */
package at.plandata.rdv4m_mobile.domain.hit;

import com.fasterxml.jackson.annotation.JsonProperty;

public class HitTier {
    @JsonProperty
    private String lebensnummer;

    @JsonProperty
    private String name;

    @JsonProperty
    private Integer snr;

    public HitTier() {
    }

    public String getLebensnummer() {
        return lebensnummer;
    }

    public String getName() {
        return name;
    }

    public Integer getSnr() {
        return snr;
    }
}
