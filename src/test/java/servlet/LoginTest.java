package servlet;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class LoginTest {

	@Test
	public void lAmministratoreEntraEdEsce() throws Exception {
		AppWeb.Browser b = new AppWeb.Browser();
		String home = b.login("admin", "admin");
		assertTrue(home, home.contains("Ricerche veloci"));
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
}
