/*
 * Ends the user's session and returns to the login page with a message. Any LoginController stored
 * in the session is logged out before the session is invalidated, then the errore parameter picks
 * the message and the request is forwarded to index.jsp.
 */
package servlet;

import controller.LoginController;

import java.io.IOException;

import javax.servlet.RequestDispatcher;
import javax.servlet.Servlet;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Servlet implementation class Logout: chiude la sessione e torna alla pagina di login
 * con il motivo indicato dal codice errore (3: liste non caricate, 4: credenziali errate)
 */
public class Logout extends HttpServlet implements Servlet {
	static final long serialVersionUID = 1L;

	protected void doGet(HttpServletRequest request, HttpServletResponse response)
	throws ServletException, IOException {
		// Passing false avoids creating a new session only to invalidate it at once.
		HttpSession session = request.getSession(false);
		if (session != null) {
			LoginController lc = (LoginController)session.getAttribute("LoginController");
			if (lc != null) lc.logOut();
			session.invalidate();
		}
		String errore = request.getParameter("errore");
		// Putting the constant first handles a missing parameter: null falls through to the plain
		// logout message.
		if ("3".equals(errore)) {
			request.setAttribute("errore","impossibile caricare comuni, province e regioni");
		} else if ("4".equals(errore)) {
			request.setAttribute("errore","utente o password errati");
		} else {
			request.setAttribute("errore","sei uscito dal programma");
		}
		RequestDispatcher dispatcher = 
			request.getRequestDispatcher("index.jsp");
		// A forward, not a redirect, keeps the errore request attribute visible to index.jsp.
		dispatcher.forward(request, response);
	}

	protected void doPost(HttpServletRequest request, HttpServletResponse response)
	throws ServletException, IOException {
		doGet(request, response);
	}
}
