/*
 * Tests the contact-search servlets end to end with an authenticated administrator browser, and
 * checks which contact codes appear in the returned HTML. A one-time setup replaces contacts
 * 9301–9305 and their related rows, so each test starts from the same small data set. Quick,
 * advanced, family and notes searches are checked against that data. A search sent from a results
 * page adds to the current result, and later requests reorder it, page it, or remove a contact or
 * a whole search from it. Each test opens its own administrator browser.
 */
package servlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.Statement;

import org.junit.BeforeClass;
import org.junit.Test;

import dao.ConnectionManager;

/** Ricerche veloci, avanzate, per familiari e note, e la pagina dei risultati, con i moduli delle pagine */
public class RicercheTest {

	/**
	 * Runs once before all tests and builds the fixed data the search assertions depend on.
	 */
	@BeforeClass
	public static void contatti() throws Exception {
		AppWeb.base();
		try (Connection con = ConnectionManager.getConnection(); Statement st = con.createStatement()) {
			// Each string names a table and the column that holds the contact code, so one DELETE
			// per table clears codes 9301–9305 before the rows are inserted again.
			for (String t : new String[] {"CONTATTO WHERE ID", "PERSONA WHERE CONTATTO", "SOCIETA WHERE CONTATTO", "RECAPITO WHERE CODRECAPITO",
					"C_R WHERE CONTATTO", "ASSOCIATO WHERE PERSONA", "ABBONATO WHERE CONTATTO", "FAMILIARE WHERE CODFAMILIARE",
					"AS_F WHERE ASSOCIATO", "NOTE WHERE CONTATTO"})
				st.execute("DELETE FROM " + t + " BETWEEN 9301 AND 9305");
			// 9301 and 9303 share the surname CAVALLI, and 9302 CAVALLINI only contains it. 9304
			// matches neither. In 9305 the apostrophe is written as two quotes inside the SQL
			// literal.
			st.execute("INSERT INTO CONTATTO VALUES (9301,'CAVALLI','051',NULL,'mario@example.it','','','','20240101',NULL),"
					+ "(9302,'CAVALLINI','02',NULL,NULL,'','','','20240101',NULL),(9303,'CAVALLI','051',NULL,NULL,'','','','20240101',NULL),"
					+ "(9304,'ORTOLANI','06',NULL,NULL,'','','','20240101',NULL),"
					+ "(9305,'D''ANGELO','0862',NULL,NULL,'','','','20240101',NULL)");
			// 9303 gets no PERSONA row, so it has no first name; its SOCIETA row makes it the only
			// company.
			st.execute("INSERT INTO PERSONA VALUES (9301,'MARIO','','','M','1960',''),(9302,'ANNA','','','F','1970',''),(9304,'GIUSEPPE','','','M','1950',''),(9305,'PAOLO','','','M','1965','')");
			st.execute("INSERT INTO SOCIETA VALUES (9303,'','','','','','','COMMERCIO','')");
			// 9301 and 9303 both live in VIA ROMA, BOLOGNA, while 9304 lives in the city of ROMA.
			// An address filter on ROMA and a city filter on BOLOGNA therefore pick different
			// contacts.
			st.execute("INSERT INTO RECAPITO VALUES (9301,'VIA ROMA','1','40100','BOLOGNA','BO','Emilia-Romagna',1,0,1),"
					+ "(9302,'VIA VERDI','2','20100','MILANO','MI','Lombardia',0,0,0),(9303,'VIA ROMA','3','40100','BOLOGNA','BO','Emilia-Romagna',0,0,0),"
					+ "(9304,'VIA NAPOLI','4','00100','ROMA','RM','Lazio',0,0,0),"
					+ "(9305,'VIA DELL''ORSO','5','67100','L''AQUILA','AQ','Abruzzo',0,0,0)");
			st.execute("INSERT INTO C_R VALUES (9301,9301),(9302,9302),(9303,9303),(9304,9304),(9305,9305)");
			// Two ORDINARIO members: 9301 in committee BOLOGNA with dates 15/01/2024 and
			// 20/01/2024, and 9304 in committee ROMA with those two dates NULL. The advanced date
			// filters split on exactly this difference.
			st.execute("INSERT INTO ASSOCIATO VALUES (9301,9301,'ORDINARIO','BOLOGNA',0,'20240101','20241231',0,'20100101','20240115','20240120',0,''),"
					+ "(9304,9304,'ORDINARIO','ROMA',0,'20240101','20241231',0,'20100101',NULL,NULL,0,'')");
			// 9302 is the only subscriber, with dates 10/02/2024 and 15/02/2024. The subscriber
			// date cutoffs below are set around these.
			st.execute("INSERT INTO ABBONATO VALUES (9302,'ORDINARIO','20240101','20241231','20240210','20240215','20200101',0,9302)");
			// Only 9301 has a family member, LUCA CAVALLI born 1990, linked through AS_F. Both the
			// family searches and the family-unit filter depend on this row.
			st.execute("INSERT INTO FAMILIARE VALUES (9301,'LUCA','CAVALLI','1990',9301)");
			st.execute("INSERT INTO AS_F VALUES (9301,9301)");
			// The note is upper case; the notes search below sends it in lower case.
			st.execute("INSERT INTO NOTE VALUES ('SOCIA FONDATRICE ZAFFERANO',9302)");
			con.commit();
		}
	}

	@Test
	public void laRicercaVeloceTrovaSoloIContattiCercati() throws Exception {
		AppWeb.Browser b = AppWeb.amministratore();
		String home = b.get("ricerche_veloci.jsp");
		// Each type option is matched on its exact value attribute, apostrophes included.
		for (String tipo : new String[] {"tutti", "privati", "societa'", "societa' e societa' di lavoro"})
			assertTrue(tipo, home.contains("<option value=\"" + tipo + "\">"));
		// The lower-case fragment "cavall" still finds the upper-case surnames. Each hit gets a
		// contact link, and its checkbox is named after its code.
		String r = b.invia(home, "RicercheVeloci", "cognomeosocieta", "cavall");
		assertTrue(r, r.contains("Risultato ricerche") && r.contains("CAVALLINI") && r.contains("VisualizzaContatto?codice=9301")
				&& r.contains("VisualizzaContatto?codice=9303") && r.contains("name=\"9302\""));
		assertFalse(r.contains("ORTOLANI"));
		// esattamente, tipo contatto e nome (che restringe ai privati)
		r = b.invia(home, "RicercheVeloci", "cognomeosocieta", "CAVALLI", "cognomeosocietaradio", "esattamente", "tipocontatto", "societa'");
		// An exact match drops CAVALLINI, and the company type then leaves only 9303.
		assertTrue(r.contains("codice=9303") && !r.contains("codice=9301") && !r.contains("CAVALLINI"));
		// A first-name filter leaves out 9303, because a company has no PERSONA name.
		r = b.invia(home, "RicercheVeloci", "cognomeosocieta", "CAVALLI", "cognomeosocietaradio", "esattamente", "nome", "MAR");
		assertTrue(r.contains("codice=9301") && !r.contains("codice=9303"));
		// tessera di abbonato e di socio, città
		r = b.invia(home, "RicercheVeloci", "numerotessera", "9302");
		// Number 9302 returns the subscriber row, shown with its role and with 20240210 rendered
		// as 10/02/2024.
		assertTrue(r.contains("codice=9302") && r.contains("<td>abbonato</td>") && r.contains("10/02/2024") && !r.contains("codice=9301"));
		// Both filters must match, so 9304 is left out: its city is ROMA but its street is VIA
		// NAPOLI. 15/01/2024 is 9301's member date.
		r = b.invia(home, "RicercheVeloci", "citta", "BOLOGNA", "indirizzo", "ROMA");
		assertTrue(r.contains("codice=9301") && r.contains("codice=9303") && r.contains("15/01/2024") && !r.contains("codice=9304"));
	}

	@Test
	public void unaSecondaRicercaAggiungeISuoiContatti() throws Exception {
		AppWeb.Browser b = AppWeb.amministratore();
		String r = b.invia(b.get("ricerche_veloci.jsp"), "RicercheVeloci", "cognomeosocieta", "CAVALLINI");
		assertTrue(r.contains("codice=9302") && !r.contains("codice=9304"));
		// Because the form is sent from the results page r, the ORTOLANI hits are added to the
		// result rather than replacing it.
		r = b.invia(r, "RicercheVeloci", "cognomeosocieta", "ORTOLANI");
		assertTrue(r, r.contains("codice=9302") && r.contains("codice=9304") && r.contains("cognome o nome società = *ORTOLANI*"));
		// The summary row gives each search its own hit count, here 1 for ORTOLANI, and a total of
		// 2.
		assertTrue(r, r.contains("*ORTOLANI* | </td><td>1</td>") && r.contains("Contatti trovati: 2"));
	}

	@Test
	public void laRicercaAvanzataFiltraICampiDelSocio() throws Exception {
		AppWeb.Browser b = AppWeb.amministratore();
		String modulo = b.get("ricerche_avanzate.jsp");
		// Both members are ORDINARIO; the committee ROMA leaves only 9304.
		String r = b.invia(modulo, "RicercheAvanzate", "tipocontatto", "privati", "tipoiscrizione", "soci", "tiposocioa", "ORDINARIO", "comitatoa", "ROMA");
		assertTrue(r, r.contains("codice=9304") && !r.contains("codice=9301") && r.contains("<td>socio</td>"));
		// nucleo familiare (join dei familiari)
		r = b.invia(modulo, "RicercheAvanzate", "tipocontatto", "privati", "tipoiscrizione", "soci", "nucleofamiliarea", "si", "cognomep", "CAVALLI");
		// With the family-unit filter set to "si", the surname CAVALLI finds 9301, the only member
		// with a family row.
		assertTrue(r, r.contains("codice=9301"));
		// With "no", 9301 drops out because it has a family member.
		r = b.invia(modulo, "RicercheAvanzate", "tipocontatto", "privati", "tipoiscrizione", "soci", "nucleofamiliarea", "no", "tiposocioa", "ORDINARIO");
		assertTrue(r, r.contains("codice=9304") && !r.contains("codice=9301"));
		// data pagamento mancante e versamento dal 01/01/2024 (anno dal suo campo)
		r = b.invia(modulo, "RicercheAvanzate", "tipocontatto", "privati", "tipoiscrizione", "soci", "datapagamentoa", "nulla", "tiposocioa", "ORDINARIO");
		assertTrue(r, r.contains("codice=9304") && !r.contains("codice=9301"));
		// The day, month and year fields combine into 01/01/2024. Only 9301 has a date after it
		// (20/01/2024), and the summary repeats the bound.
		r = b.invia(modulo, "RicercheAvanzate", "tipocontatto", "privati", "tipoiscrizione", "soci", "tiposocioa", "ORDINARIO",
				"dalgversamentoa", "01", "dalmversamentoa", "01", "dalaversamentoa", "2024");
		assertTrue(r, r.contains("codice=9301") && !r.contains("codice=9304") && r.contains("data versamento >= 01/01/2024"));
		// The cutoff 01/02/2024 falls after 9301's 20/01/2024 and before 9302's 15/02/2024, so
		// only 9302 remains. 9303 has no membership at all.
		r = b.invia(modulo, "RicercheAvanzate", "tipocontatto", "tutti", "tipoiscrizione", "soci e abbonati", "cognomeosocietat", "CAVALL",
				"dalgversamentoe", "01", "dalmversamentoe", "02", "dalaversamentoe", "2024");
		assertTrue(r, r.contains("codice=9302") && !r.contains("codice=9301") && !r.contains("codice=9303"));
		// The cutoff 01/03/2024 is later than 9302's 15/02/2024, so no subscriber is left.
		r = b.invia(modulo, "RicercheAvanzate", "tipocontatto", "tutti", "tipoiscrizione", "abbonati", "cognomeosocietat", "CAVALL",
				"dalgversamentoab", "01", "dalmversamentoab", "03", "dalaversamentoab", "2024");
		assertTrue(r, r.contains("Contatti trovati: 0"));
	}

	@Test
	public void laRicercaAvanzataCercaValoriConApostrofi() throws Exception {
		AppWeb.Browser b = AppWeb.amministratore();
		// Both values contain an apostrophe. Finding exactly 9305 shows they reach the query as
		// plain text.
		String r = b.invia(b.get("ricerche_avanzate.jsp"), "RicercheAvanzate", "tipocontatto", "privati", "cognomep", "D'ANGELO", "cittap", "L'AQUILA");
		assertTrue(r, r.contains("codice=9305") && r.contains("Contatti trovati: 1"));
	}

	@Test
	public void ricercaPerFamiliariEPerNote() throws Exception {
		AppWeb.Browser b = AppWeb.amministratore();
		String home = b.get("ricerche_veloci.jsp");
		// The fragment "luc" with birth years 1985 to 1995 catches LUCA, born 1990. The
		// "9301</td>" cell checks that the code is also printed as table text.
		String r = b.invia(home, "AltreRicerche", "nomefamiliare", "luc", "dalannofamiliare", "1985", "alannofamiliare", "1995");
		assertTrue(r, r.contains("codice=9301") && r.contains("9301</td>") && !r.contains("codice=9304"));
		// A lower bound of 1991 leaves out the 1990 birth year.
		r = b.invia(home, "AltreRicerche", "cognomefamiliare", "CAVALLI", "dalannofamiliare", "1991");
		assertFalse(r, r.contains("codice=9301"));
		// tiporicerca "note" switches to the notes text, which the lower-case "zafferano" matches.
		r = b.invia(home, "AltreRicerche", "tiporicerca", "note", "note", "zafferano");
		assertTrue(r, r.contains("codice=9302") && !r.contains("codice=9301"));
		// aggiunta a una ricerca veloce (UNION con le stesse colonne)
		r = b.invia(r, "AltreRicerche", "nomefamiliare", "LUCA");
		assertTrue(r, r.contains("codice=9302") && r.contains("codice=9301"));
	}

	@Test
	public void annullaRimuoviOrdinaEPaginaCambianoIRisultati() throws Exception {
		AppWeb.Browser b = AppWeb.amministratore();
		// CAVALL finds 9301, 9302 and 9303, and ORTOLANI then adds 9304.
		String r = b.invia(b.get("ricerche_veloci.jsp"), "RicercheVeloci", "cognomeosocieta", "CAVALL");
		r = b.invia(r, "RicercheVeloci", "cognomeosocieta", "ORTOLANI");
		assertTrue(r.contains("Contatti trovati: 4"));
		// l'ordine per cognome dopo la UNION
		r = b.invia(r, "OrdinaRicerca", "ordine", " ORDER BY COGNOMEOSOCIETA ");
		// By surname, CAVALLINI comes before ORTOLANI.
		assertTrue(r, r.indexOf("codice=9302") < r.indexOf("codice=9304"));
		r = b.invia(r, "OrdinaRicerca", "ordine", " ORDER BY CAP ");
		// By CAP, 9304's 00100 comes before 9302's 20100.
		assertTrue(r, r.indexOf("codice=9304") < r.indexOf("codice=9302"));
		// un contatto per pagina, per codice
		r = b.invia(r, "OrdinaRicerca", "ordine", " ORDER BY ID ");
		r = b.invia(r, "AggiornaMax", "maxsel", "1");
		// One contact per page over four contacts makes four pages. Page 1 shows 9301 and links up
		// to page 4.
		assertTrue(r, r.contains("codice=9301") && !r.contains("codice=9302") && r.contains("risultato_ricerche.jsp?pagina=4"));
		r = b.get("risultato_ricerche.jsp?pagina=2");
		// In ID order, page 2 holds 9302, and its form carries the page number.
		assertTrue(r, r.contains("codice=9302") && !r.contains("codice=9301") && r.contains("name=\"pagina\" value=\"2\""));
		// rimuovi un contatto, annulla la seconda ricerca, la sola ricerca rimasta non si annulla
		r = b.get("AnnullaRicerca?tipoannulla=contatto&codice=9303&pagina=2");
		// Removing 9303 leaves 9301, 9302 and 9304, and page 2 still holds 9302.
		assertTrue(r, r.contains("Contatti trovati: 3") && r.contains("codice=9302"));
		r = b.invia(r, "AggiornaMax", "maxsel", "20");
		// Back at 20 per page, the cancel link of the second search (code 1) is on the page.
		assertTrue(r, r.contains("codicericerca=1"));
		r = b.get("AnnullaRicerca?tipoannulla=tuttaricerca&codicericerca=1");
		// Cancelling search 1 drops 9304 and leaves the first search's contacts, with 9303 shown
		// again although it was removed earlier.
		assertTrue(r, r.contains("codice=9301") && r.contains("codice=9303") && !r.contains("codice=9304") && !r.contains("codicericerca=1"));
		r = b.get("AnnullaRicerca?tipoannulla=tuttaricerca&codicericerca=0");
		// Search 0 is now the only one left; cancelling it changes nothing and the three contacts
		// stay.
		assertTrue(r, r.contains("Contatti trovati: 3"));
	}

	@Test
	public void annullaDopoUnAltroAnnullaToglieLaRicercaScelta() throws Exception {
		AppWeb.Browser b = AppWeb.amministratore();
		String r = b.invia(b.get("ricerche_veloci.jsp"), "RicercheVeloci", "cognomeosocieta", "CAVALLINI");
		r = b.invia(r, "RicercheVeloci", "cognomeosocieta", "ORTOLANI");
		// The three searches together give 9302, 9304 and 9303.
		r = b.invia(r, "RicercheVeloci", "cognomeosocieta", "CAVALLI", "cognomeosocietaradio", "esattamente", "tipocontatto", "societa'");
		// Cancelling search 1 removes 9304.
		r = b.get("AnnullaRicerca?tipoannulla=tuttaricerca&codicericerca=1");
		// A fourth search adds 9301, bringing the count back to three.
		r = b.invia(r, "RicercheVeloci", "cognomeosocieta", "CAVALLI", "cognomeosocietaradio", "esattamente", "nome", "MAR");
		assertTrue(r, r.contains("Contatti trovati: 3"));
		// annulla dell'ultima ricerca aggiunta
		int i = r.lastIndexOf("AnnullaRicerca?tipoannulla=tuttaricerca");
		// The last cancel link on the page belongs to the latest search. Its href is cut at the
		// closing quote and &amp; is turned back into &, so the test follows the code the page
		// actually assigned.
		r = b.get(r.substring(i, r.indexOf('"', i)).replace("&amp;", "&"));
		// Only 9301 is removed, and 9304 stays gone from the earlier cancel.
		assertTrue(r, r.contains("codice=9302") && r.contains("codice=9303") && !r.contains("codice=9301") && !r.contains("codice=9304")
				&& r.contains("Contatti trovati: 2"));
	}
}
