/*
 * Holds nine values filled only through setters. With no getters, Jackson writes the annotated
 * private fields, each under the key in its JsonProperty, and several keys differ from the field
 * names: geburtsdatum goes out as gebdat, and kalbOhrmarke as kalbLom.
 */
package at.plandata.rdv4m_mobile.domain.ama;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Date;

public class AmaMeldungGeburt extends AmaMeldung {
    @JsonProperty("geschlecht")
    private String geschlecht;

    @JsonProperty("gebdat")
    private Date geburtsdatum;

    @JsonProperty("hauptrasse")
    private String hauptrasse;

    @JsonProperty("zweitrasse")
    private String zweitrasse;

    @JsonProperty("kalbLom")
    private String kalbOhrmarke;

    @JsonProperty("mutterLom")
    private String mutterOhrmarke;

    /**
     * Only mutterLom has a matching prefix key here; kalbLom and vaterLom are written without one.
     */
    @JsonProperty("mutterLomPrefix")
    private String mutterOhrmarkePrefix;

    @JsonProperty("vaterLom")
    private String vaterLom;

    /**
     * The key is tierName, while AmaMeldungZugangInland uses the lowercase tiername, so the two
     * classes do not share this key in JSON.
     */
    @JsonProperty("tierName")
    private String tierName;

    public void setGeburtsdatum(Date geburtsdatum) {
        this.geburtsdatum = geburtsdatum;
    }

    public void setGeschlecht(String geschlecht) {
        this.geschlecht = geschlecht;
    }

    public void setHauptrasse(String hauptrasse) {
        this.hauptrasse = hauptrasse;
    }

    public void setKalbOhrmarke(String kalbOhrmarke) {
        this.kalbOhrmarke = kalbOhrmarke;
    }

    public void setMutterOhrmarke(String mutterOhrmarke) {
        this.mutterOhrmarke = mutterOhrmarke;
    }

    public void setMutterOhrmarkePrefix(String mutterOhrmarkePrefix) {
        this.mutterOhrmarkePrefix = mutterOhrmarkePrefix;
    }

    public void setTierName(String tierName) {
        this.tierName = tierName;
    }

    public void setVaterLom(String vaterLom) {
        this.vaterLom = vaterLom;
    }

    public void setZweitrasse(String zweitrasse) {
        this.zweitrasse = zweitrasse;
    }
}
