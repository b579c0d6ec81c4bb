/*
 * Produces a letter for one contact. The constructor stores the address, title and surname, and
 * builds the place-and-date line from the moment it is created. run fills lettera.jrxml with these
 * values as parameters over an empty data source, exports an RTF file named after the surname and
 * the time, and opens it with cmd.exe START.
 */
package servlet;

import java.io.File;
import java.io.IOException;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;

import net.sf.jasperreports.engine.JREmptyDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRExporterParameter;
import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.design.JasperDesign;
import net.sf.jasperreports.engine.export.JRRtfExporter;
import net.sf.jasperreports.engine.xml.JRXmlLoader;

public class helperReportLettere implements Runnable {
	private String recapito;
	private String titolo;
	private String cognome;
	private String data;
	public helperReportLettere(String recapito, String titolo, String cognome) {
		GregorianCalendar cal = new GregorianCalendar();
		this.recapito = recapito;
		this.titolo = titolo;
		this.cognome = cognome;
		// The zero-based Calendar.MONTH value goes to Data.getNomeMese unchanged. The date is
		// fixed when Stampa builds the helper, not when run executes.
		data   = "Roma, il " + cal.get(GregorianCalendar.DAY_OF_MONTH) + " " + Data.getNomeMese(cal.get(GregorianCalendar.MONTH)) + " " + cal.get(GregorianCalendar.YEAR);
	}
	public void run() {

		System.out.println("sono in run");

		JasperDesign jasperDesign = null;
		JasperReport jasperReport = null;
		JasperPrint jasperPrint = null;
		try {jasperDesign = JRXmlLoader.load(getClass().getResourceAsStream("/lettera.jrxml"));} catch (JRException e) {e.printStackTrace();} 
		
		// A title T and surname S give "T S,"; with an empty title from a non-Persona contact the
		// value starts with a space.
		String titoloECognome = titolo + " " + cognome + ",";
		Map parameters = new HashMap();
		parameters.put("recapito", recapito);
		parameters.put("cognome", titoloECognome);
		parameters.put("data", data);
		try {
			jasperReport = JasperCompileManager.compileReport(jasperDesign);
		} catch (JRException e1) {
			e1.printStackTrace();
		}
		
		try
		{
			// The single empty record yields one letter, built only from the parameters.
			jasperPrint = JasperFillManager.fillReport(jasperReport, parameters, new JREmptyDataSource());
		}
		catch (JRException e)
		{
			e.printStackTrace();
		}
		

		System.out.println("dopo il viewer");

		GregorianCalendar cal = new GregorianCalendar();
		int giorno = cal.get(GregorianCalendar.DAY_OF_MONTH); 
		int mese = cal.get(GregorianCalendar.MONTH) + 1;
		int anno = cal.get(GregorianCalendar.YEAR);
		int ora = cal.get(GregorianCalendar.HOUR_OF_DAY);
		int min = cal.get(GregorianCalendar.MINUTE);
		int sec = cal.get(GregorianCalendar.SECOND);
		// the surname ends up in a shell command line: keep only safe characters
		String cognomeFile = String.valueOf(cognome).replaceAll("[^A-Za-z0-9]", "_");
		// The file name uses cognomeFile, where each character outside A-Z, a-z and 0-9 becomes an
		// underscore, so an apostrophe followed by a space becomes two underscores. The time
		// fields follow the same unpadded pattern as the monthly label file.
		File destFile = new File("C:\\LETTERA_" + cognomeFile + "_" + giorno + "_" + mese + "_" + anno + "_" + ora + "_" + "_" + min + "_" + sec + ".rtf");
		JRRtfExporter exporter = new JRRtfExporter();
		exporter.setParameter(JRExporterParameter.JASPER_PRINT, jasperPrint);
		exporter.setParameter(JRExporterParameter.OUTPUT_FILE_NAME, destFile.toString());
		try {
			// An export failure is only logged; the START command below still runs.
			exporter.exportReport();
		} catch (JRException e1) {
			e1.printStackTrace();
		}

		try {
			// START opens the RTF with its associated program; exec does not wait for it to
			// finish.
			Runtime.getRuntime().exec("cmd.exe /C START " + destFile.toString() );
		} catch (IOException e) {
			e.printStackTrace();
		}


	}
}
