/*
 * Prints a plain-text report. The constructor's text fills the "testo" parameter of ricerca.jrxml,
 * which is loaded, compiled and filled against an empty data source, then sent to the printer.
 * Each stage returns on a JRException, so a later stage never runs on a missing result.
 */
package servlet;

import java.util.HashMap;
import java.util.Map;

import net.sf.jasperreports.engine.JREmptyDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.design.JasperDesign;
import net.sf.jasperreports.engine.xml.JRXmlLoader;

public class helperReport implements Runnable {
	String corpo;
	public helperReport(String corpo) {
		this.corpo=corpo;
	}
	public void run() {

		System.out.println("sono in run");


		JasperDesign jasperDesign = null;
		JasperReport jasperReport = null;
		JasperPrint jasperPrint = null;
		// The template is read from the root of the classpath.
		try {jasperDesign = JRXmlLoader.load(getClass().getResourceAsStream("/ricerca.jrxml"));} catch (JRException e) {e.printStackTrace(); return;} 
		Map parameters = new HashMap();
		parameters.put("testo", corpo);
		
		try {

			jasperReport = JasperCompileManager.compileReport(jasperDesign);
		} catch (JRException e1) {
			e1.printStackTrace();
			return;
		}


		try
		{
			// JREmptyDataSource supplies a single empty record, so the page content comes only
			// from the parameters.
			jasperPrint = JasperFillManager.fillReport(jasperReport, parameters, new JREmptyDataSource());
		}
		catch (JRException e)
		{
			e.printStackTrace();
			return;
		}
		System.out.println("dopo il viewer");
		try
		{
			// true shows the print dialog before printing.
			JasperPrintManager.printReport(jasperPrint, true);
		}
		catch (JRException e)
		{
			e.printStackTrace();
		}


	}
}
