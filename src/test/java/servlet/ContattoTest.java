/*
 * End-to-end tests of the contact pages in the embedded webapp. Each test logs in as
 * administrator; most fill the new-contact form through Browser.invia, then check the shown page
 * and, through AppWeb.valore, the rows left in the database. They cover members, subscriber
 * companies, turning a private contact into member or subscriber, the error pages, and the lookup
 * servlets for towns, provinces and regions. The database is shared by all tests, so queries pick
 * rows by values only one test uses, such as a company name.
 */
package servlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

public class ContattoTest {

	/**
	 * Takes the number in parentheses at the end of the h1 heading; on failure the whole page is
	 * the assertion message.
	 */
	private static String id(String pagina) {
		Matcher m = Pattern.compile("<h1>.*\\((\\d+)\\)</h1>").matcher(pagina);
		assertTrue(pagina, m.find());
		return m.group(1);
	}

	@Test
	public void unSocioConTreLavoriEDueFamiliariSiInserisceESiModifica() throws Exception {
		AppWeb.Browser b = AppWeb.amministratore();
		// Fields not listed keep the form's defaults; "associato" and "altrilavori" tick
		// checkboxes, adding their fields to what is sent.
		String v = b.invia(b.get("nuovo_contatto_ajax.jsp"), "InserisciContatto", "associato", "associato", "cognome", "Rossi",
				"nome", "Mario", "via", "Via Roma", "civico", "1", "cap2", "40100", "citta", "BOLOGNA", "provincia", "BO",
				"regione", "Emilia-Romagna", "societalavoro", "Alfa", "settore2lavoro", "PUBBLICO", "indirizzolavoro", "Via Uno",
				"altrilavori", "altrilavori", "societalavoro2", "Beta", "indirizzolavoro2", "Via Due", "societalavoro22", "Gamma",
				"indirizzolavoro22", "Via Tre", "caplavoro22", "20100", "familiari", "altrifamiliari", "cognomef1", "Rossi",
				"nomef1", "Anna", "cognomef2", "Rossi", "nomef2", "Luca", "altraquota", "50", "tiposocio", "ORDINARIO",
				"GRUPPO", "GIOVANI", "ggpagamento", "10", "mmpagamento", "01", "aaaapagamento", "2024");
		String id = id(v);
		// The page shows text fields in upper case, and the split date 10, 01, 2024 as 10/01/2024.
		assertTrue(v, v.contains("Nome: MARIO") && v.contains("Via: VIA ROMA") && v.contains("Nome: ANNA") && v.contains("Nome: LUCA")
				&& v.contains("Quota: 50") && v.contains("Gruppo: GIOVANI") && v.contains("Pagamento 1: modalità") && v.contains("Cap: 20100") && v.contains("Data pagamento: 10/01/2024"));
		// Job codes are read before the edit so their address links can be checked after it.
		String beta = AppWeb.valore("SELECT CODLAVORO FROM LAVORO WHERE NOMESOCIETA = 'BETA'");
		String gamma = AppWeb.valore("SELECT CODLAVORO FROM LAVORO WHERE NOMESOCIETA = 'GAMMA'");

		// nome cambiato; via l'abitazione, il secondo lavoro, l'indirizzo del terzo e il primo familiare
		b.invia(v, "ModificaContatto", "nome", "Mario Luigi", "via", "", "civico", "", "cap2", "", "citta", "", "provincia", "",
				"regione", "", "societalavoro2", "", "indirizzolavoro2", "", "indirizzolavoro22", "", "caplavoro22", "",
				"cognomef1", "", "nomef1", "");
		// The page is fetched again instead of trusting the response to the edit.
		String r = b.get("VisualizzaContatto");
		// With the home address cleared, the first job's address is the one shown after "Via: ",
		// and the third job keeps its company.
		assertTrue(r, r.contains("Nome: MARIO LUIGI") && r.contains("Via: VIA UNO") && r.contains("GAMMA") && r.contains("Nome: LUCA"));
		assertFalse(r, r.contains("VIA ROMA") || r.contains("BETA") || r.contains("VIA TRE") || r.contains("ANNA"));
		// No C_R row is left for the contact once its home address is emptied.
		assertEquals("0", AppWeb.valore("SELECT COUNT(*) FROM C_R WHERE CONTATTO = " + id));
		// Neither the removed second job nor the third job, whose address was cleared, keeps an
		// L_R row.
		assertEquals("0", AppWeb.valore("SELECT COUNT(*) FROM L_R WHERE LAVORO IN (" + beta + "," + gamma + ")"));
		// A field the edit leaves alone keeps its inserted value.
		assertEquals("PUBBLICO", AppWeb.valore("SELECT SETTORE2 FROM LAVORO WHERE NOMESOCIETA = 'ALFA'"));
		// l'anno di nascita lasciato vuoto resta NULL, come all'inserimento
		assertEquals(null, AppWeb.valore("SELECT ANNONASCITA FROM PERSONA WHERE CONTATTO = " + id));

		// un'abitazione nuova si salva
		r = b.invia(r, "ModificaContatto", "via", "Via Nuova", "citta", "MILANO");
		// A contact left with no home address can get a new one.
		assertTrue(r, r.contains("Via: VIA NUOVA") && r.contains("Città: MILANO"));
	}

	@Test
	public void toltoIlSecondoLavoroIlTerzoTieneSoloIlSuoIndirizzoNuovo() throws Exception {
		AppWeb.Browser b = AppWeb.amministratore();
		String v = b.invia(b.get("nuovo_contatto_ajax.jsp"), "InserisciContatto", "cognome", "Gialli", "societalavoro", "Delta",
				"indirizzolavoro", "Via Sei", "altrilavori", "altrilavori", "societalavoro2", "Epsilon", "societalavoro22", "Zeta",
				"indirizzolavoro22", "Via Otto");
		// il secondo lavoro, senza indirizzo, si toglie: il terzo non prende il suo posto
		b.invia(v, "ModificaContatto", "societalavoro2", "", "indirizzolavoro22", "Via Nove");
		String r = b.get("VisualizzaContatto");
		// The third job keeps its company and takes the new address in place of the old one.
		assertTrue(r, r.contains("VIA SEI") && r.contains("VIA NOVE") && !r.contains("EPSILON") && !r.contains("VIA OTTO"));
		// GROUP_CONCAT joins every address linked to the company's jobs, so a single value shows
		// there is exactly one link.
		String vie = "SELECT GROUP_CONCAT(R.VIA) FROM LAVORO L JOIN L_R ON L_R.LAVORO = L.CODLAVORO JOIN RECAPITO R ON R.CODRECAPITO = L_R.RECAPITO WHERE L.NOMESOCIETA = ";
		assertEquals("VIA NOVE", AppWeb.valore(vie + "'ZETA'"));
		assertEquals("VIA SEI", AppWeb.valore(vie + "'DELTA'"));
	}

	@Test
	public void unaSocietaAbbonataSiInserisceESiModifica() throws Exception {
		AppWeb.Browser b = AppWeb.amministratore();
		// utente_tipo=azienda selects the company fields, whose names end in s; "abbonato" ticks
		// the subscriber section.
		String v = b.invia(b.get("nuovo_contatto_ajax.jsp"), "InserisciContatto", "utente_tipo", "azienda", "abbonato", "abbonato",
				"societa", "Editrice Srl", "settores", "COMMERCIO", "settore2s", "PRIVATO", "indirizzos", "Via Po", "cittas", "TORINO",
				"tipoabbonato", "ANNUALE", "altraquotaabbonato", "30", "ggiscrizioneab", "01", "mmiscrizioneab", "02",
				"aaaaiscrizioneab", "2024", "note", "Cliente storico");
		String id = id(v);
		assertTrue(v, v.contains("Nome Società: EDITRICE SRL") && v.contains("Via: VIA PO") && v.contains("Tipo abbonato: ANNUALE")
				&& v.contains("Quota: 30") && v.contains("Data iscrizione: 01/02/2024") && v.contains("Note: Cliente storico"));
		// The subscriber page offers renewal, and its email and print forms start with a hidden
		// origine=visualizzacontatto field.
		assertTrue(v, v.contains("href=\"Rinnova\"") && v.matches("(?s).*action=\"InviaEmail\"><input type=\"hidden\" name=\"origine\" value=\"visualizzacontatto\">.*")
				&& v.matches("(?s).*action=\"Stampa\"><input type=\"hidden\" name=\"origine\" value=\"visualizzacontatto\">.*"));

		b.invia(v, "ModificaContatto", "telefonos", "051 123", "indirizzos", "", "cittas", "");
		String r = b.get("VisualizzaContatto");
		assertTrue(r, r.contains("Telefono: 051 123") && r.contains("Settore: COMMERCIO") && !r.contains("VIA PO"));
		// Emptying the company's address leaves no C_R row, while its second sector stays as
		// inserted.
		assertEquals("0", AppWeb.valore("SELECT COUNT(*) FROM C_R WHERE CONTATTO = " + id));
		assertEquals("PRIVATO", AppWeb.valore("SELECT SETTORE2 FROM SOCIETA WHERE CONTATTO = " + id));
	}

	@Test
	public void unPrivatoDiventaSocioEUnaSocietaAbbonataConLaNota() throws Exception {
		AppWeb.Browser b = AppWeb.amministratore();
		String v = b.invia(b.get("nuovo_contatto_ajax.jsp"), "InserisciContatto", "cognome", "Bianchi", "nome", "Carla");
		// A plain private contact is offered both the Associa and the Abbona form.
		assertTrue(v, v.contains("action=\"Associa\"") && v.contains("action=\"Abbona\""));
		String r = b.invia(v, "Associa", "note", "Nota socio", "tiposocio", "SOSTENITORE", "altraquota", "20",
				"familiari", "altrifamiliari", "cognomef1", "Bianchi", "nomef1", "Pietro");
		// Once a member, the contact is no longer offered the Associa form.
		assertTrue(r, r.contains("Tipo socio: SOSTENITORE") && r.contains("Nome: PIETRO") && r.contains("Quota: 20") && !r.contains("action=\"Associa\""));
		// The note is matched only at its end, in upper case, with LIKE '%NOTA SOCIO'.
		assertEquals("1", AppWeb.valore("SELECT COUNT(*) FROM NOTE WHERE NOTE LIKE '%NOTA SOCIO' AND CONTATTO = " + id(r)));

		v = b.invia(b.get("nuovo_contatto_ajax.jsp"), "InserisciContatto", "utente_tipo", "azienda", "societa", "Verdi Spa");
		// A company contact is not offered the Associa form.
		assertFalse(v, v.contains("action=\"Associa\""));
		r = b.invia(v, "Abbona", "note", "Nota abbonato", "tipoabbonato", "SEMESTRALE");
		assertTrue(r, r.contains("Tipo abbonato: SEMESTRALE") && !r.contains("action=\"Abbona\""));
		assertEquals("1", AppWeb.valore("SELECT COUNT(*) FROM NOTE WHERE NOTE LIKE '%NOTA ABBONATO' AND CONTATTO = " + id(r)));
	}

	@Test
	public void unaSceltaNonValidaTornaAlNuovoContattoEUnErroreDelDatabaseSiVede() throws Exception {
		AppWeb.Browser b = AppWeb.amministratore();
		// Posted directly with company and member chosen together; the answer is the new-contact
		// form with the message.
		String p = b.post("InserisciContatto", "utente_tipo", "azienda", "associato", "associato");
		assertTrue(p, p.contains("Scelta non valida") && p.contains("action=\"InserisciContatto\""));
		p = b.invia(b.get("nuovo_contatto_ajax.jsp"), "InserisciContatto", "cognome", "Neri");
		// A 300-character surname, built as 300 NUL characters each replaced by 'x'; the page
		// reports the database error and still shows the old surname.
		p = b.invia(p, "ModificaContatto", "cognome", new String(new char[300]).replace('\0', 'x'));
		assertTrue(p, p.contains("Errore imprevisto nell'inserimento") && p.contains("Cognome: NERI"));
	}

	@Test
	public void leRicercheDiComuneProvinciaERegioneRispondonoEChiudonoLeConnessioni() throws Exception {
		AppWeb.Browser b = AppWeb.amministratore();
		// Counts connections open on the test database, to see whether the lookup servlets close
		// theirs.
		String conta = "SELECT COUNT(*) FROM information_schema.PROCESSLIST WHERE DB = DATABASE()";
		int prima = Integer.parseInt(AppWeb.valore(conta));
		// Five rounds of each lookup: one leak per call would add far more than the allowed margin
		// of two.
		for (int i = 0; i < 5; i++) {
			assertTrue(b.get("ActionServlet?sel_citta=bologna&prov=np").contains("<span id=\"np\">Bologna</span>"));
			assertTrue(b.get("ActionServlet2?sel_prov=BOLOGNA&reg=nr").contains("<span id=\"nr\">Emilia-Romagna</span>"));
			assertTrue(b.get("LoadAjaxProvReg?com=Bologna&select=provincia&select2=regione")
					.matches("(?s).*name=\"provincia\".*<option selected>BO<.*name=\"regione\".*<option selected>Emilia-Romagna<.*"));
			assertTrue(b.get("LoadAjaxProvReg2?prov=MI&select=regioni").matches("(?s).*name=\"regioni\".*<option selected>Lombardia<.*"));
			assertTrue(b.get("LoadAjaxProvReg2?prov=MILANO&all=si&select=regioni").contains("<option selected>Lombardia<"));
		}
		assertTrue(Integer.parseInt(AppWeb.valore(conta)) <= prima + 2);
		// The select name and id are "citta" plus the op value, and the options list the towns.
		String citta = b.get("ActionServlet3?op=lavoro22");
		assertTrue(citta, citta.contains("<select name=\"cittalavoro22\" id=\"cittalavoro22\" onchange=\"sceltaCitta(this)\">") && citta.contains("<option>BOLOGNA<"));
		// InitLoadAjax answers with a select named after type, with the modDef value preselected.
		assertTrue(b.get("InitLoadAjax?op=loadcitta&type=cittas&modDef=MILANO").matches("(?s)\\s*<select name=\"cittas\".*<option selected>MILANO<.*"));
		assertTrue(b.get("InitLoadAjax?op=loadprovincie&type=provincia&modDef=BO").contains("<option selected>BO<"));
		assertTrue(b.get("InitLoadAjax?op=loadregioni&type=regionelavoro&modDef=Lazio").contains("<option selected>Lazio<"));
	}
}
