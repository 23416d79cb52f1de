/*
 * Abgang report body. It adds tierOhrmarke under the key "tier", abgangsdatum under "abgangDatum"
 * and abgangsursache under "ursache" to the shared HitMeldung fields. Renaming a Java field leaves
 * the JSON unchanged, but changing a key changes the request.
 */
package at.plandata.rdv4m_mobile.domain.hit;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Date;

public class HitMeldungAbgang extends HitMeldung {

    public HitMeldungAbgang(HitLogin login) {
        super(login);
    }

    @JsonProperty(value = "tier")
    private String tierOhrmarke;

    @JsonProperty(value = "abgangDatum")
    private Date abgangsdatum;

    @JsonProperty(value = "ursache")
    private String abgangsursache;

    public void setAbgangsdatum(Date abgangsdatum) {
        this.abgangsdatum = abgangsdatum;
    }

    public void setTierOhrmarke(String tierOhrmarke) {
        this.tierOhrmarke = tierOhrmarke;
    }

    public void setAbgangsursache(String abgangsursache) {
        this.abgangsursache = abgangsursache;
    }
}
