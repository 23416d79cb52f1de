/*
 * Holds zugangsdatum, tiername and tierOhrmarke with its prefix, filled by setters; Jackson writes
 * each annotated field under its key, tierOhrmarke as tierLom.
 */
package at.plandata.rdv4m_mobile.domain.ama;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Date;

public class AmaMeldungZugangInland extends AmaMeldung {
    @JsonProperty("zugangsdatum")
    private Date zugangsdatum;

    /**
     * The key is lowercase tiername, unlike the tierName key in AmaMeldungGeburt.
     */
    @JsonProperty("tiername")
    private String tiername;

    @JsonProperty("tierLom")
    private String tierOhrmarke;

    @JsonProperty("tierLomPrefix")
    private String tierOhrmarkePrefix;

    public void setTierOhrmarke(String tierOhrmarke) {
        this.tierOhrmarke = tierOhrmarke;
    }

    public void setTierOhrmarkePrefix(String tierOhrmarkePrefix) {
        this.tierOhrmarkePrefix = tierOhrmarkePrefix;
    }

    public void setTiername(String tiername) {
        this.tiername = tiername;
    }

    public void setZugangsdatum(Date zugangsdatum) {
        this.zugangsdatum = zugangsdatum;
    }
}
