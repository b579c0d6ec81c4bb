package servlet;

import dao.ConnectionManager;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * La servlet esegue la query per ritornare la Provincia e Regione a partire dal parametro sel_prov.
 *
 */

public class ActionServlet2 extends HttpServlet {

	

	/* ******
	 * QUERY*
	 *********/
	//seleziona provincia e regione di un comune
	private static final String SELECT_SQL_PROVINCIA_REGIONE2 = "SELECT * FROM province,comuni,regioni WHERE comuni.nomecomune = ? AND comuni.idprovincia = province.idprovincia AND province.idregione = regioni.idregione";
	
	
	public void init(ServletConfig conf) throws ServletException{
        super.init(conf);
    }

    /**
     * Permette di distruggere in maniera controllata la servlet
     */
    public void destroy(){}
 
    /**
     * Permette di effettuare l'operazione della scelta effettiva
     * @param req   la richiesta del client ad una servlet
     * @param resp  la risposta dal server ad un client
     * @throws ServletException
     * @throws IOException
     */
    protected void service(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
    
    	// The selected value is bound to the comuni.nomecomune condition, so it is looked up as a
    	// comune name.
    	String ci = req.getParameter("sel_prov"); //prende la provincia selezionata
        // Forwarded as two nulls if the lookup throws. When no row matches, "regio" is null
        // instead.
        String[] ris = new String[2]; //costruisce il vettore
        
        //esegue la query - provincia su database
		try{
			ris= getProvinciaRegione2(ci);
		}
		catch (Exception e) {
	        // The exception is not printed here. Only this message appears, and "regio" keeps the
	        // two-null array.
	        System.out.println("Errore nella getRegione");
	    }

		// The JSP reads the result as "regio". The reg parameter is passed on unchanged under
		// "reg".
		req.setAttribute("regio", ris); //imposta gli attributi della richiesta
		
		String reg = req.getParameter("reg"); //prende la regione
		req.setAttribute("reg",reg); //imposta gli attributi della richiesta
		
		
        RequestDispatcher rd = null;  
        rd = getServletContext().getRequestDispatcher("/produceAJAX2.jsp"); //produce la risposta JSP
        rd.forward(req, resp); //dirige la richera
    }

    public static String[] getProvinciaRegione2(String comune) throws SQLException {
    	
		String[] ris = new String[2];
		ResultSet rs = null;
		Connection con = null;
		PreparedStatement pstmt = null;
		try {
			con = ConnectionManager.getConnection();
			pstmt = con.prepareStatement(SELECT_SQL_PROVINCIA_REGIONE2);
			// Upper-cased to match the stored names. A missing sel_prov throws here and is caught
			// in service.
			pstmt.setString(1,comune.toUpperCase());
			rs = pstmt.executeQuery();
			// Only the first matching row is read. Province and region come from the joined
			// tables.
			if(rs.next()) { //se esiste almeno un elemento
				ris[0] = rs.getString("nomeprovincia");
				ris[1] = rs.getString("nomeregione");
				
				rs.close();
				pstmt.close();
				con.commit();
				con.close();
				return ris; //ritorna l'oggetto
			}
			rs.close();
			pstmt.close();
			con.commit();
			con.close();
			return null; //ritorna null se non lo trova
		}
		catch (SQLException ex) {
			ex.printStackTrace();
			// The caller gets a new SQLException that carries only the message of the original.
			throw new SQLException(ex.getMessage());
		}
	}
    
}
