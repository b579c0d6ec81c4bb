package servlet;

import controller.ListeController;
import controller.LoginController;

import java.io.IOException;

import javax.servlet.RequestDispatcher;
import javax.servlet.Servlet;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Servlet implementation class Login
 */
public class Login extends HttpServlet implements Servlet {
	static final long serialVersionUID = 1L;
	protected void doGet(HttpServletRequest request, HttpServletResponse response)
	throws ServletException, IOException {
		doPost(request,response);
	}

	protected void doPost(HttpServletRequest request, HttpServletResponse response)
	throws ServletException, IOException {

		String userid = request.getParameter("user");
		String psw = request.getParameter("password");

		String forwardPage = "index.jsp";
		LoginController lc = new LoginController();

		if (lc.login(userid,psw)) {
			// A session is created only after the credentials pass.
			HttpSession hs = request.getSession(true);
			hs.setAttribute("LoginController",lc);
			ServletContext sc = hs.getServletContext();
			ListeController listc_old = (ListeController)sc.getAttribute("liste");
			// The comuni, province and regioni lists live in the application context and are
			// shared by all users. They are reloaded if absent or partly empty.
			if (listc_old == null || listc_old.getComuni() == null || listc_old.getRegioni() == null) { //solo il primo utente lo fa
				System.out.println("St\u00f2 caricando comuni province regioni");			
				// The null check sits outside the lock, so two logins arriving together can both
				// load; the later setAttribute replaces the earlier one.
				synchronized(this){ //per evitare che tra la possibilità che un secondo utente entri nel controllo mentre lo sta facendo il primo...
					ListeController listc = new ListeController(); //crea istanza del controller delle liste di dati	
					try{
						listc.caricaTutto();
						sc.setAttribute("liste",listc);
					} catch (Exception e){
						// The login itself succeeded and the session already holds the
						// LoginController; only the list load failed.
						forwardPage="Logout?errore=3";
					}
				}
			}

			// Moves to ricerche_veloci.jsp only if no error path changed the default.
			if (forwardPage.equals("index.jsp")) forwardPage = "ricerche_veloci.jsp";

		} else {
			forwardPage = "Logout?errore=4";//l'utente inserito non ha credenziali.
		}
		RequestDispatcher dispatcher = 
			request.getRequestDispatcher(forwardPage);
		dispatcher.forward(request, response);

	}


}
