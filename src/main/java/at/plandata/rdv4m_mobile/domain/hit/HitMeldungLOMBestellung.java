/*
 * LOMBestellung report body. It adds tierOhrmarke under the key "tier", plus anzahl, ohrmarkenart,
 * nachbestellungsDatum and bestellgrund under keys that match their field names, to the shared
 * HitMeldung fields. Every field except the date is a String, so values go out as text exactly as
 * the caller set them.
 */
package at.plandata.rdv4m_mobile.domain.hit;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Date;

public class HitMeldungLOMBestellung extends HitMeldung {
    @JsonProperty(value = "tier")
    private String tierOhrmarke;

    /**
     * Held as a String, not a number, so the JSON value is quoted text and nothing here checks
     * that it is numeric.
     */
    @JsonProperty(value = "anzahl")
    private String anzahl;

    @JsonProperty(value = "ohrmarkenart")
    private String ohrmarkenart;

    @JsonProperty(value = "nachbestellungsDatum")
    private Date nachbestellungsDatum;

    @JsonProperty(value = "bestellgrund")
    private String bestellgrund;

    public HitMeldungLOMBestellung(HitLogin login) {
        super(login);
    }

    public void setNachbestellungsDatum(Date nachbestellungsDatum) {
        this.nachbestellungsDatum = nachbestellungsDatum;
    }

    public void setBestellgrund(String bestellgrund) {
        this.bestellgrund = bestellgrund;
    }

    public void setOhrmarkenart(String ohrmarkenart) {
        this.ohrmarkenart = ohrmarkenart;
    }

    public void setTierOhrmarke(String tierOhrmarke) {
        this.tierOhrmarke = tierOhrmarke;
    }

    public void setAnzahl(String anzahl) {
        this.anzahl = anzahl;
    }
}
