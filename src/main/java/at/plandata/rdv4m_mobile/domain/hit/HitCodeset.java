package at.plandata.rdv4m_mobile.domain.hit;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * One HIT code (number and text); mapType (1-9) names the list it belongs to.
 */
public class HitCodeset
{
    @JsonProperty("mapType")
    private int mapType;
    @JsonProperty("number")
    private int number;
    @JsonProperty("text")
    private String text;

    public HitCodeset() { }

    public HitCodeset(int number, String text) {
        this.number = number;
        this.text = text;
    }

    public int getMapType() {
        return mapType;
    }

    public int getNumber() {
        return number;
    }

    public String getText() {
        return text;
    }

    /** The code as sent in a report (HitLOMBestellungFragment passes String.valueOf(item)). */
    @Override
    public String toString() {
        return String.valueOf(number);
    }
}
