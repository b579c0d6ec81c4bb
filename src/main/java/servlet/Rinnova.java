/*
 * Chooses the renewal form for the contact held in the session. Without a valid login or a
 * "Contatto" session attribute, the browser is redirected to index.jsp. A person goes to the
 * subscriber form if they have an Abbonato record, otherwise to the member form if they have an
 * Associato record. A company can only reach the subscriber form. A contact with neither stays on
 * ricerche_veloci.jsp.
 */
package servlet;

import controller.LoginController;

import domain.Contatto;
import domain.Persona;

import java.io.IOException;

import javax.servlet.RequestDispatcher;
import javax.servlet.Servlet;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class Rinnova extends HttpServlet implements Servlet {
	static final long serialVersionUID = 1L;
	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		doPost(request,response);
	}

	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		HttpSession session=request.getSession(false);
		LoginController lc=(session==null) ? null : (LoginController)session.getAttribute("LoginController");
		String forwardPage="ricerche_veloci.jsp";
		Contatto c= (session==null) ? null : (Contatto)session.getAttribute("Contatto");
		//controllo login
		if (lc==null || !lc.checkLogin() || c==null ){
			request.setAttribute("errore", "non hai i privilegi per l'accesso");
			response.sendRedirect("index.jsp");
			return;
		}
		
		//branch controllo contatto è un abbonato o associato
		
		if (c instanceof Persona){ // se è persona altrimenti società
			// The Abbonato check comes first, so a person who is both subscriber and member gets
			// the subscriber page.
			if (c.getAbbonato()!=null)
				forwardPage="rinnova_abbonato.jsp";
			else if (((Persona)c).getAssociato()!=null)
				forwardPage="rinnova_associato.jsp";
		}else{
			if (c.getAbbonato()!=null)
				forwardPage="rinnova_abbonato.jsp";
		}
		
		RequestDispatcher dispatcher=request.getRequestDispatcher(forwardPage);
		dispatcher.forward(request, response);
	}
}
