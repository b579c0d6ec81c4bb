/*
 * Re-sorts the current search results: the ordine parameter is stored as the sort key of the
 * session's RicercaController, all its searches are run again, and the first page of results is
 * shown.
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

public class OrdinaRicerca extends HttpServlet implements Servlet {
	static final long serialVersionUID =1L;

	protected void doGet(HttpServletRequest request, HttpServletResponse response)
		throws ServletException, IOException {
		doPost(request, response);
	}

	protected void doPost(HttpServletRequest request, HttpServletResponse response)
		throws ServletException, IOException {
		HttpSession session = request.getSession(false);
		LoginController lc = (session==null) ? null : (LoginController)session.getAttribute("LoginController");

		// Definisce il Dispatcher fake
		String forwardPage = "index.jsp";

		String ordine = request.getParameter("ordine");
		
		RicercaController rc = (session==null) ? null : (RicercaController)session.getAttribute("RicercaController");
		
		// Requires a session holding both a LoginController that passes checkLogin and a
		// RicercaController, plus an ordine parameter; otherwise index.jsp is shown with an errore
		// message.
		if (lc == null || rc == null || !lc.checkLogin() || ordine == null)  {
			request.setAttribute("errore","non hai i privilegi per l'accesso");
		} else {
			try {
				rc.setOrdinaper(ordine);
				rc.eseguiTutteRicerche();
				// Always shows page 1 after re-sorting, whatever page was open before.
				forwardPage = "risultato_ricerche.jsp?pagina=1";
			} catch (Exception e) {
				// If setting the order or re-running fails, forwardPage stays index.jsp and the
				// message is shown there.
				request.setAttribute("errore","eccezione imprevista "+e.getMessage());
			}
		}
		RequestDispatcher dispatcher = 
			request.getRequestDispatcher(forwardPage);
		dispatcher.forward(request, response);

	}

}
