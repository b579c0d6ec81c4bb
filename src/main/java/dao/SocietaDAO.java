package dao;

import domain.Abbonato;
import domain.Pagamento;
import domain.Recapito;
import domain.Societa;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Iterator;
import java.util.LinkedList;

public class SocietaDAO {

	//inserimento
	private static final String INSERT_SQL_CONTATTO = 
		"INSERT INTO CONTATTO VALUES (?,?,?,?,?,?,?,?,?,?)";
	private static final String INSERT_SQL_SOCIETA =
		"INSERT INTO SOCIETA VALUES (?,?,?,?,?,?,?,?,?)";
	private static final String INSERT_SQL_PAGAMENTO =
		"INSERT INTO PAGAMENTO VALUES (?,?,?,?,?,?,?,?)";
	private static final String INSERT_SQL_ABBONATO =
		"INSERT INTO ABBONATO VALUES (?,?,?,?,?,?,?,?,?)";
	private static final String INSERT_SQL_AB_P =
		"INSERT INTO AB_P VALUES (?,?)";
	private static final String INSERT_SQL_RECAPITO =
		"INSERT INTO RECAPITO VALUES (?,?,?,?,?,?,?,?,?,?)";
	private static final String INSERT_SQL_C_R =
		"INSERT INTO C_R VALUES (?,?)";
	private static final String INSERT_SQL_NOTE =
		"INSERT INTO NOTE VALUES (?, ?)";
	private static final String SELECT_CODICI_ID = "SELECT ID FROM CODICI";
	private static final String UPDATE_CODICI_ID = "UPDATE CODICI SET ID = ID+1";
	private static final String SELECT_CODICI_CODRECAPITO = "SELECT COD_RECAPITO FROM CODICI";
	private static final String UPDATE_CODICI_CODRECAPITO ="UPDATE CODICI SET COD_RECAPITO = COD_RECAPITO+1";
	private static final String SELECT_CODICI_CODPAGAMENTO = "SELECT COD_PAGAMENTO FROM CODICI";
	private static final String UPDATE_CODICI_CODPAGAMENTO = "UPDATE CODICI SET COD_PAGAMENTO = COD_PAGAMENTO+1";
	private static final String SELECT_CODICI_CODTESSERA = "SELECT TESSERA FROM CODICI";
	private static final String UPDATE_CODICI_CODTESSERA = "UPDATE CODICI SET TESSERA = TESSERA+1";
	
	/*CONTATTO*/
	private static final String UPDATE_SQL_CONTATTO = "UPDATE CONTATTO SET " +
			"COGNOMEOSOCIETA = ?, TELEFONO = ?, FAX = ?, EMAIL= ?, " +
			"CAT1= ?, CAT2 = ?, CAT3 = ?, DATAMODIFICA = ? WHERE ID = ?";
	
	
	//SOCIETA'
	private static final String UPDATE_SQL_SOCIETA = "UPDATE SOCIETA SET " +
			"TEL2 = ?, TEL3 = ?, REFERENTE = ?, TELREFERENTE = ?, SITO = ?, EMAIL2 = ?," +
			" SETTORE = ?, SETTORE2 = ? WHERE CONTATTO = ? ";
	
	//PAGAMENTO
	private static final String UPDATE_SQL_PAGAMENTO = "UPDATE PAGAMENTO SET " +
			"DATAISCRIZIONE = ?, DATASCADENZA = ?, DATAPAGAMENTO = ?, DATAVERSAMENTO = ?," +
			" QUOTA = ?, MODALITA = ?, NOTE = ?  WHERE CODPAGAMENTO = ?";
	private static final String DELETE_SQL_PAGAMENTO = "DELETE FROM PAGAMENTO WHERE CODPAGAMENTO = ?";
	//ABBONATO
	private static final String UPDATE_SQL_ABBONATO = "UPDATE ABBONATO SET " +
			"TIPOABBONATO = ?, DATAISCRIZIONE = ?, DATASCADENZA = ?, DATAPAGAMENTO = ?, DATAVERSAMENTO = ?, " +
			"DATAPRIMAISCRIZIONE = ?, EMAILSCADENZA = ? WHERE CONTATTO = ?";
	//AB_P
	private static final String DELETE_SQL_AB_P = "DELETE FROM AB_P WHERE PAGAMENTO = ?";
	//RECAPITO
	private static final String UPDATE_SQL_RECAPITO = "UPDATE RECAPITO SET " +
			"VIA = ?, CIVICO = ?, CAP = ?, CITTA = ?, PROVINCIA = ?, REGIONE = ?, " +
			"MENSIL = ?, TRISETT = ?, DISPEDIZIONE  = ? WHERE CODRECAPITO = ?";
	private static final String DELETE_SQL_RECAPITO = "DELETE FROM RECAPITO WHERE CODRECAPITO = ?";
	//C_R
	private static final String DELETE_SQL_C_R = "DELETE FROM C_R WHERE RECAPITO = ?";
	//NOTE
	private static final String UPDATE_SQL_NOTE = "UPDATE NOTE SET NOTE = ? WHERE CONTATTO = ?";
	private static final String DELETE_SQL_NOTE = "DELETE FROM NOTE WHERE CONTATTO = ?";
	
	private SocietaDAO() {
	}
	
	public static int insert(Societa societa)throws SQLException, ClassNotFoundException{
		Connection con = null;
		PreparedStatement Contatto = null;
		PreparedStatement Societa = null;
		PreparedStatement Recapito = null;
		PreparedStatement C_R = null;
		PreparedStatement Abbonato = null;
		PreparedStatement Pagamento = null;
		PreparedStatement Ab_P = null;
		PreparedStatement Note = null;
		ResultSet rs = null;
		Statement st = null;
		
		String ID = "";
		String codrecapito = "";
		String codpagamento = "";
		try{
			con = ConnectionManager.getConnection();
			con.setAutoCommit(false);
			con.setTransactionIsolation(Connection.TRANSACTION_SERIALIZABLE);
			
			//leggo il nuovo codice da assegnare al contatto
			st = con.createStatement();
			rs = st.executeQuery(SELECT_CODICI_ID);
			if (rs.next())
				ID = rs.getString(1);
			st.close();
			st = con.createStatement();
			st.executeUpdate(UPDATE_CODICI_ID);
			st.close();
			
			//inserimento del contatto 
			Contatto = con.prepareStatement(INSERT_SQL_CONTATTO);
			Contatto.setString(1, ID);
			Contatto.setString(2, societa.getCognomeOSocieta());
			Contatto.setString(3, societa.getTelefono());
			Contatto.setString(4, societa.getFax());
			Contatto.setString(5, societa.getEmail());
			Contatto.setString(6, societa.getLProfessione1());
			Contatto.setString(7, societa.getLProfessione2());
			Contatto.setString(8, societa.getLProfessione3());
			if (societa.getDataInserimento() != null)
				Contatto.setString(9, societa.getDataInserimento().toString());
			else
				Contatto.setString(9, null);
			if (societa.getDataUltimaModifica() != null)
				Contatto.setString(10, societa.getDataUltimaModifica().toString());
			else
				Contatto.setString(10, null);
			Contatto.executeUpdate();
			Contatto.close();
			//inserimento della societa 
			Societa = con.prepareStatement(INSERT_SQL_SOCIETA);
			Societa.setString(1, ID);
			Societa.setString(2, societa.getTel2());
			Societa.setString(3, societa.getTel3());
			Societa.setString(4, societa.getReferente());
			Societa.setString(5, societa.getTelReferente());
			Societa.setString(6, societa.getSito());
			Societa.setString(7, societa.getEmail2());
			Societa.setString(8, societa.getSettore());
			Societa.setString(9, societa.getSettore2());
			Societa.executeUpdate();
			Societa.close();
			//inserimento di un recapito (non ce ne può essere più di uno!)
			if (societa.getRecapitoContatto() != null){
				Recapito r = societa.getRecapitoContatto();
				st = con.createStatement();
				rs = st.executeQuery(SELECT_CODICI_CODRECAPITO);
				if (rs.next())
					codrecapito = rs.getString(1);
				st.close();
				st = con.createStatement();
				st.executeUpdate(UPDATE_CODICI_CODRECAPITO);
				st.close();
				Recapito = con.prepareStatement(INSERT_SQL_RECAPITO);
				Recapito.setString(1, codrecapito);
				Recapito.setString(2, r.getVia());
				Recapito.setString(3, r.getCivico());
				Recapito.setString(4, r.getCap());
				Recapito.setString(5, r.getCitta());
				Recapito.setString(6, r.getProvincia());
				Recapito.setString(7, r.getRegione());
				Recapito.setInt(8, r.getCopieMensile());
				Recapito.setInt(9, r.getCopieTrisettimanale());
				Recapito.setBoolean(10, r.getIndDiSpedizione());
				Recapito.executeUpdate();
				Recapito.close();
				//associare il recapito appena inserito alla societa' appena inserita
				C_R = con.prepareStatement(INSERT_SQL_C_R);
				C_R.setString(1, ID);
				C_R.setString(2, codrecapito);
				C_R.executeUpdate();
				C_R.close();
			}
			//inserimento dell'abbonato
			if (societa.getAbbonato() != null){
				Abbonato ab = societa.getAbbonato();
				String codtessera = "";
				st = con.createStatement();
				rs = st.executeQuery(SELECT_CODICI_CODTESSERA);
				if (rs.next())
					codtessera = rs.getString(1);
				st.close();
				st = con.createStatement();
				st.executeUpdate(UPDATE_CODICI_CODTESSERA);
				st.close();
				Abbonato = con.prepareStatement(INSERT_SQL_ABBONATO);
				Abbonato.setString(1, ID);
				Abbonato.setString(2, ab.getTipoabbonato());
				if (ab.getDataiscrizione() != null)
					Abbonato.setString(3, ab.getDataiscrizione().toString());
				else 
					Abbonato.setString(3, null);
				if (ab.getDatascadenza() != null)
					Abbonato.setString(4, ab.getDatascadenza().toString());
				else 
					Abbonato.setString(4, null);
				if (ab.getDatapagamento() != null)
					Abbonato.setString(5, ab.getDatapagamento().toString());
				else 
					Abbonato.setString(5, null);
				if (ab.getDataversamento() != null)
					Abbonato.setString(6, ab.getDataversamento().toString());
				else 
					Abbonato.setString(6, null);
					
				if (ab.getPrimaiscrizione() != null)
					Abbonato.setString(7, ab.getPrimaiscrizione().toString());
				else 
					Abbonato.setString(7, null);
				 Abbonato.setBoolean(8, ab.getEmailscadenza());
				 Abbonato.setString(9, codtessera);
				Abbonato.executeUpdate();
				Abbonato.close();
				//inserimento dei suoi pagamenti
				if (ab.getPagamenti() != null){
					for (int i=0; i<ab.getPagamenti().size(); i++){
						Pagamento f = (Pagamento)ab.getPagamenti().get(i);
						st = con.createStatement();
						rs = st.executeQuery(SELECT_CODICI_CODPAGAMENTO);
						if (rs.next())
							codpagamento = rs.getString(1);
						st.close();
						st = con.createStatement();
						st.executeUpdate(UPDATE_CODICI_CODPAGAMENTO);
						st.close();
						Pagamento = con.prepareStatement(INSERT_SQL_PAGAMENTO);
						Pagamento.setString(1, codpagamento);
						if (f.getDataiscrizione() != null)
							Pagamento.setString(2, f.getDataiscrizione().toString());
						else 
							Pagamento.setString(2, null);
						if (f.getDatascadenza() != null)
							Pagamento.setString(3, f.getDatascadenza().toString());
						else 
							Pagamento.setString(3, null);
						if (f.getDatapagamento() != null)
							Pagamento.setString(4, f.getDatapagamento().toString());
						else 
							Pagamento.setString(4, null);
						if (f.getDataversamento() != null)
							Pagamento.setString(5, f.getDataversamento().toString());
						else 
							Pagamento.setString(5, null);
						
 						Pagamento.setString(6, f.getQuota());
						Pagamento.setString(7, f.getModalita());
						Pagamento.setString(8, f.getNote());
						Pagamento.executeUpdate();
						Pagamento.close();
						//legare il pagamento all'abbonato
						Ab_P = con.prepareStatement(INSERT_SQL_AB_P);
						Ab_P.setString(1, ID);
						Ab_P.setString(2, codpagamento);
						Ab_P.executeUpdate();
						Ab_P.close();
					}	
				}				
			}
			//inserire le note associate al contatto
			if (societa.getNote() != null && !societa.getNote().equals("")){
				Note = con.prepareStatement(INSERT_SQL_NOTE);
				Note.setString(1, societa.getNote());
				Note.setString(2, ID);
				Note.executeUpdate();
				Note.close();
			}
			
			//commit della transazione
			con.commit();
			con.close();	
			return Integer.parseInt(ID);
			
		}catch(SQLException ex){ //gestione delle eccezioni
			ex.printStackTrace();
			if (con!=null) {
				con.rollback();
				con.close();
			}
			throw new SQLException("Eccezione SQL in SocietaDAO.inser (" +
					ex.getMessage() + ")");
		}
	}
	
	public static void update(Societa vecchio, Societa societa) throws SQLException, ClassNotFoundException{
		Connection con = null;
		PreparedStatement ps = null, Contatto = null, Persona = null, 
			Lavoro = null, P_L = null, Recapito = null, C_R = null, L_R = null,
			Associato = null, Abbonato = null, Familiare = null, As_f = null,
			Pagamento = null, As_P = null, Ab_P = null, Note = null;
		ResultSet rs = null;
		Statement st = null;
		
		int ID = societa.getId();
		String codrecapito = "";
		String codpagamento = "";
		try{
			con = ConnectionManager.getConnection();
			con.setTransactionIsolation(Connection.TRANSACTION_SERIALIZABLE);
			//modifica del contatto
			ps = con.prepareStatement(UPDATE_SQL_CONTATTO);
			ps.setString(1, societa.getCognomeOSocieta());
			ps.setString(2, societa.getTelefono());
			ps.setString(3, societa.getFax());
			ps.setString(4, societa.getEmail());
			ps.setString(5, societa.getLProfessione1());
			ps.setString(6, societa.getLProfessione2());
			ps.setString(7, societa.getLProfessione3());
			if (societa.getDataUltimaModifica() != null)
				ps.setString(8, societa.getDataUltimaModifica().toString());
			else
				ps.setString(8, null);
			ps.setInt(9, societa.getId());
			ps.executeUpdate();
			ps.close();
			//modifica della societa
			ps = con.prepareStatement(UPDATE_SQL_SOCIETA);			
			ps.setString(1, societa.getTel2());
			ps.setString(2, societa.getTel3());
			ps.setString(3, societa.getReferente());
			ps.setString(4, societa.getTelReferente());
			ps.setString(5, societa.getSito());
			ps.setString(6, societa.getEmail2());
			ps.setString(7, societa.getSettore());
			ps.setString(8, societa.getSettore2());
			ps.setInt(9, ID);
			ps.executeUpdate();
			ps.close();
			//modifica del recapito
			if (societa.getRecapitoContatto() != null){
				Recapito r = societa.getRecapitoContatto();
				//se prima non c'era
				if (vecchio.getRecapitoContatto() == null){
					//dal database viene acquisito il nuovo codice del recapito
					st = con.createStatement();
					rs = st.executeQuery(SELECT_CODICI_CODRECAPITO);
					if (rs.next())
						codrecapito = rs.getString(1);
					st.close();
					st = con.createStatement();
					st.executeUpdate(UPDATE_CODICI_CODRECAPITO);
					st.close();
					
					Recapito = con.prepareStatement(INSERT_SQL_RECAPITO);
					Recapito.setString(1, codrecapito);
					Recapito.setString(2, r.getVia());
					Recapito.setString(3, r.getCivico());
					Recapito.setString(4, r.getCap());
					Recapito.setString(5, r.getCitta());
					Recapito.setString(6, r.getProvincia());
					Recapito.setString(7, r.getRegione());
					Recapito.setInt(8, r.getCopieMensile());
					Recapito.setInt(9, r.getCopieTrisettimanale());
					Recapito.setBoolean(10, r.getIndDiSpedizione());
					Recapito.executeUpdate();
					Recapito.close();
					//associare il recapito appena inserito alla societa' 
					C_R = con.prepareStatement(INSERT_SQL_C_R);
					C_R.setInt(1, ID);
					C_R.setString(2, codrecapito);
					C_R.executeUpdate();
					C_R.close();
				}
				else{
					Recapito = con.prepareStatement(UPDATE_SQL_RECAPITO);
					Recapito.setInt(10, r.getCodice());
					Recapito.setString(1, r.getVia());
					Recapito.setString(2, r.getCivico());
					Recapito.setString(3, r.getCap());
					Recapito.setString(4, r.getCitta());
					Recapito.setString(5, r.getProvincia());
					Recapito.setString(6, r.getRegione());
					Recapito.setInt(7, r.getCopieMensile());
					Recapito.setInt(8, r.getCopieTrisettimanale());
					Recapito.setBoolean(9, r.getIndDiSpedizione());
					Recapito.executeUpdate();
					Recapito.close();
				}
			}
			else
				//se c'era
				if (vecchio.getRecapitoContatto() != null){
					Recapito = con.prepareStatement(DELETE_SQL_RECAPITO);
					Recapito.setInt(1, vecchio.getRecapitoContatto().getCodice());
					Recapito.executeUpdate();
					Recapito.close();
					C_R = con.prepareStatement(DELETE_SQL_C_R);
					C_R.setInt(1, vecchio.getRecapitoContatto().getCodice());
					C_R.executeUpdate();
					C_R.close();
				}
			//modifica dell'abbonato
			if (societa.getAbbonato() != null){
				Abbonato ab = societa.getAbbonato();
					Abbonato = con.prepareStatement(UPDATE_SQL_ABBONATO);
					Abbonato.setInt(8, ID);
					Abbonato.setString(1, ab.getTipoabbonato());
					if (ab.getDataiscrizione() != null)
						Abbonato.setString(2, ab.getDataiscrizione().toString());
					else 
						Abbonato.setString(2, null);
					if (ab.getDatascadenza() != null)
						Abbonato.setString(3, ab.getDatascadenza().toString());
					else
						Abbonato.setString(3, null);
					if (ab.getDatapagamento() != null)
						Abbonato.setString(4, ab.getDatapagamento().toString());
					else
						Abbonato.setString(4, null);
					if (ab.getDataversamento() != null)
						Abbonato.setString(5, ab.getDataversamento().toString());
					else
						Abbonato.setString(5, null);
					if (ab.getPrimaiscrizione() != null)
						Abbonato.setString(6, ab.getPrimaiscrizione().toString());
					else
						Abbonato.setString(6, null);
					Abbonato.setBoolean(7, ab.getEmailscadenza());
					Abbonato.executeUpdate();
					Abbonato.close();
					
					//modifica dei pagamenti
					LinkedList pagamenti = ab.getPagamenti();
					if (pagamenti != null){
						Iterator it = pagamenti.iterator();
						Pagamento f;
						while (it.hasNext()){
							f = (Pagamento)it.next();
							Pagamento = con.prepareStatement(UPDATE_SQL_PAGAMENTO);
							Pagamento.setInt(8, f.getCodice());
							if (f.getDataiscrizione() != null)
								Pagamento.setString(1, f.getDataiscrizione().toString());
							else
								Pagamento.setString(1, null);
							if (f.getDatascadenza() != null)
								Pagamento.setString(2, f.getDatascadenza().toString());
							else
								Pagamento.setString(2, null);
							if (f.getDatapagamento() != null)
								Pagamento.setString(3, f.getDatapagamento().toString());
							else
								Pagamento.setString(3, null);
							if (f.getDataversamento() != null)
								Pagamento.setString(4, f.getDataversamento().toString());
							else
								Pagamento.setString(4, null);
							Pagamento.setString(5, f.getQuota());
							Pagamento.setString(6, f.getModalita());
							Pagamento.setString(7, f.getNote());
							Pagamento.executeUpdate();
							Pagamento.close();
						}
					}
			}
			if (societa.getNote() != null && !societa.getNote().equals("")){
				
				//ricerca la presenza della nota nel database
				st = con.createStatement();
				rs = st.executeQuery("SELECT * FROM NOTE WHERE CONTATTO = "+ID);
				//se c'era gia'
				if (rs.next()){
					Note = con.prepareStatement(UPDATE_SQL_NOTE);
					Note.setString(1, societa.getNote());
					Note.setInt(2, ID);
					Note.executeUpdate();
					Note.close();
				}
				else{
					Note = con.prepareStatement(INSERT_SQL_NOTE);
					Note.setString(1, societa.getNote());
					Note.setInt(2, ID);
					Note.executeUpdate();
					Note.close();
				}
				st.close();
			}
			else
				//se c'era
				if (vecchio.getNote() != null){
					Note = con.prepareStatement(DELETE_SQL_NOTE);
					Note.setInt(1, ID);
					Note.executeUpdate();
					Note.close();
				}
			con.commit();
			con.close();
			
		}catch(SQLException ex){ //gestione delle eccezioni
			ex.printStackTrace();
			if (con!=null) con.close();
			throw new SQLException("Eccezione SQL in PersonaDAO.modifica (" +
					ex.getMessage() + ")");
		}

		
		
	}
	
	
    public static int insertPorting(Societa societa)throws SQLException, ClassNotFoundException{
		Connection con = null;
		PreparedStatement Contatto = null;
		PreparedStatement Societa = null;
		PreparedStatement Recapito = null;
		PreparedStatement C_R = null;
		PreparedStatement Abbonato = null;
		PreparedStatement Pagamento = null;
		PreparedStatement Ab_P = null;
		PreparedStatement Note = null;
		ResultSet rs = null;
		Statement st = null;
		
		String ID = "";
		String codrecapito = "";
		String codpagamento = "";
		try{
			con = ConnectionManager.getConnection();
			con.setAutoCommit(false);
			con.setTransactionIsolation(Connection.TRANSACTION_SERIALIZABLE);
			
			//leggo il nuovo codice da assegnare al contatto
			st = con.createStatement();
			rs = st.executeQuery(SELECT_CODICI_ID);
			if (rs.next())
				ID = rs.getString(1);
			st.close();
			st = con.createStatement();
			st.executeUpdate(UPDATE_CODICI_ID);
			st.close();
			
			//inserimento del contatto 
			Contatto = con.prepareStatement(INSERT_SQL_CONTATTO);
			Contatto.setString(1, ID);
			Contatto.setString(2, societa.getCognomeOSocieta());
			Contatto.setString(3, societa.getTelefono());
			Contatto.setString(4, societa.getFax());
			Contatto.setString(5, societa.getEmail());
			Contatto.setString(6, societa.getLProfessione1());
			Contatto.setString(7, societa.getLProfessione2());
			Contatto.setString(8, societa.getLProfessione3());
			if (societa.getDataInserimento() != null)
				Contatto.setString(9, societa.getDataInserimento().toString());
			else
				Contatto.setString(9, null);
			if (societa.getDataUltimaModifica() != null)
				Contatto.setString(10, societa.getDataUltimaModifica().toString());
			else
				Contatto.setString(10, null);
			Contatto.executeUpdate();
			Contatto.close();
			//inserimento della societa
			Societa = con.prepareStatement(INSERT_SQL_SOCIETA);
			Societa.setString(1, ID);
			Societa.setString(2, societa.getTel2());
			Societa.setString(3, societa.getTel3());
			Societa.setString(4, societa.getReferente());
			Societa.setString(5, societa.getTelReferente());
			Societa.setString(6, societa.getSito());
			Societa.setString(7, societa.getEmail2());
			Societa.setString(8, societa.getSettore());
			Societa.setString(9, societa.getSettore2());
			Societa.executeUpdate();
			Societa.close();
			//inserimento di un recapito (non ce ne può essere più di uno!)
			if (societa.getRecapitoContatto() != null){
				Recapito r = societa.getRecapitoContatto();
				st = con.createStatement();
				rs = st.executeQuery(SELECT_CODICI_CODRECAPITO);
				if (rs.next())
					codrecapito = rs.getString(1);
				st.close();
				st = con.createStatement();
				st.executeUpdate(UPDATE_CODICI_CODRECAPITO);
				st.close();
				Recapito = con.prepareStatement(INSERT_SQL_RECAPITO);
				Recapito.setString(1, codrecapito);
				Recapito.setString(2, r.getVia());
				Recapito.setString(3, r.getCivico());
				Recapito.setString(4, r.getCap());
				Recapito.setString(5, r.getCitta());
				Recapito.setString(6, r.getProvincia());
				Recapito.setString(7, r.getRegione());
				Recapito.setInt(8, r.getCopieMensile());
				Recapito.setInt(9, r.getCopieTrisettimanale());
				Recapito.setBoolean(10, r.getIndDiSpedizione());
				Recapito.executeUpdate();
				Recapito.close();
				//associare il recapito appena inserito alla societa' appena inserita
				C_R = con.prepareStatement(INSERT_SQL_C_R);
				C_R.setString(1, ID);
				C_R.setString(2, codrecapito);
				C_R.executeUpdate();
				C_R.close();
			}
			//inserimento dell'abbonato (la tessera viene presa dall'abbonato stesso)
			if (societa.getAbbonato() != null){
				Abbonato ab = societa.getAbbonato();
				String codtessera = "";
				codtessera = ab.getTessera()+"";
					
				Abbonato = con.prepareStatement(INSERT_SQL_ABBONATO);
				Abbonato.setString(1, ID);
				Abbonato.setString(2, ab.getTipoabbonato());
				if (ab.getDataiscrizione() != null)
					Abbonato.setString(3, ab.getDataiscrizione().toString());
				else 
					Abbonato.setString(3, null);
				if (ab.getDatascadenza() != null)
					Abbonato.setString(4, ab.getDatascadenza().toString());
				else 
					Abbonato.setString(4, null);
				if (ab.getDatapagamento() != null)
					Abbonato.setString(5, ab.getDatapagamento().toString());
				else 
					Abbonato.setString(5, null);
				if (ab.getDataversamento() != null)
					Abbonato.setString(6, ab.getDataversamento().toString());
				else 
					Abbonato.setString(6, null);
					
				if (ab.getPrimaiscrizione() != null)
					Abbonato.setString(7, ab.getPrimaiscrizione().toString());
				else 
					Abbonato.setString(7, null);
				 Abbonato.setBoolean(8, ab.getEmailscadenza());
				 Abbonato.setString(9, codtessera);
				Abbonato.executeUpdate();
				Abbonato.close();
				//inserimento dei suoi pagamenti
				if (ab.getPagamenti() != null){
					for (int i=0; i<ab.getPagamenti().size(); i++){
						Pagamento f = (Pagamento)ab.getPagamenti().get(i);
						st = con.createStatement();
						rs = st.executeQuery(SELECT_CODICI_CODPAGAMENTO);
						if (rs.next())
							codpagamento = rs.getString(1);
						st.close();
						st = con.createStatement();
						st.executeUpdate(UPDATE_CODICI_CODPAGAMENTO);
						st.close();
						Pagamento = con.prepareStatement(INSERT_SQL_PAGAMENTO);
						Pagamento.setString(1, codpagamento);
						if (f.getDataiscrizione() != null)
							Pagamento.setString(2, f.getDataiscrizione().toString());
						else 
							Pagamento.setString(2, null);
						if (f.getDatascadenza() != null)
							Pagamento.setString(3, f.getDatascadenza().toString());
						else 
							Pagamento.setString(3, null);
						if (f.getDatapagamento() != null)
							Pagamento.setString(4, f.getDatapagamento().toString());
						else 
							Pagamento.setString(4, null);
						if (f.getDataversamento() != null)
							Pagamento.setString(5, f.getDataversamento().toString());
						else 
							Pagamento.setString(5, null);
						
 						Pagamento.setString(6, f.getQuota());
						Pagamento.setString(7, f.getModalita());
						Pagamento.setString(8, f.getNote());
						Pagamento.executeUpdate();
						Pagamento.close();
						//legare il pagamento all'abbonato
						Ab_P = con.prepareStatement(INSERT_SQL_AB_P);
						Ab_P.setString(1, ID);
						Ab_P.setString(2, codpagamento);
						Ab_P.executeUpdate();
						Ab_P.close();
					}	
				}				
			}
			//inserire le note associate al contatto
			if (societa.getNote() != null && !societa.getNote().equals("")){
				Note = con.prepareStatement(INSERT_SQL_NOTE);
				Note.setString(1, societa.getNote());
				Note.setString(2, ID);
				Note.executeUpdate();
				Note.close();
			}
			
			//commit della transazione
			con.commit();
			con.close();	
			return Integer.parseInt(ID);
			
		}catch(SQLException ex){ //gestione delle eccezioni
			ex.printStackTrace();
			if (con!=null) {
				con.rollback();
				con.close();
			}
			throw new SQLException("Eccezione SQL in SocietaDAO.inser (" +
					ex.getMessage() + ")");
		}
	}
	

}
