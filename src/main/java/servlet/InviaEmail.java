/*
 * Handles requests to e-mail contacts, either from a page of search results
 * (origine=ricercacontatto, using the list held by the session's RicercaController) or from the
 * single contact stored in the session (origine=visualizzacontatto). The tipo parameter picks the
 * action: singola opens a mailto: link for the chosen addresses, benvenuto and scadenza also set
 * the matching flag on the ASSOCIATO rows through AssociatoDAO before opening the link, and elenco
 * builds a text listing placed in the request as corpoemail for emailInterna.jsp. In the search
 * case tuttiosel=tutti takes every contact in the list, otherwise only the checked ones on the
 * current page. Every path ends by forwarding to a JSP.
 */
package servlet;

import controller.LoginController;
import controller.RicercaController;

import dao.AssociatoDAO;

import domain.Associato;
import domain.Contatto;
import domain.ContattoRicerca;
import domain.Persona;

import java.io.IOException;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.LinkedList;

import javax.servlet.RequestDispatcher;
import javax.servlet.Servlet;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class InviaEmail extends HttpServlet implements Servlet {
	static final long serialVersionUID =1L;
       protected void doGet(HttpServletRequest request, HttpServletResponse response)
		throws ServletException, IOException {
		doPost(request, response);
	}

	protected void doPost(HttpServletRequest request, HttpServletResponse response)
		throws ServletException, IOException {

		HttpSession session = request.getSession(false);
		LoginController lc = (session==null) ? null : (LoginController)session.getAttribute("LoginController");
		RicercaController rc = (session==null) ? null : (RicercaController)session.getAttribute("RicercaController");
		// && binds tighter than ||, so a missing RicercaController rejects the request only when
		// it comes from the search results, while a missing or failed login always rejects it.
		// Because lc is read from the session, lc != null here also means session is not null,
		// which the visualizzacontatto block relies on.
		if (lc == null || !lc.checkLogin() || rc == null && "ricercacontatto".equals(request.getParameter("origine"))) {
			//cliccato a mano senza login fatto
			request.setAttribute("errore","non hai i privilegi per l'accesso");
			request.getRequestDispatcher("index.jsp").forward(request, response);
			return;
		}
		// Definisce il Dispatcher fake
		String forwardPage = "index.jsp";
										
		// -------------------- RISULTATI RICERCA --------------------
		
		if (request.getParameter("origine").equals("ricercacontatto")){
			
			// pagina and max are the current page number and page size; both must be integer
			// strings or parseInt throws NumberFormatException.
			int paginacorrente = Integer.parseInt(request.getParameter("pagina"));
			int max = Integer.parseInt(request.getParameter("max"));
			System.out.println(max + ";" +paginacorrente);
			String tuttiosel = request.getParameter("tuttiosel");
			// The results page is reopened on the same page unless the elenco branch replaces the
			// target below.
			forwardPage = "risultato_ricerche.jsp?pagina="+paginacorrente;
			//identifica il tipo di operazione richiesta
			
			if(request.getParameter("tipo").equals("singola")){// CASO SINGOLA
				System.out.println("Dentro la servlet email");
				LinkedList<ContattoRicerca> contatti = rc.getListacontatti();
				Iterator it = contatti.iterator();
				String email = "";
				String corpo ="corpo Email____da completare";
				
				if(tuttiosel.equals("tutti")){
					System.out.println("sono in tutti");
					  // scorri tutti i contatti ottenuti
					while (it.hasNext()){
					// estrai le email per ciascun contatto recuperato
					   ContattoRicerca cr = (ContattoRicerca) it.next();
					   // Addresses are joined with ';' and each one, including the last, is
					   // followed by a ';'.
					   email = email + cr.email + ";";		
					}
		
				}else{ System.out.println("sono in selezionati");
					// Scans only the current page's slice of the list: with pagina=3 and max=10
					// the indices run 20 to 29, stopping early at contatti.size() on a short last
					// page. A contact counts as selected when a request parameter named after its
					// id is present, whatever its value.
					for(int i = (paginacorrente -1)*max ; i < (paginacorrente-1)*max + max && i < contatti.size(); i++ ){
						ContattoRicerca cr = contatti.get(i);
						if(request.getParameter(cr.id) != null){
							email = email + cr.email + ";";
						}
											
						
					}
				}
				
				  System.out.println(email);
				 // Hands the joined addresses to the Windows command shell's START as a mailto:
				 // URI, which opens the default mail client on the machine running the servlet
				 // container; the servlet does not wait for that process.
				 Runtime.getRuntime().exec(new String[] {"cmd.exe", "/C", "START", "mailto:"+ email });
			
//CASO BENVENUTO
			} else if(request.getParameter("tipo").equals("benvenuto")){
				LinkedList<ContattoRicerca> contatti = rc.getListacontatti();
				Iterator it = contatti.iterator();
				// Starts from WHERE FALSE so each chosen contact can be appended as ' OR PERSONA =
				// id'; with no contacts chosen the condition stays false and no row changes. For
				// example ids 4 and 7 give WHERE FALSE OR PERSONA = 4 OR PERSONA = 7.
				String query = "UPDATE ASSOCIATO SET EMAILBENVENUTO = TRUE WHERE FALSE ";
				String email = "";
				
				if(tuttiosel.equals("tutti")){
					System.out.println("sono in tutti di benvenuto");
					  // scorri tutti i contatti ottenuti
					while (it.hasNext()){
					// estrai le email per ciascun contatto recuperato
					   ContattoRicerca cr = (ContattoRicerca) it.next();
					   query = query + " OR PERSONA = " + cr.id;
					   email = email + cr.email + ";";		
//Insert dell'id nella variabile di stringa 
					}
		
				}else{ System.out.println("sono in selezionati di benvenuto");
					for(int i = (paginacorrente -1)*max ; i < (paginacorrente-1)*max + max && i < contatti.size(); i++ ){
						ContattoRicerca cr = contatti.get(i);
						if(request.getParameter(cr.id) != null){
//Insert dell'id nella variabile di stringa 
							query = query + " OR PERSONA = " + cr.id;
							email = email + cr.email + ";";
						}
											
						
					}
				}
				
				
				try{  System.out.println(query);
					// The whole statement is built here and passed as text; a failed update is
					// only reported on standard output, and the mail client is still opened below.
					AssociatoDAO.aggiornaEmailBenvenuto(query); //Update della tabella su DB associato
				}catch(Exception e){
					new SQLException("Errore nella chiamata");
					System.out.println("UPDATE FALLITA");
				}
				Runtime.getRuntime().exec(new String[] {"cmd.exe", "/C", "START", "mailto:"+ email });

			} else if(request.getParameter("tipo").equals("scadenza")){ //CASO SCADENZA
				LinkedList<ContattoRicerca> contatti = rc.getListacontatti();
				Iterator it = contatti.iterator();
				// Same construction as the benvenuto case, but it sets EMAILSCADENZA.
				String query = "UPDATE ASSOCIATO SET EMAILSCADENZA = TRUE WHERE FALSE ";
				String email = "";
				
				if(tuttiosel.equals("tutti")){
					System.out.println("sono in tutti di scadenza");
					  // scorri tutti i contatti ottenuti
					while (it.hasNext()){
					// estrai le email per ciascun contatto recuperato
					   ContattoRicerca cr = (ContattoRicerca) it.next();
					   query = query + " OR PERSONA = " + cr.id;
					   email = email + cr.email + ";";		
//Insert dell'id nella variabile di stringa 
					}
		
				}else{ System.out.println("sono in selezionati di scadenza");
					for(int i = (paginacorrente -1)*max ; i < (paginacorrente-1)*max + max && i < contatti.size(); i++ ){
						ContattoRicerca cr = contatti.get(i);
						if(request.getParameter(cr.id) != null){
//Insert dell'id nella variabile di stringa 
							query = query + " OR PERSONA = " + cr.id;
							email = email + cr.email + ";";
						}
											
						
					}
				}
				
				
				try{  System.out.println(query);
					AssociatoDAO.aggiornaEmailScadenza(query); //Update della tabella su DB associato
				}catch(Exception e){
					new SQLException("Errore nella chiamata");
					System.out.println("UPDATE FALLITA");
				}
				
				Runtime.getRuntime().exec(new String[] {"cmd.exe", "/C", "START", "mailto:"+ email });
			
			} else if(request.getParameter("tipo").equals("elenco")){//CASO ELENCO
				
				
				LinkedList<ContattoRicerca> contatti = rc.getListacontatti();
				Iterator it = contatti.iterator();
				String corpoEmail ="ELENCO CONTATTI:\n";
				
				if(tuttiosel.equals("tutti")){
					System.out.println("sono in tutti di elenco");
					  // scorri tutti i contatti ottenuti
					while (it.hasNext()){
					
					   ContattoRicerca cr = (ContattoRicerca) it.next();
					   // Each contact contributes its toString() text, appended directly after the
					   // header with no separator added here.
					   corpoEmail+= cr.toString();
					   //Ottenendo in modo corretto i dati dalla ContattoRicerca
					}
		
				}else{ System.out.println("sono in selezionati di elenco");
					for(int i = (paginacorrente -1)*max ; i < (paginacorrente-1)*max + max && i < contatti.size(); i++ ){
						ContattoRicerca cr = contatti.get(i);
						if(request.getParameter(cr.id) != null){
							corpoEmail+= cr.toString();
						}
											
						
					}
				}
				
				
				
				
				// The elenco case sends nothing itself; the listing travels as request attribute
				// corpoemail and emailInterna.jsp is shown instead of the results page.
				request.setAttribute("corpoemail", corpoEmail); //USO STRINGHE
				forwardPage = "emailInterna.jsp";
			}
	
		}
		// A separate if rather than else if; the two origine values differ, so at most one of the
		// two blocks runs.
		if (request.getParameter("origine").equals("visualizzacontatto")){
			
			//CASO VISUALIZZA CONTATTO
			
			forwardPage = "visualizza_contatto.jsp";
			// The contact on the detail page is read from the session attribute Contatto.
			Contatto c = (Contatto)session.getAttribute("Contatto");
			String query = "";						
			String email = "";
			
			if(request.getParameter("tipo").equals("singola")){
				email = c.getEmail();
				Runtime.getRuntime().exec(new String[] {"cmd.exe", "/C", "START", "mailto:"+ email });
			}else if(request.getParameter("tipo").equals("benvenuto")){    //CASO BENVENUTO
					// A single contact needs no OR chain, so its id goes directly into the WHERE
					// clause.
					query = "UPDATE ASSOCIATO SET EMAILBENVENUTO = TRUE WHERE PERSONA = "+ c.getId();
					email = c.getEmail();
//					gestione un po piu precisa considerando anche la variabile di sessione della persona derivata		
					try{
			    		AssociatoDAO.aggiornaEmailBenvenuto(query); //Update tabella su DB associato
			    	}catch(Exception e){
			    		new SQLException("Errore nella chiamata");
			    		System.out.println("UPDATE FALLITA");
			    		}
					// Only a Persona carries an Associato; setting its flag keeps the session copy
					// in step with the row just updated, and a Persona without an Associato is
					// left as is.
					if(c instanceof Persona){
						Associato ass = ((Persona)c).getAssociato();
						if(ass != null){
							ass.setEmailbenvenuto(true);
						}
						
						}
					Runtime.getRuntime().exec(new String[] {"cmd.exe", "/C", "START", "mailto:"+ email });
			}else if(request.getParameter("tipo").equals("scadenza")){   //CASO SCADENZA
				query = "UPDATE ASSOCIATO SET EMAILSCADENZA = TRUE WHERE PERSONA = "+ c.getId();
				email = c.getEmail();
//				gestione un po piu precisa considerando anche la variabile di sessione della persona derivata
				try{
		    		AssociatoDAO.aggiornaEmailScadenza(query); //Update tabella su DB associato
		    	}catch(Exception e){
		    		new SQLException("Errore nella chiamata");
		    		System.out.println("UPDATE FALLITA");
		    		}
				if(c instanceof Persona){
					Associato ass = ((Persona)c).getAssociato();
					if(ass != null){
						ass.setEmailscadenza(true);
					}
					
					}
				Runtime.getRuntime().exec(new String[] {"cmd.exe", "/C", "START", "mailto:"+ email });
			// CASO ELENCO
			}else if(request.getParameter("tipo").equals("elenco")){
				// Unlike the search case, the listing opens with the contact's id before its
				// toString() text.
				String corpoEmail =  "DATI CONTATTO ID: " + c.getId() + "\n";
				corpoEmail+= c.toString();
				request.setAttribute("corpoemail", corpoEmail);
				forwardPage = "emailInterna.jsp";
			}
			
			
		}
		// If tipo matches none of the branches, forwardPage keeps its last value: index.jsp, or
		// the results page when origine was ricercacontatto.
		RequestDispatcher dispatcher = 
			request.getRequestDispatcher(forwardPage);
		dispatcher.forward(request, response);
	}
}
