package domain;

import dao.UtenteDAO;

import java.sql.SQLException;
import java.util.LinkedList;

/**
 * Classe che rappresenta la tabella Utenti
 *
 */
public class Utente {

	private String user;
	private String password;
	private String nome;
	private String cognome;
	private int tipo;
	
	/**
	 * Costruttore vuoto
	 */
	public Utente() {
		// The empty constructor leaves user and password null. equals and hashCode need user set
		// first, and equals also needs password.
		super();
	}
	
	/**
	 * Costruttore completo
	 */
	public Utente(String username, String password, String nome, String cognome, int tipo) {
		this.user = username;
		this.password = password;
		this.nome = nome;
		this.cognome = cognome;
		this.tipo = tipo;
	}

	/**
	 * @return Returns the user.
	 */
	public String getUser() {
		return user;
	}
	/**
	 * @param username The user to set.
	 */
	public void setUser(String username) {
		this.user = username;
	}

	/**
	 * @return Returns the password.
	 */
	public String getPassword() {
		return password;
	}
	/**
	 * @param password The password to set.
	 */
	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * @return Returns the nome.
	 */
	public String getNome() {
		return nome;
	}
	/**
	 * @param name The nome to set.
	 */
	public void setNome(String name) {
		this.nome = name;
	}

	/**
	 * @return Returns the cognome.
	 */
	public String getCognome() {
		return cognome;
	}
	/**
	 * @param cognome The cognome to set.
	 */
	public void setCognome(String cognome) {
		this.cognome = cognome;
	}
	
	/**
	 * @return Returns the tipo.
	 */
	public int getTipo() {
		return tipo;
	}

	/**
	 * @param tipo The tipo to set.
	 */
	public void setTipo(int tipo) {
		this.tipo = tipo;
	}
	
	/**
	 * Verifica l'uguaglianza tra due Utenti
	 */
	public boolean equals(Object o) {
		
		// The argument must be a non-null Utente. A null or any other type fails with an
		// exception, because the cast and getUser run unchecked.
		Utente aux = (Utente)o;
		
		// The user name is compared ignoring case, but the password is compared exactly. The same
		// user with a different password is not equal.
		if(this.user.equalsIgnoreCase(aux.getUser()) && this.password.equals(aux.getPassword()) )
			return true;
		else return false;
		
	}
	
	/**
	 * Codice hash coerente con equals (user senza distinzione di maiuscole)
	 */
	public int hashCode() {
		// Hashes only the lower-cased user. Objects equal under equals then share a hash, and the
		// password does not affect it.
		return user.toLowerCase().hashCode();
	}
	
	/**
	 * Salva nel DB l'oggetto
	 * @throws Exception
	 */
	public void inserisciDatiDB() throws Exception {
		//inserisce
		UtenteDAO.insert(this);
	}
	
	/**
	 * Ricerca del singolo utente
	 * @param userid
	 * @return l'utente che ha per user co userid
	 * @throws SQLException
	 * 
	 */
	public static Utente cercaPerNome(String userid) throws SQLException {
		return UtenteDAO.cercaPerNome(userid);
	}
	
	/**
	 * Ricerca l'intera lista degli utenti
	 * @return LinkedList di Utente
	 * @throws SQLException
	 * 
	 */
	public static LinkedList getLista() throws SQLException {
		return UtenteDAO.getLista();
	}
	
	/**
	 * Cancella l'oggetto nel DB
	 * @throws SQLException
	 */
	public void cancellaDatiDB() throws SQLException {
		
		//cancella
		UtenteDAO.delete(this.user);
		
	}
}
