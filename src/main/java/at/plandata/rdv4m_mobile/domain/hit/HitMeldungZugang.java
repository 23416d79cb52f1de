/*
 * Zugang report body. It adds tierOhrmarke under the key "tier" and zugangsdatum under
 * "zugangDatum" to the shared HitMeldung fields, and it is built only from a HitLogin.
 */
package at.plandata.rdv4m_mobile.domain.hit;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Date;

public class HitMeldungZugang extends HitMeldung {

    @JsonProperty(value = "tier")
    private String tierOhrmarke;

    @JsonProperty(value = "zugangDatum")
    private Date zugangsdatum;

    public HitMeldungZugang(HitLogin login) {
        super(login);
    }

    public void setZugangsdatum(Date zugangsdatum) {
        this.zugangsdatum = zugangsdatum;
    }

    public void setTierOhrmarke(String tierOhrmarke) {
        this.tierOhrmarke = tierOhrmarke;
    }
}
