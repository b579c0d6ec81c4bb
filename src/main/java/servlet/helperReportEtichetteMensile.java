/*
 * Turns the monthly labels from Stampa into an Excel file. etichetteMensile.jrxml is compiled and
 * filled from the CustomDataSource, exported with JRXlsExporter to an .xls file named after the
 * current time, and then opened through cmd.exe START. A JRException or IOException from the
 * export or the launch is only logged.
 */
package servlet;

import java.io.File;
import java.io.IOException;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRExporterParameter;
import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.design.JasperDesign;
import net.sf.jasperreports.engine.export.JRXlsExporter;
import net.sf.jasperreports.engine.export.JRXlsExporterParameter;
import net.sf.jasperreports.engine.xml.JRXmlLoader;

public class helperReportEtichetteMensile implements Runnable {
	private CustomDataSource datiEtichette;
	public helperReportEtichetteMensile(CustomDataSource datiEtichette) {
		this.datiEtichette=datiEtichette;
	}
	public void run() {

		System.out.println("sono in run");

		JasperDesign jasperDesign = null;
		JasperReport jasperReport = null;
		JasperPrint jasperPrint = null;
		try {jasperDesign = JRXmlLoader.load(getClass().getResourceAsStream("/etichetteMensile.jrxml"));} catch (JRException e) {e.printStackTrace();} 
		Map parameters = new HashMap();
		
		try {

			jasperReport = JasperCompileManager.compileReport(jasperDesign);
		} catch (JRException e1) {
			e1.printStackTrace();
		}


		try
		{
			jasperPrint = JasperFillManager.fillReport(jasperReport, parameters, datiEtichette);
		}
		catch (JRException e)
		{
			e.printStackTrace();
		}
		System.out.println("dopo il viewer");
		try
		{
			GregorianCalendar cal = new GregorianCalendar();
			int giorno = cal.get(GregorianCalendar.DAY_OF_MONTH); 
			// Calendar.MONTH is zero-based, so adding 1 gives 1 to 12.
			int mese = cal.get(GregorianCalendar.MONTH) + 1;
			int anno = cal.get(GregorianCalendar.YEAR);
			int ora = cal.get(GregorianCalendar.HOUR_OF_DAY);
			int min = cal.get(GregorianCalendar.MINUTE);
			int sec = cal.get(GregorianCalendar.SECOND);
			// Fields are not zero-padded, and hour and minute are separated by two underscores.
			// Day 5, month 3, 14:07:09 gives ETICHETTE_MENSILE_5_3_, then the year, then
			// _14__7_9.xls. Two exports in the same second get the same name.
			File destFile = new File("C:\\ETICHETTE_MENSILE_" + giorno + "_" + mese + "_" + anno + "_" + ora + "_" + "_" + min + "_" + sec + ".xls");
			JRXlsExporter exporter = new JRXlsExporter();
			exporter.setParameter(JRExporterParameter.JASPER_PRINT, jasperPrint);
			exporter.setParameter(JRExporterParameter.OUTPUT_FILE_NAME, destFile.toString());
			// Exporter settings: empty space between rows is removed, all pages go on one sheet,
			// graphics are skipped and cell borders are kept.
			exporter.setParameter(JRXlsExporterParameter.IS_REMOVE_EMPTY_SPACE_BETWEEN_ROWS, Boolean.TRUE);
			exporter.setParameter(JRXlsExporterParameter.IS_ONE_PAGE_PER_SHEET, Boolean.FALSE);
			exporter.setParameter(JRXlsExporterParameter.IS_IGNORE_GRAPHICS, Boolean.TRUE);
			exporter.setParameter(JRXlsExporterParameter.IS_IGNORE_CELL_BORDER, Boolean.FALSE);
			exporter.exportReport();
			// START opens the file with the program Windows associates with .xls; exec returns
			// without waiting for it, and it runs only after exportReport succeeds.
			Runtime.getRuntime().exec("cmd.exe /C START " + destFile.toString() );
		}
		catch (JRException e)
		{
			e.printStackTrace();
		}
		catch(IOException ioe){
			ioe.printStackTrace();
		}


	}
}
