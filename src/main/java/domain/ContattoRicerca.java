/*
 * Carries one row of a contact search as public fields, plus a payment date and two flags that
 * mark the contact as a subscriber or an associate. Equality depends only on id, so two results
 * with different other fields are equal when their ids match.
 */
package domain;

import servlet.Data;

public class ContattoRicerca {
	public String id;
	public String numerotessera;
	public String cognomeosocieta;
	public String nome;
	public String professione;
	public String indirizzo;
	public String cap;
	public String citta;
	public String email;
	public Data datapagamento;
	public boolean isabbonato;
	public boolean isassociato;
	@Override
	public boolean equals(Object o){
		if(o instanceof ContattoRicerca){
			ContattoRicerca other=(ContattoRicerca) o;
			// A null id on this object makes the comparison throw NullPointerException.
			return id.equals(other.id);
		}
		else
			return false;
	}
	/** I campi del contatto su una riga, per gli elenchi di InviaEmail, Stampa e StampaController */
	@Override
	public String toString(){
		String[] campi = {id, numerotessera, cognomeosocieta, nome, professione, indirizzo, cap, citta, email,
				datapagamento == null ? null : datapagamento.getData()};
		String ris = "";
		for (int i = 0; i < campi.length; i++)
			ris += (i > 0 ? "; " : "") + (campi[i] == null ? "" : campi[i]);
		return ris + "\n";
	}
}
