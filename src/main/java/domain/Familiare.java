/*
 * Plain data holder for one member of an associate's family group, with a numeric code, first
 * name, surname and year.
 */
package domain;

/**
 * Familiare di un associato (nucleo familiare)
 */
public class Familiare {
	private int codice;
	private String nome;
	private String cognome;
	/**
	 * The year is kept as a String, not a number.
	 */
	private String anno;

	public int getCodice() {
		return codice;
	}
	public void setCodice(int codice) {
		this.codice = codice;
	}
	public String getNome() {
		return nome;
	}
	public void setNome(String nome) {
		this.nome = nome;
	}
	public String getCognome() {
		return cognome;
	}
	public void setCognome(String cognome) {
		this.cognome = cognome;
	}
	public String getAnno() {
		return anno;
	}
	public void setAnno(String anno) {
		this.anno = anno;
	}
}
