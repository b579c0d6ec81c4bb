/*
 * Holds one associate's data: tessera, tiposocio, gruppo, comitato, the coperturaea flag, welcome
 * and expiry email flags, enrolment, expiry, payment and deposit dates, and untyped lists of
 * payments and familiari. Its getters and setters store values without checks. Its only other
 * behaviour is aggiornaEmailBenvenuto, which passes a complete SQL string to AssociatoDAO to run
 * in its own transaction.
 */
package domain;

import dao.AssociatoDAO;

import java.sql.SQLException;
import java.util.LinkedList;

import servlet.Data;

public class Associato {
	private int tessera;
	private String tiposocio;
	private String gruppo;
	private String comitato;
	private boolean coperturaea;
	private boolean emailbenvenuto;
	private Data primaiscrizione;
	private Data dataiscrizione;
	private Data datascadenza;
	private Data datapagamento;
	private Data dataversamento;
	private boolean emailscadenza;
	/**
	 * pagamenti and familiari are raw lists handed out as the same objects that were set, so
	 * changes made through a getter's result are visible in this Associato.
	 */
	private LinkedList pagamenti;
	private LinkedList familiari;
	/**
	 * codice is a separate field from tessera, and nothing in this class links the two.
	 */
	private int codice;
	
	public int getCodice() {
		return codice;
	}

	public void setCodice(int codice) {
		this.codice = codice;
	}

	public void setTessera(int tessera) {
		this.tessera = tessera;
	}

	public int getTessera() {
		return tessera;
	}
	
	public String getTiposocio() {
		return tiposocio;
	}

	public void setTiposocio(String tiposocio) {
		this.tiposocio = tiposocio;
	}

	public String getGruppo() {
		return gruppo;
	}

	public void setGruppo(String gruppo) {
		this.gruppo = gruppo;
	}

	public String getComitato() {
		return comitato;
	}

	public void setComitato(String comitato) {
		this.comitato = comitato;
	}

	public boolean getCoperturaea() {
		return coperturaea;
	}

	public void setCoperturaea(boolean coperturaea) {
		this.coperturaea = coperturaea;
	}


	public Data getPrimaiscrizione() {
		return primaiscrizione;
	}

	public void setPrimaiscrizione(Data primaiscrizione) {
		this.primaiscrizione = primaiscrizione;
	}

	public Data getDataiscrizione() {
		return dataiscrizione;
	}

	public void setDataiscrizione(Data dataiscrizione) {
		this.dataiscrizione = dataiscrizione;
	}

	public Data getDatascadenza() {
		return datascadenza;
	}

	/**
	 * As in Abbonato, the setter is spelled setDataScadenza while the getter is getDatascadenza.
	 */
	public void setDataScadenza(Data datascadenza) {
		this.datascadenza = datascadenza;
	}

	public Data getDatapagamento() {
		return datapagamento;
	}

	public void setDatapagamento(Data datapagamento) {
		this.datapagamento = datapagamento;
	}

	public Data getDataversamento() {
		return dataversamento;
	}

	public void setDataversamento(Data dataversamento) {
		this.dataversamento = dataversamento;
	}

	public boolean getEmailscadenza() {
		return emailscadenza;
	}

	public void setEmailscadenza(boolean emailscadenza) {
		this.emailscadenza = emailscadenza;
	}
	
	public boolean getEmailbenvenuto() {
		return emailbenvenuto;
	}

	public void setEmailbenvenuto(boolean emailbenvenuto) {
		this.emailbenvenuto = emailbenvenuto;
	}

	public LinkedList getPagamenti() {
		return pagamenti;
	}

	public void setPagamenti(LinkedList pagamenti) {
		this.pagamenti = pagamenti;
	}

	public LinkedList getFamiliari() {
		return familiari;
	}

	public void setFamiliari(LinkedList familiari) {
		this.familiari = familiari;
	}
	
	/**
	 * Uses no field of this object: the SQL text alone decides which rows change, and the call
	 * runs and commits that text at once.
	 */
	public void aggiornaEmailBenvenuto(String sql) throws SQLException, ClassNotFoundException{
		AssociatoDAO.aggiornaEmailBenvenuto(sql);
	}

}
