/*
 * Pairs an address with a postal code; instances order by postal code.
 */
package servlet;

public class Etichette {
	public String recapito;
	public String cap;
	
	public Etichette(String rec,String ca){
		recapito=rec;
		cap=ca;
	}

	public String getRecapito() {
		return recapito;
	}


	public void setRecapito(String recapito) {
		this.recapito = recapito;
	}


	public String getCap() {
		return cap;
	}


	public void setCap(String cap) {
		this.cap = cap;
	}

	/**
	 * Compares cap strings lexicographically; any non-Etichette argument returns -1.
	 */
	public int compareTo(Object o) {
		if (o instanceof Etichette){
			Etichette et = (Etichette) o;
			return (cap.compareTo(et.getCap()));
		}else{
			return -1;
		}
	}
}
