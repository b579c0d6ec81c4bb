/*
 * Loads a contact by numeric code and stores it in the session under "Contatto" for
 * visualizza_contatto.jsp, where Stampa later reads it for printing. The code comes from the
 * "codice" parameter or, when that is absent, from the contact already in the session, so the
 * current contact can be shown again. Without a login or a code, or when loading fails, the
 * request forwards to index.jsp with an "errore" attribute.
 */
package servlet;

import controller.LoginController;

import domain.Contatto;

import java.io.IOException;

import javax.servlet.RequestDispatcher;
import javax.servlet.Servlet;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Servlet implementation class VisualizzaContatto
 */
public class VisualizzaContatto extends HttpServlet implements Servlet {

	static final long serialVersionUID = 1L;
    /**
     * Default constructor. 
     */
    public VisualizzaContatto() {
    }

	/**
	 * @see HttpServlet#doGet(HttpServletRequest request, HttpServletResponse response)
	 */
	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		doPost(request, response);
	}

	/**
	 * @see HttpServlet#doPost(HttpServletRequest request, HttpServletResponse response)
	 */
	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		HttpSession session = request.getSession(false);
		LoginController lc = (session==null) ? null : (LoginController)session.getAttribute("LoginController");

		// index.jsp stays the target unless the contact loads.
		String forwardPage = "index.jsp";

		String idstringa = request.getParameter("codice");
		if (idstringa == null) {
			Contatto c = (session==null) ? null : (Contatto)session.getAttribute("Contatto");
			if (c != null)
				idstringa = "" + c.getId();
		}
		
		// A missing session leaves lc null and lands here, so the else branch always has a session
		// to write into.
		if (lc == null || ! lc.checkLogin() || (idstringa == null) || idstringa.equals("")) {
			request.setAttribute("errore", "non hai i privilegi per l'accesso");
		}
		else {
			try {
				// A non-numeric code throws NumberFormatException, caught below and reported with
				// its message.
				int id = Integer.parseInt(idstringa);
				Contatto c = Contatto.carica(id);
				// Replaces any contact stored earlier.
				session.setAttribute("Contatto", c);
				forwardPage = "visualizza_contatto.jsp";
			} catch(Exception e) {
				e.printStackTrace();
				request.setAttribute("errore", "eccezione imprevista " + e.getMessage());
			}
		}
		
		RequestDispatcher dispatcher = request.getRequestDispatcher(forwardPage);
	    dispatcher.forward(request, response);
	}

}
