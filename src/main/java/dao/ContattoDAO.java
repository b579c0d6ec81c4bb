/*
 * Reads contact records from a relational database over JDBC, writes ABBONATO renewals and new
 * ABBONATO rows, and builds mailing label lists. Every public method is static, takes its own
 * connection from ConnectionManager, runs its statements, then commits or not and closes it. On
 * SQLException each prints the trace, closes the connection (the write methods roll back first)
 * and throws a new SQLException that carries only the message. The private FromCursor helpers map
 * the current ResultSet row by column label and are called only by load and cercaDaStringa. New
 * payment and TESSERA codes come from the CODICI row: the current value is read, the stored value
 * is incremented, and the value read is used, all in one serializable transaction.
 */
package dao;

import domain.Abbonato;
import domain.Associato;
import domain.Contatto;
import domain.ContattoRicerca;
import domain.Familiare;
import domain.Lavoro;
import domain.Pagamento;
import domain.Persona;
import domain.Recapito;
import domain.Societa;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Iterator;
import java.util.LinkedList;

import servlet.Data;
import servlet.Etichette;

/**
 * Holds no instance state: the only fields are SQL constants, so the methods share nothing but the
 * database.
 */
public class ContattoDAO {
	/**
	 * One row carries CONTATTO plus whichever of PERSONA or SOCIETA matches, with address,
	 * ABBONATO, ASSOCIATO and NOTE beside it; ASSOCIATO joins through P, so it is null for a
	 * SOCIETA. load reads only the first row, so with several C_R links only the first address
	 * returned is kept.
	 */
	private static final String LOAD =
	"SELECT * FROM CONTATTO C LEFT JOIN PERSONA P ON C.ID = P.CONTATTO LEFT JOIN SOCIETA ON C.ID = SOCIETA.CONTATTO LEFT JOIN C_R ON C.ID = C_R.CONTATTO LEFT JOIN RECAPITO R ON C_R.RECAPITO = R.CODRECAPITO LEFT JOIN ABBONATO AB ON C.ID = AB.CONTATTO LEFT JOIN ASSOCIATO A ON P.CONTATTO = A.PERSONA LEFT JOIN NOTE ON C.ID = NOTE.CONTATTO WHERE C.ID = ?";
	/**
	 * Payments reach an ASSOCIATO only through the AS_P link table, keyed by the contact id.
	 */
	private static final String LOAD_AS_PAGAMENTI =
		"SELECT * FROM PAGAMENTO P, AS_P WHERE AS_P.ASSOCIATO = ? AND AS_P.PAGAMENTO = P.CODPAGAMENTO";
	/**
	 * Same as LOAD_AS_PAGAMENTI, but through AB_P for the ABBONATO side.
	 */
	private static final String LOAD_AB_PAGAMENTI =
		"SELECT * FROM PAGAMENTO P, AB_P WHERE AB_P.ABBONATO = ? AND AB_P.PAGAMENTO = P.CODPAGAMENTO";
	/**
	 * Produces one row per LAVORO and linked RECAPITO pair, so a LAVORO with two RECAPITO rows
	 * comes back twice.
	 */
	private static final String LOAD_LAVORI =
		"SELECT * FROM P_L JOIN LAVORO L ON P_L.LAVORO = L.CODLAVORO LEFT JOIN L_R ON L.CODLAVORO = L_R.LAVORO LEFT JOIN RECAPITO R ON L_R.RECAPITO = R.CODRECAPITO WHERE P_L.PERSONA = ?";
	private static final String LOAD_FAMILIARI =
		"SELECT * FROM FAMILIARE F,AS_F WHERE AS_F.ASSOCIATO = ? AND AS_F.FAMILIARE = F.CODFAMILIARE";
	/**
	 * The contact id is the seventh parameter, after the six columns being set.
	 */
	private static final String RINNOVA_SQL_ABBONATO =
		"UPDATE ABBONATO SET TIPOABBONATO = ?, DATAISCRIZIONE = ?, DATASCADENZA = ?, DATAPAGAMENTO = ?, DATAVERSAMENTO = ?, EMAILSCADENZA = ? WHERE CONTATTO = ?";
	/**
	 * CODICI holds a single counter row; the value read here becomes the new payment's code.
	 */
	private static final String SELECT_CODICI_CODPAGAMENTO =
		"SELECT COD_PAGAMENTO FROM CODICI";
	/**
	 * Runs after the read, in the same transaction, so the next caller gets the following number.
	 */
	private static final String UPDATE_CODICI_CODPAGAMENTO =
		"UPDATE CODICI SET COD_PAGAMENTO = COD_PAGAMENTO+1";
	/**
	 * Positional: code, then the four dates (iscrizione, scadenza, pagamento, versamento), then
	 * quota, modalita and note, in the table's column order.
	 */
	private static final String INSERT_SQL_PAGAMENTO =
		"INSERT INTO PAGAMENTO VALUES (?,?,?,?,?,?,?,?)";
	/**
	 * Links an ABBONATO (contact id) to a PAGAMENTO code.
	 */
	private static final String INSERT_SQL_AB_P = "INSERT INTO AB_P VALUES (?,?)";
	/**
	 * Same read-then-increment counter scheme as COD_PAGAMENTO, used by abbona for the new
	 * TESSERA.
	 */
	private static final String SELECT_CODICI_CODTESSERA =
		"SELECT TESSERA FROM CODICI";
	private static final String UPDATE_CODICI_CODTESSERA =
		"UPDATE CODICI SET TESSERA = TESSERA+1";
	/**
	 * Positional: contact id, tipo, four dates, prima iscrizione, emailscadenza, tessera.
	 */
	private static final String INSERT_SQL_ABBONATO =
		"INSERT INTO ABBONATO VALUES (?,?,?,?,?,?,?,?,?)";
	/**
	 * abbona tries this UPDATE first and falls back to INSERT_SQL_NOTE when it changes no row.
	 */
	private static final String UPDATE_SQL_NOTE =
		"UPDATE NOTE SET NOTE = ? WHERE CONTATTO = ?";
	private static final String INSERT_SQL_NOTE = "INSERT INTO NOTE VALUES (?, ?)";
	private final static String joincontattopersona =
	"JOIN PERSONA P ON C.ID = P.CONTATTO ";
	private final static String joincontattosocieta =
	"JOIN SOCIETA S ON C.ID=S.CONTATTO ";
	private final static String joincontattorecapito =
	"JOIN C_R ON C.ID = C_R.CONTATTO LEFT JOIN RECAPITO R ON C_R.RECAPITO = R.CODRECAPITO ";
	private final static String joinpersonalavoro = "JOIN P_L ON P.CONTATTO = P_L.PERSONA LEFT JOIN LAVORO L ON P_L.LAVORO = L.CODLAVORO ";
	private final static String joinlavororecapito =
	"JOIN L_R ON L.CODLAVORO = L_R.LAVORO LEFT JOIN RECAPITO R2 ON L_R.RECAPITO = R2.CODRECAPITO ";
	private final static String leftjoincontattopersona =
	"LEFT JOIN PERSONA P ON C.ID = P.CONTATTO ";
	private final static String leftjoincontattosocieta =
	"LEFT JOIN SOCIETA S ON C.ID=S.CONTATTO ";
	private final static String leftjoincontattorecapito =
	"LEFT JOIN C_R ON C.ID = C_R.CONTATTO LEFT JOIN RECAPITO R ON C_R.RECAPITO = R.CODRECAPITO ";
	private final static String leftjoinpersonalavoro =
	"LEFT JOIN P_L ON P.CONTATTO = P_L.PERSONA LEFT JOIN LAVORO L ON P_L.LAVORO = L.CODLAVORO ";
	private final static String leftjoinlavororecapito =
	"LEFT JOIN L_R ON L.CODLAVORO = L_R.LAVORO LEFT JOIN RECAPITO R2 ON L_R.RECAPITO = R2.CODRECAPITO ";
	
	/**
	 * Aliases R (home address) and R2 (work address) are selected side by side, so each row is one
	 * home RECAPITO × LAVORO × work RECAPITO combination for the contact id bound to the
	 * parameter.
	 */
	static final String CARICA_ETICHETTE =
	"SELECT "
	+ "C.COGNOMEOSOCIETA, "
	+ "P.CONTATTO, P.NOME, P.TITOLO, P.TITOLO2, "
	+ "R.CODRECAPITO, R.VIA, R.CIVICO, R.CAP, R.CITTA, R.PROVINCIA, R.REGIONE, R.MENSIL, R.TRISETT, R.DISPEDIZIONE, "
	+ "L.CODLAVORO, L.NOMESOCIETA, L.QUALIFICA, "
	+ "R2.CODRECAPITO, R2.VIA, R2.CIVICO, R2.CAP, R2.CITTA, R2.PROVINCIA, R2.REGIONE, R2.MENSIL, R2.TRISETT, R2.DISPEDIZIONE "
	+ "FROM CONTATTO C "
	+ "LEFT JOIN PERSONA P ON C.ID = P.CONTATTO "
	+ "LEFT JOIN SOCIETA S ON C.ID=S.CONTATTO "
	+ "LEFT JOIN C_R ON C.ID = C_R.CONTATTO "
	+ "LEFT JOIN RECAPITO R ON C_R.RECAPITO = R.CODRECAPITO "
	+ "LEFT JOIN P_L ON P.CONTATTO = P_L.PERSONA "
	+ "LEFT JOIN LAVORO L ON P_L.LAVORO = L.CODLAVORO "
	+ "LEFT JOIN L_R ON L.CODLAVORO = L_R.LAVORO "
	+ "LEFT JOIN RECAPITO R2 ON L_R.RECAPITO = R2.CODRECAPITO "
	+ "WHERE C.ID = ?";
	
	/**
	 * Runs the caller's SQL text unchanged and maps each row with ContattoRicercaFromCursor. The
	 * query must return ID, TESSERA, TESSERAAB, the name and address columns, and the two payment
	 * dates at positions 11 and 12. An empty result gives an empty list.
	 */
	public static LinkedList<ContattoRicerca> cercaDaStringa(String sql) throws SQLException {
		ResultSet rs = null;
		Connection con = null;
		Statement stmt = null;
	try {
	con =
	ConnectionManager.getConnection();
	stmt =
	con.createStatement();
	rs =
	stmt.executeQuery(sql);
	// The list keeps the row order the query returns.
	LinkedList<ContattoRicerca> l = new LinkedList<ContattoRicerca>();
	while(rs.next()) l.add(ContattoRicercaFromCursor(rs));
	rs.close();
	stmt.close();
	con.commit();
	con.close();
	return l;
	} catch (SQLException ex) {
	ex.printStackTrace();
	if (con!=null) con.close();
	throw new SQLException(ex.getMessage());
	}
	}
	
	
	/**
	 * Builds a Persona or a Societa from the first LOAD row, then adds child lists with further
	 * queries on the same connection. For a Persona with an ASSOCIATO row it loads payments and
	 * FAMILIARE rows, and every Persona gets its LAVORO rows. For any contact with an ABBONATO row
	 * it then loads that side's payments.
	 */
	public static Contatto load(int id) throws SQLException {
		ResultSet rs = null;
		Connection con = null;
		PreparedStatement pstmt = null;
	try {
	con =
	ConnectionManager.getConnection();
	pstmt =
	con.prepareStatement(LOAD);
	pstmt.setInt(1,id);
	rs =
	pstmt.executeQuery();
	// An id that matches no CONTATTO row becomes this message, and the catch below rethrows it.
	if(!rs.next())
	throw
	new SQLException("codice "+id+" non corrispondente ad un contatto valido");
	Contatto c = null;
	// A non-null P.CONTATTO means the LEFT JOIN found a PERSONA row; otherwise the contact is
	// treated as a Societa.
	String ispersona = rs.getString("P.CONTATTO");
	if(ispersona!=null){
	c =
	PersonaFromCursor(rs);
	String tessera =
	rs.getString("A.TESSERA");
	if(tessera!=null){
	//se questo contatto è persona ed associato
	// inserisco l'associato ed i relativi pagamenti
	Associato a =
	AssociatoFromCursor(rs);
	// Closing the statement also closes the LOAD ResultSet, so every LOAD column must be read
	// before this point, the Associato included.
	pstmt.close();
	pstmt =
	con.prepareStatement(LOAD_AS_PAGAMENTI);
	pstmt.setInt(1,id);
	rs =
	pstmt.executeQuery();
	// setPagamenti runs only inside the loop, so with zero payment rows the Associato keeps its
	// default list, whatever that is. The same holds for familiari, lavori and the ABBONATO
	// payments below.
	LinkedList<Pagamento> pagamenti = new LinkedList<Pagamento>();
	while(rs.next()){
	pagamenti.add(PagamentoFromCursor(rs));
	a.setPagamenti(pagamenti);
	}
	//inserisco familiari
	pstmt.close();
	pstmt =
	con.prepareStatement(LOAD_FAMILIARI);
	pstmt.setInt(1,id);
	rs =
	pstmt.executeQuery();
	LinkedList<Familiare> familiari = new LinkedList<Familiare>();
	while(rs.next()){
	familiari.add(FamiliareFromCursor(rs));
	a.setFamiliari(familiari);
	}
	((Persona)c).setAssociato(a);
	}
	pstmt.close();
	pstmt =
	con.prepareStatement(LOAD_LAVORI);
	pstmt.setInt(1,id);
	rs =
	pstmt.executeQuery();
	// Each row becomes its own Lavoro, so a LAVORO with two addresses shows up as two entries,
	// each with one Recapito.
	LinkedList<Lavoro> lavori = new LinkedList<Lavoro>();
	while(rs.next()){
	lavori.add(LavoroFromCursor(rs));
	((Persona)c).setLavoro(lavori);
	}
	}else{
	// A Societa gets no LAVORO or ASSOCIATO lookups.
	c =
	SocietaFromCursor(rs);
	}
	//se il contatto è abbonato inserisco l'abbonato ed i relativi pagamenti
	if(c.getAbbonato()!=null){
	// The Abbonato was set by the FromCursor helper from the LOAD row when AB.CONTATTO was
	// non-null.
	pstmt.close();
	pstmt =
	con.prepareStatement(LOAD_AB_PAGAMENTI);
	pstmt.setInt(1,id);
	rs =
	pstmt.executeQuery();
	LinkedList<Pagamento> pagamenti = new LinkedList<Pagamento>();
	while(rs.next()){
	pagamenti.add(PagamentoFromCursor(rs));
	c.getAbbonato().setPagamenti(pagamenti);
	}
	}
	// Only the last query's ResultSet is still open at this point; the earlier ones closed with
	// their statements.
	rs.close();
	pstmt.close();
	con.commit();
	con.close();
	return c;
	} catch (SQLException ex) {
	ex.printStackTrace();
	if (con!=null) con.close();
	throw new SQLException(ex.getMessage());
	}
	}
	
	
	/**
	 * Decides the search row's kind by TESSERA first. Example: TESSERA "12" and TESSERAAB "7"
	 * gives numerotessera "12", isassociato true, isabbonato false. Only TESSERAAB "7" gives "7"
	 * as an abbonato. Neither gives both flags false and no tessera.
	 */
	private static ContattoRicerca ContattoRicercaFromCursor(ResultSet rs) throws SQLException {
		ContattoRicerca cr = new ContattoRicerca();
		cr.id = rs.getString("ID");
		
		String tesseraass = rs.getString("TESSERA");
		String tesseraabb = rs.getString("TESSERAAB");
		// Read by position, so the caller's select list must place the ASSOCIATO payment date 11th
		// and the ABBONATO payment date 12th.
		String datapagamentoass = rs.getString(11);
		String datapagamentoabb = rs.getString(12);
		if(tesseraass!=null){//è associato
			cr.numerotessera = tesseraass;
			if(datapagamentoass!=null){
				// A null date leaves datapagamento unset instead of building a Data.
				Data d= new Data(datapagamentoass);
				cr.datapagamento=d;
			}
			cr.isassociato=true;
			cr.isabbonato=false;
		}else{
			if(tesseraabb!=null){//è abbonato
				cr.numerotessera = tesseraabb;
				if(datapagamentoabb!=null){
					Data d= new Data(datapagamentoabb);
					cr.datapagamento=d;
				}
				cr.isassociato=false;
				cr.isabbonato=true;
			}else{//non è nessuno dei due
				cr.isassociato=false;
				cr.isabbonato=false;
			}
		}
		cr.cognomeosocieta = rs.getString("COGNOMEOSOCIETA");
		cr.nome = rs.getString("NOME");
		cr.professione = rs.getString("PROFESSIONE");
		cr.indirizzo = rs.getString("VIA");
		cr.cap = rs.getString("CAP");
		cr.citta = rs.getString("CITTA");
		cr.email = rs.getString("EMAIL");
		return cr;
	}
	
	
	
	
	/**
	 * Reads CONTATTO, SOCIETA and NOTE columns by plain label, plus the AB- and C_R-qualified ones
	 * from LOAD. A null or empty date leaves the field unset, and a missing NOTE becomes "".
	 */
	private static Societa SocietaFromCursor(ResultSet rs) throws SQLException {
		Societa s = new Societa();
		s.setCognomeOSocieta(rs.getString("COGNOMEOSOCIETA"));
		String aux = rs.getString("DATAINSERIMENTO");
		if(aux!=null && !aux.equals("")) s.setDataInserimento( new Data(aux) );
		aux = rs.getString("DATAMODIFICA");
		if(aux!=null && !aux.equals(""))s.setDataUltimaModifica(new Data(aux) );
		s.setEmail(rs.getString("EMAIL"));
		s.setEmail2(rs.getString("EMAIL2"));
		s.setFax(rs.getString("FAX"));
		s.setId(rs.getInt("ID"));
		s.setLProfessione1(rs.getString("CAT1"));
		s.setLProfessione2(rs.getString("CAT2"));
		s.setLProfessione3(rs.getString("CAT3"));
		String note = rs.getString("NOTE");
		if(note!=null)s.setNote(note);
		else s.setNote("");
		s.setReferente(rs.getString("REFERENTE"));
		s.setSettore(rs.getString("SETTORE"));
		s.setSettore2(rs.getString("SETTORE2"));
		s.setSito(rs.getString("SITO"));
		s.setTel2(rs.getString("TEL2"));
		s.setTel3(rs.getString("TEL3"));
		s.setTelefono(rs.getString("TELEFONO"));
		s.setTelReferente(rs.getString("TELREFERENTE"));
		// The Abbonato comes from this same row, so it must be read before load closes the
		// statement.
		if(rs.getString("AB.CONTATTO")!=null){
			Abbonato ab = AbbonatoFromCursor(rs);
			s.setAbbonato(ab);
		}
		// A null C_R.CONTATTO means the contact has no linked address, and no Recapito is set.
		if(rs.getString("C_R.CONTATTO")!=null){
			Recapito re = RecapitoFromCursor(rs);
			s.setRecapito(re);
		}
		return s;
	}
	
	/**
	 * Same mapping rules as SocietaFromCursor, with the PERSONA columns in place of the SOCIETA
	 * ones.
	 */
	private static Persona PersonaFromCursor(ResultSet rs) throws SQLException {
		Persona p = new Persona();
		p.setCognomeOSocieta(rs.getString("COGNOMEOSOCIETA"));
		String aux = rs.getString("DATAINSERIMENTO");
		if(aux!=null && !aux.equals(""))p.setDataInserimento( new Data(aux) );
		aux = rs.getString("DATAMODIFICA");
		if(aux!=null && !aux.equals("")) p.setDataUltimaModifica( new Data(aux) );
		p.setEmail(rs.getString("EMAIL"));
		p.setAnnonascita(rs.getString("ANNONASCITA"));
		p.setFax(rs.getString("FAX"));
		p.setId(rs.getInt("ID"));
		p.setLProfessione1(rs.getString("CAT1"));
		p.setLProfessione2(rs.getString("CAT2"));
		p.setLProfessione3(rs.getString("CAT3"));
		String note = rs.getString("NOTE");
		if(note!=null)p.setNote(note);
		else p.setNote("");
		p.setCellulare(rs.getString("CELLULARE"));
		p.setNome(rs.getString("NOME"));
		p.setSesso(rs.getString("SESSO"));
		p.setTitolo(rs.getString("TITOLO"));
		p.setTitolo2(rs.getString("TITOLO2"));
		p.setTelefono(rs.getString("TELEFONO"));
		if(rs.getString("AB.CONTATTO")!=null){
			Abbonato ab = AbbonatoFromCursor(rs);
			p.setAbbonato(ab);
		}
		if(rs.getString("C_R.CONTATTO")!=null){
			Recapito re = RecapitoFromCursor(rs);
			p.setRecapito(re);
		}
		return p;
	}
	
	/**
	 * Reads unqualified labels, so it works with both the LOAD row (alias R) and the LOAD_LAVORI
	 * row. The JDBC getInt and getBoolean return 0 and false for SQL NULL, so missing copy counts
	 * read as 0.
	 */
	private static Recapito RecapitoFromCursor(ResultSet rs) throws SQLException {
		Recapito r = new Recapito();
		r.setCodice(rs.getInt("CODRECAPITO"));
		r.setCap(rs.getString("CAP"));
		r.setCitta(rs.getString("CITTA"));
		r.setCivico(rs.getString("CIVICO"));
		r.setCopieMensile(rs.getInt("MENSIL"));
		r.setCopieTrisettimanale(rs.getInt("TRISETT"));
		r.setIndDiSpedizione(rs.getBoolean("DISPEDIZIONE"));
		r.setProvincia(rs.getString("PROVINCIA"));
		r.setRegione(rs.getString("REGIONE"));
		r.setVia(rs.getString("VIA"));
		return r;
	}
	
	/**
	 * codice is the PERSONA key, so it equals the contact id. Each date is set only when non-null
	 * and non-empty.
	 */
	private static Associato AssociatoFromCursor(ResultSet rs) throws SQLException {
		Associato a = new Associato();
		a.setCodice(rs.getInt("A.PERSONA"));
		a.setComitato(rs.getString("A.COMITATO"));
		a.setCoperturaea(rs.getBoolean("A.COPERTURAEA"));
		String aux = rs.getString("A.DATAISCRIZIONE");
		if(aux!=null && !aux.equals("")) a.setDataiscrizione(new Data(aux) );
		aux = rs.getString("A.DATAPAGAMENTO");
		if(aux!=null && !aux.equals(""))a.setDatapagamento(new Data(aux) );
		aux = rs.getString("A.DATASCADENZA");
		if(aux!=null && !aux.equals(""))a.setDataScadenza(new Data(aux) );
		aux = rs.getString("A.DATAVERSAMENTO");
		if(aux!=null && !aux.equals(""))a.setDataversamento(new Data(aux) );
		aux = rs.getString("A.DATAPRIMAISCRIZIONE");
		if(aux!=null && !aux.equals(""))a.setPrimaiscrizione(new Data(aux) );
		a.setEmailbenvenuto(rs.getBoolean("A.EMAILBENVENUTO"));
		a.setEmailscadenza(rs.getBoolean("A.EMAILSCADENZA"));
		a.setTessera(rs.getInt("A.TESSERA"));
		a.setTiposocio(rs.getString("A.TIPOSOCIO"));
		a.setGruppo(rs.getString("A.GRUPPO"));
		return a;
	}
	
	/**
	 * codice is the contact id from AB.CONTATTO; the tessera comes from TESSERAAB.
	 */
	private static Abbonato AbbonatoFromCursor(ResultSet rs) throws SQLException {
		Abbonato a = new Abbonato();
		a.setCodice(rs.getInt("AB.CONTATTO"));
		String aux = rs.getString("AB.DATAISCRIZIONE");
		if(aux!=null && !aux.equals(""))a.setDataiscrizione(new Data(aux) );
		aux = rs.getString("AB.DATAPAGAMENTO");
		if(aux!=null && !aux.equals(""))a.setDatapagamento(new Data(aux) );
		aux = rs.getString("AB.DATASCADENZA");
		if(aux!=null && !aux.equals(""))a.setDataScadenza(new Data(aux) );
		aux = rs.getString("AB.DATAVERSAMENTO");
		if(aux!=null && !aux.equals(""))a.setDataversamento(new Data(aux) );
		aux = rs.getString("AB.DATAPRIMAISCRIZIONE");
		if(aux!=null && !aux.equals(""))a.setPrimaiscrizione(new Data(aux) );
		a.setEmailscadenza(rs.getBoolean("AB.EMAILSCADENZA"));
		a.setTipoabbonato(rs.getString("AB.TIPOABBONATO"));
		a.setTessera(rs.getInt("AB.TESSERAAB"));
		return a;
	}
	
	/**
	 * Labels carry the P alias used by both payment queries. Quota, modalita and note are copied
	 * as strings, even when null.
	 */
	private static Pagamento PagamentoFromCursor(ResultSet rs) throws SQLException {
		Pagamento p = new Pagamento();
		p.setCodice(rs.getInt("P.CODPAGAMENTO"));
		String aux = rs.getString("P.DATAISCRIZIONE");
		if(aux!=null && !aux.equals(""))p.setDataiscrizione(new Data(aux) );
		aux = rs.getString("P.DATAPAGAMENTO");
		if(aux!=null && !aux.equals(""))p.setDatapagamento(new Data(aux) );
		aux = rs.getString("P.DATASCADENZA");
		if(aux!=null && !aux.equals(""))p.setDataScadenza(new Data(aux) );
		aux = rs.getString("P.DATAVERSAMENTO");
		if(aux!=null && !aux.equals(""))p.setDataversamento(new Data(aux) );
		p.setModalita(rs.getString("P.MODALITA"));
		p.setNote(rs.getString("P.NOTE"));
		p.setQuota(rs.getString("P.QUOTA"));
		return p;
	}
	
	private static Familiare FamiliareFromCursor(ResultSet rs) throws SQLException {
		Familiare f = new Familiare();
		f.setCodice(rs.getInt("F.CODFAMILIARE"));
		f.setAnno(rs.getString("F.ANNO"));
		f.setCognome(rs.getString("F.COGNOME"));
		f.setNome(rs.getString("F.NOME"));
		return f;
	}
	
	/**
	 * The Recapito is set only when L_R found a link; otherwise the Lavoro has none.
	 */
	private static Lavoro LavoroFromCursor(ResultSet rs) throws SQLException {
		Lavoro l = new Lavoro();
		l.setCodice(rs.getInt("L.CODLAVORO"));
		l.setCell(rs.getString("L.CELLULARE"));
		l.setCentralino(rs.getString("L.CENTRALINO"));
		l.setDiretto(rs.getString("L.DIRETTO"));
		l.setEmail(rs.getString("L.EMAIL"));
		l.setFax(rs.getString("L.FAX"));
		l.setNomesocieta(rs.getString("L.NOMESOCIETA"));
		l.setPrimo(rs.getBoolean("L.PRIMO"));
		l.setProfessione(rs.getString("L.PROFESSIONE"));
		l.setQualifica(rs.getString("L.QUALIFICA"));
		l.setReferente(rs.getString("L.REFERENTE"));
		l.setSettore(rs.getString("L.SETTORE"));
		l.setSettore2(rs.getString("L.SETTORE2"));
		l.setSito(rs.getString("L.SITO"));
		if(rs.getString("L_R.LAVORO")!=null){
			Recapito re = RecapitoFromCursor(rs);
			l.setRecapito(re);
		}
		return l;
	}
	
	
	/**
	 * In one serializable transaction, stamps CONTATTO.DATAMODIFICA and overwrites the ABBONATO
	 * dates, tipo and emailscadenza; TESSERA and DATAPRIMAISCRIZIONE are left alone. When a
	 * payment list is present, only its first element is stored, under a new CODICI code, and it
	 * is linked through AB_P. co.getDataUltimaModifica() must be non-null here, because toString
	 * is called on it without a check.
	 */
	public static void rinnovaAbbonato(Contatto co) throws SQLException {
		Connection con = null;
		ResultSet rs = null;
		Statement st = null;
		String codpagamento = "";
		int ID = co.getId();
		PreparedStatement ps = null;
		try {
			con = ConnectionManager.getConnection();
			// The isolation level covers the whole transaction, including the CODICI read and
			// increment below.
			con.setTransactionIsolation(Connection.TRANSACTION_SERIALIZABLE);
			//UPDATE CONTATTO
			ps = con.prepareStatement("UPDATE CONTATTO SET DATAMODIFICA = ? WHERE ID = ?");
			ps.setString (1, co.getDataUltimaModifica().toString());
			ps.setInt (2, ID);
			ps.executeUpdate();
			ps.close();
			if(co.getAbbonato()!=null){
			//UPDATE ABBONATO
				Abbonato ab = co.getAbbonato();
				PreparedStatement psAbbonato = con.prepareStatement(RINNOVA_SQL_ABBONATO);
				// The WHERE key is bound first; the order of the set calls does not matter, only
				// the index.
				psAbbonato.setInt (7, ID);
				psAbbonato.setString (1, ab.getTipoabbonato());
				if(ab.getDataiscrizione()!=null)psAbbonato.setString (2, ab.getDataiscrizione().toString());
				else psAbbonato.setString (2, null);
				if(ab.getDatascadenza()!=null) psAbbonato.setString (3, ab.getDatascadenza().toString());
				else psAbbonato.setString (3, null);
				if(ab.getDatapagamento()!=null)psAbbonato.setString (4, ab.getDatapagamento().toString());
				else psAbbonato.setString (4, null);
				if(ab.getDataversamento()!=null)psAbbonato.setString (5, ab.getDataversamento().toString());
				else psAbbonato.setString (5, null);
				psAbbonato.setBoolean (6, ab.getEmailscadenza());
				psAbbonato.executeUpdate();
				psAbbonato.close();
				if(ab.getPagamenti()!=null){
				//INSERT INTO PAGAMENTO
					System.out.println(ab.getPagamenti().size());
					// The list must hold at least one Pagamento, since getFirst throws on an empty
					// LinkedList.
					Pagamento pagamento = (Pagamento) ab.getPagamenti().getFirst();
					//prendo codpagamento (ultimo aggiunto) dalla tabella CODICI
					st = con.createStatement();
					rs = st.executeQuery(SELECT_CODICI_CODPAGAMENTO);
					if(rs.next()){
						codpagamento = rs.getString(1);
					}
					st.close();
					//aggiorno la tabella codici
					st = con.createStatement();
					// Example: CODICI reads 41, the payment gets code 41 and the counter now holds
					// 42.
					st.executeUpdate(UPDATE_CODICI_CODPAGAMENTO);
					st.close();
					//inserisco
					PreparedStatement psPagamento = con.prepareStatement(INSERT_SQL_PAGAMENTO);
					psPagamento.setString (1, codpagamento);
					if(pagamento.getDataiscrizione()!=null) psPagamento.setString (2, pagamento.getDataiscrizione().toString());
					else psPagamento.setString (2, null);
					if(pagamento.getDatascadenza()!=null)	psPagamento.setString (3, pagamento.getDatascadenza().toString());
					else psPagamento.setString (3, null);
					if(pagamento.getDatapagamento()!=null) psPagamento.setString (4, pagamento.getDatapagamento().toString());
					else psPagamento.setString (4, null);
					if(pagamento.getDataversamento()!=null)	psPagamento.setString (5, pagamento.getDataversamento().toString());
					else psPagamento.setString (5, null);
					psPagamento.setString (6, pagamento.getQuota());
					psPagamento.setString (7, pagamento.getModalita());
					psPagamento.setString (8, pagamento.getNote());
					psPagamento.executeUpdate();
					psPagamento.close();
					//INSERT INTO AB_P
					PreparedStatement psAbP = con.prepareStatement(INSERT_SQL_AB_P);
					psAbP.setInt (1, ID);
					psAbP.setString (2, codpagamento);
					psAbP.executeUpdate();
					psAbP.close();
				}
			}
			con.commit();
			con.close();
		} catch (SQLException ex) {
			ex.printStackTrace();
				if (con!=null) {
					// The rollback also undoes the CODICI increment, so no code is used up by a
					// failed renewal.
					con.rollback();
					con.close();
				}
				throw new SQLException("Eccezione SQL in AssociatoDAO.rinnova  (" + ex.getMessage() + ")");
		}
	}
	
	/**
	 * Applies one Pagamento to every abbonato in the list. Each gets its own PAGAMENTO row with
	 * its own CODICI code, but the same dates, quota, modalita and note. datamod is written as
	 * given into DATAMODIFICA. TIPOABBONATO is not changed. Everything commits at the end, so a
	 * failure on any entry rolls back the whole batch.
	 */
	public static void rinnovaAbbonati(LinkedList<ContattoRicerca> l,Pagamento pagamento,String datamod) throws SQLException {
		Connection con = null;
		ResultSet rs = null;
		Statement st = null;
		PreparedStatement ps = null;
		String codpagamento = "";
		PreparedStatement psPagamento = null;
		PreparedStatement psAbP = null;
		try {
			con = ConnectionManager.getConnection();
			con.setTransactionIsolation(Connection.TRANSACTION_SERIALIZABLE);
			Iterator<ContattoRicerca> it = l.iterator();
			while(it.hasNext()){
				ContattoRicerca cr = it.next();
				if(!cr.isabbonato) continue; // con "tutti" arriva l'intera ricerca: si rinnovano solo gli abbonati
			//UPDATE CONTATTO
				ps = con.prepareStatement("UPDATE CONTATTO SET DATAMODIFICA = ? WHERE ID = ?");
				ps.setString (1, datamod);
				// cr.id is bound as a string here but parsed to int for AB_P below.
				ps.setString (2, cr.id);
				ps.executeUpdate();
				ps.close();
			//UPDATE ABBONATO
				ps = con.prepareStatement("UPDATE ABBONATO SET DATAISCRIZIONE = ?, DATASCADENZA = ?, DATAPAGAMENTO = ?, DATAVERSAMENTO = ?, EMAILSCADENZA = ? WHERE CONTATTO = ?");
				if(pagamento.getDataiscrizione()!=null)ps.setString (1, pagamento.getDataiscrizione().toString());
				else ps.setString (1, null);
				if(pagamento.getDatascadenza()!=null) ps.setString (2, pagamento.getDatascadenza().toString());
				else ps.setString (2, null);
				if(pagamento.getDatapagamento()!=null)ps.setString (3, pagamento.getDatapagamento().toString());
				else ps.setString (3, null);
				if(pagamento.getDataversamento()!=null)ps.setString (4, pagamento.getDataversamento().toString());
				else ps.setString (4, null);
				// Each renewal clears EMAILSCADENZA to false, unlike rinnovaAbbonato, which copies
				// it from the Abbonato.
				ps.setBoolean(5, false);
				ps.setString (6, cr.id);
				ps.executeUpdate();
				ps.close();
				//INSERT INTO PAGAMENTO
					//prendo codpagamento (ultimo aggiunto) dalla tabella CODICI
					st = con.createStatement();
					rs = st.executeQuery(SELECT_CODICI_CODPAGAMENTO);
					if(rs.next()){
						codpagamento = rs.getString(1);
					}
					st.close();
					//aggiorno la tabella codici
					st = con.createStatement();
					st.executeUpdate(UPDATE_CODICI_CODPAGAMENTO);
					st.close();
					//inserisco
					psPagamento = con.prepareStatement(INSERT_SQL_PAGAMENTO);
					psPagamento.setString (1, codpagamento);
					if(pagamento.getDataiscrizione()!=null) psPagamento.setString (2, pagamento.getDataiscrizione().toString());
					else psPagamento.setString (2, null);
					if(pagamento.getDatascadenza()!=null)	psPagamento.setString (3, pagamento.getDatascadenza().toString());
					else psPagamento.setString (3, null);
					if(pagamento.getDatapagamento()!=null) psPagamento.setString (4, pagamento.getDatapagamento().toString());
					else psPagamento.setString (4, null);
					if(pagamento.getDataversamento()!=null)	psPagamento.setString (5, pagamento.getDataversamento().toString());
					else psPagamento.setString (5, null);
					psPagamento.setString (6, pagamento.getQuota());
					psPagamento.setString (7, pagamento.getModalita());
					psPagamento.setString (8, pagamento.getNote());
					psPagamento.executeUpdate();
					psPagamento.close();
					//INSERT INTO AB_P
					psAbP = con.prepareStatement(INSERT_SQL_AB_P);
					// A non-numeric id throws NumberFormatException here, which the SQLException
					// catch does not handle.
					psAbP.setInt (1, Integer.parseInt(cr.id));
					psAbP.setString (2, codpagamento);
					psAbP.executeUpdate();
					psAbP.close();
				}
				// con una lista vuota gli statement non sono mai stati creati
				if(st!=null) st.close();
				if(ps!=null) ps.close();
				if(psPagamento!=null) psPagamento.close();
				if(psAbP!=null) psAbP.close();
				// There is a single commit after the loop, so the renewals land together or not at
				// all.
				con.commit();
				con.close();
			} catch (SQLException ex) {
				ex.printStackTrace();
				if (con!=null) {
					con.rollback();
					con.close();
				}
				throw new SQLException("Eccezione SQL in AssociatoDAO.rinnova  ("+ ex.getMessage() + ")");
			}
	}
	
	/**
	 * Turns an existing contact into an abbonato in one serializable transaction. It stamps
	 * DATAMODIFICA (null is allowed here), inserts the ABBONATO row with the next TESSERA from
	 * CODICI, optionally stores the first payment with the next payment code, and writes the note.
	 */
	public static void abbona(Contatto c) throws SQLException {
		Connection con = null;
		ResultSet rs = null;
		Statement st = null;
		String codpagamento = "";
		String codtessera = "";
		PreparedStatement ps = null;
		int ID = c.getId();
		try {
			con = ConnectionManager.getConnection();
			con.setTransactionIsolation(Connection.TRANSACTION_SERIALIZABLE);
			Abbonato ab = c.getAbbonato();
			ps = con.prepareStatement("UPDATE CONTATTO SET DATAMODIFICA = ? WHERE ID = ?");
			if(c.getDataUltimaModifica()!=null) ps.setString(1, c.getDataUltimaModifica().toString());
			else ps.setString(1, null);
			ps.setInt (2, ID);
			ps.executeUpdate();
			ps.close();
			/* INSERIMENTO DELL'ABBONATO */
			//prendo codtessera (ultimo aggiunto) dalla tabella CODICI
			st = con.createStatement();
			// Example: TESSERA reads 300, the new ABBONATO gets tessera 300 and CODICI moves to
			// 301.
			rs = st.executeQuery(SELECT_CODICI_CODTESSERA);
			if(rs.next()){
				codtessera = rs.getString(1);
			}
			st.close();
			//aggiorno la tabella codici
			st = con.createStatement();
			st.executeUpdate(UPDATE_CODICI_CODTESSERA);
			st.close();
			PreparedStatement psAbbonato = con.prepareStatement(INSERT_SQL_ABBONATO);
			psAbbonato.setInt (1, ID);
			psAbbonato.setString (2, ab.getTipoabbonato());
			if(ab.getDataiscrizione()!=null)psAbbonato.setString (3, ab.getDataiscrizione().toString());
			else psAbbonato.setString (3, null);
			if(ab.getDatascadenza()!=null) psAbbonato.setString (4, ab.getDatascadenza().toString());
			else psAbbonato.setString (4, null);
			if(ab.getDatapagamento()!=null)psAbbonato.setString (5, ab.getDatapagamento().toString());
			else psAbbonato.setString (5, null);
			if(ab.getDataversamento()!=null)psAbbonato.setString (6, ab.getDataversamento().toString());
			else psAbbonato.setString (6, null);
			if(ab.getPrimaiscrizione()!=null)psAbbonato.setString (7, ab.getPrimaiscrizione().toString());
			else psAbbonato.setString (7, null);
			psAbbonato.setBoolean (8, ab.getEmailscadenza());
			// The code read from CODICI is bound as a string into the tessera column.
			psAbbonato.setString (9, codtessera);
			psAbbonato.executeUpdate();
			psAbbonato.close();
			/* INSERIMENTO DEI PAGAMENTI */
			if(ab.getPagamenti()!=null){
				//INSERT INTO PAGAMENTO
				Pagamento pagamento = (Pagamento) ab.getPagamenti().getFirst();
				//prendo codpagamento (ultimo aggiunto) dalla tabella CODICI
				st = con.createStatement();
				rs = st.executeQuery(SELECT_CODICI_CODPAGAMENTO);
				if(rs.next()){
					codpagamento = rs.getString(1);
				}
				st.close();
				//aggiorno la tabella codici
				st = con.createStatement();
				st.executeUpdate(UPDATE_CODICI_CODPAGAMENTO);
				st.close();
				//inserisco
				PreparedStatement psPagamento = con.prepareStatement(INSERT_SQL_PAGAMENTO);
				psPagamento.setString (1, codpagamento);
				if(pagamento.getDataiscrizione()!=null) psPagamento.setString (2, pagamento.getDataiscrizione().toString());
				else psPagamento.setString (2, null);
				if(pagamento.getDatascadenza()!=null)	psPagamento.setString (3, pagamento.getDatascadenza().toString());
				else psPagamento.setString (3, null);
				if(pagamento.getDatapagamento()!=null) psPagamento.setString (4, pagamento.getDatapagamento().toString());
				else psPagamento.setString (4, null);
				if(pagamento.getDataversamento()!=null)	psPagamento.setString (5, pagamento.getDataversamento().toString());
				else psPagamento.setString (5, null);
				psPagamento.setString (6, pagamento.getQuota());
				psPagamento.setString (7, pagamento.getModalita());
				psPagamento.setString (8, pagamento.getNote());
				psPagamento.executeUpdate();
				psPagamento.close();
				//INSERT INTO AB_P
				PreparedStatement psAbP = con.prepareStatement(INSERT_SQL_AB_P);
				psAbP.setInt (1, ID);
				psAbP.setString (2, codpagamento);
				psAbP.executeUpdate();
				psAbP.close();
			}
			/*AGGIORNAMENTO DELLE NOTE*/
			PreparedStatement psNote = con.prepareStatement(UPDATE_SQL_NOTE);
			psNote.setString (1, c.getNote());
			psNote.setInt (2, ID);
			if(psNote.executeUpdate()==0){ //nessuna riga NOTE: la inserisce
				psNote.close();
				psNote = con.prepareStatement(INSERT_SQL_NOTE);
				psNote.setString (1, c.getNote());
				psNote.setInt (2, ID);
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
			throw new SQLException("Eccezione SQL in AssociatoDAO.rinnova  ("+ ex.getMessage() + ")");
		}
	}
	
	/**
	 * For each contact id, runs CARICA_ETICHETTE, reads at most three rows and builds up to four
	 * Etichette: home plus up to three work addresses. Any label whose TRISETT copy count is above
	 * zero is added. Only when none has copies are the labels flagged DISPEDIZIONE added. Ids with
	 * no row add nothing, and nothing is committed.
	 */
	public static LinkedList<Etichette> caricaEtichetteAgenziaDB(LinkedList<String>l) throws SQLException {
		ResultSet rs = null;
		Connection con = null;
		PreparedStatement stmt = null;
	try {
	con =
	ConnectionManager.getConnection();
	LinkedList<Etichette> etichette = new LinkedList<Etichette>();
	stmt =
	con.prepareStatement(CARICA_ETICHETTE);
	// The one prepared statement is reused for every id, and each new executeQuery replaces the
	// previous ResultSet.
	for(int i=0;i<l.size();i++){
	stmt.setString(1,l.get(i));
	rs =
	stmt.executeQuery();
	
	// For a SOCIETA, titolo and nome stay "", so labels start with a space.
	String titolo=""; String cognomeosocieta=""; String nome="";//elementi comuni alle 3 etichette
	//elementi dell'etichetta ad uso abitazione
	String etichettaabitazione = ""; String capAbitazione="";
	//elementi dell'etichette ad uso lavoro1
	String etichettalavoro1 = ""; String capLavoro1="";
	//elementi dell'etichetta ad uso lavoro2
	String etichettalavoro2 = ""; String capLavoro2="";
	//elementi dell'etichetta ad uso lavoro3
	String etichettalavoro3 = ""; String capLavoro3="";
	
	int copieabitazione=0; int copielavoro1=0; int copielavoro2=0; int copielavoro3=0;
	boolean sabitazione=false; boolean slavoro1=false; boolean slavoro2=false; boolean slavoro3=false;
	
	//generazione etichetta abitazione
	Etichette eAbitazione = null;
	//etichetta lavoro1
	Etichette eLavoro1 = null;
	//etichetta lavoro2
	Etichette eLavoro2 = null;
	//etichetta lavoro3
	Etichette eLavoro3 = null;
	
	// The first row supplies the name, the home address and the first work address.
	if(rs.next()){
	cognomeosocieta = rs.getString("C.COGNOMEOSOCIETA");
	if(rs.getString("P.CONTATTO")!=null){//contatto persona
	nome = rs.getString("P.NOME");
	titolo = rs.getString("P.TITOLO");
	}
	// The home R columns repeat on every row of the join, so only the first row reads them.
	if(rs.getString("R.CODRECAPITO")!=null){//solo di abitazione
	copieabitazione = rs.getInt("R.TRISETT");
	sabitazione = rs.getBoolean("R.DISPEDIZIONE");
	String citta = rs.getString("R.CITTA");
	capAbitazione = rs.getString("R.CAP");
	// Parts are joined by single spaces; by Java string concatenation a null column shows up as
	// the text null.
	etichettaabitazione = titolo+" "+cognomeosocieta+" "+nome+" "
	+rs.getString("R.VIA")+" "+rs.getString("R.CIVICO")+" "+rs.getString("R.CAP")+" "+citta+" "+rs.getString("R.PROVINCIA");
	eAbitazione= new Etichette(etichettaabitazione, capAbitazione);
	}
	if(rs.getString("R2.CODRECAPITO")!=null){//recapito2 lavoro1
	copielavoro1 = rs.getInt("R2.TRISETT");
	slavoro1 = rs.getBoolean("R2.DISPEDIZIONE");
	String citta = rs.getString("R2.CITTA");
	capLavoro1 = rs.getString("R2.CAP");
	etichettalavoro1 = titolo+" "+cognomeosocieta+" "+nome+" "
	+rs.getString("L.QUALIFICA")+" "+rs.getString("L.NOMESOCIETA")+" "
	+rs.getString("R2.VIA")+" "+rs.getString("R2.CIVICO")+" "+rs.getString("R2.CAP")+" "+citta+" "+rs.getString("R2.PROVINCIA");
	eLavoro1= new Etichette(etichettalavoro1, capLavoro1);
	}
	}
	if(rs.next()){//può succedere o sul 2 dei recapiti dello stesso lavoro o sul recapito del secondo lavoro
	// Whatever work address the second row carries is stored as lavoro2, even if it is the second
	// address of the first LAVORO.
	if(rs.getString("R2.CODRECAPITO")!=null){//recapito2 lavoro2
	copielavoro2 = rs.getInt("R2.TRISETT");
	slavoro2 = rs.getBoolean("R2.DISPEDIZIONE");
	String citta = rs.getString("R2.CITTA");
	capLavoro2 = rs.getString("R2.CAP");
	etichettalavoro2 = titolo+" "+cognomeosocieta+" "+nome+" "
	+rs.getString("L.QUALIFICA")+" "+rs.getString("L.NOMESOCIETA")+" "
	+rs.getString("R2.VIA")+" "+rs.getString("R2.CIVICO")+" "+rs.getString("R2.CAP")+" "+citta+" "+rs.getString("R2.PROVINCIA");
	eLavoro2= new Etichette(etichettalavoro2, capLavoro2);
	}
	}
	// Rows after the third are never read, so a contact with more work addresses gets at most
	// three work labels.
	if(rs.next()){//può succedere o sul 2 dei recapiti dello stesso lavoro o sul recapito del terzo lavoro
	if(rs.getString("R2.CODRECAPITO")!=null){//recapito2 lavoro3
	copielavoro3 = rs.getInt("R2.TRISETT");
	slavoro3 = rs.getBoolean("R2.DISPEDIZIONE");
	String citta = rs.getString("R2.CITTA");
	capLavoro3 = rs.getString("R2.CAP");
	etichettalavoro3 = titolo+" "+cognomeosocieta+" "+nome+" "
	+rs.getString("L.QUALIFICA")+" "+rs.getString("L.NOMESOCIETA")+" "
	+rs.getString("R2.VIA")+" "+rs.getString("R2.CIVICO")+" "+rs.getString("R2.CAP")+" "+citta+" "+rs.getString("R2.PROVINCIA");
	eLavoro3= new Etichette(etichettalavoro3, capLavoro3);
	}
	}
	//controllo se ci sono copie da stampare e da spedire...
	boolean guardadispedizione =true;
	// Copy counts use TRISETT only; MENSIL is selected but not used here. A count above zero is
	// set only in the block that also builds the label, so the label added is never null. Example:
	// home TRISETT 0 with DISPEDIZIONE true and lavoro1 TRISETT 2 adds only the lavoro1 label.
	if(copieabitazione>0){
	guardadispedizione = false;
	etichette.add(eAbitazione);
	}
	if(copielavoro1>0){
	guardadispedizione = false;
	etichette.add(eLavoro1);
	}
	if(copielavoro2>0){
	guardadispedizione = false;
	etichette.add(eLavoro2);
	}
	if(copielavoro3>0){
	guardadispedizione = false;
	etichette.add(eLavoro3);
	}
	//se non sono state inserite etichette, le inserisco se ho come inviare le riviste
	if(guardadispedizione){
	// This fallback runs only when all four counts are 0. Each flag is set in the same block that
	// builds its label, so a true flag always has a label.
	if (sabitazione) etichette.add(eAbitazione);
	if (slavoro1) etichette.add(eLavoro1);
	if (slavoro2) etichette.add(eLavoro2);
	if (slavoro3) etichette.add(eLavoro3);
	}
	}
	// Closing the statement also closes the last ResultSet; no commit is issued for this read.
	stmt.close();
	con.close();
	return etichette;
	} catch (SQLException ex) {
	ex.printStackTrace();
	// The connection is closed and only the message is passed on, as in the other read methods.
	if (con!=null) con.close();
	throw new SQLException(ex.getMessage());
	}
	}
	
	
}
