package controller;

import domain.Utente;

/**
 * Controller utilizzato per il controllo del login
 */


public class LoginController {

	/** Booleano che indica se il login è andato a buon fine
	 */ 
	private boolean userLoggedIn = false;
	
	/** Oggetto su cui si effettua il login
	 */
	private Utente utente;


	/** Setter dell'utente
	 */
	public void setUtente(Utente utente) {
		this.utente = utente;
	}

	/** Setter della variabile userLoggedIn
	 */
	public void setuserLoggedIn() {
		// Sets the flag without any check on utente; the caller decides when a session counts as
		// logged in.
		this.userLoggedIn = true;
	}
	
	/** Funzione di logout
	 */
	public void logOut()
	{
		// Only the flag is cleared; getUtente still returns the last user.
		this.userLoggedIn = false;
	}

	
	/** Funzione di login
	 * Effettua la ricerca nella tabella utenti per verificare l esistenza di un utente con l username e la password indicate
	 * @param userid username da verificare
	 * @param password password da verificare
	 * @return booleano che indica se la login e' andata a buon fine
	 */
	public boolean login(String userid,String password)
	{
		// A null userid or password fails at once, without a lookup.
		if ((userid!=null && password !=null))
			{//posso verificare il login andando a verificare nella tabella utente
			Utente u = null;

			// A lookup failure is reported as a failed login rather than thrown.
			try {
				u = Utente.cercaPerNome(userid);
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
			// On every failure path utente and userLoggedIn stay as they were, so an earlier
			// successful login remains active.
			if (u==null) return false;
			// A null stored password would throw NullPointerException here.
			if (u.getPassword().equals(password))
			{
				//ho trovato l'utente
				utente=u;
				userLoggedIn=true;
				return true;
			}
			else
				return false;
				
		}
		else
			return false;
	}
	
	/** Funzione getter del booleano che indica se il login e' andato a buon fine
	 * @return boolean che indica se il login e' andato a buon fine
	 */
	public boolean checkLogin()
	{
		return userLoggedIn;
	}

	/** Funzione getter dell'utente col quale si e' effettuato il login 
	 * @return l'utente con il quale si e' effettuato il login
	 */
	public Utente getUtente() {
		return utente;
	}
}
