package controller;

import dao.ConnectionManager;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.LinkedList;

/**
 * Classe che gestisce le liste predefinite
 */
public class ListeController {

	/**
	 * Lista contenente i nomi dei comuni
	 */
	private LinkedList<String> comuni;
	/**
	 * Each list stays null until its carica method or setter assigns it. The getSelect methods
	 * call size() on it, so they need it loaded first.
	 */
	private LinkedList<String> provincie;
	private LinkedList<String> regioni;
	private LinkedList<String> email;
	private LinkedList<String> comitati;
	private LinkedList<String> gruppi;
	private LinkedList<String> professione;
	private LinkedList<String> settore1;
	private LinkedList<String> settore2;
	private LinkedList<String> tiposocio;
	

	/**
	 * Query SQL per leggere il contenuto della tabella comuni
	 */
	private static final String SELECT_SQL_ALL_COMUNI = "SELECT nomecomune FROM comuni ORDER BY nomecomune";
	/**
	 * Two columns are read, but caricaProvince keeps only siglaprovincia. The abbreviations
	 * therefore come out ordered by province name, not by abbreviation.
	 */
	private static final String SELECT_SQL_ALL_PROVINCE = "SELECT nomeprovincia,siglaprovincia FROM province ORDER BY nomeprovincia";

	/**
	 * Each query orders by the one column it reads, so every list arrives sorted in the database's
	 * collation.
	 */
	private static final String SELECT_SQL_ALL_REGIONI = "SELECT nomeregione FROM regioni ORDER BY nomeregione";
	private static final String SELECT_SQL_ALL_EMAIL = "SELECT indemail FROM email ORDER BY indemail";
	private static final String SELECT_SQL_ALL_COMITATI = "SELECT comitato FROM lista_comitato ORDER BY comitato";
	private static final String SELECT_SQL_ALL_GRUPPI = "SELECT gruppo FROM lista_gruppo ORDER BY gruppo";
	private static final String SELECT_SQL_ALL_PROF = "SELECT professione FROM lista_professione ORDER BY professione";
	private static final String SELECT_SQL_ALL_SET1 = "SELECT settore1 FROM lista_settore1 ORDER BY settore1";
	private static final String SELECT_SQL_ALL_SET2 = "SELECT settore2 FROM lista_settore2 ORDER BY settore2";	
	private static final String SELECT_SQL_ALL_TIPOSOCIO = "SELECT tiposocio FROM lista_tiposocio ORDER BY tiposocio";	
	
	/**
	 * Returns the stored list itself, so a caller's changes show up here too. This applies to
	 * every list getter.
	 */
	public LinkedList<String> getComuni() {
		return comuni;
	}

	public void setComuni(LinkedList<String> comuni) {
		this.comuni = comuni;
	}

	public LinkedList<String> getProvincie() {
		return provincie;
	}
	public void setProvincie(LinkedList<String> provincie) {
		this.provincie = provincie;
	}

	public LinkedList<String> getRegioni() {
		return regioni;
	}
	public void setRegioni(LinkedList<String> regioni) {
		this.regioni = regioni;
	}

	/** 
	 * Funzione per il caricamento di tutte le liste in una volta sola
	 */
	public void caricaTutto() throws Exception{
		// Each load opens its own connection and runs in this fixed order. If one throws, the
		// lists after it are not reloaded, while the earlier ones already hold fresh data.
		this.caricaComuni();
		this.caricaProvince();
		this.caricaRegioni();
		this.caricaEmail();
		this.caricaComitati();
		this.caricaGruppi();
		this.caricaProfessioni();
		this.caricaTiposocio();
		this.caricaSettore1();
		this.caricaSettore2();
		
	}

	/** Getter della lista
	 */
	public LinkedList<String> getComitati() {
		return comitati;
	}

	/** Restituisce il contenuto della lista in modo da poter essere caricato in un menu a tendina HTML
	 */
	public String getSelectComitati(String nome) {
		// The list is read on every call, so a reload shows up in the next select built. An empty
		// list gives a select with no options.
		String select = "<select name='"+nome+"'>";
		for (int i=0;i<comitati.size();i++)
		{
			select +="<option value=\""+comitati.get(i)+"\">"+comitati.get(i)+"</option>";
		}
		select+="</select>";
		return select;
	}
	
	/** Restituisce il contenuto della lista in modo da poter essere caricato in un menu a tendina HTML. Inizialmente presenta il valore valore
	 */
	public String getSelectComitati(String nome,String valore) {
		String select = "<select name='"+nome+"'>";
		// The given value becomes the first option, so the browser shows it as the default choice.
		// If it also appears in the list, it is listed twice. The other two-argument variants
		// behave the same way.
		select+="<option value=\""+valore+"\">"+valore+"</option>";
		for (int i=0;i<comitati.size();i++)
		{
			select +="<option value=\""+comitati.get(i)+"\">"+comitati.get(i)+"</option>";
		}
		select+="</select>";
		return select;
	}
	
	/** Setter della lista
	 */
	public void setComitati(LinkedList<String> comitati) {
		this.comitati = comitati;
	}

	/** Getter della lista
	 */
	public LinkedList<String> getEmail() {
		return email;
	}

	/** Setter della lista
	 */
	public void setEmail(LinkedList<String> email) {
		this.email = email;
	}

	/** Getter della lista
	 */
	public LinkedList<String> getGruppi() {
		return gruppi;
	}

	/** Restituisce il contenuto della lista in modo da poter essere caricato in un menu a tendina HTML
	 */
	public String getSelectGruppi() {
		// Unlike the comitati variant, the field name is always 'gruppo' and cannot be chosen by
		// the caller.
		String select = "<select name='gruppo'>";
		for (int i=0;i<gruppi.size();i++)
		{
			select +="<option value=\""+gruppi.get(i)+"\">"+gruppi.get(i)+"</option>";
		}
		select+="</select>";
		return select;
	}

	/** Restituisce il contenuto della lista in modo da poter essere caricato in un menu a tendina HTML. Inizialmente presenta il valore valore
	 */
	public String getSelectGruppi(String valore) {
		String select = "<select name='gruppo'>";
		select+="<option value=\""+valore+"\">"+valore+"</option>";
		for (int i=0;i<gruppi.size();i++)
		{
			select +="<option value=\""+gruppi.get(i)+"\">"+gruppi.get(i)+"</option>";
		}
		select+="</select>";
		return select;
	}
	
	/** Setter della lista
	 */
	public void setGruppi(LinkedList<String> gruppi) {
		this.gruppi = gruppi;
	}

	/** Getter della lista
	 */
	public LinkedList<String> getProfessione() {
		return professione;
	}

	/** Restituisce il contenuto della lista in modo da poter essere caricato in un menu a tendina HTML
	 */
	public String getSelectProfessione(String nome) {
		String select = "<select name='"+nome+"'>";
		for (int i=0;i<professione.size();i++)
		{
			select +="<option value=\""+professione.get(i)+"\">"+professione.get(i)+"</option>";
		}
		select+="</select>";
		return select;
	}
	
	/** Restituisce il contenuto della lista in modo da poter essere caricato in un menu a tendina HTML. Inizialmente presenta il valore valore
	 */
	public String getSelectProfessione(String nome,String valore) {
		String select = "<select name='"+nome+"'>";
		select+="<option value=\""+valore+"\">"+valore+"</option>";
		for (int i=0;i<professione.size();i++)
		{
			select +="<option value=\""+professione.get(i)+"\">"+professione.get(i)+"</option>";
		}
		select+="</select>";
		return select;
	}
	
	/** Setter della lista
	 */
	public void setProfessione(LinkedList<String> professione) {
		this.professione = professione;
	}

	/** Getter della lista
	 */
	public LinkedList<String> getSettore1() {
		return settore1;
	}

	/** Restituisce il contenuto della lista in modo da poter essere caricato in un menu a tendina HTML
	 */
	public String getSelectSettore1(String nome) {
		String select = "<select name='"+nome+"'>";
		for (int i=0;i<settore1.size();i++)
		{
			select +="<option value=\""+settore1.get(i)+"\">"+settore1.get(i)+"</option>";
		}
		select+="</select>";
		return select;
	}

	/** Restituisce il contenuto della lista in modo da poter essere caricato in un menu a tendina HTML. Inizialmente presenta il valore valore
	 */
	public String getSelectSettore1(String nome,String valore) {
		String select = "<select name='"+nome+"'>";
		select+="<option value=\""+valore+"\">"+valore+"</option>";
		for (int i=0;i<settore1.size();i++)
		{
			select +="<option value=\""+settore1.get(i)+"\">"+settore1.get(i)+"</option>";
		}
		select+="</select>";
		return select;
	}
	
	/** Setter della lista
	 */
	public void setSettore1(LinkedList<String> settore1) {
		this.settore1 = settore1;
	}

	/** Getter della lista
	 */
	public LinkedList<String> getSettore2() {
		return settore2;
	}
	
	/** Restituisce il contenuto della lista in modo da poter essere caricato in un menu a tendina HTML
	 */
	public String getSelectSettore2(String nome) {
		String select = "<select name='"+nome+"'>";
		for (int i=0;i<settore2.size();i++)
		{
			select +="<option value=\""+settore2.get(i)+"\">"+settore2.get(i)+"</option>";
		}
		select+="</select>";
		return select;
	}
	
	/** Restituisce il contenuto della lista in modo da poter essere caricato in un menu a tendina HTML. Inizialmente presenta il valore valore
	 */
	public String getSelectSettore2(String nome,String valore) {
		String select = "<select name='"+nome+"'>";
		select+="<option value=\""+valore+"\">"+valore+"</option>";
		for (int i=0;i<settore2.size();i++)
		{
			select +="<option value=\""+settore2.get(i)+"\">"+settore2.get(i)+"</option>";
		}
		select+="</select>";
		return select;
	}

	/** Setter della lista
	 */
	public void setSettore2(LinkedList<String> settore2) {
		this.settore2 = settore2;
	}

	/** Getter della lista
	 */
	public LinkedList<String> getTiposocio() {
		return tiposocio;
	}

	/** Restituisce il contenuto della lista in modo da poter essere caricato in un menu a tendina HTML
	 */
	public String getSelectTiposocio() {
		// The field name is always 'tiposocio', as with the gruppi select.
		String select = "<select name='tiposocio'>";
		for (int i=0;i<tiposocio.size();i++)
		{
			select +="<option value=\""+tiposocio.get(i)+"\">"+tiposocio.get(i)+"</option>";
		}
		select+="</select>";
		return select;
	}
	
	/** Restituisce il contenuto della lista in modo da poter essere caricato in un menu a tendina HTML. Inizialmente presenta il valore valore
	 */
	public String getSelectTiposocio(String valore) {
		String select = "<select name='tiposocio'>";
		select+="<option value=\""+valore+"\">"+valore+"</option>";
		for (int i=0;i<tiposocio.size();i++)
		{
			select +="<option value=\""+tiposocio.get(i)+"\">"+tiposocio.get(i)+"</option>";
		}
		select+="</select>";
		return select;
	}
	
	/** Setter della lista
	 */
	public void setTiposocio(LinkedList<String> tiposocio) {
		this.tiposocio = tiposocio;
	}

	/** Funzione per leggere la tabella comuni
	 */
	public void caricaComuni() throws Exception{
		// getString yields null for an SQL NULL value, so such a row adds a null element. That
		// element is then printed as "null" in the select markup.
		LinkedList ris = new LinkedList();
		ResultSet rs = null;
		Connection con = null;
		Statement stmt = null;
		try {
			con = ConnectionManager.getConnection();
			stmt = con.createStatement();
			rs = stmt.executeQuery(SELECT_SQL_ALL_COMUNI);
			while (rs.next()){
				ris.add(rs.getString("nomecomune"));
			}
			// The list is replaced before closing and commit. If one of those then throws, comuni
			// already holds the new rows even though the method ends with an exception. The other
			// loaders do the same, except caricaProvince.
			comuni = ris;
			rs.close();
			stmt.close();
			// Commit runs after a read only. JDBC lets commit throw in auto-commit mode, and that
			// would take the catch path below.
			con.commit();
			con.close();
		} catch (SQLException ex) {
			// Only the connection is closed on failure. If close itself throws, that SQLException
			// escapes in place of the wrapped one. The rethrown Exception carries only the
			// message, so the SQLState and cause are lost to callers.
			if (con!=null) con.close();
			ex.printStackTrace();
			throw new Exception(ex.getMessage());
		}
	}

	/** Funzione per leggere la tabella province
	 */
	public void caricaProvince() throws Exception{
		LinkedList ris = new LinkedList();
		ResultSet rs = null;
		Connection con = null;
		Statement stmt = null;
		try {
			con = ConnectionManager.getConnection();
			stmt = con.createStatement();
			rs = stmt.executeQuery(SELECT_SQL_ALL_PROVINCE);
			while (rs.next()){
				// Only the abbreviation is stored; nomeprovincia serves just for ordering.
				ris.add(rs.getString("siglaprovincia"));
			}
			rs.close();
			stmt.close();
			con.commit();
			con.close();
			// Here the list is assigned after commit and close, so a failure in either leaves the
			// previous provincie untouched.
			provincie = ris;
			
		} catch (SQLException ex) {
			if (con!=null) con.close();
			ex.printStackTrace();
			throw new Exception(ex.getMessage());
		}
	}
	
	
	/** Funzione per leggere la tabella regioni
	 */
	public void caricaRegioni() throws Exception{
		LinkedList ris = new LinkedList();
		ResultSet rs = null;
		Connection con = null;
		Statement stmt = null;
		try {
			con = ConnectionManager.getConnection();
			stmt = con.createStatement();
			rs = stmt.executeQuery(SELECT_SQL_ALL_REGIONI);
			while (rs.next()){
				ris.add(rs.getString("nomeregione"));
			}
			regioni = ris;
			rs.close();
			stmt.close();
			con.commit();
			con.close();
		} catch (SQLException ex) {
			if (con!=null) con.close();
			ex.printStackTrace();
			throw new Exception(ex.getMessage());
		}
	}

	
	/** Funzione per leggere la tabella email
	 */
	public void caricaEmail() throws Exception{
		LinkedList ris = new LinkedList();
		ResultSet rs = null;
		Connection con = null;
		Statement stmt = null;
		try {
			con = ConnectionManager.getConnection();
			stmt = con.createStatement();
			rs = stmt.executeQuery(SELECT_SQL_ALL_EMAIL);
			while (rs.next()){
				ris.add(rs.getString("indemail"));
			}
			email = ris;
			rs.close();
			stmt.close();
			con.commit();
			con.close();
		} catch (SQLException ex) {
			if (con!=null) con.close();
			ex.printStackTrace();
			throw new Exception(ex.getMessage());
		}
	}
	
	/** Funzione per leggere la tabella comitati
	 */
	public void caricaComitati() throws Exception{
		LinkedList ris = new LinkedList();
		ResultSet rs = null;
		Connection con = null;
		Statement stmt = null;
		try {
			con = ConnectionManager.getConnection();
			stmt = con.createStatement();
			rs = stmt.executeQuery(SELECT_SQL_ALL_COMITATI);
			while (rs.next()){
				ris.add(rs.getString("comitato"));
			}
			comitati = ris;
			rs.close();
			stmt.close();
			con.commit();
			con.close();
		} catch (SQLException ex) {
			if (con!=null) con.close();
			ex.printStackTrace();
			throw new Exception(ex.getMessage());
		}
	}
	
	/** Funzione per leggere la tabella gruppi
	 */
	public void caricaGruppi() throws Exception{
		LinkedList ris = new LinkedList();
		ResultSet rs = null;
		Connection con = null;
		Statement stmt = null;
		try {
			con = ConnectionManager.getConnection();
			stmt = con.createStatement();
			rs = stmt.executeQuery(SELECT_SQL_ALL_GRUPPI);
			while (rs.next()){
				ris.add(rs.getString("gruppo"));
			}
			gruppi = ris;
			rs.close();
			stmt.close();
			con.commit();
			con.close();
		} catch (SQLException ex) {
			if (con!=null) con.close();
			ex.printStackTrace();
			throw new Exception(ex.getMessage());
		}
	}

	/** Funzione per leggere la tabella professioni
	 */
	public void caricaProfessioni() throws Exception{
		LinkedList ris = new LinkedList();
		ResultSet rs = null;
		Connection con = null;
		Statement stmt = null;
		try {
			con = ConnectionManager.getConnection();
			stmt = con.createStatement();
			rs = stmt.executeQuery(SELECT_SQL_ALL_PROF);
			while (rs.next()){
				ris.add(rs.getString("professione"));
			}
			professione = ris;
			rs.close();
			stmt.close();
			con.commit();
			con.close();
		} catch (SQLException ex) {
			if (con!=null) con.close();
			ex.printStackTrace();
			throw new Exception(ex.getMessage());
		}
	}

	/** Funzione per leggere la tabella settore1
	 */
	public void caricaSettore1() throws Exception{
		LinkedList ris = new LinkedList();
		ResultSet rs = null;
		Connection con = null;
		Statement stmt = null;
		try {
			con = ConnectionManager.getConnection();
			stmt = con.createStatement();
			rs = stmt.executeQuery(SELECT_SQL_ALL_SET1);
			while (rs.next()){
				ris.add(rs.getString("settore1"));
			}
			settore1 = ris;
			rs.close();
			stmt.close();
			con.commit();
			con.close();
		} catch (SQLException ex) {
			if (con!=null) con.close();
			ex.printStackTrace();
			throw new Exception(ex.getMessage());
		}
	}
	
	/** Funzione per leggere la tabella settore2
	 */
	public void caricaSettore2() throws Exception{
		LinkedList ris = new LinkedList();
		ResultSet rs = null;
		Connection con = null;
		Statement stmt = null;
		try {
			con = ConnectionManager.getConnection();
			stmt = con.createStatement();
			rs = stmt.executeQuery(SELECT_SQL_ALL_SET2);
			while (rs.next()){
				ris.add(rs.getString("settore2"));
			}
			settore2 = ris;
			rs.close();
			stmt.close();
			con.commit();
			con.close();
		} catch (SQLException ex) {
			if (con!=null) con.close();
			ex.printStackTrace();
			throw new Exception(ex.getMessage());
		}
	}
	
	/** Funzione per leggere la tabella tiposocio
	 */
	public void caricaTiposocio() throws Exception{
		LinkedList ris = new LinkedList();
		ResultSet rs = null;
		Connection con = null;
		Statement stmt = null;
		try {
			con = ConnectionManager.getConnection();
			stmt = con.createStatement();
			rs = stmt.executeQuery(SELECT_SQL_ALL_TIPOSOCIO);
			while (rs.next()){
				ris.add(rs.getString("tiposocio"));
			}
			tiposocio = ris;
			rs.close();
			stmt.close();
			con.commit();
			con.close();
		} catch (SQLException ex) {
			if (con!=null) con.close();
			ex.printStackTrace();
			throw new Exception(ex.getMessage());
		}
	}

}
