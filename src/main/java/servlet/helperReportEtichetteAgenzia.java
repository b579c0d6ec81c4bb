/*
 * Renders the sorted agency labels that Stampa puts into a CustomDataSource, using
 * etichetteAgenzia.jrxml with no parameters. The filled report opens in JasperViewer and is then
 * sent to the printer with a print dialog. Stampa starts it on its own thread, so the servlet
 * response does not wait for the viewer or the printer.
 */
package servlet;

import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.design.JasperDesign;
import net.sf.jasperreports.engine.xml.JRXmlLoader;
import net.sf.jasperreports.view.JasperViewer;

public class helperReportEtichetteAgenzia implements Runnable {
	private CustomDataSource datiEtichette;
	public helperReportEtichetteAgenzia(CustomDataSource datiEtichette) {
		this.datiEtichette=datiEtichette;
	}
	public void run() {

		System.out.println("sono in run");

		JasperDesign jasperDesign = null;
		JasperReport jasperReport = null;
		JasperPrint jasperPrint = null;
		try {jasperDesign = JRXmlLoader.load(getClass().getResourceAsStream("/etichetteAgenzia.jrxml"));} catch (JRException e) {e.printStackTrace();} 
		// An empty map: the template gets no parameters, only the rows of datiEtichette.
		Map parameters = new HashMap();

		try {

			jasperReport = JasperCompileManager.compileReport(jasperDesign);
		} catch (JRException e1) {
			e1.printStackTrace();
		}

		try
		{
			// Filling combines the compiled layout with the label rows in the order Stampa sorted
			// them.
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
			int mese = cal.get(GregorianCalendar.MONTH) + 1;
			int anno = cal.get(GregorianCalendar.YEAR);
			int ora = cal.get(GregorianCalendar.HOUR_OF_DAY);
			int min = cal.get(GregorianCalendar.MINUTE);
			int sec = cal.get(GregorianCalendar.SECOND);
			// The viewer opens with false, so closing it leaves the JVM running; printReport with
			// true then shows the print dialog.
			JasperViewer.viewReport(jasperPrint, false);
			JasperPrintManager.printReport(jasperPrint, true);
		}
		catch (JRException e)
		{
			e.printStackTrace();
		}


	}
}
