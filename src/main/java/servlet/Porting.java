/*
 * Servlet that, on GET or POST, empties the target tables, resets the counters in CODICI, and then
 * rebuilds the data from the gianag table. It reads gianag in slices of 100 codes. Each row
 * becomes either a Societa or a Persona, which is saved through the DAO insertPorting methods. The
 * static helpers turn cursor columns into domain objects and do extra lookups in GITABE, GIPAGA
 * and gitabe2 through the shared static connection `con`, so doPost must open it before any helper
 * runs. Work is committed after the wipe and after each slice. On any exception the open slice is
 * rolled back and the error is rethrown as ServletException.
 */
package servlet;

import dao.ConnectionManager;
import dao.PersonaDAO;
import dao.SocietaDAO;

import domain.Abbonato;
import domain.Associato;
import domain.Lavoro;
import domain.Pagamento;
import domain.Persona;
import domain.Recapito;
import domain.Societa;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.LinkedList;

import javax.servlet.Servlet;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Servlet che porta i dati dal vecchio sistema (gianag) nelle nuove tabelle.
 */
public class Porting extends HttpServlet implements Servlet {
	static final long serialVersionUID = 1L;

	/**
	 * @see HttpServlet#doGet(HttpServletRequest request, HttpServletResponse
	 *      response)
	 */
	protected void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		// GET simply delegates, so either HTTP method runs the whole migration.
		doPost(request, response);
	}
	
	String selectquery ="select * from gi_anag";
	
	
	/**
	 * Static, so it is shared by every request and servlet instance; doPost assigns it and all
	 * static helpers below read it for their lookups.
	 */
	static Connection con = null;
	
	// usate per le associates
	private static final String sel_tipsoc = "SELECT TA_DES FROM GITABE WHERE TA_COD =? AND TA_TIP = 'A'";
	/**
	 * Maps the committee code in AN_COMIT to its description; used only for members
	 * (associatoFromCursor).
	 */
	private static final String sel_com = "SELECT TA_DES FROM GITABE WHERE TA_COD =? AND TA_TIP = 'D'";
	/**
	 * Fetches every payment row of one card number; used by calcolaPagamenti.
	 */
	private static final String sel_pag = "SELECT * FROM GIPAGA WHERE PA_NUMTES = ?";

	
	/**
	 * Deletes every row of the 18 listed tables in array order, resets all counter columns of
	 * CODICI to 1 and commits. Throws on the first failing statement, leaving the rollback to
	 * doPost.
	 */
	void cancellaTutto() throws Exception{
		String[] canc = {
				"DELETE FROM `AB_P`","DELETE FROM `ABBONATO`","DELETE FROM `AS_F`","DELETE FROM `AS_P`",
				"DELETE FROM `ASSOCIATO`","DELETE FROM `C_E`","DELETE FROM `C_R`","DELETE FROM `CONTATTO`",
				"DELETE FROM `EMAIL`","DELETE FROM `FAMILIARE`","DELETE FROM `L_R`","DELETE FROM `LAVORO`"
				,"DELETE FROM `NOTE`","DELETE FROM `P_L`","DELETE FROM `PAGAMENTO`","DELETE FROM `PERSONA`"
				,"DELETE FROM `RECAPITO`","DELETE FROM `SOCIETA`"
		};
		// With every counter back to 1, the numbering of rows inserted afterwards restarts from
		// the beginning.
		String cod= "UPDATE CODICI SET ID = 1 , TESSERA = 1, COD_RECAPITO = 1, COD_LAVORO = 1, COD_PAGAMENTO = 1, COD_FAMILIARE = 1";
		Statement s= con.createStatement();
		for (int i=0; i< canc.length; i++){
			s.executeUpdate(canc[i]);
		}
		s.executeUpdate(cod);
		s.close();
		// Committing here makes the wipe permanent before any import; a later failure rolls back
		// only the slice in progress.
		con.commit();
	}

	protected void doPost(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		// Clears the shared connection first, so a failure in getConnection leaves con null
		// instead of pointing at an earlier request's connection.
		con = null;
		ResultSet rs =null;
		Statement st=null;
		try {
			con = ConnectionManager.getConnection();
			// The wipe runs first so that a second run does not duplicate the rows of the first.
			cancellaTutto();

			st=con.createStatement();
			
			// legge gianag a blocchi di 100 codici
			for (int c=0; c<162171; c+=100){
				// Each pass reads the half-open range (c, c+100]; for example c=200 selects cod
				// 201 to 300, and the last pass (c=162100) ends at cod 162200.
				rs=st.executeQuery("select * from gianag where cod > "+c+ " and cod <="+(c+100));
				// per ciascun ciclo di rs leggo i dati e li scrivo nel db

				System.out.println(" ");
				// ciclo sul client
				while (rs.next()) {
					// Prints the first column of each row to standard output as progress, one line
					// per slice.
					System.out.print(" "+rs.getString(1));

					// se è associato transformo record in associato
					// se è abbonato transformo record in abbonato
					// se è persona creo persona
					// se è societa creo societa

					String cognome=rs.getString("AN_NOM");
					String nome=rs.getString("AN_NOME");
					// A row with neither surname nor first name is treated as a company; any other
					// row becomes a person.
					if (cognome==null && nome==null) {
						Societa s= societaFromCursor(rs);
						SocietaDAO.insertPorting(s);
					} else {
						Persona p= personaFromCursor(rs);
						PersonaDAO.insertPorting(p);
					}
				}
				// One commit per slice of 100 codes, so the rollback in the catch block undoes at
				// most the current slice.
				con.commit();
				
			}
			con.close();


		} catch (Exception ex) {
			ex.printStackTrace();
			try {
				// Rollback or close errors are swallowed so that the original exception is the one
				// wrapped and rethrown.
				con.rollback();
				con.close();
			} catch (Exception e2) {
			}
			
			throw new ServletException(ex);
		}
	}

	
	
	/**
	 * Builds a Persona from the current gianag row. Columns ending in 2 give the home data and
	 * columns without the suffix give the work data, which become an optional Lavoro. Card type A
	 * or S attaches an Abbonato or an Associato, and every free-text fragment is gathered into the
	 * notes.
	 */
	private static Persona personaFromCursor(ResultSet rs) throws Exception {
		Persona p=new Persona();
		String note="";
		String email[] = emailOsito(rs.getString("INTERNET")); // email[0] è la mail, email[1] contiene il sito
		// INTERNET2 supplies the personal email. INTERNET supplies the work email, and the site
		// parts of both go to the job.
		String email2[] = emailOsito(rs.getString("INTERNET2"));
		if (rs.getString("AN_NOM")==null){
			p.setCognomeOSocieta("");
		}
		else p.setCognomeOSocieta(rs.getString("AN_NOM"));
		p.setCellulare("");
		p.setEmail(email2[0]);
		p.setAnnonascita("");
		if (rs.getString("AN_FAX2")==null){
			p.setFax("");
		}
		else p.setFax(rs.getString("AN_FAX2"));
		
		if (rs.getString("AN_NOME")==null){
			p.setNome("");
		}
		else p.setNome(rs.getString("AN_NOME"));
		// Concatenates the non-null note columns AN_NOTE1 to AN_NOTE12, each followed by a
		// newline; null columns are skipped without leaving a blank line.
		for  (int i=1; i<=12; i++){
			if (rs.getString("AN_NOTE"+i)!=null) {
				note+=rs.getString("AN_NOTE"+i);
				note+="\n";
			}
		}
		// AN_FASETA is appended after the notes without its own separator.
		if (rs.getString("AN_FASETA")!=null) { 
			note+=rs.getString("AN_FASETA");
		}
		String sesso=rs.getString("AN_SES");
		// Any value other than exactly M or F, including null, becomes an empty string.
		if (sesso!=null && (sesso.equals("M") || sesso.equals("F"))) p.setSesso(sesso);
		else
			p.setSesso("");

		// Both timestamps get the same fixed value, because the rows carry no insertion date of
		// their own.
		p.setDataInserimento(new Data("19550101"));
		p.setDataUltimaModifica(new Data("19550101"));
		p.setLProfessione1("");
		p.setLProfessione2("");
		p.setLProfessione3("");
		String telefono = rs.getString("AN_NUMTEL2");
		
		if (telefono != null)  p.setTelefono(telefono);
		else p.setTelefono("");
		
		String titolo = rs.getString("AN_TITACC"); 
		if (titolo!=null) p.setTitolo(titolo);
		else p.setTitolo("");
		p.setTitolo2("");

		//i seguenti sono dati di indirizzo di casa, li memorizzo e poi li passo nel caso necessario
		
		// se e'="S" il recapito di spedizione riceve anche la copia trisettimanale
		String angio = rs.getString("AN_GIO");
		boolean ancheagenzia=false;
		if (angio!=null && angio.equals("S")) ancheagenzia=true;
		
		String ind = rs.getString("AN_IND2");  
		
		String cap = rs.getString("AN_CAP2");
		String citta = rs.getString("AN_CIT2");
		
		String prv = rs.getString("AN_PRV2");
		
		String reg = rs.getString("AN_REG2");
		
		String flg = rs.getString("AN_FLG2");
		
		// creaRecapito returns null when none of street, postcode, city or province is filled in,
		// in which case no home address is set.
		Recapito r = creaRecapito(ind, cap, citta,  prv, reg, flg, ancheagenzia);
		if (r!=null) {
			p.setRecapito(r);
		}
		
		String soc = rs.getString("AN_SOC");
		if (soc==null) {soc="";};
		
		String qua = rs.getString("AN_QUA");
		if (qua==null) qua="";
		
		// indirizzi di lavoro
		String indlav = rs.getString("AN_IND");
		if  (indlav==null) indlav="";

		String caplav = rs.getString("AN_CAP");
		if  (caplav==null) caplav="";

		String cittalav = rs.getString("AN_CIT");
		if  (cittalav==null) cittalav="";

		String prvlav = rs.getString("AN_PRV");
		if  (prvlav==null) prvlav="";
		
		String reglav = rs.getString("AN_REG");
		if  (reglav==null) reglav="";

		String flglav = rs.getString("AN_FLG1");
		if  (flglav==null) flglav="";

		String tellav = rs.getString("AN_NUMTEL1");
		if  (tellav==null) tellav="";
		
		String faxlav = rs.getString("AN_FAX");
		if  (faxlav==null) faxlav="";
			
		String emaillav=email[0];
		// Joins the site parts of both columns; trim removes the separating space when only one of
		// them has a site, and gives "" when neither does.
		String sitolav=(email[1]+" "+email2[1]).trim();

		// Returns {professione, settore, settore2, EA flag, gruppo, tipo, note}, read below by
		// index.
		String[] prof = calcolaProf(rs);
		
		// A job is created only when at least one work field is non-empty. The shipping flag and
		// the profession codes are not part of this test.
		if (!soc.equals("") || !qua.equals("") || !indlav.equals("") || !caplav.equals("") || !cittalav.equals("") || !prvlav.equals("") || !reglav.equals("") || !emaillav.equals("") || !sitolav.equals("") || !tellav.equals("") || !faxlav.equals("")) {
			Lavoro l=new Lavoro();
			Recapito r2 = creaRecapito(indlav, caplav, cittalav,  prvlav, reglav, flglav, ancheagenzia);
			if (r2!=null) {
				l.setRecapito(r2);
			}
			l.setCell("");
			l.setCentralino("");
			l.setDiretto(tellav);
			l.setEmail(emaillav);
			l.setFax(faxlav);
			l.setNomesocieta(soc);
			// The single migrated job is marked as the primary one.
			l.setPrimo(true);
			l.setProfessione(prof[0]);
			l.setQualifica(qua);
			l.setReferente("");
			l.setSettore(prof[1]);
			l.setSettore2(prof[2]);
			// Text that gitabe2 routes to the notes (DOVE = N) is appended here, so it is added
			// only when a job exists.
			note+=prof[6];
			l.setSito(sitolav);
			LinkedList<Lavoro> lavori= new LinkedList<Lavoro>();
			lavori.add(l);
			p.setLavoro(lavori);
		}
					
			// getInt returns 0 for SQL NULL, so a missing card number fails the tes>0 test and
			// attaches neither subscription.
			int tes=rs.getInt("AN_NUMTES");
			String abbsoc=rs.getString("AN_ABBSOC");
			if (abbsoc==null)
				abbsoc="";
			
		// The two cases exclude each other; a card with any other AN_ABBSOC value gets no Abbonato
		// or Associato.
		if (tes>0 && abbsoc.equals("A")){
			Abbonato a= abbonatoFromCursor(rs, prof);
			p.setAbbonato(a);
		} else if (tes>0 && abbsoc.equals("S")){
			Associato as= associatoFromCursor(rs, prof);
			p.setAssociato(as);
		}
		String fam=rs.getString("AN_NUFA");
		// Old family-member rows are not linked to anyone; they are only flagged in the notes.
		if (fam!=null && fam.equals("F")) {
			note+="\n Questo contatto è un familiare proveniente dal vecchio sistema";
		}
		
		p.setNote(note);
		
		
		return p;
	}



	
	
	/**
	 * Builds an Associato for card tes. It takes the dates from the row, the payment history from
	 * GIPAGA, the member type and group from prof or the GITABE tables, the committee from GITABE
	 * and the EA coverage from prof[3].
	 */
	private static Associato associatoFromCursor(ResultSet rs, String[] prof) throws Exception {
		Associato a= new Associato();
		int tes=rs.getInt("AN_NUMTES");

		a.setTessera(tes);
		String disc = rs.getString("AN_DATISC");
		// calcolaDataDaDatetime returns null for a null or badly formed value, so either date may
		// be unset.
		Data d=calcolaDataDaDatetime(disc);
		a.setDataiscrizione(d);
		String dsca = rs.getString("AN_DATSCA");
		Data d2= calcolaDataDaDatetime(dsca);
		a.setDataScadenza(d2);
		a.setEmailscadenza(false);
		a.setEmailbenvenuto(false);
		// controllo se ha pagamenti
		LinkedList<Pagamento> pag = calcolaPagamenti(tes);
		if (!pag.isEmpty()){
			String primo=null;
			String ultimo=null;
			for (int j=0; j<pag.size(); j++){
				// Keeps the smallest registration date and the largest payment date, compared as
				// strings of their toString form. With >= and <= a tie moves to the later list
				// element.
				if (pag.get(j).getDataiscrizione()!=null && (primo==null || primo.compareTo(pag.get(j).getDataiscrizione().toString())>=0)){
					primo = pag.get(j).getDataiscrizione().toString();
				}
				if (pag.get(j).getDatapagamento()!=null && (ultimo==null || ultimo.compareTo(pag.get(j).getDatapagamento().toString())<=0)){
					ultimo = pag.get(j).getDatapagamento().toString();
				}
			}
			if (primo!=null) a.setPrimaiscrizione(new Data(primo));
			if (ultimo!=null) a.setDatapagamento(new Data(ultimo));
		} else {
			// se non ce l'ha la prima iscrizione è la data di iscrizione
			Pagamento p= new Pagamento();
			p.setDataiscrizione(d);
			a.setPrimaiscrizione(d);
			p.setDataScadenza(d2);
			p.setQuota("");
			p.setModalita("");
			p.setNote("Questo contatto non possedeva pagamenti nel vecchio sistema");
			pag.add(p);
		}
		a.setPagamenti(pag);
		String tipo =prof[5];
		// A type already set by gitabe2 (OMAGGIO) wins; only otherwise is the AN_TIPSOC code
		// looked up in GITABE.
		if (tipo=="") {
			String tipsoc = rs.getString("AN_TIPSOC"); // e va convertito con gitabe
			tipo =  calcolaTipo(tipsoc);
			// The four ADERENTE types are stored as GRUPPI, and the group is written into prof[4]
			// so that the group read below picks it up. The CP BO and CP NA types map to the same
			// group.
			if (tipo.equals("ADERENTE CP BO")) {tipo="GRUPPI"; prof[4]="CP BOLOGNA CONDOMINI";}
			if (tipo.equals("ADERENTE CP NA")) {tipo="GRUPPI"; prof[4]="CP BOLOGNA CONDOMINI";}
			if (tipo.equals("ADERENTE SINFUB")) {tipo="GRUPPI"; prof[4]="CP BOLOGNA SINFUB";}
			if (tipo.equals("ADERENTE FADO")) {tipo="GRUPPI"; prof[4]="CP BOLOGNA FADO";}
		}
		a.setTiposocio(tipo);
		String gruppo = prof[4];
		a.setGruppo(gruppo);
		String comitato = "";
		String com = rs.getString("AN_COMIT"); // e va convertito con gitabe
		// A committee code with no match in GITABE leaves the committee as an empty string.
		if (com!=null) {
			PreparedStatement st= con.prepareStatement(sel_com);
			st.setString(1, com);
			ResultSet res= st.executeQuery();
			if (res.next()) { comitato=res.getString(1); }
			res.close();
			st.close();
		}
		a.setComitato(comitato);
		// prof[3] holds the text "true" or "false", set by calcolaProf when a code has DOVE = E.
		a.setCoperturaea(prof[3].equals("true"));
		return a;
	}

	/**
	 * Builds an Abbonato with the same date and payment logic as associatoFromCursor. It has no
	 * welcome email flag, group or committee, and the type from AN_TIPSOC is stored without the
	 * ADERENTE remapping.
	 */
	private static Abbonato abbonatoFromCursor(ResultSet rs, String[] prof) throws Exception {
		Abbonato a= new Abbonato();
		int tes=rs.getInt("AN_NUMTES");

		a.setTessera(tes);
		String disc = rs.getString("AN_DATISC");
		Data d=calcolaDataDaDatetime(disc);
		a.setDataiscrizione(d);
		String dsca = rs.getString("AN_DATSCA");
		Data d2= calcolaDataDaDatetime(dsca);
		a.setDataScadenza(d2);
		a.setEmailscadenza(false);
		// controllo se ha pagamenti
		LinkedList<Pagamento> pag = calcolaPagamenti(tes);
		if (!pag.isEmpty()){
			String primo=null;
			String ultimo=null;
			for (int j=0; j<pag.size(); j++){
				if (pag.get(j).getDataiscrizione()!=null && (primo==null || primo.compareTo(pag.get(j).getDataiscrizione().toString())>=0)){
					primo = pag.get(j).getDataiscrizione().toString();
				}
				if (pag.get(j).getDatapagamento()!=null && (ultimo==null || ultimo.compareTo(pag.get(j).getDatapagamento().toString())<=0)){
					ultimo = pag.get(j).getDatapagamento().toString();
				}
			}
			if (primo!=null) a.setPrimaiscrizione(new Data(primo));
			if (ultimo!=null) a.setDatapagamento(new Data(ultimo));
		} else {
			// se non ce l'ha la prima iscrizione è la data di iscrizione
			Pagamento p= new Pagamento();
			p.setDataiscrizione(d);
			a.setPrimaiscrizione(d);
			p.setDataScadenza(d2);
			p.setQuota("");
			p.setModalita("");
			p.setNote("Questo contatto non possedeva pagamenti nel vecchio sistema");
			pag.add(p);
			
		}

		a.setPagamenti(pag);
		String tipo =prof[5];
		if (tipo=="") {
			String tipsoc = rs.getString("AN_TIPSOC"); // e va convertito con gitabe
			tipo =  calcolaTipo(tipsoc);
		}
		a.setTipoabbonato(tipo);
		return a;
	}

	/**
	 * Returns the GITABE description of type A for the code. It gives "" for a null or empty code,
	 * for a code with no match, and when the lookup throws, in which case the error is only
	 * printed.
	 */
	private static String calcolaTipo(String tipsoc) {
		String tipo="";
		if (tipsoc!=null && !tipsoc.equals("")){
			try{
				PreparedStatement pst= con.prepareStatement(sel_tipsoc);
				pst.setString(1, tipsoc );
				ResultSet res= pst.executeQuery();
				if (res.next()) tipo = res.getString(1);
				res.close();
				pst.close();
			}catch (Exception e ) { System.out.println("Eccezione nel calcolo del tiposocio/abbonato");}
		}
		return tipo;
	}

	/**
	 * Returns all GIPAGA rows for the card, in the order the query yields them; the list is empty
	 * when there are none.
	 */
	private static LinkedList<Pagamento> calcolaPagamenti(int tes) throws Exception {
		LinkedList<Pagamento> pag = new LinkedList<Pagamento>();
		PreparedStatement pst;
		pst= con.prepareStatement(sel_pag );
		pst.setInt(1, tes );
		ResultSet rs= pst.executeQuery();
		while (rs.next()){		
			Pagamento p= pagamentoFromCursor(rs);
			pag.add(p);			
		}
		rs.close();
		pst.close();
		return pag;
	}

	/**
	 * PA_DATPAG becomes the payment's registration date and the fallback payment date, and the
	 * PA_MEZPAG text becomes its note. A date found inside that text takes precedence as the
	 * payment date.
	 */
	private static Pagamento pagamentoFromCursor(ResultSet rs) throws Exception {
		Pagamento p= new Pagamento();
		String disc = rs.getString("PA_DATPAG");
		Data d=calcolaDataDaDatetime(disc);
		p.setDataiscrizione(d);
		String dsca = rs.getString("PA_DATSCA");
		Data d2= calcolaDataDaDatetime(dsca);
		p.setDataScadenza(d2);
		String quota = rs.getString("PA_IMP");
		if (quota==null) quota="";
		p.setQuota(quota);
		String notepag = rs.getString("PA_MEZPAG");
		if (notepag==null) notepag="";
		p.setNote(notepag);
		
		Data d3= calcolaDataDaNotePag(notepag);
		if (d3==null) {
			p.setDatapagamento(d);
		} else {
			p.setDatapagamento(d3);
		}
		p.setModalita("");
		return p;
	}

	/**
	 * Looks for a gg/mm/aa date inside free text. It tries the whole string first, then its pieces
	 * split on spaces, then on dots, then on dashes. Within each pass it stops at the first piece
	 * for which calcolaDataDaNote returns without throwing, and it returns null if no pass finds
	 * one.
	 */
	private static Data calcolaDataDaNotePag(String n) {
		// formato date da trovare = gg/mm/aa
		Data data = null;
		try { data= calcolaDataDaNote(n); }catch (Exception e ) {}
		if (data==null) {
			String[] s = n.split(" ");
			for (int i=0; i<s.length; i++){
				try { data= calcolaDataDaNote(s[i]); break;
				} catch (Exception e ) {}
			}
		}
		if (data==null) {
			String[] s = n.split("\\.");
			for (int i=0; i<s.length; i++){
				try { data= calcolaDataDaNote(s[i]); break;
				} catch (Exception e ) {}
			}
		}
		if (data==null) {
			String[] s = n.split("-");
			for (int i=0; i<s.length; i++){
				try { data= calcolaDataDaNote(s[i]); break;
				} catch (Exception e ) {}
			}
		}
		return data;
	}

	/**
	 * Accepts 6 to 10 characters split by slashes into exactly three parts. Day and month are
	 * zero-padded to two digits. A two-digit year above 50 gets the prefix 19 and any other gets
	 * 20, so 98 becomes 1998 and 50 becomes 2050. A non-numeric two-character year throws
	 * NumberFormatException.
	 */
	private static Data calcolaDataDaNote(String n) throws Exception {
		// il formato va da gg/mm/aa  fino a gg/mm/aaaa
		String g = null, a=null, m=null;
		if (n.length()<=10 && n.length()>=6){
			if (n.contains("/")){
				String[] s= n.split("/");
				if (s.length==3){
					g=s[0]; if (g.length()==1) g="0"+g;
					m=s[1]; if (m.length()==1) m="0"+m;
					a=s[2];
					if (a.length()==2) {int an= Integer.parseInt(a); if (an>50) a="19"+a; else a="20"+a; }
				}
			}	
		}
		return new Data(a+m+g);
	}

	/**
	 * Takes the part before the first space of a yyyy-mm-dd hh:mm:ss value and joins its
	 * dash-separated fields as year, month and day. Fewer than three fields throws inside the try,
	 * which is printed and gives null, as does null input.
	 */
	private static Data calcolaDataDaDatetime(String datetime) {
		Data d=null;
		if (datetime!=null) {

			try {
				//2012-05-31 00:00:00.000
				String[] primosplit= datetime.split(" ");
				String dat = primosplit[0];
				String[] annomesegiorno = dat.split("-"); String anno= annomesegiorno[0]; String mese= annomesegiorno[1]; String giorno=annomesegiorno[2];
				d=new Data(anno+mese+giorno);
			} catch(Exception e ) {System.out.println("errore nel creare la data di inserimento da: " + datetime);};
		}
		return d;
	}

	/**
	 * Returns null unless street, postcode, city or province is non-empty; region and flag alone
	 * do not create an address. With flag S the address is the shipping address with one monthly
	 * copy, plus one three-weekly copy when ancheagenzia is true; otherwise both counts are 0.
	 * Null fields are stored as "" and the house number is always "".
	 */
	private static Recapito creaRecapito(String ind, String cap, String citta, String prv,  String reg, String flg, boolean ancheagenzia) {
		Recapito r=null;
		if (ind!=null && !ind.equals("") || cap!=null && !cap.equals("") || citta!=null && !citta.equals("") || prv!=null && !prv.equals("")) {
			r = new Recapito();
			int copiemensile=0; int  copieagenzia=0;
			boolean dispedizione=false; if (flg!=null && flg.equals("S")) { dispedizione=true; copiemensile=1; if (ancheagenzia) copieagenzia=1;}
			if (ind!=null) r.setVia(ind); else r.setVia("");
			if (cap!=null) r.setCap(cap); else r.setCap("");
			if (citta!=null) r.setCitta(citta); else r.setCitta("");
			r.setCivico("");
			r.setCopieMensile(copiemensile);
			r.setCopieTrisettimanale(copieagenzia);
			r.setIndDiSpedizione(dispedizione);
			if (prv!=null) r.setProvincia(prv); else r.setProvincia("");
			if (reg!=null) r.setRegione(reg); else r.setRegione("");
		}
		return r;
	}

	static String selprof = "SELECT * FROM gitabe2 WHERE TA_COD= ?";
	/**
	 * Looks up AN_PRO and then AN_PRO2 in gitabe2 and routes each description by DOVE. Because the
	 * second code is processed after the first, it overwrites any slot both codes fill, except the
	 * notes, which are concatenated.
	 */
	private static String[] calcolaProf(ResultSet rs) throws Exception {
		// TA_DES è la SCRITTA 
		// DOVE = E c'è EA, =P è una professione,  S1 è un settore, S2 è un secondo settore, G è un gruppo, O è "OMAGGIO", N va nelle note


		String c1 = rs.getString("AN_PRO");
		String c2 = rs.getString("AN_PRO2");

		String prof="", set1="", set2="", ea="false", gruppo="", tiposocio="", note="";//ea è stringa!
		PreparedStatement pst=null; ResultSet rs2=null;
		if ((c1!=null && c1!="")) {
			pst= con.prepareStatement(selprof);
			pst.setString(1, c1 );
			rs2 = pst.executeQuery();

			if (rs2.next()){
				String dove=rs2.getString("DOVE");
				String cosa=rs2.getString("TA_DES");
				String professione=rs2.getString("PROFESSIONE");
				String settore1=rs2.getString("SETTORE1");
				// A second-level sector also fills the first sector from SETTORE1 and the
				// profession from PROFESSIONE, and a first-level sector fills the profession.
				if (dove.equals("S2")) {set2=cosa; set1=settore1; prof=professione;}
				else if (dove.equals("S1")) {set1=cosa;  prof=professione;}
				else if (dove.equals("P")) {prof=cosa;}
				else if (dove.equals("E")) {ea="true";}
				else if (dove.equals("G")) {gruppo=cosa;}
				else if (dove.equals("O")) {tiposocio="OMAGGIO";}
				else if (dove.equals("N")) {note+=cosa;}
			}
			rs2.close();
			pst.close();
		}
		if ((c2!=null && c2!="")) {
			pst= con.prepareStatement(selprof);
			pst.setString(1, c2 );
			rs2 = pst.executeQuery();
			if (rs2.next()){
				String dove=rs2.getString("DOVE");
				String cosa=rs2.getString("TA_DES");
				String professione=rs2.getString("PROFESSIONE");
				String settore1=rs2.getString("SETTORE1");
				if (dove.equals("S2")) {set2=cosa; set1=settore1; prof=professione;}
				else if (dove.equals("S1")) {set1=cosa; prof=professione;}
				else if (dove.equals("P")) {prof=cosa;}
				else if (dove.equals("E")) {ea="true";}
				else if (dove.equals("G")) {gruppo=cosa;}
				else if (dove.equals("O")) {tiposocio="OMAGGIO";}
				else if (dove.equals("N")) {note+=cosa;}
			}
			rs2.close();
			pst.close();
		}
		// The order of this array is the index contract used by its callers: 0 profession, 1 and 2
		// sectors, 3 EA flag, 4 group, 5 type, 6 notes.
		String[] res = {prof, set1, set2, ea, gruppo, tiposocio, note};
		return res;

	}

	/**
	 * Splits one contact column into {email, site}. Text without '@' is all site, and text with
	 * '@' but no "www" is all email. When both are present, the text is split on '-' if it
	 * contains one, otherwise on spaces. Exactly two parts are assigned by whether the first
	 * contains '@'; any other count, such as a dash inside a domain, puts the whole text in the
	 * site. Null gives two empty strings.
	 */
	private static String[] emailOsito(String s) {
		try {
			String email = "";
			String sito = "";
			if (s != null) {
				if (s.indexOf('@') == -1) {
					sito = s;
				} else if (s.contains("www")) {
					if (s.indexOf('-') != -1) {
						String[] r = s.split("-");
						if (r.length == 2) {
							if (r[0].indexOf('@') != -1) {
								email = r[0];
								sito = r[1];
							} else {
								email = r[1];
								sito = r[0];
							}
						} else {
							sito = s;
						}
					} else {
						String[] r = s.split(" ");
						if (r.length == 2) {
							if (r[0].indexOf('@') != -1) {
								email = r[0];
								sito = r[1];
							} else {
								email = r[1];
								sito = r[0];
							}
						} else {
							sito = s;
						}
					}
				} else {
					email = s;
				}
			}
			String[] res = { email, sito };
			return res;
		} catch (Exception e) {
			// On an unexpected exception the whole value is kept as site and the email is left
			// empty.
			String[] res = { "", s };
			System.out.println("problemi con l'email: " + s);
			return res;
		}

	}

	/**
	 * Builds a Societa from a row without names, using the work columns for its address and
	 * phones. Both email parts and both site parts are kept, the qualification goes to the notes,
	 * and only a subscription (AN_ABBSOC = A) can be attached, since there is no member branch.
	 */
	private static Societa societaFromCursor(ResultSet rs) throws Exception {
		Societa s= new Societa();
		String note="";
		String email[] = emailOsito(rs.getString("INTERNET")); // email[0] è la mail, email[1] contiene il sito
		String email2[] = emailOsito(rs.getString("INTERNET2"));
		
		if (rs.getString("AN_SOC")==null){
			s.setCognomeOSocieta("");
		}
		else s.setCognomeOSocieta(rs.getString("AN_SOC"));

		s.setEmail(email[0]);
		s.setEmail2(email2[0]);

		if (rs.getString("AN_FAX")==null){
			s.setFax("");
		}
		else s.setFax(rs.getString("AN_FAX"));

		// For companies the AN_FAX2 column is stored as the third telephone number.
		if (rs.getString("AN_FAX2")==null){
			s.setTel3("");
		}
		else s.setTel3(rs.getString("AN_FAX2"));

		for  (int i=1; i<=12; i++){
			if (rs.getString("AN_NOTE"+i)!=null) {
				note+=rs.getString("AN_NOTE"+i);
				note+="\n";
			}
		}

		s.setDataInserimento(new Data("19550101"));
		s.setDataUltimaModifica(new Data("19550101"));

		s.setLProfessione1("");
		s.setLProfessione2("");
		s.setLProfessione3("");

		String telefono = rs.getString("AN_NUMTEL1");
		if (telefono!=null) s.setTelefono(telefono);
		else s.setTelefono("");

		String telefono2 = rs.getString("AN_NUMTEL2");
		if (telefono2!=null) s.setTel2(telefono2);
		else s.setTel2("");

		String angio = rs.getString("AN_GIO");
		boolean ancheagenzia=false;
		if (angio!=null && angio.equals("S")) ancheagenzia=true;
		
		String ind = rs.getString("AN_IND");  
		String cap = rs.getString("AN_CAP");
		String citta = rs.getString("AN_CIT");
		
		String prv = rs.getString("AN_PRV");
		
		String reg = rs.getString("AN_REG");
		String flg = rs.getString("AN_FLG1");
		
		Recapito r = creaRecapito(ind, cap, citta,  prv, reg, flg, ancheagenzia);
		if (r!=null) {
			s.setRecapito(r);
		}
		
		String qua = rs.getString("AN_QUA");
		if (qua==null) {qua="";}
		// The qualification line is always appended, even when the qualification is empty.
		note+= "\n Qualifica: "+qua;
		// Unlike personaFromCursor the result is not trimmed, so two empty site parts give a
		// single space.
		String sito=email[1]+" "+email2[1];
		
		s.setSito(sito);
			
		String[] prof = calcolaProf(rs);
		
		s.setReferente("");
		s.setTelReferente("");
		s.setSettore(prof[1]);
		s.setSettore2(prof[2]);
		
		int tes=rs.getInt("AN_NUMTES");
		String abbsoc=rs.getString("AN_ABBSOC");
		if (abbsoc==null)
			abbsoc="";
		
		if (tes>0 && abbsoc.equals("A")){
			Abbonato a= abbonatoFromCursor(rs, prof);
			s.setAbbonato(a);
		}

		// gitabe2 notes are appended after the qualification line, in the same way for every
		// company.
		note+=prof[6];
		
		s.setNote(note);

		return s;
	}


}
