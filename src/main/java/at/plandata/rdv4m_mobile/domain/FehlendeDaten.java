/*
 * Gathers missing birth data as two lists, birth weights and birth courses, loaded by Jackson. The
 * getFehlende methods return new ArrayList copies, so callers can add or remove entries without
 * touching the stored lists; the entries themselves are still shared. The plain getters return the
 * stored lists directly.
 */
package at.plandata.rdv4m_mobile.domain;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

public class FehlendeDaten
{
    @JsonProperty("geburtsgewichte")
    private List<Geburtsgewicht> geburtsgewichte;
    @JsonProperty("geburtsverlaeufe")
    private List<Geburtsverlauf> geburtsverlaeufe;

    public FehlendeDaten() { }

    public List<Geburtsgewicht> getFehlendeGewichte() {
        List<Geburtsgewicht> result = new ArrayList<>();
        result.addAll(geburtsgewichte);
        return result;
    }

    public List<Geburtsverlauf> getFehlendeVerlaeufe() {
        List<Geburtsverlauf> result = new ArrayList<>();
        result.addAll(geburtsverlaeufe);
        return result;
    }

    /**
     * Merges both lists into one list of FehlenderWert, weights first and then courses; 2 weights
     * and 3 courses give 5 entries. Both lists must be set, because addAll on a null list throws
     * NullPointerException.
     */
    public List<FehlenderWert> getFehlendeWerte() {
        List<FehlenderWert> result = new ArrayList<>();
        result.addAll(geburtsgewichte);
        result.addAll(geburtsverlaeufe);
        return result;
    }

    public List<Geburtsgewicht> getGeburtsgewichte() {
        return geburtsgewichte;
    }

    public List<Geburtsverlauf> getGeburtsverlaeufe() {
        return geburtsverlaeufe;
    }

    public void setGeburtsgewichte(List<Geburtsgewicht> geburtsgewichte) {
        this.geburtsgewichte = geburtsgewichte;
    }

    public void setGeburtsverlaeufe(List<Geburtsverlauf> geburtsverlaeufe) {
        this.geburtsverlaeufe = geburtsverlaeufe;
    }
}
