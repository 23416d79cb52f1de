package at.plandata.rdv4m_mobile.domain;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Date;

/**
 * A calving (date, lactation number) whose birth course is missing, or the course code entered
 * for it.
 */
public class Geburtsverlauf extends FehlenderWert
{
    @JsonProperty("datum")
    private Date datum;
    @JsonProperty("laktnr")
    private Integer laktnr;
    @JsonProperty("verlauf")
    private String verlauf;

    public Geburtsverlauf() { }

    public Date getDatum() {
        return datum;
    }

    public Integer getLaktnr() {
        return laktnr;
    }

    public void setVerlauf(String verlauf) {
        this.verlauf = verlauf;
    }
}
