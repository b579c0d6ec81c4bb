/*
 * Tests renewing a single subscriber or member, renewing several contacts chosen from a search,
 * and entering payment dates on the latest payments. Helpers insert contacts straight into the
 * database and draw codes from the CODICI counters, advancing them. Every member or subscriber
 * starts with one payment. Tests drive the pages through an administrator browser, then read
 * results back through Contatto.carica and single-value SQL queries. A contact page is visited
 * before Rinnova, because that request sends no contact code.
 */
package servlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.Test;

import dao.ConnectionManager;
import domain.Abbonato;
import domain.Associato;
import domain.Contatto;
import domain.Familiare;
import domain.Persona;

/** Rinnovi di un abbonato o di un socio, rinnovi di più contatti, date di pagamento di più contatti */
public class RinnoviTest {

	/** Un contatto (persona) inserito come fa il programma, coi codici di CODICI: "AS" socio con un familiare, "AB" abbonato */
	static int contatto(String cognome, String tipo) throws Exception {
		AppWeb.base(); // la prima volta ricarica lo schema
		int id;
		try (Connection con = ConnectionManager.getConnection(); Statement st = con.createStatement()) {
			// CODICI holds the next free contact, card and family codes; only its first row is
			// read.
			ResultSet rs = st.executeQuery("SELECT ID, TESSERA, COD_FAMILIARE FROM CODICI");
			rs.next();
			id = rs.getInt(1);
			int tessera = rs.getInt(2), familiare = rs.getInt(3);
			// All three counters advance on every call, even when no card or family member is
			// created, so the next call gets fresh codes.
			st.executeUpdate("UPDATE CODICI SET ID = ID+1, TESSERA = TESSERA+1, COD_FAMILIARE = COD_FAMILIARE+1");
			// DATAMODIFICA starts at 20240101; later asserts compare against it to see whether a
			// renewal touched the contact.
			st.executeUpdate("INSERT INTO CONTATTO (ID, COGNOMEOSOCIETA, DATAMODIFICA) VALUES (" + id + ",'" + cognome + "','20240101')");
			st.executeUpdate("INSERT INTO PERSONA (CONTATTO, NOME) VALUES (" + id + ",'MARIO')");
			if (tipo.equals("AS")) {
				// A SOSTENITORE member in committee ROMA, with coverage flag 1 and group GIOVANI.
				// The renewal tests check whether these values survive.
				st.executeUpdate("INSERT INTO ASSOCIATO (PERSONA, TESSERA, TIPOSOCIO, COMITATO, COPERTURAEA, DATAISCRIZIONE, DATASCADENZA, "
						+ "DATAPAGAMENTO, GRUPPO) VALUES (" + id + "," + tessera + ",'SOSTENITORE','ROMA',1,'20240101','20241231','20240110','GIOVANI')");
				// The family member ANNA takes the contact's surname and the family counter, and
				// is linked through AS_F.
				st.executeUpdate("INSERT INTO FAMILIARE VALUES (" + familiare + ",'ANNA','" + cognome + "','1990'," + id + ")");
				st.executeUpdate("INSERT INTO AS_F VALUES (" + id + "," + familiare + ")");
			} else if (tipo.equals("AB")) {
				// An ANNUALE subscription whose TESSERAAB is the card counter value.
				st.executeUpdate("INSERT INTO ABBONATO (CONTATTO, TIPOABBONATO, DATAISCRIZIONE, DATASCADENZA, DATAPAGAMENTO, TESSERAAB) VALUES ("
						+ id + ",'ANNUALE','20240101','20241231','20240110'," + tessera + ")");
			}
			// The commit comes before pagamento, which opens its own connection.
			con.commit();
		}
		// An empty type gives a contact with no membership and no payment. Any other type adds one
		// payment noted VECCHIO.
		if (!tipo.equals(""))
			pagamento(id, tipo, "VECCHIO");
		return id;
	}

	/** Un altro pagamento del socio (AS) o dell'abbonato (AB) */
	static void pagamento(int id, String tipo, String note) throws Exception {
		try (Connection con = ConnectionManager.getConnection(); Statement st = con.createStatement()) {
			ResultSet rs = st.executeQuery("SELECT COD_PAGAMENTO FROM CODICI");
			rs.next();
			// COD_PAGAMENTO is read and then advanced, so each new payment gets a higher code. The
			// date test relies on MAX(PAGAMENTO) being the latest payment.
			int p = rs.getInt(1);
			st.executeUpdate("UPDATE CODICI SET COD_PAGAMENTO = COD_PAGAMENTO+1");
			// Fixed dates, a NULL fifth column, amount 30, CONTANTI and the given note.
			st.executeUpdate("INSERT INTO PAGAMENTO VALUES (" + p + ",'20240101','20241231','20240110',NULL,'30','CONTANTI','" + note + "')");
			// The link table name is built from the type, giving AS_P or AB_P.
			st.executeUpdate("INSERT INTO " + tipo + "_P VALUES (" + id + "," + p + ")");
			con.commit();
		}
	}

	/** Browser autenticato con una ricerca veloce sui cognomi che contengono chiave */
	static AppWeb.Browser ricerca(String chiave) throws Exception {
		AppWeb.Browser b = AppWeb.amministratore();
		// The search is limited to private contacts. The later posts with origine
		// risultato_ricerche select from the result this browser keeps.
		b.invia(b.get("ricerche_veloci.jsp"), "RicercheVeloci", "tipocontatto", "privati", "cognomeosocieta", chiave);
		return b;
	}

	static String v(String sql) throws Exception {
		// Returns one query value as text, ready to compare in the asserts.
		return AppWeb.valore(sql);
	}

	@Test
	public void rinnovoDiUnAbbonato() throws Exception {
		// The second subscriber exists only to check that renewing the first leaves it alone.
		int id = contatto("RINABB", "AB"), altro = contatto("RINABBALTRO", "AB");
		AppWeb.Browser b = AppWeb.amministratore();
		// Opening the contact page makes it the current contact for Rinnova.
		b.get("VisualizzaContatto?codice=" + id);
		String pagina = b.get("Rinnova");
		assertTrue(pagina, pagina.contains("Rinnovo abbonato") && pagina.contains("action=\"RinnovaAbbonato\""));
		b.invia(pagina, "RinnovaAbbonato", "ggscadenzaab", "31", "mmscadenzaab", "12", "aaaascadenzaab", "2031",
				"ggpagamentoab", "15", "mmpagamentoab", "01", "aaaapagamentoab", "2031", "ggversamentoab", "20", "mmversamentoab", "01",
				"aaversamentoab", "2031", "altraquotaabbonato", "40", "modalitaabbonato", "BONIFICO", "notepagamentoabbonato", "rinnovo 2031");

		Abbonato ab = Contatto.carica(id).getAbbonato();
		// The new expiry, payment and transfer dates replace the old ones. The join date and the
		// ANNUALE type keep their fixture values.
		assertEquals("31/12/2031 15/01/2031 20/01/2031 01/01/2024 ANNUALE", ab.getDatascadenza().getData() + " "
				+ ab.getDatapagamento().getData() + " " + ab.getDataversamento().getData() + " " + ab.getDataiscrizione().getData() + " " + ab.getTipoabbonato());
		// The fixture's VECCHIO payment plus the new one.
		assertEquals(2, ab.getPagamenti().size());
		// The new payment row is found by its 20/01/2031 transfer date. It stores the note in
		// upper case and the new expiry.
		assertEquals("40 BONIFICO RINNOVO 2031 20311231", v("SELECT CONCAT_WS(' ', QUOTA, MODALITA, NOTE, DATASCADENZA) FROM PAGAMENTO P "
				+ "JOIN AB_P ON P.CODPAGAMENTO = AB_P.PAGAMENTO WHERE AB_P.ABBONATO = " + id + " AND P.DATAVERSAMENTO = '20310120'"));
		// The contact's modification date becomes today's date, as yyyymmdd.
		assertEquals(Contatto.carica(id).getDataUltimaModifica().toString(), v("SELECT DATE_FORMAT(CURDATE(), '%Y%m%d')"));
		// The other subscriber keeps its 20241231 expiry and its single payment.
		assertEquals("20241231 1", v("SELECT CONCAT(DATASCADENZA, ' ', (SELECT COUNT(*) FROM AB_P WHERE ABBONATO = " + altro
				+ ")) FROM ABBONATO WHERE CONTATTO = " + altro));
	}

	@Test
	public void rinnovoDiUnSocioCoiSuoiFamiliari() throws Exception {
		int id = contatto("RINSOCIO", "AS");
		// The fixture family member's code, used below to check that she is edited in place.
		int anna = Integer.parseInt(v("SELECT FAMILIARE FROM AS_F WHERE ASSOCIATO = " + id));
		AppWeb.Browser b = AppWeb.amministratore();
		b.get("VisualizzaContatto?codice=" + id);
		String pagina = b.get("Rinnova");
		assertTrue(pagina, pagina.contains("Rinnovo socio") && pagina.contains("action=\"RinnovaAssociato\""));
		// il familiare esistente cambia nome, se ne aggiunge uno; tipo socio, gruppo, comitato e copertura restano quelli del socio
		b.invia(pagina, "RinnovaAssociato", "nomef1", "anna maria", "cognomef2", "rinsocio", "nomef2", "luca", "annof2", "2015",
				"ggscadenza", "31", "mmscadenza", "12", "aaaascadenza", "2032", "ggpagamento", "02", "mmpagamento", "02", "aaaapagamento", "2032",
				"ggversamento", "03", "mmversamento", "02", "aaversamento", "2032", "altraquota", "50", "modalita", "POS", "notepagamento", "quota 2032");

		// The cast holds because the fixture inserted a PERSONA row for this contact.
		Associato as = ((Persona) Contatto.carica(id)).getAssociato();
		// Fields the form does not send keep their fixture values, including coverage true from
		// the inserted 1.
		assertEquals("31/12/2032 02/02/2032 03/02/2032 SOSTENITORE GIOVANI ROMA true", as.getDatascadenza().getData() + " "
				+ as.getDatapagamento().getData() + " " + as.getDataversamento().getData() + " " + as.getTiposocio() + " " + as.getGruppo()
				+ " " + as.getComitato() + " " + as.getCoperturaea());
		assertEquals(2, as.getPagamenti().size());
		// The new payment is found by its 31/12/2032 expiry.
		assertEquals("50 POS QUOTA 2032", v("SELECT CONCAT_WS(' ', QUOTA, MODALITA, NOTE) FROM PAGAMENTO P JOIN AS_P ON P.CODPAGAMENTO = "
				+ "AS_P.PAGAMENTO WHERE AS_P.ASSOCIATO = " + id + " AND P.DATASCADENZA = '20321231'"));
		String familiari = "";
		for (Object o : as.getFamiliari())
			familiari += ((Familiare) o).getNome() + " " + ((Familiare) o).getAnno() + ",";
		// The family order is not fixed, so both orders are accepted. Names come back in upper
		// case.
		assertTrue(familiari, familiari.equals("ANNA MARIA 1990,LUCA 2015,") || familiari.equals("LUCA 2015,ANNA MARIA 1990,"));
		// The renamed member keeps her code, so the existing row was updated rather than replaced.
		assertEquals("ANNA MARIA", v("SELECT NOME FROM FAMILIARE WHERE CODFAMILIARE = " + anna));

		// un secondo rinnovo senza la spunta del nucleo familiare cancella i familiari
		b.get("VisualizzaContatto?codice=" + id);
		// The form is sent without the family checkbox and with only a payment date.
		b.invia(b.get("Rinnova"), "RinnovaAssociato", "familiari", null, "ggpagamento", "04", "mmpagamento", "04", "aaaapagamento", "2033");
		// The family list comes back null, not empty.
		assertNull(((Persona) Contatto.carica(id)).getAssociato().getFamiliari());
		// No FAMILIARE rows remain, and payments grow to three: VECCHIO plus two renewals.
		assertEquals("0 3", v("SELECT CONCAT((SELECT COUNT(*) FROM FAMILIARE WHERE ASSOCIATO = " + id + "), ' ', COUNT(*)) FROM AS_P WHERE ASSOCIATO = " + id));
	}

	@Test
	public void rinnovaPortaAllaPaginaDelTipoDiIscrizione() throws Exception {
		// One member who becomes a subscriber below, and one contact with no membership.
		int entrambi = contatto("RINENTRAMBI", "AS"), nessuno = contatto("RINNESSUNO", "");
		try (Connection con = ConnectionManager.getConnection(); Statement st = con.createStatement()) {
			// A bare ABBONATO row with TESSERAAB 999 gives the member both memberships.
			st.executeUpdate("INSERT INTO ABBONATO (CONTATTO, TESSERAAB) VALUES (" + entrambi + ", 999)");
			con.commit();
		}
		AppWeb.Browser b = AppWeb.amministratore();
		b.get("VisualizzaContatto?codice=" + entrambi);
		// With both memberships, Rinnova opens the subscriber renewal.
		assertTrue(b.get("Rinnova").contains("Rinnovo abbonato"));
		b.get("VisualizzaContatto?codice=" + nessuno);
		// With neither, it falls back to the quick search page.
		assertTrue(b.get("Rinnova").contains("Ricerche veloci"));
		// chi non è abbonato non viene rinnovato come abbonato: si torna all'accesso
		String pagina = b.post("RinnovaAbbonato", "notepagamentoabbonato", "", "ggiscrizioneab", "01");
		// The post is sent while the current contact is the non-subscriber.
		assertTrue(pagina, pagina.contains("action=\"Login\""));
		// No subscriber payment link was written.
		assertEquals("0", v("SELECT COUNT(*) FROM AB_P WHERE ABBONATO = " + nessuno));
	}

	@Test
	public void rinnovoDegliAbbonatiSpuntati() throws Exception {
		// All four surnames contain RINPIUAB, so the search holds all of them; only a1, a3 and the
		// member are ticked below.
		int a1 = contatto("RINPIUAB1", "AB"), a2 = contatto("RINPIUAB2", "AB"), a3 = contatto("RINPIUAB3", "AB"), socio = contatto("RINPIUAB4", "AS");
		AppWeb.Browser b = ricerca("RINPIUAB");
		// il socio spuntato non è un abbonato e resta fuori
		String pagina = b.post("RinnovaAbbonati", "origine", "risultato_ricerche", "pagina", "1", "max", "20", "tuttiosel", "sel",
				"" + a1, "on", "" + a3, "on", "" + socio, "on");
		// Only ticked subscribers are listed, so the member and the unticked a2 are missing.
		assertTrue(pagina, pagina.contains("RINPIUAB1") && pagina.contains("RINPIUAB3") && !pagina.contains("RINPIUAB2")
				&& !pagina.contains("RINPIUAB4") && pagina.contains("action=\"RinnovaAbbonati\""));
		// One submitted form renews every listed subscriber with the same dates, amount and
		// method.
		b.invia(pagina, "RinnovaAbbonati", "ggiscrizione", "01", "mmiscrizione", "01", "aaaaiscrizione", "2031", "ggscadenza", "31",
				"mmscadenza", "12", "aaaascadenza", "2031", "ggpagamento", "05", "mmpagamento", "01", "aaaapagamento", "2031",
				"altraquotaabbonato", "25", "modalita", "BOLLETTINO", "notepagamento", "cumulativo");

		for (int id : new int[] { a1, a3 }) {
			Abbonato ab = Contatto.carica(id).getAbbonato();
			// Each gets the new expiry and payment date, plus a second payment.
			assertEquals("31/12/2031 05/01/2031 2", ab.getDatascadenza().getData() + " " + ab.getDatapagamento().getData() + " " + ab.getPagamenti().size());
			// The new payment is found by its 01/01/2031 join date.
			assertEquals("25 BOLLETTINO CUMULATIVO", v("SELECT CONCAT_WS(' ', QUOTA, MODALITA, NOTE) FROM PAGAMENTO P JOIN AB_P ON "
					+ "P.CODPAGAMENTO = AB_P.PAGAMENTO WHERE AB_P.ABBONATO = " + id + " AND P.DATAISCRIZIONE = '20310101'"));
		}
		// The unticked a2 keeps its expiry and its single payment.
		assertEquals("20241231 1", v("SELECT CONCAT(DATASCADENZA, ' ', (SELECT COUNT(*) FROM AB_P WHERE ABBONATO = " + a2
				+ ")) FROM ABBONATO WHERE CONTATTO = " + a2));
		// The ticked member got no subscriber payment and still has only its one member payment.
		assertEquals("0 1", v("SELECT CONCAT((SELECT COUNT(*) FROM AB_P WHERE ABBONATO = " + socio + "), ' ', COUNT(*)) FROM AS_P WHERE ASSOCIATO = " + socio));

		// senza alcuna data non si salva nulla
		b.invia(pagina, "RinnovaAbbonati", "notepagamento", "niente");
		// a1 still has two payments, so the form with no dates wrote nothing.
		assertEquals("2", v("SELECT COUNT(*) FROM AB_P WHERE ABBONATO = " + a1));
	}

	@Test
	public void rinnovoDiTuttiISociDellaRicerca() throws Exception {
		// Two members, one subscriber and one unenrolled contact, all matched by RINTUTTI.
		int s1 = contatto("RINTUTTI1", "AS"), s2 = contatto("RINTUTTI2", "AS"), abb = contatto("RINTUTTI3", "AB"), nessuno = contatto("RINTUTTI4", "");
		AppWeb.Browser b = ricerca("RINTUTTI");
		// tuttiosel "tutti" takes every contact in the search, not only ticked ones.
		String pagina = b.post("RinnovaAssociati", "origine", "risultato_ricerche", "pagina", "1", "max", "20", "tuttiosel", "tutti");
		assertTrue(pagina, pagina.contains("RINTUTTI1") && pagina.contains("action=\"RinnovaAssociati\""));
		// No payment date and no coverage field are sent.
		b.invia(pagina, "RinnovaAssociati", "ggscadenza", "31", "mmscadenza", "12", "aaaascadenza", "2031", "ggversamento", "10",
				"mmversamento", "02", "aaversamento", "2031", "altraquota", "60", "modalita", "RID", "notepagamento", "tutti");

		for (int id : new int[] { s1, s2 }) {
			Associato as = ((Persona) Contatto.carica(id)).getAssociato();
			// Coverage comes back false although the fixture set it to 1, and each member has a
			// second payment.
			assertEquals("31/12/2031 10/02/2031 false 2", as.getDatascadenza().getData() + " " + as.getDataversamento().getData() + " "
					+ as.getCoperturaea() + " " + as.getPagamenti().size());
			// The new payment is found by its 31/12/2031 expiry.
			assertEquals("60 RID TUTTI", v("SELECT CONCAT_WS(' ', QUOTA, MODALITA, NOTE) FROM PAGAMENTO P JOIN AS_P ON P.CODPAGAMENTO = "
					+ "AS_P.PAGAMENTO WHERE AS_P.ASSOCIATO = " + id + " AND P.DATASCADENZA = '20311231'"));
		}
		// l'abbonato e il contatto che non è iscritto restano come erano
		assertEquals("0 0 1", v("SELECT CONCAT((SELECT COUNT(*) FROM AS_P WHERE ASSOCIATO = " + nessuno + "), ' ', (SELECT COUNT(*) FROM AS_P "
				+ "WHERE ASSOCIATO = " + abb + "), ' ', COUNT(*)) FROM AB_P WHERE ABBONATO = " + abb));
		// The unenrolled contact keeps its fixture modification date, so it was not touched.
		assertEquals("20240101", v("SELECT DATAMODIFICA FROM CONTATTO WHERE ID = " + nessuno));
	}

	@Test
	public void dateDiPagamentoSullUltimoPagamentoDeiSelezionati() throws Exception {
		// escluso is a member left out of the selection.
		int socio = contatto("RINDATE1", "AS"), abb = contatto("RINDATE2", "AB"), escluso = contatto("RINDATE3", "AS");
		// A second payment noted ULTIMO gives the member a payment newer than VECCHIO.
		pagamento(socio, "AS", "ULTIMO");
		AppWeb.Browser b = ricerca("RINDATE");
		String pagina = b.post("InserisciDataPagamento", "origine", "risultato_ricerche", "pagina", "1", "max", "20", "tuttiosel", "sel",
				"" + socio, "on", "" + abb, "on");
		// The ticked subscriber is listed and the unticked member is not.
		assertTrue(pagina, pagina.contains("RINDATE2") && !pagina.contains("RINDATE3") && pagina.contains("action=\"InserisciDataPagamento\""));
		b.invia(pagina, "InserisciDataPagamento", "ggpagamento", "07", "mmpagamento", "03", "aaaapagamento", "2031",
				"ggversamento", "08", "mmversamento", "03", "aaversamento", "2031", "modalita", "ASSEGNO", "note", "saldato");

		// Only the member's latest payment, the one with the highest code, changes. Its dates and
		// method are replaced, and the note is added after ULTIMO in upper case.
		assertEquals("20310307 20310308 ASSEGNO ULTIMO SALDATO", v("SELECT CONCAT_WS(' ', DATAPAGAMENTO, DATAVERSAMENTO, MODALITA, NOTE) "
				+ "FROM PAGAMENTO WHERE CODPAGAMENTO = (SELECT MAX(PAGAMENTO) FROM AS_P WHERE ASSOCIATO = " + socio + ")"));
		// The older VECCHIO payment keeps its data.
		assertEquals("20240110 CONTANTI VECCHIO", v("SELECT CONCAT_WS(' ', DATAPAGAMENTO, MODALITA, NOTE) FROM PAGAMENTO "
				+ "WHERE CODPAGAMENTO = (SELECT MIN(PAGAMENTO) FROM AS_P WHERE ASSOCIATO = " + socio + ")"));
		// The subscriber's only payment gets the same dates, with SALDATO added after VECCHIO.
		assertEquals("20310307 20310308 ASSEGNO VECCHIO SALDATO", v("SELECT CONCAT_WS(' ', P.DATAPAGAMENTO, P.DATAVERSAMENTO, MODALITA, NOTE) "
				+ "FROM PAGAMENTO P JOIN AB_P ON P.CODPAGAMENTO = AB_P.PAGAMENTO WHERE AB_P.ABBONATO = " + abb));
		Associato as = ((Persona) Contatto.carica(socio)).getAssociato();
		Abbonato ab = Contatto.carica(abb).getAbbonato();
		// The membership records take the same payment and transfer dates.
		assertEquals("07/03/2031 08/03/2031 07/03/2031 08/03/2031", as.getDatapagamento().getData() + " " + as.getDataversamento().getData()
				+ " " + ab.getDatapagamento().getData() + " " + ab.getDataversamento().getData());
		// The unselected member's record and payment are unchanged.
		assertEquals("20240110 CONTANTI VECCHIO", v("SELECT CONCAT_WS(' ', A.DATAPAGAMENTO, MODALITA, NOTE) FROM ASSOCIATO A "
				+ "JOIN AS_P ON A.PERSONA = AS_P.ASSOCIATO JOIN PAGAMENTO P ON P.CODPAGAMENTO = AS_P.PAGAMENTO WHERE A.PERSONA = " + escluso));
	}
}
