/*
 * Renews the associate membership of the person stored in the session. The request needs a valid
 * LoginController and a session Contatto that is a Persona with an existing Associato; otherwise
 * it redirects to index.jsp. A new Associato is built from the form with one Pagamento, its dates
 * and, optionally, up to ten family members. It is attached to a new Persona that shares the
 * stored person's id and has today's last-modified date. rinnovaAssociato is then called on that
 * new Persona with the stored person as argument. On success the request is forwarded to
 * VisualizzaContatto; on an exception it goes to index.jsp with an "errore" attribute.
 */
package servlet;

import controller.LoginController;

import domain.Abbonato;
import domain.Associato;
import domain.Contatto;
import domain.Familiare;
import domain.Pagamento;
import domain.Persona;
import domain.Societa;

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
 * Servlet implementation class RinnovaAssociato
 */
public class RinnovaAssociato extends HttpServlet implements Servlet {
	static final long serialVersionUID = 1L;

	public RinnovaAssociato() {
		super();
	}

	@Override
	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException,
			IOException {

		// GET requests follow the same flow as POST.
		doPost(request, response);
	}

	@Override
	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException,
			IOException {

		// getSession(false) never creates a session; a missing session counts as not logged in.
		HttpSession session = request.getSession(false);
		LoginController lc = (session==null) ? null : (LoginController) session.getAttribute("LoginController");
		String forwardPage = "index.jsp";

		Contatto c = (session==null) ? null : (Contatto) session.getAttribute("Contatto");

		if (lc == null || !lc.checkLogin() || c == null) {
			request.setAttribute("errore", "non hai i privilegi per l'accesso");
			response.sendRedirect("index.jsp");
			return;
		} else {
			// Only a Persona can carry an Associato, so any other kind of contact is redirected
			// away.
			if (!(c instanceof Persona)) {
				request.setAttribute("errore", "Il contatto è una società che non può essere associata/rinnovata");
				response.sendRedirect("index.jsp");
				return;
			} else {
				if (((Persona) c).getAssociato() == null) {
					request.setAttribute("errore", "La persona non è abbonata");
					response.sendRedirect("index.jsp");
					return;
				} else {
					// vecchio associato della persona
					Associato as = ((Persona) c).getAssociato();

					Persona p = (Persona) c;
					// p2 carries only the id, the new associate data and the last-modified date; p
					// itself is passed unchanged to rinnovaAssociato below.
					Persona p2 = new Persona();
					p2.setId(p.getId());
					Societa s = null;
					Abbonato ab = null;

					LinkedList<Familiare> familiari = new LinkedList<>();
					LinkedList<Pagamento> pagamentias = new LinkedList<>();

					// nuovo associato della persona
					as = new Associato();
					// The renewed membership starts with both the welcome and expiry email flags
					// false.
					as.setEmailbenvenuto(false);
					as.setEmailscadenza(false);
					/* SOCIO SE AGGIUNTO */
					String tiposocio = request.getParameter("tiposocio");
					as.setTiposocio(tiposocio);
					String gruppo = request.getParameter("gruppo");
					as.setGruppo(gruppo);
					String comitato = request.getParameter("comitato");
					as.setComitato(comitato);

					Pagamento pag = new Pagamento();
					String modalita = request.getParameter("modalita");
					pag.setModalita(modalita);
					String quota = request.getParameter("altraquota");
					pag.setQuota(quota);
					String notepagamento = request.getParameter("notepagamento").toUpperCase();
					pag.setNote(notepagamento);
					String coperturaEA = request.getParameter("coperturaea");
					// Coverage is true when the "coperturaea" parameter is present at all.
					as.setCoperturaea(coperturaEA != null);
					String ggiscrizione = request.getParameter("ggiscrizione");
					String mmiscrizione = request.getParameter("mmiscrizione");
					String aaaaiscrizione = request.getParameter("aaaaiscrizione");
					// Each date is set on both the associate and the payment, and only when day,
					// month and year are all non-empty; the parts are joined year, month, day.
					if (!(ggiscrizione.equals("")) && !(mmiscrizione.equals("")) && !(aaaaiscrizione.equals(""))) {

						pag.setDataiscrizione(new Data(aaaaiscrizione + mmiscrizione + ggiscrizione));
						as.setDataiscrizione(new Data(aaaaiscrizione + mmiscrizione + ggiscrizione));
					}
					String ggscadenza = request.getParameter("ggscadenza");
					String mmscadenza = request.getParameter("mmscadenza");
					String aaaascadenza = request.getParameter("aaaascadenza");
					if (!(ggscadenza.equals("")) && !(mmscadenza.equals("")) && !(aaaascadenza.equals(""))) {
						as.setDataScadenza(new Data(aaaascadenza + mmscadenza + ggscadenza));
						pag.setDataScadenza(new Data(aaaascadenza + mmscadenza + ggscadenza));
					}

					String ggpagamento = request.getParameter("ggpagamento");
					String mmpagamento = request.getParameter("mmpagamento");
					String aaaapagamento = request.getParameter("aaaapagamento");

					if (!(ggpagamento.equals("")) && !(mmpagamento.equals("")) && !(aaaapagamento.equals(""))) {

						as.setDatapagamento(new Data(aaaapagamento + mmpagamento + ggpagamento));
						pag.setDatapagamento(new Data(aaaapagamento + mmpagamento + ggpagamento));
					}

					String ggversamento = request.getParameter("ggversamento");
					String mmversamento = request.getParameter("mmversamento");
					String aaaaversamento = request.getParameter("aaversamento");

					if (!(ggversamento.equals("")) && !(mmversamento.equals("")) && !(aaaaversamento.equals(""))) {

						as.setDataversamento(new Data(aaaaversamento + mmversamento + ggversamento));
						pag.setDataversamento(new Data(aaaaversamento + mmversamento + ggversamento));
					}
					// The single payment becomes the associate's whole payment list.
					pagamentias.add(pag);
					as.setPagamenti(pagamentias);

					// familiari
					String flag_altrifamiliari = request.getParameter("familiari");
					// A missing "familiari" parameter is treated as an empty string, so the equals
					// check below cannot be called on null.
					if (flag_altrifamiliari == null)
						flag_altrifamiliari = "";

					// Family members are collected only when the value is "altrifamiliari";
					// otherwise setFamiliari is never called on the new associate.
					if (flag_altrifamiliari.equals("altrifamiliari")) {
						boolean altrifamiliari = true;
						// Scans fixed form slots 1 to 10. A slot becomes a Familiare only when its
						// first name is non-empty, so a surname alone is ignored. Integer.parseInt
						// throws NumberFormatException if the matching codicef field is not an
						// integer.
						for (int i = 1; i <= 10; i++) {
							String cognomef = request.getParameter("cognomef" + i).toUpperCase();
							String nomef = request.getParameter("nomef" + i).toUpperCase();
							String annof = request.getParameter("annof" + i);
							if (!(nomef.equals(""))) {
								Familiare f = new Familiare();
								// familiare col campo codice
								f.setCodice(Integer.parseInt(request.getParameter("codicef" + i)));
								/* INSERISCO NEL FAMILIARE */
								f.setAnno(annof);
								f.setCognome(cognomef);
								f.setNome(nomef);
								familiari.add(f);
							}

						}

						as.setFamiliari(familiari);
					}

					// setto l'associato
					// setto la data ultima modifica

					GregorianCalendar gc = new GregorianCalendar();
					/* DATA ODIERNA */
					String giorno = gc.get(GregorianCalendar.DAY_OF_MONTH) + "";
					// Today's date as year + MM + DD: MONTH is zero-based, hence +1, and a
					// one-digit month such as 3 becomes "03".
					String mese = (gc.get(GregorianCalendar.MONTH) + 1) + "";
					int anno = gc.get(GregorianCalendar.YEAR);
					if (giorno.length() == 1)
						giorno = "0" + giorno;
					if (mese.length() == 1)
						mese = "0" + mese;
					p2.setDataUltimaModifica(new Data(anno + "" + mese + giorno));

					// Any exception from these calls leaves forwardPage at index.jsp, with the
					// error text set on the request.
					try {
						p2.setId(p.getId());
						p2.setAssociato(as);
						p2.rinnovaAssociato(p);
						forwardPage = "VisualizzaContatto";
					}

					catch (Exception e) {
						e.printStackTrace();
						request.setAttribute("errore", "Errore imprevisto nel rinnovo associato");
					}

				}
			}
		}
		// The forward is reached only on the renewal path, because every rejection above has
		// already returned.
		RequestDispatcher dispatcher = request.getRequestDispatcher(forwardPage);
		dispatcher.forward(request, response);
	}
}
