/*
 * Jackson-bound group: a label plus the list of diagnosed animals in it.
 */
package at.plandata.rdv4m_mobile.domain;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * A diagnosis group with the diagnosed animals.
 */
public class DiagnoseTierGruppe
{
    @JsonProperty("diagnosengruppenbezeichnung")
    private String diagnosengruppenbezeichnung;
    /**
     * Null when the JSON has no diagnosetiere key, because this field has no empty default list.
     */
    @JsonProperty("diagnosetiere")
    private List<DiagnoseTier> diagnosetiere;

    public DiagnoseTierGruppe() { }

    public String getDiagnosengruppenbezeichnung() {
        return diagnosengruppenbezeichnung;
    }

    public List<DiagnoseTier> getDiagnosetiere() {
        return diagnosetiere;
    }
}
