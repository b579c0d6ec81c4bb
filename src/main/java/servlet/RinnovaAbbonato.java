/*
 * Renews the subscription of the contact stored in the session. The request needs a session
 * holding a LoginController that passes checkLogin and a Contatto that already has an Abbonato;
 * otherwise it redirects to index.jsp. Form fields fill a new Abbonato and one Pagamento. A new
 * Contatto then carries the stored contact's id, that subscription and today's date as
 * last-modified date, and rinnovaAbbonato is called on it. On success the request is forwarded to
 * VisualizzaContatto; on an exception it goes to index.jsp with an "errore" attribute.
 */
package servlet;

import controller.LoginController;

import domain.Abbonato;
import domain.Contatto;
import domain.Pagamento;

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
 * Servlet implementation class RinnovaAbbonato
 */
public class RinnovaAbbonato extends HttpServlet implements Servlet {
	static final long serialVersionUID = 1L;

	/**
	 * Default constructor.
	 */
	public RinnovaAbbonato() {
		super();
	}

	@Override
	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException,
			IOException {

		// GET requests go through the same flow as POST.
		doPost(request, response);
	}

	@Override
	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException,
			IOException {

		// getSession(false) never creates a session, so a request without one falls into the
		// unauthorised branch below.
		HttpSession session = request.getSession(false);
		LoginController lc = (session==null) ? null : (LoginController) session.getAttribute("LoginController");
		// Stays index.jsp unless rinnovaAbbonato returns without throwing.
		String forwardPage = "index.jsp";

		Contatto c = (session==null) ? null : (Contatto) session.getAttribute("Contatto");

		// Each rejection sends a redirect and returns, so the forward at the end of the method is
		// reached only on the renewal path.
		if (lc == null || !lc.checkLogin() || c == null) {
			request.setAttribute("errore", "non hai i privilegi per l'accesso");
			response.sendRedirect("index.jsp");
			return;
		} else {
			if (c.getAbbonato() == null) {
				request.setAttribute("errore", "Il contatto non è abbonato");
				response.sendRedirect("index.jsp");
				return;
			} else {
				// abbonato
				Contatto c2 = new Contatto();
				LinkedList<Pagamento> pagamentiab = new LinkedList<>();
				Abbonato ab = new Abbonato();

				// Each form value below fills both the subscription and its single payment, so the
				// two hold the same data.
				String tipoabbonatob = request.getParameter("tipoabbonato");
				ab.setTipoabbonato(tipoabbonatob);
				Pagamento pag = new Pagamento();
				String modalitaabbonato = request.getParameter("modalitaabbonato");
				pag.setModalita(modalitaabbonato);
				String quotaabbonato = request.getParameter("altraquotaabbonato");
				pag.setQuota(quotaabbonato);
				String notepagamentoabbonato = request.getParameter("notepagamentoabbonato").toUpperCase();
				pag.setNote(notepagamentoabbonato);

				String ggiscrizioneb = request.getParameter("ggiscrizioneab");
				String mmiscrizioneb = request.getParameter("mmiscrizioneab");
				String aaaaiscrizioneb = request.getParameter("aaaaiscrizioneab");

				// A date is set only when day, month and year are all non-empty. The parts are
				// joined year first, then month, then day; a four-digit year with two-digit month
				// and day gives eight characters.
				if (!(ggiscrizioneb.equals("")) && !(mmiscrizioneb.equals("")) && !(aaaaiscrizioneb.equals(""))) {

					// First registration and registration date get the same value.
					ab.setPrimaiscrizione(new Data(aaaaiscrizioneb + mmiscrizioneb + ggiscrizioneb));
					ab.setDataiscrizione(new Data(aaaaiscrizioneb + mmiscrizioneb + ggiscrizioneb));
					pag.setDataiscrizione(new Data(aaaaiscrizioneb + mmiscrizioneb + ggiscrizioneb));
				}
				String ggscadenzab = request.getParameter("ggscadenzaab");
				String mmscadenzab = request.getParameter("mmscadenzaab");
				String aaaascadenzab = request.getParameter("aaaascadenzaab");
				if (!(ggscadenzab.equals("")) && !(mmscadenzab.equals("")) && !(aaaascadenzab.equals(""))) {
					ab.setDataScadenza(new Data(aaaascadenzab + mmscadenzab + ggscadenzab));
					pag.setDataScadenza(new Data(aaaascadenzab + mmscadenzab + ggscadenzab));
				}

				String ggpagamentob = request.getParameter("ggpagamentoab");
				String mmpagamentob = request.getParameter("mmpagamentoab");
				String aaaapagamentob = request.getParameter("aaaapagamentoab");

				if (!(ggpagamentob.equals("")) && !(mmpagamentob.equals("")) && !(aaaapagamentob.equals(""))) {

					ab.setDatapagamento(new Data(aaaapagamentob + mmpagamentob + ggpagamentob));
					pag.setDatapagamento(new Data(aaaapagamentob + mmpagamentob + ggpagamentob));
				}

				String ggversamentob = request.getParameter("ggversamentoab");
				String mmversamentob = request.getParameter("mmversamentoab");
				String aaaaversamentob = request.getParameter("aaversamentoab");

				if (!(ggversamentob.equals("")) && !(mmversamentob.equals("")) && !(aaaaversamentob.equals(""))) {

					ab.setDataversamento(new Data(aaaaversamentob + mmversamentob + ggversamentob));
					pag.setDataversamento(new Data(aaaaversamentob + mmversamentob + ggversamentob));
				}
				// The single payment becomes the subscription's whole payment list.
				pagamentiab.add(pag);
				ab.setPagamenti(pagamentiab);
				ab.setEmailscadenza(false);
				// Builds today's date as year + MM + DD. MONTH is zero-based, hence the +1, and a
				// one-digit day or month gets a leading zero, so day 7 becomes "07".
				GregorianCalendar gc = new GregorianCalendar();
				/* DATA ODIERNA */
				String giorno = gc.get(GregorianCalendar.DAY_OF_MONTH) + "";
				String mese = (gc.get(GregorianCalendar.MONTH) + 1) + "";
				int anno = gc.get(GregorianCalendar.YEAR);
				if (giorno.length() == 1)
					giorno = "0" + giorno;
				if (mese.length() == 1)
					mese = "0" + mese;
				c2.setDataUltimaModifica(new Data(anno + "" + mese + giorno));

				// If any call here throws, forwardPage keeps its index.jsp value and the error
				// text is shown there.
				try {
					c2.setId(c.getId());
					c2.setAbbonato(ab);
					c2.rinnovaAbbonato();
					forwardPage = "VisualizzaContatto";
				}

				catch (Exception e) {
					e.printStackTrace();
					request.setAttribute("errore", "Errore imprevisto nel rinnovo associato");
				}

			}
		}
		RequestDispatcher dispatcher = request.getRequestDispatcher(forwardPage);
		dispatcher.forward(request, response);
	}
}
