package controller;

/**
 * Classe che gestisce i risultati di una ricerca di contatti
 */
public class Ricerca {

	/** Query SQL generata
	 */
	private String sql;
	
	/** Riassunto della ricerca
	 */
	private String riassunto;

	/** Numero di contatti trovati
	 */
	private int numcontatti;

	/** Codice univoco che rappresenta la ricerca
	 */
	private int codice;

	
	/** Getter della query
	 */
	public String getSql() {
		return sql;
	}

	
	/** Setter della query
	 */
	public void setSql(String sql) {
		this.sql = sql;
	}

	
	/** Getter del riassunto della query
	 */
	public String getRiassunto() {
		return riassunto;
	}

	
	/** Setter del riassunto della query
	 */
	public void setRiassunto(String riassunto) {
		this.riassunto = riassunto;
	}

	
	/** Getter del numero di contatti
	 */
	public int getNumcontatti() {
		return numcontatti;
	}

	
	/** Setter del numero di contatti
	 */
	public void setNumcontatti(int numcontatti) {
		this.numcontatti = numcontatti;
	}

	
	/** Getter del codice 
	 */
	public int getCodice() {
		return codice;
	}

	
	/** Setter del codice
	 */
	public void setCodice(int codice) {
		this.codice = codice;
	}

	@Override
	public boolean equals(Object obj)
	{
		// Equality depends on codice alone, whatever sql or riassunto hold. LinkedList contains
		// and remove(Object) rely on this.
		if (obj instanceof Ricerca)
		{
			Ricerca r=(Ricerca)obj;
			if (r.codice==this.codice)
				return true;
			else
				return false;
		}
		else
			return false;
	}

	
	
	
}
