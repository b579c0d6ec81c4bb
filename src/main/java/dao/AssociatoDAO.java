/*
 * Runs a caller-built SQL update string in its own serializable transaction and commits it. The
 * two static methods are identical except for the text of the exception they raise. Each gets a
 * fresh connection from ConnectionManager and turns auto-commit off, so the update and the commit
 * form one unit. On an SQLException each rolls back, closes the connection and rethrows a new
 * SQLException that carries the original message.
 */
package dao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class AssociatoDAO {
	
	public static void aggiornaEmailBenvenuto(String sql) throws SQLException, ClassNotFoundException{

		Connection con = null;
		PreparedStatement Contatto = null;
		ResultSet rs = null;
		Statement st=null;
		try{
			con=ConnectionManager.getConnection();
			// With auto-commit off, the update becomes visible only at the commit below, and a
			// failure before that point is undone by the rollback in the catch.
			con.setAutoCommit(false);
			con.setTransactionIsolation(Connection.TRANSACTION_SERIALIZABLE);
			st=con.createStatement();
			st.executeUpdate(sql);
			st.close();
			
			con.commit();
			con.close();
		}
		catch(SQLException ex){
			ex.printStackTrace();
			try {
				// The rollback sits in a try with close in finally, so the connection is closed
				// even if rollback throws; that rollback exception then propagates instead of the
				// wrapped one.
				if (con!=null) con.rollback();
			} finally {
				if (con!=null) con.close();
			}
			throw new SQLException("Eccezione SQL in AssociatoDAO.update benvenuto (" + ex.getMessage() + ")");
		}
	}
	
	public static void aggiornaEmailScadenza(String sql) throws SQLException, ClassNotFoundException{

		Connection con = null;
		PreparedStatement Contatto = null;
		ResultSet rs = null;
		Statement st=null;
		try{
			con=ConnectionManager.getConnection();
			con.setAutoCommit(false);
			con.setTransactionIsolation(Connection.TRANSACTION_SERIALIZABLE);
			st=con.createStatement();
			st.executeUpdate(sql);
			st.close();
			
			con.commit();
			con.close();
		}
		catch(SQLException ex){
			ex.printStackTrace();
			try {
				if (con!=null) con.rollback();
			} finally {
				if (con!=null) con.close();
			}
			throw new SQLException("Eccezione SQL in AssociatoDAO.updareScadenza (" + ex.getMessage() + ")");
		}
	}
}
