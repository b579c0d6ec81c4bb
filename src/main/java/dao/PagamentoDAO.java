/*
 * Records a payment date, a deposit date, a note and a payment method for a list of contacts in
 * one transaction. First it builds three UPDATE statements whose SET clauses grow with each
 * non-null argument, collecting the matching values in the same order. Then, for every contact, it
 * stamps the modification date. For an associate or a subscriber it also updates, through
 * eseguiAggiornamento, the payment with the highest code linked to that contact and the matching
 * membership or subscription row. All statements share one connection, which is committed at the
 * end or rolled back on any exception.
 */
package dao;

import domain.ContattoRicerca;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.LinkedList;

public class PagamentoDAO {
	
	public static void InserisciPagamentoVersamento(LinkedList<ContattoRicerca> contatti, String dataPagamento, String dataVersamento, String note, String modalita, String dataModifica) throws SQLException{
		Connection con = null;
		PreparedStatement ps=null;
		// Each base statement starts with a no-op assignment so every optional column can be
		// appended with a leading comma; with only dataPagamento set, the payment statement
		// becomes SET P.CODPAGAMENTO = P.CODPAGAMENTO, P.DATAPAGAMENTO = ?, P.MODALITA = ?.
		String sqlPagamento="UPDATE PAGAMENTO P SET P.CODPAGAMENTO = P.CODPAGAMENTO";
		String sqlAbbonato="UPDATE ABBONATO SET CONTATTO = CONTATTO";
		String sqlAssociato="UPDATE ASSOCIATO SET PERSONA = PERSONA";
		String wherePagamento="",whereIscrizione="";
		// valori da legare ai segnaposto, nell'ordine in cui compaiono nelle query
		LinkedList<String> parametriPagamento=new LinkedList<String>();
		LinkedList<String> parametriIscrizione=new LinkedList<String>();
		ContattoRicerca cr;
		Iterator<ContattoRicerca> it;
		if(dataPagamento!=null){
			sqlPagamento+=", P.DATAPAGAMENTO = ?";
			sqlAbbonato+=", DATAPAGAMENTO = ?";
			sqlAssociato+=", DATAPAGAMENTO = ?";
			parametriPagamento.add(dataPagamento);
			parametriIscrizione.add(dataPagamento);
		}
		if(dataVersamento!=null){
			sqlPagamento+=", P.DATAVERSAMENTO = ?";
			sqlAbbonato+=", DATAVERSAMENTO = ?";
			sqlAssociato+=", DATAVERSAMENTO = ?";
			parametriPagamento.add(dataVersamento);
			parametriIscrizione.add(dataVersamento);
		}
		// The note is appended to the existing note with CONCAT and goes only into the payment
		// statement, so parametriIscrizione holds at most the two dates.
		if(note!=null){
			sqlPagamento+=", P.NOTE=CONCAT(P.NOTE,?)";
			parametriPagamento.add(note);
		}
		// modalita is always added, so parametriPagamento is never empty; with every optional
		// argument null, the membership statements bind only the contact id.
		sqlPagamento+=", P.MODALITA = ?";
		parametriPagamento.add(modalita);
		try {
			con=ConnectionManager.getConnection();
			con.setTransactionIsolation(Connection.TRANSACTION_SERIALIZABLE);
			it=contatti.iterator();
			while(it.hasNext()){
				cr=it.next();
				// The modification date is written for every contact, including one that is
				// neither associate nor subscriber, which gets no further update.
				ps=con.prepareStatement("UPDATE CONTATTO SET DATAMODIFICA = ? WHERE ID = ?");
				ps.setString(1,dataModifica);
				ps.setString(2, cr.id);
				ps.executeUpdate();
				ps.close();
				// Associate status is tested first, so a contact flagged as both is updated only
				// through the associate tables.
				if(cr.isassociato==true){
					wherePagamento=" WHERE P.CODPAGAMENTO =(SELECT MAX(AS_P.PAGAMENTO) FROM AS_P WHERE AS_P.ASSOCIATO = ?)";
					eseguiAggiornamento(con, sqlPagamento+wherePagamento, parametriPagamento, cr.id);
					System.out.println(sqlPagamento+wherePagamento);
					whereIscrizione=" WHERE PERSONA = ?";
					eseguiAggiornamento(con, sqlAssociato+whereIscrizione, parametriIscrizione, cr.id);
					System.out.println(sqlAssociato+whereIscrizione);
				}
				else
					if(cr.isabbonato==true){
						wherePagamento=" WHERE P.CODPAGAMENTO =(SELECT MAX(AB_P.PAGAMENTO) FROM AB_P WHERE AB_P.ABBONATO = ?)";
						eseguiAggiornamento(con, sqlPagamento+wherePagamento, parametriPagamento, cr.id);
						whereIscrizione=" WHERE CONTATTO = ?";
						eseguiAggiornamento(con, sqlAbbonato+whereIscrizione, parametriIscrizione, cr.id);
					}
			}
			con.commit();
			con.close();
		} catch (Exception ex){
			ex.printStackTrace();
			try {
				if (con!=null) con.rollback();
			} finally {
				if (con!=null) con.close();
			}
			throw new SQLException("Eccezione SQL in pagamentoDAO  (" + ex.getMessage() + ")");
		}
	}
	
	// lega i parametri nell'ordine dato e l'id del contatto come ultimo segnaposto
	private static void eseguiAggiornamento(Connection con, String sql, LinkedList<String> parametri, String id) throws SQLException{
		// With both dates, modalita and a contact id, the payment statement binds the dates at 1
		// and 2, modalita at 3 and the id at 4, matching the WHERE clause that is appended last.
		PreparedStatement ps=con.prepareStatement(sql);
		int i=1;
		for(String p:parametri){
			ps.setString(i++, p);
		}
		ps.setString(i, id);
		ps.executeUpdate();
		ps.close();
	}
}
