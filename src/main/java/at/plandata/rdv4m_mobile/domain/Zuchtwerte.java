/*
 * Holds one record of string values read from JSON by Jackson, one field per key, plus a numeric
 * tsuid. Every value stays text exactly as received; the only derived value is getDatumFormatiert,
 * which reorders the dash-separated datum into a dot-separated form. As a ViewModel it supplies
 * fixed answers: view id 0, no title, no icon, not deletable.
 */
package at.plandata.rdv4m_mobile.domain;

import at.plandata.rdv4m_mobile.view.adapter.recyclerView.ViewModel;

import com.fasterxml.jackson.annotation.JsonProperty;

public class Zuchtwerte implements ViewModel {
    /**
     * Only tsuid names its JSON key explicitly and is held as a Long; every other field uses the
     * bare annotation, so its JSON key is the field name itself, underscores included, as with
     * mi_mkg.
     */
    @JsonProperty("tsuid")
    private Long tsuid;

    @JsonProperty
    private String datum;
    @JsonProperty
    private String aus;
    @JsonProperty
    private String mw;
    @JsonProperty
    private String fw;
    @JsonProperty
    private String gzw;
    @JsonProperty
    private String egw;
    @JsonProperty
    private String pers;
    @JsonProperty
    private String nd;
    @JsonProperty
    private String frw;
    @JsonProperty
    private String zz;
    @JsonProperty
    private String hkl;
    @JsonProperty
    private String kvlp;
    @JsonProperty
    private String kvlm;
    @JsonProperty
    private String vitalitaetswert;
    @JsonProperty
    private String mws;
    @JsonProperty
    private String fws;
    @JsonProperty
    private String gzws;
    @JsonProperty
    private String mbk;
    @JsonProperty
    private String fit;
    @JsonProperty
    private String fits;
    @JsonProperty
    private String ntz;
    @JsonProperty
    private String mi_mkg;
    @JsonProperty
    private String mi_fkg;
    @JsonProperty
    private String mi_ewkg;
    @JsonProperty
    private String mi_fpr;
    @JsonProperty
    private String mi_ewpr;
    @JsonProperty
    private String totm;
    @JsonProperty
    private String totp;

    /**
     * Getters hand back the stored strings untouched; nothing is parsed or checked, so
     * numeric-looking values stay text and absent keys come back as null.
     */
    public String getAus() {
        return aus;
    }

    public String getDatum() {
        return datum;
    }

    /**
     * Reverses the order of the dash-separated parts of datum and joins them with dots, so "y-m-d"
     * becomes "d.m.y". datum must not be null, because split is called on it directly.
     */
    public String getDatumFormatiert() {
        String[] parts = datum.split("-");

        // Anything that does not split into exactly three parts is returned as it is: "" gives one
        // part, "a-b-" gives two because split drops trailing empty strings, and "a-b-c-d" gives
        // four.
        if (parts.length != 3)
            return datum;
        else
            return parts[2] + "." + parts[1] + "." + parts[0];
    }

    public String getEgw() {
        return egw;
    }

    public String getFit() {
        return fit;
    }

    public String getFits() {
        return fits;
    }

    public String getFrw() {
        return frw;
    }

    public String getFw() {
        return fw;
    }

    public String getFws() {
        return fws;
    }

    public String getGzw() {
        return gzw;
    }

    public String getGzws() {
        return gzws;
    }

    public String getHkl() {
        return hkl;
    }

    public String getKvlm() {
        return kvlm;
    }

    public String getKvlp() {
        return kvlp;
    }

    public String getMbk() {
        return mbk;
    }

    public String getMi_ewkg() {
        return mi_ewkg;
    }

    public String getMi_ewpr() {
        return mi_ewpr;
    }

    public String getMi_fkg() {
        return mi_fkg;
    }

    public String getMi_fpr() {
        return mi_fpr;
    }

    public String getMi_mkg() {
        return mi_mkg;
    }

    public String getMw() {
        return mw;
    }

    public String getMws() {
        return mws;
    }

    public String getNd() {
        return nd;
    }

    public String getNtz() {
        return ntz;
    }

    public String getPers() {
        return pers;
    }

    public String getTotm() {
        return totm;
    }

    public String getTotp() {
        return totp;
    }

    public Long getTsuid() {
        return tsuid;
    }

    public String getVitalitaetswert() {
        return vitalitaetswert;
    }

    public String getZz() {
        return zz;
    }

    /**
     * Setters overwrite with no checks, so a null datum stored here makes a later
     * getDatumFormatiert call fail.
     */
    public void setAus(String aus) {
        this.aus = aus;
    }

    public void setDatum(String datum) {
        this.datum = datum;
    }

    public void setEgw(String egw) {
        this.egw = egw;
    }

    public void setFit(String fit) {
        this.fit = fit;
    }

    public void setFits(String fits) {
        this.fits = fits;
    }

    public void setFrw(String frw) {
        this.frw = frw;
    }

    public void setFw(String fw) {
        this.fw = fw;
    }

    public void setFws(String fws) {
        this.fws = fws;
    }

    public void setGzw(String gzw) {
        this.gzw = gzw;
    }

    public void setGzws(String gzws) {
        this.gzws = gzws;
    }

    public void setHkl(String hkl) {
        this.hkl = hkl;
    }

    public void setKvlm(String kvlm) {
        this.kvlm = kvlm;
    }

    public void setKvlp(String kvlp) {
        this.kvlp = kvlp;
    }

    public void setMbk(String mbk) {
        this.mbk = mbk;
    }

    public void setMi_ewkg(String mi_ewkg) {
        this.mi_ewkg = mi_ewkg;
    }

    public void setMi_ewpr(String mi_ewpr) {
        this.mi_ewpr = mi_ewpr;
    }

    public void setMi_fkg(String mi_fkg) {
        this.mi_fkg = mi_fkg;
    }

    public void setMi_fpr(String mi_fpr) {
        this.mi_fpr = mi_fpr;
    }

    public void setMi_mkg(String mi_mkg) {
        this.mi_mkg = mi_mkg;
    }

    public void setMw(String mw) {
        this.mw = mw;
    }

    public void setMws(String mws) {
        this.mws = mws;
    }

    public void setNd(String nd) {
        this.nd = nd;
    }

    public void setNtz(String ntz) {
        this.ntz = ntz;
    }

    public void setPers(String pers) {
        this.pers = pers;
    }

    public void setTotm(String totm) {
        this.totm = totm;
    }

    public void setTotp(String totp) {
        this.totp = totp;
    }

    public void setTsuid(Long tsuid) {
        this.tsuid = tsuid;
    }

    public void setVitalitaetswert(String vitalitaetswert) {
        this.vitalitaetswert = vitalitaetswert;
    }

    public void setZz(String zz) {
        this.zz = zz;
    }

    /**
     * Every instance reports view id 0, so the id cannot tell two Zuchtwerte records apart.
     */
    @Override
    public int getViewId() {
        return 0;
    }

    @Override
    public String getViewTitle() {
        // No title is supplied; callers receive null.
        return null;
    }

    @Override
    public String getIconString() {
        // No icon is supplied; callers receive null.
        return null;
    }

    @Override
    public boolean isDeletable() {
        // Reported as not deletable, with no condition attached.
        return false;
    }
}
