/*
 * Answers an AJAX lookup: given a municipality name in parameter com, it finds that municipality's
 * province abbreviation and region name by joining comuni, province and regioni, and hands them to
 * /produceAJAX.jsp. The parameters select and select2 are copied unchanged into request attributes
 * for that page. The static lookup opens its own connection through ConnectionManager on each
 * call.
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

public class LoadAjaxProvReg extends HttpServlet {


	private static final String SELECT_SQL_PROVINCIA_REGIONE2 =
			"SELECT * FROM province,comuni,regioni " +
			"WHERE comuni.nomecomune = ? " +
			"AND comuni.idprovincia = province.idprovincia " +
			"AND province.idregione = regioni.idregione";


	public LoadAjaxProvReg() {
		super();
	}

	public void init(ServletConfig conf)
			throws ServletException
	{
		super.init(conf);

	}

	public void destroy() {

	}

	/**
	 * Overrides service, so every HTTP method is handled the same way.
	 */
	protected void service(HttpServletRequest req, HttpServletResponse resp)
		throws ServletException, IOException {

		String ci = req.getParameter("com");

		//cerca comune, provincia, regione

		String[] ris = new String[2];

		try 	{
			
			// ris ends up as [sigla, regione] on a match, null when no municipality matches, or
			// stays a two-element array of nulls if the lookup throws, for example when com is
			// absent and toUpperCase fails on null.
			ris = getProvinciaRegione2(ci);
		}
		catch (Exception e) {
		 e.printStackTrace();
		  System.out.println("Errore nella getProvincia");
		}

		req.setAttribute("ris",ris);
		
		String select = req.getParameter("select"); //usato al volo per passare il parametro nella chiamata AJAX
		req.setAttribute("select",select);
		
		String select2 = req.getParameter("select2"); //usato al volo per passare il parametro nella chiamata AJAX
		req.setAttribute("select2",select2);
		RequestDispatcher rd=null;
		rd = getServletContext().getRequestDispatcher("/produceAJAX.jsp");
		rd.forward(req,resp);

	}

 public static String[] getProvinciaRegione2(String comune) throws SQLException {
	        String[] ris = new String[2];
         ResultSet rs = null;
         Connection con = null;
         PreparedStatement pstmt = null;
         try {
             con = ConnectionManager.getConnection();
             pstmt = con.prepareStatement(SELECT_SQL_PROVINCIA_REGIONE2);
             // The name is upper-cased before binding, so a row matches only if its stored
             // nomecomune equals that upper-case form; only the first matching row is read.
             pstmt.setString(1, comune.toUpperCase());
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
         }
     }


}
