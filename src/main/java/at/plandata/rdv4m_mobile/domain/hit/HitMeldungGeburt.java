/*
 * Geburt report body that extends HitMeldung with four strings, one Date and eight Integer codes.
 * Several Java names differ from their JSON keys: mutterOhrmarke is written as "mutter",
 * kalbOhrmarke as "kalb", geburtsdatum as "gebdat", kalbName as "tiername", mehrling as
 * "mehrlingAdr", festliegen as "gebFest", geburtsverlauf as "gebVerlauf", embryotransfer as
 * "etKalb", nachgeburtsverhaltung as "gebNagebv" and nabelbruch as "gebNabbr". The codes are boxed
 * Integers, so an unset one stays null rather than 0. The class does not check any value range;
 * each setter stores what it is given.
 */
package at.plandata.rdv4m_mobile.domain.hit;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Date;

public class HitMeldungGeburt extends HitMeldung {

    public HitMeldungGeburt(HitLogin login) {
        super(login);
    }

    @JsonProperty(value = "mutter")
    private String mutterOhrmarke;

    @JsonProperty(value = "kalb")
    private String kalbOhrmarke;

    @JsonProperty(value = "gebdat")
    private Date geburtsdatum;

    @JsonProperty(value = "rasse")
    private String rasse;

    @JsonProperty(value = "tiername")
    private String kalbName;

    /**
     * Written under "mehrlingAdr", not "mehrling".
     */
    @JsonProperty(value = "mehrlingAdr")
    private Integer mehrling;

    @JsonProperty(value = "geschl")
    private Integer geschlecht;

    @JsonProperty(value = "gebFest")
    private Integer festliegen;

    @JsonProperty(value = "gebVerlauf")
    private Integer geburtsverlauf;

    /**
     * Written under "etKalb".
     */
    @JsonProperty(value = "etKalb")
    private Integer embryotransfer;

    @JsonProperty(value = "gebNagebv")
    private Integer nachgeburtsverhaltung;

    @JsonProperty(value = "gebNabbr")
    private Integer nabelbruch;

    @JsonProperty(value = "verbleib")
    private Integer verbleib;

    public void setGeburtsdatum(Date geburtsdatum) {
        this.geburtsdatum = geburtsdatum;
    }

    public void setKalbOhrmarke(String kalbOhrmarke) {
        this.kalbOhrmarke = kalbOhrmarke;
    }

    public void setMutterOhrmarke(String mutterOhrmarke) {
        this.mutterOhrmarke = mutterOhrmarke;
    }

    public void setRasse(String rasse) {
        this.rasse = rasse;
    }

    public void setMehrling(Integer mehrling) {
        this.mehrling = mehrling;
    }

    public void setNabelbruch(Integer nabelbruch) {
        this.nabelbruch = nabelbruch;
    }

    public void setNachgeburtsverhaltung(Integer nachgeburtsverhaltung) {
        this.nachgeburtsverhaltung = nachgeburtsverhaltung;
    }

    public void setVerbleib(Integer verbleib) {
        this.verbleib = verbleib;
    }

    public void setKalbName(String kalbName) {
        this.kalbName = kalbName;
    }

    public void setFestliegen(Integer festliegen) {
        this.festliegen = festliegen;
    }

    public void setGeburtsverlauf(Integer geburtsverlauf) {
        this.geburtsverlauf = geburtsverlauf;
    }

    public void setGeschlecht(Integer geschlecht) {
        this.geschlecht = geschlecht;
    }

    public void setEmbryotransfer(Integer embryotransfer) {
        this.embryotransfer = embryotransfer;
    }
}
