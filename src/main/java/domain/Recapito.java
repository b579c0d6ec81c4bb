/*
 * Plain value holder for a postal address. It stores street, house number, postcode, city,
 * province, region, two copy counts, a shipping-address flag and an integer codice. The fields are
 * protected, so subclasses and classes in the package can read them directly.
 */
package domain;

public class Recapito
{
    protected String via;
    protected String civico;
    protected String cap;
    protected String citta;
    protected String provincia;
    protected String regione;
    protected int copie_mensile;
    protected int copie_trisettimanale;
    protected boolean ind_di_spedizione;
    /**
     * Private, unlike the address fields. It is zero after either constructor, since the full
     * constructor leaves it at Java's default, and it changes only through setCodice.
     */
    private int codice;    
    
    public int getCodice(){ return this.codice; }
    public void setCodice(int i){ this.codice = i; }
    
    public Recapito(){
        this.codice = 0;
    }

    /**
     * Sets every field except codice, so an object built here still has codice 0 until setCodice
     * is called.
     */
    public Recapito(String via, String civico, String cap, String citta, String provincia,
                    String regione, int copie_mensile, int copie_trisettimanale,
                    boolean ind_di_spedizione)
    {
        this.via = via;
        this.civico = civico;
        this.cap = cap;
        this.citta = citta;
        this.provincia = provincia;
        this.regione = regione;
        this.copie_mensile = copie_mensile;
        this.copie_trisettimanale = copie_trisettimanale;
        this.ind_di_spedizione = ind_di_spedizione;
    }

    public String getVia(){ return this.via; }

    public void setVia(String via){ this.via = via; }

    public String getCivico(){ return this.civico; }

    public void setCivico(String civico){ this.civico = civico; }

    public String getCap(){ return this.cap; }

    public void setCap(String cap){ this.cap = cap; }

    public String getCitta(){ return this.citta; }

    public void setCitta(String citta){ this.citta = citta; }

    public String getProvincia(){ return this.provincia; }

    public void setProvincia(String provincia){ this.provincia = provincia; }

    public String getRegione(){ return this.regione; }

    public void setRegione(String regione){ this.regione = regione; }

    public int getCopieMensile(){ return this.copie_mensile; }

    public void setCopieMensile(int copie){ this.copie_mensile = copie; }

    public int getCopieTrisettimanale(){ return this.copie_trisettimanale; }

    public void setCopieTrisettimanale(int copie){ this.copie_trisettimanale = copie; }

    /**
     * Persona.toString prints this flag as SI or NO for both the contact address and each job
     * address.
     */
    public boolean getIndDiSpedizione(){ return this.ind_di_spedizione; }

    public void setIndDiSpedizione(boolean indDiSpedizione){ this.ind_di_spedizione = indDiSpedizione; }


}
