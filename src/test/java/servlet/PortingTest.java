/*
 * Tests the import from the old tables, started from the web or from PortingMain. Before each test
 * the old tables and test rows are reloaded, and after the class the schema is reloaded for the
 * test classes that follow. A session listener on the embedded webapp captures the Contatto that
 * VisualizzaContatto puts in the session, so the tests compare domain objects as well as database
 * rows.
 */
package servlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import javax.servlet.http.HttpSessionAttributeListener;
import javax.servlet.http.HttpSessionBindingEvent;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import domain.Associato;
import domain.Contatto;
import domain.Pagamento;
import domain.Persona;
import domain.Societa;

/** Importazione dal vecchio sistema (legacy.sql + righe di prova), dal web e da riga di comando */
public class PortingTest {
	/**
	 * The note expected on payments the import creates for contacts that had none.
	 */
	static final String SENZA = "Questo contatto non possedeva pagamenti nel vecchio sistema";
	/** Il Contatto che VisualizzaContatto ha messo in sessione (è quello che visualizza_contatto.jsp mostra) */
	static Contatto caricato;

	@BeforeClass
	public static void osservaSessione() throws Exception {
		AppWeb.base();
		// attributeAdded calls attributeReplaced, so both the first and any later "Contatto" value
		// update caricato.
		AppWeb.app.getSessionHandler().addEventListener(new HttpSessionAttributeListener() {
			public void attributeAdded(HttpSessionBindingEvent e) { attributeReplaced(e); }
			public void attributeRemoved(HttpSessionBindingEvent e) {}
			public void attributeReplaced(HttpSessionBindingEvent e) {
				if (e.getName().equals("Contatto")) caricato = (Contatto) e.getSession().getAttribute("Contatto");
			}
		});
	}

	/** Il porting svuota anche la lista `email` dello schema: lo si ricarica per le classi successive */
	@AfterClass
	public static void ricaricaSchema() throws Exception {
		AppWeb.caricaSql("src/main/sql/schema.sql");
	}

	@Before
	public void vecchioSistema() throws Exception {
		// Both scripts run before every test, so each test imports the same data from a fresh
		// start.
		AppWeb.caricaSql("src/main/sql/legacy.sql");
		AppWeb.caricaSql("src/test/resources/vecchio_sistema.sql");
	}

	static Contatto visualizza(AppWeb.Browser b, int id) throws Exception {
		// Reset first, so a request that puts no Contatto in the session returns null rather than
		// an earlier contact.
		caricato = null;
		// The listener runs during the request, so caricato is set once post returns.
		b.post("VisualizzaContatto", "codice", "" + id);
		return caricato;
	}

	/** I sei contatti importati, con codici da 1 nell'ordine di cod, si caricano con VisualizzaContatto */
	static AppWeb.Browser verificaImportati() throws Exception {
		AppWeb.Browser b = AppWeb.amministratore();
		Associato rossi = ((Persona) visualizza(b, 1)).getAssociato();
		assertEquals("ROSSI", caricato.getCognomeOSocieta());
		assertEquals("mario@example.it", caricato.getEmail());
		assertEquals(501, rossi.getTessera());
		assertEquals("ORDINARIO BOLOGNA", rossi.getTiposocio() + " " + rossi.getComitato());
		assertEquals(2, rossi.getPagamenti().size());
		// First enrolment and last payment date are stored as yyyyMMdd.
		assertEquals("20100115 20110110", rossi.getPrimaiscrizione() + " " + rossi.getDatapagamento());
		assertEquals("20100120", ((Pagamento) rossi.getPagamenti().getFirst()).getDatapagamento().toString());
		assertEquals("MEDICO SANITA PUBBLICO", AppWeb.valore("SELECT CONCAT_WS(' ',PROFESSIONE,SETTORE,SETTORE2) FROM LAVORO L JOIN P_L ON L.CODLAVORO=P_L.LAVORO WHERE P_L.PERSONA=1"));

		Associato bianchi = ((Persona) visualizza(b, 2)).getAssociato();
		assertNull(((Persona) caricato).getLavoro());
		assertEquals(1, bianchi.getPagamenti().size());
		Pagamento p = (Pagamento) bianchi.getPagamenti().getFirst();
		// The one imported payment carries the SENZA note and runs from 20110301 to 20111231.
		assertEquals(SENZA + " 20110301 20111231", p.getNote() + " " + p.getDataiscrizione() + " " + p.getDatascadenza());

		Persona verdi = (Persona) visualizza(b, 3);
		assertNull(verdi.getAssociato());
		assertEquals(503, verdi.getAbbonato().getTessera());
		assertEquals(SENZA, ((Pagamento) verdi.getAbbonato().getPagamenti().getFirst()).getNote());

		Societa acme = (Societa) visualizza(b, 4);
		assertEquals("ACME SRL 02123456 MILANO", acme.getCognomeOSocieta() + " " + acme.getTelefono() + " " + acme.getRecapitoContatto().getCitta());
		// l'unico pagamento dell'abbonato dà la data di pagamento, non quella d'iscrizione
		assertEquals("20220528", AppWeb.valore("SELECT DATAPAGAMENTO FROM ABBONATO WHERE CONTATTO = 5"));
		// senza sesso e con un pagamento senza data: sesso vuoto, prima iscrizione e pagamento dal pagamento datato
		assertEquals("[] 20240110 20240110 2", AppWeb.valore("SELECT CONCAT_WS(' ',CONCAT('[',SESSO,']'),DATAPRIMAISCRIZIONE,A.DATAPAGAMENTO,(SELECT COUNT(*) FROM AS_P WHERE ASSOCIATO=6)) FROM PERSONA JOIN ASSOCIATO A ON A.PERSONA=CONTATTO WHERE CONTATTO=6"));
		// Exactly six contacts, so the import added no others.
		assertEquals("6", AppWeb.valore("SELECT COUNT(*) FROM CONTATTO"));
		return b;
	}

	@Test
	public void portingDalWebESocioSenzaPagamentiModificabile() throws Exception {
		// The import is triggered by a plain GET from a browser that has not logged in.
		new AppWeb.Browser().get("Porting");
		AppWeb.Browser b = verificaImportati();

		Persona bianchi = (Persona) visualizza(b, 2);
		// Code of the payment the import created, posted back as codicepagamento1 so the edit
		// changes that payment.
		int pag = ((Pagamento) bianchi.getAssociato().getPagamenti().getFirst()).getCodice();
		// The whole edit form posted by hand, each date split into day, month and year fields.
		b.post("ModificaContatto", "gmodifica", "10", "mmodifica", "04", "amodifica", "2011", "titolo", "", "cognome", "Bianchi",
				"nome", "Anna", "sesso", "F", "annonascita", "", "recapitogiornali", "abitazione", "via", "VIA PO 2", "civico", "",
				"cap2", "10100", "citta", "TORINO", "provincia", "TO", "regione", "", "copieg1", "0", "copieg2", "0",
				"codicerecapito", "" + bianchi.getRecapitoContatto().getCodice(), "telefono", "", "cellulare", "", "email", "",
				"fax", "", "titolo2", "", "macroprofessione", "", "societalavoro", "", "qualifica", "", "copieg1lavoro", "",
				"indirizzolavoro", "", "civicolavoro", "", "copieg2lavoro", "", "cap", "", "cittalavoro", "", "referente", "",
				"centralino", "", "diretto", "", "emaillavoro", "", "sitointernetlavoro", "", "cellularelavoro", "", "faxlavoro", "",
				"settorelavoro", "", "settore2lavoro", "", "note", "", "tiposocio", "ORDINARIO", "gruppo", "", "comitato", "",
				"modalita1", "CONTANTI", "quota1", "30", "notepagamento1", SENZA, "codicepagamento1", "" + pag,
				"ggiscrizione1", "01", "mmiscrizione1", "03", "aaaaiscrizione1", "2011", "ggscadenza1", "31", "mmscadenza1", "12",
				"aaaascadenza1", "2011", "ggpagamento1", "05", "mmpagamento1", "03", "aaaapagamento1", "2011",
				"ggversamento1", "", "mmversamento1", "", "aaversamento1", "");
		// Day 05, month 03, year 2011 become the payment date 20110305, next to quota 30 and
		// CONTANTI.
		assertEquals("30 CONTANTI 20110305", AppWeb.valore("SELECT CONCAT_WS(' ',QUOTA,MODALITA,DATAPAGAMENTO) FROM PAGAMENTO WHERE CODPAGAMENTO=" + pag));
		// The member's payment date follows the edited payment, and the edit date 10/04/2011 is
		// stored as 20110410.
		assertEquals("ORDINARIO 20110305 20110410", AppWeb.valore("SELECT CONCAT_WS(' ',TIPOSOCIO,A.DATAPAGAMENTO,DATAMODIFICA) FROM ASSOCIATO A JOIN CONTATTO ON ID=PERSONA WHERE PERSONA=2"));
	}

	@Test
	public void portingMainDaRigaDiComando() throws Exception {
		// Runs the import in this JVM with arguments "0" and "c", then repeats the checks made
		// after the web import.
		PortingMain.main(new String[] { "0", "c" });
		verificaImportati();
	}
}
