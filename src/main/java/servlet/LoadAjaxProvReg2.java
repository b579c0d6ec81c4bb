/*
 * Answers an AJAX lookup keyed by parameter prov and forwards the result to /produceAJAX_2.jsp as
 * request attribute ris, with select copied through. When parameter all is present, prov is
 * treated as a municipality name and the result is the province's full name and the region;
 * otherwise prov is a province abbreviation and the result is that abbreviation and the region.
 * Both lookups join provinces to regions through idregione and open a fresh connection through
 * ConnectionManager per call.
 */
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

public class LoadAjaxProvReg2 extends HttpServlet {

	private static final String SELECT_SQL_REGIONE2 =
			"SELECT * FROM province,regioni " +
			"WHERE province.siglaprovincia = ? " +
			"AND province.idregione = regioni.idregione";

	private static final String SELECT_SQL_PROVINCIA_REGIONE2 =
			"SELECT * FROM province,comuni,regioni " +
			"WHERE comuni.nomecomune = ? " +
			"AND comuni.idprovincia = province.idprovincia " +
			"AND province.idregione = regioni.idregione";

	public LoadAjaxProvReg2() {
		super();
	}

	public void init(ServletConfig conf)
			throws ServletException
	{
		super.init(conf);
	}

	public void destroy() {

	}

	protected void service(HttpServletRequest req, HttpServletResponse resp)
		throws ServletException, IOException {

		String prov = req.getParameter("prov");

		//cerca comune, provincia, regione

		String[] ris = new String[2];
		String all = req.getParameter("all");

		try 	{
			// Only the presence of all matters; its value is never read.
			if (all != null) {
				ris = getProvinciaRegione2(prov);
			} else {
				ris = getRegione2(prov);
			}
		}
		catch (Exception e) {
		 e.printStackTrace();
		  System.out.println("Errore nella getProvincia");
		}

		// ris is null when nothing matches, and a two-element array of nulls when the lookup
		// threw.
		req.setAttribute("ris",ris);

		String select = req.getParameter("select"); //usato al volo per passare il parametro nella chiamata AJAX
		req.setAttribute("select",select);

		RequestDispatcher rd=null;
		rd = getServletContext().getRequestDispatcher("/produceAJAX_2.jsp");
		rd.forward(req,resp);

	}

	//data la sigla della provincia trova provincia e regione

	 public static String[] getRegione2(String provincia) throws SQLException {
	        // The abbreviation is bound as given, without changing case, so it must equal
	        // siglaprovincia exactly as stored.
	        String[] ris = new String[2];
	        
         ResultSet rs = null;
         Connection con = null;
         PreparedStatement pstmt = null;

         try {
             con = ConnectionManager.getConnection();
             pstmt = con.prepareStatement(SELECT_SQL_REGIONE2);
             pstmt.setString(1, provincia);
             rs = pstmt.executeQuery();
             if (rs.next()) {
            		ris[0]= rs.getString("siglaprovincia");
            		ris[1]= rs.getString("nomeregione");
            		rs.close();
            		pstmt.close();
            		con.commit();
            		con.close();
            		return ris;
             }
            rs.close();
            pstmt.close();
            con.commit();
            con.close();
            return null;
         } catch (SQLException ex) {
             ex.printStackTrace();
             throw new SQLException(ex.getMessage());
         } finally {
             // On the normal paths these objects were already closed above; JDBC defines close on
             // an already closed ResultSet, Statement or Connection as having no effect, so this
             // block does real work only when an SQLException interrupted the try.
             if (rs != null) rs.close();
             if (pstmt != null) pstmt.close();
             if (con != null) con.close();
         }

     }

 public static String[] getProvinciaRegione2(String comune) throws SQLException {
	        String[] ris = new String[2];
         ResultSet rs = null;
         Connection con = null;
         PreparedStatement pstmt = null;
         try {
             con = ConnectionManager.getConnection();
             pstmt = con.prepareStatement(SELECT_SQL_PROVINCIA_REGIONE2);
             pstmt.setString(1, comune.toUpperCase());
             rs = pstmt.executeQuery();
             if (rs.next()) {
            	 	// Unlike LoadAjaxProvReg's lookup of the same name, this one returns
            	 	// nomeprovincia rather than siglaprovincia.
            	 	ris[0]= rs.getString("nomeprovincia");
            	 	ris[1]= rs.getString("nomeregione");
            	 	rs.close();
            	 	pstmt.close();
            	 	con.commit();
            	 	con.close();
            	 	return ris;
             }
            rs.close();
            pstmt.close();
            con.commit();
            con.close();
            return null;
         } catch (SQLException ex) {
             ex.printStackTrace();
             throw new SQLException(ex.getMessage());
         } finally {
             if (rs != null) rs.close();
             if (pstmt != null) pstmt.close();
             if (con != null) con.close();
         }
     }
}
