/*
 * Shows the list of users to a logged-in user whose type is 0, forwarding to lista_utenti.jsp with
 * the list in request attribute lista; any other caller, or a failure while loading, gets
 * index.jsp with an errore message. GET and POST are handled alike.
 */
package servlet;

import controller.LoginController;

import domain.Utente;

import java.io.IOException;
import java.util.LinkedList;

import javax.servlet.RequestDispatcher;
import javax.servlet.Servlet;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class ListaUtenti extends HttpServlet implements Servlet {
	static final long serialVersionUID =1L;

	protected void doGet(HttpServletRequest request, HttpServletResponse response)
		throws ServletException, IOException {
		HttpSession session = request.getSession(false);
		LoginController lc = (session==null) ? null : (LoginController)session.getAttribute("LoginController");
		String forwardPage = "index.jsp";

		//verifica che l'utente sia loggato e abbia diritto a questa funzione
		if (lc == null || !lc.checkLogin() || lc.getUtente().getTipo() != 0) {
			// Reached when there is no session, no LoginController, the login check fails, or the
			// user's type is anything other than 0.
			request.setAttribute("errore","non hai i privilegi per l'accesso");
		} else {
			try {
				//recupera la lista degli utenti
				LinkedList l = Utente.getLista();
				request.setAttribute("lista",l);
				forwardPage = "lista_utenti.jsp";
			} catch (Exception e) {
				// forwardPage was not yet changed, so the exception's message is shown on
				// index.jsp.
				request.setAttribute("errore","eccezione imprevista "+e.getMessage());
			}
		}
		RequestDispatcher dispatcher = 
			request.getRequestDispatcher(forwardPage);
		dispatcher.forward(request, response);

	}
	protected void doPost(HttpServletRequest request, HttpServletResponse response)
		throws ServletException, IOException {
		doGet(request, response);
	}
}
