package controller;

import domain.Contatto;
import domain.ContattoRicerca;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * Classe che gestisce l applicazione delle ricerche richieste dall utente
 */
public class RicercaController {

	/** Lista delle ricerche applicate
	 */
	private LinkedList<Ricerca> ricerche;

	/** Lista completa dei contatti ottenuto dall applicazione di tutte le ricerche
	 */
	private LinkedList<ContattoRicerca> listacontatti;

	/** Indice per la presentazione
	 */
	private int paginacorrente;


	/**
	 * Starts at INITIAL_MAX (20); this class only stores it.
	 */
	private int max;
	
	/** Valore iniziale di max
	 */
	private int INITIAL_MAX=20;

	/** Ordinamento di base dei risultati delle ricerche
	 */
	private String ordinaper = " ORDER BY ID ";


	public RicercaController()
	{
		paginacorrente=1;
		max=INITIAL_MAX;
	}

	/** Getter di ricerche
	 */
	public LinkedList<Ricerca> getRicerche() {
		return ricerche;
	}


	/** Getter di listacontatti
	 */
	public LinkedList<ContattoRicerca> getListacontatti() {
		return listacontatti;
	}


	public void setListacontatti(LinkedList<ContattoRicerca> lista)
	{
		listacontatti=lista;
	}

	
	/** Getter di paginacorrente
	 */
	public int getPaginacorrente() {
		return paginacorrente;
	}


	/** Setter di paginacorrente
	 */
	public void setPaginacorrente(int paginacorrente) {
		this.paginacorrente = paginacorrente;
	}


	/** Esegue la prima ricerca
	 * @param sql Query definita per la ricerca
	 * @throws Exception 
	 */
	public void eseguiPrimaRicerca(String sql, String riassunto) throws Exception
	{
		// The ordering is appended for this query only. The sql is stored bare so that
		// calcolaStringaRicerche can wrap it in parentheses inside a UNION.
		String cerca = sql+ordinaper;
		listacontatti=Contatto.cercaDaStringa(cerca);
		Ricerca r = new Ricerca();
		r.setNumcontatti(listacontatti.size());
		r.setRiassunto(riassunto);
		r.setSql(sql);
		// The first search always has codice 0, and each later one gets the last codice plus 1.
		// With 0, 1 and 2, removing 1 means the next one gets 3, so codes are never reused.
		r.setCodice(0);
		ricerche=new LinkedList();
		ricerche.add(r);
		System.out.println("sono nella prima ricerca");
	}


	/** Esegue la iesima ricerca
	 */
	public void aggiungiRicerca(String sql,String riassunto) throws Exception
	{
		System.out.println("sono nella iesima ricerca");
		// Requires eseguiPrimaRicerca first; otherwise listacontatti and ricerche are null.
		int sizeultima = listacontatti.size();
		Ricerca r = new Ricerca();
		r.setRiassunto(riassunto);
		r.setSql(sql);
		r.setCodice(ricerche.getLast().getCodice()+1);
		ricerche.add(r);
		//cerco
		String cerca = calcolaStringaRicerche();
		listacontatti = Contatto.cercaDaStringa(cerca);
		int tutti=listacontatti.size();
		// UNION drops duplicate rows, so this counts contacts new to this search. For example, 40
		// before and 55 after gives 15.
		int differenza = tutti-sizeultima;
		r.setNumcontatti(differenza);
	}

	public void eseguiTutteRicerche() throws Exception
	{
		//cerco
		String cerca = calcolaStringaRicerche();
		listacontatti = Contatto.cercaDaStringa(cerca);
	}

	public void annullaRicerca(int codice) throws Exception
	{
		int size = ricerche.size();
		// The last remaining search is never removed. An unknown codice removes nothing, but the
		// searches still run again.
		if (size>1)
		{
			//posso annullare la ricerca con il codice indicato
			for (int i=0;i<ricerche.size();i++)
			{
				Ricerca r = ricerche.get(i);
				if (r.getCodice()==codice)
				{
					ricerche.remove(i);
					break;
				}
			}
			// Rerunning replaces listacontatti, so contacts taken out with rimuoviContatto come
			// back.
			eseguiTutteRicerche();
		}
		else
			return;

	}
	
	public void rimuoviContatto(String codice)
	{
		// Only the first contact whose id matches is removed.
		for (int i=0;i<listacontatti.size();i++)
		{
			ContattoRicerca c = listacontatti.get(i);
			if (c.id.equals(codice))
			{
				listacontatti.remove(i);
				break;
			}
		}
	}


	public String getOrdinaper() {
		return ordinaper;
	}


	public void setOrdinaper(String ordinaper) {
		this.ordinaper = ordinaper;
	}


	/** Unisce le query di tutte le ricerche con UNION e aggiunge l'ordinamento
	 */
	public String calcolaStringaRicerche()
	{
		Iterator<Ricerca> it = ricerche.iterator();
		String result="";
		while (it.hasNext())
		{
			Ricerca r = it.next();
			// For sql "A" and "B" with the default ordering this gives "(A) UNION (B) ORDER BY ID
			// ". With no searches it gives "".
			result+="("+r.getSql()+")";
			if (it.hasNext())
				result+=" UNION ";
			else
				result+=ordinaper;
		}

		return result;
	}


	public int getMax() {
		return max;
	}


	public void setMax(int max) {
		this.max = max;
	}
	
	
	

}
