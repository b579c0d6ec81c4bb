/*
 * Groups the fields of one Lavoro record: nomesocieta, professione, settore and settore2,
 * referente, diretto, centralino, qualifica, a Recapito, email, sito, cell, fax, an integer codice
 * and a primo flag. The class only stores and returns these values through getters and setters,
 * without checks. Every field stays null, zero or false until it is set.
 */
package domain;

public class Lavoro {
	private String nomesocieta;
	private String professione;
	private String settore;
	private String referente;
	private String diretto;
	private String centralino;
	private String qualifica;
	/**
	 * getRecapito returns the same Recapito object that was set, so changes to that object also
	 * show through this Lavoro.
	 */
	private Recapito recapito;
	private String email;
	private String sito;
	private String cell;
	private String fax;
	 /**
	  * primo has package access, unlike the other fields, so classes in domain can read or set it
	  * directly without isPrimo and setPrimo.
	  */
	 boolean primo;
	 private int codice;
	 /**
	  * settore2 is stored separately from settore, and setting one leaves the other unchanged.
	  */
	 private String settore2;
	 
	 public String getSettore2() {
		return settore2;
	}

	public void setSettore2(String settore2) {
		this.settore2 = settore2;
	}

	public int getCodice() {
		return codice;
	}

	public void setCodice(int codice) {
		this.codice = codice;
	}

	public void setNomesocieta(String nomesocieta){
		 this.nomesocieta=nomesocieta;
	 }
	 
	 public String getNomesocieta(){
		 return this.nomesocieta;
	 }
	 
	 public String getQualifica(){
			return this.qualifica;
		}
		
		public void setQualifica(String qualifica){
			this.qualifica = qualifica;
		}
		
		public Recapito getRecapito(){
			return this.recapito;
		}

		public void setRecapito(Recapito recapito){
			this.recapito = recapito;
		}
		
		public void setProfessione(String professione){
			this.professione=professione;
		}
		
		public String getProfessione(){
			return this.professione;
		}
		
		public void setReferente(String referente){
			this.referente=referente;
		}
		
		public String getReferente(){
			return this.referente;
		}
		
		public void setCentralino(String centralino){
			this.centralino=centralino;
		}
		
		public String getCentralino(){
			return this.centralino;
		}
		
		public void setDiretto(String diretto){
			this.diretto=diretto;
		}
		
		public String getDiretto(){
			return this.diretto;
		}
		public void setEmail(String email){
			this.email=email;
		}
		
		public String getEmail(){
			return this.email;
		}
		
		public void setSito(String sito){
			this.sito=sito;
		}
		
		public String getSito(){
			return this.sito;
		}
		
		public void setCell(String cell){
			this.cell=cell;
		}
		
		public String getCell(){
			return this.cell;
		}
		
		public void setFax(String fax){
			this.fax=fax;
		}
		
		public String getFax(){
			return this.fax;
		}
		public void setSettore(String settore){
			this.settore=settore;
		}
		
		public String getSettore(){
			return this.settore;
		}
		public boolean isPrimo() {
			return primo;
		}
		public void setPrimo(boolean primo) {
			this.primo = primo;
		}
		 
}
