/*
 * Holds the current AmaLogin and the one Codeset of category 1 taken from a list.
 */
package at.plandata.rdv4m_mobile.util;

import at.plandata.rdv4m_mobile.domain.Codeset;
import at.plandata.rdv4m_mobile.domain.ama.AmaLogin;

import java.util.List;

public class AmaBean {

    private Codeset codeset;

    private AmaLogin amaLogin;

    public AmaBean() {
        codeset = new Codeset();
    }

    /**
     * When several codesets have category 1, the last one wins. If none matches, the previous
     * codeset stays, and before the first match that is the empty one made by the constructor.
     */
    public void updateCodeset(List<Codeset> codesets) {
        for (Codeset codeset : codesets) {
            switch (codeset.getCategory()) {
                case 1:
                    this.codeset = codeset;
                    break;
            }
        }
    }

    public Codeset getCodeset() {
        return codeset;
    }

    public AmaLogin getAmaLogin() {
        return amaLogin;
    }

    public void setAmaLogin(AmaLogin amaLogin) {
        this.amaLogin = amaLogin;
    }
}
