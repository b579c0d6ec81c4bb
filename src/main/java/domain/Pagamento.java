/*
 * Holds one payment: enrolment and expiry dates, payment and deposit dates, quota and modalita
 * kept as text, a note and an integer codice. Its static method inserisciDataPagamentoVersamento
 * passes its arguments unchanged to PagamentoDAO and uses no Pagamento instance. PagamentoDAO
 * writes the given dates, note and method for every listed contact in one transaction.
 */
package domain;

import dao.PagamentoDAO;

import java.sql.SQLException;
import java.util.LinkedList;

import servlet.Data;

public class Pagamento {
	private Data dataiscrizione;
	private Data datascadenza;
	private Data datapagamento;
	private Data dataversamento;
	/**
	 * quota is a String, so amounts are held as text with no numeric check here.
	 */
	private String quota;
	private String modalita;
	private String note;
	private int codice;
	
	public int getCodice() {
		return codice;
	}
	public void setCodice(int codice) {
		this.codice = codice;
	}
	public String getQuota() {
		return quota;
	}
	public void setQuota(String quota) {
		this.quota = quota;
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
	 * The setter is spelled setDataScadenza while the getter is getDatascadenza.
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
	public String getModalita() {
		return modalita;
	}
	public void setModalita(String modalita) {
		this.modalita = modalita;
	}
	public String getNote() {
		return note;
	}
	public void setNote(String note) {
		this.note = note;
	}
	
	/**
	 * A null dataPagamento, dataVersamento or note leaves that column untouched in PagamentoDAO,
	 * while modalita is always written to the payment row.
	 */
	public static void inserisciDataPagamentoVersamento(LinkedList<ContattoRicerca> contatti, String dataPagamento, String dataVersamento, String note, String modalita, String dataModifica) throws SQLException{
		PagamentoDAO.InserisciPagamentoVersamento(contatti, dataPagamento, dataVersamento, note, modalita, dataModifica);
	}
}
