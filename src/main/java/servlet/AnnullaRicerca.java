/*
 * Servlet that undoes part of the search held by the session's RicercaController. If "tipoannulla"
 * is "tuttaricerca", it parses "codicericerca", passes it to annullaRicerca and returns to results
 * page 1. Any other value removes the contact named by "codice" through rimuoviContatto and
 * returns to the page given in "pagina". A missing login, controller or "tipoannulla" sends the
 * request to index.jsp with an error.
 */
package servlet;

import controller.LoginController;
import controller.RicercaController;

import java.io.IOException;

import javax.servlet.RequestDispatcher;
import javax.servlet.Servlet;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class AnnullaRicerca extends HttpServlet implements Servlet {

	static final long serialVersionUID = 1L;

	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		doPost(request, response);
	}

	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		HttpSession session = request.getSession(false);
		LoginController lc=(session==null) ? null : (LoginController)session.getAttribute("LoginController");
		String forwardPage="index.jsp";			//pagina che viene mostrata se un utente malintenzionato prova a digitare un comando dall'url

		String tipoannulla=request.getParameter("tipoannulla");
		RicercaController rc= (session==null) ? null : (RicercaController)session.getAttribute("RicercaController");
		if(lc!=null && rc!=null && lc.checkLogin() && tipoannulla!=null){
			if(tipoannulla.equals("tuttaricerca")){
				try{
					// A missing or non-numeric "codicericerca" makes parseInt throw. The catch
					// below then records the message and leaves the forward at index.jsp.
					int codicericerca=Integer.parseInt(request.getParameter("codicericerca"));
					rc.annullaRicerca(codicericerca);
					forwardPage= "risultato_ricerche.jsp?pagina=1";
				}catch(Exception e){
					request.setAttribute("errore", "eccezione imprevista "+e.getMessage());
				}
			}else{
				String paginacorrente=request.getParameter("pagina");
				String codicecontatto=request.getParameter("codice");
				rc.rimuoviContatto(codicecontatto);
				// The page number is passed through as text, so the user stays on the results page
				// they were viewing.
				forwardPage= "risultato_ricerche.jsp?pagina="+paginacorrente;
			}
		}else{
			request.setAttribute("errore","non hai i privilegi per l'accesso");
		}
		RequestDispatcher dispatcher=request.getRequestDispatcher(forwardPage);
		dispatcher.forward(request, response);
	}

}
