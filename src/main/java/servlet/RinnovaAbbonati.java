/*
 * Renews subscriptions for contacts picked from search results, in two requests told apart by the
 * "origine" parameter. From "risultato_ricerche", it stores the chosen ContattoRicerca list in the
 * session as "selezionati" and forwards to the payment form. From "RinnovaAbbonati", it builds a
 * Pagamento from the form and passes it with that list and today's date to
 * Contatto.rinnovaAbbonati. It then reruns every search in the session's RicercaController. The
 * selection request must come first, because the save step reads "selezionati".
 */
package servlet;

import controller.LoginController;
import controller.RicercaController;

import domain.Contatto;
import domain.ContattoRicerca;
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

public class RinnovaAbbonati extends HttpServlet implements Servlet {
	
	
	static final long serialVersionUID = 1L;


	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		doPost(request,response);
		
	}

	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		
		HttpSession session=request.getSession(false);
		LoginController lc=(session==null) ? null : (LoginController)session.getAttribute("LoginController");
		RicercaController rc=(session==null) ? null : (RicercaController)session.getAttribute("RicercaController");
		// Both the login and a RicercaController from an earlier search are required; otherwise
		// the browser is redirected to index.jsp.
		if (lc==null || !lc.checkLogin() || rc==null ){
			request.setAttribute("errore", "non hai i privilegi per l'accesso");
			response.sendRedirect("index.jsp");
			return;
		}
		String forwardPage="index.jsp";
		if (request.getParameter("origine").equals("risultato_ricerche")) { //selezione dei contatti
			
			forwardPage="rinnova_abbonati.jsp"; //jsp dove si inseriscono i dati del pagamento da salvare
			
			int paginacorrente=Integer.parseInt(request.getParameter("pagina")); //pagina corrente
			
			int max=Integer.parseInt(request.getParameter("max")); //numero massimo di contatti per pagina
			String tuttisel=request.getParameter("tuttiosel");
			LinkedList<ContattoRicerca> contatti=rc.getListacontatti();	
			
			// "tutti" stores the controller's whole result list unchanged, with no per-page or
			// isabbonato check.
			if (tuttisel.equals("tutti")) //tutti i contatti in questa ricerca sono stati selezionati (anche quelli non mostrati nella pagina corrente)
				session.setAttribute("selezionati", contatti);
			else{
				LinkedList<ContattoRicerca> contattisel=new LinkedList<ContattoRicerca>();
			
				// The loop covers only the current page. Example: pagina=2 and max=20 give indices
				// 20 to 39, stopping earlier if the list is shorter.
				for (int i=(paginacorrente-1)*max;i<contatti.size() && i < paginacorrente*max ;i++){ //scorro la pagina
					ContattoRicerca cr=contatti.get(i);
					
					// Each checkbox is named after the contact id, so the parameter is present
					// only when the box was ticked. Only subscribers are kept.
					if (request.getParameter(cr.id)!=null && cr.isabbonato){ //il checkbox è stato selezionato per un abbonato
						contattisel.add(cr);
					}				
					
				}
				session.setAttribute("selezionati",contattisel);
			}
			
			
		}else if (request.getParameter("origine").equals("RinnovaAbbonati")) { //record del pagamento
			forwardPage="risultato_ricerche.jsp?pagina=1";
				
			//data pagamento
			String ggpagamento=request.getParameter("ggpagamento");
			String mmpagamento=request.getParameter("mmpagamento");
			String aaaapagamento=request.getParameter("aaaapagamento");
			
			//data di iscrizione
			String iscrizione=null;
			//data di scadenza
			String scadenza=null;
			//data del pagamento
			String pagamento=null;
			//data del versamento
			String versamento=null;
			
			Pagamento pa=new Pagamento(); //record pagamento
			// A date is set only when day, month and year are all filled. The parts are joined
			// year, month, day before being passed to Data.
			if ((!ggpagamento.equals("") && !mmpagamento.equals("") && !aaaapagamento.equals(""))){ //pagamento valorizzato
				pagamento=aaaapagamento+mmpagamento+ggpagamento;
				pa.setDatapagamento(new Data(pagamento));
			}
			
			//data di versamento
			String ggversamento=request.getParameter("ggversamento");
			String mmversamento=request.getParameter("mmversamento");
			String aaaaversamento=request.getParameter("aaversamento");
			
			if ((!ggversamento.equals("") && !mmversamento.equals("") && !aaaaversamento.equals(""))){ //data di versamento valorizzata
				versamento=aaaaversamento+mmversamento+ggversamento;
				pa.setDataversamento(new Data(versamento));
			}
			
			//data di iscrizione
			String ggiscrizione=request.getParameter("ggiscrizione");
			String mmiscrizione=request.getParameter("mmiscrizione");
			String aaaaiscrizione=request.getParameter("aaaaiscrizione");
			
			if ((!ggiscrizione.equals("") && !mmiscrizione.equals("") && !aaaaiscrizione.equals(""))){ //data di iscrizione valorizzata
				iscrizione=aaaaiscrizione+mmiscrizione+ggiscrizione;
				pa.setDataiscrizione(new Data(iscrizione));
			}
			
			//scadenza
			String ggscadenza=request.getParameter("ggscadenza");
			String mmscadenza=request.getParameter("mmscadenza");
			String aaaascadenza=request.getParameter("aaaascadenza");
			
			if ((!ggscadenza.equals("") && !mmscadenza.equals("") && !aaaascadenza.equals(""))){ //data di scadenza valorizzata
				scadenza=aaaascadenza+mmscadenza+ggscadenza;
				pa.setDataScadenza(new Data(scadenza));
			}
			
			
			
			String note=request.getParameter("notepagamento").toUpperCase(); //note in maiuscolo
			String quota=request.getParameter("altraquotaabbonato");
			String modalita=request.getParameter("modalita");
			
			pa.setModalita(modalita);
			pa.setNote(note);
			pa.setQuota(quota);
			
			
			//otteniamo la data odierna
			GregorianCalendar gc=new GregorianCalendar();
			String giorno=gc.get(GregorianCalendar.DAY_OF_MONTH)+"";
			String mese=(gc.get(GregorianCalendar.MONTH)+1)+"";
			
			int anno=gc.get(GregorianCalendar.YEAR);
			
			if (giorno.length()==1)
				giorno="0"+giorno;
			
			if(mese.length()==1)
				mese="0"+mese;
			
			
			
			
			//salvataggio
			try{
				// With no date at all, nothing is saved and the request is forwarded to an empty
				// path.
				if (pagamento==null && versamento==null && iscrizione==null && scadenza==null)
					forwardPage="";
				else{
					
					
					Contatto.rinnovaAbbonati((LinkedList<ContattoRicerca>)session.getAttribute("selezionati"),pa,anno+""+mese+""+giorno);
					
					// The searches are rerun so the results page shows the renewed data.
					rc.eseguiTutteRicerche(); //facciamo ripartire le ricerche, in modo da ottenere le modifiche nei contatti
				}
				
			}catch (Exception e){
				e.printStackTrace();
				// Any failure while saving or rerunning the searches is reported with the same
				// message, and the request is still forwarded to the results page.
				request.setAttribute("errore", "note troppo lunghe");
			}
			
		}
		
		RequestDispatcher dispatcher=request.getRequestDispatcher(forwardPage);
		dispatcher.forward(request, response);

	}

}
