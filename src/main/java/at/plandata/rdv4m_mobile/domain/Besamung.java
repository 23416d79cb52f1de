/*
 * Records one insemination: the cow and the bull, each by tsuid and Lnr, the date and kind of
 * service, the identifiers of farm, inseminator, station and semen batch, and valid, message and
 * update values. Jackson maps it through the @JsonProperty keys. As a Parcelable it is written
 * field by field in writeToParcel and read back by the protected constructor in exactly the same
 * sequence. Changing one side without the other shifts every later value. getStierString is the
 * only method that combines fields.
 */
package at.plandata.rdv4m_mobile.domain;

import android.os.Parcel;
import android.os.Parcelable;

import at.plandata.android.commons.util.StringUtils;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Date;

public class Besamung implements Parcelable
{
    @JsonProperty("kuhTsuid")
    private Long kuhTsuid;
    @JsonProperty("kuhLnr")
    private String kuhLnr;

    @JsonProperty("stierTsuid")
    private Long stierTsuid;
    @JsonProperty("stierLnr")
    private String stierLnr;
    @JsonProperty("stierName")
    private String stierName;

    @JsonProperty("belegungsDatum")
    private Date belegungsDatum;
    @JsonProperty("belegungsArt")
    private String belegungsArt;
    @JsonProperty("lfbis")
    private String lfbis;
    @JsonProperty("besamerNummer")
    private String besamerNummer;
    /**
     * Jackson reads and writes this field under the key anstaltRdvNumme, which is not the same as
     * the field name, so the JSON key must be matched exactly as written.
     */
    @JsonProperty("anstaltRdvNumme")
    private String anstaltRdvNummer;
    @JsonProperty("chargenNummer")
    private String chargenNummer;
    @JsonProperty("spermaCode")
    private String spermaCode;
    @JsonProperty("reihenfolge")
    private String reihenfolge;

    /**
     * Plain booleans, so when the JSON has no valid or update key they stay false.
     */
    @JsonProperty("valid")
    private boolean valid;
    @JsonProperty("message")
    private String message;
    @JsonProperty("update")
    private boolean update;

    public Besamung() { }

    public String getAnstaltRdvNummer() {
        return anstaltRdvNummer;
    }

    public String getBelegungsArt() {
        return belegungsArt;
    }

    public Date getBelegungsDatum() {
        return belegungsDatum;
    }

    public String getBesamerNummer() {
        return besamerNummer;
    }

    public String getChargenNummer() {
        return chargenNummer;
    }

    public String getKuhLnr() {
        return kuhLnr;
    }

    public Long getKuhTsuid() {
        return kuhTsuid;
    }

    public String getLfbis() {
        return lfbis;
    }

    public String getMessage() {
        return message;
    }

    public String getReihenfolge() {
        return reihenfolge;
    }

    public String getSpermaCode() {
        return spermaCode;
    }

    public String getStierLnr() {
        return stierLnr;
    }

    public String getStierName() {
        return stierName;
    }

    /**
     * Joins the bull's Lnr and name with a dash, skipping whichever part StringUtils.isNotEmpty
     * rejects. Lnr 123 and name Max give 123 - Max, only the Lnr gives 123, only the name gives -
     * Max with a leading space, and neither gives an empty string.
     */
    public String getStierString() {
        StringBuilder b = new StringBuilder();
        if(StringUtils.isNotEmpty(stierLnr))
            b.append(stierLnr);
        if(StringUtils.isNotEmpty(stierName)) {
            b.append(" - ").append(stierName);
        }
        return b.toString();
    }

    public Long getStierTsuid() {
        return stierTsuid;
    }

    public boolean isUpdate() {
        return update;
    }

    public boolean isValid() {
        return valid;
    }

    public void setAnstaltRdvNummer(String anstaltRdvNummer) {
        this.anstaltRdvNummer = anstaltRdvNummer;
    }

    public void setBelegungsArt(String belegungsArt) {
        this.belegungsArt = belegungsArt;
    }

    public void setBelegungsDatum(Date belegungsDatum) {
        this.belegungsDatum = belegungsDatum;
    }

    public void setBesamerNummer(String besamerNummer) {
        this.besamerNummer = besamerNummer;
    }

    public void setChargenNummer(String chargenNummer) {
        this.chargenNummer = chargenNummer;
    }

    public void setKuhLnr(String kuhLnr) {
        this.kuhLnr = kuhLnr;
    }

    public void setKuhTsuid(Long kuhTsuid) {
        this.kuhTsuid = kuhTsuid;
    }

    public void setLfbis(String lfbis) {
        this.lfbis = lfbis;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setReihenfolge(String reihenfolge) {
        this.reihenfolge = reihenfolge;
    }

    public void setSpermaCode(String spermaCode) {
        this.spermaCode = spermaCode;
    }

    public void setStierLnr(String stierLnr) {
        this.stierLnr = stierLnr;
    }

    public void setStierName(String stierName) {
        this.stierName = stierName;
    }

    public void setStierTsuid(Long stierTsuid) {
        this.stierTsuid = stierTsuid;
    }

    public void setUpdate(boolean update) {
        this.update = update;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeLong takes a primitive long, so kuhTsuid and stierTsuid are unboxed here and must
        // be set before the object is parcelled.
        dest.writeLong(this.kuhTsuid);
        dest.writeString(this.kuhLnr);
        dest.writeLong(this.stierTsuid);
        dest.writeString(this.stierLnr);
        dest.writeString(this.stierName);
        // Date is not a Parcelable, so it goes through Java serialization, and the constructor
        // casts the result of readSerializable back to Date.
        dest.writeSerializable(this.belegungsDatum);
        dest.writeString(this.belegungsArt);
        dest.writeString(this.lfbis);
        dest.writeString(this.besamerNummer);
        dest.writeString(this.anstaltRdvNummer);
        dest.writeString(this.chargenNummer);
        dest.writeString(this.spermaCode);
        dest.writeString(this.reihenfolge);
        // Each flag is stored as a byte, 1 for true and 0 for false, and the constructor treats
        // any non-zero byte as true.
        dest.writeByte(this.valid ? (byte) 1 : (byte) 0);
        dest.writeString(this.message);
        dest.writeByte(this.update ? (byte) 1 : (byte) 0);
    }

    protected Besamung(Parcel in) {
        // Reads in the same order that writeToParcel wrote; readLong always yields a number, so
        // both tsuid fields come back non-null.
        this.kuhTsuid = in.readLong();
        this.kuhLnr = in.readString();
        this.stierTsuid = in.readLong();
        this.stierLnr = in.readString();
        this.stierName = in.readString();
        this.belegungsDatum = (Date) in.readSerializable();
        this.belegungsArt = in.readString();
        this.lfbis = in.readString();
        this.besamerNummer = in.readString();
        this.anstaltRdvNummer = in.readString();
        this.chargenNummer = in.readString();
        this.spermaCode = in.readString();
        this.reihenfolge = in.readString();
        this.valid = in.readByte() != 0;
        this.message = in.readString();
        this.update = in.readByte() != 0;
    }

    /**
     * Android uses this CREATOR to rebuild single instances and typed arrays from a Parcel; the
     * Parcelable contract requires its name and its static form.
     */
    public static final Parcelable.Creator<Besamung> CREATOR = new Parcelable.Creator<Besamung>()
    {
        public Besamung createFromParcel(Parcel source) {
            return new Besamung(source);
        }

        public Besamung[] newArray(int size) {
            return new Besamung[size];
        }
    };
}
