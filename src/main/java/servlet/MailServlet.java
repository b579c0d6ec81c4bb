/*
 * Sends a mail with a fixed sender and subject to the address in parameter dest, with parameter
 * body as its text, through MailUtility.sendMail, retrying on any exception. The forward target
 * records the outcome: the first results page on success, emailInterna.jsp after a failure,
 * index.jsp when every attempt failed.
 */
package servlet;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.RequestDispatcher;
import javax.servlet.Servlet;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Servlet implementation class MailServlet
 */
public class MailServlet extends HttpServlet implements Servlet {
	static final long serialVersionUID =1L;
    protected void doGet(HttpServletRequest request, HttpServletResponse response)
		throws ServletException, IOException {
        doPost(request, response);
        
    }
    
    protected void doPost(HttpServletRequest request, HttpServletResponse response)
	throws ServletException, IOException {
    	String forwardPage = "risultato_ricerche.jsp?pagina=1";
    	String mitt="mittente@mittente.example";
    	String dest = request.getParameter("dest");
    	String oggetto = "Invio elenco contatti";
    	String testo = request.getParameter("body");
    	
        response.setContentType("text/html");
        //Inizializzo un oggetto di tipo PrintWriter
        PrintWriter out = response.getWriter();
        // loop is reset at the start of each try, so the first successful attempt ends the
        // do-while; each failure raises k, capping the attempts at 50.
        boolean loop = false;
        int k =0;
        //riprova l'invio finché non riesce, al massimo 50 volte
        do{
         try{ loop = false;
             MailUtility.sendMail(dest, mitt, oggetto, testo);
             forwardPage = "risultato_ricerche.jsp?pagina=1";
         }
         catch (Exception exc){ out.println("Invio non riuscito!");
         	  loop =true;
         	  k++;
         	  forwardPage = "emailInterna.jsp";
        }
        
        }while(loop && k <50 );
        
        // k reaches 50 only if all 50 attempts failed; a success on the third try leaves k at 2
        // and the results page in forwardPage.
        if( k == 50){forwardPage = "index.jsp";}
        
    	RequestDispatcher dispatcher = 
    		request.getRequestDispatcher(forwardPage);
    	dispatcher.forward(request, response);
    }

}
