/*
 * Holds the state of one subscription: tipoabbonato, tessera, codice, first and current enrolment
 * dates, expiry, payment and deposit dates, an expiry-email flag and a list of payments. The class
 * only stores and returns these values through getters and setters and performs no checks, so
 * every field stays null, zero or false until it is set.
 */
package domain;

import java.util.LinkedList;

import servlet.Data;

public class Abbonato {
	private String tipoabbonato;
	private Data primaiscrizione;
	private Data dataiscrizione;
	private Data datascadenza;
	private Data datapagamento;
	private Data dataversamento;
	private boolean emailscadenza;
	/**
	 * This raw list has no element type fixed here; getPagamenti returns the same list object that
	 * was set, so changes made through it are seen by this Abbonato.
	 */
	private LinkedList pagamenti;
	private int codice;
	private int tessera;
	
	public int getCodice() {
		return codice;
	}

	public void setCodice(int codice) {
		this.codice = codice;
	}

	public String getTipoabbonato() {
		return tipoabbonato;
	}

	public void setTipoabbonato(String tipoabbonato) {
		this.tipoabbonato = tipoabbonato;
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
	 * The setter is spelled setDataScadenza while the getter is getDatascadenza, and callers must
	 * use these exact names.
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

	public LinkedList getPagamenti() {
		return pagamenti;
	}

	public void setPagamenti(LinkedList pagamenti) {
		this.pagamenti = pagamenti;
	}
	
	public int getTessera() {
		return tessera;
	}

	public void setTessera(int tessera) {
		this.tessera = tessera;
	}
}
