/*
 * Stores, looks up, lists and deletes user accounts in the UTENTE table, and each static method
 * opens its own connection from ConnectionManager. Rows map to Utente as user, password, nome,
 * cognome and an integer tipo. cercaPerNome reads the columns by name, while objectFromCursor
 * reads them by position, so the positional order must match the table's column order. insert and
 * delete commit explicitly and roll back on failure. Every SQLException is printed and rethrown as
 * a new SQLException carrying the original message.
 */
package dao;

import domain.Utente;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.LinkedList;

public class UtenteDAO {
    /**
     * Values are bound by position without a column list, so the five placeholders follow the
     * table's column order, the same order objectFromCursor reads.
     */
    private static final String INSERT_SQL = "INSERT INTO UTENTE VALUES (?, ?, ?, ? ,?)";
    private static final String SELECT_SQL_ACCOUNT = "select * from UTENTE where USER = ? ";
    private static final String SELECT_SQL_UTENTI = "select * from utente order by user";
    private static final String DELETE_SQL = "DELETE FROM UTENTE WHERE USER=?" ;
    
    /**
     * The private constructor means the class is reached only through its static methods.
     */
    private UtenteDAO(){}
    
    
    public static void insert(Utente utente) throws SQLException, ClassNotFoundException{
    	Connection con = null;
		PreparedStatement pstmt = null;
        
		try{
			con=ConnectionManager.getConnection();
	        pstmt = con.prepareStatement(INSERT_SQL);
	        pstmt.setString(1, utente.getUser());
	        pstmt.setString(2, utente.getPassword());
	        pstmt.setString(3, utente.getNome());
	        pstmt.setString(4, utente.getCognome());
	        pstmt.setInt(5, utente.getTipo());
	       
	        pstmt.executeUpdate();
	        pstmt.close();
			con.commit();
			con.close();
		}
		catch(SQLException ex){
			ex.printStackTrace();
			if (con!=null) {
				con.rollback();
				con.close();
			}
			throw new SQLException("Eccezione SQL in UtenteDAO.inser (" + ex.getMessage() + ")");
		}
    }
    
public static Utente cercaPerNome(String userid) throws SQLException {
	  
	// Stays null when no row matches, so an unknown user id yields null rather than an exception.
	Utente utente =null;
	ResultSet rs= null;
	Connection con = null;
	PreparedStatement pstmt=null;

	try {
		con=ConnectionManager.getConnection();
	    pstmt = con.prepareStatement(SELECT_SQL_ACCOUNT);
	    pstmt.setString(1, userid);
	    rs=pstmt.executeQuery();

	    // Only the first matching row is read; any further rows with the same user are ignored.
	    if(rs.next()) {
	    	utente =new Utente();
	    	utente.setUser(rs.getString("user"));
	    	utente.setPassword(rs.getString("password"));
	    	utente.setNome(rs.getString("nome"));
	    	utente.setCognome(rs.getString("cognome"));
	    	utente.setTipo(rs.getInt("tipo"));
	    }
	    rs.close();
	    pstmt.close();
		con.commit();
		con.close();
	}
	catch (SQLException ex ) {
	    ex.printStackTrace();
	    if (con!=null) con.close();
	    throw new SQLException(ex.getMessage());
	}
	return utente;
}

private static Utente objectFromCursor (ResultSet rs) throws SQLException {
	Utente utente = new Utente();
	utente.setUser(rs.getString(1));
	utente.setPassword(rs.getString(2));
	utente.setNome(rs.getString(3));
	utente.setCognome(rs.getString(4));
	utente.setTipo(rs.getInt(5));
  return utente;
}

/**
 * Returns a raw list of Utente sorted by user, empty when the table has no rows.
 */
public static LinkedList getLista() throws SQLException {
  LinkedList lista = new LinkedList();
  ResultSet rs=null;
  Connection con = null;
  Statement stmt=null;

  try {
    con=ConnectionManager.getConnection();
    stmt = con.createStatement();
    rs=stmt.executeQuery(SELECT_SQL_UTENTI);
    while(rs.next()) {
      lista.add(objectFromCursor(rs));
    }
    rs.close();
    stmt.close();
	con.close();
  }
  catch (SQLException ex) {
	  ex.printStackTrace();
	  if (con!=null) con.close();
      throw new SQLException("Eccezione SQL (" + ex.getMessage() + ")");
    }
  
    return lista;
}

public static void delete(String userid) throws SQLException{
	Connection con=null;
	PreparedStatement delete = null;
	boolean eliminato=true;
	try {
    con=ConnectionManager.getConnection();
    delete= con.prepareStatement(DELETE_SQL);
    delete.setString(1, userid);
    // The count of deleted rows is not checked, so an unknown user id completes without error.
    delete.executeUpdate();
    
    delete.close();
    con.commit();
    con.close();
 
  }
  catch (SQLException ex) {
	  ex.printStackTrace();
		if (con!=null) {
			con.rollback();
			con.close();
		}
		throw new SQLException("Eccezione SQL in UtenteDAO.inser (" + ex.getMessage() + ")");
  }
}

}
