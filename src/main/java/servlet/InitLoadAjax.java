/*
 * Answers AJAX requests for select-list fragments of comuni, province or regioni. service reads
 * the lists cached in a ListeController stored in the servlet context under "liste", sets the one
 * chosen by the op parameter as a request attribute, and forwards to the matching JSP. Each static
 * getAll method runs one ordered query through ConnectionManager and returns one column's values
 * as a list.
 */
package servlet;

import controller.ListeController;

import dao.ConnectionManager;

import java.io.IOException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.LinkedList;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class InitLoadAjax extends HttpServlet {
	private static final String SELECT_SQL_ALL_COMUNI="SELECT nomecomune FROM comuni ORDER BY nomecomune";
	private static final String SELECT_SQL_ALL_PROVINCE="SELECT nomeprovincia, siglaprovincia FROM province ORDER BY nomeprovincia";
	private static final String SELECT_SQL_ALL_REGIONI="SELECT nomeregione FROM regioni ORDER BY nomeregione";
	
	public void destroy() {
	}


	/**
	 * Overriding service gives every HTTP method this handling. It needs the "liste" context
	 * attribute and an op parameter.
	 */
	protected void service(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		HttpSession session=req.getSession(false);
		ServletContext sc=getServletContext();
		// All three lists are read whatever op asks for; only one is then passed on.
		ListeController lic=(ListeController) sc.getAttribute("liste");
		LinkedList risCitta=lic.getComuni();
		LinkedList risProvince=lic.getProvincie();
		LinkedList risRegioni=lic.getRegioni();

		String modDef=req.getParameter("modDef");
		// modDef and type are handed to the JSP unchanged so the generated select can use them.
		req.setAttribute("modDef", modDef);		

		String op=req.getParameter("op");
		String tipologia=req.getParameter("type");

		// rd is set only when op is loadcitta, loadprovincie or loadregioni, so op must be one of
		// these for the forward to happen.
		RequestDispatcher rd=null;
		if(op.equals("loadcitta")){
			System.out.println("loadcitta");
			req.setAttribute("citta", risCitta);
			req.setAttribute("tipologia", tipologia);
			rd=getServletContext().getRequestDispatcher("/produceSelectAJAXCitta.jsp");
		}else if(op.equals("loadprovincie")){
			System.out.println("loadprovincie");
			req.setAttribute("province", risProvince);
			req.setAttribute("tipologia", tipologia);
			rd=getServletContext().getRequestDispatcher("/produceSelectAJAXProvince.jsp");
		}else if(op.equals("loadregioni")){
			System.out.println("loadregioni");
			req.setAttribute("regioni", risRegioni);
			req.setAttribute("tipologia", tipologia);
			rd=getServletContext().getRequestDispatcher("/produceSelectAJAXRegioni.jsp");
		}
		rd.forward(req, resp);
	}
	
	
	 /**
	  * Collects comuni names in alphabetical order and commits before closing. On SQLException the
	  * trace is printed and the list is returned with whatever rows were read, possibly none.
	  */
	 public static LinkedList getAllCitta(){
		 LinkedList ris= new LinkedList();
		 ResultSet rs=null;
		 Connection con=null;
		 Statement stmt=null;
		 try {
			con=ConnectionManager.getConnection();
			stmt = con.createStatement();						
			rs= stmt.executeQuery(SELECT_SQL_ALL_COMUNI);
			while(rs.next()){
				ris.add(rs.getString("nomecomune"));
			}
			rs.close(); 
			stmt.close(); 
			con.commit();
 			con.close();	
		} catch (SQLException ex) {
			ex.printStackTrace();
		}
		return ris;
	}
	 /**
	  * Rows are sorted by full province name, but the list holds siglaprovincia values, so the
	  * abbreviations follow the order of the names.
	  */
	 public static LinkedList getAllProvince(){
		 LinkedList ris= new LinkedList();
		 ResultSet rs=null;
		 Connection con=null;
		 Statement stmt=null;
		 try {
			con=ConnectionManager.getConnection();
			stmt = con.createStatement();						
			rs= stmt.executeQuery(SELECT_SQL_ALL_PROVINCE);
			while(rs.next()){
				ris.add(rs.getString("siglaprovincia"));
			}
			rs.close(); 
			stmt.close(); 
			con.commit(); 
 			con.close();	
		} catch (SQLException ex) {
			ex.printStackTrace();
		}
		return ris;
	}
	 /**
	  * Same pattern as getAllCitta, returning region names in alphabetical order.
	  */
	 public static LinkedList getAllRegioni(){
		 LinkedList ris= new LinkedList();
		 ResultSet rs=null;
		 Connection con=null;
		 Statement stmt=null;
		 try {
			con=ConnectionManager.getConnection();
			stmt = con.createStatement();						
			rs= stmt.executeQuery(SELECT_SQL_ALL_REGIONI);
			while(rs.next()){
				ris.add(rs.getString("nomeregione"));
			}
			rs.close(); 
			stmt.close(); 
			con.commit(); 
 			con.close();	
		} catch (SQLException ex) {
			ex.printStackTrace();
		}
		return ris;
	}

}
