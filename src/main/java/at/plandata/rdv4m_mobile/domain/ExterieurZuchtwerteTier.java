/*
 * Groups the breeding data for one animal: the animal itself, a Zuchtwerte object, and lists of
 * exterior breeding values and genetic features. Jackson fills all of them through the lower-case
 * @JsonProperty keys. The class only stores and returns these references. The getters hand out the
 * stored list instances themselves, so changes made through them affect this object.
 */
package at.plandata.rdv4m_mobile.domain;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class ExterieurZuchtwerteTier
{
    @JsonProperty("tier")
    private TierParcel tier;
    @JsonProperty("zuchtwerte")
    private Zuchtwerte zuchtwerte;
    @JsonProperty("exterieurzuchtwerte")
    private List<ExterieurZuchtwert> exterieurzuchtwerte;
    @JsonProperty("genetischebesonderheiten")
    private List<GenetischeBesonderheit> genetischebesonderheiten;

    /**
     * Jackson uses this no-argument constructor to create the instance before it sets the
     * annotated fields.
     */
    public ExterieurZuchtwerteTier() { }

    public List<ExterieurZuchtwert> getExterieurzuchtwerte() {
        return exterieurzuchtwerte;
    }

    public List<GenetischeBesonderheit> getGenetischebesonderheiten() {
        return genetischebesonderheiten;
    }

    public TierParcel getTier() {
        return tier;
    }

    public Zuchtwerte getZuchtwerte() {
        return zuchtwerte;
    }

    public void setExterieurzuchtwerte(List<ExterieurZuchtwert> exterieurzuchtwerte) {
        this.exterieurzuchtwerte = exterieurzuchtwerte;
    }

    public void setGenetischebesonderheiten(List<GenetischeBesonderheit> genetischebesonderheiten) {
        this.genetischebesonderheiten = genetischebesonderheiten;
    }

    public void setTier(TierParcel tier) {
        this.tier = tier;
    }

    public void setZuchtwerte(Zuchtwerte zuchtwerte) {
        this.zuchtwerte = zuchtwerte;
    }
}
