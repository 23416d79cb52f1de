/*
 * Bundles one action offered for a farm: a short type code from the constants below, the click
 * listener that runs it, a title and an optional icon name. The three-argument constructor passes
 * a null icon to the four-argument one, so callers must allow for getIcon returning null. Unlike
 * the other domain classes it has no JSON mapping and holds a View listener.
 */
package at.plandata.rdv4m_mobile.domain;

import android.view.View;

public class BetriebsAktion {
    public static final String TYP_ALLE = "A";
    public static final String TYP_AMA = "AMA";
    public static final String TYP_AUFFAELLIG = "AU";
    public static final String TYP_BESAMUNG = "B";
    public static final String TYP_BESAMUNG_REGISTER = "BR";
    public static final String TYP_BRUNST_BEOBACHTUNG = "BB";
    /**
     * TYP_TU holds the code TK, while TU belongs to TYP_TU_ERGEBNISSE, so compare types against
     * these constants rather than against literals taken from the names.
     */
    public static final String TYP_TU ="TK";
    public static final String TYP_TU_ERGEBNISSE ="TU";
    public static final String TYP_EBB ="EBB";
    public static final String TYP_HIT ="HIT";
    public static final String TYP_JUNGTIERE = "J";
    public static final String TYP_KALBEN = "K";
    public static final String TYP_TAGESLISTE = "TA";
    public static final String TYP_TERMINE = "TE";
    public static final String TYP_TROCKENSTELLEN = "T";

    private String typ;
    private View.OnClickListener clickListener;
    private String title;
    private String icon;

    public BetriebsAktion(String typ, View.OnClickListener clickListener, String title) {
        this(typ, clickListener, title, null);
    }

    public BetriebsAktion(String typ, View.OnClickListener clickListener, String title, String icon) {
        this.typ = typ;
        this.clickListener = clickListener;
        this.title = title;
        this.icon = icon;
    }

    public View.OnClickListener getClickListener() {
        return clickListener;
    }

    public String getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public String getTyp() {
        return typ;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTyp(String typ) {
        this.typ = typ;
    }
}
