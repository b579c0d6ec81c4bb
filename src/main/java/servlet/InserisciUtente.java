/*
 * Creates a user account when a logged-in user of type 0 asks for it. Success forwards to
 * ListaUtenti, a failed insert returns to gestione_utenti.jsp with a message, and other callers go
 * to index.jsp.
 */
package servlet;

import controller.LoginController;

import domain.Utente;

import java.io.IOException;

import javax.servlet.RequestDispatcher;
import javax.servlet.Servlet;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class InserisciUtente extends HttpServlet implements Servlet {
	static final long serialVersionUID = 1L;
  
    protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
    	doPost(request,response);
    }    
    protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {    	
    	HttpSession session=request.getSession(false);
    	LoginController lc = (session==null) ? null : (LoginController) session.getAttribute("LoginController");
    	
    	String forwardPage="index.jsp";
    	if(lc!=null && lc.checkLogin() && lc.getUtente().getTipo()==0) {
    		// The user name is lower-cased, so stored names are lower case. A missing user
    		// parameter or a non-numeric tipo throws here, outside the try block.
    		String user=request.getParameter("user").toLowerCase(); 
    		String password=request.getParameter("password");
    		String nome=request.getParameter("nome");
    		String cognome=request.getParameter("cognome");
    		int tipo=Integer.parseInt(request.getParameter("tipo"));    		    		
    		Utente u=new Utente(user, password,nome,cognome,tipo);
    		try{
    			u.inserisciDatiDB();
    			forwardPage="ListaUtenti";
    		}catch(Exception e){
    			request.setAttribute("errore","User già in uso");
    			forwardPage="gestione_utenti.jsp";
    		}
    	}else{
    		request.setAttribute("errore","non hai i privilegi per l'accesso");
    	}
    	RequestDispatcher dispatcher = request.getRequestDispatcher(forwardPage);
    	dispatcher.forward(request, response);
    }

	

}
