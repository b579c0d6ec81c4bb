/*
 * Writes a contact and its dependent rows to many tables: person data, addresses, jobs, membership
 * or subscription, family members, payments and a note. Every public method is static, opens one
 * connection, raises it to SERIALIZABLE isolation, runs all its statements on that connection and
 * commits once at the end. New keys come from the counter table CODICI: a SELECT reads a counter
 * column and an UPDATE then advances it by one, on the same connection as the rows that use the
 * key. Child rows are tied to parents through two-column link tables (C_R, P_L, L_R, AS_F, AS_P,
 * AB_P). insert and insertPorting create a whole contact, and update reconciles a new object graph
 * against a previous one. rinnovaAssociati, rinnovaAssociato and associa handle renewals and
 * enrolment, and each method on an SQLException rolls back, closes and rethrows with only the
 * message.
 */
package dao;

import domain.Abbonato;
import domain.Associato;
import domain.ContattoRicerca;
import domain.Familiare;
import domain.Lavoro;
import domain.Pagamento;
import domain.Persona;
import domain.Recapito;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * Holds no instance state: everything is static, and the only shared data is the SQL text in the
 * constants below, reused by several methods.
 */
public class PersonaDAO {
	
	/**
	 * Insert statements name no columns, so each placeholder is matched to a table column purely
	 * by position; reordering or adding a column in the table changes what every setX call below
	 * writes, with no compile error. CONTATTO takes ten values: id, surname or company, phone,
	 * fax, email, three category slots, insertion date and last-change date.
	 */
	private static final String INSERT_SQL_CONTATTO = "INSERT INTO CONTATTO VALUES (?,?,?,?,?,?,?,?,?,?)";
	/**
	 * PERSONA shares its key with CONTATTO: the first placeholder always receives the same contact
	 * ID that was just used for the CONTATTO row.
	 */
	private static final String INSERT_SQL_PERSONA = "INSERT INTO PERSONA VALUES (?, ?, ?, ?,?,?,?)";
	/**
	 * ASSOCIATO takes thirteen values, led by the contact ID and the card number; insert and
	 * associa draw that number from the TESSERA counter, insertPorting takes it from the domain
	 * object.
	 */
	private static final String INSERT_SQL_ASSOCIATO = "INSERT INTO ASSOCIATO VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
	/**
	 * FAMILIARE stores the owning contact ID as its fifth value, in addition to the AS_F link row
	 * that every caller writes right after it.
	 */
	private static final String INSERT_SQL_FAMILIARE = "INSERT INTO FAMILIARE VALUES (?,?,?,?,?)";
	/**
	 * Every two-column link statement (AS_F, P_L, AS_P, AB_P, C_R, L_R) takes the parent key first
	 * and the child key second.
	 */
	private static final String INSERT_SQL_AS_F = "INSERT INTO AS_F VALUES (?,?)";
	private static final String INSERT_SQL_LAVORO = "INSERT INTO LAVORO VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
	private static final String INSERT_SQL_P_L = "INSERT INTO P_L VALUES (?,?)";
	/**
	 * PAGAMENTO takes the payment code, four dates as text, then quota, payment method and note.
	 */
	private static final String INSERT_SQL_PAGAMENTO = "INSERT INTO PAGAMENTO VALUES (?,?,?,?,?,?,?,?)";
	private static final String INSERT_SQL_AS_P = "INSERT INTO AS_P VALUES (?,?)";
	/**
	 * ABBONATO puts the card number last, as the ninth value, unlike ASSOCIATO where it is second.
	 */
	private static final String INSERT_SQL_ABBONATO = "INSERT INTO ABBONATO VALUES (?,?,?,?,?,?,?,?,?)";
	private static final String INSERT_SQL_AB_P = "INSERT INTO AB_P VALUES (?,?)";
	/**
	 * RECAPITO takes the address code, six text fields, two integer copy counts and a boolean
	 * shipping-address flag.
	 */
	private static final String INSERT_SQL_RECAPITO = "INSERT INTO RECAPITO VALUES (?,?,?,?,?,?,?,?,?,?)";
	private static final String INSERT_SQL_C_R = "INSERT INTO C_R VALUES (?,?)";
	private static final String INSERT_SQL_L_R = "INSERT INTO L_R VALUES (?,?)";
	/**
	 * NOTE takes the note text first and the contact ID second, the reverse of the link
	 * statements' parent-first order.
	 */
	private static final String INSERT_SQL_NOTE = "INSERT INTO NOTE VALUES (?, ?)";

	/**
	 * Each SELECT/UPDATE pair reads one CODICI counter column and then adds one to it. Callers use
	 * the value read before the increment: with ID at 120 the new contact receives 120 and the
	 * counter is left at 121. The UPDATE has no WHERE clause, so it touches every row of CODICI
	 * while the caller reads only the first one returned.
	 */
	private static final String SELECT_CODICI_ID = "SELECT ID FROM CODICI";
	private static final String UPDATE_CODICI_ID = "UPDATE CODICI SET ID = ID+1";
	
	private static final String SELECT_CODICI_CODLAVORO = "SELECT COD_LAVORO FROM CODICI";
	private static final String UPDATE_CODICI_CODLAVORO = "UPDATE CODICI SET COD_LAVORO = COD_LAVORO+1";
	
	private static final String SELECT_CODICI_CODRECAPITO = "SELECT COD_RECAPITO FROM CODICI";
	private static final String UPDATE_CODICI_CODRECAPITO = "UPDATE CODICI SET COD_RECAPITO = COD_RECAPITO+1";
	
	private static final String SELECT_CODICI_CODTESSERA = "SELECT TESSERA FROM CODICI";
	private static final String UPDATE_CODICI_CODTESSERA = "UPDATE CODICI SET TESSERA = TESSERA+1";
	
	private static final String SELECT_CODICI_CODFAMILIARE = "SELECT COD_FAMILIARE FROM CODICI";
	private static final String UPDATE_CODICI_CODFAMILIARE = "UPDATE CODICI SET COD_FAMILIARE = COD_FAMILIARE+1";
	
	private static final String SELECT_CODICI_CODPAGAMENTO = "SELECT COD_PAGAMENTO FROM CODICI";
	private static final String UPDATE_CODICI_CODPAGAMENTO = "UPDATE CODICI SET COD_PAGAMENTO = COD_PAGAMENTO+1";

	
	/**
	 * In the update statements the WHERE key is the last placeholder, one past the SET columns,
	 * e.g. 9 for CONTATTO and 13 for LAVORO; callers bind that high index explicitly. CONTATTO's
	 * update has no insertion-date column, so that date is kept as first stored.
	 */
	private static final String UPDATE_SQL_CONTATTO = "UPDATE CONTATTO SET COGNOMEOSOCIETA = ?, TELEFONO = ?, FAX = ?, EMAIL= ?, CAT1= ?, CAT2 = ?, CAT3 = ?, DATAMODIFICA = ? WHERE ID = ?";
	private static final String UPDATE_SQL_PERSONA = "UPDATE PERSONA SET NOME = ?, TITOLO = ?, TITOLO2 = ?, SESSO = ?, ANNONASCITA = ?, CELLULARE = ? WHERE CONTATTO = ?";
	
	private static final String UPDATE_SQL_ASSOCIATO = "UPDATE ASSOCIATO SET TIPOSOCIO = ?, COMITATO = ?, COPERTURAEA = ?, DATAISCRIZIONE = ?, DATASCADENZA = ?, EMAILBENVENUTO = ?, DATAPRIMAISCRIZIONE = ?, DATAPAGAMENTO = ?, DATAVERSAMENTO = ?, EMAILSCADENZA = ?, GRUPPO = ? WHERE PERSONA = ?";
	private static final String UPDATE_SQL_FAMILIARE = "UPDATE FAMILIARE SET NOME = ?, COGNOME = ?, ANNO = ?  WHERE CODFAMILIARE = ?";
	/**
	 * Delete statements remove one row by its own code; link rows go through separate statements.
	 * AS_F, P_L, AS_P, AB_P and C_R deletes match on the child column, dropping one child's link,
	 * while the L_R delete matches on LAVORO and drops every address link of a job.
	 */
	private static final String DELETE_SQL_FAMILIARE = "DELETE FROM FAMILIARE WHERE CODFAMILIARE = ?";
	private static final String DELETE_SQL_AS_F = "DELETE FROM AS_F WHERE FAMILIARE = ?";
	private static final String UPDATE_SQL_LAVORO = "UPDATE LAVORO SET NOMESOCIETA = ?, CENTRALINO = ?, DIRETTO = ?, EMAIL = ?, REFERENTE = ?, SITO = ?, PROFESSIONE = ?, SETTORE = ?, SETTORE2 = ?, QUALIFICA = ?, CELLULARE = ?, FAX = ? WHERE CODLAVORO = ?";
	private static final String DELETE_SQL_LAVORO = "DELETE FROM LAVORO WHERE CODLAVORO = ?";
	private static final String DELETE_SQL_P_L = "DELETE FROM P_L WHERE LAVORO = ?";
	private static final String UPDATE_SQL_PAGAMENTO = "UPDATE PAGAMENTO SET DATAISCRIZIONE = ?, DATASCADENZA = ?, DATAPAGAMENTO = ?, DATAVERSAMENTO = ?, QUOTA = ?, MODALITA = ?, NOTE = ?  WHERE CODPAGAMENTO = ?";
	private static final String DELETE_SQL_PAGAMENTO = "DELETE FROM PAGAMENTO WHERE CODPAGAMENTO = ?";
	private static final String DELETE_SQL_AS_P = "DELETE FROM AS_P WHERE PAGAMENTO = ?";
	/**
	 * ABBONATO's update has no TESSERA column, so a subscriber's card number never changes through
	 * update.
	 */
	private static final String UPDATE_SQL_ABBONATO = "UPDATE ABBONATO SET TIPOABBONATO = ?, DATAISCRIZIONE = ?, DATASCADENZA = ?, DATAPAGAMENTO = ?, DATAVERSAMENTO = ?, DATAPRIMAISCRIZIONE = ?, EMAILSCADENZA = ? WHERE CONTATTO = ?";
	private static final String DELETE_SQL_AB_P = "DELETE FROM AB_P WHERE PAGAMENTO = ?";
	private static final String UPDATE_SQL_RECAPITO = "UPDATE RECAPITO SET VIA = ?, CIVICO = ?, CAP = ?, CITTA = ?, PROVINCIA = ?, REGIONE = ?, MENSIL = ?, TRISETT = ?, DISPEDIZIONE  = ? WHERE CODRECAPITO = ?";
	private static final String DELETE_SQL_RECAPITO = "DELETE FROM RECAPITO WHERE CODRECAPITO = ?";
	private static final String DELETE_SQL_C_R = "DELETE FROM C_R WHERE RECAPITO = ?";
	private static final String DELETE_SQL_L_R = "DELETE FROM L_R WHERE LAVORO = ?";
	/**
	 * The NOTE update reports zero affected rows when the contact has no NOTE row; associa uses
	 * that count to fall back to an insert.
	 */
	private static final String UPDATE_SQL_NOTE = "UPDATE NOTE SET NOTE = ? WHERE CONTATTO = ?";
	private static final String DELETE_SQL_NOTE = "DELETE FROM NOTE WHERE CONTATTO = ?";


	/**
	 * Batch renewal rewrites only coverage, the four dates and the expiry-mail flag; member type,
	 * committee, welcome flag, first-enrolment date and group stay as stored.
	 */
	private static final String RINNOVA_SQL_ASSOCIATI = "UPDATE ASSOCIATO SET COPERTURAEA = ?, DATAISCRIZIONE = ?, DATASCADENZA = ?, DATAPAGAMENTO = ?, DATAVERSAMENTO = ?, EMAILSCADENZA = ? WHERE PERSONA = ?";
	/**
	 * Single renewal is UPDATE_SQL_ASSOCIATO without EMAILBENVENUTO and DATAPRIMAISCRIZIONE, so
	 * the welcome flag and first-enrolment date are kept; the key moves to placeholder 10.
	 */
	private static final String RINNOVA_SQL_ASSOCIATO = "UPDATE ASSOCIATO SET TIPOSOCIO = ?, COMITATO = ?, COPERTURAEA = ?, DATAISCRIZIONE = ?, DATASCADENZA = ?, DATAPAGAMENTO = ?, DATAVERSAMENTO = ?, EMAILSCADENZA = ?, GRUPPO = ? WHERE PERSONA = ?";
	/**
	 * No instances: callers use the static methods only.
	 */
	private PersonaDAO() {
	}
	
	
	/**
	 * Creates a new contact and returns its numeric ID. The CONTATTO row is written first because
	 * PERSONA and every link row reuse its ID, and each child row is written before the link row
	 * pointing at it. The membership and subscription branches are exclusive: with a non-null
	 * Associato the Abbonato is not written even when present.
	 */
	public static int insert(Persona persona) throws SQLException, ClassNotFoundException{

		Connection con = null;
		PreparedStatement psContatto = null;
		PreparedStatement psPersona = null;
		PreparedStatement psLavoro = null;
		PreparedStatement psPL = null;
		PreparedStatement psRecapito = null;
		PreparedStatement psCR = null;
		PreparedStatement psLR = null;
		PreparedStatement psAssociato = null;
		PreparedStatement psAbbonato = null;
		PreparedStatement psFamiliare = null;
		PreparedStatement psAsF = null;
		PreparedStatement psPagamento = null;
		PreparedStatement psAsP = null;
		PreparedStatement psAbP = null;
		PreparedStatement psNote = null;
		ResultSet rs = null;
		java.sql.Statement st = null; 

		// Keys are kept as the strings read from CODICI and bound with setString; the contact ID
		// is parsed to int only for the return value.
		String ID = "";
		String codlavoro = "";
		String codrecapito = "";
		String codtessera = "";
		String codfamiliare = "";
		String codpagamento = "";

		try {

			// All statements in this method run on this one connection, so the closing commit or
			// the rollback in the catch covers the counter increments and the inserted rows
			// together.
			con = ConnectionManager.getConnection();
			// Isolation is raised before the first counter read so every read-then-increment on
			// CODICI runs at the strictest JDBC level for the whole method.
			con.setTransactionIsolation(Connection.TRANSACTION_SERIALIZABLE);

			st = con.createStatement();
			// Closing a Statement also closes its current ResultSet under JDBC rules, so the ID
			// has to be copied out of rs before st.close; rs is not closed on its own.
			rs = st.executeQuery(SELECT_CODICI_ID);
			if(rs.next())
				ID=rs.getString(1);
			st.close();
			st = con.createStatement();
			// Incrementing after the read hands out the pre-increment value; doing it the other
			// way round would start the numbering one higher and skip the current counter value.
			st.executeUpdate(UPDATE_CODICI_ID);
			st.close();

			psContatto = con.prepareStatement(INSERT_SQL_CONTATTO);
			psContatto.setString(1, ID);
			psContatto.setString(2, persona.getCognomeOSocieta());
			psContatto.setString(3, persona.getTelefono());
			psContatto.setString(4, persona.getFax());
			psContatto.setString(5, persona.getEmail());
			// The three category slots are filled from getLProfessione1, 2 and 3, in that order.
			psContatto.setString(6, persona.getLProfessione1());
			psContatto.setString(7, persona.getLProfessione2());
			psContatto.setString(8, persona.getLProfessione3());

			// Dates are stored as their toString text; a null date binds SQL NULL instead of
			// failing on toString.
			if(persona.getDataInserimento()!= null)
				psContatto.setString(9, persona.getDataInserimento().toString());
			else
				psContatto.setString(9,null);
			if(persona.getDataUltimaModifica()!= null)
				psContatto.setString(10, persona.getDataUltimaModifica().toString());
			else
				psContatto.setString(10,null);

			psContatto.executeUpdate();
			psContatto.close();


			// PERSONA is written after CONTATTO so that the shared ID already exists when the
			// person row refers to it.
			psPersona = con.prepareStatement(INSERT_SQL_PERSONA);
			psPersona.setString(1, ID);
			psPersona.setString(2, persona.getNome());
			psPersona.setString(3, persona.getTitolo());
			psPersona.setString(4, persona.getTitolo2());
			psPersona.setString(5, persona.getSesso());
			// A blank birth year is stored as NULL; getAnnonascita must not return null, since
			// equals is called on it directly.
			if(!persona.getAnnonascita().equals(""))
				psPersona.setString(6, persona.getAnnonascita());
			else psPersona.setString(6, null);
			psPersona.setString(7, persona.getCellulare());

			psPersona.executeUpdate();
			psPersona.close();

			// inserimento Recapito di contatto
			if(persona.getRecapitoContatto()!=null){
				// The contact's own address gets a fresh COD_RECAPITO, its RECAPITO row, and a C_R
				// link from the contact ID to that code.
				Recapito r = persona.getRecapitoContatto();
				st = con.createStatement();
				rs = st.executeQuery(SELECT_CODICI_CODRECAPITO);
				if(rs.next())
					codrecapito=rs.getString(1);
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
				// Copy counts are bound as ints and the shipping flag as a boolean; all other
				// address fields go in as text.
				psRecapito.setInt(8, r.getCopieMensile());
				psRecapito.setInt(9, r.getCopieTrisettimanale());
				psRecapito.setBoolean(10, r.getIndDiSpedizione());

				psRecapito.executeUpdate();
				psRecapito.close();

				// The C_R link is written only after the RECAPITO row exists, so it always points
				// at an address inserted in this transaction.
				psCR = con.prepareStatement(INSERT_SQL_C_R);
				psCR.setString(1, ID);
				psCR.setString(2, codrecapito);
				psCR.executeUpdate();
				psCR.close();

			}

			//inserimento Lavoro, se esiste
			if(persona.getLavoro()!=null){
				
			
				// Jobs are handled by fixed index, so only entries 0, 1 and 2 of the list are
				// written; any fourth or later entry is not stored. Each slot draws a COD_LAVORO,
				// writes the job, links it through P_L and, if the job has an address, draws a
				// COD_RECAPITO for it and links it through L_R.
				if(persona.getLavoro().size()>=1){
					Lavoro l = (Lavoro)persona.getLavoro().get(0);
					st = con.createStatement();
					rs = st.executeQuery(SELECT_CODICI_CODLAVORO);
					if(rs.next())
						codlavoro=rs.getString(1);
					st.close();
					st = con.createStatement();
					st.executeUpdate(UPDATE_CODICI_CODLAVORO);
					st.close();

					// Qualifica goes to 10 and settore2 last to 14, following the INSERT column
					// order; UPDATE_SQL_LAVORO uses a different order, with settore2 at 9.
					psLavoro = con.prepareStatement(INSERT_SQL_LAVORO);
					psLavoro.setString(1,codlavoro);
					psLavoro.setString(2, l.getNomesocieta());
					psLavoro.setString(3, l.getCentralino());
					psLavoro.setString(4, l.getDiretto());
					psLavoro.setString(5, l.getEmail());
					psLavoro.setString(6, l.getReferente());
					psLavoro.setString(7, l.getSito());
					psLavoro.setString(8, l.getProfessione());
					psLavoro.setString(9, l.getSettore());
					psLavoro.setString(10, l.getQualifica());
					psLavoro.setString(11, l.getCell());
					psLavoro.setString(12, l.getFax());
					// The primo flag is written only here; UPDATE_SQL_LAVORO has no column for it,
					// so it keeps its value from creation.
					psLavoro.setBoolean(13, l.isPrimo());
					psLavoro.setString(14, l.getSettore2());

					psLavoro.executeUpdate();
					psLavoro.close();

					psPL = con.prepareStatement(INSERT_SQL_P_L);
					psPL.setString(1, ID);
					psPL.setString(2, codlavoro);
					psPL.executeUpdate();
					psPL.close();

					// codrecapito is overwritten below; the contact-address link that used the
					// previous value has already been written.
					Recapito r = l.getRecapito();

					if(r!=null){
						st = con.createStatement();
						rs = st.executeQuery(SELECT_CODICI_CODRECAPITO);
						if(rs.next())
							codrecapito=rs.getString(1);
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

						psLR = con.prepareStatement(INSERT_SQL_L_R);
						psLR.setString(1, codlavoro);
						psLR.setString(2, codrecapito);
						psLR.executeUpdate();
						psLR.close();

					}
				}
				// The second job repeats the same steps with fresh codes. Example: with COD_LAVORO
				// at 10 and COD_RECAPITO at 30, a contact address and two jobs that each have an
				// address get address 30, job 10 with address 31, then job 11 with address 32.
				if(persona.getLavoro().size()>=2){
					Lavoro l = (Lavoro)persona.getLavoro().get(1);
					st = con.createStatement();
					rs = st.executeQuery(SELECT_CODICI_CODLAVORO);
					if(rs.next())
						codlavoro=rs.getString(1);
					st.close();
					st = con.createStatement();
					st.executeUpdate(UPDATE_CODICI_CODLAVORO);
					st.close();

					psLavoro = con.prepareStatement(INSERT_SQL_LAVORO);
					psLavoro.setString(1,codlavoro);
					psLavoro.setString(2, l.getNomesocieta());
					psLavoro.setString(3, l.getCentralino());
					psLavoro.setString(4, l.getDiretto());
					psLavoro.setString(5, l.getEmail());
					psLavoro.setString(6, l.getReferente());
					psLavoro.setString(7, l.getSito());
					psLavoro.setString(8, l.getProfessione());
					psLavoro.setString(9, l.getSettore());
					psLavoro.setString(10, l.getQualifica());
					psLavoro.setString(11, l.getCell());
					psLavoro.setString(12, l.getFax());
					psLavoro.setBoolean(13, l.isPrimo());
					psLavoro.setString(14, l.getSettore2());

					psLavoro.executeUpdate();
					psLavoro.close();

					psPL = con.prepareStatement(INSERT_SQL_P_L);
					psPL.setString(1, ID);
					psPL.setString(2, codlavoro);
					psPL.executeUpdate();
					psPL.close();

					Recapito r = l.getRecapito();

					if(r!=null){
						st = con.createStatement();
						rs = st.executeQuery(SELECT_CODICI_CODRECAPITO);
						if(rs.next())
							codrecapito=rs.getString(1);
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

						psLR = con.prepareStatement(INSERT_SQL_L_R);
						psLR.setString(1, codlavoro);
						psLR.setString(2, codrecapito);
						psLR.executeUpdate();
						psLR.close();

					}
					
				}
				// Third and last job slot; a list of size 3 runs all three blocks, a list of size
				// 1 only the first.
				if(persona.getLavoro().size()>=3){
					Lavoro l = (Lavoro)persona.getLavoro().get(2);
					st = con.createStatement();
					rs = st.executeQuery(SELECT_CODICI_CODLAVORO);
					if(rs.next())
						codlavoro=rs.getString(1);
					st.close();
					st = con.createStatement();
					st.executeUpdate(UPDATE_CODICI_CODLAVORO);
					st.close();

					psLavoro = con.prepareStatement(INSERT_SQL_LAVORO);
					psLavoro.setString(1,codlavoro);
					psLavoro.setString(2, l.getNomesocieta());
					psLavoro.setString(3, l.getCentralino());
					psLavoro.setString(4, l.getDiretto());
					psLavoro.setString(5, l.getEmail());
					psLavoro.setString(6, l.getReferente());
					psLavoro.setString(7, l.getSito());
					psLavoro.setString(8, l.getProfessione());
					psLavoro.setString(9, l.getSettore());
					psLavoro.setString(10, l.getQualifica());
					psLavoro.setString(11, l.getCell());
					psLavoro.setString(12, l.getFax());
					psLavoro.setBoolean(13, l.isPrimo());
					psLavoro.setString(14, l.getSettore2());

					psLavoro.executeUpdate();
					psLavoro.close();

					psPL = con.prepareStatement(INSERT_SQL_P_L);
					psPL.setString(1, ID);
					psPL.setString(2, codlavoro);
					psPL.executeUpdate();
					psPL.close();

					Recapito r = l.getRecapito();

					if(r!=null){
						st = con.createStatement();
						rs = st.executeQuery(SELECT_CODICI_CODRECAPITO);
						if(rs.next())
							codrecapito=rs.getString(1);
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

						psLR = con.prepareStatement(INSERT_SQL_L_R);
						psLR.setString(1, codlavoro);
						psLR.setString(2, codrecapito);
						psLR.executeUpdate();
						psLR.close();

					}
					
				}

			}


			// Membership takes priority: the else-if below writes a subscription only when there
			// is no Associato. Both branches draw the card number from the same TESSERA counter.
			if(persona.getAssociato()!=null){
				
				// The card number is drawn before the ASSOCIATO insert because it is that row's
				// second column.
				st = con.createStatement();
				rs = st.executeQuery(SELECT_CODICI_CODTESSERA);
				if(rs.next())
					codtessera=rs.getString(1);
				st.close();
				st = con.createStatement();
				st.executeUpdate(UPDATE_CODICI_CODTESSERA);
				st.close();

				
				Associato as = persona.getAssociato();
				// The membership row is keyed by the contact ID just drawn; it carries no separate
				// key of its own.
				psAssociato = con.prepareStatement(INSERT_SQL_ASSOCIATO);
				psAssociato.setString(1,ID);
				psAssociato.setString(2,codtessera);
				psAssociato.setString(3,as.getTiposocio());
				psAssociato.setString(4,as.getComitato());
				// Coverage, welcome mail and expiry mail are bound as booleans at 5, 8 and 12; the
				// five dates in between use the null-or-toString rule.
				psAssociato.setBoolean(5,as.getCoperturaea());

				if(as.getDataiscrizione()!= null)
					psAssociato.setString(6, as.getDataiscrizione().toString());
				else psAssociato.setString(6, null);
				if(as.getDatascadenza()!= null)
					psAssociato.setString(7, as.getDatascadenza().toString());
				else psAssociato.setString(7, null);

				psAssociato.setBoolean(8, as.getEmailbenvenuto());

				if(as.getPrimaiscrizione()!= null)
					psAssociato.setString(9, as.getPrimaiscrizione().toString());
				else psAssociato.setString(9, null);
				if(as.getDatapagamento()!= null)
					psAssociato.setString(10, as.getDatapagamento().toString());
				else psAssociato.setString(10, null);
				if(as.getDataversamento()!= null)
					psAssociato.setString(11, as.getDataversamento().toString());
				else psAssociato.setString(11, null);

				psAssociato.setBoolean(12, as.getEmailscadenza());
				psAssociato.setString(13, as.getGruppo());

				psAssociato.executeUpdate();
				psAssociato.close();

				// Every family member is treated as new here: codice is not checked, a
				// COD_FAMILIARE is drawn for each one, and both its FAMILIARE row and AS_F link
				// are written.
				if(as.getFamiliari()!=null){
					Iterator it = as.getFamiliari().iterator();
					while(it.hasNext()){
						Familiare f = (Familiare)it.next();
						st = con.createStatement();
						rs = st.executeQuery(SELECT_CODICI_CODFAMILIARE);
						if(rs.next())
							codfamiliare=rs.getString(1);
						st.close();
						st = con.createStatement();
						st.executeUpdate(UPDATE_CODICI_CODFAMILIARE);
						st.close();

						// FAMILIARE is inserted before AS_F so the link refers to a family member
						// already written in this transaction.
						psFamiliare = con.prepareStatement(INSERT_SQL_FAMILIARE);
						psFamiliare.setString(1,codfamiliare);
						psFamiliare.setString(2,f.getNome());
						psFamiliare.setString(3,f.getCognome());
						psFamiliare.setString(4,f.getAnno());
						psFamiliare.setString(5,ID);
						psFamiliare.executeUpdate();
						psFamiliare.close();

						psAsF = con.prepareStatement(INSERT_SQL_AS_F);
						psAsF.setString(1, ID);
						psAsF.setString(2, codfamiliare);
						psAsF.executeUpdate();
						psAsF.close();
					}
 
				}
				// Every payment in the list is inserted with its own COD_PAGAMENTO and an AS_P
				// link to the contact; an empty list writes none and a null list skips the loop.
				if(as.getPagamenti()!=null)
				for(int i = 0; i<as.getPagamenti().size();i++) {
					Pagamento pagamento = (Pagamento)as.getPagamenti().get(i);
					st = con.createStatement();
					rs = st.executeQuery(SELECT_CODICI_CODPAGAMENTO);
					if(rs.next())
						codpagamento=rs.getString(1);
					st.close();
					st = con.createStatement();
					st.executeUpdate(UPDATE_CODICI_CODPAGAMENTO);
					st.close();


					// The four dates go to placeholders 2 to 5 as text or NULL; quota, method and
					// note follow as plain strings.
					psPagamento = con.prepareStatement(INSERT_SQL_PAGAMENTO);
					psPagamento.setString(1,codpagamento);
					if(pagamento.getDataiscrizione() != null)
						psPagamento.setString(2, pagamento.getDataiscrizione().toString());
					else psPagamento.setString(2,null);
					if(pagamento.getDatascadenza() != null)
						psPagamento.setString(3, pagamento.getDatascadenza().toString());
					else psPagamento.setString(3,null);
					if(pagamento.getDatapagamento() != null)
						psPagamento.setString(4, pagamento.getDatapagamento().toString());
					else psPagamento.setString(4,null);
					if(pagamento.getDataversamento() != null)
						psPagamento.setString(5, pagamento.getDataversamento().toString());
					else  psPagamento.setString(5,null);

					psPagamento.setString(6,pagamento.getQuota());
					psPagamento.setString(7,pagamento.getModalita());
					psPagamento.setString(8, pagamento.getNote());

					psPagamento.executeUpdate();
					psPagamento.close();

					// AS_P links the contact ID, not a card number, to the payment.
					psAsP = con.prepareStatement(INSERT_SQL_AS_P);
					psAsP.setString(1, ID);
					psAsP.setString(2, codpagamento);
					psAsP.executeUpdate();
					psAsP.close();

				}
			}
			else if(persona.getAbbonato()!=null){
				// Subscription path: the card number is drawn the same way as for a member, but
				// bound as the ninth value of ABBONATO.
				Abbonato ab = persona.getAbbonato();
				st = con.createStatement();
				rs = st.executeQuery(SELECT_CODICI_CODTESSERA);
				if(rs.next())
					codtessera=rs.getString(1);
				st.close();
				st = con.createStatement();
				st.executeUpdate(UPDATE_CODICI_CODTESSERA);
				st.close();

				psAbbonato = con.prepareStatement(INSERT_SQL_ABBONATO);
				psAbbonato.setString(1,ID);
				psAbbonato.setString(2,ab.getTipoabbonato());
				if(ab.getDataiscrizione()!= null)
					psAbbonato.setString(3, ab.getDataiscrizione().toString());
				else psAbbonato.setString(3, null);
				if(ab.getDatascadenza()!= null)
					psAbbonato.setString(4, ab.getDatascadenza().toString());
				else psAbbonato.setString(4, null);
				if(ab.getDatapagamento()!= null)
					psAbbonato.setString(5, ab.getDatapagamento().toString());
				else psAbbonato.setString(5, null);
				if(ab.getDataversamento()!= null)
					psAbbonato.setString(6, ab.getDataversamento().toString());
				else psAbbonato.setString(6, null);
				if(ab.getPrimaiscrizione()!= null)
					psAbbonato.setString(7, ab.getPrimaiscrizione().toString());
				else psAbbonato.setString(7, null);
				// Only one boolean, the expiry-mail flag, is stored for a subscriber; there is no
				// welcome-mail column.
				psAbbonato.setBoolean(8,ab.getEmailscadenza());
				psAbbonato.setString(9,codtessera);

				psAbbonato.executeUpdate();
				psAbbonato.close();

				// Subscription payments use the same PAGAMENTO table and code counter but are
				// linked through AB_P instead of AS_P.
				if(ab.getPagamenti()!=null)
				for(int i = 0; i<ab.getPagamenti().size();i++) {
					Pagamento pagamento = (Pagamento)ab.getPagamenti().get(i);
					st = con.createStatement();
					rs = st.executeQuery(SELECT_CODICI_CODPAGAMENTO);
					if(rs.next())
						codpagamento=rs.getString(1);
					st.close();
					st = con.createStatement();
					st.executeUpdate(UPDATE_CODICI_CODPAGAMENTO);
					st.close();


					psPagamento = con.prepareStatement(INSERT_SQL_PAGAMENTO);
					psPagamento.setString(1,codpagamento);
					if(pagamento.getDataiscrizione() != null)
						psPagamento.setString(2, pagamento.getDataiscrizione().toString());
					else psPagamento.setString(2,null);
					if(pagamento.getDatascadenza() != null)
						psPagamento.setString(3, pagamento.getDatascadenza().toString());
					else psPagamento.setString(3,null);
					if(pagamento.getDatapagamento() != null)
						psPagamento.setString(4, pagamento.getDatapagamento().toString());
					else psPagamento.setString(4,null);
					if(pagamento.getDataversamento() != null)
						psPagamento.setString(5, pagamento.getDataversamento().toString());
					else  psPagamento.setString(5,null);

					psPagamento.setString(6,pagamento.getQuota());
					psPagamento.setString(7,pagamento.getModalita());
					psPagamento.setString(8, pagamento.getNote());

					psPagamento.executeUpdate();
					psPagamento.close();

					psAbP = con.prepareStatement(INSERT_SQL_AB_P);
					psAbP.setString(1, ID);
					psAbP.setString(2, codpagamento);
					psAbP.executeUpdate();
					psAbP.close();

				}
			}

			// A NOTE row is written only for a non-null, non-blank note, so a contact without a
			// note has no NOTE row; update and associa therefore check for an existing row before
			// writing.
			if(persona.getNote()!= null && !persona.getNote().equals("")){
				psNote = con.prepareStatement(INSERT_SQL_NOTE);
				psNote.setString(1, persona.getNote());
				psNote.setString(2, ID);
				psNote.executeUpdate();
				psNote.close();
			}
			
			// Commits the counter increments and every inserted row in one step; the connection is
			// closed only on this path or in the catch.
			con.commit();
			con.close();

			// Returns the ID read from CODICI as an int, e.g. the string "120" becomes 120.
			return Integer.parseInt(ID);

			
		} catch (SQLException ex) {
			ex.printStackTrace();
			// The connection may still be null if getting it failed; otherwise the work is rolled
			// back and the connection closed before rethrowing.
			if (con!=null) {
				con.rollback();
				con.close();
			}
			// The new exception carries only the original message text; the original is not
			// attached as its cause.
			throw new SQLException("Eccezione SQL in PersonaDAO.inser ("
					+ ex.getMessage() + ")");
		}
	}

	
	
	/**
	 * Brings the stored rows for persona.getId() in line with persona, using vecchio as the state
	 * previously stored to tell new, changed and removed children apart. Jobs and family members
	 * with codice -1 are inserted, others are updated by their code, and codes present in vecchio
	 * but missing from persona are deleted. The CONTATTO and PERSONA rows must already exist; they
	 * are updated, never inserted.
	 */
	public static void update(Persona vecchio, Persona persona) throws SQLException, ClassNotFoundException{

		Connection con = null;
		PreparedStatement ps = null;
		PreparedStatement psContatto = null;
		PreparedStatement psPersona = null;
		PreparedStatement psLavoro = null;
		PreparedStatement psPL = null;
		PreparedStatement psRecapito = null;
		PreparedStatement psCR = null;
		PreparedStatement psLR = null;
		PreparedStatement psAssociato = null;
		PreparedStatement psAbbonato = null;
		PreparedStatement psFamiliare = null;
		PreparedStatement psAsF = null;
		PreparedStatement psPagamento = null;
		PreparedStatement psAsP = null;
		PreparedStatement psAbP = null;
		PreparedStatement psNote = null;
		ResultSet rs = null;
		java.sql.Statement st = null; 

		// The existing contact key is reused throughout, bound with setInt; no contact counter is
		// drawn.
		int ID = persona.getId(); 
		String codlavoro = "";
		String codrecapito = "";
		String codtessera = "";
		String codfamiliare = "";
		String codpagamento = "";

		try {

			con = ConnectionManager.getConnection();
			con.setTransactionIsolation(Connection.TRANSACTION_SERIALIZABLE);

			// No insertion date is bound here, so only the last-change date and the descriptive
			// fields are rewritten.
			ps = con.prepareStatement(UPDATE_SQL_CONTATTO);
			ps.setString(1, persona.getCognomeOSocieta());
			ps.setString(2, persona.getTelefono());
			ps.setString(3, persona.getFax());
			ps.setString(4, persona.getEmail());
			ps.setString(5, persona.getLProfessione1());
			ps.setString(6, persona.getLProfessione2());
			ps.setString(7, persona.getLProfessione3());
			if(persona.getDataUltimaModifica()!= null)
				ps.setString(8, persona.getDataUltimaModifica().toString());
			else ps.setString(8, null);
			// Key placeholder 9 carries the contact ID; an ID with no CONTATTO row makes this
			// update change nothing and raises no error.
			ps.setInt(9, persona.getId());
			ps.executeUpdate();
			ps.close();

			ps = con.prepareStatement(UPDATE_SQL_PERSONA);
			ps.setString(1, persona.getNome());
			ps.setString(2, persona.getTitolo());
			ps.setString(3, persona.getTitolo2());
			ps.setString(4, persona.getSesso());
			// Same rule as insert: a blank birth year is stored as NULL, and getAnnonascita must
			// not return null.
			if(!persona.getAnnonascita().equals(""))
				ps.setString(5, persona.getAnnonascita());
			else ps.setString(5, null);
			ps.setString(6, persona.getCellulare());
			ps.setInt(7, persona.getId());
			ps.executeUpdate();
			ps.close();


			// inserimento Recapito di contatto
			if(persona.getRecapitoContatto()!=null){
				Recapito r = persona.getRecapitoContatto();
				// Address reconciliation: new present and old absent inserts a fresh address and
				// C_R link; both present updates in place by the code on the new object, which
				// must therefore carry the stored code; new absent and old present deletes the old
				// address and its link.
				if(vecchio.getRecapitoContatto()==null){
				st = con.createStatement();
				rs = st.executeQuery(SELECT_CODICI_CODRECAPITO);
				if(rs.next())
					codrecapito=rs.getString(1);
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

				psCR = con.prepareStatement(INSERT_SQL_C_R);
				psCR.setInt(1, ID);
				psCR.setString(2, codrecapito);
				psCR.executeUpdate();
				psCR.close();
			}
				else {
					psRecapito = con.prepareStatement(UPDATE_SQL_RECAPITO);
					// Placeholder 10 is the WHERE key, bound first; the SET values take 1 to 9,
					// one lower than in the insert because the code column is not rewritten.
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
				if(vecchio.getRecapitoContatto()!=null){
				
				// Deletes by the old address code; DELETE_SQL_C_R matches the RECAPITO column, so
				// the same code also removes the contact's link.
				psRecapito = con.prepareStatement(DELETE_SQL_RECAPITO);
				psRecapito.setInt(1, vecchio.getRecapitoContatto().getCodice());
				psRecapito.executeUpdate();
				psRecapito.close();
				psCR = con.prepareStatement(DELETE_SQL_C_R);
				psCR.setInt(1, vecchio.getRecapitoContatto().getCodice());
				psCR.executeUpdate();
				psCR.close();
				}

			//inserimento Lavoro, se esiste
			
			LinkedList lavori = persona.getLavoro();
				
				// Each job in the new list: codice -1 marks one not yet stored, which takes the
				// full insert path with new COD_LAVORO and P_L link; any other code is updated in
				// place. Unlike insert, the number of jobs is not capped at three here.
				if(lavori!= null){
					Iterator it = lavori.iterator();
					Lavoro l = null;
					while(it.hasNext()){
						
					l = (Lavoro)it.next();
					if(l.getCodice()==-1){
					
					// A new job draws its codes from CODICI exactly as in insert, including its
					// address code when it has one.
					st = con.createStatement();
					rs = st.executeQuery(SELECT_CODICI_CODLAVORO);
					if(rs.next())
						codlavoro=rs.getString(1);
					st.close();
					st = con.createStatement();
					st.executeUpdate(UPDATE_CODICI_CODLAVORO);
					st.close();

					psLavoro = con.prepareStatement(INSERT_SQL_LAVORO);
					psLavoro.setString(1,codlavoro);
					psLavoro.setString(2, l.getNomesocieta());
					psLavoro.setString(3, l.getCentralino());
					psLavoro.setString(4, l.getDiretto());
					psLavoro.setString(5, l.getEmail());
					psLavoro.setString(6, l.getReferente());
					psLavoro.setString(7, l.getSito());
					psLavoro.setString(8, l.getProfessione());
					psLavoro.setString(9, l.getSettore());
					psLavoro.setString(10, l.getQualifica());
					psLavoro.setString(11, l.getCell());
					psLavoro.setString(12, l.getFax());
					psLavoro.setBoolean(13, l.isPrimo());
					psLavoro.setString(14, l.getSettore2());

					psLavoro.executeUpdate();
					psLavoro.close();

					psPL = con.prepareStatement(INSERT_SQL_P_L);
					psPL.setInt(1, ID);
					psPL.setString(2, codlavoro);
					psPL.executeUpdate();
					psPL.close();

					Recapito r = l.getRecapito();

					if(r!=null){
						st = con.createStatement();
						rs = st.executeQuery(SELECT_CODICI_CODRECAPITO);
						if(rs.next())
							codrecapito=rs.getString(1);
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

						psLR = con.prepareStatement(INSERT_SQL_L_R);
						psLR.setString(1, codlavoro);
						psLR.setString(2, codrecapito);
						psLR.executeUpdate();
						psLR.close();

					}
					
					}
					else {
					
						// The WHERE key is bound at 13. The update leaves primo unchanged and
						// binds settore2 at 9 and qualifica at 10, following UPDATE_SQL_LAVORO's
						// column order.
						psLavoro = con.prepareStatement(UPDATE_SQL_LAVORO);
						psLavoro.setInt(13, l.getCodice());
						psLavoro.setString(1, l.getNomesocieta());
						psLavoro.setString(2, l.getCentralino());
						psLavoro.setString(3, l.getDiretto());
						psLavoro.setString(4, l.getEmail());
						psLavoro.setString(5, l.getReferente());
						psLavoro.setString(6, l.getSito());
						psLavoro.setString(7, l.getProfessione());
						psLavoro.setString(8, l.getSettore());
						psLavoro.setString(9, l.getSettore2());
						psLavoro.setString(10, l.getQualifica());
						psLavoro.setString(11, l.getCell());
						psLavoro.setString(12, l.getFax());
						
						psLavoro.executeUpdate();
						psLavoro.close();
						// Finds the stored address of the same job in vecchio by matching codes;
						// if vecchio lists no job with this code, rvecchio stays null and the
						// address is treated as new. vecchio.getLavoro() must be non-null, since
						// the for-each dereferences it.
						Recapito rvecchio = null;
						for (Object lv : vecchio.getLavoro())
							if (((Lavoro)lv).getCodice()==l.getCodice())
								rvecchio = ((Lavoro)lv).getRecapito();
						if(l.getRecapito()!=null){
							Recapito r = l.getRecapito(); 
							// The job existed but had no stored address, so a fresh address code
							// is drawn and linked to the existing job code.
							if(rvecchio==null){
								st = con.createStatement();
								rs = st.executeQuery(SELECT_CODICI_CODRECAPITO);
								if(rs.next())
									codrecapito=rs.getString(1);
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
								
								psLR = con.prepareStatement(INSERT_SQL_L_R);
								// The link uses the job's existing code, since no COD_LAVORO was
								// drawn on this path.
								psLR.setInt(1, l.getCodice() );
								psLR.setString(2, codrecapito);
								psLR.executeUpdate();
								psLR.close();
							}
							else {
								// Updates the address by the code held on the new object, with the
								// key at placeholder 10.
								psRecapito = con.prepareStatement(UPDATE_SQL_RECAPITO);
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
						else if(rvecchio!=null) {
						
						
							psRecapito = con.prepareStatement(DELETE_SQL_RECAPITO);
							psRecapito.setInt(1, rvecchio.getCodice());
							psRecapito.executeUpdate();
							psRecapito.close();
							psLR = con.prepareStatement(DELETE_SQL_L_R);
							psLR.setInt(1, l.getCodice());
							psLR.executeUpdate();
							psLR.close();
						}
					}
					}
				}
				// controllo per lavori cancellati
				LinkedList lavorivecchi = vecchio.getLavoro();
				// Removed jobs: each code in vecchio that is absent from the new list is deleted
				// together with its P_L link, its L_R links and its address. Example: old codes 5
				// and 7, new list 5 and -1 gives 5 updated, one job inserted and 7 deleted. A null
				// new list deletes every old job.
				if(lavorivecchi != null){
					boolean cancella;
				for(int i = 0; i < lavorivecchi.size(); i++){
					// The inner scan compares against every code in the new list, so the cost is
					// old size times new size; a match on any entry keeps the job.
					int codice = ((Lavoro)lavorivecchi.get(i)).getCodice();
				    cancella = true;
					if(lavori!=null)
						for(int j = 0; j<lavori.size(); j++)
					        if(codice==((Lavoro)lavori.get(j)).getCodice())
					        cancella=false;
				    if(cancella){
				    	psPL = con.prepareStatement(DELETE_SQL_P_L);
						psPL.setInt(1, codice);
						psPL.executeUpdate();
						psPL.close();
				    	psLavoro = con.prepareStatement(DELETE_SQL_LAVORO);
						psLavoro.setInt(1, codice);
						psLavoro.executeUpdate();
						psLavoro.close();
						psLR = con.prepareStatement(DELETE_SQL_L_R);
						psLR.setInt(1, codice);
						psLR.executeUpdate();
						psLR.close();
						// The address is deleted by the code recorded in vecchio, since the job no
						// longer appears in the new list.
						if(((Lavoro)lavorivecchi.get(i)).getRecapito()!=null){
						psRecapito = con.prepareStatement(DELETE_SQL_RECAPITO);
						psRecapito.setInt(1, ((Lavoro)lavorivecchi.get(i)).getRecapito().getCodice());
						psRecapito.executeUpdate();
						psRecapito.close();
						}
						
				    }
				
				}
				}

			// Membership update rewrites an existing ASSOCIATO row keyed by contact ID; if none
			// exists the UPDATE affects no rows and no membership row is created. The card number
			// is not part of the statement and stays unchanged.
			if(persona.getAssociato()!=null){
				Associato as= persona.getAssociato();
				psAssociato = con.prepareStatement(UPDATE_SQL_ASSOCIATO);
				
				// Key placeholder 12 is bound first; the SET values take 1 to 11, so every index
				// is two lower than in the insert, which also has the ID and card number.
				psAssociato.setInt(12,ID);
				psAssociato.setString(1,as.getTiposocio());
				psAssociato.setString(2,as.getComitato());
				psAssociato.setBoolean(3,as.getCoperturaea());

				if(as.getDataiscrizione()!= null)
					psAssociato.setString(4, as.getDataiscrizione().toString());
				else psAssociato.setString(4, null);
				if(as.getDatascadenza()!= null)
					psAssociato.setString(5, as.getDatascadenza().toString());
				else psAssociato.setString(5, null);

				psAssociato.setBoolean(6, as.getEmailbenvenuto());

				if(as.getPrimaiscrizione()!= null)
					psAssociato.setString(7, as.getPrimaiscrizione().toString());
				else psAssociato.setString(7, null);
				if(as.getDatapagamento()!= null)
					psAssociato.setString(8, as.getDatapagamento().toString());
				else psAssociato.setString(8, null);
				if(as.getDataversamento()!= null)
					psAssociato.setString(9, as.getDataversamento().toString());
				else psAssociato.setString(9, null);

				psAssociato.setBoolean(10, as.getEmailscadenza());
				psAssociato.setString(11, as.getGruppo());

				psAssociato.executeUpdate();
				psAssociato.close();
				// Family members follow the same pattern as jobs: codice -1 inserts with a new
				// COD_FAMILIARE and AS_F link, any other code updates the FAMILIARE row by code.
				LinkedList familiari = as.getFamiliari();

					if(familiari!=null){
						Iterator it = familiari.iterator();
					while(it.hasNext()){
						Familiare f = (Familiare)it.next();
						if(f.getCodice()==-1){
							
						st = con.createStatement();
						rs = st.executeQuery(SELECT_CODICI_CODFAMILIARE);
						if(rs.next())
							codfamiliare=rs.getString(1);
						st.close();
						st = con.createStatement();
						st.executeUpdate(UPDATE_CODICI_CODFAMILIARE);
						st.close();

						psFamiliare = con.prepareStatement(INSERT_SQL_FAMILIARE);
						psFamiliare.setString(1,codfamiliare);
						psFamiliare.setString(2,f.getNome());
						psFamiliare.setString(3,f.getCognome());
						psFamiliare.setString(4,f.getAnno());
						// The owner column and the AS_F link use the int contact ID here, where
						// insert binds the string read from CODICI.
						psFamiliare.setInt(5,ID);
						psFamiliare.executeUpdate();
						psFamiliare.close();

						psAsF = con.prepareStatement(INSERT_SQL_AS_F);
						psAsF.setInt(1, ID);
						psAsF.setString(2, codfamiliare);
						psAsF.executeUpdate();
						psAsF.close();
	
					}
						else {
							
							// Only name, surname and year are rewritten; the owner column set at
							// insertion is left as it was.
							psFamiliare = con.prepareStatement(UPDATE_SQL_FAMILIARE);
							psFamiliare.setInt(4, f.getCodice());
							psFamiliare.setString(1,f.getNome());
							psFamiliare.setString(2,f.getCognome());
							psFamiliare.setString(3,f.getAnno());
							
							psFamiliare.executeUpdate();
							psFamiliare.close();
						}
				} 
 
					}
					// Family members in vecchio but absent from the new list are deleted with
					// their AS_F link; this runs only when vecchio had a membership with a family
					// list, and a null new list deletes them all.
					if(vecchio.getAssociato()!=null && vecchio.getAssociato().getFamiliari()!=null){
						boolean cancella;
						LinkedList familiarivecchi = vecchio.getAssociato().getFamiliari();
						if(familiarivecchi != null){
						for(int i = 0; i < familiarivecchi.size(); i++){
							int codice = ((Familiare)familiarivecchi.get(i)).getCodice();
						    cancella = true;
							if(familiari!=null)
								for(int j = 0; j<familiari.size(); j++)
							        if(codice==((Familiare)familiari.get(j)).getCodice())
							        cancella=false;
						    if(cancella){
						    	psFamiliare = con.prepareStatement(DELETE_SQL_FAMILIARE);
								psFamiliare.setInt(1, codice);
								psFamiliare.executeUpdate();
								psFamiliare.close();
								psAsF = con.prepareStatement(DELETE_SQL_AS_F);
								psAsF.setInt(1, codice);
								psAsF.executeUpdate();
								psAsF.close();

						    }
						
						}
						}
					}
				
				// Payments are only rewritten by their code; no PAGAMENTO row is inserted or
				// deleted here, so a payment whose code has no row changes nothing.
				LinkedList pagamenti = as.getPagamenti();
				if(pagamenti!= null){
					Iterator it = pagamenti.iterator();
					while(it.hasNext()){
						Pagamento pagamento = (Pagamento)it.next();
					psPagamento = con.prepareStatement(UPDATE_SQL_PAGAMENTO);
					// Key placeholder 8 is bound first; the dates take 1 to 4, one lower than in
					// the insert.
					psPagamento.setInt(8,pagamento.getCodice());
					if(pagamento.getDataiscrizione() != null)
						psPagamento.setString(1, pagamento.getDataiscrizione().toString());
					else psPagamento.setString(1,null);
					if(pagamento.getDatascadenza() != null)
						psPagamento.setString(2, pagamento.getDatascadenza().toString());
					else psPagamento.setString(2,null);
					if(pagamento.getDatapagamento() != null)
						psPagamento.setString(3, pagamento.getDatapagamento().toString());
					else psPagamento.setString(3,null);
					if(pagamento.getDataversamento() != null)
						psPagamento.setString(4, pagamento.getDataversamento().toString());
					else  psPagamento.setString(4,null);

					psPagamento.setString(5,pagamento.getQuota());
					psPagamento.setString(6,pagamento.getModalita());
					psPagamento.setString(7, pagamento.getNote());

					psPagamento.executeUpdate();
					psPagamento.close();

					}
				}

			}
			else if(persona.getAbbonato()!=null){
				// The subscription is updated only when there is no Associato, mirroring the
				// priority used by insert.
				Abbonato ab = persona.getAbbonato();
				

				psAbbonato = con.prepareStatement(UPDATE_SQL_ABBONATO);
				// Key placeholder 8 is the contact ID; the card number is not rewritten.
				psAbbonato.setInt(8,ID);
				psAbbonato.setString(1,ab.getTipoabbonato());
				if(ab.getDataiscrizione()!= null)
					psAbbonato.setString(2, ab.getDataiscrizione().toString());
				else psAbbonato.setString(2, null);
				if(ab.getDatascadenza()!= null)
					psAbbonato.setString(3, ab.getDatascadenza().toString());
				else psAbbonato.setString(3, null);
				if(ab.getDatapagamento()!= null)
					psAbbonato.setString(4, ab.getDatapagamento().toString());
				else psAbbonato.setString(4, null);
				if(ab.getDataversamento()!= null)
					psAbbonato.setString(5, ab.getDataversamento().toString());
				else psAbbonato.setString(5, null);
				if(ab.getPrimaiscrizione()!= null)
					psAbbonato.setString(6, ab.getPrimaiscrizione().toString());
				else psAbbonato.setString(6, null);
				psAbbonato.setBoolean(7,ab.getEmailscadenza());

				psAbbonato.executeUpdate();
				psAbbonato.close();
				// Same update-only handling of payments as the membership branch.
				LinkedList pagamenti = ab.getPagamenti();
				if(pagamenti!= null){
					Iterator it = pagamenti.iterator();
					while(it.hasNext()){
						Pagamento pagamento = (Pagamento)it.next();
					psPagamento = con.prepareStatement(UPDATE_SQL_PAGAMENTO);
					psPagamento.setInt(8,pagamento.getCodice());
					if(pagamento.getDataiscrizione() != null)
						psPagamento.setString(1, pagamento.getDataiscrizione().toString());
					else psPagamento.setString(1,null);
					if(pagamento.getDatascadenza() != null)
						psPagamento.setString(2, pagamento.getDatascadenza().toString());
					else psPagamento.setString(2,null);
					if(pagamento.getDatapagamento() != null)
						psPagamento.setString(3, pagamento.getDatapagamento().toString());
					else psPagamento.setString(3,null);
					if(pagamento.getDataversamento() != null)
						psPagamento.setString(4, pagamento.getDataversamento().toString());
					else  psPagamento.setString(4,null);

					psPagamento.setString(5,pagamento.getQuota());
					psPagamento.setString(6,pagamento.getModalita());
					psPagamento.setString(7, pagamento.getNote());

					psPagamento.executeUpdate();
					psPagamento.close();

					}
				}
			}


			// Note reconciliation: a non-blank note updates the NOTE row when one exists and
			// inserts it otherwise; a null or blank note deletes the row when vecchio had a note.
			if(persona.getNote()!= null && !persona.getNote().equals("")){
				st = con.createStatement();
				// Only whether a row exists matters here; its content is not read, and rs stays
				// valid until st.close below.
				rs = st.executeQuery("SELECT * FROM NOTE WHERE CONTATTO = "+ ID);
				
				if(rs.next()){
					psNote = con.prepareStatement(UPDATE_SQL_NOTE);
				psNote.setString(1, persona.getNote());
				psNote.setInt(2, ID);
				psNote.executeUpdate();
				psNote.close();
					
				} else {
					psNote = con.prepareStatement(INSERT_SQL_NOTE);
					psNote.setString(1, persona.getNote());
					psNote.setInt(2, ID);
					psNote.executeUpdate();
					psNote.close();
				}
				st.close();
			}
			else
			if(vecchio.getNote()!=null){
				psNote = con.prepareStatement(DELETE_SQL_NOTE);
				psNote.setInt(1, ID);
				psNote.executeUpdate();
				psNote.close();
			}
			
			// Commits the whole reconciliation at once; any SQLException in between rolls it all
			// back in the catch.
			con.commit();
			con.close();

		} catch (SQLException ex) {
			ex.printStackTrace();
			if (con!=null) {
				con.rollback();
				con.close();
			}
			throw new SQLException("Eccezione SQL in PersonaDAO.modifica ("
					+ ex.getMessage() + ")");
		}
	}


/**
 * Renews many members with one payment template. For each contact flagged as a member it stamps
 * DATAMODIFICA with datamod, rewrites coverage, dates and the expiry-mail flag from pagamento, and
 * inserts a separate PAGAMENTO row linked through AS_P. All contacts share one transaction, so a
 * failure on any of them rolls back the whole batch.
 */
public static void rinnovaAssociati(LinkedList<ContattoRicerca> contatti, Pagamento pagamento, boolean coperturaEa, String datamod) throws SQLException {
		
		Connection con = null;
		ResultSet rs = null;
		java.sql.Statement st = null; 
		PreparedStatement ps = null;
		String codpagamento = "";
		PreparedStatement psPagamento = null;
		PreparedStatement psAsP = null;
		
		
		try {

			con = ConnectionManager.getConnection();
			con.setTransactionIsolation(Connection.TRANSACTION_SERIALIZABLE);

			// An empty list, or one with no members, runs no statements and just commits.
			Iterator<ContattoRicerca> it = contatti.iterator(); 
			while(it.hasNext()){
				ContattoRicerca cr = it.next();
				if(!cr.isassociato) continue; // con "tutti" arriva l'intera ricerca: si rinnovano solo i soci
				// datamod is bound as given, with no conversion; statements are prepared for each
				// contact and closed within the same iteration.
				ps = con.prepareStatement("UPDATE CONTATTO SET DATAMODIFICA = ? WHERE ID = ?");
				ps.setString(1, datamod);
				ps.setString(2, cr.id);
				ps.executeUpdate();
				ps.close();
			
				ps = con.prepareStatement(RINNOVA_SQL_ASSOCIATI);
				ps.setBoolean(1,coperturaEa);
				// The renewal dates come from pagamento, so every member in the batch gets
				// identical enrolment, expiry, payment and deposit dates.
				if(pagamento.getDataiscrizione()!= null)
					ps.setString(2, pagamento.getDataiscrizione().toString());
				else ps.setString(2, null);
				if(pagamento.getDatascadenza()!= null)
					ps.setString(3, pagamento.getDatascadenza().toString());
				else ps.setString(3, null);
				if(pagamento.getDatapagamento()!= null)
					ps.setString(4, pagamento.getDatapagamento().toString());
				else ps.setString(4, null);
				if(pagamento.getDataversamento()!= null)
					ps.setString(5, pagamento.getDataversamento().toString());
				else ps.setString(5, null);

				// The expiry-mail flag is reset to false for every renewed member.
				ps.setBoolean(6, false);
				ps.setString(7, cr.id);
				ps.executeUpdate();
				ps.close();

				// Each member gets a separate payment code, so three members produce three
				// PAGAMENTO rows with identical values: with the counter at 200 they get 200, 201
				// and 202 and the counter ends at 203.
				st = con.createStatement();
				rs = st.executeQuery(SELECT_CODICI_CODPAGAMENTO);
				if(rs.next())
					codpagamento=rs.getString(1);
				st.close();
				st = con.createStatement();
				st.executeUpdate(UPDATE_CODICI_CODPAGAMENTO);
				st.close();

			
				psPagamento = con.prepareStatement(INSERT_SQL_PAGAMENTO);
				psPagamento.setString(1,codpagamento);
				if(pagamento.getDataiscrizione() != null)
					psPagamento.setString(2, pagamento.getDataiscrizione().toString());
				else psPagamento.setString(2,null);
				if(pagamento.getDatascadenza() != null)
					psPagamento.setString(3, pagamento.getDatascadenza().toString());
				else psPagamento.setString(3,null);
				if(pagamento.getDatapagamento() != null)
					psPagamento.setString(4, pagamento.getDatapagamento().toString());
				else psPagamento.setString(4,null);
				if(pagamento.getDataversamento() != null)
					psPagamento.setString(5, pagamento.getDataversamento().toString());
				else  psPagamento.setString(5,null);
				psPagamento.setString(6,pagamento.getQuota());
				psPagamento.setString(7,pagamento.getModalita());
				psPagamento.setString(8, pagamento.getNote());
				psPagamento.executeUpdate();
				psPagamento.close();

				psAsP = con.prepareStatement(INSERT_SQL_AS_P);
				// cr.id is a string parsed here; a non-numeric id throws NumberFormatException,
				// which the SQLException handler does not catch.
				psAsP.setInt(1, Integer.parseInt(cr.id));
				psAsP.setString(2, codpagamento);
				
				
				psAsP.executeUpdate();
				psAsP.close();
			}
			// con una lista senza soci gli statement non sono mai stati creati
			if(st!=null) st.close();
	    // Closing a statement that was already closed inside the loop has no effect under JDBC
	    // rules.
	    if(ps!=null) ps.close();
		if(psPagamento!=null) psPagamento.close();
		if(psAsP!=null) psAsP.close();
		
		con.commit();
		con.close();
			
		} catch (SQLException ex) {
			ex.printStackTrace();
			if (con!=null) {
				con.rollback();
				con.close();
			}
			// The rethrown message names AssociatoDAO.rinnova even though the method belongs to
			// this class.
			throw new SQLException("Eccezione SQL in AssociatoDAO.rinnova  ("
					+ ex.getMessage() + ")");
		}
	}


/**
 * Renews one member. It stamps the last-change date, rewrites the ASSOCIATO row through
 * RINNOVA_SQL_ASSOCIATO, and reconciles family members against vecchio the same way update does.
 * It then stores the first payment in the list as a new PAGAMENTO row linked through AS_P.
 */
public static void rinnovaAssociato(Persona vecchio, Persona persona) throws SQLException {
	// as is read before the null check below but dereferenced only inside that branch.
	Associato as = persona.getAssociato();
	Connection con = null;
	ResultSet rs = null;
	java.sql.Statement st = null; 
	PreparedStatement ps = null;
	PreparedStatement psAssociato = null;
	PreparedStatement psFamiliare = null; 
	PreparedStatement psAsF = null;
	String codfamiliare = ""; 
	PreparedStatement psPagamento = null;
	PreparedStatement psAsP = null;
	String codpagamento = "";
	int ID = persona.getId();
	
	try {

		con = ConnectionManager.getConnection();
		con.setTransactionIsolation(Connection.TRANSACTION_SERIALIZABLE);

		ps = con.prepareStatement("UPDATE CONTATTO SET DATAMODIFICA = ? WHERE ID = ?");
		// getDataUltimaModifica must be non-null here; unlike associa there is no null branch
		// before toString.
		ps.setString(1, persona.getDataUltimaModifica().toString());
		ps.setInt(2, ID);
		ps.executeUpdate();
		ps.close();

if(persona.getAssociato()!=null){
			
			psAssociato = con.prepareStatement(RINNOVA_SQL_ASSOCIATO);
			
			// Key placeholder 10 is bound first; the welcome flag and first-enrolment date are
			// absent, so the dates sit at 4 to 7.
			psAssociato.setInt(10,ID);
			psAssociato.setString(1,as.getTiposocio());
			psAssociato.setString(2,as.getComitato());
			psAssociato.setBoolean(3,as.getCoperturaea());

			if(as.getDataiscrizione()!= null)
				psAssociato.setString(4, as.getDataiscrizione().toString());
			else psAssociato.setString(4, null);
			if(as.getDatascadenza()!= null)
				psAssociato.setString(5, as.getDatascadenza().toString());
			else psAssociato.setString(5, null);
			if(as.getDatapagamento()!= null)
				psAssociato.setString(6, as.getDatapagamento().toString());
			else psAssociato.setString(6, null);
			if(as.getDataversamento()!= null)
				psAssociato.setString(7, as.getDataversamento().toString());
			else psAssociato.setString(7, null);

			psAssociato.setBoolean(8, as.getEmailscadenza());
			psAssociato.setString(9, as.getGruppo());

			psAssociato.executeUpdate();
			psAssociato.close();
			LinkedList familiari = as.getFamiliari();

				if(familiari!=null){
					Iterator it = familiari.iterator();
				while(it.hasNext()){
					Familiare f = (Familiare)it.next();
					// codice -1 inserts a new family member with a fresh code and an AS_F link;
					// any other code is updated in place.
					if(f.getCodice()==-1){
						
					st = con.createStatement();
					rs = st.executeQuery(SELECT_CODICI_CODFAMILIARE);
					if(rs.next())
						codfamiliare=rs.getString(1);
					st.close();
					st = con.createStatement();
					st.executeUpdate(UPDATE_CODICI_CODFAMILIARE);
					st.close();

					psFamiliare = con.prepareStatement(INSERT_SQL_FAMILIARE);
					psFamiliare.setString(1,codfamiliare);
					psFamiliare.setString(2,f.getNome());
					psFamiliare.setString(3,f.getCognome());
					psFamiliare.setString(4,f.getAnno());
					psFamiliare.setInt(5,ID);
					psFamiliare.executeUpdate();
					psFamiliare.close();

					psAsF = con.prepareStatement(INSERT_SQL_AS_F);
					psAsF.setInt(1, ID);
					psAsF.setString(2, codfamiliare);
					psAsF.executeUpdate();
					psAsF.close();

				}
					else {
						
						psFamiliare = con.prepareStatement(UPDATE_SQL_FAMILIARE);
						psFamiliare.setInt(4, f.getCodice());
						psFamiliare.setString(1,f.getNome());
						psFamiliare.setString(2,f.getCognome());
						psFamiliare.setString(3,f.getAnno());
						
						psFamiliare.executeUpdate();
						psFamiliare.close();
					}
			} 

				}
				// Family members that were in vecchio but are missing now are deleted with their
				// AS_F link, as in update.
				if(vecchio.getAssociato()!=null ){
					if(vecchio.getAssociato().getFamiliari()!=null){
					boolean cancella;
					LinkedList familiarivecchi = vecchio.getAssociato().getFamiliari();
					if(familiarivecchi != null){
					for(int i = 0; i < familiarivecchi.size(); i++){
						int codice = ((Familiare)familiarivecchi.get(i)).getCodice();
					    cancella = true;
						if(familiari!=null)
							for(int j = 0; j<familiari.size(); j++)
						        if(codice==((Familiare)familiari.get(j)).getCodice())
						        cancella=false;
					    if(cancella){
					    	psFamiliare = con.prepareStatement(DELETE_SQL_FAMILIARE);
							psFamiliare.setInt(1, codice);
							psFamiliare.executeUpdate();
							psFamiliare.close();
							psAsF = con.prepareStatement(DELETE_SQL_AS_F);
							psAsF.setInt(1, codice);
							psAsF.executeUpdate();
							psAsF.close();

					    }
					
					}
					}
				}
				}
				
			
				// Only the first payment of the list is inserted, as a new row; getFirst throws
				// NoSuchElementException on an empty list, which falls outside the SQLException
				// handler.
				if(as.getPagamenti()!= null){
						Pagamento pagamento = (Pagamento)as.getPagamenti().getFirst();
						st = con.createStatement();
						rs = st.executeQuery(SELECT_CODICI_CODPAGAMENTO);
						if(rs.next())
							codpagamento=rs.getString(1);
						st.close();
						st = con.createStatement();
						st.executeUpdate(UPDATE_CODICI_CODPAGAMENTO);
						st.close();

						psPagamento = con.prepareStatement(INSERT_SQL_PAGAMENTO);
						psPagamento.setString(1,codpagamento);
						if(pagamento.getDataiscrizione() != null)
							psPagamento.setString(2, pagamento.getDataiscrizione().toString());
						else psPagamento.setString(2,null);
						if(pagamento.getDatascadenza() != null)
							psPagamento.setString(3, pagamento.getDatascadenza().toString());
						else psPagamento.setString(3,null);
						if(pagamento.getDatapagamento() != null)
							psPagamento.setString(4, pagamento.getDatapagamento().toString());
						else psPagamento.setString(4,null);
						if(pagamento.getDataversamento() != null)
							psPagamento.setString(5, pagamento.getDataversamento().toString());
						else  psPagamento.setString(5,null);
						psPagamento.setString(6,pagamento.getQuota());
						psPagamento.setString(7,pagamento.getModalita());
						psPagamento.setString(8, pagamento.getNote());

						psPagamento.executeUpdate();
						psPagamento.close();

						psAsP = con.prepareStatement(INSERT_SQL_AS_P);
						psAsP.setInt(1, ID);
						psAsP.setString(2, codpagamento);
						psAsP.executeUpdate();
						psAsP.close();

				}
			}

	
	// The commit sits outside the membership check, so a persona without an Associato still
	// commits the last-change date.
	con.commit();
	con.close();
		
	} catch (SQLException ex) {
		ex.printStackTrace();
		if (con!=null) {
			con.rollback();
			con.close();
		}
		throw new SQLException("Eccezione SQL in AssociatoDAO.rinnova  ("
				+ ex.getMessage() + ")");
	}
}


/**
 * Turns an existing contact into a member. It draws a new card number and stamps the last-change
 * date, then inserts the ASSOCIATO row and every family member as new. Finally it records the
 * first listed payment and writes the note; the ASSOCIATO row is inserted, not updated.
 */
public static void associa(Persona persona) throws SQLException {
	
	
	Connection con = null;
	ResultSet rs = null;
	java.sql.Statement st = null; 
	PreparedStatement ps = null;
	PreparedStatement psAssociato = null;
	PreparedStatement psFamiliare = null; 
	PreparedStatement psAsF = null;
	String codfamiliare = ""; 
	PreparedStatement psPagamento = null;
	PreparedStatement psAsP = null;
	String codpagamento = "";
	String codtessera = "";
	PreparedStatement psNote = null;
	int ID = persona.getId();
	
	try {

		con = ConnectionManager.getConnection();
		con.setTransactionIsolation(Connection.TRANSACTION_SERIALIZABLE);

		// The card number is drawn before any other write; the increment belongs to the same
		// transaction as the rows.
		st = con.createStatement();
		rs = st.executeQuery(SELECT_CODICI_CODTESSERA);
		if(rs.next())
			codtessera=rs.getString(1);
		st.close();
		st = con.createStatement();
		st.executeUpdate(UPDATE_CODICI_CODTESSERA);
		st.close();

		ps = con.prepareStatement("UPDATE CONTATTO SET DATAMODIFICA = ? WHERE ID = ?");
		// A null last-change date is stored as NULL here, where rinnovaAssociato requires it to be
		// set.
		if(persona.getDataUltimaModifica()!= null)
			ps.setString(1, persona.getDataUltimaModifica().toString());
		else ps.setString(1, null);
		ps.setInt(2, ID);
		ps.executeUpdate();
		ps.close();


			// persona.getAssociato() must be non-null; this path has no check before using it.
			Associato as = persona.getAssociato();
			psAssociato = con.prepareStatement(INSERT_SQL_ASSOCIATO);
			// The contact ID is bound as an int here, while insert binds the string read from
			// CODICI; the column position is the same.
			psAssociato.setInt(1,ID);
			psAssociato.setString(2,codtessera);
			psAssociato.setString(3,as.getTiposocio());
			psAssociato.setString(4,as.getComitato());
			psAssociato.setBoolean(5,as.getCoperturaea());

			if(as.getDataiscrizione()!= null)
				psAssociato.setString(6, as.getDataiscrizione().toString());
			else psAssociato.setString(6, null);
			if(as.getDatascadenza()!= null)
				psAssociato.setString(7, as.getDatascadenza().toString());
			else psAssociato.setString(7, null);

			psAssociato.setBoolean(8, as.getEmailbenvenuto());

			if(as.getPrimaiscrizione()!= null)
				psAssociato.setString(9, as.getPrimaiscrizione().toString());
			else psAssociato.setString(9, null);
			if(as.getDatapagamento()!= null)
				psAssociato.setString(10, as.getDatapagamento().toString());
			else psAssociato.setString(10, null);
			if(as.getDataversamento()!= null)
				psAssociato.setString(11, as.getDataversamento().toString());
			else psAssociato.setString(11, null);

			psAssociato.setBoolean(12, as.getEmailscadenza());
			psAssociato.setString(13, as.getGruppo());

			psAssociato.executeUpdate();
			psAssociato.close();

			// Every family member is inserted as new regardless of its codice, each with a fresh
			// COD_FAMILIARE and AS_F link.
			if(as.getFamiliari()!=null){
				Iterator it = as.getFamiliari().iterator();
				while(it.hasNext()){
					Familiare f = (Familiare)it.next();
					st = con.createStatement();
					rs = st.executeQuery(SELECT_CODICI_CODFAMILIARE);
					if(rs.next())
						codfamiliare=rs.getString(1);
					st.close();
					st = con.createStatement();
					st.executeUpdate(UPDATE_CODICI_CODFAMILIARE);
					st.close();

					psFamiliare = con.prepareStatement(INSERT_SQL_FAMILIARE);
					psFamiliare.setString(1,codfamiliare);
					psFamiliare.setString(2,f.getNome());
					psFamiliare.setString(3,f.getCognome());
					psFamiliare.setString(4,f.getAnno());
					psFamiliare.setInt(5,ID);
					psFamiliare.executeUpdate();
					psFamiliare.close();

					psAsF = con.prepareStatement(INSERT_SQL_AS_F);
					psAsF.setInt(1, ID);
					psAsF.setString(2, codfamiliare);
					psAsF.executeUpdate();
					psAsF.close();
				}

			}
			// Only the first payment is recorded, with the same empty-list rule as
			// rinnovaAssociato.
			if(as.getPagamenti()!= null){
				Pagamento pagamento = (Pagamento)as.getPagamenti().getFirst();
				st = con.createStatement();
				rs = st.executeQuery(SELECT_CODICI_CODPAGAMENTO);
				if(rs.next())
					codpagamento=rs.getString(1);
				st.close();
				st = con.createStatement();
				st.executeUpdate(UPDATE_CODICI_CODPAGAMENTO);
				st.close();

				psPagamento = con.prepareStatement(INSERT_SQL_PAGAMENTO);
				psPagamento.setString(1,codpagamento);
				if(pagamento.getDataiscrizione() != null)
					psPagamento.setString(2, pagamento.getDataiscrizione().toString());
				else psPagamento.setString(2,null);
				if(pagamento.getDatascadenza() != null)
					psPagamento.setString(3, pagamento.getDatascadenza().toString());
				else psPagamento.setString(3,null);
				if(pagamento.getDatapagamento() != null)
					psPagamento.setString(4, pagamento.getDatapagamento().toString());
				else psPagamento.setString(4,null);
				if(pagamento.getDataversamento() != null)
					psPagamento.setString(5, pagamento.getDataversamento().toString());
				else  psPagamento.setString(5,null);
				psPagamento.setString(6,pagamento.getQuota());
				psPagamento.setString(7,pagamento.getModalita());
				psPagamento.setString(8, pagamento.getNote());

				psPagamento.executeUpdate();
				psPagamento.close();

				psAsP = con.prepareStatement(INSERT_SQL_AS_P);
				psAsP.setInt(1, ID);
				psAsP.setString(2, codpagamento);
				psAsP.executeUpdate();
				psAsP.close();

			}

		// The note is written even when null or blank: it updates an existing NOTE row or, when
		// none exists, inserts one.
		psNote = con.prepareStatement(UPDATE_SQL_NOTE);
		psNote.setString(1, persona.getNote());
		psNote.setInt(2, ID);
		if(psNote.executeUpdate()==0){ //nessuna riga NOTE: la inserisce
			psNote.close();
			psNote = con.prepareStatement(INSERT_SQL_NOTE);
			psNote.setString(1, persona.getNote());
			psNote.setInt(2, ID);
			psNote.executeUpdate();
		}
		psNote.close();
		con.commit();
		con.close();
		
	} catch (SQLException ex) {
		ex.printStackTrace();
		if (con!=null) {
			con.rollback();
			con.close();
		}
		throw new SQLException("Eccezione SQL in AssociatoDAO.rinnova  ("
				+ ex.getMessage() + ")");
	}

	
}


/**
 * Creates a contact the same way as insert, except for the card number. For a membership or
 * subscription that number comes from the domain object's getTessera, and the TESSERA counter is
 * left unchanged. Contact, job, address, family and payment codes are still drawn from CODICI.
 */
public static int insertPorting(Persona persona) throws SQLException, ClassNotFoundException{

	Connection con = null;
	PreparedStatement psContatto = null;
	PreparedStatement psPersona = null;
	PreparedStatement psLavoro = null;
	PreparedStatement psPL = null;
	PreparedStatement psRecapito = null;
	PreparedStatement psCR = null;
	PreparedStatement psLR = null;
	PreparedStatement psAssociato = null;
	PreparedStatement psAbbonato = null;
	PreparedStatement psFamiliare = null;
	PreparedStatement psAsF = null;
	PreparedStatement psPagamento = null;
	PreparedStatement psAsP = null;
	PreparedStatement psAbP = null;
	PreparedStatement psNote = null;
	ResultSet rs = null;
	java.sql.Statement st = null; 

	String ID = "";
	String codlavoro = "";
	String codrecapito = "";
	String codtessera = "";
	String codfamiliare = "";
	String codpagamento = "";

	try {

		con = ConnectionManager.getConnection();
		con.setTransactionIsolation(Connection.TRANSACTION_SERIALIZABLE);

		// The contact ID is still drawn from the ID counter and advanced, exactly as in insert.
		st = con.createStatement();
		rs = st.executeQuery(SELECT_CODICI_ID);
		if(rs.next())
			ID=rs.getString(1);
		st.close();
		st = con.createStatement();
		st.executeUpdate(UPDATE_CODICI_ID);
		st.close();

		psContatto = con.prepareStatement(INSERT_SQL_CONTATTO);
		psContatto.setString(1, ID);
		psContatto.setString(2, persona.getCognomeOSocieta());
		psContatto.setString(3, persona.getTelefono());
		psContatto.setString(4, persona.getFax());
		psContatto.setString(5, persona.getEmail());
		psContatto.setString(6, persona.getLProfessione1());
		psContatto.setString(7, persona.getLProfessione2());
		psContatto.setString(8, persona.getLProfessione3());
		
		// Both dates are copied from the object as given, so a loaded record keeps its own
		// insertion date.
		if(persona.getDataInserimento()!= null)
			psContatto.setString(9, persona.getDataInserimento().toString());
		else psContatto.setString(9, null);
		if(persona.getDataUltimaModifica()!= null)
			psContatto.setString(10, persona.getDataUltimaModifica().toString());
		else psContatto.setString(10, null);
		
		psContatto.executeUpdate();
		psContatto.close();


		psPersona = con.prepareStatement(INSERT_SQL_PERSONA);
		psPersona.setString(1, ID);
		psPersona.setString(2, persona.getNome());
		psPersona.setString(3, persona.getTitolo());
		psPersona.setString(4, persona.getTitolo2());
		psPersona.setString(5, persona.getSesso());
		if(!persona.getAnnonascita().equals(""))
			psPersona.setString(6, persona.getAnnonascita());
		else psPersona.setString(6, null);
		
		psPersona.setString(7, persona.getCellulare());

		psPersona.executeUpdate();
		psPersona.close();

		// inserimento Recapito di contatto
		if(persona.getRecapitoContatto()!=null){
			Recapito r = persona.getRecapitoContatto();
			st = con.createStatement();
			rs = st.executeQuery(SELECT_CODICI_CODRECAPITO);
			if(rs.next())
				codrecapito=rs.getString(1);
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

			psCR = con.prepareStatement(INSERT_SQL_C_R);
			psCR.setString(1, ID);
			psCR.setString(2, codrecapito);
			psCR.executeUpdate();
			psCR.close();

		}

		//inserimento Lavoro, se esiste
		if(persona.getLavoro()!=null){
			
		
			// Jobs are handled by fixed index here as well: only the first three entries are
			// written.
			if(persona.getLavoro().size()>=1){
				Lavoro l = (Lavoro)persona.getLavoro().get(0);
				st = con.createStatement();
				rs = st.executeQuery(SELECT_CODICI_CODLAVORO);
				if(rs.next())
					codlavoro=rs.getString(1);
				st.close();
				st = con.createStatement();
				st.executeUpdate(UPDATE_CODICI_CODLAVORO);
				st.close();

				psLavoro = con.prepareStatement(INSERT_SQL_LAVORO);
				psLavoro.setString(1,codlavoro);
				psLavoro.setString(2, l.getNomesocieta());
				psLavoro.setString(3, l.getCentralino());
				psLavoro.setString(4, l.getDiretto());
				psLavoro.setString(5, l.getEmail());
				psLavoro.setString(6, l.getReferente());
				psLavoro.setString(7, l.getSito());
				psLavoro.setString(8, l.getProfessione());
				psLavoro.setString(9, l.getSettore());
				psLavoro.setString(10, l.getQualifica());
				psLavoro.setString(11, l.getCell());
				psLavoro.setString(12, l.getFax());
				psLavoro.setBoolean(13, l.isPrimo());
				psLavoro.setString(14, l.getSettore2());

				psLavoro.executeUpdate();
				psLavoro.close();

				psPL = con.prepareStatement(INSERT_SQL_P_L);
				psPL.setString(1, ID);
				psPL.setString(2, codlavoro);
				psPL.executeUpdate();
				psPL.close();

				Recapito r = l.getRecapito();

				if(r!=null){
					st = con.createStatement();
					rs = st.executeQuery(SELECT_CODICI_CODRECAPITO);
					if(rs.next())
						codrecapito=rs.getString(1);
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

					psLR = con.prepareStatement(INSERT_SQL_L_R);
					psLR.setString(1, codlavoro);
					psLR.setString(2, codrecapito);
					psLR.executeUpdate();
					psLR.close();

				}
			}
			// Second job slot, with the same code drawing and address linking as the first.
			if(persona.getLavoro().size()>=2){
				Lavoro l = (Lavoro)persona.getLavoro().get(1);
				st = con.createStatement();
				rs = st.executeQuery(SELECT_CODICI_CODLAVORO);
				if(rs.next())
					codlavoro=rs.getString(1);
				st.close();
				st = con.createStatement();
				st.executeUpdate(UPDATE_CODICI_CODLAVORO);
				st.close();

				psLavoro = con.prepareStatement(INSERT_SQL_LAVORO);
				psLavoro.setString(1,codlavoro);
				psLavoro.setString(2, l.getNomesocieta());
				psLavoro.setString(3, l.getCentralino());
				psLavoro.setString(4, l.getDiretto());
				psLavoro.setString(5, l.getEmail());
				psLavoro.setString(6, l.getReferente());
				psLavoro.setString(7, l.getSito());
				psLavoro.setString(8, l.getProfessione());
				psLavoro.setString(9, l.getSettore());
				psLavoro.setString(10, l.getQualifica());
				psLavoro.setString(11, l.getCell());
				psLavoro.setString(12, l.getFax());
				psLavoro.setBoolean(13, l.isPrimo());
				psLavoro.setString(14, l.getSettore2());

				psLavoro.executeUpdate();
				psLavoro.close();

				psPL = con.prepareStatement(INSERT_SQL_P_L);
				psPL.setString(1, ID);
				psPL.setString(2, codlavoro);
				psPL.executeUpdate();
				psPL.close();

				Recapito r = l.getRecapito();

				if(r!=null){
					st = con.createStatement();
					rs = st.executeQuery(SELECT_CODICI_CODRECAPITO);
					if(rs.next())
						codrecapito=rs.getString(1);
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

					psLR = con.prepareStatement(INSERT_SQL_L_R);
					psLR.setString(1, codlavoro);
					psLR.setString(2, codrecapito);
					psLR.executeUpdate();
					psLR.close();

				}
				
			}
			// Third and last job slot; further list entries are not stored.
			if(persona.getLavoro().size()>=3){
				Lavoro l = (Lavoro)persona.getLavoro().get(2);
				st = con.createStatement();
				rs = st.executeQuery(SELECT_CODICI_CODLAVORO);
				if(rs.next())
					codlavoro=rs.getString(1);
				st.close();
				st = con.createStatement();
				st.executeUpdate(UPDATE_CODICI_CODLAVORO);
				st.close();

				psLavoro = con.prepareStatement(INSERT_SQL_LAVORO);
				psLavoro.setString(1,codlavoro);
				psLavoro.setString(2, l.getNomesocieta());
				psLavoro.setString(3, l.getCentralino());
				psLavoro.setString(4, l.getDiretto());
				psLavoro.setString(5, l.getEmail());
				psLavoro.setString(6, l.getReferente());
				psLavoro.setString(7, l.getSito());
				psLavoro.setString(8, l.getProfessione());
				psLavoro.setString(9, l.getSettore());
				psLavoro.setString(10, l.getQualifica());
				psLavoro.setString(11, l.getCell());
				psLavoro.setString(12, l.getFax());
				psLavoro.setBoolean(13, l.isPrimo());
				psLavoro.setString(14, l.getSettore2());

				psLavoro.executeUpdate();
				psLavoro.close();

				psPL = con.prepareStatement(INSERT_SQL_P_L);
				psPL.setString(1, ID);
				psPL.setString(2, codlavoro);
				psPL.executeUpdate();
				psPL.close();

				Recapito r = l.getRecapito();

				if(r!=null){
					st = con.createStatement();
					rs = st.executeQuery(SELECT_CODICI_CODRECAPITO);
					if(rs.next())
						codrecapito=rs.getString(1);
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

					psLR = con.prepareStatement(INSERT_SQL_L_R);
					psLR.setString(1, codlavoro);
					psLR.setString(2, codrecapito);
					psLR.executeUpdate();
					psLR.close();

				}
				
			}

		}


		// Membership still takes priority over a subscription through the else-if below.
		if(persona.getAssociato()!=null){
			Associato as = persona.getAssociato();
			// The card number is taken from the caller, and the TESSERA counter is not advanced.
			// For insert and associa to hand out distinct numbers, the counter must already be
			// past any number loaded this way.
			codtessera = String.valueOf(as.getTessera());
			psAssociato = con.prepareStatement(INSERT_SQL_ASSOCIATO);
			psAssociato.setString(1,ID);
			psAssociato.setString(2,codtessera);
			psAssociato.setString(3,as.getTiposocio());
			psAssociato.setString(4,as.getComitato());
			psAssociato.setBoolean(5,as.getCoperturaea());

			if(as.getDataiscrizione()!= null)
				psAssociato.setString(6, as.getDataiscrizione().toString());
			else psAssociato.setString(6, null);
			if(as.getDatascadenza()!= null)
				psAssociato.setString(7, as.getDatascadenza().toString());
			else psAssociato.setString(7, null);

			psAssociato.setBoolean(8, as.getEmailbenvenuto());

			if(as.getPrimaiscrizione()!= null)
				psAssociato.setString(9, as.getPrimaiscrizione().toString());
			else psAssociato.setString(9, null);
			if(as.getDatapagamento()!= null)
				psAssociato.setString(10, as.getDatapagamento().toString());
			else psAssociato.setString(10, null);
			if(as.getDataversamento()!= null)
				psAssociato.setString(11, as.getDataversamento().toString());
			else psAssociato.setString(11, null);

			psAssociato.setBoolean(12, as.getEmailscadenza());
			psAssociato.setString(13, as.getGruppo());

			psAssociato.executeUpdate();
			psAssociato.close();

			// Family members are inserted as new, each with a fresh code from CODICI, as in
			// insert.
			if(as.getFamiliari()!=null){
				Iterator it = as.getFamiliari().iterator();
				while(it.hasNext()){
					Familiare f = (Familiare)it.next();
					st = con.createStatement();
					rs = st.executeQuery(SELECT_CODICI_CODFAMILIARE);
					if(rs.next())
						codfamiliare=rs.getString(1);
					st.close();
					st = con.createStatement();
					st.executeUpdate(UPDATE_CODICI_CODFAMILIARE);
					st.close();

					psFamiliare = con.prepareStatement(INSERT_SQL_FAMILIARE);
					psFamiliare.setString(1,codfamiliare);
					psFamiliare.setString(2,f.getNome());
					psFamiliare.setString(3,f.getCognome());
					psFamiliare.setString(4,f.getAnno());
					psFamiliare.setString(5,ID);
					psFamiliare.executeUpdate();
					psFamiliare.close();

					psAsF = con.prepareStatement(INSERT_SQL_AS_F);
					psAsF.setString(1, ID);
					psAsF.setString(2, codfamiliare);
					psAsF.executeUpdate();
					psAsF.close();
				}

			}
			// Every payment in the list is inserted and linked through AS_P, just as in insert.
			if(as.getPagamenti()!=null)
			for(int i = 0; i<as.getPagamenti().size();i++) {
				Pagamento pagamento = (Pagamento)as.getPagamenti().get(i);
				st = con.createStatement();
				rs = st.executeQuery(SELECT_CODICI_CODPAGAMENTO);
				if(rs.next())
					codpagamento=rs.getString(1);
				st.close();
				st = con.createStatement();
				st.executeUpdate(UPDATE_CODICI_CODPAGAMENTO);
				st.close();


				psPagamento = con.prepareStatement(INSERT_SQL_PAGAMENTO);
				psPagamento.setString(1,codpagamento);
				if(pagamento.getDataiscrizione() != null)
					psPagamento.setString(2, pagamento.getDataiscrizione().toString());
				else psPagamento.setString(2,null);
				if(pagamento.getDatascadenza() != null)
					psPagamento.setString(3, pagamento.getDatascadenza().toString());
				else psPagamento.setString(3,null);
				if(pagamento.getDatapagamento() != null)
					psPagamento.setString(4, pagamento.getDatapagamento().toString());
				else psPagamento.setString(4,null);
				if(pagamento.getDataversamento() != null)
					psPagamento.setString(5, pagamento.getDataversamento().toString());
				else  psPagamento.setString(5,null);

				psPagamento.setString(6,pagamento.getQuota());
				psPagamento.setString(7,pagamento.getModalita());
				psPagamento.setString(8, pagamento.getNote());

				psPagamento.executeUpdate();
				psPagamento.close();

				psAsP = con.prepareStatement(INSERT_SQL_AS_P);
				psAsP.setString(1, ID);
				psAsP.setString(2, codpagamento);
				psAsP.executeUpdate();
				psAsP.close();

			}
		}
		else if(persona.getAbbonato()!=null){
			Abbonato ab = persona.getAbbonato();
			// The subscriber's card number also comes from the object, bound as the ninth ABBONATO
			// value.
			codtessera = String.valueOf(ab.getTessera());
			psAbbonato = con.prepareStatement(INSERT_SQL_ABBONATO);
			psAbbonato.setString(1,ID);
			psAbbonato.setString(2,ab.getTipoabbonato());
			if(ab.getDataiscrizione()!= null)
				psAbbonato.setString(3, ab.getDataiscrizione().toString());
			else psAbbonato.setString(3, null);
			if(ab.getDatascadenza()!= null)
				psAbbonato.setString(4, ab.getDatascadenza().toString());
			else psAbbonato.setString(4, null);
			if(ab.getDatapagamento()!= null)
				psAbbonato.setString(5, ab.getDatapagamento().toString());
			else psAbbonato.setString(5, null);
			if(ab.getDataversamento()!= null)
				psAbbonato.setString(6, ab.getDataversamento().toString());
			else psAbbonato.setString(6, null);
			if(ab.getPrimaiscrizione()!= null)
				psAbbonato.setString(7, ab.getPrimaiscrizione().toString());
			else psAbbonato.setString(7, null);
			psAbbonato.setBoolean(8,ab.getEmailscadenza());
			psAbbonato.setString(9,codtessera);


			psAbbonato.executeUpdate();
			psAbbonato.close();

			// Subscription payments are linked through AB_P, as in insert.
			if(ab.getPagamenti()!=null)
			for(int i = 0; i<ab.getPagamenti().size();i++) {
				Pagamento pagamento = (Pagamento)ab.getPagamenti().get(i);
				st = con.createStatement();
				rs = st.executeQuery(SELECT_CODICI_CODPAGAMENTO);
				if(rs.next())
					codpagamento=rs.getString(1);
				st.close();
				st = con.createStatement();
				st.executeUpdate(UPDATE_CODICI_CODPAGAMENTO);
				st.close();


				psPagamento = con.prepareStatement(INSERT_SQL_PAGAMENTO);
				psPagamento.setString(1,codpagamento);
				if(pagamento.getDataiscrizione() != null)
					psPagamento.setString(2, pagamento.getDataiscrizione().toString());
				else psPagamento.setString(2,null);
				if(pagamento.getDatascadenza() != null)
					psPagamento.setString(3, pagamento.getDatascadenza().toString());
				else psPagamento.setString(3,null);
				if(pagamento.getDatapagamento() != null)
					psPagamento.setString(4, pagamento.getDatapagamento().toString());
				else psPagamento.setString(4,null);
				if(pagamento.getDataversamento() != null)
					psPagamento.setString(5, pagamento.getDataversamento().toString());
				else  psPagamento.setString(5,null);

				psPagamento.setString(6,pagamento.getQuota());
				psPagamento.setString(7,pagamento.getModalita());
				psPagamento.setString(8, pagamento.getNote());

				psPagamento.executeUpdate();
				psPagamento.close();

				psAbP = con.prepareStatement(INSERT_SQL_AB_P);
				psAbP.setString(1, ID);
				psAbP.setString(2, codpagamento);
				psAbP.executeUpdate();
				psAbP.close();

			}
		}

		// The note is written only when non-null and non-blank, matching insert.
		if(persona.getNote()!= null && !persona.getNote().equals("")){
			psNote = con.prepareStatement(INSERT_SQL_NOTE);
			psNote.setString(1, persona.getNote());
			psNote.setString(2, ID);
			psNote.executeUpdate();
			psNote.close();
		}
		
		con.commit();
		con.close();

		// Returns the ID drawn from CODICI, not any identifier carried by the incoming object.
		return Integer.parseInt(ID);

		
	} catch (SQLException ex) {
		ex.printStackTrace();
		// Same failure handling as insert: roll back, close, and rethrow with only the message
		// text.
		if (con!=null) {
			con.rollback();
			con.close();
		}
		throw new SQLException("Eccezione SQL in PersonaDAO.inser ("
				+ ex.getMessage() + ")");
	}
}



}
