/*
 * Checks what the Stampa servlet produces: an RTF letter, XLS label sheets in CAP order, and
 * printed lists, data sheets and agency labels that go through a print dialog. Exported files are
 * found in the log of opened files, reading only lines written after each request. Printed output
 * is found as a PDF once the test clicks the dialog's default button on the Swing event thread. A
 * polling helper limits every wait to about a minute.
 */
package servlet;

import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.Statement;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.apache.poi.hssf.extractor.ExcelExtractor;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.BeforeClass;
import org.junit.Test;

import dao.ConnectionManager;
import net.sf.jasperreports.view.JasperViewer;

/**
 * Stampe con JasperReports sotto Xvfb (DISPLAY) con la stampante PDF di cups-pdf predefinita: i file esportati
 * restano ai percorsi "C:\..." del codice (sotto Linux, file col backslash nel nome nella cartella di lavoro) e
 * vengono aperti con lo stand-in di cmd.exe; la finestra di stampa si conferma dalla stessa JVM.
 */
public class StampaTest {
	/**
	 * Each line of this log is taken as the full path of a file the code opened. The location
	 * comes from CRM_CMD_LOG, or else /tmp/crm-cmd.log.
	 */
	private static final File LOG = new File(System.getenv().getOrDefault("CRM_CMD_LOG", "/tmp/crm-cmd.log"));
	/**
	 * Folder watched for printed PDFs; setup creates it.
	 */
	private static final File PDF = new File(System.getProperty("user.home"), "PDF");

	@BeforeClass
	public static void contatti() throws Exception {
		AppWeb.base();
		PDF.mkdirs();
		// The CAPs 00100, 20100 and 40100 set the expected label order, and VIA DELTA must never
		// appear.
		String[] sql = {
			"INSERT INTO CONTATTO (ID,COGNOMEOSOCIETA) VALUES (801,'ROSSISTAMPA'),(802,'BIANCHISTAMPA'),(803,'VERDISTAMPA'),(804,'NERISTAMPA')",
			"INSERT INTO PERSONA (CONTATTO,NOME,TITOLO) VALUES (801,'MARIO','Dott.'),(802,'ANNA',''),(803,'LUCA',''),(804,'ELSA','')",
			// etichetta se ha copie agenzia (TRISETT) o, senza copie, se è l'indirizzo di spedizione; NERISTAMPA nessuna
			"INSERT INTO RECAPITO (CODRECAPITO,VIA,CIVICO,CAP,CITTA,PROVINCIA,TRISETT,DISPEDIZIONE) VALUES "
					+ "(801,'VIA ALFA','1','40100','BOLOGNA','BO',2,0),(802,'VIA BETA','2','00100','ROMA','RM',0,1),"
					+ "(803,'VIA GAMMA','3','20100','MILANO','MI',1,0),(804,'VIA DELTA','4','10100','TORINO','TO',0,0)",
			"INSERT INTO C_R VALUES (801,801),(802,802),(803,803),(804,804)" };
		try (Connection con = ConnectionManager.getConnection(); Statement st = con.createStatement()) {
			for (String s : sql) st.executeUpdate(s);
			con.commit();
		}
	}

	private static AppWeb.Browser cerca() throws Exception {
		AppWeb.Browser b = AppWeb.amministratore();
		// A quick search for STAMPA across all contact types leaves 801–804 as this browser's
		// result.
		b.invia(b.get("ricerche_veloci.jsp"), "RicercheVeloci", "tipocontatto", "tutti", "cognomeosocieta", "STAMPA");
		return b;
	}

	private static <T> T attendi(Callable<T> c) throws Exception {
		// 600 tries 100 ms apart, about a minute. A value counts only if it is non-null and not
		// Boolean.FALSE, so the same loop serves object checks and boolean checks.
		for (int i = 0; i < 600; i++) {
			T t = c.call();
			if (t != null && !Boolean.FALSE.equals(t)) return t;
			Thread.sleep(100);
		}
		throw new AssertionError("tempo scaduto");
	}

	private static List<String> righeLog() throws Exception {
		// Empty until the log file exists.
		return LOG.exists() ? Files.readAllLines(LOG.toPath()) : java.util.Collections.<String>emptyList();
	}

	/** Posta a Stampa e attende il file "C:\<inizio>..." che il codice apre con "cmd.exe /C START <file>" */
	private static File aperto(AppWeb.Browser b, String inizio, String... campi) throws Exception {
		// Counting the lines first means only files opened by this request are considered.
		int prima = righeLog().size();
		b.post("Stampa", campi);
		String riga = attendi(() -> {
			List<String> righe = righeLog();
			for (String r : righe.subList(prima, righe.size())) if (r.startsWith("C:\\" + inizio)) return r;
			return null;
		});
		File f = new File(riga);
		assertTrue(riga, f.isFile());
		f.deleteOnExit();
		return f;
	}

	/**
	 * Returns the first showing window of the given class, or null so that attendi keeps polling.
	 */
	private static Window finestra(Class<?> tipo) {
		for (Window w : Window.getWindows())
			if (w.isShowing() && tipo.isInstance(w)) return w;
		return null;
	}

	/** Preme "Stampa" nella finestra di stampa e attende il PDF di cups-pdf col nome del report */
	private static void confermaStampa(String report) throws Exception {
		// Earlier PDFs of the same report are deleted, so the later check, which wants exactly one
		// file, sees only this print.
		for (File f : PDF.listFiles((d, n) -> n.contains(report))) f.delete();
		JDialog dialogo = (JDialog) attendi(() -> finestra(JDialog.class));
		// The click runs on the event dispatch thread, and the call waits for it to finish.
		SwingUtilities.invokeAndWait(() -> dialogo.getRootPane().getDefaultButton().doClick());
		attendi(() -> {
			File[] pdf = PDF.listFiles((d, n) -> n.contains(report) && n.endsWith(".pdf"));
			// ISO_8859_1 maps each byte to one char, so the whole binary file can be matched.
			// Requiring the final %%EOF keeps waiting while the file is still incomplete.
			return pdf != null && pdf.length == 1 && new String(Files.readAllBytes(pdf[0].toPath()),
					StandardCharsets.ISO_8859_1).matches("(?s)%PDF.*%%EOF\\s*");
		});
	}

	@Test
	public void laLetteraDiventaUnRtfColNomeEIlRecapitoDelContatto() throws Exception {
		AppWeb.Browser b = AppWeb.amministratore(); // dalla pagina del contatto, senza una ricerca
		b.get("VisualizzaContatto?codice=801");
		// Sent from the contact page with no search, so the letter is for the current contact 801.
		File rtf = aperto(b, "LETTERA_ROSSISTAMPA_", "origine", "visualizzacontatto", "tipo", "lettera");
		String testo = new String(Files.readAllBytes(rtf.toPath()), StandardCharsets.ISO_8859_1);
		assertTrue(rtf.getName(), rtf.getName().endsWith(".rtf"));
		// The title Dott. comes before the surname, and the address line comes from the contact's
		// RECAPITO row.
		assertTrue(testo, testo.startsWith("{\\rtf") && testo.contains("Gentile Dott. ROSSISTAMPA,") && testo.contains("Roma, il ")
				&& testo.contains("VIA ALFA 1 40100 BOLOGNA BO"));
	}

	@Test
	public void leEtichetteMensiliSonoUnXlsInOrdineDiCap() throws Exception {
		AppWeb.Browser b = cerca();
		String tutte = xls(aperto(b, "ETICHETTE_MENSILE_", "origine", "ricercacontatto", "pagina", "1", "max", "20", "tuttiosel", "tutti",
				"tipo", "etichetteMensile"));
		int beta = tutte.indexOf("VIA BETA 2 00100 ROMA RM"), gamma = tutte.indexOf("VIA GAMMA 3 20100 MILANO MI"),
				alfa = tutte.indexOf("Dott. ROSSISTAMPA MARIO VIA ALFA 1 40100 BOLOGNA BO");
		// BETA (00100) comes before GAMMA (20100), which comes before ALFA (40100), and DELTA gets
		// no label.
		assertTrue(tutte, beta >= 0 && beta < gamma && gamma < alfa && !tutte.contains("DELTA"));
		// solo le righe spuntate della pagina
		String scelte = xls(aperto(b, "ETICHETTE_MENSILE_", "origine", "ricercacontatto", "pagina", "1", "max", "20", "tuttiosel", "sel",
				"tipo", "etichetteMensile", "803", "on"));
		// Only 803 is ticked, so only its label is exported.
		assertTrue(scelte, scelte.contains("VIA GAMMA") && !scelte.contains("VIA BETA") && !scelte.contains("VIA ALFA"));
	}

	private static String xls(File f) throws Exception {
		assertTrue(f.getName(), f.getName().endsWith(".xls"));
		// HSSF reads the binary .xls format, and the extractor turns all cells into text.
		try (HSSFWorkbook wb = new HSSFWorkbook(new FileInputStream(f)); ExcelExtractor ex = new ExcelExtractor(wb)) {
			return ex.getText();
		}
	}

	@Test
	public void lElencoELaSchedaPassanoDallaFinestraDiStampaAlPdf() throws Exception {
		AppWeb.Browser b = cerca();
		b.post("Stampa", "origine", "ricercacontatto", "pagina", "1", "max", "20", "tuttiosel", "tutti", "tipo", "dati");
		// The search list ends as a PDF whose name contains "ricerca".
		confermaStampa("ricerca");
		b.get("VisualizzaContatto?codice=802");
		b.post("Stampa", "origine", "visualizzacontatto", "tipo", "dati");
		// The single contact's data sheet produces a PDF named the same way.
		confermaStampa("ricerca");
	}

	@Test
	public void leEtichetteAgenziaSiVedonoESiStampano() throws Exception {
		AppWeb.Browser b = cerca();
		b.post("Stampa", "origine", "ricercacontatto", "pagina", "1", "max", "20", "tuttiosel", "tutti",
				"tipo", "etichetteAgenzia");
		// Agency labels open a JasperViewer window as well as the print dialog.
		Window viewer = attendi(() -> finestra(JasperViewer.class));
		confermaStampa("etichetteAgenzia");
		// chiudere il visualizzatore non deve fermare il server (System.exit)
		SwingUtilities.invokeAndWait(() -> viewer.dispatchEvent(new WindowEvent(viewer, WindowEvent.WINDOW_CLOSING)));
		// A page still loading after the close shows the web application kept running.
		assertTrue(b.get("ricerche_veloci.jsp").contains("Ricerche veloci"));
	}
}
