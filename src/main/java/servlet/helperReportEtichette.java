/*
 * Renders labels from a CustomDataSource through etichette.jrxml. It compiles the template, fills
 * it with the data source and an "strQuery" parameter, shows the result in JasperViewer, then
 * exports it to a PDF file. Stages log a JRException and go on to the next.
 */
package servlet;

import java.util.HashMap;
import java.util.Map;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.engine.JasperExportManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.design.JasperDesign;
import net.sf.jasperreports.engine.xml.JRXmlLoader;
import net.sf.jasperreports.view.JasperViewer;

public class helperReportEtichette implements Runnable {
	private CustomDataSource datiEtichette;
	public helperReportEtichette(CustomDataSource datiEtichette) {
		this.datiEtichette=datiEtichette;
	}
	public void run() {

		System.out.println("sono in run");

		JasperDesign jasperDesign = null;
		JasperReport jasperReport = null;
		JasperPrint jasperPrint = null;
		try {jasperDesign = JRXmlLoader.load(getClass().getResourceAsStream("/etichette.jrxml"));} catch (JRException e) {e.printStackTrace();} 
		// The query reaches the template only as the strQuery parameter; the rows themselves come
		// from datiEtichette.
		String query = "SELECT * FROM REGIONI";
		Map parameters = new HashMap();
		parameters.put("strQuery", query);
		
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
		// false keeps the JVM running when the viewer window closes.
		JasperViewer.viewReport(jasperPrint, false);
		System.out.println("dopo il viewer");
		try
		{
			// Every run writes to the same PDF path, replacing the previous file.
			JasperExportManager.exportReportToPdfFile(jasperPrint, "C:\\SampleReport.pdf");
		}
		catch (JRException e)
		{
			e.printStackTrace();
		}


	}
}
