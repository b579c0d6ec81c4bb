/*
 * Renews associate memberships in bulk for contacts taken from the search results, in two steps
 * chosen by the "origine" parameter. With "risultato_ricerche" it stores the chosen contacts under
 * the session attribute "selezionati" and shows rinnova_associati.jsp. With "RinnovaAssociati" it
 * builds one Pagamento from the form and passes it, along with the coverage flag and today's date,
 * to Persona.rinnovaAssociati for the stored selection. It then reruns the RicercaController
 * searches and returns to page 1 of the results. The second step reads "selezionati", so it
 * depends on the first step having run in the same session.
 */
package servlet;

import controller.LoginController;
import controller.RicercaController;

import domain.ContattoRicerca;
import domain.Pagamento;
import domain.Persona;

import java.io.IOException;
import java.util.GregorianCalendar;
import java.util.LinkedList;

import javax.servlet.RequestDispatcher;
import javax.servlet.Servlet;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Servlet implementation class RinnovaAssociati
 */
public class RinnovaAssociati extends HttpServlet implements Servlet {
	static final long serialVersionUID = 1L;

	/**
	 * Default constructor.
	 */
	public RinnovaAssociati() {
		super();
	}

	@Override
	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException,
			IOException {
		doPost(request, response);

	}

	@Override
	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException,
			IOException {

		HttpSession session = request.getSession(false);
		// The RicercaController is required because its contact list is the source of the
		// selection.
		LoginController lc = (session==null) ? null : (LoginController) session.getAttribute("LoginController");
		RicercaController rc = (session==null) ? null : (RicercaController) session.getAttribute("RicercaController");

		if (lc == null || !lc.checkLogin() || rc == null) {
			request.setAttribute("errore", "non hai i privilegi per l'accesso");
			response.sendRedirect("index.jsp");
		} else {
			// Used when "origine" matches neither known value.
			String forwardPage = "index.jsp";
			if (request.getParameter("origine").equals("risultato_ricerche")) {
				forwardPage = "rinnova_associati.jsp";

				// dal risultato ricerche, tutti selezionati ha due valori
				// -tutti se selezionati tutti altrimenti -sel
				int paginacorrente = Integer.parseInt(request.getParameter("pagina"));
				// max is the page size used to find the contacts on the current page.
				int max = Integer.parseInt(request.getParameter("max"));
				String tuttisel = request.getParameter("tuttiosel");
				LinkedList<ContattoRicerca> contatti = rc.getListacontatti();
				// "tutti" stores the controller's whole list, with no check on isassociato.
				if (tuttisel.equals("tutti")) {
					session.setAttribute("selezionati", contatti);
				} else {
					// seleziono quelli della pgina corrente
					LinkedList<ContattoRicerca> contattisel = new LinkedList<>();

					// Covers only the current page: page p with size max visits indices (p-1)*max
					// to p*max-1, capped at the list size. For example, pagina 3 and max 20 visit
					// indices 40 to 59.
					for (int i = (paginacorrente - 1) * max; i < contatti.size() && i < (paginacorrente * max); i++) {

						ContattoRicerca cr = contatti.get(i);
						// A contact is kept when a request parameter named after its id is present
						// and it is an associate; a contact that is not an associate is skipped
						// even if checked.
						if (request.getParameter(cr.id) != null && cr.isassociato) {
							contattisel.add(cr);
						}

					}
					session.setAttribute("selezionati", contattisel);
				}
			} else {

				if (request.getParameter("origine").equals("RinnovaAssociati")) {
					// provengo da rinnova_associati.jsp

					forwardPage = "risultato_ricerche.jsp?pagina=" + 1;
					String ggpagamento = request.getParameter("ggpagamento");
					String mmpagamento = request.getParameter("mmpagamento");
					String aaaapagamento = request.getParameter("aaaapagamento");
					String iscrizione = null;
					String scadenza = null;
					String pagamento = null;
					String versamento = null;

					Pagamento pa = new Pagamento();

					// Each date goes on the payment only when all three parts are non-empty. Its
					// joined string is also kept so the code can later tell whether any date was
					// given.
					if (!(ggpagamento.equals("")) && !(mmpagamento.equals("")) && !(aaaapagamento.equals(""))) {
						pagamento = aaaapagamento + mmpagamento + ggpagamento;
						pa.setDatapagamento(new Data(pagamento));
					}
					String ggversamento = request.getParameter("ggversamento");
					String mmversamento = request.getParameter("mmversamento");
					String aaaaversamento = request.getParameter("aaversamento");

					if (!(ggversamento.equals("")) && !(mmversamento.equals("")) && !(aaaaversamento.equals(""))) {

						versamento = aaaaversamento + mmversamento + ggversamento;
						pa.setDataversamento(new Data(versamento));
					}
					String ggiscrizione = request.getParameter("ggiscrizione");
					String mmiscrizione = request.getParameter("mmiscrizione");
					String aaaaiscrizione = request.getParameter("aaaaiscrizione");

					if (!(ggiscrizione.equals("")) && !(mmiscrizione.equals("")) && !(aaaaiscrizione.equals(""))) {

						iscrizione = aaaaiscrizione + mmiscrizione + ggiscrizione;
						pa.setDataiscrizione(new Data(iscrizione));
					}
					String ggscadenza = request.getParameter("ggscadenza");
					String mmscadenza = request.getParameter("mmscadenza");
					String aaaascadenza = request.getParameter("aaaascadenza");
					if (!(ggscadenza.equals("")) && !(mmscadenza.equals("")) && !(aaaascadenza.equals(""))) {
						scadenza = aaaascadenza + mmscadenza + ggscadenza;
						pa.setDataScadenza(new Data(scadenza));
					}

					// Notes are stored in upper case.
					String note = request.getParameter("notepagamento").toUpperCase();
					String quota = request.getParameter("altraquota");
					// The flag is true when the "coperturaea" parameter is present at all,
					// whatever its value.
					boolean ea = request.getParameter("coperturaea") != null;

					// aggiungo o modifica il pagamento

					String modalita = request.getParameter("modalita");
					pa.setModalita(modalita);
					pa.setNote(note);
					pa.setQuota(quota);

					// Today's date as year + MM + DD, with month shifted from zero-based and
					// one-digit values zero-padded.
					GregorianCalendar gc = new GregorianCalendar();
					/* DATA ODIERNA */
					String giorno = gc.get(GregorianCalendar.DAY_OF_MONTH) + "";
					String mese = (gc.get(GregorianCalendar.MONTH) + 1) + "";
					int anno = gc.get(GregorianCalendar.YEAR);
					if (giorno.length() == 1)
						giorno = "0" + giorno;
					if (mese.length() == 1)
						mese = "0" + mese;
					try {
						// With no date given, no renewal is attempted and forwardPage is set to
						// the empty string.
						if (pagamento == null && versamento == null && iscrizione == null && scadenza == null) {
							forwardPage = "";
						} else {
							// The same payment, coverage flag and today's date string are applied
							// to every contact in the stored selection.
							Persona.rinnovaAssociati((LinkedList) session.getAttribute("selezionati"),
									pa, ea, anno + "" + mese + giorno);
							// Reruns the searches after the renewal, before the results page is
							// shown.
							rc.eseguiTutteRicerche();
						}
					}

					catch (Exception e) {
						// Any exception is reported with the "note troppo lunghe" message whatever
						// its cause; forwardPage keeps the results-page value.
						e.printStackTrace();
						request.setAttribute("errore", "note troppo lunghe");

					}

				}
			}
			// This forward runs only in the logged-in branch; the unauthorised branch has already
			// redirected.
			RequestDispatcher dispatcher = request.getRequestDispatcher(forwardPage);
			dispatcher.forward(request, response);
		}
	}
}
