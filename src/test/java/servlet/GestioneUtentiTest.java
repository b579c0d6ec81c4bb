/*
 * Tests user management: the administrator adds, lists and deletes users, and any other user is
 * refused. Results are checked in the returned HTML and in the UTENTE table.
 */
package servlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class GestioneUtentiTest {

	@Test
	public void lAmministratoreAggiungeUnUtenteCheEntra() throws Exception {
		AppWeb.Browser b = AppWeb.amministratore();
		assertTrue(b.get("ricerche_veloci.jsp").contains("href=\"ListaUtenti\""));
		// The user name comes back lower case in the list, while the two logins below show the
		// password is case-sensitive.
		String lista = b.post("InserisciUtente", "user", "Mario", "password", "Segreta", "nome", "Mario", "cognome", "Rossi", "tipo", "1");
		assertTrue(lista, lista.contains("<td>mario</td><td>Mario</td><td>Rossi</td>") && lista.contains("EliminaUtente?user=mario"));
		assertTrue(lista.contains("<td>admin</td>") && lista.contains("action=\"InserisciUtente\""));
		assertTrue(new AppWeb.Browser().login("mario", "segreta").contains("utente o password errati"));
		String home = new AppWeb.Browser().login("mario", "Segreta");
		// A type 1 user reaches the home page, but without the link to the user list.
		assertTrue(home, home.contains("Ricerche veloci") && !home.contains("ListaUtenti"));
	}

	@Test
	public void unNomeGiaInUsoTornaAlModuloColMotivo() throws Exception {
		AppWeb.Browser b = AppWeb.amministratore();
		b.post("InserisciUtente", "user", "luigi", "password", "x", "nome", "Luigi", "cognome", "Verdi", "tipo", "1");
		// LUIGI clashes with the existing luigi, and the form comes back with the rejected values
		// filled in; the stored user is unchanged.
		String pagina = b.post("InserisciUtente", "user", "LUIGI", "password", "y", "nome", "Altro", "cognome", "Bianchi", "tipo", "0");
		assertTrue(pagina, pagina.contains("User già in uso") && pagina.contains("action=\"InserisciUtente\"")
				&& pagina.contains("value=\"Bianchi\""));
		assertEquals("Luigi", AppWeb.valore("SELECT NOME FROM UTENTE WHERE USER='luigi'"));
	}

	@Test
	public void eliminaToglieLUtente() throws Exception {
		AppWeb.Browser b = AppWeb.amministratore();
		b.post("InserisciUtente", "user", "anna", "password", "x", "nome", "Anna", "cognome", "Neri", "tipo", "1");
		// Deleting answers with the updated list.
		String lista = b.get("EliminaUtente?user=anna");
		assertTrue(lista, lista.contains("<td>admin</td>") && !lista.contains("<td>anna</td>"));
		assertEquals("0", AppWeb.valore("SELECT COUNT(*) FROM UTENTE WHERE USER='anna'"));
	}

	@Test
	public void chiNonEAmministratoreVieneRespinto() throws Exception {
		AppWeb.amministratore().post("InserisciUtente", "user", "operatore", "password", "x", "nome", "O", "cognome", "P", "tipo", "1");
		AppWeb.Browser b = new AppWeb.Browser();
		b.login("operatore", "x");
		// All four requests, the POST included, get the login page with the message, and the table
		// is left as it was.
		for (String pagina : new String[] { b.get("ListaUtenti"), b.get("lista_utenti.jsp"), b.get("EliminaUtente?user=admin"),
				b.post("InserisciUtente", "user", "intruso", "password", "x", "nome", "", "cognome", "", "tipo", "0") })
			assertTrue(pagina, pagina.contains("non hai i privilegi per l'accesso") && pagina.contains("action=\"Login\""));
		assertEquals("1", AppWeb.valore("SELECT COUNT(*) FROM UTENTE WHERE USER='admin'"));
		assertEquals("0", AppWeb.valore("SELECT COUNT(*) FROM UTENTE WHERE USER='intruso'"));
		assertFalse(new AppWeb.Browser().login("intruso", "x").contains("Ricerche veloci"));
	}
}
