/*
 * Jackson-mapped payload that pairs an animal's tsuid with a new name. Its only constructor
 * requires both values, and the setters allow either to be changed afterwards.
 */
package at.plandata.rdv4m_mobile.domain;

import com.fasterxml.jackson.annotation.JsonProperty;

public class TierUpdate {

    @JsonProperty(value = "tsuid")
    private Long tsuid;

    @JsonProperty(value = "name")
    private String name;

    public TierUpdate(Long tsuid, String name) {
        this.tsuid = tsuid;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Long getTsuid() {
        return tsuid;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTsuid(Long tsuid) {
        this.tsuid = tsuid;
    }
}
