/*
 * Tests the email actions on members found by a search or viewed one at a time. The mailto actions
 * are checked in a log file named by CRM_CMD_LOG, reading only the bytes added after each request.
 * The list mail goes through MailServlet to a GreenMail SMTP server on a dynamic port. Three
 * members with fixed codes 7001 to 7003 and the same surname are inserted once for the whole
 * class.
 */
package servlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.Statement;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.mail.internet.MimeMessage;

import org.junit.BeforeClass;
import org.junit.Test;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetupTest;

import dao.ConnectionManager;

public class InviaEmailTest {
	/**
	 * Falls back to a file under /tmp when the environment variable is unset.
	 */
	private static final Path LOG = Paths.get(System.getenv().getOrDefault("CRM_CMD_LOG", "/tmp/crm-cmd.log"));

	@BeforeClass
	public static void treSoci() throws Exception {
		// Starting the server reloads the schema first, so the rows below are added after it and
		// are not wiped.
		AppWeb.base(); // carica lo schema
		try (Connection con = ConnectionManager.getConnection(); Statement st = con.createStatement()) {
			st.executeUpdate("INSERT INTO CONTATTO (ID,COGNOMEOSOCIETA,EMAIL) VALUES (7001,'Postini','anna@posta.example'),"
					+ "(7002,'Postini','bruno@posta.example'),(7003,'Postini','carla@posta.example')");
			st.executeUpdate("INSERT INTO PERSONA (CONTATTO,NOME) VALUES (7001,'Anna'),(7002,'Bruno'),(7003,'Carla')");
			// The third member has no payment date, so its list line ends with an empty date.
			st.executeUpdate("INSERT INTO ASSOCIATO (PERSONA,TESSERA,DATAPAGAMENTO) VALUES (7001,701,'20240115'),"
					+ "(7002,702,'20240216'),(7003,703,NULL)");
			// Commit is needed because ConnectionManager turns autocommit off.
			con.commit();
		}
	}

	/** Browser dell'amministratore con i tre soci come risultato della ricerca */
	private static AppWeb.Browser ricerca() throws Exception {
		AppWeb.Browser b = AppWeb.amministratore();
		// Exact surname match on private contacts; the following InviaEmail posts refer to this
		// result.
		b.invia(b.get("ricerche_veloci.jsp"), "RicercheVeloci", "tipocontatto", "privati", "cognomeosocieta", "Postini",
				"cognomeosocietaradio", "esattamente");
		return b;
	}

	/** Righe aggiunte al registro di stubs/cmd.exe dalla posizione da, attese finché compare atteso */
	private static String registro(long da, String atteso) throws Exception {
		String nuove = "";
		// Polls every 100 ms, at most 50 times (about five seconds), for text the log may receive
		// later; it returns what it found even on timeout, so the caller's assertion fails with
		// it.
		for (int i = 0; i < 50 && !nuove.contains(atteso); i++) {
			Thread.sleep(100);
			byte[] b = Files.exists(LOG) ? Files.readAllBytes(LOG) : new byte[0];
			nuove = new String(b, (int) da, b.length - (int) da, "UTF-8");
		}
		return nuove;
	}

	/**
	 * Log size before a request, so later reads skip lines written by earlier tests.
	 */
	private static long fineRegistro() throws Exception {
		return Files.exists(LOG) ? Files.size(LOG) : 0;
	}

	@Test
	public void benvenutoAiDueSelezionatiSegnaSoloLoroEApreIlMailto() throws Exception {
		AppWeb.Browser b = ricerca();
		long da = fineRegistro();
		// tuttiosel=sel with code=on pairs selects only 7001 and 7002.
		b.post("InviaEmail", "origine", "ricercacontatto", "tipo", "benvenuto", "tuttiosel", "sel", "pagina", "1", "max", "20",
				"7001", "on", "7002", "on");
		String atteso = "mailto:anna@posta.example;bruno@posta.example;\n";
		assertTrue(registro(da, atteso).contains(atteso));
		assertEquals("1", AppWeb.valore("SELECT EMAILBENVENUTO FROM ASSOCIATO WHERE PERSONA=7001"));
		assertEquals("1", AppWeb.valore("SELECT EMAILBENVENUTO FROM ASSOCIATO WHERE PERSONA=7002"));
		// The member that was not selected stays unmarked.
		assertEquals("0", AppWeb.valore("SELECT EMAILBENVENUTO FROM ASSOCIATO WHERE PERSONA=7003"));
	}

	@Test
	public void dallaPaginaDelContattoScadenzaSegnaIlSocioESingolaApreIlMailto() throws Exception {
		AppWeb.Browser b = ricerca();
		// Views 7003 first; the posts below use origine=visualizzacontatto and send no codes.
		b.get("VisualizzaContatto?codice=7003");
		long da = fineRegistro();
		b.post("InviaEmail", "origine", "visualizzacontatto", "tipo", "scadenza");
		assertTrue(registro(da, "carla").contains("mailto:carla@posta.example\n"));
		assertEquals("1", AppWeb.valore("SELECT EMAILSCADENZA FROM ASSOCIATO WHERE PERSONA=7003"));
		// The sum over the other two members is 0, so only 7003 was marked.
		assertEquals("0", AppWeb.valore("SELECT SUM(EMAILSCADENZA) FROM ASSOCIATO WHERE PERSONA IN (7001,7002)"));
		da = fineRegistro();
		b.post("InviaEmail", "origine", "visualizzacontatto", "tipo", "singola");
		assertTrue(registro(da, "carla").contains("mailto:carla@posta.example\n"));
	}

	@Test
	public void lElencoDeiSelezionatiVaInEmailInternaEMailServletLoSpedisce() throws Exception {
		AppWeb.Browser b = ricerca();
		// elenco sends nothing itself: it answers with a MailServlet form whose body lists the
		// selected contacts.
		String pagina = b.post("InviaEmail", "origine", "ricercacontatto", "tipo", "elenco", "tuttiosel", "sel", "pagina", "1",
				"max", "20", "7001", "on", "7003", "on");
		assertTrue(pagina, pagina.contains("action=\"MailServlet\"") && pagina.contains("name=\"dest\""));
		Matcher m = Pattern.compile("<textarea name=\"body\"[^>]*>(.*?)</textarea>", Pattern.DOTALL).matcher(pagina);
		assertTrue(pagina, m.find());
		String corpo = m.group(1);
		// One line per contact, ending with email and payment date; 20240115 shows as 15/01/2024,
		// and the NULL date leaves the line ending in "; ".
		assertTrue(corpo, corpo.startsWith("ELENCO CONTATTI:\n7001; 701; Postini; Anna; ; ; ; ; anna@posta.example; 15/01/2024\n"
				+ "7003; 703; Postini; Carla; ; ; ; ; carla@posta.example; \n"));
		assertFalse(corpo, corpo.contains("bruno") || corpo.contains("ContattoRicerca@"));

		GreenMail posta = new GreenMail(ServerSetupTest.SMTP.dynamicPort());
		posta.start();
		// The property points mail at GreenMail's port; finally clears it and stops the server
		// even if an assertion fails.
		System.setProperty("mail.smtp.port", "" + posta.getSmtp().getPort());
		try {
			b.post("MailServlet", "dest", "segreteria@example.it", "body", corpo);
			assertTrue(posta.waitForIncomingEmail(5000, 1));
			MimeMessage msg = posta.getReceivedMessages()[0];
			assertEquals("segreteria@example.it", msg.getAllRecipients()[0].toString());
			assertEquals("Invio elenco contatti", msg.getSubject());
			// CRLF line endings from the SMTP delivery are turned into \n and the ends trimmed
			// before comparing.
			assertEquals(corpo.trim(), GreenMailUtil.getBody(msg).replace("\r\n", "\n").trim());
		} finally {
			System.clearProperty("mail.smtp.port");
			posta.stop();
		}
	}

	@Test
	public void unSocioAppenaInseritoHaIlBenvenutoDallaSuaPaginaSenzaRicerca() throws Exception {
		AppWeb.Browser b = AppWeb.amministratore();
		String v = b.invia(b.get("nuovo_contatto_ajax.jsp"), "InserisciContatto", "associato", "associato", "cognome", "Nuovisocio",
				"email", "dario@posta.example", "tiposocio", "ORDINARIO");
		long da = fineRegistro();
		// The new member's own page has the InviaEmail form, so no search comes first.
		b.invia(v, "InviaEmail", "tipo", "benvenuto");
		assertTrue(registro(da, "dario").contains("mailto:dario@posta.example\n"));
		assertEquals("1", AppWeb.valore("SELECT EMAILBENVENUTO FROM ASSOCIATO JOIN CONTATTO ON ID = PERSONA WHERE COGNOMEOSOCIETA = 'NUOVISOCIO'"));
	}
}
