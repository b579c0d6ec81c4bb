/*
 * Servlet that enrolls the session's current contact as an associate. It reads the membership form
 * into a new Associato with a single Pagamento and, if requested, up to ten relatives. It then
 * attaches the Associato to the contact, appends the form notes to the contact's notes and calls
 * inserisciComeSocioSuDB. On success it forwards to VisualizzaContatto, and on failure it prints
 * the stack trace and forwards to index.jsp with an error. The session must hold a LoginController
 * that passes checkLogin and a "Contatto" attribute that is a Persona.
 */
package servlet;

import controller.LoginController;

import domain.Associato;
import domain.Contatto;
import domain.Familiare;
import domain.Pagamento;
import domain.Persona;

import java.io.IOException;
import java.util.LinkedList;

import javax.servlet.RequestDispatcher;
import javax.servlet.Servlet;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class Associa extends HttpServlet implements Servlet {

	static final long serialVersionUID = 1L;
	
	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		doPost(request, response);
	}

	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		HttpSession session = request.getSession(false);
		LoginController lc=(session==null) ? null : (LoginController)session.getAttribute("LoginController");
		String forwardPage="index.jsp";			//pagina che viene mostrata se un utente malintenzionato prova a digitare un comando dall'url

		// The early return keeps the form and the session contact from being read at all without a
		// valid login.
		if(lc==null || !lc.checkLogin()){
			request.setAttribute("errore","non hai i privilegi per l'accesso");
			RequestDispatcher dispatcher=request.getRequestDispatcher(forwardPage);
			dispatcher.forward(request, response);
			return;
		}
		Contatto c=(Contatto)session.getAttribute("Contatto");
		// The cast only succeeds when the stored contact is a Persona; any other Contatto throws
		// ClassCastException here.
		Persona p=(Persona)c;
		Associato as=new Associato();
		LinkedList<Pagamento> pagamentias=new LinkedList<Pagamento>();
		LinkedList<Familiare> familiari=new LinkedList<Familiare>();
		boolean altrifamiliari=false;
		
		// The welcome and expiry email flags start false for every new associate.
		as.setEmailbenvenuto(false);
		as.setEmailscadenza(false);
		
		String tiposocio=request.getParameter("tiposocio");
		as.setTiposocio(tiposocio);
		
		String gruppo=request.getParameter("gruppo");
		as.setGruppo(gruppo);
		
		String comitato=request.getParameter("comitato");
		as.setComitato(comitato);
		
		Pagamento pag=new Pagamento();
		
		String modalita=request.getParameter("modalita");
		pag.setModalita(modalita);
		
		String quota=request.getParameter("quota");
		String altraquota=request.getParameter("altraquota");
		// A non-empty "altraquota" wins over "quota". Example: quota "50" with altraquota "" gives
		// "50", and altraquota "75" gives "75" whatever quota holds.
		pag.setQuota((altraquota==null || altraquota.equals("")) && quota!=null ? quota : altraquota);
		
		// toUpperCase is called directly on the parameter, so the form must always send
		// "notepagamento".
		String notepagamento=request.getParameter("notepagamento").toUpperCase();
		pag.setNote(notepagamento);
		
		String coperturaEA=request.getParameter("coperturaea");
		// Checkbox rule: any value means ticked, and an absent parameter means not ticked.
		as.setCoperturaea(coperturaEA!=null);
		
		String ggiscrizione=request.getParameter("ggiscrizione");
		String mmiscrizione=request.getParameter("mmiscrizione");
		String aaaaiscrizione=request.getParameter("aaaaiscrizione");
		// A date is set only when all three parts are non-empty. The parts are concatenated year,
		// month, day, with no separator, and the same string sets the first enrollment date, the
		// payment's enrollment date and the associate's enrollment date.
		if(!ggiscrizione.equals("") && !mmiscrizione.equals("") && !aaaaiscrizione.equals("")){
			as.setPrimaiscrizione(new Data(aaaaiscrizione+mmiscrizione+ggiscrizione));
			pag.setDataiscrizione(new Data(aaaaiscrizione+mmiscrizione+ggiscrizione));
			as.setDataiscrizione(new Data(aaaaiscrizione+mmiscrizione+ggiscrizione));
		}
		
		String ggscadenza=request.getParameter("ggscadenza");
		String mmscadenza=request.getParameter("mmscadenza");
		String aaaascadenza=request.getParameter("aaaascadenza");
		// The expiry date follows the same rule and is copied to both the associate and the
		// payment.
		if(!ggscadenza.equals("") && !mmscadenza.equals("") && !aaaascadenza.equals("")){
			as.setDataScadenza(new Data(aaaascadenza+mmscadenza+ggscadenza));
			pag.setDataScadenza(new Data(aaaascadenza+mmscadenza+ggscadenza));
		}
		
		String ggpagamento=request.getParameter("ggpagamento");
		String mmpagamento=request.getParameter("mmpagamento");
		String aaaapagamento=request.getParameter("aaaapagamento");
		// The payment date is likewise set on both objects, but only when all three parts are
		// filled.
		if(!ggpagamento.equals("") && !mmpagamento.equals("") && !aaaapagamento.equals("")){
			as.setDatapagamento(new Data(aaaapagamento+mmpagamento+ggpagamento));
			pag.setDatapagamento(new Data(aaaapagamento+mmpagamento+ggpagamento));
		}
		
		String ggversamento=request.getParameter("ggversamento");
		String mmversamento=request.getParameter("mmversamento");
		String aaaaversamento=request.getParameter("aaversamento");
		if(!ggversamento.equals("") && !mmversamento.equals("") && !aaaaversamento.equals("")){
			as.setDataversamento(new Data(aaaaversamento+mmversamento+ggversamento));
			pag.setDataversamento(new Data(aaaaversamento+mmversamento+ggversamento));
		}
		
		// The payment list always holds exactly this one Pagamento.
		pagamentias.add(pag);
		as.setPagamenti(pagamentias);
		
		String flag_altrifamiliari=request.getParameter("familiari");	//cerca se ha messo la spunta di altri familiari
		if(flag_altrifamiliari==null) flag_altrifamiliari="";
		// Relatives are read only when "familiari" equals "altrifamiliari". Slots 1 to 10 must all
		// be sent, and a slot is kept only if its name is non-empty, so a surname or year alone is
		// dropped.
		if(flag_altrifamiliari.equals("altrifamiliari")){
			altrifamiliari=true;
			for(int i=1; i<=10; i++){
				String cognomef=request.getParameter("cognomef"+i).toUpperCase();
				String nomef=request.getParameter("nomef"+i).toUpperCase();
				String annof=request.getParameter("annof"+i);	
				if(!nomef.equals("")){
					Familiare f=new Familiare();
					f.setAnno(annof);
					f.setCognome(cognomef);
					f.setNome(nomef);
					familiari.add(f);
				}
			}
			as.setFamiliari(familiari);
		}
		
		// The form notes are appended to the contact's existing notes after a newline rather than
		// replacing them.
		String note=request.getParameter("note").toUpperCase();
		
		String gm=request.getParameter("gmodifica");
		String mm=request.getParameter("mmodifica");
		String am=request.getParameter("amodifica");
		// The last-modification date changes only when all three parts are given; otherwise the
		// contact's current value stays.
		if(!gm.equals("") && !mm.equals("") && !am.equals(""))
			p.setDataUltimaModifica(new Data(am+mm+gm));
		p.setAssociato(as);
		p.setNote(p.getNote()+"\n"+note);
		try{
			// Any exception from the database write is caught, and the request stays on index.jsp.
			p.inserisciComeSocioSuDB();
			forwardPage= "VisualizzaContatto";
		}catch(Exception e){
			e.printStackTrace();
			request.setAttribute("errore","Errore imprevisto nell'iscrizione come socio");
		}
		RequestDispatcher dispatcher=request.getRequestDispatcher(forwardPage);
		dispatcher.forward(request, response);
	}

}
