/*
 * Holds a company or body's contact data on top of what Contatto already provides, saves it
 * through SocietaDAO and renders it as readable text. Beyond its own fields, toString reads fields
 * inherited from Contatto directly: the name in cognomeosocieta, phone, fax, email, the delivery
 * address in recapito_contatto, the subscription in abbonato, the two dates and the notes. The
 * insert and update methods only hand this object, or the old and new versions, to the DAO, so all
 * persistence rules live there.
 */
package domain;

import dao.SocietaDAO;

import java.util.LinkedList;

/**
 * Rappresenta le societa' o enti membri
 * @see Contatto
 *
 */
public class Societa extends Contatto {

	/**
	 * Extra phone numbers, printed after the inherited telefono as "Telefono 2" and "Telefono 3".
	 */
	private String tel2;
	private String tel3;
	private String referente;
	private String tel_referente;
	private String sito;
	private String email2;
	/**
	 * Printed by toString as "Settore"; settore2 has accessors but is not part of the text dump.
	 */
	private String settore;
	private String settore2;
	
	public String getSettore2() {
		return settore2;
	}

	public void setSettore2(String settore2) {
		this.settore2 = settore2;
	}

	public void setTel2(String tel2) {
		this.tel2 = tel2;
	}

	public String getTel2() {
		return tel2;
	}

	public void setTel3(String tel3) {
		this.tel3 = tel3;
	}

	public String getTel3() {
		return tel3;
	}

	/**
	 * @return Returns the referente.
	 */
	public String getReferente() {
		return referente;
	}

	/**
	 * @param referente The referente to set.
	 */
	public void setReferente(String referente) {
		this.referente = referente;
	}

	/**
	 * @return Returns the tel_referente.
	 */
	public String getTelReferente() {
		return tel_referente;
	}

	/**
	 * @param telReferente The tel_referente to set.
	 */
	public void setTelReferente(String telReferente) {
		this.tel_referente = telReferente;
	}
	
	/**
	 * @return Returns the email2.
	 */
	public String getEmail2() {
		return email2;
	}

	/**
	 * @param email2 The email2 to set.
	 */
	public void setEmail2(String email2) {
		this.email2 = email2;
	}

	/**
	 * @return Returns the settore.
	 */
	public String getSettore() {
		return settore;
	}

	/**
	 * @param settore The settore to set.
	 */
	public void setSettore(String settore) {
		this.settore = settore;
	}

	/**
	 * @return Returns the sito.
	 */
	public String getSito() {
		return sito;
	}

	/**
	 * @param sito The sito to set.
	 */
	public void setSito(String sito) {
		this.sito = sito;
	}

	/**
	 * Salva nel DB l'oggetto
	 * @throws Exception
	 * 
	 */
	public int inserisciDatiDB() throws Exception {
		
		//inserisce
		return SocietaDAO.insert(this);
		
	}
	
	/**
	 * Effettua la modifica dell'oggetto.
	 * @param vecchio
	 * @throws Exception
	 */
	public void modificaDatiDB(Societa vecchio) throws Exception {
			
		//modifica
		SocietaDAO.update(vecchio, this);
		
	}
	
	/**
	 * Serve per strampare i dati della Societa
	 */
	public String toString() {
		// String concatenation turns any unset field into the literal text "null", so blank output
		// only appears where a null check writes an empty line.
		String ris;
		ris = "****************" + "\n";
		ris += "DATI SOCIETA'/ENTE" + "\n\n";
		ris += "Nome Società: " + cognomeosocieta + "\n";
		ris += "Settore: " + settore + "\n";
		ris += "Telefono: " + telefono + "\n";
		ris += "Telefono 2: " + tel2 + "\n";
		ris += "Telefono 3: " + tel3 + "\n";
		ris += "Fax: " + fax + "\n";
		ris += "Email: " + email + "\n";
		ris += "Email 2: " + email2 + "\n";
		ris += "Referente: " + referente + "\n";
		ris += "Telefono Referente: " + tel_referente + "\n";
		ris += "Sito: " + sito + "\n";
		// The whole address block, including the delivery-address flag, is left out when there is
		// no recapito_contatto.
		if(recapito_contatto != null) {
			ris += "Via: " + recapito_contatto.getVia() + "\n";
			ris += "Cap: " + recapito_contatto.getCap() + "\n";
			ris += "Città: " + recapito_contatto.getCitta() + "\n";
			ris += "Provincia: " + recapito_contatto.getProvincia() + "\n";
			ris += "Regione: " + recapito_contatto.getRegione() + "\n";
			ris += "Copie Mensile: " + recapito_contatto.getCopieMensile() + "\n";
			ris += "Copie Agenzia: " + recapito_contatto.getCopieTrisettimanale() + "\n";
			ris += "Indirizzo di recapito: ";
			if( recapito_contatto.getIndDiSpedizione() )
				ris += "SI" + "\n";
			else
				ris += "NO" + "\n";
		}
		// The subscription section is printed only for subscribers; a null payment list prints no
		// payment header, while an empty list prints the header with no entries.
		if(abbonato != null) {
			ris += "\n" + "********"+"  DATI ABBONAMENTO" + "\n";
			ris += "Numero tessera: " + abbonato.getTessera() + "\n";
			ris += "Tipo abbonato: " + abbonato.getTipoabbonato() + "\n";
			ris += "Email di scandenza: ";
			if( abbonato.getEmailscadenza() )
				ris += "SPEDITA" + "\n";
			else
				ris += "NON SPEDITA" + "\n";
			LinkedList<Pagamento> lp = abbonato.getPagamenti(); //lista pagamenti
			if(lp!=null) { //verifica esistenza
				ris += "***  LISTA PAGAMENTI ABBONAMENTO" + "\n";
				for(int i=0;i<lp.size();i++) {
					// Payments are numbered from 1, so a list of two prints "Pagamento 1" and then
					// "Pagamento 2".
					ris += "***  Pagamento " + (i+1) + "\n";
					ris += "Modalità: " + lp.get(i).getModalita() + "\n";
					ris += "Quota: " + lp.get(i).getQuota() + "\n";
					ris += "Data iscrizione: ";
					// Each payment date prints an empty value when it is null and otherwise prints
					// its Data.getData() text.
					if(lp.get(i).getDataiscrizione() == null)
						ris += "\n";
					else
						ris += lp.get(i).getDataiscrizione().getData() + "\n";
					ris += "Data scadenza: ";
					if(lp.get(i).getDatascadenza() == null)
						ris += "\n";
					else
						ris += lp.get(i).getDatascadenza().getData() + "\n";
					ris += "Data pagamento: ";
					if(lp.get(i).getDatapagamento() == null)
						ris += "\n";
					else
						ris += lp.get(i).getDatapagamento().getData() + "\n";
					ris += "Data versamento: ";
					if(lp.get(i).getDataversamento() == null)
						ris += "\n";
					else
						ris += lp.get(i).getDataversamento().getData() + "\n";
					ris += "Note Pagamento: " + lp.get(i).getNote() + "\n";
					ris += "-------" + "\n";
				}
			}
		}
		// The insertion and last-modification lines are always printed, even for a contact with no
		// address or subscription.
		ris += "Data Inserimento: ";
		if(dataInserimento == null)
			ris += "\n";
		else
			ris += dataInserimento.getData() + "\n";
		ris += "Data Ultima Modifica: ";
		if(dataUltimaModifica == null)
			ris += "\n";
		else
			ris += dataUltimaModifica.getData() + "\n";
		ris += "Note: " + note + "\n";
		return ris;
	}
}
