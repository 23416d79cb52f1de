/*
 * Holds HIT data shared across screens: the login, the config, a list of labels, one codeset list
 * per map type, and fixed yes/no and gender lists. distributeCodesets refills these lists in place
 * rather than replacing them. A list a caller got from a getter earlier therefore shows the new
 * contents after the next distribution.
 */
package at.plandata.rdv4m_mobile.util;

import at.plandata.rdv4m_mobile.domain.hit.HitCodeset;
import at.plandata.rdv4m_mobile.domain.hit.HitConfigParcel;
import at.plandata.rdv4m_mobile.domain.hit.HitLogin;

import java.util.ArrayList;
import java.util.List;

public class HitBean {

    /**
     * Null until setLabels is called; config and login are likewise null until set.
     */
    private List<String> labels;
    private List<HitCodeset> genderCodesets;
    private List<HitCodeset> typeOneCodesets;
    private List<HitCodeset> typeTwoCodesets;
    private List<HitCodeset> typeThreeCodesets;
    private List<HitCodeset> typeFourCodesets;
    private List<HitCodeset> typeFiveCodesets;
    private List<HitCodeset> typeSixCodesets;
    private List<HitCodeset> yesNoCodesets;
    private List<HitCodeset> typeSevenCodesets;
    private List<HitCodeset> typeEightCodesets;
    private List<HitCodeset> typeNineCodesets;

    private HitConfigParcel config;

    private HitLogin login;


    /**
     * Every list starts empty, so codeset getters never return null; yes/no and gender stay empty
     * until the first non-empty distributeCodesets.
     */
    public HitBean() {
        genderCodesets = new ArrayList<>();
        typeOneCodesets = new ArrayList<>();
        typeTwoCodesets = new ArrayList<>();
        typeThreeCodesets = new ArrayList<>();
        typeFourCodesets = new ArrayList<>();
        typeFiveCodesets = new ArrayList<>();
        typeSixCodesets = new ArrayList<>();
        yesNoCodesets = new ArrayList<>();
        typeSevenCodesets = new ArrayList<>();
        typeEightCodesets = new ArrayList<>();
        typeNineCodesets = new ArrayList<>();
    }

    public void distributeCodesets(List<HitCodeset> codesets) {

        // A null or empty list changes nothing, so all current lists, including yes/no and gender,
        // stay as they are.
        if (codesets == null || codesets.isEmpty()) {
            return;
        }

        // reset store before building new collections
        typeOneCodesets.clear();
        typeTwoCodesets.clear();
        typeThreeCodesets.clear();
        typeFourCodesets.clear();
        typeFiveCodesets.clear();
        typeSixCodesets.clear();
        yesNoCodesets.clear();
        genderCodesets.clear();
        typeSevenCodesets.clear();
        typeEightCodesets.clear();
        typeNineCodesets.clear();

        for (HitCodeset codeset : codesets) {
            // getMapType picks the target list. For example, codesets with types 1, 1, 4 and 12
            // put two in typeOne and one in typeFour, and the 12 falls to default and is dropped.
            switch (codeset.getMapType()) {
                case 1:
                    typeOneCodesets.add(codeset);
                    break;
                case 2:
                    typeTwoCodesets.add(codeset);
                    break;
                case 3:
                    typeThreeCodesets.add(codeset);
                    break;
                case 4:
                    typeFourCodesets.add(codeset);
                    break;
                case 5:
                    typeFiveCodesets.add(codeset);
                    break;
                case 6:
                    typeSixCodesets.add(codeset);
                    break;
                case 7:
                    typeSevenCodesets.add(codeset);
                    break;
                case 8:
                    typeEightCodesets.add(codeset);
                    break;
                case 9:
                    typeNineCodesets.add(codeset);
                    break;
                default:
                    break;
            }
        }

        // Rebuilt after every accepted call: Ja has code 1 and Nein code 0, Männlich 1 and
        // Weiblich 2.
        yesNoCodesets.add(new HitCodeset(1, "Ja"));
        yesNoCodesets.add(new HitCodeset(0, "Nein"));

        genderCodesets.add(new HitCodeset(1, "Männlich"));
        genderCodesets.add(new HitCodeset(2, "Weiblich"));
    }

    /**
     * Getters hand out the live list, so a caller's changes are seen by every holder and lost on
     * the next distribution.
     */
    public List<HitCodeset> getTypeSevenCodesets() {
        return typeSevenCodesets;
    }

    public List<HitCodeset> getTypeNineCodesets() {
        return typeNineCodesets;
    }

    public HitConfigParcel getConfig() {
        return config;
    }

    public List<HitCodeset> getTypeFourCodesets() {
        return typeFourCodesets;
    }

    public List<HitCodeset> getTypeThreeCodesets() {
        return typeThreeCodesets;
    }

    public List<HitCodeset> getGenderCodesets() {
        return genderCodesets;
    }

    public List<HitCodeset> getYesNoCodesets() {
        return yesNoCodesets;
    }

    public HitLogin getLogin() {
        return login;
    }

    public List<HitCodeset> getTypeFiveCodesets() {
        return typeFiveCodesets;
    }

    public List<HitCodeset> getTypeEightCodesets() {
        return typeEightCodesets;
    }

    public List<HitCodeset> getTypeOneCodesets() {
        return typeOneCodesets;
    }

    public List<HitCodeset> getTypeTwoCodesets() {
        return typeTwoCodesets;
    }

    public void setLabels(List<String> labels) {
        this.labels = labels;
    }

    public List<String> getLabels() {
        return labels;
    }

    public void setConfig(HitConfigParcel config) {
        this.config = config;
    }

    public void setLogin(HitLogin login) {
        this.login = login;
    }

    public void init() {

    }
}
