/*
 * Holds one person's contact record and renders it as a multi-section text report. The class adds
 * personal fields, a list of Lavoro jobs and an optional Associato to what Contatto provides.
 * Every persistence operation hands this object to a static PersonaDAO method; the update and
 * renewal calls also pass the previous state. toString reads both its own fields and inherited
 * ones (surname, phone, fax, email, dates, recapito_contatto, abbonato) directly. It skips each
 * optional section when that part is null.
 */
package domain;

import dao.PersonaDAO;

import java.sql.SQLException;
import java.util.LinkedList;

// ereditarieta
public class Persona extends Contatto
{
  private String nome;
  private String titolo;
  private String titolo2;
  private String sesso;
  private String annonascita;
  private String cellulare;

  /**
   * Public, and also reachable through getAssociato/setAssociato; a null value means the person
   * has no associate data, and toString then omits the whole associate section.
   */
  public Associato associato;

  /**
   * A null list makes toString skip the job section. setLavoro accepts a raw LinkedList, so
   * callers must store only Lavoro elements, otherwise the Lavoro getters called in toString fail
   * with a ClassCastException.
   */
  private LinkedList<Lavoro> lavoro;

  public Persona ()
  {
  }

  public void setNome (String n)
  {
    nome = n;
  }

  public String getNome ()
  {
    return nome;
  }

  public void setTitolo (String titolo)
  {
    this.titolo = titolo;
  }

  public String getTitolo ()
  {
    return this.titolo;
  }

  public void setTitolo2 (String titolo2)
  {
    this.titolo2 = titolo2;
  }

  public String getTitolo2 ()
  {
    return this.titolo2;
  }

  public String getSesso ()
  {
    return sesso;
  }

  public void setSesso (String s)
  {
    this.sesso = s;
  }

  public String getAnnonascita ()
  {
    return annonascita;
  }

  public void setAnnonascita (String a)
  {
    this.annonascita = a;
  }

  public void setCellulare (String c)
  {
    cellulare = c;
  }

  public String getCellulare ()
  {
    return cellulare;
  }

  public LinkedList getLavoro ()
  {
    return lavoro;
  }

  public void setLavoro (LinkedList l)
  {
    lavoro = l;
  }

  /**
   * Returns the int produced by PersonaDAO.insert unchanged, and propagates any exception it
   * throws.
   */
  public int inserisciDatiDB () throws Exception
  {
      return PersonaDAO.insert(this);
  }

  public void caricaDatiDB() throws Exception
  {


  }
  public void cancellaDatiDB() throws SQLException
  {

  }

  public Associato getAssociato ()
  {
    return associato;
  }

  public void setAssociato (Associato associato)
  {
    this.associato = associato;
  }

  /**
   * The receiver is the new state and the argument is the old one, but the DAO receives them in
   * the order (old, new).
   */
  public void rinnovaAssociato(Persona vecchio) throws SQLException
  {
     PersonaDAO.rinnovaAssociato(vecchio, this);
  }

  /**
   * Static bulk variant: forwards the whole list of search results, with a single payment,
   * coverage flag and modification date string, to PersonaDAO in one call.
   */
  public static void rinnovaAssociati(LinkedList<ContattoRicerca> l, Pagamento pagamento, boolean coperturaEa, String datamod)throws SQLException
    {
      PersonaDAO.rinnovaAssociati(l, pagamento, coperturaEa, datamod);

    }

    /**
     * Passes this person to PersonaDAO.associa to register the associate data.
     */
    public void inserisciComeSocioSuDB() throws Exception
    {
      PersonaDAO.associa(this);
    }

    /**
     * Same (old, new) argument order as rinnovaAssociato: vecchio is the stored version and this
     * holds the edited values.
     */
    public void modificaDatiDB(Persona vecchio) throws Exception
    {
      PersonaDAO.update(vecchio, this);
    }


    /**
     * Builds the report by string concatenation in a fixed order. The order is personal data,
     * insertion and modification dates, contact address, jobs, subscription with its payments,
     * then associate data with family members and payments.
     */
    @Override
    public String toString ()
    {
        String ris = "****************\nDATI PRIVATO\n\n";
        ris += "Titolo: " + this.titolo + "\n";
        ris += "Titolo 2: " + this.titolo2 + "\n";
        ris += "Nome: " + this.nome + "\n";
        ris += "Cognome: " + this.cognomeosocieta + "\n";
        ris += "Sesso: " + this.sesso + "\n";
        ris += "Anno Nascita: " + this.annonascita + "\n";
        ris += "Cellulare: " + this.cellulare + "\n";
        ris += "Telefono: " + this.telefono + "\n";
        ris += "Fax: " + this.fax + "\n";
        ris += "Email: " + this.email + "\n";
        ris += "Data Inserimento: ";
        
        // Each date is checked for null before calling getData, so a missing date prints the label
        // followed by an empty line instead of throwing.
        if (this.dataInserimento == null) 
        {
        	    ris += "\n";
        }else
        {
        	ris += this.dataInserimento.getData() + "\n";
        }
        ris += "Data Ultima Modifica: ";
        
        if (this.dataUltimaModifica == null) 
        {
        	    ris += "\n";
        }else
        {
        	ris += this.dataUltimaModifica.getData() + "\n";
        }
        
        //gestione contatto
        if (recapito_contatto != null) 
        {
            ris += "Via: " + recapito_contatto.getVia() + "\n";
            ris += "Cap: " + recapito_contatto.getCap() + "\n";
            ris += "Città: " + recapito_contatto.getCitta() + "\n";
            ris += "Provincia: " + recapito_contatto.getProvincia() + "\n";
            ris += "Regione: " + recapito_contatto.getRegione() + "\n";
            ris += "Copie Mensile: " + recapito_contatto.getCopieMensile() + "\n";
            ris += "Copie Agenzia: " + recapito_contatto.getCopieTrisettimanale() + "\n";
            ris += "Indirizzo di recapito: ";
            // The shipping-address boolean is rendered as SI or NO rather than true or false.
            if (recapito_contatto.getIndDiSpedizione())
            {
                ris += "SI\n";
            } else
            {
                ris += "NO\n";
            }
        }
        if (lavoro != null)
        {
            // Jobs are numbered from zero. With two jobs the headers read "Dati Lavoro 0" and
            // "Dati Lavoro 1".
            for (int i = 0; i < lavoro.size(); i++)
            {
              ris += "\n***  Dati Lavoro " + i + "\n";
              ris += "Nome Società: " + lavoro.get(i).getNomesocieta() + "\n";
              ris += "Professione: " + lavoro.get(i).getProfessione() + "\n";
              ris += "Settore: " + lavoro.get(i).getSettore() + "\n";
              ris += "Qualifica: " + lavoro.get(i).getQualifica() + "\n";
              ris += "Referente: " + lavoro.get(i).getReferente() + "\n";
              ris += "Diretto: " + lavoro.get(i).getDiretto() + "\n";
              ris += "Centralino: " + lavoro.get(i).getCentralino() + "\n";
              ris += "Cell: " + lavoro.get(i).getCell() + "\n";
              ris += "Fax: " + lavoro.get(i).getFax() + "\n";
              ris += "Email: " + lavoro.get(i).getEmail() + "\n";
              ris += "Sito Web: " + lavoro.get(i).getSito() + "\n";
              // A job without a recapito prints only its own fields and no address lines.
              if (lavoro.get(i).getRecapito() != null)
              {
                ris += "Via: " + lavoro.get(i).getRecapito().getVia() + "\n";
                ris += "Cap: " + lavoro.get(i).getRecapito().getCap() + "\n";
                ris += "Città: " + lavoro.get(i).getRecapito().getCitta() + "\n";
                ris += "Provincia: " + lavoro.get(i).getRecapito().getProvincia() + "\n";
                ris += "Regione: " + lavoro.get(i).getRecapito().getRegione() + "\n";
                ris += "Copie Mensile: " + lavoro.get(i).getRecapito().getCopieMensile() + "\n";
                ris += "Copie Agenzia: " + lavoro.get(i).getRecapito().getCopieTrisettimanale() + "\n";
                ris += "Indirizzo di recapito: ";
                
                if (lavoro.get(i).getRecapito().getIndDiSpedizione())
                {
                    ris += "SI\n";
                } else
                {
                    ris += "NO\n";
                }
              }
            }
   }
        // Subscription section, skipped entirely when the inherited abbonato is null.
        if (abbonato != null)
        {
      ris += "\n********  DATI ABBONAMENTO\n";
      ris += "Numero tessera: " + abbonato.getTessera() + "\n";
      ris += "Tipo abbonato: " + abbonato.getTipoabbonato() + "\n";
      ris += "Email di scandenza: ";
      // The boolean flag is shown as SPEDITA or NON SPEDITA.
      if (abbonato.getEmailscadenza()){ ris += "SPEDITA\n"; }else{ ris += "NON SPEDITA\n"; }

      LinkedList<Pagamento> lp = abbonato.getPagamenti();
      if (lp != null)
      {
        // This header is printed once. Each payment then gets its own header with the index
        // appended without a space. Two payments give "Lista Pagamento0" and "Lista Pagamento1".
        ris += "***  Lista Pagamento\n";
      for (int i = 0; i < lp.size(); i++)
      {
        ris += "***  Lista Pagamento" + i + "\n";
        ris += "Modalità: " + lp.get(i).getModalita() + "\n";
        ris += "Quota: " + lp.get(i).getQuota() + "\n";
        ris += "Data iscrizione: ";
  
        // Each of the four payment dates is null-checked separately, so any subset may be missing.
        if(lp.get(i).getDataiscrizione() == null)
        {
            ris+="\n";
        }else{
            ris += lp.get(i).getDataiscrizione().getData() + "\n";
        }
        ris += "Data scadenza: ";
        if(lp.get(i).getDatascadenza() == null)
        {
            ris+="\n";
        }else{
            ris += lp.get(i).getDatascadenza().getData() + "\n";
        }
        ris += "Data pagamento: ";
        if(lp.get(i).getDatapagamento() == null)
        {
            ris+="\n";
        }else{
            ris += lp.get(i).getDatapagamento().getData() + "\n";
        }
        ris += "Data versamento: ";
        if(lp.get(i).getDataversamento() == null)
        {
            ris+="\n";
        }else{
            ris += lp.get(i).getDataversamento().getData() + "\n";
        }
        ris += "Note Pagamento: " + lp.get(i).getNote() + "\n";
        ris += "-------\n";
      }
      }
     }
        // Associate section, shown only when associato is set. Its three boolean flags are
        // rendered as SI/NO or SPEDITA/NON SPEDITA.
        if (associato != null)
        {
      ris += "\n********  DATI ASSOCIATO\n";
      ris += "Numero tessera: " + associato.getTessera() + "\n";
      ris += "Tipo socio: " + associato.getTiposocio() + "\n";
      ris += "Gruppo: " + associato.getGruppo() + "\n";
      ris += "Comitato: " + associato.getComitato() + "\n";
      ris += "Coperura EA: ";
        if(associato.getCoperturaea()) { ris += "SI\n"; } else { ris += "NO\n"; }
      ris += "Email di benvenuto: ";
        if(associato.getEmailbenvenuto()){ ris+="SPEDITA\n";}else{ ris+="NON SPEDITA\n";}
      ris += "Email di scadenza: ";
        if(associato.getEmailscadenza()){ ris+="SPEDITA\n";}else{ ris+="NON SPEDITA\n";}
        
    	// Family members are fetched through getFamiliari on every iteration and cast to
    	// Familiare. A null list skips the block; an empty list prints only the header.
    	if (associato.getFamiliari() !=null )
    	{
    		ris += "***  LISTA FAMILIARIi\n";
    		for (int i=0;i<associato.getFamiliari().size();i++)
    		{
			ris += "Nome: " + ((Familiare) associato.getFamiliari().get(i)).getNome() + "\n";
			ris += "Cognome: " + ((Familiare) associato.getFamiliari().get(i)).getCognome() + "\n";
			ris += "Anno: " + ((Familiare) associato.getFamiliari().get(i)).getAnno() + "\n";
			ris += "-------\n";
    		}
    	}
      
      // Associate payments use "PAGAMENTO i" headers, numbered from zero, instead of the
      // subscription's "Lista Pagamento" style.
      LinkedList<Pagamento> lp = associato.getPagamenti();
      if (lp != null)
      {
        for (int i = 0; i < lp.size(); i++)
        {
          ris += "\n***  PAGAMENTO " + i + "\n";
          ris += "Modalità: " + lp.get(i).getModalita() + "\n";
          ris += "Quota: " + lp.get(i).getQuota() + "\n";
          ris += "Data iscrizione: ";
          if (lp.get(i).getDataiscrizione() == null)
          {
            ris += "\n";
          }
          else
          {
            ris += lp.get(i).getDataiscrizione().getData() + "\n";
          }
          ris += "Data scadenza: ";
          if (lp.get(i).getDatascadenza() == null)
          {
            ris += "\n";
          }
          else
          {
            ris += lp.get(i).getDatascadenza().getData() + "\n";
          }
          ris += "Data pagamento: ";
          if (lp.get(i).getDatapagamento() == null)
          {
            ris += "\n";
          }
          else
          {
            ris += lp.get(i).getDatapagamento().getData() + "\n";
          }
          ris += "Data versamento: ";
          if (lp.get(i).getDataversamento() == null)
          {
            ris += "\n";
          }
          else
          {
            ris += lp.get(i).getDataversamento().getData() + "\n";
          }
          ris += "Note Pagamento: " + lp.get(i).getNote() + "\n";
          ris += "-------\n";
        }
            // Nothing is appended after the associate payments, so returning here yields the same
            // string as the final return.
            return ris;
      }

  }
        // Reached when there is no associate or the associate has no payment list.
        return ris;
 }
}
