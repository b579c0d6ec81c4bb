/*
 * Represents one contact: cognomeosocieta, telefono, fax, email, three lprofessione values,
 * insertion and last-change dates, a note, an optional Abbonato and a Recapito. Besides getters
 * and setters, it forwards persistence work to ContattoDAO. The static methods search from an SQL
 * string, load by id, renew a list of subscriptions and load labels, while the instance methods
 * renew this contact's subscription or register it as a subscriber. The fields are protected, so
 * subclasses can read and write them directly.
 */
package domain;

import dao.ContattoDAO;

import java.sql.SQLException;
import java.util.LinkedList;

import servlet.Data;
import servlet.Etichette;

public class Contatto {
	protected int id;
	protected String cognomeosocieta;
	protected String telefono;
	protected String fax;
	protected String email;
	protected String lprofessione1;
	protected String lprofessione2;
	protected String lprofessione3;
	protected Data dataInserimento;
	protected Data dataUltimaModifica;
	protected String note;
	protected Abbonato abbonato;
	protected Recapito recapito_contatto;
	
	/**
	 * Leaves every field at its default of 0 or null, to be filled through the setters.
	 */
	public Contatto () { /* costruttore per new */
	}
	/**
	 * Sets every field except abbonato and recapito_contatto, which stay null until setAbbonato or
	 * setRecapito is called.
	 */
	public Contatto (int id, String cognomeosocieta, String telefono, String fax, String email, String settore, String lprofessione1, String lprofessione2, String lprofessione3, Data dataInserimento, Data dataUltimaModifica, String note) {
		this.id = id;
		this.cognomeosocieta= cognomeosocieta;
		this.telefono = telefono;
		this.fax = fax;
		this.email = email; 
		this.lprofessione1 = lprofessione1;
		this.lprofessione2 = lprofessione2;
		this.lprofessione3 = lprofessione3;
		this.dataInserimento = dataInserimento;
		this.dataUltimaModifica = dataUltimaModifica;
		this.note = note;
		}
	
	public int getId(){
		return this.id;
	}
	
	public String getCognomeOSocieta(){
		return this.cognomeosocieta;
	}
	
	public String getTelefono(){
		return this.telefono;
	}
	
	public String getFax(){
		return this.fax;
	}
	
	public String getEmail(){
		return this.email;
	}
	
	public String getLProfessione1(){
		return this.lprofessione1;
	}
	
	public String getLProfessione2(){
		return this.lprofessione2;
	}
	
	public String getLProfessione3(){
		return this.lprofessione3;
	}
	
	public Data getDataInserimento(){
		return this.dataInserimento;
	}
	
	public Data getDataUltimaModifica(){
		return this.dataUltimaModifica;
	}
	
	public String getNote(){
		return this.note;
	}

	public Recapito getRecapitoContatto(){
		return this.recapito_contatto;
	}
	
	public void setId(int id){
		this.id=id;
	}
	
	public void setCognomeOSocieta(String cognomeosocieta){
		this.cognomeosocieta=cognomeosocieta;
	}
	
	public void setTelefono(String telefono){
		this.telefono=telefono;
	}
	
	public void setFax(String fax){
		this.fax=fax;
	}
	
	public void setEmail(String email){
		this.email=email;
	}
	
	public void setLProfessione1(String lprofessione1){
		this.lprofessione1=lprofessione1;
	}
	
	public void setLProfessione2(String lprofessione2){
		this.lprofessione2=lprofessione2;
	}
	
	public void setLProfessione3(String lprofessione3){
		this.lprofessione3=lprofessione3;
	}
	
	public void setDataInserimento(Data dataInserimento){
		this.dataInserimento=dataInserimento;
	}
	
	public void setDataUltimaModifica(Data dataUltimaModifica){
		this.dataUltimaModifica = dataUltimaModifica;
		    }
	
	public void setNote(String note){
		this.note=note;
	}
	
	/**
	 * The setter is named setRecapito while the getter is getRecapitoContatto; both work on
	 * recapito_contatto.
	 */
	public void setRecapito(Recapito recapito_contatto){
		this.recapito_contatto = recapito_contatto;
		}
	
	/**
	 * Hands the query text to ContattoDAO and returns the matches as ContattoRicerca rows rather
	 * than full Contatto objects.
	 */
	public static LinkedList<ContattoRicerca> cercaDaStringa(String sql) throws Exception{
		return ContattoDAO.cercaDaStringa(sql);
	}

	public static Contatto carica (int id) throws Exception{
		return ContattoDAO.load(id);
	}
	public Abbonato getAbbonato(){
		return abbonato;
	}
	public void setAbbonato(Abbonato abbonato){
		this.abbonato=abbonato;
	}
	/**
	 * Passes this object itself to ContattoDAO, so the renewal works from the values currently
	 * held in its fields.
	 */
	public void rinnovaAbbonato() throws SQLException{
		ContattoDAO.rinnovaAbbonato(this);
	}
	
	/**
	 * Static form for many contacts at once: it passes the whole list together with a single
	 * Pagamento and one modification date.
	 */
	public static void rinnovaAbbonati(LinkedList<ContattoRicerca> l, Pagamento pa, String datamod) throws SQLException{
		ContattoDAO.rinnovaAbbonati(l, pa, datamod);
	}
	
	/**
	 * Registers this contact as a subscriber by passing the object itself to ContattoDAO.abbona.
	 */
	public void inserisciComeAbbonatoSuDB() throws Exception{
		ContattoDAO.abbona(this);
	}
	
	/**
	 * Returns the Etichette that ContattoDAO builds from the strings in l.
	 */
	public static LinkedList<Etichette> caricaEtichetteAgenzia(LinkedList<String> l) throws Exception{
		return ContattoDAO.caricaEtichetteAgenziaDB(l);
	}
	}
