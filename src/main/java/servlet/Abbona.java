/*
 * Turns the contact held in the session into a subscriber after the user's login is checked. It
 * reads the LoginController from the session, builds an Abbonato with a single Pagamento from the
 * form fields, attaches it to the session's Contatto, appends the form notes and asks the contact
 * to store itself as a subscriber. On success it forwards to VisualizzaContatto; on a login
 * failure or any error it forwards to index.jsp with an "errore" attribute.
 */
package servlet;

import controller.LoginController;

import domain.Abbonato;
import domain.Contatto;
import domain.Pagamento;

import java.io.IOException;
import java.util.LinkedList;

import javax.servlet.RequestDispatcher;
import javax.servlet.Servlet;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Permette di iscrivere un abbonato
 *
 */
public class Abbona extends HttpServlet implements Servlet {
	
	static final long serialVersionUID = 1L; 
	
	/**
	 * Gestisce la richiesta che arriva con il metodo GET delegandola a doPost
	 */
	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		// GET requests follow exactly the same path as POST.
		doPost(request, response);
	}
	
	/**
	 * Gestisce la richiesta che arriva con il metodo POST
	 * Questo metodo gestisce l'iscrizione di un contatto come abbonato
	 */
	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
	
		// getSession(false) never creates a session, so a visitor without one is treated as not
		// logged in.
		HttpSession session=request.getSession(false);
		LoginController lc = (session==null) ? null : (LoginController)session.getAttribute("LoginController");
		
		// Stays index.jsp unless the insert succeeds, so both the login check and the error path
		// land here.
		String forwardPage = "index.jsp";

		//Se l'utente non e' loggato, o ha sbagliato
		if(lc == null || !lc.checkLogin()) {
			request.setAttribute("errore","non hai i privilegi per l'accesso");
			RequestDispatcher dispatcher = request.getRequestDispatcher(forwardPage);
			dispatcher.forward(request, response);
			// Returning here keeps the code below from reading attributes of a null session.
			return;
		}

		//prende il contatto dalla sessione
		Contatto c = (Contatto)session.getAttribute("Contatto");
		
		// Holds only the one payment built below and becomes the subscriber's whole payment list.
		LinkedList pagamentiab = new LinkedList();
		
		Abbonato ab=new Abbonato(); //crea l'abbonato

		//Estrae dalla request i campi che servono a creare l'abbonato
		String tipoabbonatob = request.getParameter("tipoabbonato"); 
		ab.setTipoabbonato(tipoabbonatob);		
		
		Pagamento pag = new Pagamento();
		
		String modalitaabbonato = request.getParameter("modalitaabbonato"); 
		pag.setModalita(modalitaabbonato);
		
		String altraquotaabbonato = request.getParameter("altraquotaabbonato"); 
		pag.setQuota(altraquotaabbonato);

		// The notepagamentoabbonato field must be sent, or toUpperCase throws before anything is
		// saved; "note" further down has the same requirement.
		String notepagamentoabbonato = request.getParameter("notepagamentoabbonato").toUpperCase(); 
		pag.setNote(notepagamentoabbonato);
		
		String ggiscrizioneb = request.getParameter("ggiscrizioneab");
		String mmiscrizioneb = request.getParameter("mmiscrizioneab");
		String aaaaiscrizioneb = request.getParameter("aaaaiscrizioneab");
		// A date is set only when day, month and year are all non-empty, and its text is year,
		// month and day joined in that order.
		if(!ggiscrizioneb.equals("") && !mmiscrizioneb.equals("") && !aaaaiscrizioneb.equals("")){
			// The enrolment date fills three separate Data objects: first enrolment, current
			// enrolment and the payment's own date.
			ab.setPrimaiscrizione(new Data(aaaaiscrizioneb+mmiscrizioneb+ggiscrizioneb));
			ab.setDataiscrizione(new Data(aaaaiscrizioneb+mmiscrizioneb+ggiscrizioneb));
			pag.setDataiscrizione(new Data(aaaaiscrizioneb+mmiscrizioneb+ggiscrizioneb));
		}
		
		String ggscadenzab = request.getParameter("ggscadenzaab");
		String mmscadenzab = request.getParameter("mmscadenzaab");
		String aaaascadenzab = request.getParameter("aaaascadenzaab");
		if(!ggscadenzab.equals("") && !mmscadenzab.equals("") && !aaaascadenzab.equals("")){
			ab.setDataScadenza(new Data(aaaascadenzab+mmscadenzab+ggscadenzab));
			pag.setDataScadenza(new Data(aaaascadenzab+mmscadenzab+ggscadenzab));
		}
		
		String ggpagamentob = request.getParameter("ggpagamentoab");
		String mmpagamentob = request.getParameter("mmpagamentoab");
		String aaaapagamentob = request.getParameter("aaaapagamentoab");
		if(!ggpagamentob.equals("") && !mmpagamentob.equals("") && !aaaapagamentob.equals("")){
			ab.setDatapagamento(new Data(aaaapagamentob+mmpagamentob+ggpagamentob));
			pag.setDatapagamento(new Data(aaaapagamentob+mmpagamentob+ggpagamentob));
		}
		
		String ggversamentob = request.getParameter("ggversamentoab");
		String mmversamentob = request.getParameter("mmversamentoab");
		String aaaaversamentob = request.getParameter("aaversamentoab");
		if(!ggversamentob.equals("") && !mmversamentob.equals("") && !aaaaversamentob.equals("")){
			ab.setDataversamento(new Data(aaaaversamentob+mmversamentob+ggversamentob));
			pag.setDataversamento(new Data(aaaaversamentob+mmversamentob+ggversamentob));
		}
		
		pagamentiab.add(pag);
		
		ab.setPagamenti(pagamentiab);
		// A new subscription starts with the expiry email marked as not sent.
		ab.setEmailscadenza(false);

		
		String note = request.getParameter("note").toUpperCase(); 

		
		String gm = request.getParameter("gmodifica");
		String mm = request.getParameter("mmodifica");
		String am = request.getParameter("amodifica");

		// The contact keeps its previous last-modification date unless all three parts are given.
		if(!gm.equals("") && !mm.equals("") && !am.equals(""))
			c.setDataUltimaModifica(new Data(am+mm+gm));
		
		//collega l'abbonato al contatto
		c.setAbbonato(ab);
		
		//aggiorna le note
		c.setNote(c.getNote()+"\n"+note);
		
		//inserisce l'abbonato
		try{
			// The session contact already carries the subscriber and the appended notes at this
			// point, and it keeps them even if this call fails.
			c.inserisciComeAbbonatoSuDB();
			
			forwardPage = "VisualizzaContatto";
		}
		catch (Exception e) {
			// The exception is only logged and turned into an error message, so the user is sent
			// to index.jsp.
			e.printStackTrace();
			
			request.setAttribute("errore","Errore imprevisto nell'iscrizione come abbonato");
		}
		
		RequestDispatcher dispatcher = request.getRequestDispatcher(forwardPage);
			
		dispatcher.forward(request, response);
	}
}
