package servlet;

import dao.ConnectionManager;

import java.io.IOException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.LinkedList;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * La servlet carica l'elenco di tutti i comuni e lo passa alla pagina JSP scelta.
 *
 */

public class ActionServlet3 extends HttpServlet {

	

	/* ******
	 * QUERY*
	 *********/
	//seleziona l'insieme di tutti i comuni ney DB
	private static final String SELECT_SQL_ALL_COMUNI = "SELECT * FROM comuni ORDER BY nomecomune";
	
	public void init(ServletConfig conf) throws ServletException{
        super.init(conf);
    }

    /**
     * Permette di distruggere in maniera controllata la servlet
     */
    public void destroy(){}
 
    /**
     * Carica tutti i comuni e inoltra la richiesta alla pagina JSP indicata dal parametro op.
     * @param req   la richiesta del client ad una servlet
     * @param resp  la risposta dal server ad un client
     * @throws ServletException
     * @throws IOException
     */
    protected void service(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
    
    	// If loading fails, this empty list is what the JSP receives, so "comuni" is never null.
    	LinkedList l = new LinkedList(); //costruisce la lista
        
        //prende tutti i comuni
		try{
			l= getAllComuni(); //seleziona tutti i comuni
		}
		catch (Exception e) {
	        System.out.println("Errore nella getAllComuniRegione");
	    }

		req.setAttribute("comuni", l); //imposta gli attributi della richiesta
		
		// op must be load, load2, lavoro2, lavoro22 or azienda. A missing op throws at equals.
		String op = req.getParameter("op"); //prende l'operazione
		
		
        RequestDispatcher rd = null;  
        if(op.equals("load")) //sceglie la pagina in base all'operazione
        	rd = getServletContext().getRequestDispatcher("/produceAJAX3.jsp");
        else if(op.equals("load2")) 
        	rd = getServletContext().getRequestDispatcher("/produceAJAX3_2.jsp");
        else if(op.equals("lavoro2")) 
        	rd = getServletContext().getRequestDispatcher("/produceAJAX4.jsp");
        else if(op.equals("lavoro22")) 
        	rd = getServletContext().getRequestDispatcher("/produceAJAX5.jsp");
        else if(op.equals("azienda")) 
        	rd = getServletContext().getRequestDispatcher("/produceAJAX6.jsp");
        // Any other op leaves rd null, and this call then throws NullPointerException.
        rd.forward(req, resp); //dirige la richera
    }

    /**
     * Selezione l'insieme di tutti i comuni
     * @return LinkedList di Comuni
     * @throws SQLException
     */
    public static LinkedList getAllComuni() throws SQLException {
    	
		// Holds only the nomecomune strings, in the order the query returns them.
		LinkedList ris = new LinkedList();
		ResultSet rs = null;
		Connection con = null;
		Statement stmt = null;
		try {
			con = ConnectionManager.getConnection();
			stmt = con.createStatement();
			rs = stmt.executeQuery(SELECT_SQL_ALL_COMUNI); //esegue la query di ricerca dei comuni
			
			while(rs.next()) { //per ogni comune trovato
				// Names arrive sorted by the ORDER BY in the query, under the database's
				// collation.
				ris.add(rs.getString("nomecomune"));
			}
			rs.close();
			stmt.close();
			con.commit();
			con.close();
			return ris;
		}
		catch (SQLException ex) {
			ex.printStackTrace();
			// Rethrown with just the message. The original trace is printed on the line before.
			throw new SQLException(ex.getMessage());
		}
	}
    
}
