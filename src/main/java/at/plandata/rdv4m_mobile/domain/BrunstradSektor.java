package at.plandata.rdv4m_mobile.domain;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * One sector of the heat wheel: its title, its colour ("#RRGGBB") and the animals in it.
 */
public class BrunstradSektor
{
    @JsonProperty("title")
    private String title;
    @JsonProperty("color")
    private String color;
    @JsonProperty("brunstradTiere")
    private List<BrunstradTier> brunstradTiere;

    public BrunstradSektor() { }

    public List<BrunstradTier> getBrunstradTiere() {
        return brunstradTiere;
    }

    public String getColor() {
        return color;
    }

    public String getTitle() {
        return title;
    }
}
