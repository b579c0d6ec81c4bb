/*
 * Stores a company contact (Societa) and its optional parts across several tables, with one
 * connection from ConnectionManager per call and serializable isolation. New keys come from
 * counters in the CODICI table. Each key is first read, and then its counter is incremented, so
 * the value read becomes the new row's key. insert and insertPorting create a CONTATTO row plus
 * SOCIETA, RECAPITO with its C_R link, ABBONATO, PAGAMENTO rows with AB_P links, and NOTE. update
 * compares an old and a new Societa to decide which rows to insert, update or delete.
 */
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

/**
 * All members are static. The INSERT statements list no columns, so each positional parameter
 * index must follow the column order of its table in the database.
 */
public class SocietaDAO {

	//inserimento
	private static final String INSERT_SQL_CONTATTO = 
		"INSERT INTO CONTATTO VALUES (?,?,?,?,?,?,?,?,?,?)";
	/**
	 * SOCIETA rows share their key with CONTATTO: parameter 1 is the contact ID, followed by the
	 * eight company-specific fields.
	 */
	private static final String INSERT_SQL_SOCIETA =
		"INSERT INTO SOCIETA VALUES (?,?,?,?,?,?,?,?,?)";
	/**
	 * Eight values: the payment code from COD_PAGAMENTO first, then four dates as strings, then
	 * quota, modality and note.
	 */
	private static final String INSERT_SQL_PAGAMENTO =
		"INSERT INTO PAGAMENTO VALUES (?,?,?,?,?,?,?,?)";
	/**
	 * Nine values: the contact ID first, then the subscription type, five dates and the
	 * expiry-email flag as a boolean, with the card number (tessera) last.
	 */
	private static final String INSERT_SQL_ABBONATO =
		"INSERT INTO ABBONATO VALUES (?,?,?,?,?,?,?,?,?)";
	/**
	 * Link between a subscriber and a payment: the contact ID first and the payment code second,
	 * with one row per payment.
	 */
	private static final String INSERT_SQL_AB_P =
		"INSERT INTO AB_P VALUES (?,?)";
	/**
	 * Ten values: the recapito code, six address fields, two integer copy counts and the
	 * shipping-address boolean.
	 */
	private static final String INSERT_SQL_RECAPITO =
		"INSERT INTO RECAPITO VALUES (?,?,?,?,?,?,?,?,?,?)";
	/**
	 * Link between a contact and its recapito: the contact ID first and the recapito code second.
	 */
	private static final String INSERT_SQL_C_R =
		"INSERT INTO C_R VALUES (?,?)";
	/**
	 * The note text comes first and the contact ID second, the reverse of the link tables, so
	 * callers bind parameter 1 to the note and parameter 2 to the ID.
	 */
	private static final String INSERT_SQL_NOTE =
		"INSERT INTO NOTE VALUES (?, ?)";
	/**
	 * Each SELECT/UPDATE pair below reserves one key: the SELECT reads the counter and the UPDATE
	 * adds one. With ID at 42, the new contact gets 42 and CODICI keeps 43 for the next call.
	 * insert and insertPorting run both statements inside one non-auto-commit transaction, so the
	 * read and the increment commit or roll back together.
	 */
	private static final String SELECT_CODICI_ID = "SELECT ID FROM CODICI";
	private static final String UPDATE_CODICI_ID = "UPDATE CODICI SET ID = ID+1";
	private static final String SELECT_CODICI_CODRECAPITO = "SELECT COD_RECAPITO FROM CODICI";
	private static final String UPDATE_CODICI_CODRECAPITO ="UPDATE CODICI SET COD_RECAPITO = COD_RECAPITO+1";
	private static final String SELECT_CODICI_CODPAGAMENTO = "SELECT COD_PAGAMENTO FROM CODICI";
	private static final String UPDATE_CODICI_CODPAGAMENTO = "UPDATE CODICI SET COD_PAGAMENTO = COD_PAGAMENTO+1";
	/**
	 * The card-number counter is read only by insert; insertPorting takes the number from the
	 * Abbonato instead.
	 */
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
	/**
	 * Payments and their AB_P links are both keyed by the payment code.
	 */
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
	/**
	 * Deletes one recapito by its code. update follows it with DELETE_SQL_C_R on the same code to
	 * drop the contact link.
	 */
	private static final String DELETE_SQL_RECAPITO = "DELETE FROM RECAPITO WHERE CODRECAPITO = ?";
	//C_R
	private static final String DELETE_SQL_C_R = "DELETE FROM C_R WHERE RECAPITO = ?";
	//NOTE
	private static final String UPDATE_SQL_NOTE = "UPDATE NOTE SET NOTE = ? WHERE CONTATTO = ?";
	/**
	 * update uses this when the new Societa has no note text and the old one had a note.
	 */
	private static final String DELETE_SQL_NOTE = "DELETE FROM NOTE WHERE CONTATTO = ?";
	
	/**
	 * Private, so the class is reached only through its static methods.
	 */
	private SocietaDAO() {
	}
	
	/**
	 * Inserts a new company with everything attached and returns the contact ID reserved from
	 * CODICI.ID. Rows go in parent-first order: CONTATTO, then SOCIETA, then RECAPITO before its
	 * C_R link, then ABBONATO before each PAGAMENTO and its AB_P link, and NOTE last. A null
	 * recapito, a null abbonato, a null payment list, or a null or empty note skips that part. On
	 * SQLException the transaction is rolled back, the connection closed, and a new SQLException
	 * carrying the original message is thrown.
	 */
	public static int insert(Societa societa)throws SQLException, ClassNotFoundException{
		Connection con = null;
		PreparedStatement psContatto = null;
		PreparedStatement psSocieta = null;
		PreparedStatement psRecapito = null;
		PreparedStatement psCR = null;
		PreparedStatement psAbbonato = null;
		PreparedStatement psPagamento = null;
		PreparedStatement psAbP = null;
		PreparedStatement psNote = null;
		ResultSet rs = null;
		Statement st = null;
		
		// Keys are kept as the strings read from CODICI and bound with setString; only the return
		// value is parsed to int.
		String ID = "";
		String codrecapito = "";
		String codpagamento = "";
		try{
			con = ConnectionManager.getConnection();
			// With auto-commit off, every statement up to con.commit() forms one unit, so a
			// failure anywhere also undoes the counter increments already made.
			con.setAutoCommit(false);
			con.setTransactionIsolation(Connection.TRANSACTION_SERIALIZABLE);
			
			//leggo il nuovo codice da assegnare al contatto
			st = con.createStatement();
			// rs is not closed on its own; closing st below also closes the ResultSet it produced,
			// as JDBC specifies.
			rs = st.executeQuery(SELECT_CODICI_ID);
			if (rs.next())
				ID = rs.getString(1);
			st.close();
			st = con.createStatement();
			// Incrementing after the read reserves the value just read for this contact; the next
			// call reads the following one.
			st.executeUpdate(UPDATE_CODICI_ID);
			st.close();
			
			//inserimento del contatto 
			psContatto = con.prepareStatement(INSERT_SQL_CONTATTO);
			psContatto.setString(1, ID);
			psContatto.setString(2, societa.getCognomeOSocieta());
			psContatto.setString(3, societa.getTelefono());
			psContatto.setString(4, societa.getFax());
			psContatto.setString(5, societa.getEmail());
			psContatto.setString(6, societa.getLProfessione1());
			psContatto.setString(7, societa.getLProfessione2());
			psContatto.setString(8, societa.getLProfessione3());
			// A missing date is bound as null instead of calling toString on it, which would throw
			// NullPointerException. Present dates are stored as their toString text.
			if (societa.getDataInserimento() != null)
				psContatto.setString(9, societa.getDataInserimento().toString());
			else
				psContatto.setString(9, null);
			if (societa.getDataUltimaModifica() != null)
				psContatto.setString(10, societa.getDataUltimaModifica().toString());
			else
				psContatto.setString(10, null);
			psContatto.executeUpdate();
			psContatto.close();
			//inserimento della societa 
			psSocieta = con.prepareStatement(INSERT_SQL_SOCIETA);
			// The SOCIETA row reuses the same ID, so the contact and company rows share one key.
			psSocieta.setString(1, ID);
			psSocieta.setString(2, societa.getTel2());
			psSocieta.setString(3, societa.getTel3());
			psSocieta.setString(4, societa.getReferente());
			psSocieta.setString(5, societa.getTelReferente());
			psSocieta.setString(6, societa.getSito());
			psSocieta.setString(7, societa.getEmail2());
			psSocieta.setString(8, societa.getSettore());
			psSocieta.setString(9, societa.getSettore2());
			psSocieta.executeUpdate();
			psSocieta.close();
			//inserimento di un recapito (non ce ne può essere più di uno!)
			if (societa.getRecapitoContatto() != null){
				// Only one recapito is stored per company. It gets its own code from COD_RECAPITO,
				// reserved the same way as the contact ID.
				Recapito r = societa.getRecapitoContatto();
				st = con.createStatement();
				rs = st.executeQuery(SELECT_CODICI_CODRECAPITO);
				if (rs.next())
					codrecapito = rs.getString(1);
				st.close();
				st = con.createStatement();
				st.executeUpdate(UPDATE_CODICI_CODRECAPITO);
				st.close();
				psRecapito = con.prepareStatement(INSERT_SQL_RECAPITO);
				psRecapito.setString(1, codrecapito);
				psRecapito.setString(2, r.getVia());
				psRecapito.setString(3, r.getCivico());
				psRecapito.setString(4, r.getCap());
				psRecapito.setString(5, r.getCitta());
				psRecapito.setString(6, r.getProvincia());
				psRecapito.setString(7, r.getRegione());
				// The copy counts are bound as ints and the shipping flag as a boolean; every
				// other address field is a string.
				psRecapito.setInt(8, r.getCopieMensile());
				psRecapito.setInt(9, r.getCopieTrisettimanale());
				psRecapito.setBoolean(10, r.getIndDiSpedizione());
				psRecapito.executeUpdate();
				psRecapito.close();
				//associare il recapito appena inserito alla societa' appena inserita
				psCR = con.prepareStatement(INSERT_SQL_C_R);
				// The link joins the contact ID and the recapito code reserved above, so both
				// inserts before it must already have run.
				psCR.setString(1, ID);
				psCR.setString(2, codrecapito);
				psCR.executeUpdate();
				psCR.close();
			}
			//inserimento dell'abbonato
			if (societa.getAbbonato() != null){
				// The subscriber row is keyed by the contact ID and receives a fresh card number
				// from the TESSERA counter.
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
				psAbbonato = con.prepareStatement(INSERT_SQL_ABBONATO);
				psAbbonato.setString(1, ID);
				psAbbonato.setString(2, ab.getTipoabbonato());
				if (ab.getDataiscrizione() != null)
					psAbbonato.setString(3, ab.getDataiscrizione().toString());
				else 
					psAbbonato.setString(3, null);
				if (ab.getDatascadenza() != null)
					psAbbonato.setString(4, ab.getDatascadenza().toString());
				else 
					psAbbonato.setString(4, null);
				if (ab.getDatapagamento() != null)
					psAbbonato.setString(5, ab.getDatapagamento().toString());
				else 
					psAbbonato.setString(5, null);
				if (ab.getDataversamento() != null)
					psAbbonato.setString(6, ab.getDataversamento().toString());
				else 
					psAbbonato.setString(6, null);
					
				if (ab.getPrimaiscrizione() != null)
					psAbbonato.setString(7, ab.getPrimaiscrizione().toString());
				else 
					psAbbonato.setString(7, null);
				 psAbbonato.setBoolean(8, ab.getEmailscadenza());
				 // The card number goes in the last column, after the expiry-email flag.
				 psAbbonato.setString(9, codtessera);
				psAbbonato.executeUpdate();
				psAbbonato.close();
				//inserimento dei suoi pagamenti
				if (ab.getPagamenti() != null){
					// Each payment reserves its own code inside the loop. With COD_PAGAMENTO at 10
					// and two payments, they get codes 10 and 11 and the counter ends at 12. Each
					// payment is then linked to the contact ID through one AB_P row.
					for (int i=0; i<ab.getPagamenti().size(); i++){
						// The list is read with get(i) and a cast, so every element must be a
						// Pagamento, or a ClassCastException is thrown.
						Pagamento pagamento = (Pagamento)ab.getPagamenti().get(i);
						st = con.createStatement();
						rs = st.executeQuery(SELECT_CODICI_CODPAGAMENTO);
						if (rs.next())
							codpagamento = rs.getString(1);
						st.close();
						st = con.createStatement();
						st.executeUpdate(UPDATE_CODICI_CODPAGAMENTO);
						st.close();
						psPagamento = con.prepareStatement(INSERT_SQL_PAGAMENTO);
						psPagamento.setString(1, codpagamento);
						if (pagamento.getDataiscrizione() != null)
							psPagamento.setString(2, pagamento.getDataiscrizione().toString());
						else 
							psPagamento.setString(2, null);
						if (pagamento.getDatascadenza() != null)
							psPagamento.setString(3, pagamento.getDatascadenza().toString());
						else 
							psPagamento.setString(3, null);
						if (pagamento.getDatapagamento() != null)
							psPagamento.setString(4, pagamento.getDatapagamento().toString());
						else 
							psPagamento.setString(4, null);
						if (pagamento.getDataversamento() != null)
							psPagamento.setString(5, pagamento.getDataversamento().toString());
						else 
							psPagamento.setString(5, null);
						
 						psPagamento.setString(6, pagamento.getQuota());
						psPagamento.setString(7, pagamento.getModalita());
						psPagamento.setString(8, pagamento.getNote());
						psPagamento.executeUpdate();
						psPagamento.close();
						//legare il pagamento all'abbonato
						psAbP = con.prepareStatement(INSERT_SQL_AB_P);
						psAbP.setString(1, ID);
						// codpagamento still holds the code reserved at the top of this iteration.
						psAbP.setString(2, codpagamento);
						psAbP.executeUpdate();
						psAbP.close();
					}	
				}				
			}
			//inserire le note associate al contatto
			if (societa.getNote() != null && !societa.getNote().equals("")){
				// Runs only for non-empty note text. The note is parameter 1 and the contact ID
				// parameter 2, matching NOTE's column order.
				psNote = con.prepareStatement(INSERT_SQL_NOTE);
				psNote.setString(1, societa.getNote());
				psNote.setString(2, ID);
				psNote.executeUpdate();
				psNote.close();
			}
			
			//commit della transazione
			con.commit();
			con.close();	
			// The returned number is the reserved contact ID, for example 42 when CODICI.ID was 42
			// before the call.
			return Integer.parseInt(ID);
			
		}catch(SQLException ex){ //gestione delle eccezioni
			// The stack trace is printed first. The rollback then undoes every insert and counter
			// increment of this call before the connection closes.
			ex.printStackTrace();
			if (con!=null) {
				con.rollback();
				con.close();
			}
			// The rethrown exception keeps only the original message text, not the original
			// exception as its cause.
			throw new SQLException("Eccezione SQL in SocietaDAO.inser (" +
					ex.getMessage() + ")");
		}
	}
	
	/**
	 * Rewrites a company from the state in societa. vecchio, the previously stored state, is used
	 * only to decide whether recapito and note rows are inserted or deleted. The contact and
	 * company rows are updated by societa.getId(). The recapito has four cases: added (reserve a
	 * code, insert, link), kept (update by the new recapito's code), removed (delete by the old
	 * code, then its C_R link), or absent in both (nothing). The abbonato and its payments are
	 * only updated in place. On SQLException the connection is closed and a new SQLException is
	 * thrown.
	 */
	public static void update(Societa vecchio, Societa societa) throws SQLException, ClassNotFoundException{
		Connection con = null;
		PreparedStatement ps = null, psRecapito = null, psCR = null, psAbbonato = null, psPagamento = null, psNote = null;
		ResultSet rs = null;
		Statement st = null;
		
		// ID is an int here, so the statements bind it with setInt, unlike the string keys in
		// insert.
		int ID = societa.getId();
		String codrecapito = "";
		try{
			con = ConnectionManager.getConnection();
			con.setTransactionIsolation(Connection.TRANSACTION_SERIALIZABLE);
			//modifica del contatto
			ps = con.prepareStatement(UPDATE_SQL_CONTATTO);
			// DATAMODIFICA is refreshed from getDataUltimaModifica; the insertion date is not part
			// of this UPDATE.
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
				// The branch is chosen from vecchio. With no old recapito, a new one is created.
				// Otherwise the existing row is updated under the code carried by the new
				// recapito, r.getCodice().
				Recapito r = societa.getRecapitoContatto();
				//se prima non c'era
				if (vecchio.getRecapitoContatto() == null){
					//dal database viene acquisito il nuovo codice del recapito
					st = con.createStatement();
					// The code is reserved exactly as in insert: read COD_RECAPITO, then increment
					// it.
					rs = st.executeQuery(SELECT_CODICI_CODRECAPITO);
					if (rs.next())
						codrecapito = rs.getString(1);
					st.close();
					st = con.createStatement();
					st.executeUpdate(UPDATE_CODICI_CODRECAPITO);
					st.close();
					
					psRecapito = con.prepareStatement(INSERT_SQL_RECAPITO);
					psRecapito.setString(1, codrecapito);
					psRecapito.setString(2, r.getVia());
					psRecapito.setString(3, r.getCivico());
					psRecapito.setString(4, r.getCap());
					psRecapito.setString(5, r.getCitta());
					psRecapito.setString(6, r.getProvincia());
					psRecapito.setString(7, r.getRegione());
					psRecapito.setInt(8, r.getCopieMensile());
					psRecapito.setInt(9, r.getCopieTrisettimanale());
					psRecapito.setBoolean(10, r.getIndDiSpedizione());
					psRecapito.executeUpdate();
					psRecapito.close();
					//associare il recapito appena inserito alla societa' 
					psCR = con.prepareStatement(INSERT_SQL_C_R);
					// The contact ID is bound with setInt and the code with setString, filling
					// C_R's two columns.
					psCR.setInt(1, ID);
					psCR.setString(2, codrecapito);
					psCR.executeUpdate();
					psCR.close();
				}
				else{
					psRecapito = con.prepareStatement(UPDATE_SQL_RECAPITO);
					// The WHERE parameter is bound first; the index, not the order of the calls,
					// decides where each value goes.
					psRecapito.setInt(10, r.getCodice());
					psRecapito.setString(1, r.getVia());
					psRecapito.setString(2, r.getCivico());
					psRecapito.setString(3, r.getCap());
					psRecapito.setString(4, r.getCitta());
					psRecapito.setString(5, r.getProvincia());
					psRecapito.setString(6, r.getRegione());
					psRecapito.setInt(7, r.getCopieMensile());
					psRecapito.setInt(8, r.getCopieTrisettimanale());
					psRecapito.setBoolean(9, r.getIndDiSpedizione());
					psRecapito.executeUpdate();
					psRecapito.close();
				}
			}
			else
				//se c'era
				if (vecchio.getRecapitoContatto() != null){
					psRecapito = con.prepareStatement(DELETE_SQL_RECAPITO);
					// The new Societa has no recapito but the old one did, so the old code drives
					// both deletes: first the RECAPITO row, then the C_R link that pointed at it.
					psRecapito.setInt(1, vecchio.getRecapitoContatto().getCodice());
					psRecapito.executeUpdate();
					psRecapito.close();
					psCR = con.prepareStatement(DELETE_SQL_C_R);
					psCR.setInt(1, vecchio.getRecapitoContatto().getCodice());
					psCR.executeUpdate();
					psCR.close();
				}
			//modifica dell'abbonato
			if (societa.getAbbonato() != null){
				Abbonato ab = societa.getAbbonato();
					// Only an existing ABBONATO row is changed. If none is stored for this ID, the
					// UPDATE matches no row and nothing is inserted. A null abbonato in societa
					// leaves the stored one untouched.
					psAbbonato = con.prepareStatement(UPDATE_SQL_ABBONATO);
					// The card number is not in this UPDATE, so it keeps the value assigned at
					// insert time.
					psAbbonato.setInt(8, ID);
					psAbbonato.setString(1, ab.getTipoabbonato());
					if (ab.getDataiscrizione() != null)
						psAbbonato.setString(2, ab.getDataiscrizione().toString());
					else 
						psAbbonato.setString(2, null);
					if (ab.getDatascadenza() != null)
						psAbbonato.setString(3, ab.getDatascadenza().toString());
					else
						psAbbonato.setString(3, null);
					if (ab.getDatapagamento() != null)
						psAbbonato.setString(4, ab.getDatapagamento().toString());
					else
						psAbbonato.setString(4, null);
					if (ab.getDataversamento() != null)
						psAbbonato.setString(5, ab.getDataversamento().toString());
					else
						psAbbonato.setString(5, null);
					if (ab.getPrimaiscrizione() != null)
						psAbbonato.setString(6, ab.getPrimaiscrizione().toString());
					else
						psAbbonato.setString(6, null);
					psAbbonato.setBoolean(7, ab.getEmailscadenza());
					psAbbonato.executeUpdate();
					psAbbonato.close();
					
					//modifica dei pagamenti
					LinkedList pagamenti = ab.getPagamenti();
					// Payments are matched by their own code. A payment with no stored row matches
					// nothing, and stored payments missing from the list are not deleted, so this
					// loop only edits existing payments.
					if (pagamenti != null){
						Iterator it = pagamenti.iterator();
						Pagamento pagamento;
						while (it.hasNext()){
							pagamento = (Pagamento)it.next();
							psPagamento = con.prepareStatement(UPDATE_SQL_PAGAMENTO);
							// Parameter 8 is the WHERE key, bound before the seven SET values.
							psPagamento.setInt(8, pagamento.getCodice());
							if (pagamento.getDataiscrizione() != null)
								psPagamento.setString(1, pagamento.getDataiscrizione().toString());
							else
								psPagamento.setString(1, null);
							if (pagamento.getDatascadenza() != null)
								psPagamento.setString(2, pagamento.getDatascadenza().toString());
							else
								psPagamento.setString(2, null);
							if (pagamento.getDatapagamento() != null)
								psPagamento.setString(3, pagamento.getDatapagamento().toString());
							else
								psPagamento.setString(3, null);
							if (pagamento.getDataversamento() != null)
								psPagamento.setString(4, pagamento.getDataversamento().toString());
							else
								psPagamento.setString(4, null);
							psPagamento.setString(5, pagamento.getQuota());
							psPagamento.setString(6, pagamento.getModalita());
							psPagamento.setString(7, pagamento.getNote());
							psPagamento.executeUpdate();
							psPagamento.close();
						}
					}
			}
			// Same test as insert: a null or empty note counts as no note.
			if (societa.getNote() != null && !societa.getNote().equals("")){
				
				//ricerca la presenza della nota nel database
				st = con.createStatement();
				// A row found for this contact leads to an UPDATE and none leads to an INSERT, so
				// this path adds no second note row when one already exists.
				rs = st.executeQuery("SELECT * FROM NOTE WHERE CONTATTO = "+ID);
				//se c'era gia'
				if (rs.next()){
					psNote = con.prepareStatement(UPDATE_SQL_NOTE);
					psNote.setString(1, societa.getNote());
					psNote.setInt(2, ID);
					psNote.executeUpdate();
					psNote.close();
				}
				else{
					psNote = con.prepareStatement(INSERT_SQL_NOTE);
					psNote.setString(1, societa.getNote());
					psNote.setInt(2, ID);
					psNote.executeUpdate();
					psNote.close();
				}
				// Closing st also closes rs from the lookup.
				st.close();
			}
			else
				//se c'era
				if (vecchio.getNote() != null){
					// Reached when the new note is null or empty and the old note was non-null,
					// including an old empty string. A DELETE that matches no row changes nothing.
					psNote = con.prepareStatement(DELETE_SQL_NOTE);
					psNote.setInt(1, ID);
					psNote.executeUpdate();
					psNote.close();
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
	
	
    /**
     * Runs the same sequence as insert, except that the card number is taken from the Abbonato
     * instead of being reserved from the TESSERA counter, which this method leaves unchanged. The
     * contact ID, recapito code and payment codes are still reserved from CODICI, so the returned
     * ID is always newly reserved.
     */
    public static int insertPorting(Societa societa)throws SQLException, ClassNotFoundException{
		Connection con = null;
		PreparedStatement psContatto = null;
		PreparedStatement psSocieta = null;
		PreparedStatement psRecapito = null;
		PreparedStatement psCR = null;
		PreparedStatement psAbbonato = null;
		PreparedStatement psPagamento = null;
		PreparedStatement psAbP = null;
		PreparedStatement psNote = null;
		ResultSet rs = null;
		Statement st = null;
		
		String ID = "";
		String codrecapito = "";
		String codpagamento = "";
		try{
			// Same transaction setup as insert: auto-commit off and serializable isolation, so a
			// failure rolls back every row and counter increment.
			con = ConnectionManager.getConnection();
			con.setAutoCommit(false);
			con.setTransactionIsolation(Connection.TRANSACTION_SERIALIZABLE);
			
			//leggo il nuovo codice da assegnare al contatto
			st = con.createStatement();
			// The contact ID comes from the counter, not from the Societa passed in, so any ID it
			// carries is not used here.
			rs = st.executeQuery(SELECT_CODICI_ID);
			if (rs.next())
				ID = rs.getString(1);
			st.close();
			st = con.createStatement();
			st.executeUpdate(UPDATE_CODICI_ID);
			st.close();
			
			//inserimento del contatto 
			psContatto = con.prepareStatement(INSERT_SQL_CONTATTO);
			psContatto.setString(1, ID);
			psContatto.setString(2, societa.getCognomeOSocieta());
			psContatto.setString(3, societa.getTelefono());
			psContatto.setString(4, societa.getFax());
			psContatto.setString(5, societa.getEmail());
			psContatto.setString(6, societa.getLProfessione1());
			psContatto.setString(7, societa.getLProfessione2());
			psContatto.setString(8, societa.getLProfessione3());
			if (societa.getDataInserimento() != null)
				psContatto.setString(9, societa.getDataInserimento().toString());
			else
				psContatto.setString(9, null);
			if (societa.getDataUltimaModifica() != null)
				psContatto.setString(10, societa.getDataUltimaModifica().toString());
			else
				psContatto.setString(10, null);
			psContatto.executeUpdate();
			psContatto.close();
			//inserimento della societa
			psSocieta = con.prepareStatement(INSERT_SQL_SOCIETA);
			psSocieta.setString(1, ID);
			psSocieta.setString(2, societa.getTel2());
			psSocieta.setString(3, societa.getTel3());
			psSocieta.setString(4, societa.getReferente());
			psSocieta.setString(5, societa.getTelReferente());
			psSocieta.setString(6, societa.getSito());
			psSocieta.setString(7, societa.getEmail2());
			psSocieta.setString(8, societa.getSettore());
			psSocieta.setString(9, societa.getSettore2());
			psSocieta.executeUpdate();
			psSocieta.close();
			//inserimento di un recapito (non ce ne può essere più di uno!)
			if (societa.getRecapitoContatto() != null){
				Recapito r = societa.getRecapitoContatto();
				// A recapito code is reserved from COD_RECAPITO here as well; no code carried by
				// the given recapito is used.
				st = con.createStatement();
				rs = st.executeQuery(SELECT_CODICI_CODRECAPITO);
				if (rs.next())
					codrecapito = rs.getString(1);
				st.close();
				st = con.createStatement();
				st.executeUpdate(UPDATE_CODICI_CODRECAPITO);
				st.close();
				psRecapito = con.prepareStatement(INSERT_SQL_RECAPITO);
				psRecapito.setString(1, codrecapito);
				psRecapito.setString(2, r.getVia());
				psRecapito.setString(3, r.getCivico());
				psRecapito.setString(4, r.getCap());
				psRecapito.setString(5, r.getCitta());
				psRecapito.setString(6, r.getProvincia());
				psRecapito.setString(7, r.getRegione());
				psRecapito.setInt(8, r.getCopieMensile());
				psRecapito.setInt(9, r.getCopieTrisettimanale());
				psRecapito.setBoolean(10, r.getIndDiSpedizione());
				psRecapito.executeUpdate();
				psRecapito.close();
				//associare il recapito appena inserito alla societa' appena inserita
				psCR = con.prepareStatement(INSERT_SQL_C_R);
				psCR.setString(1, ID);
				psCR.setString(2, codrecapito);
				psCR.executeUpdate();
				psCR.close();
			}
			//inserimento dell'abbonato (la tessera viene presa dall'abbonato stesso)
			if (societa.getAbbonato() != null){
				Abbonato ab = societa.getAbbonato();
				// String concatenation turns the card number into text for setString; a card
				// number of 1500 is stored as "1500".
				String codtessera = ab.getTessera()+"";
					
				// Apart from the card number, the ABBONATO row is bound exactly as in insert, with
				// the contact ID first and the card number ninth.
				psAbbonato = con.prepareStatement(INSERT_SQL_ABBONATO);
				psAbbonato.setString(1, ID);
				psAbbonato.setString(2, ab.getTipoabbonato());
				if (ab.getDataiscrizione() != null)
					psAbbonato.setString(3, ab.getDataiscrizione().toString());
				else 
					psAbbonato.setString(3, null);
				if (ab.getDatascadenza() != null)
					psAbbonato.setString(4, ab.getDatascadenza().toString());
				else 
					psAbbonato.setString(4, null);
				if (ab.getDatapagamento() != null)
					psAbbonato.setString(5, ab.getDatapagamento().toString());
				else 
					psAbbonato.setString(5, null);
				if (ab.getDataversamento() != null)
					psAbbonato.setString(6, ab.getDataversamento().toString());
				else 
					psAbbonato.setString(6, null);
					
				if (ab.getPrimaiscrizione() != null)
					psAbbonato.setString(7, ab.getPrimaiscrizione().toString());
				else 
					psAbbonato.setString(7, null);
				 psAbbonato.setBoolean(8, ab.getEmailscadenza());
				 psAbbonato.setString(9, codtessera);
				psAbbonato.executeUpdate();
				psAbbonato.close();
				//inserimento dei suoi pagamenti
				if (ab.getPagamenti() != null){
					// Payments still receive fresh codes from COD_PAGAMENTO, one per element, and
					// each is linked through AB_P to the contact ID.
					for (int i=0; i<ab.getPagamenti().size(); i++){
						Pagamento pagamento = (Pagamento)ab.getPagamenti().get(i);
						st = con.createStatement();
						rs = st.executeQuery(SELECT_CODICI_CODPAGAMENTO);
						if (rs.next())
							codpagamento = rs.getString(1);
						st.close();
						st = con.createStatement();
						st.executeUpdate(UPDATE_CODICI_CODPAGAMENTO);
						st.close();
						psPagamento = con.prepareStatement(INSERT_SQL_PAGAMENTO);
						psPagamento.setString(1, codpagamento);
						if (pagamento.getDataiscrizione() != null)
							psPagamento.setString(2, pagamento.getDataiscrizione().toString());
						else 
							psPagamento.setString(2, null);
						if (pagamento.getDatascadenza() != null)
							psPagamento.setString(3, pagamento.getDatascadenza().toString());
						else 
							psPagamento.setString(3, null);
						if (pagamento.getDatapagamento() != null)
							psPagamento.setString(4, pagamento.getDatapagamento().toString());
						else 
							psPagamento.setString(4, null);
						if (pagamento.getDataversamento() != null)
							psPagamento.setString(5, pagamento.getDataversamento().toString());
						else 
							psPagamento.setString(5, null);
						
 						psPagamento.setString(6, pagamento.getQuota());
						psPagamento.setString(7, pagamento.getModalita());
						psPagamento.setString(8, pagamento.getNote());
						psPagamento.executeUpdate();
						psPagamento.close();
						//legare il pagamento all'abbonato
						psAbP = con.prepareStatement(INSERT_SQL_AB_P);
						psAbP.setString(1, ID);
						psAbP.setString(2, codpagamento);
						psAbP.executeUpdate();
						psAbP.close();
					}	
				}				
			}
			//inserire le note associate al contatto
			if (societa.getNote() != null && !societa.getNote().equals("")){
				// Note text first and contact ID second, as NOTE's column order requires.
				psNote = con.prepareStatement(INSERT_SQL_NOTE);
				psNote.setString(1, societa.getNote());
				psNote.setString(2, ID);
				psNote.executeUpdate();
				psNote.close();
			}
			
			//commit della transazione
			con.commit();
			con.close();	
			// Returns the newly reserved contact ID, parsed from the string read from CODICI.
			return Integer.parseInt(ID);
			
		}catch(SQLException ex){ //gestione delle eccezioni
			// Everything done in this call, including the counter increments, is rolled back
			// before the connection is closed and a wrapped exception is rethrown.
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
