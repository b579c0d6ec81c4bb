/*
 * Tests login, logout, the guard that sends requests without a session back to the login form, and
 * the message shown when the lookup lists cannot be loaded at login.
 */
package servlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.Statement;

import org.junit.Test;

import dao.ConnectionManager;

public class LoginTest {

	@Test
	public void lAmministratoreEntraEdEsce() throws Exception {
		AppWeb.Browser b = new AppWeb.Browser();
		String home = b.login("admin", "admin");
		assertTrue(home, home.contains("Ricerche veloci"));
		// After login the application context holds the "liste" attribute.
		assertNotNull(AppWeb.app.getServletContext().getAttribute("liste"));
		String uscita = b.get("Logout");
		assertTrue(uscita.contains("sei uscito dal programma") && uscita.contains("name=\"password\""));
		String dopo = b.get("ricerche_veloci.jsp");
		assertTrue(dopo, dopo.contains("name=\"password\""));
	}

	@Test
	public void unaPasswordErrataTornaAlLoginColMotivo() throws Exception {
		String pagina = new AppWeb.Browser().login("admin", "sbagliata");
		assertTrue(pagina, pagina.contains("utente o password errati") && pagina.contains("action=\"Login\""));
	}

	@Test
	public void senzaSessioneLeServletRimandanoAlLogin() throws Exception {
		// Only ensures the server runs; each request below uses a new Browser, so it has no
		// session.
		AppWeb.amministratore();
		for (String s : new String[] {"Abbona", "AggiornaMax", "AltreRicerche", "AnnullaRicerca", "Associa", "EliminaUtente",
				"InserisciDataPagamento", "InserisciUtente", "InviaEmail", "ListaUtenti", "ModificaContatto", "OrdinaRicerca",
				"RicercheAvanzate", "RicercheVeloci", "Rinnova", "RinnovaAbbonati", "RinnovaAbbonato", "RinnovaAssociati",
				"RinnovaAssociato", "Stampa", "VisualizzaContatto", "InitLoadAjax?op=loadregioni&type=regione"}) {
			AppWeb.Browser b = new AppWeb.Browser();
			String pagina = b.get(s);
			assertEquals(s, 200, b.stato);
			// InitLoadAjax answers even without a session, with the region options.
			assertTrue(s, pagina.contains(s.startsWith("InitLoadAjax") ? "<option>Lazio</option>" : "name=\"password\""));
		}
	}

	@Test
	public void seLeListeNonSiCaricanoIlLoginLoDice() throws Exception {
		AppWeb.base();
		// Removing the attribute makes the next login load the lists again.
		AppWeb.app.getServletContext().removeAttribute("liste");
		try (Connection con = ConnectionManager.getConnection(); Statement st = con.createStatement()) {
			// With the table renamed the load fails; finally puts the name back even if the
			// assertion fails.
			st.execute("RENAME TABLE lista_gruppo TO lista_gruppo_tolta");
			try {
				String pagina = new AppWeb.Browser().login("admin", "admin");
				assertTrue(pagina, pagina.contains("impossibile caricare comuni, province e regioni"));
			} finally {
				st.execute("RENAME TABLE lista_gruppo_tolta TO lista_gruppo");
			}
		}
		// A new login then loads the lists again.
		AppWeb.amministratore();
		assertNotNull(AppWeb.app.getServletContext().getAttribute("liste"));
	}
}
