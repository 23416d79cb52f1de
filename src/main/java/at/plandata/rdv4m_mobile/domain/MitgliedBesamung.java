/*
 * Jackson-mapped record for a member, with an inseminator number, member number, RDV number and
 * name. All four fields are filled from JSON or through the setters. getHeaderString turns name
 * and besamerNummer into one header line.
 */
package at.plandata.rdv4m_mobile.domain;

import at.plandata.android.commons.util.StringUtils;

import com.fasterxml.jackson.annotation.JsonProperty;

public class MitgliedBesamung {
    @JsonProperty(value = "besamerNummer")
    private String besamerNummer;

    @JsonProperty(value = "mitgliedNummer")
    private String mitgliedNummer;

    @JsonProperty(value = "rdvNummer")
    private String rdvNummer;

    @JsonProperty(value = "name")
    private String name;


    public MitgliedBesamung() {
    }

    public String getBesamerNummer() {
        return besamerNummer;
    }

    /**
     * Puts " - " after the name only when the name is non-empty, and a null besamerNummer adds
     * nothing. For example, name "X" with number "12" gives "X - 12", an empty name gives "12",
     * and both null give "".
     */
    public String getHeaderString() {
        StringBuilder header = new StringBuilder();
        if (StringUtils.isNotEmpty(name)) {
            header.append(name).append(" - ");
        }

        header.append(StringUtils.nullToEmpty(besamerNummer));
        return header.toString();
    }

    public String getMitgliedNummer() {
        return mitgliedNummer;
    }

    public String getName() {
        return name;
    }

    public String getRdvNummer() {
        return rdvNummer;
    }

    public void setBesamerNummer(String besamerNummer) {
        this.besamerNummer = besamerNummer;
    }

    public void setMitgliedNummer(String mitgliedNummer) {
        this.mitgliedNummer = mitgliedNummer;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRdvNummer(String rdvNummer) {
        this.rdvNummer = rdvNummer;
    }
}
