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
		String sup="UPDATE PAGAMENTO P SET P.CODPAGAMENTO = P.CODPAGAMENTO";
		String uab="UPDATE ABBONATO SET CONTATTO = CONTATTO";
		String uas="UPDATE ASSOCIATO SET PERSONA = PERSONA";
		String sup2="",u2="";
		// valori da legare ai segnaposto, nell'ordine in cui compaiono nelle query
		LinkedList<String> parametriPagamento=new LinkedList<String>();
		LinkedList<String> parametriIscrizione=new LinkedList<String>();
		ContattoRicerca cr;
		Iterator<ContattoRicerca> it;
		if(dataPagamento!=null){
			sup+=", P.DATAPAGAMENTO = ?";
			uab+=", DATAPAGAMENTO = ?";
			uas+=", DATAPAGAMENTO = ?";
			parametriPagamento.add(dataPagamento);
			parametriIscrizione.add(dataPagamento);
		}
		if(dataVersamento!=null){
			sup+=", P.DATAVERSAMENTO = ?";
			uab+=", DATAVERSAMENTO = ?";
			uas+=", DATAVERSAMENTO = ?";
			parametriPagamento.add(dataVersamento);
			parametriIscrizione.add(dataVersamento);
		}
		if(note!=null){
			sup+=", P.NOTE=CONCAT(P.NOTE,?)";
			parametriPagamento.add(note);
		}
		sup+=", P.MODALITA = ?";
		parametriPagamento.add(modalita);
		try {
			con=ConnectionManager.getConnection();
			con.setTransactionIsolation(Connection.TRANSACTION_SERIALIZABLE);
			it=contatti.iterator();
			while(it.hasNext()){
				cr=it.next();
				ps=con.prepareStatement("UPDATE CONTATTO SET DATAMODIFICA = ? WHERE ID = ?");
				ps.setString(1,dataModifica);
				ps.setString(2, cr.id);
				ps.executeUpdate();
				ps.close();
				if(cr.isassociato==true){
					sup2=" WHERE P.CODPAGAMENTO =(SELECT MAX(AS_P.PAGAMENTO) FROM AS_P WHERE AS_P.ASSOCIATO = ?)";
					eseguiAggiornamento(con, sup+sup2, parametriPagamento, cr.id);
					System.out.println(sup+sup2);
					u2=" WHERE PERSONA = ?";
					eseguiAggiornamento(con, uas+u2, parametriIscrizione, cr.id);
					System.out.println(uas+u2);
				}
				else
					if(cr.isabbonato==true){
						sup2=" WHERE P.CODPAGAMENTO =(SELECT MAX(AB_P.PAGAMENTO) FROM AB_P WHERE AB_P.ABBONATO = ?)";
						eseguiAggiornamento(con, sup+sup2, parametriPagamento, cr.id);
						u2=" WHERE CONTATTO = ?";
						eseguiAggiornamento(con, uab+u2, parametriIscrizione, cr.id);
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
