/*
 * Handles print requests from logged-in users by branching on the "origine" and "tipo" request
 * parameters. Contacts come either from the search results held by the session's RicercaController
 * or from the Contatto stored in the session. The servlet builds the report input and hands it to
 * a Runnable report helper started on a new thread, then forwards back to the results page or the
 * contact page without waiting for the report. Label requests collect contact codes, load their
 * label rows, sort them with Quicksort and wrap them in a CustomDataSource before the helper
 * starts.
 */
package servlet;

import controller.LoginController;
import controller.RicercaController;

import domain.Contatto;
import domain.ContattoRicerca;
import domain.Persona;
import domain.Recapito;

import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedList;

import javax.servlet.RequestDispatcher;
import javax.servlet.Servlet;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Servlet implementation class Stampa
 */
public class Stampa extends HttpServlet implements Servlet {
	static final long serialVersionUID = 1L;
	private String text="";
       
    /**
     * Default constructor. 
     */
    public Stampa() {
    }

	/**
	 * @see HttpServlet#doGet(HttpServletRequest request, HttpServletResponse response)
	 */
	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		// GET and POST share one handling path.
		doPost(request, response);
	}

	/**
	 * @see HttpServlet#doPost(HttpServletRequest request, HttpServletResponse response)
	 */
	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		text = "";
		// getSession(false) never creates a session, so without one both controllers stay null and
		// the check below redirects.
		HttpSession session = request.getSession(false);
		LoginController lc = (session==null) ? null : (LoginController) session.getAttribute("LoginController");
		RicercaController rc = (session==null) ? null : (RicercaController) session.getAttribute("RicercaController");
		// Since && binds tighter than ||, a missing RicercaController blocks only when origine is
		// "ricercacontatto"; the contact-page branch reads the Contatto from the session instead.
		if (lc == null || !lc.checkLogin() || rc == null && "ricercacontatto".equals(request.getParameter("origine")))
		{
			request.setAttribute("errore", "non hai i privilegi per l'accesso");
			response.sendRedirect("index.jsp");
			// The redirect already commits the response, so returning here keeps the forwards
			// below from running on it.
			return;
		}
		String forwardPage = "#";
		if (request.getParameter("origine").equals("ricercacontatto")) {
			// pagina is 1-based and max is the page size; a missing or non-numeric value makes
			// parseInt throw NumberFormatException.
			int paginacorrente = Integer.parseInt(request.getParameter("pagina"));
			int max = Integer.parseInt(request.getParameter("max"));
			System.out.println(max+";"+paginacorrente);
			String tuttiosel = request.getParameter("tuttiosel");
			String tipo = request.getParameter("tipo");
			forwardPage = "risultato_ricerche.jsp?pagina=" + paginacorrente;
			//in entrambi i casi cerco il contatto dalla lista
			System.out.println("Dentro la servlet email");
			LinkedList <ContattoRicerca> contatti = rc.getListacontatti();
			
			Iterator it;
			it = contatti.iterator();
			ContattoRicerca cr;

			if (tipo.equals("dati")) {
				String testoStampa = "ELENCO CONTATTI:\n";
					if (tuttiosel.equals("tutti")) {
						System.out.println("sono in tutti di stampa");
						while (it.hasNext()) {
							cr = (ContattoRicerca)it.next();
							testoStampa += cr.toString();
						}
					}
					else {
						System.out.println("sono in selezionati di stampa");
						// Selected mode scans only the current page: pagina 3 with max 10 checks
						// indexes 20 to 29, capped at the list size. A row counts as selected when
						// the request carries a parameter named after its id.
						for (int i = ((paginacorrente-1) * max); i < (paginacorrente-1) * max+max && i< contatti.size(); i++) {
							cr = contatti.get(i);
							if(request.getParameter(cr.id)!=null)
								testoStampa+=cr.toString();
						}
					}
					// The report is built and printed on its own thread, so the forward below does
					// not wait for it.
					helperReport hr = new helperReport(testoStampa);
					new Thread(hr).start();
			}
			else if (tipo.equals("etichetteAgenzia")) {
				try {
					LinkedList<String> codici = new LinkedList<String>();
					if (tuttiosel.equals("tutti")) {
						System.out.println("sono nelle etichette tutti");
						while (it.hasNext()) {
							cr = (ContattoRicerca)it.next();
							codici.add(cr.id);
						}
					} else {
						System.out.println("sono nelle etichette alcuni");
						for (int i = ((paginacorrente-1) * max); i < (paginacorrente-1) * max+max && i< contatti.size(); i++) {
							cr = contatti.get(i);
							if(request.getParameter(cr.id)!=null)
								codici.add(cr.id);
						}
					}
					
					LinkedList<Etichette> etichette  = Contatto.caricaEtichetteAgenzia(codici);

					// Quicksort works on arrays, so the list is copied into one and the sorted
					// result is copied back into a new LinkedList.
					Etichette[] arrayEt = new Etichette[etichette.size()];

					for (int i = 0; i < etichette.size(); ++i)
						arrayEt[i] = etichette.get(i);

					(new Quicksort()).sort(arrayEt);
					etichette = new LinkedList<Etichette>();
					for (int j = 0; j < arrayEt.length;++j) {
						etichette.add(arrayEt[j]);
					}
					// The sorted labels reach the report helper only through this
					// CustomDataSource.
					CustomDataSource cds = new CustomDataSource();
					cds.setEtData(etichette);
					helperReportEtichetteAgenzia hre = new helperReportEtichetteAgenzia(cds);
					new Thread(hre).start();
				}
				catch (Exception ex) {
					ex.printStackTrace();
					// Any failure while loading or sorting sends the user to index.jsp instead of
					// the results page.
					forwardPage = "index.jsp";
				}

			}

			else if (tipo.equals("etichetteMensile")) {
				try {
					LinkedList<String> codici = new LinkedList<String>();
					if (tuttiosel.equals("tutti")) {
						System.out.println("sono nelle etichette tutti");
						while (it.hasNext()) {
							cr = (ContattoRicerca)it.next();
							codici.add(cr.id);
						}
					} else {
						System.out.println("sono nelle etichette alcuni");
						for (int i = ((paginacorrente-1) * max); i < (paginacorrente-1) * max+max && i< contatti.size(); i++) {
							cr = contatti.get(i);
							if(request.getParameter(cr.id)!=null)
								codici.add(cr.id);
						}
					}
					
					// Rows are loaded and sorted exactly as in the agency branch; only the helper
					// that renders them differs.
					LinkedList<Etichette> etichette  = Contatto.caricaEtichetteAgenzia(codici);

					Etichette[] arrayEt = new Etichette[etichette.size()];

					for (int i = 0; i < etichette.size(); ++i)
						arrayEt[i] = etichette.get(i);

					(new Quicksort()).sort(arrayEt);
					etichette = new LinkedList<Etichette>();
					for (int j = 0; j < arrayEt.length;++j) {
						etichette.add(arrayEt[j]);
					}
					CustomDataSource cds = new CustomDataSource();
					cds.setEtData(etichette);
					helperReportEtichetteMensile hre = new helperReportEtichetteMensile(cds);
					new Thread(hre).start();
				}
				catch (Exception ex) {
					ex.printStackTrace();
					forwardPage = "index.jsp";
				}


			}
			// Every tipo reaches this forward, including values that build no report.
			RequestDispatcher dispatcher = request.getRequestDispatcher(forwardPage);
		    dispatcher.forward(request, response);

		}
		
		if (request.getParameter("origine").equals("visualizzacontatto")) {

			forwardPage = "visualizza_contatto.jsp";

			String tipo = request.getParameter("tipo");

			// The session is not null here, because a null session leaves lc null and is rejected
			// above. The Contatto is the one VisualizzaContatto stored.
			Contatto c = (Contatto)session.getAttribute("Contatto");
			String testoStampa = c.toString();
			if (tipo.equals("dati")) {
				helperReport hr = new helperReport(testoStampa);
				new Thread(hr).start();

			}
			else if (tipo.equals("lettera")) {
				//dati lettera
				Recapito r = c.getRecapitoContatto();
				// With no Recapito the address stays empty; otherwise street, number, postcode,
				// city and province are joined by single spaces.
				String recapito = r == null ? "" : r.getVia()+" "+r.getCivico()+" "+r.getCap()+" "+r.getCitta()+" "+r.getProvincia();
				String titolo = "";
				String cognome = "";

				// Only a Persona has a title; for other contacts titolo stays "", so the letter's
				// salutation starts with a space.
				if (c instanceof Persona) {
					Persona p = (Persona)c;
					titolo = p.getTitolo();
				}
				cognome = c.getCognomeOSocieta();

				helperReportLettere hr = new helperReportLettere(recapito, titolo, cognome);
				new Thread(hr).start();

			}
			RequestDispatcher dispatcher = request.getRequestDispatcher(forwardPage);
		    dispatcher.forward(request, response);

		}
	}

}
