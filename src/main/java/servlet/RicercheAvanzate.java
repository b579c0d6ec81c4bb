package servlet;

import controller.LoginController;
import controller.RicercaController;
import static servlet.RicercheVeloci.escapeSql;

import java.io.IOException;

import javax.servlet.RequestDispatcher;
import javax.servlet.Servlet;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Servlet implementation class RicercheAvanzate
 */
public class RicercheAvanzate extends HttpServlet implements Servlet {
	
	/*********
	 * zona comune componenti della query
	 * ****************/	
	
	//parti di query comuni a più tipi di ricerca
	static final long serialVersionUID = 1L;
	/**
	 * State for one search lives in instance fields, and the container shares one servlet instance
	 * across requests. doPost is synchronized so two searches cannot interleave their select,
	 * from, where and riassunto. sql holds the final statement handed to RicercaController.
	 */
	private String sql;		//query effettivamente eseguito dalla servlet
	/**
	 * Human-readable summary of the filters, built alongside the WHERE clause and stored with the
	 * query. Text searched with LIKE is wrapped in stars, as in "| cognome = *ros* ", to show it
	 * is a substring match.
	 */
	private String riassunto;
			
	private String select;
	private String from;
	private String where;
	private String group;
	
	
	/******************
	 * parti con i join comuni
	 * *****************************/
	
	private static final String joincontattopersona = "JOIN PERSONA P ON C.ID = P.CONTATTO ";
	/**
	 * Inner joins keep only contacts that have a matching row. Every filter that switches to one
	 * of these drops contacts lacking that row.
	 */
	private static final String joincontattosocieta = "JOIN SOCIETA S ON C.ID=S.CONTATTO ";
	/**
	 * The link table C_R is joined strictly here, so only contacts with at least one address link
	 * survive. RECAPITO itself is still left-joined.
	 */
	private static final String joincontattorecapito = "JOIN C_R ON C.ID = C_R.CONTATTO LEFT JOIN RECAPITO R ON C_R.RECAPITO = R.CODRECAPITO ";
	/**
	 * Refers to alias P, so the persona join must come earlier in the FROM clause. The
	 * concatenation order in doPost keeps this.
	 */
	private static final String joinpersonalavoro = "JOIN P_L ON P.CONTATTO = P_L.PERSONA LEFT JOIN LAVORO L ON P_L.LAVORO = L.CODLAVORO ";
	/**
	 * Refers to alias P, so it needs a persona join already in the FROM.
	 */
	private static final String joinpersonaassociato = "JOIN ASSOCIATO A ON P.CONTATTO = A.PERSONA ";
	/**
	 * Refers to alias L, so it only resolves when a persona-lavoro join is also in the FROM.
	 */
	private static final String joinlavororecapito = "JOIN L_R ON L.CODLAVORO = L_R.LAVORO LEFT JOIN RECAPITO R2 ON L_R.RECAPITO = R2.CODRECAPITO ";
	private static final String joincontattoabbonato = "JOIN ABBONATO AB ON C.ID = AB.CONTATTO ";
	/**
	 * Refers to alias A, so it needs an associato join before it in the FROM.
	 */
	private static final String joinassociatofamiliari = "JOIN AS_F ON A.PERSONA = AS_F.ASSOCIATO ";
	
	// left join per formare sempre le tuple della tabella (vuote ove necessario)
	private static final String leftjoincontattopersona = "LEFT JOIN PERSONA P ON C.ID = P.CONTATTO ";
	/**
	 * Left joins keep every contact, with NULL columns where there is no match. The "IS NULL"
	 * tests in RicercaNonSoci, RicercaNonAbbonati and the "nessuno" newspaper filter depend on
	 * this.
	 */
	private static final String leftjoincontattosocieta = "LEFT JOIN SOCIETA S ON C.ID=S.CONTATTO ";
	private static final String leftjoincontattorecapito = "LEFT JOIN C_R ON C.ID = C_R.CONTATTO LEFT JOIN RECAPITO R ON C_R.RECAPITO = R.CODRECAPITO ";
	private static final String leftjoinpersonalavoro = "LEFT JOIN P_L ON P.CONTATTO = P_L.PERSONA LEFT JOIN LAVORO L ON P_L.LAVORO = L.CODLAVORO ";
	private static final String leftjoinpersonaassociato = "LEFT JOIN ASSOCIATO A ON P.CONTATTO = A.PERSONA ";
	private static final String leftjoinlavororecapito = "LEFT JOIN L_R ON L.CODLAVORO = L_R.LAVORO LEFT JOIN RECAPITO R2 ON L_R.RECAPITO = R2.CODRECAPITO ";
	private static final String leftjoincontattoabbonato = "LEFT JOIN ABBONATO AB ON C.ID = AB.CONTATTO ";		
	private static final String leftjoinassociatofamiliari = "LEFT JOIN AS_F ON A.PERSONA = AS_F.ASSOCIATO ";
	

	//possibili join da mettere nel from: vuoti di default, settati nei metodi successivi se utilizzati	
	private String miojoincontattopersona;
	private String miojoincontattosocieta;
	private String miojoincontattorecapito;
	private String miojoinpersonalavoro;
	private String miojoinpersonaassociato;
	private String miojoinlavororecapito;	
	private String miojoincontattoabbonato;
	private String miojoinassociatofamiliari;
	
	
	
	/**********************
	 * costanti select base
	 */
	private static final String selectnormale = "SELECT C.ID, C.COGNOMEOSOCIETA, C.EMAIL, A.TESSERA,  P.NOME, L.PROFESSIONE, R.VIA, R.CAP, R.CITTA, AB.TESSERAAB, A.DATAPAGAMENTO, AB.DATAPAGAMENTO ";
	/**
	 * Keeps the twelve columns of selectnormale in the same order. It puts NULL in place of the
	 * associato, persona and lavoro columns, because RicercaSocieta never joins P, A or L.
	 */
	private static final String selectsocieta = "SELECT C.ID, C.COGNOMEOSOCIETA, C.EMAIL, NULL AS TESSERA,  NULL AS NOME, NULL AS PROFESSIONE, R.VIA, R.CAP, R.CITTA, AB.TESSERAAB, NULL AS DATAPAGAMENTO, AB.DATAPAGAMENTO  ";	
	/**
	 * Same twelve columns as selectnormale. The subscriber columns are NULL because RicercaSoci
	 * removes the ABBONATO join.
	 */
	private static final String selectsoci = "SELECT C.ID, C.COGNOMEOSOCIETA, C.EMAIL, A.TESSERA,  P.NOME, L.PROFESSIONE, R.VIA, R.CAP, R.CITTA, NULL AS TESSERAAB, A.DATAPAGAMENTO, NULL AS DATAPAGAMENTO ";	

       
    public RicercheAvanzate() {
        super();
    }

	/**
	 * GET and POST run the same search, so a search can also be triggered by a link carrying the
	 * parameters in the query string.
	 */
	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {    
		
		doPost(request, response);
		
	}

	/**
	 * Builds one SQL search from the form parameters. The steps are: reset state, apply the
	 * contact-type filters, apply the subscription-type filters, assemble the FROM in a fixed
	 * order, then register the query in the session's RicercaController. It forwards to the result
	 * page on success and to index.jsp otherwise.
	 */
	protected synchronized void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {

		//controllo login passato
		HttpSession session = request.getSession(false);
		// getSession(false) returns null when no session exists. In that case, or when no
		// logged-in LoginController is stored, the request is refused.
		LoginController loginController = (session==null) ? null : (LoginController) session.getAttribute("LoginController");		
		// Stays index.jsp unless the query has been registered with the controller. Every failure
		// path therefore lands on index.jsp with an "errore" attribute.
		String forwardPage = "index.jsp";
		
		//se il login è effettuato
		if(loginController!=null && loginController.checkLogin() ) {
			
			//resetto select, from, where, group e i riferimenti ai join ad ogni ricerca
			select = selectnormale;
			// Every piece is reset at the start because these fields outlive the request. Without
			// this, the joins and conditions of the previous search would be appended to the new
			// one.
			this.from = "FROM CONTATTO C ";
			where = "WHERE TRUE ";	// per semplificare in alcune funzioni (mettendo piu spesso AND prima di una condizione)
			// One-to-many joins produce one row per address, job, family member and so on.
			// Grouping on C.ID brings the result back to one row per contact.
			group = "GROUP BY C.ID ";
			
			// An empty string means "join not in the FROM". Each Ricerca method overwrites only
			// the joins its conditions and select columns need.
			miojoincontattopersona = "";
			miojoincontattosocieta = "";   
			miojoincontattorecapito = "";
			miojoinpersonalavoro = "";
			miojoinpersonaassociato = "";
			miojoinlavororecapito = "";
			miojoincontattoabbonato = "";
			miojoinassociatofamiliari = "";
	
	 		//vari tipi di ricerca possibile
			
			String tipocontatto = request.getParameter("tipocontatto");
			// Both parameters must be present in the request, because equals is called on them
			// directly. A value matching none of the branches below adds no filter of that kind.
			String tipoiscrizione = request.getParameter("tipoiscrizione");
			
			//riassunto query
			this.riassunto = new StringBuilder().append("Tipo contatto = ").append(tipocontatto).append(" | ")
					.append("tipo iscrizione = ").append(tipoiscrizione).append(" ").toString();
						
			//ricerca sugli attributi del tipo di contatto scelto
			if (tipocontatto.equals("tutti")) 
				RicercaTutti(request);
			else if (tipocontatto.equals("privati")) 
				RicercaPrivati(request);
			else if (tipocontatto.equals("societa")) 
				RicercaSocieta(request);
			
			
			//pezzi unici da aggiungere alla ricerca
			if (tipoiscrizione.equals("qualunque"))
				RicercaQualunque(request);
			else if (tipoiscrizione.equals("soci e abbonati")) {
				// Companies get no ASSOCIATO join, so A.PERSONA would not resolve. Only the
				// subscriber conditions of RicercaAbbonati apply to them.
				if(tipocontatto.equals("societa"))
					RicercaAbbonati(request);
				else
					RicercaSociAbbonati(request);
			}
			else if (tipoiscrizione.equals("soci"))
				RicercaSoci(request);
			else if (tipoiscrizione.equals("abbonati"))
				RicercaAbbonati(request);
			else if (tipoiscrizione.equals("non soci")) {
				// For companies A is not joined, so no member condition is added. The result is
				// every company passing the other filters.
				if(!tipocontatto.equals("societa"))//sicuramente ricercando nelle societa questo caso sarebbe impossibile
					RicercaNonSoci(request);
			}
			else if (tipoiscrizione.equals("non abbonati")) {
				// Every contact-type method sets the ABBONATO join, as a left join unless a
				// subscription filter changes it. The AB.CONTATTO IS NULL test therefore resolves
				// for all three contact types.
				RicercaNonAbbonati(request);
			}
			else if (tipoiscrizione.equals("non soci non abbonati")) {
				// Companies cannot be members, so only the "not a subscriber" part is applied to
				// them.
				if(tipocontatto.equals("societa"))//sicuramente ricercando nelle societa i soci sarebbero impossibili
					RicercaNonAbbonati(request);
				else
					RicercaNonSociAbbonati(request);
			}								
	
			// The FROM joins are appended in this order: persona, societa, recapito, abbonato,
			// associato, lavoro, lavororecapito, associatofamiliari. Later joins use aliases from
			// earlier ones (P, L, A), so the order must be kept. Only this block is inside the
			// try. The Ricerca calls above run before it, so an exception thrown there does not
			// reach the catch.
			try {
				
				//compongo il from con i join scelti dai metodi di ricerca
				from = from + miojoincontattopersona + miojoincontattosocieta+ miojoincontattorecapito+miojoincontattoabbonato+miojoinpersonaassociato
						+ miojoinpersonalavoro+miojoinlavororecapito+miojoinassociatofamiliari;
					
				
				//formazione query finale per la ricerca
				sql = select+ from + where + group;							
										
				//chiamo il controller al fine di gestire la ricerca
				String primaricerca = request.getParameter("primaricerca");
				
				//se la ricerca è la prima fatta dall'operatore devo settare inizialmente l'history
				if(primaricerca == null || primaricerca.equals("true")) {
					
					// A missing primaricerca parameter counts as a first search. A new controller
					// replaces the one in the session, discarding the earlier search history.
					RicercaController ricercaController = new RicercaController();
					ricercaController.eseguiPrimaRicerca(this.sql,this.riassunto);
					//nel caso della prima ricerca posso risettare il contenuto del controller perchè non ho bisogno di mantenere le vecchie ricerche
					session.setAttribute("RicercaController", ricercaController);					
					
				} else {
				
					//se invece la ricerca è mantenuta nell'history devo utilizzare il controller contenuto in sessione
					RicercaController ricercaController = (RicercaController) session.getAttribute("RicercaController");
					// Relies on a controller stored by an earlier first search in the same
					// session. The query and its summary are appended to that history.
					ricercaController.aggiungiRicerca(this.sql,this.riassunto);
				}				
							
				// Results always open on the first page.
				forwardPage ="risultato_ricerche.jsp?pagina=1";	
			
			} catch(Exception e) {
				// forwardPage is still index.jsp here, so the error is shown there with the
				// exception message.
				request.setAttribute("errore", new StringBuilder().append("eccezione imprevista ").append(e.getMessage()).toString());
			
			} 					
		
		} else {			
			// Reached both when there is no session and when the stored login is not valid.
			request.setAttribute("errore", "non hai i privilegi per l'accesso");		
		}
		
		// passa il controllo a risultato_ricerche.jsp (ricerca eseguita) oppure a index.jsp (errore)
		RequestDispatcher dispatcher = request.getRequestDispatcher(forwardPage);
		// The single forward serves both outcomes. The target was chosen above.
		dispatcher.forward(request, response);
		
	}
	
	
	//col risultato di mantenere LEFT JOIN uniformati tra loro
	private void RicercaTutti(HttpServletRequest request) {
		
		// "tutti" searches people and companies together, so every join starts as LEFT to keep
		// both kinds of contact. These also provide the P, A, L, R, S and AB aliases that
		// selectnormale and the later subscription filters refer to. Filters on an address field
		// switch the recapito join to the inner form below.
		miojoincontattopersona = leftjoincontattopersona;
		miojoincontattosocieta = leftjoincontattosocieta; 
		miojoincontattorecapito = leftjoincontattorecapito;
		miojoinpersonaassociato = leftjoinpersonaassociato;
		miojoinpersonalavoro = leftjoinpersonalavoro;
		// Left join, so the non-subscriber test (AB.CONTATTO IS NULL) and the member/subscriber OR
		// in RicercaSociAbbonati both resolve.
		miojoincontattoabbonato = leftjoincontattoabbonato;  
			
		/**************************
		 * 	OBBLIGATORI
		 *****************/				
				
		//cognome o nome società
		String cognomeosocietat = request.getParameter("cognomeosocietat");
		// An empty field means "no filter". The parameter itself must still be sent. Substring
		// match: "ros" also finds any surname containing it.
		if(!cognomeosocietat.equals("")) {
			//insert riassunto
			this.riassunto = new StringBuilder().append(this.riassunto).append("| cognome o nome società = *").append(cognomeosocietat).append("* ").toString();									
			//insert where
			where = new StringBuilder().append(where).append("AND C.COGNOMEOSOCIETA LIKE '%").append(escapeSql(cognomeosocietat)).append("%' ").toString();	
		}
		
		//indirizzo
		String indirizzot = request.getParameter("indirizzot");
		// With the inner join only contacts that have an address row remain. Any one of the five
		// address filters switches it, and repeating the assignment is harmless.
		if(!indirizzot.equals("")) {
			//insert riassunto
			this.riassunto = new StringBuilder().append(this.riassunto).append("| indirizzo = *").append(indirizzot).append("* ").toString(); 			
			//insert where
			where = new StringBuilder().append(where).append("AND R.VIA LIKE '%").append(escapeSql(indirizzot)).append("%' ").toString();
			//ridefinisco lo stato dei join
			miojoincontattorecapito = joincontattorecapito;			
		}
		
		//cap
		String capt = request.getParameter("capt");
		// Exact match, unlike the LIKE used for the street.
		if(!capt.equals("")) {		
			//insert riassunto
			this.riassunto = new StringBuilder().append(this.riassunto).append("| cap = ").append(capt).append(" ").toString(); 		
			//insert where
			where = new StringBuilder().append(where).append("AND R.CAP = '").append(escapeSql(capt)).append("' ").toString();
			//ridefinisco lo stato dei join			
			miojoincontattorecapito = joincontattorecapito;			
		}
		
		//città
		String cittat = request.getParameter("cittat");
		if(!cittat.equals("")) {   							 		
			//insert riassunto
			this.riassunto = new StringBuilder().append(this.riassunto).append("| città = ").append(cittat).append(" ").toString();
			//insert where
			where = new StringBuilder().append(where).append("AND R.CITTA = '").append(escapeSql(cittat)).append("' ").toString();
			//ridefinisco stato dei join			
			miojoincontattorecapito = joincontattorecapito;
		}
			
		//provincia
		String provinciat = request.getParameter("provinciat");
		if(!provinciat.equals("")) {    							 		
			//insert riassunto
			this.riassunto = new StringBuilder().append(this.riassunto).append("| provincia = ").append(provinciat).append(" ").toString();		
			//insert where
			where = new StringBuilder().append(where).append("AND R.PROVINCIA = '").append(escapeSql(provinciat)).append("' ").toString();
			//ridefinisco stato dei join			
			miojoincontattorecapito = joincontattorecapito;
		}
		
		//regione
		String regionet = request.getParameter("regionet");
		if(!regionet.equals("")) {    							 		
			//insert riassunto
			this.riassunto = new StringBuilder().append(this.riassunto).append("| regione = ").append(regionet).append(" ").toString();		
			//insert where
			where = new StringBuilder().append(where).append("AND R.REGIONE = '").append(escapeSql(regionet)).append("' ").toString();
			//ridefinisco stato dei join			
			miojoincontattorecapito = joincontattorecapito;
		}
		
		//giornali ricevuti
		String giornalit = request.getParameter("giornalit");
		// The R2 left join hangs on L, which here comes from the persona-lavoro left join set at
		// the top of this method. A newspaper counts whether it reaches the contact address or the
		// work address.
		if(!giornalit.equals("")) 	{
			//insert riassunto
			this.riassunto= new StringBuilder().append(this.riassunto).append("| giornali = ").append(giornalit).append(" ").toString();
			
			//i giornali si cercano sia sul recapito del contatto, che su quello del lavoro
			miojoinlavororecapito = leftjoinlavororecapito;			
			
			//insert where
			if(giornalit.equals("mensile") || giornalit.equals("entrambi"))				
				where = new StringBuilder().append(where).append("AND (R.MENSIL > 0 OR R2.MENSIL > 0) ").toString();
		    // Not an else-if, so "entrambi" adds both the monthly and the three-weekly condition.
		    if(giornalit.equals("trisettimanale") || giornalit.equals("entrambi"))	
		    	where = new StringBuilder().append(where).append("AND (R.TRISETT > 0 OR R2.TRISETT > 0) ").toString();		    	
		    // A contact or job without an address link has C_R.CONTATTO or L_R.LAVORO NULL, thanks
		    // to the left joins. If an address filter above has already switched to the inner
		    // recapito join, only the "both counts are 0" branch of the first condition can match.
		    if(giornalit.equals("nessuno"))	{		//se nessuno tra tutti quelli che non hanno recapito, oppure hanno trisett=0 e mensili=0 sia tra contatti, che lavoro	   	
		    	where = new StringBuilder().append(where).append("AND (C_R.CONTATTO IS NULL OR (R.TRISETT = 0 AND R.MENSIL = 0)) ")
		    			.append("AND (L_R.LAVORO IS NULL OR (R2.TRISETT = 0 AND R2.MENSIL = 0)) ").toString();		    	
		    } 
		}
		
		/**********************
		 * 	FACOLTATIVI
		 * ******************/		
		
		//categoria dell'                "ATTIVITA'"
		String prof1t = request.getParameter("prof1t");
		// The categories are columns of CONTATTO, so no join is needed.
		if(!prof1t.equals("")) {    	    							 		
			//insert riassunto
			this.riassunto = new StringBuilder().append(this.riassunto).append("| categoria professione 1 = ").append(prof1t).append(" ").toString();
			//insert where
			where = new StringBuilder().append(where).append("AND C.CAT1 = '").append(escapeSql(prof1t)).append("' ").toString();
			
		}
		
		//categoria dell'                "ATTIVITA'"
		String prof2t = request.getParameter("prof2t");
		if(!prof2t.equals("")) {    		  							 		
			//insert riassunto
			this.riassunto = new StringBuilder().append(this.riassunto).append("| categoria professione 2 = ").append(prof2t).append(" ").toString();	
			//insert where
			where = new StringBuilder().append(where).append("AND C.CAT2 = '").append(escapeSql(prof2t)).append("' ").toString();
		}
		
		//categoria dell'                "ATTIVITA'"
		String prof3t = request.getParameter("prof3t");
		if(!prof3t.equals("")) {    		  							 		
			//insert riassunto
			this.riassunto = new StringBuilder().append(this.riassunto).append("| categoria professione 3 = ").append(prof3t).append(" ").toString();		
			//insert where
			where = new StringBuilder().append(where).append("AND C.CAT3 = '").append(escapeSql(prof3t)).append("' ").toString();
		}
		
		//data inserimento: che deve essere maggiore o uguale alla data inserita
		//in caso di ricerca DAL
		String dalginserimentot= request.getParameter("dalginserimentot");
		// A date bound is used only when year, month and day are all non-empty; a partly filled
		// date is ignored. The parts are joined as year, month, day: "2020", "05", "09" gives
		// "20200509" for Data.
		String dalminserimentot = request.getParameter("dalminserimentot");
		String dalainserimentot = request.getParameter("dalainserimentot");
		// Data.getData() feeds the summary and Data.toString() feeds the quoted SQL literal.
		if(!dalainserimentot.equals("") && !dalminserimentot.equals("") && !dalginserimentot.equals("")) { 		
			Data data = new Data(new StringBuilder().append(dalainserimentot).append(dalminserimentot).append(dalginserimentot).toString());
			//insert riassunto
			this.riassunto = new StringBuilder().append(this.riassunto).append("| data inserimento >= ").append(data.getData()).append(" ").toString();
			//insert where
			where = new StringBuilder().append(where).append("AND C.DATAINSERIMENTO >= '").append(data.toString()).append("' ").toString(); 
		} 
		
		//in caso di ricerca AL	
		String alginserimentot= request.getParameter("alginserimentot");
		String alminserimentot= request.getParameter("alminserimentot");
		String alainserimentot= request.getParameter("alainserimentot");
		// Upper bound, inclusive. Together with the DAL bound it gives a closed interval.
		if(!alainserimentot.equals("") && !alminserimentot.equals("") && !alginserimentot.equals("")) {	
			Data data = new Data(new StringBuilder().append(alainserimentot).append(alminserimentot).append(alginserimentot).toString());
			//insert riassunto
			this.riassunto = new StringBuilder().append(this.riassunto).append("| data inserimento <= ").append(data.getData()).append(" ").toString(); 
			//insert where
			where = new StringBuilder().append(where).append("AND C.DATAINSERIMENTO <= '").append(data.toString()).append("' ").toString();
		}
		
		//data modifica: che deve essere maggiore o uguale alla data inserita
		//in caso di ricerca DAL
		String dalgmodificat= request.getParameter("dalgmodificat");
		String dalmmodificat= request.getParameter("dalmmodificat");
		String dalamodificat= request.getParameter("dalamodificat");		
		if(!dalamodificat.equals("") && !dalmmodificat.equals("") && !dalgmodificat.equals("")) {	
			Data data = new Data(new StringBuilder().append(dalamodificat).append(dalmmodificat).append(dalgmodificat).toString());	
			//insert riassunto
			this.riassunto = new StringBuilder().append(this.riassunto).append("| data modifica >= ").append(data.getData()).append(" ").toString();						 
			//insert where
			where = new StringBuilder().append(where).append("AND C.DATAMODIFICA >= '").append(data.toString()).append("' ").toString();
		}
		
		//in caso di ricerca AL
		String algmodificat= request.getParameter("algmodificat");
		String almmodificat= request.getParameter("almmodificat");
		String alamodificat= request.getParameter("alamodificat");
		if(!alamodificat.equals("") && !almmodificat.equals("") && !algmodificat.equals("")) {	
			Data data = new Data(new StringBuilder().append(alamodificat).append(almmodificat).append(algmodificat).toString());
			//insert riassunto
			this.riassunto = new StringBuilder().append(this.riassunto).append("| data modifica <= ").append(data.getData()).append(" ").toString();	
			//insert where
			where = new StringBuilder().append(where).append("AND C.DATAMODIFICA <= '").append(data.toString()).append("' ").toString();
		}
		
	}
	
	
	/**
	 * "privati" keeps only contacts with a PERSONA row (inner join). Address, job, membership and
	 * subscription start as left joins so people without them still appear. Filters on those
	 * tables switch them to inner joins.
	 */
	private void RicercaPrivati(HttpServletRequest request) {
		
		//ridefinisco come usare join
		miojoincontattopersona = joincontattopersona;
		miojoincontattorecapito = leftjoincontattorecapito;		
		miojoinpersonaassociato = leftjoinpersonaassociato;
		miojoinpersonalavoro = leftjoinpersonalavoro;
		miojoincontattoabbonato = leftjoincontattoabbonato;

		/**************************
		 * 	OBBLIGATORI
		 *****************/
		
		//titolo
		String titolop = request.getParameter("titolop");
		// A title matches when it is either the first or the second title of the person.
		if(!titolop.equals("")) {   		  							 		
			//insert riassunto
			this.riassunto = new StringBuilder().append(this.riassunto).append("| titolo = ").append(titolop).append(" ").toString(); 
			//insert where
			where = new StringBuilder().append(where).append("AND (P.TITOLO = '").append(escapeSql(titolop)).append("' OR P.TITOLO2 = '") .append(escapeSql(titolop)).append("') ").toString();
		}
		
		//cognome
		String cognomep = request.getParameter("cognomep");
		// The surname is stored in the shared COGNOMEOSOCIETA column of CONTATTO.
		if(!cognomep.equals("")) {     							 		
			//insert riassunto
			this.riassunto = new StringBuilder().append(this.riassunto).append("| cognome = *").append(cognomep).append("* ").toString();
			//insert where
			where = new StringBuilder().append(where).append("AND C.COGNOMEOSOCIETA LIKE '%").append(escapeSql(cognomep)).append("%' ").toString();										 			 
		}
		
		//nome
		String nomep = request.getParameter("nomep");
		if(!nomep.equals(""))   {
			//insert riassunto
			this.riassunto = new StringBuilder().append(this.riassunto).append("| nome = *").append(nomep).append("* ").toString();		
			//insert where
			where = new StringBuilder().append(where).append("AND P.NOME LIKE '%").append(escapeSql(nomep)).append("%' ").toString();
		}
		
		//sesso
		String sessop = request.getParameter("sessop");   					 		
		// Exact match on the value sent by the form.
		if(!sessop.equals("")) {
			//insert riassunto
			this.riassunto = new StringBuilder().append(this.riassunto).append("| sesso = ").append(sessop).append(" ").toString();   									
			//insert where
			where = new StringBuilder().append(where).append("AND P.SESSO = '").append(escapeSql(sessop)).append("' ").toString();
		}
		
		//dal anno nascita
		String dalanascitap = request.getParameter("dalanascitap");    
		if(!dalanascitap.equals("")) {
			// Integer.parseInt throws NumberFormatException on non-numeric text. This runs before
			// the try in doPost, so it is not turned into the "errore" attribute. Only the parsed
			// int is written into the query.
			int anno = Integer.parseInt(dalanascitap);
			//insert riassunto
			this.riassunto = new StringBuilder().append(this.riassunto).append("| anno nascita >= ").append(anno).append(" ").toString();
			//insert where
			where = new StringBuilder().append(where).append("AND P.ANNONASCITA >= '").append(anno).append("' ").toString();			
		}
		
		//al anno nascita
		String alanascitap= request.getParameter("alanascitap");    
		if(!alanascitap.equals("")) {
			int anno = Integer.parseInt(alanascitap);
			//insert riassunto
			this.riassunto = new StringBuilder().append(this.riassunto).append("| anno nascita <= ").append(anno).append(" ").toString();
			//insert where
			where = new StringBuilder().append(where).append("AND P.ANNONASCITA <= '").append(anno).append("' ").toString();			
		}		
		
		//professione
		String professionep = request.getParameter("professionep");  
		// A condition on L requires a job, so the lavoro join becomes inner. People without a job
		// row drop out.
		if(!professionep.equals("")) {  						 		
			//insert riassunto
			this.riassunto = new StringBuilder().append(this.riassunto).append("| professione = ").append(professionep).append(" ").toString(); 
			//insert where
			where = new StringBuilder().append(where).append("AND L.PROFESSIONE = '").append(escapeSql(professionep)).append("' ").toString();
			//settare nel from il joinpersonalavoro		
			miojoinpersonalavoro = joinpersonalavoro;	
		}
		
		//settore
		String settorep = request.getParameter("settorep"); 
		if(!settorep.equals("")) {  						 		
			//insert riassunto
			this.riassunto = new StringBuilder().append(this.riassunto).append("| settore = ").append(settorep).append(" ").toString();
			//insert where
			where = new StringBuilder().append(where).append("AND L.SETTORE = '").append(escapeSql(settorep)).append("' ").toString();
			//settare nel from il joinpersonalavoro			
			miojoinpersonalavoro = joinpersonalavoro;		
		}
		
		//nome società di lavoro
		String societalavorop = request.getParameter("societalavorop");
		if(!societalavorop.equals("")) {  						 		
			//insert riassunto
			this.riassunto = new StringBuilder().append(this.riassunto).append("| società di lavoro = ").append(societalavorop).append(" ").toString();
			//insert where
			where = new StringBuilder().append(where).append("AND L.NOMESOCIETA = '").append(escapeSql(societalavorop)).append("' ").toString();
			//settare nel from il joinpersonalavoro			
			miojoinpersonalavoro = joinpersonalavoro;		
		}
		
		//qualifica
		String qualificap= request.getParameter("qualificap"); 
		if(!qualificap.equals("")) {   							 		
			//insert riassunto
			this.riassunto = new StringBuilder().append(this.riassunto).append("| qualifica = *").append(qualificap).append("* ").toString(); 
			//insert where
			where = new StringBuilder().append(where).append("AND L.QUALIFICA LIKE '%").append(escapeSql(qualificap)).append("%' ").toString();
			//settare nel from il joinpersonalavoro			
			miojoinpersonalavoro = joinpersonalavoro;		
		}
		
		
		//indirizzo lavoro
		String indirizzolavorop = request.getParameter("indirizzolavorop");
		// R2 is reached through L, so both the lavoro join and the lavororecapito join become
		// inner.
		if(!indirizzolavorop.equals("")) {  						 		
		//insert riassunto
		this.riassunto = new StringBuilder().append(this.riassunto).append("| indirizzo lavoro = *").append(indirizzolavorop).append("* ").toString();					  
		//insert where
		where = new StringBuilder().append(where).append("AND R2.VIA LIKE '%").append(escapeSql(indirizzolavorop)).append("%' ").toString();
		//settare nel from il joinpersonalavoro e il joinlavororecapito			
		miojoinpersonalavoro = joinpersonalavoro;
		miojoinlavororecapito = joinlavororecapito;		
		}
		
		//cap lavoro
		String caplavorop = request.getParameter("caplavorop");
		// Same two joins as for the work street. R2 exists only through L.
		if(!caplavorop.equals("")) {  						 		
			//insert riassunto
			this.riassunto = new StringBuilder().append(this.riassunto).append("| cap lavoro = ").append(caplavorop).append(" ").toString();
			//insert where
			where = new StringBuilder().append(where).append("AND R2.CAP = '").append(escapeSql(caplavorop)).append("' ").toString();
			//settare nel from il joinpersonalavoro e il joinlavororecapito			
			miojoinpersonalavoro = joinpersonalavoro;
			miojoinlavororecapito = joinlavororecapito;	
		}
		
		//città lavoro
		String cittalavorop = request.getParameter("cittalavorop");
		if(!cittalavorop.equals("")) { 						 		
			//insert riassunto
			this.riassunto = new StringBuilder().append(this.riassunto).append("| città lavoro = ").append(cittalavorop).append(" ").toString();  
			//insert where
			where = new StringBuilder().append(where).append("AND R2.CITTA = '").append(escapeSql(cittalavorop)).append("' ").toString();
			//settare nel from il joinpersonalavoro e il joinlavororecapito			
			miojoinpersonalavoro = joinpersonalavoro;
			miojoinlavororecapito = joinlavororecapito;	
		}
		
		//provincia lavoro
		String provincialavorop = request.getParameter("provincialavorop");
		if(!provincialavorop.equals("")) {   							 		
			//insert riassunto
			this.riassunto = new StringBuilder().append(this.riassunto).append("| provincia lavoro = ").append(provincialavorop).append(" ").toString(); 
			//insert where
			where = new StringBuilder().append(where).append("AND R2.PROVINCIA = '").append(escapeSql(provincialavorop)).append("' ").toString();
			//settare nel from il joinpersonalavoro e il joinlavororecapito
			miojoinpersonalavoro = joinpersonalavoro;
			miojoinlavororecapito = joinlavororecapito;		
		}
		
		//regione lavoro
		String regionelavorop = request.getParameter("regionelavorop");
		if(!regionelavorop.equals("")) {  						 		
			//insert riassunto
			this.riassunto = new StringBuilder().append(this.riassunto).append("| regione lavoro = ").append(regionelavorop).append(" ").toString();
			//insert where
			where = new StringBuilder().append(where).append("AND R2.REGIONE = '").append(escapeSql(regionelavorop)).append("' ").toString();
			//settare nel from il joinpersonalavoro e il joinlavororecapito
			miojoinpersonalavoro = joinpersonalavoro;
			miojoinlavororecapito = joinlavororecapito;	
		}
		
		//indirizzo
		String indirizzop = request.getParameter("indirizzop");  
		// Contact address, alias R, as opposed to the work address R2 above.
		if(!indirizzop.equals("")) {   						 		
			//insert riassunto
			this.riassunto = new StringBuilder().append(this.riassunto).append("| indirizzo = *").append(indirizzop).append("* ").toString();
			//insert where
			where = new StringBuilder().append(where).append("AND R.VIA LIKE '%").append(escapeSql(indirizzop)).append("%' ").toString();
			//settare nel from il joincontattorecapito
			miojoincontattorecapito = joincontattorecapito;		
		}
		
		//cap
		String capp = request.getParameter("capp");     
		if(!capp.equals("")) {  						 		
			//insert riassunto
			this.riassunto = new StringBuilder().append(this.riassunto).append("| cap = ").append(capp).append(" ").toString();
			//insert where
			where = new StringBuilder().append(where).append("AND R.CAP = '").append(escapeSql(capp)).append("' ").toString();
			//settare nel from il joincontattorecapito
			miojoincontattorecapito = joincontattorecapito;
		}
		
		//città
		String cittap = request.getParameter("cittap");  
		if(!cittap.equals("")) {   						 		
			//insert riassunto
			this.riassunto = new StringBuilder().append(this.riassunto).append("| città = ").append(cittap).append(" ").toString(); 
			//insert where
			where = new StringBuilder().append(where).append("AND R.CITTA = '").append(escapeSql(cittap)).append("' ").toString();
			//settare nel from il joincontattorecapito
			miojoincontattorecapito = joincontattorecapito;	
		}
		
		//provincia
		String provinciap = request.getParameter("provinciap");    						 		
		if(!provinciap.equals("")) {
			//insert riassunto
			this.riassunto = new StringBuilder().append(this.riassunto).append("| provincia = ").append(provinciap).append(" ").toString();
			//insert where
			where = new StringBuilder().append(where).append("AND R.PROVINCIA = '").append(escapeSql(provinciap)).append("' ").toString();
			//settare nel from il joincontattorecapito		
			miojoincontattorecapito = joincontattorecapito;
		}
		
		//regione
		String regionep = request.getParameter("regionep");
		if(!regionep.equals("")) {  						 		
			//insert riassunto
			this.riassunto = new StringBuilder().append(this.riassunto).append("| regione = ").append(regionep).append(" ").toString();
			//insert where
			where = new StringBuilder().append(where).append("AND R.REGIONE = '").append(escapeSql(regionep)).append("' ").toString();
			//settare nel from il joincontattorecapito	
			miojoincontattorecapito = joincontattorecapito;
		}
		
		//giornali ricevuti
		String giornalip = request.getParameter("giornalip");	
		// Filter on newspapers received at the contact address or the work address.
		if(!giornalip.equals("")) {
			//insert riassunto
			this.riassunto = new StringBuilder().append(this.riassunto).append("| giornali = ").append(giornalip).append(" ").toString();
			
			//left join anche sul recapito del lavoro
			miojoinlavororecapito = leftjoinlavororecapito;	
			
			//insert where (cerco sia sul recapito del contatto, che su quello del lavoro)
			if(giornalip.equals("mensile") || giornalip.equals("entrambi"))				
				where = new StringBuilder().append(where).append("AND (R.MENSIL > 0 OR R2.MENSIL > 0) ").toString();
		    if(giornalip.equals("trisettimanale") || giornalip.equals("entrambi"))		 
		    	where = new StringBuilder().append(where).append("AND (R.TRISETT > 0 OR R2.TRISETT > 0) ").toString();  
		    // Same rule as in RicercaTutti: no address link, or both counts zero, for both the
		    // contact address and the work address.
		    if(giornalip.equals("nessuno")) 	//senza recapito, oppure con trisett=0 e mensili=0 sia tra contatti, che lavoro    	
		    	where = new StringBuilder().append(where).append("AND (C_R.CONTATTO IS NULL OR (R.TRISETT = 0 AND R.MENSIL = 0)) ")
			 		.append("AND (L_R.LAVORO IS NULL OR (R2.TRISETT = 0 AND R2.MENSIL = 0)) ").toString();
		}
		
		/*******************
		 * 	FACOLTATIVI
		 * **************/
		
		//categoria dell '         "ATTIVITA'"
		String prof1p= request.getParameter("prof1p");
		if(!prof1p.equals("")) {   							 		
			//insert riassunto
			this.riassunto = new StringBuilder().append(this.riassunto).append("| categoria professione 1 = ").append(prof1p).append(" ").toString();
			//insert where
			where = new StringBuilder().append(where).append("AND C.CAT1 = '").append(escapeSql(prof1p)).append("' ").toString();
		}
		
		//categoria dell '         "ATTIVITA'"
		String prof2p= request.getParameter("prof2p");
		if(!prof2p.equals("")) {   							 		
			//insert riassunto
			this.riassunto = new StringBuilder().append(this.riassunto).append("| categoria professione 2 = ").append(prof2p).append(" ").toString();
			//insert where
			where = new StringBuilder().append(where).append("AND C.CAT2 = '").append(escapeSql(prof2p)).append("' ").toString();
		}
		
		//categoria dell '         "ATTIVITA'"
		String prof3p= request.getParameter("prof3p");
		if(!prof3p.equals("")) {   							 		
			//insert riassunto
			this.riassunto = new StringBuilder().append(this.riassunto).append("| categoria professione 3 = ").append(prof3p).append(" ").toString();
			//insert where
			where = new StringBuilder().append(where).append("AND C.CAT3 = '").append(escapeSql(prof3p)).append("' ").toString();
		}
		
		//date inserimento
		//in caso di ricerca DAL	
		String dalginserimentop= request.getParameter("dalginserimentop");
		String dalminserimentop= request.getParameter("dalminserimentop");
		String dalainserimentop=request.getParameter("dalainserimentop");		
		// All three parts are required; the order is year, month, day, as in RicercaTutti.
		if(!dalainserimentop.equals("") && !dalminserimentop.equals("") && !dalginserimentop.equals("")) {
			Data data = new Data(new StringBuilder().append(dalainserimentop).append(dalminserimentop).append(dalginserimentop).toString()); 
			//insert riassunto
			this.riassunto = new StringBuilder().append(this.riassunto).append("| data inserimento >= ").append(data.getData()).append(" ").toString(); 
			//insert where
			where = new StringBuilder().append(where).append("AND C.DATAINSERIMENTO >= '").append(data.toString()).append("' ").toString();
		}
		
		//in caso di ricerca AL	
		String alginserimentop= request.getParameter("alginserimentop");
		String alminserimentop= request.getParameter("alminserimentop");
		String alainserimentop= request.getParameter("alainserimentop");		
		if(!alainserimentop.equals("") && !alminserimentop.equals("") && !alginserimentop.equals("")) {
			Data data = new Data(new StringBuilder().append(alainserimentop).append(alminserimentop).append(alginserimentop).toString()); 
			//insert riassunto
			this.riassunto = new StringBuilder().append(this.riassunto).append("| data inserimento <= ").append(data.getData()).append(" ").toString();
			//insert where
			where = new StringBuilder().append(where).append("AND C.DATAINSERIMENTO <= '").append(data.toString()).append("' ").toString();
		}
		
	
		//date modifica
		//in caso di ricerca DAL
		String dalgmodificap= request.getParameter("dalgmodificap");
		String dalmmodificap= request.getParameter("dalmmodificap");
		String dalamodificap= request.getParameter("dalamodificap");		
		if(!dalamodificap.equals("") && !dalmmodificap.equals("") && !dalgmodificap.equals("")) {
			Data data = new Data(new StringBuilder().append(dalamodificap).append(dalmmodificap).append(dalgmodificap).toString()); 
			//insert riassunto
			this.riassunto = new StringBuilder().append(this.riassunto).append("| data modifica >= ").append(data.getData()).append(" ").toString();
			//insert where
			where = new StringBuilder().append(where).append("AND C.DATAMODIFICA >= '").append(data.toString()).append("' ").toString();
		}
		
		//in caso di ricerca AL
		String algmodificap= request.getParameter("algmodificap");
		String almmodificap= request.getParameter("almmodificap");
		String alamodificap= request.getParameter("alamodificap");		
		if(!alamodificap.equals("") && !almmodificap.equals("") && !algmodificap.equals("")) {
			Data data = new Data(new StringBuilder().append(alamodificap).append(almmodificap).append(algmodificap).toString()); 
			//insert riassunto
			this.riassunto = new StringBuilder().append(this.riassunto).append("| data modifica <= ").append(data.getData()).append(" ").toString();
			//insert where
			where = new StringBuilder().append(where).append("AND C.DATAMODIFICA <= '").append(data.toString()).append("' ").toString();
		}		

	}

	
	/**
	 * "societa" keeps only contacts with a SOCIETA row. P, A and L are never joined here, so
	 * selectsocieta supplies NULL for their columns, and the filters below refer only to C, S, R
	 * and AB.
	 */
	private void RicercaSocieta(HttpServletRequest request) {		
		
		//ridefinisco select e join per le società
		select = selectsocieta;		
		miojoincontattosocieta = joincontattosocieta;
		miojoincontattorecapito = leftjoincontattorecapito;
		miojoincontattoabbonato = leftjoincontattoabbonato;
		
		/*****************
		 * OBBLIGATORI
		 * **************/						
		
		//societa
		String societas = request.getParameter("societas");   	   	  		
		// Substring match on the company name column of CONTATTO.
		if(!societas.equals("")) {    								 		
			//insert riassunto
			this.riassunto = new StringBuilder().append(this.riassunto).append("| nome società = *").append(societas).append("* ").toString();			 
			//insert where
			where = new StringBuilder().append(where).append("AND C.COGNOMEOSOCIETA LIKE '%").append(escapeSql(societas)).append("%' ").toString();			
		}
		
		
		//indirizzo
		String indirizzos = request.getParameter("indirizzos"); 
		// The inner recapito join keeps only companies that have an address.
		if(!indirizzos.equals("")) {    								 		
			//insert riassunto
			this.riassunto = new StringBuilder().append(this.riassunto).append("| indirizzo = *").append(indirizzos).append("* ").toString();
			//insert where
			where = new StringBuilder().append(where).append("AND R.VIA LIKE '%").append(escapeSql(indirizzos)).append("%' ").toString();
			//ridefinisco lo stato dei join			
			miojoincontattorecapito = joincontattorecapito;			
		}
		
		//cap
		String caps = request.getParameter("caps"); 
		if(!caps.equals("")) {    								 		
			//insert riassunto
			this.riassunto = new StringBuilder().append(this.riassunto).append("| cap = ").append(caps).append(" ").toString();
			//insert where
			where = new StringBuilder().append(where).append("AND R.CAP = '").append(escapeSql(caps)).append("' ").toString();
			//ridefinisco lo stato dei join			
			miojoincontattorecapito = joincontattorecapito;	
		}
		
		//città
		String cittas = request.getParameter("cittas");    						 		
		if(!cittas.equals("")) {
			//insert riassunto
			this.riassunto = new StringBuilder().append(this.riassunto).append("| città = ").append(cittas).append(" ").toString(); 
			//insert where
			where = new StringBuilder().append(where).append("AND R.CITTA = '").append(escapeSql(cittas)).append("' ").toString();
			//ridefinisco lo stato dei join			
			miojoincontattorecapito = joincontattorecapito;	
		}
		
		//provincia
		String provincias = request.getParameter("provincias");    						 		
		if(!provincias.equals("")) { 
			//insert riassunto
			this.riassunto = new StringBuilder().append(this.riassunto).append("| provincia = ").append(provincias).append(" ").toString();
			//insert where
			where = new StringBuilder().append(where).append("AND R.PROVINCIA = '").append(escapeSql(provincias)).append("' ").toString();
			//ridefinisco lo stato dei join			
			miojoincontattorecapito = joincontattorecapito;	
		}
			
		//regione 
		String regiones = request.getParameter("regiones"); 	 						 		
		if(!regiones.equals("")) { 
			//insert riassunto
			this.riassunto = new StringBuilder().append(this.riassunto).append("| regione = ").append(regiones).append(" ").toString();
			//insert where
			where = new StringBuilder().append(where).append("AND R.REGIONE = '").append(escapeSql(regiones)).append("' ").toString();
			//ridefinisco lo stato dei join			
			miojoincontattorecapito = joincontattorecapito;	
		}
		
		//giornali ricevuti
		String giornalis = request.getParameter("giornalis");	
		if(!giornalis.equals("")) {
			//insert riassunto
			this.riassunto = new StringBuilder().append(this.riassunto).append("| giornali = ").append(giornalis).append(" ").toString();
			// There is no lavoro join for companies, so only the contact address R is checked. R2
			// would not resolve here.
			if(giornalis.equals("mensile") || giornalis.equals("entrambi"))				
				where = new StringBuilder().append(where).append("AND R.MENSIL > 0 ").toString();
		    if(giornalis.equals("trisettimanale") || giornalis.equals("entrambi"))		    	
		    	where = new StringBuilder().append(where).append("AND R.TRISETT > 0 ").toString();  
		    // Relies on the recapito left join from the top of the method. With an address filter
		    // set, the C_R IS NULL branch cannot match.
		    if(giornalis.equals("nessuno")) {	//senza recapito, oppure con trisett=0 e mensili=0   	
		    	where = new StringBuilder().append(where).append("AND (C_R.CONTATTO IS NULL OR (R.TRISETT = 0 AND R.MENSIL = 0)) ").toString();
		    }
		}
					
		 /************
		 * 	FACOLTATIVI
		 *************/
		
		String prof1s = request.getParameter("prof1s");  	   								 		
		if(!prof1s.equals("")) {  
			//insert riassunto
			this.riassunto = new StringBuilder().append(this.riassunto).append("| categoria professione 1 = ").append(prof1s).append(" ").toString();
			//insert where
			where = new StringBuilder().append(where).append("AND C.CAT1 = '").append(escapeSql(prof1s)).append("' ").toString();
		}
		
		String prof2s = request.getParameter("prof2s");    								 		
		if(!prof2s.equals("")) {   
			//insert riassunto
			this.riassunto = new StringBuilder().append(this.riassunto).append("| categoria professione 2 = ").append(prof2s).append(" ").toString();		
			//insert where
			where = new StringBuilder().append(where).append("AND C.CAT2 = '").append(escapeSql(prof2s)).append("' ").toString();
		}
		
		String prof3s = request.getParameter("prof3s"); 									 		
		if(!prof3s.equals("")) {  
			//insert riassunto
			this.riassunto = new StringBuilder().append(this.riassunto).append("| categoria professione 3 = ").append(prof3s).append(" ").toString();
			//insert where
			where = new StringBuilder().append(where).append("AND C.CAT3 = '").append(escapeSql(prof3s)).append("' ").toString();
		}
		
		//date inserimento
		//in caso di ricerca DAL
		String dalginserimentos= request.getParameter("dalginserimentos");
		String dalminserimentos= request.getParameter("dalminserimentos");
		String dalainserimentos= request.getParameter("dalainserimentos");		
		// The date is built as year, month, day, as in the other contact types.
		if(!dalainserimentos.equals("") && !dalminserimentos.equals("") && !dalginserimentos.equals("")) {
			Data data = new Data(new StringBuilder().append(dalainserimentos).append(dalminserimentos).append(dalginserimentos).toString()); 
			//insert riassunto
			this.riassunto = new StringBuilder().append(this.riassunto).append("| data inserimento >= ").append(data.getData()).append(" ").toString(); 
			//insert where
			where = new StringBuilder().append(where).append("AND C.DATAINSERIMENTO >= '").append(data.toString()).append("' ").toString(); 
		}
		
		//in caso di ricerca AL
		String alginserimentos= request.getParameter("alginserimentos");
		String alminserimentos= request.getParameter("alminserimentos");
		String alainserimentos= request.getParameter("alainserimentos");		
		if(!alainserimentos.equals("") && !alminserimentos.equals("") && !alginserimentos.equals("")) {
			Data data = new Data(new StringBuilder().append(alainserimentos).append(alminserimentos).append(alginserimentos).toString()); 
			//insert riassunto
			this.riassunto = new StringBuilder().append(this.riassunto).append("| data inserimento <= ").append(data.getData()).append(" ").toString(); 
			//insert where
			where = new StringBuilder().append(where).append("AND C.DATAINSERIMENTO <= '").append(data.toString()).append("' ").toString(); 
		}

		
		//date modifica
		//in caso di ricerca DAL
		String dalgmodificas= request.getParameter("dalgmodificas");
		String dalmmodificas= request.getParameter("dalmmodificas");
		String dalamodificas= request.getParameter("dalamodificas");		
		if(!dalamodificas.equals("") && !dalmmodificas.equals("") && !dalgmodificas.equals("")) {
			Data data = new Data(new StringBuilder().append(dalamodificas).append(dalmmodificas).append(dalgmodificas).toString()); 
			//insert riassunto
			this.riassunto = new StringBuilder().append(this.riassunto).append("| data modifica >= ").append(data.getData()).append(" ").toString(); 
			//insert where
			where = new StringBuilder().append(where).append("AND C.DATAMODIFICA >= '").append(data.toString()).append("' ").toString(); 
		}
		
		//in caso di ricerca AL
		String algmodificas= request.getParameter("algmodificas");
		String almmodificas= request.getParameter("almmodificas");
		String alamodificas= request.getParameter("alamodificas");		
		if(!alamodificas.equals("") && !almmodificas.equals("") && !algmodificas.equals("")) {
			
			System.out.println(new StringBuilder().append(algmodificas).append(" ").append(almmodificas).append(" ").append(alamodificas).toString());

			Data data = new Data(new StringBuilder().append(alamodificas).append(almmodificas).append(algmodificas).toString());
			//insert riassunto
			this.riassunto = new StringBuilder().append(this.riassunto).append("| data modifica <= ").append(data.getData()).append(" ").toString(); 
			//insert where
			where = new StringBuilder().append(where).append("AND C.DATAMODIFICA <= '").append(data.toString()).append("' ").toString(); 
		}
		
		//settore
		String settores = request.getParameter("settores"); 			
		// The SOCIETA inner join set at the start provides S, so no join change is needed.
		if(!settores.equals(""))	{
			//insert riassunto
			this.riassunto = new StringBuilder().append(this.riassunto).append("| settore = ").append(settores).append(" ").toString();
			// join con SOCIETA gia settato all'inizio del metodo
			//insert where
			where = new StringBuilder().append(where).append("AND S.SETTORE = '").append(escapeSql(settores)).append("' ").toString();
		}
		
	}
	
	
	/**
	 * "qualunque" adds no condition on membership or subscription.
	 */
	private void RicercaQualunque(HttpServletRequest request) {
		return;
	}	
		
	/**
	 * Matches contacts that are members or subscribers. Each condition is written twice, once for
	 * A and once for AB, and the two chains are joined with OR at the end. For example: "AND
	 * ((A.PERSONA IS NOT NULL AND A.DATAPAGAMENTO IS NULL ...) OR (AB.CONTATTO IS NOT NULL AND
	 * AB.DATAPAGAMENTO IS NULL ...)) ". This needs A and AB to be left joins, which RicercaTutti
	 * and RicercaPrivati provide. doPost sends companies to RicercaAbbonati instead.
	 */
	private void RicercaSociAbbonati(HttpServletRequest request) {				
		
		//variabili su cui effettuo i pezzi di where 
		String perabbonati = "AB.CONTATTO IS NOT NULL ";
		// Each chain starts with the existence test, so a contact matches a side only if it has
		// that membership or subscription. Every later condition is prefixed with AND.
		String persoci = "A.PERSONA IS NOT NULL ";

		
		/*****************
		 * OBBLIGATORI
		 * **************/						
		
		//le condizioni valgono sia per i soci che per gli abbonati: le raccolgo separatamente
		//e le metto in OR tra loro come ultima condizione del where
		
		//email scadenza
		String emailscadenzae = request.getParameter("emailscadenzae");   	   	  		
		// "inviata" maps to TRUE. Any other non-empty value maps to FALSE.
		if(!emailscadenzae.equals("")) {
			String valore;
			if(emailscadenzae.equals("inviata"))			
				valore="TRUE";
			else
				valore="FALSE";
			//insert riassunto			
			this.riassunto = new StringBuilder().append(this.riassunto).append("| email scadenza = ").append(emailscadenzae).append(" ").toString(); 						
			//insert where		
			persoci = new StringBuilder().append(persoci).append("AND A.EMAILSCADENZA = ").append(valore).append(" ").toString(); 			
			// The same condition goes into both chains, so it applies to whichever side the
			// contact matches on.
			perabbonati = new StringBuilder().append(perabbonati).append("AND AB.EMAILSCADENZA = ").append(valore).append(" ").toString(); 			
			
		}
					
		//data iscrizione
		//in caso di ricerca DAL	
		String dalgiscrizionee= request.getParameter("dalgiscrizionee");
		String dalmiscrizionee= request.getParameter("dalmiscrizionee");
		String dalaiscrizionee= request.getParameter("dalaiscrizionee");
		
		// All three parts are needed. The date is built as year, month, day.
		if(!dalaiscrizionee.equals("") && !dalmiscrizionee.equals("") && !dalgiscrizionee.equals("")) { 					
			Data data = new Data(new StringBuilder().append(dalaiscrizionee).append(dalmiscrizionee).append(dalgiscrizionee).toString());
			//insert riassunto
			this.riassunto = new StringBuilder().append(this.riassunto).append("| data iscrizione >= ").append(data.getData()).append(" ").toString(); 
			//insert where
			persoci = new StringBuilder().append(persoci).append("AND A.DATAISCRIZIONE >= '").append(data.toString()).append("' ").toString();
			perabbonati = new StringBuilder().append(perabbonati).append("AND AB.DATAISCRIZIONE >= '").append(data.toString()).append("' ").toString();
		}
		
		//in caso di ricerca AL
		String algiscrizionee= request.getParameter("algiscrizionee");
		String almiscrizionee= request.getParameter("almiscrizionee");
		String alaiscrizionee= request.getParameter("alaiscrizionee");		
		if(!alaiscrizionee.equals("") && !almiscrizionee.equals("")&& !algiscrizionee.equals("")) {
			Data data = new Data(new StringBuilder().append(alaiscrizionee).append(almiscrizionee).append(algiscrizionee).toString()); 
			//insert riassunto
			this.riassunto = new StringBuilder().append(this.riassunto).append("| data iscrizione <= ").append(data.getData()).append(" ").toString(); 
			//insert where
			persoci = new StringBuilder().append(persoci).append("AND A.DATAISCRIZIONE <= '").append(data.toString()).append("' ").toString();
			perabbonati = new StringBuilder().append(perabbonati).append("AND AB.DATAISCRIZIONE <= '").append(data.toString()).append("' ").toString();
		}
		
		
		//DAL scadenza				
		String dalgscadenzae= request.getParameter("dalgscadenzae");
		String dalmscadenzae= request.getParameter("dalmscadenzae");
		String dalascadenzae= request.getParameter("dalascadenzae");		
		if(!dalascadenzae.equals("")&& !dalmscadenzae.equals("") && !dalgscadenzae.equals("")) {
			Data data = new Data(new StringBuilder().append(dalascadenzae).append(dalmscadenzae).append(dalgscadenzae).toString()); 
			//insert riassunto
			this.riassunto = new StringBuilder().append(this.riassunto).append("| data scadenza >= ").append(data.getData()).append(" ").toString(); 
			//insert where
			persoci = new StringBuilder().append(persoci).append("AND A.DATASCADENZA >= '").append(data.toString()).append("' ").toString();
			perabbonati = new StringBuilder().append(perabbonati).append("AND AB.DATASCADENZA >= '").append(data.toString()).append("' ").toString();
		}
		
		//AL scadenza
		String algscadenzae= request.getParameter("algscadenzae");
		String almscadenzae= request.getParameter("almscadenzae");
		String alascadenzae= request.getParameter("alascadenzae");		
		if(!alascadenzae.equals("") && !almscadenzae.equals("") && !algscadenzae.equals("")) {
			Data data = new Data(new StringBuilder().append(alascadenzae).append(almscadenzae).append(algscadenzae).toString()); 
			//insert riassunto
			this.riassunto =new StringBuilder().append(this.riassunto).append("| data scadenza <= ").append(data.getData()).append(" ").toString(); 
			//insert where
			persoci = new StringBuilder().append(persoci).append("AND A.DATASCADENZA <= '").append(data.toString()).append("' ").toString();
			perabbonati = new StringBuilder().append(perabbonati).append("AND AB.DATASCADENZA <= '").append(data.toString()).append("' ").toString();									
		}
		
		//data pagamento: che deve essere maggiore o uguale alla data inserita
		//in caso di ricerca PAGATA tra DAL e AL
		String datapagamentoe = request.getParameter("datapagamentoe");
		// Any value other than "intervallo", including an empty one, adds a "payment date IS NULL"
		// condition. A payment filter is therefore always part of this search.
		if(datapagamentoe.equals("intervallo"))	{//data pagamento tra date								
				
			//in caso di ricerca DAL
			String dalgpagamentoe= request.getParameter("dalgpagamentoe");
			String dalmpagamentoe= request.getParameter("dalmpagamentoe");
			String dalapagamentoe= request.getParameter("dalapagamentoe");		
			// With "intervallo" and both bounds left empty, no payment condition is added at all.
			if(!dalapagamentoe.equals("") && !dalmpagamentoe.equals("") && !dalgpagamentoe.equals("")) { 
				Data data = new Data(new StringBuilder().append(dalapagamentoe).append(dalmpagamentoe).append(dalgpagamentoe).toString()); 
				//insert riassunto
				this.riassunto = new StringBuilder().append(this.riassunto).append("| data pagamento >= ").append(data.getData()).append(" ").toString(); 
				//insert where
				persoci = new StringBuilder().append(persoci).append("AND A.DATAPAGAMENTO >= '").append(data.toString()).append("' ").toString();
				perabbonati = new StringBuilder().append(perabbonati).append("AND AB.DATAPAGAMENTO >= '").append(data.toString()).append("' ").toString();
			}
			
			//in caso di ricerca AL
			String algpagamentoe= request.getParameter("algpagamentoe");
			String almpagamentoe= request.getParameter("almpagamentoe");
			String alapagamentoe= request.getParameter("alapagamentoe");
			if(!alapagamentoe.equals("") && !almpagamentoe.equals("") && !algpagamentoe.equals("")){
				Data data = new Data(new StringBuilder().append(alapagamentoe).append(almpagamentoe).append(algpagamentoe).toString()); 
				//insert riassunto
				this.riassunto = new StringBuilder().append(this.riassunto).append("| data pagamento <= ").append(data.getData()).append(" ").toString(); 
				//insert where
				persoci = new StringBuilder().append(persoci).append("AND A.DATAPAGAMENTO <= '").append(data.toString()).append("' ").toString();
				perabbonati = new StringBuilder().append(perabbonati).append("AND AB.DATAPAGAMENTO <= '").append(data.toString()).append("' ").toString();
			}
		}
		else {
			//inserisco la parte in and per case in cui la ricerca e di contatti non pagati
			this.riassunto = new StringBuilder().append(this.riassunto).append("| data pagamento nulla ").toString(); 
			//insert where
			persoci = new StringBuilder().append(persoci).append("AND A.DATAPAGAMENTO IS NULL ").toString(); 
			perabbonati = new StringBuilder().append(perabbonati).append("AND AB.DATAPAGAMENTO IS NULL ").toString();
		}
		
		//data versamento: che deve essere maggiore o uguale alla data inserita
		//in caso di ricerca PAGATA tra DAL e AL
		String dataversamentoe = request.getParameter("dataversamentoe");
		// Same rule as for the payment date. Anything other than "intervallo" requires a NULL
		// deposit date.
		if(dataversamentoe.equals("intervallo"))	{	//data versamento tra date		
			
			//in caso di ricerca DAL
			String dalgversamentoe= request.getParameter("dalgversamentoe");
			String dalmversamentoe= request.getParameter("dalmversamentoe");
			String dalaversamentoe= request.getParameter("dalaversamentoe");		
			if(!dalaversamentoe.equals("") && !dalmversamentoe.equals("") && !dalgversamentoe.equals("")) {
				Data data = new Data(new StringBuilder().append(dalaversamentoe).append(dalmversamentoe).append(dalgversamentoe).toString());
				//insert riassunto
				this.riassunto = new StringBuilder().append(this.riassunto).append("| data versamento >= ").append(data.getData()).append(" ").toString(); 				
				//insert where
				persoci = new StringBuilder().append(persoci).append("AND A.DATAVERSAMENTO >= '").append(data.toString()).append("' ").toString();
				perabbonati = new StringBuilder().append(perabbonati).append("AND AB.DATAVERSAMENTO >= '").append(data.toString()).append("' ").toString();
			}
			
			//in caso di ricerca AL
			String algversamentoe= request.getParameter("algversamentoe");
			String almversamentoe= request.getParameter("almversamentoe");
			String alaversamentoe= request.getParameter("alaversamentoe");
			
			if(!alaversamentoe.equals("") && !almversamentoe.equals("") && !algversamentoe.equals("")) {
				Data data = new Data(new StringBuilder().append(alaversamentoe).append(almversamentoe).append(algversamentoe).toString()); 
				//insert riassunto
				this.riassunto = new StringBuilder().append(this.riassunto).append("| data versamento <= ").append(data.getData()).append(" ").toString(); 
				//insert where
				persoci = new StringBuilder().append(persoci).append("AND A.DATAVERSAMENTO <= '").append(data.toString()).append("' ").toString();
				perabbonati = new StringBuilder().append(perabbonati).append("AND AB.DATAVERSAMENTO <= '").append(data.toString()).append("' ").toString();
			}
		}
		else {	
			//inserisco la parte in and per case in cui la ricerca e di contatti senza versamento		 		
			this.riassunto = new StringBuilder().append(this.riassunto).append("| data versamento nulla ").toString(); 
			//insert where
			persoci = new StringBuilder().append(persoci).append("AND A.DATAVERSAMENTO IS NULL ").toString(); 
			perabbonati = new StringBuilder().append(perabbonati).append("AND AB.DATAVERSAMENTO IS NULL ").toString(); 
		}		
		
		//data prima iscrizione
		//in caso di ricerca DAL		
		String dalgprimaiscrizionee= request.getParameter("dalgprimaiscrizionee");
		String dalmprimaiscrizionee= request.getParameter("dalmprimaiscrizionee");
		String dalaprimaiscrizionee= request.getParameter("dalaprimaiscrizionee");		
		// Both bounds go into both chains, as with the other dates.
		if(!dalaprimaiscrizionee.equals("") && !dalmprimaiscrizionee.equals("") && !dalgprimaiscrizionee.equals("")) {
			Data data = new Data(new StringBuilder().append(dalaprimaiscrizionee).append(dalmprimaiscrizionee).append(dalgprimaiscrizionee).toString()); 
			//insert riassunto
			this.riassunto = new StringBuilder().append(this.riassunto).append("| data prima iscrizione >= ").append(data.getData()).append(" ").toString(); 			
			//insert where
			persoci = new StringBuilder().append(persoci).append("AND A.DATAPRIMAISCRIZIONE >= '").append(data.toString()).append("' ").toString(); 
			perabbonati = new StringBuilder().append(perabbonati).append("AND AB.DATAPRIMAISCRIZIONE >= '").append(data.toString()).append("' ").toString(); 			
		}
		
		
		//in caso di ricerca AL
		String algprimaiscrizionee= request.getParameter("algprimaiscrizionee");
		String almprimaiscrizionee= request.getParameter("almprimaiscrizionee");
		String alaprimaiscrizionee= request.getParameter("alaprimaiscrizionee");		
		if(!alaprimaiscrizionee.equals("") && !almprimaiscrizionee.equals("") && !algprimaiscrizionee.equals("")) {
			Data data = new Data(new StringBuilder().append(alaprimaiscrizionee).append(almprimaiscrizionee).append(algprimaiscrizionee).toString()); 
			this.riassunto = new StringBuilder().append(this.riassunto).append("| data prima iscrizione <= ").append(data.getData()).append(" ").toString(); 
			persoci = new StringBuilder().append(persoci).append("AND A.DATAPRIMAISCRIZIONE <= '").append(data.toString()).append("' ").toString(); 
			perabbonati = new StringBuilder().append(perabbonati).append("AND AB.DATAPRIMAISCRIZIONE <= '").append(data.toString()).append("' ").toString(); 	
		}

		
		//completo il where con l'ultima parte formata	
		where = new StringBuilder().append(where).append("AND ((").append(persoci).append(") OR (").append(perabbonati).append(")) ").toString(); 
		
		return;		
	}
	
	/**
	 * Members only. The persona and associato joins become inner, overriding the left joins set by
	 * the contact-type method. ABBONATO is removed and selectsoci shows its columns as NULL.
	 */
	private void RicercaSoci(HttpServletRequest request) {

		miojoincontattopersona = joincontattopersona;
		miojoinpersonaassociato = joinpersonaassociato;
		// With this join removed, AB must not appear in any condition or selected column of this
		// search.
		miojoincontattoabbonato = "";
		
		//ridefinisco select
		select = selectsoci;
		
		//ricerca per presenza o assenza di familiari
		String nucleofamiliarea = request.getParameter("nucleofamiliarea");    
		// Empty means no filter on family members.
		if(!nucleofamiliarea.equals("")) {       								  		
			//se ha parametri i parenti in join altrimenti left join e in where is null
			if(nucleofamiliarea.equals("si")) {
				// The inner join keeps only members with at least one family row. Several rows per
				// member are merged by GROUP BY C.ID.
				miojoinassociatofamiliari = joinassociatofamiliari;
				// in questo caso non serve where, join è ok.
			}
			else {
				// The left join plus "IS NULL" keeps only members without any family row.
				miojoinassociatofamiliari = leftjoinassociatofamiliari;
				//inserisco la parte in and del where
				where = new StringBuilder().append(where).append("AND AS_F.ASSOCIATO IS NULL ").toString();
			}
			this.riassunto = new StringBuilder().append(this.riassunto).append("| nucleo familiare  = ").append(nucleofamiliarea).append(" ").toString();		
		}		

		//tipo socio
		String tiposocioa = request.getParameter("tiposocioa");    		
		if(!tiposocioa.equals("")) {
			//insert riassunto
			this.riassunto = new StringBuilder().append(this.riassunto).append("| tipo socio = ").append(tiposocioa).append(" ").toString();
			//insert where
			where = new StringBuilder().append(where).append("AND A.TIPOSOCIO = '").append(escapeSql(tiposocioa)).append("' ").toString();
		}
		
		//gruppo
		String GRUPPO = request.getParameter("GRUPPO");    		
		// Unlike the other parameters, this one may be absent from the request. A missing value is
		// treated like an empty one.
		if(GRUPPO != null && !GRUPPO.equals("")) {
			//insert riassunto
			this.riassunto = new StringBuilder().append(this.riassunto).append("| gruppo  = ").append(GRUPPO).append(" ").toString();
			//insert where
			where = new StringBuilder().append(where).append("AND A.GRUPPO = '").append(escapeSql(GRUPPO)).append("' ").toString();
		}

		
		//comitato
		String comitatoa = request.getParameter("comitatoa");    		
		if(!comitatoa.equals("")) {
			//insert riassunto
			this.riassunto = new StringBuilder().append(this.riassunto).append("| comitato  = ").append(comitatoa).append(" ").toString();
			//insert where
			where = new StringBuilder().append(where).append("AND A.COMITATO = '").append(escapeSql(comitatoa)).append("' ").toString();
		}
			

  		//copertura EA
		String coperturaeaa = request.getParameter("coperturaeaa");    
		if(!coperturaeaa.equals("")) {   
			String valore;
			// "si" maps to TRUE. Any other non-empty value maps to FALSE.
			if(coperturaeaa.equals("si"))
				valore = "TRUE";
			else 
				valore = "FALSE";
			//insert riassunto
			this.riassunto = new StringBuilder().append(this.riassunto).append("| coperturaEA = ").append(coperturaeaa).append(" ").toString();
			//insert where
			where = new StringBuilder().append(where).append("AND A.COPERTURAEA = ").append(valore).append(" ").toString();
		}

		
		//email benvenuto
		String emailbenvenutoa = request.getParameter("emailbenvenutoa");    
		if(!emailbenvenutoa.equals("")) {
			String valore;
			// "inviata" maps to TRUE. Any other non-empty value maps to FALSE.
			if(emailbenvenutoa.equals("inviata"))
				valore = "TRUE";
			else
				valore = "FALSE";
			//insert riassunto
			this.riassunto = new StringBuilder().append(this.riassunto).append("| email benvenuto = ").append(emailbenvenutoa).append(" ").toString();								
			//insert where
			where = new StringBuilder().append(where).append("AND A.EMAILBENVENUTO = ").append(valore).append(" ").toString();
		}
		
		//email scadenza
		String emailscadenzaa = request.getParameter("emailscadenzaa");    
		if(!emailscadenzaa.equals("")) {
			String valore;
			if(emailscadenzaa.equals("inviata"))			
				valore="TRUE";
			else
				valore="FALSE";
			//insert riassunto
			this.riassunto = new StringBuilder().append(this.riassunto).append("| email scadenza = ").append(emailscadenzaa).append(" ").toString();	
			//insert where
			where = new StringBuilder().append(where).append("AND A.EMAILSCADENZA = ").append(valore).append(" ").toString();
		}
					
		//data iscrizione
		//in caso di ricerca DAL	
		String dalgiscrizionea= request.getParameter("dalgiscrizionea");
		String dalmiscrizionea= request.getParameter("dalmiscrizionea");
		String dalaiscrizionea= request.getParameter("dalaiscrizionea");		
		// All three parts are required. The date is built as year, month, day.
		if(!dalaiscrizionea.equals("")&& !dalmiscrizionea.equals("") && !dalgiscrizionea.equals("")) {
			Data data = new Data(new StringBuilder().append(dalaiscrizionea).append(dalmiscrizionea).append(dalgiscrizionea).toString()); 
			//insert riassunto
			this.riassunto = new StringBuilder().append(this.riassunto).append("| data iscrizione >= ").append(data.getData()).append(" ").toString(); 
			//insert where
			where = new StringBuilder().append(where).append("AND A.DATAISCRIZIONE >= '").append(data.toString()).append("' ").toString();
		}
		
		//in caso di ricerca AL
		String algiscrizionea= request.getParameter("algiscrizionea");
		String almiscrizionea= request.getParameter("almiscrizionea");
		String alaiscrizionea= request.getParameter("alaiscrizionea");		
		if(!alaiscrizionea.equals("")&& !almiscrizionea.equals("") && !algiscrizionea.equals("")) {
			Data data = new Data(new StringBuilder().append(alaiscrizionea).append(almiscrizionea).append(algiscrizionea).toString()); 
			//insert riassunto
			this.riassunto = new StringBuilder().append(this.riassunto).append("| data iscrizione <= ").append(data.getData()).append(" ").toString(); 
			//insert where
			where = new StringBuilder().append(where).append("AND A.DATAISCRIZIONE <= '").append(data.toString()).append("' ").toString();
		}
		
		
		//DAL scadenza		
		String dalgscadenzaa= request.getParameter("dalgscadenzaa");
		String dalmscadenzaa= request.getParameter("dalmscadenzaa");
		String dalascadenzaa= request.getParameter("dalascadenzaa");		
		if(!dalascadenzaa.equals("") && !dalmscadenzaa.equals("") && !dalgscadenzaa.equals("")) {
			Data data = new Data(new StringBuilder().append(dalascadenzaa).append(dalmscadenzaa).append(dalgscadenzaa).toString()); 		
			//insert riassunto
			this.riassunto = new StringBuilder().append(this.riassunto).append("| data scadenza >= ").append(data.getData()).append(" ").toString(); 
			//insert where
			where = new StringBuilder().append(where).append("AND A.DATASCADENZA >= '").append(data.toString()).append("' ").toString();
		}
		
		//AL scadenza	 
		String algscadenzaa= request.getParameter("algscadenzaa");
		String almscadenzaa= request.getParameter("almscadenzaa");
		String alascadenzaa= request.getParameter("alascadenzaa");		
		if(!alascadenzaa.equals("") && !almscadenzaa.equals("") && !algscadenzaa.equals("")) {
			Data data = new Data(new StringBuilder().append(alascadenzaa).append(almscadenzaa).append(algscadenzaa).toString()); 
			//insert riassunto
			this.riassunto = new StringBuilder().append(this.riassunto).append("| data scadenza <= ").append(data.getData()).append(" ").toString();
			//insert where
			where = new StringBuilder().append(where).append("AND A.DATASCADENZA <= '").append(data.toString()).append("' ").toString();
		}
		
		//data pagamento: che deve essere maggiore o uguale alla data inserita
		//in caso di ricerca PAGATA tra DAL e AL
		String datapagamentoa = request.getParameter("datapagamentoa");
		// Any value other than "intervallo" adds "A.DATAPAGAMENTO IS NULL", so only unpaid members
		// are returned.
		if(datapagamentoa.equals("intervallo"))	{//data pagamento tra date								
				
			//in caso di ricerca DAL
			String dalgpagamentoa= request.getParameter("dalgpagamentoa");
			String dalmpagamentoa= request.getParameter("dalmpagamentoa");
			String dalapagamentoa= request.getParameter("dalapagamentoa");		
			if(!dalapagamentoa.equals("") && !dalmpagamentoa.equals("")&& !dalgpagamentoa.equals("")) {
				Data data = new Data(new StringBuilder().append(dalapagamentoa).append(dalmpagamentoa).append(dalgpagamentoa).toString()); 
				//insert riassunto
				this.riassunto = new StringBuilder().append(this.riassunto).append("| data pagamento >= ").append(data.getData()).append(" ").toString();
				//insert where
				where = new StringBuilder().append(where).append("AND A.DATAPAGAMENTO >= '").append(data.toString()).append("' ").toString();
			}
			
			//in caso di ricerca AL
			String algpagamentoa= request.getParameter("algpagamentoa");
			String almpagamentoa= request.getParameter("almpagamentoa");
			String alapagamentoa= request.getParameter("alapagamentoa");		
			if(!alapagamentoa.equals("") && !almpagamentoa.equals("") && !algpagamentoa.equals("")) {
				Data data = new Data(new StringBuilder().append(alapagamentoa).append(almpagamentoa).append(algpagamentoa).toString()); 
				//insert riassunto
				this.riassunto = new StringBuilder().append(this.riassunto).append("| data pagamento <= ").append(data.getData()).append(" ").toString();
				//insert where
				where = new StringBuilder().append(where).append("AND A.DATAPAGAMENTO <= '").append(data.toString()).append("' ").toString();
			}
		}
		else {	//data pagamento null
			//insert riassunto
			this.riassunto = new StringBuilder().append(this.riassunto).append("| data pagamento nulla ").toString(); 
			//insert where
			where = new StringBuilder().append(where).append("AND A.DATAPAGAMENTO IS NULL ").toString();
		}
		
		//data versamento: che deve essere maggiore o uguale alla data inserita
		//in caso di ricerca PAGATA tra DAL e AL
		String dataversamentoa = request.getParameter("dataversamentoa");
		// Same rule for the deposit date. Anything other than "intervallo" requires it to be NULL.
		if(dataversamentoa.equals("intervallo"))	{	//data versamento tra date								
			
			//in caso di ricerca DAL
			String dalgversamentoa= request.getParameter("dalgversamentoa");
			String dalmversamentoa= request.getParameter("dalmversamentoa");
			String dalaversamentoa= request.getParameter("dalaversamentoa");		
			if(!dalaversamentoa.equals("") && !dalmversamentoa.equals("") && !dalgversamentoa.equals("")) {
				Data data = new Data(new StringBuilder().append(dalaversamentoa).append(dalmversamentoa).append(dalgversamentoa).toString()); 
				//insert riassunto
				this.riassunto = new StringBuilder().append(this.riassunto).append("| data versamento >= ").append(data.getData()).append(" ").toString();
				//insert where
				where = new StringBuilder().append(where).append("AND A.DATAVERSAMENTO >= '").append(data.toString()).append("' ").toString();
			}
			
			//in caso di ricerca AL
			String algversamentoa= request.getParameter("algversamentoa");
			String almversamentoa= request.getParameter("almversamentoa");
			String alaversamentoa= request.getParameter("alaversamentoa");		
			if(!alaversamentoa.equals("") && !almversamentoa.equals("") && !algversamentoa.equals("")) {
				Data data = new Data(new StringBuilder().append(alaversamentoa).append(almversamentoa).append(algversamentoa).toString()); 
				//insert riassunto
				this.riassunto = new StringBuilder().append(this.riassunto).append("| data versamento <= ").append(data.getData()).append(" ").toString();
				//insert where
				where = new StringBuilder().append(where).append("AND A.DATAVERSAMENTO <= '").append(data.toString()).append("' ").toString();
			}
		}
		else {//data versamento null
			//insert riassunto
			this.riassunto = new StringBuilder().append(this.riassunto).append("| data versamento nulla ").toString();				    
			//insert where
			where = new StringBuilder().append(where).append("AND A.DATAVERSAMENTO IS NULL ").toString();
		}		
		
		//data prima iscrizione
		//in caso di ricerca DAL					
		String dalgprimaiscrizionea= request.getParameter("dalgprimaiscrizionea");
		String dalmprimaiscrizionea= request.getParameter("dalmprimaiscrizionea");
		String dalaprimaiscrizionea= request.getParameter("dalaprimaiscrizionea");		
		if(!dalaprimaiscrizionea.equals("")&&  !dalmprimaiscrizionea.equals("")&& !dalgprimaiscrizionea.equals("")) {
			Data data = new Data(new StringBuilder().append(dalaprimaiscrizionea).append(dalmprimaiscrizionea).append(dalgprimaiscrizionea).toString()); 
			//insert riassunto
			this.riassunto = new StringBuilder().append(this.riassunto).append("| data prima iscrizione >= ").append(data.getData()).append(" ").toString();			  	
			//insert where
			where = new StringBuilder().append(where).append("AND A.DATAPRIMAISCRIZIONE >= '").append(data.toString()).append("' ").toString();
		}
		
		//in caso di ricerca AL
		String algprimaiscrizionea= request.getParameter("algprimaiscrizionea");
		String almprimaiscrizionea= request.getParameter("almprimaiscrizionea");
		String alaprimaiscrizionea= request.getParameter("alaprimaiscrizionea");		
		if(!alaprimaiscrizionea.equals("") && !almprimaiscrizionea.equals("") && !algprimaiscrizionea.equals("")) {
			Data data = new Data(new StringBuilder().append(alaprimaiscrizionea).append(almprimaiscrizionea).append(algprimaiscrizionea).toString()); 
			//insert riassunto
			this.riassunto = new StringBuilder().append(this.riassunto).append("| data prima iscrizione <= ").append(data.getData()).append(" ").toString();
			//insert where
			where = new StringBuilder().append(where).append("AND A.DATAPRIMAISCRIZIONE <= '").append(data.toString()).append("' ").toString();
		}
			
	}
	
	/**
	 * Subscribers only. The inner ABBONATO join drops contacts without a subscription. The select
	 * chosen by the contact-type method is kept as it is.
	 */
	private void RicercaAbbonati(HttpServletRequest request) {
		
		//solo contatti con abbonamento
		
		miojoincontattoabbonato = joincontattoabbonato;		
		
		//tipo abbonato
		String tipoabbonatoab = request.getParameter("tipoabbonatoab");    		
		// Exact match on the subscription type.
		if(!tipoabbonatoab.equals("")) {  
			//insert riassunto
			this.riassunto = new StringBuilder().append(this.riassunto).append("| tipo abbonato = ").append(tipoabbonatoab).append(" ").toString();
			//insert where
			where = new StringBuilder().append(where).append("AND AB.TIPOABBONATO = '").append(escapeSql(tipoabbonatoab)).append("' ").toString();
		}
		
		//email scadenza
		String emailscadenzaab = request.getParameter("emailscadenzaab");   
		if(!emailscadenzaab.equals("")) {
			String valore;
			// "inviata" maps to TRUE. Any other non-empty value maps to FALSE.
			if(emailscadenzaab.equals("inviata"))			
				valore="TRUE";
			else
				valore="FALSE";
			//insert riassunto
			this.riassunto = new StringBuilder().append(this.riassunto).append("| email scadenza = ").append(emailscadenzaab).append(" ").toString();							
			//insert where
			where = new StringBuilder().append(where).append("AND AB.EMAILSCADENZA = ").append(valore).append(" ").toString();
		}
					
		//data iscrizione
		//in caso di ricerca DAL	
		String dalgiscrizioneab = request.getParameter("dalgiscrizioneab");
		String dalmiscrizioneab= request.getParameter("dalmiscrizioneab");
		String dalaiscrizioneab= request.getParameter("dalaiscrizioneab");		
		if(!dalaiscrizioneab.equals("") && !dalmiscrizioneab.equals("") && !dalgiscrizioneab.equals("")) {
			Data data = new Data(new StringBuilder().append(dalaiscrizioneab).append(dalmiscrizioneab).append(dalgiscrizioneab).toString());
			//insert riassunto
			this.riassunto = new StringBuilder().append(this.riassunto).append("| data iscrizione >= ").append(data.getData()).append(" ").toString(); 	
			//insert where
			where = new StringBuilder().append(where).append("AND AB.DATAISCRIZIONE >= '").append(data.toString()).append("' ").toString();
		}
		
		//in caso di ricerca AL
		String algiscrizioneab= request.getParameter("algiscrizioneab");
		String almiscrizioneab= request.getParameter("almiscrizioneab");
		String alaiscrizioneab= request.getParameter("alaiscrizioneab");		
		if(!alaiscrizioneab.equals("") && !almiscrizioneab.equals("")&& !algiscrizioneab.equals("")) { 
			Data data = new Data(new StringBuilder().append(alaiscrizioneab).append(almiscrizioneab).append(algiscrizioneab).toString()); 
			//insert riassunto
			this.riassunto = new StringBuilder().append(this.riassunto).append("| data iscrizione <= ").append(data.getData()).append(" ").toString(); 
			//insert where
			where = new StringBuilder().append(where).append("AND AB.DATAISCRIZIONE <= '").append(data.toString()).append("' ").toString();
		}
		
		//DAL scadenza
		String dalgscadenzaab= request.getParameter("dalgscadenzaab");
		String dalmscadenzaab= request.getParameter("dalmscadenzaab");
		String dalascadenzaab= request.getParameter("dalascadenzaab");		
		if(!dalascadenzaab.equals("") && !dalmscadenzaab.equals("")&& !dalgscadenzaab.equals("")) {
			Data data = new Data(new StringBuilder().append(dalascadenzaab).append(dalmscadenzaab).append(dalgscadenzaab).toString()); 
			//insert riassunto
			this.riassunto = new StringBuilder().append(this.riassunto).append("| data scadenza >= ").append(data.getData()).append(" ").toString(); 
			//insert where
			where = new StringBuilder().append(where).append("AND AB.DATASCADENZA >= '").append(data.toString()).append("' ").toString();
		}
		
		//AL scadenza
		String algscadenzaab= request.getParameter("algscadenzaab");
		String almscadenzaab= request.getParameter("almscadenzaab");
		String alascadenzaab= request.getParameter("alascadenzaab");		
		if(!alascadenzaab.equals("") && !almscadenzaab.equals("") && !algscadenzaab.equals("")) {
			Data data = new Data(new StringBuilder().append(alascadenzaab).append(almscadenzaab).append(algscadenzaab).toString()); 
			//insert riassunto
			this.riassunto =new StringBuilder().append(this.riassunto).append("| data scadenza <= ").append(data.getData()).append(" ").toString(); 
			//insert where
			where = new StringBuilder().append(where).append("AND AB.DATASCADENZA <= '").append(data.toString()).append("' ").toString();
		}
		
		//data pagamento: che deve essere maggiore o uguale alla data inserita
		//in caso di ricerca PAGATA tra DAL e AL
		String datapagamentoab = request.getParameter("datapagamentoab");
		// Any value other than "intervallo" adds "AB.DATAPAGAMENTO IS NULL".
		if(datapagamentoab.equals("intervallo"))	{//data pagamento tra date					
				
			//in caso di ricerca DAL
			String dalgpagamentoab= request.getParameter("dalgpagamentoab");
			String dalmpagamentoab= request.getParameter("dalmpagamentoab");
			String dalapagamentoab= request.getParameter("dalapagamentoab");		
			if(!dalapagamentoab.equals("") && !dalmpagamentoab.equals("") && !dalgpagamentoab.equals("")) {
				Data data = new Data(new StringBuilder().append(dalapagamentoab).append(dalmpagamentoab).append(dalgpagamentoab).toString()); 
				//insert riassunto
				this.riassunto = new StringBuilder().append(this.riassunto).append("| data pagamento >= ").append(data.getData()).append(" ").toString();			 	
				//insert where
				where = new StringBuilder().append(where).append("AND AB.DATAPAGAMENTO >= '").append(data.toString()).append("' ").toString();
			}
			
			//in caso di ricerca AL
			String algpagamentoab= request.getParameter("algpagamentoab");
			String almpagamentoab= request.getParameter("almpagamentoab");
			String alapagamentoab= request.getParameter("alapagamentoab");		
			if(!alapagamentoab.equals("") && !almpagamentoab.equals("") && !algpagamentoab.equals("")) {
				Data data = new Data(new StringBuilder().append(alapagamentoab).append(almpagamentoab).append(algpagamentoab).toString()); 
				//insert riassunto
				this.riassunto = new StringBuilder().append(this.riassunto).append("| data pagamento <= ").append(data.getData()).append(" ").toString();
				//insert where
				where = new StringBuilder().append(where).append("AND AB.DATAPAGAMENTO <= '").append(data.toString()).append("' ").toString();
			}
		}
		else {	//data pagamento null
			//insert riassunto
			this.riassunto = new StringBuilder().append(this.riassunto).append("| data pagamento nulla ").toString(); 
			//insert where
			where = new StringBuilder().append(where).append("AND AB.DATAPAGAMENTO IS NULL ").toString();
		}
		
		//data versamento: che deve essere maggiore o uguale alla data inserita
		//in caso di ricerca PAGATA tra DAL e AL
		String dataversamentoab = request.getParameter("dataversamentoab");
		// Any value other than "intervallo" adds "AB.DATAVERSAMENTO IS NULL".
		if(dataversamentoab.equals("intervallo"))	{	//data versamento tra date									
			
			//in caso di ricerca DAL			
			String dalgversamentoab= request.getParameter("dalgversamentoab");
			String dalmversamentoab= request.getParameter("dalmversamentoab");
			String dalaversamentoab= request.getParameter("dalaversamentoab");		
			if(!dalaversamentoab.equals("") && !dalmversamentoab.equals("") && !dalgversamentoab.equals("")) {
				Data data = new Data(new StringBuilder().append(dalaversamentoab).append(dalmversamentoab).append(dalgversamentoab).toString()); 
				//insert riassunto
				this.riassunto = new StringBuilder().append(this.riassunto).append("| data versamento >= ").append(data.getData()).append(" ").toString();				 	
				//insert where
				where = new StringBuilder().append(where).append("AND AB.DATAVERSAMENTO >= '").append(data.toString()).append("' ").toString();
			}
			
			//in caso di ricerca AL			
			String algversamentoab= request.getParameter("algversamentoab");
			String almversamentoab= request.getParameter("almversamentoab");
			String alaversamentoab= request.getParameter("alaversamentoab");		
			if(!alaversamentoab.equals("") && !almversamentoab.equals("") && !algversamentoab.equals("")) {
				Data data = new Data(new StringBuilder().append(alaversamentoab).append(almversamentoab).append(algversamentoab).toString()); 
				//insert riassunto
				this.riassunto = new StringBuilder().append(this.riassunto).append("| data versamento <= ").append(data.getData()).append(" ").toString();
				//insert where
				where = new StringBuilder().append(where).append("AND AB.DATAVERSAMENTO <= '").append(data.toString()).append("' ").toString();
			}
			
						}
		else {//data versamento null
			this.riassunto = new StringBuilder().append(this.riassunto).append("| data versamento nulla ").toString();				    
			//insert where
			where = new StringBuilder().append(where).append("AND AB.DATAVERSAMENTO IS NULL ").toString();
		}		
		
		//data prima iscrizione
		//in caso di ricerca DAL				
		String dalgprimaiscrizioneab= request.getParameter("dalgprimaiscrizioneab");
		String dalmprimaiscrizioneab= request.getParameter("dalmprimaiscrizioneab");
		String dalaprimaiscrizioneab= request.getParameter("dalaprimaiscrizioneab");		
		// All three parts are required. The date is built as year, month, day.
		if(!dalaprimaiscrizioneab.equals("")&&  !dalmprimaiscrizioneab.equals("")&& !dalgprimaiscrizioneab.equals("")) {
			Data data = new Data(new StringBuilder().append(dalaprimaiscrizioneab).append(dalmprimaiscrizioneab).append(dalgprimaiscrizioneab).toString()); 
			//insert riassunto
			this.riassunto = new StringBuilder().append(this.riassunto).append("| data prima iscrizione >= ").append(data.getData()).append(" ").toString();				  
			//insert where 
			where = new StringBuilder().append(where).append("AND AB.DATAPRIMAISCRIZIONE >= '").append(data.toString()).append("' ").toString();
		}
		
		//in caso di ricerca AL
		String algprimaiscrizioneab= request.getParameter("algprimaiscrizioneab");
		String almprimaiscrizioneab= request.getParameter("almprimaiscrizioneab");
		String alaprimaiscrizioneab= request.getParameter("alaprimaiscrizioneab");		
		if(!alaprimaiscrizioneab.equals("") && !almprimaiscrizioneab.equals("") && !algprimaiscrizioneab.equals("")) {
			Data data = new Data(new StringBuilder().append(alaprimaiscrizioneab).append(almprimaiscrizioneab).append(algprimaiscrizioneab).toString()); 
			//insert riassunto
			this.riassunto = new StringBuilder().append(this.riassunto).append("| data prima iscrizione <= ").append(data.getData()).append(" ").toString();
			//insert where
			where = new StringBuilder().append(where).append("AND AB.DATAPRIMAISCRIZIONE <= '").append(data.toString()).append("' ").toString();
		}
	}
	
	
	/**
	 * Depends on the ASSOCIATO left join set by RicercaTutti or RicercaPrivati. doPost never calls
	 * this for companies, where A is not joined.
	 */
	private void RicercaNonSoci(HttpServletRequest request) {
		
			//chi non è un socio non ha righe in ASSOCIATO (grazie al left join)
			where = new StringBuilder().append(where).append("AND A.PERSONA IS NULL ").toString(); 
		
	}
	
	/**
	 * Every contact-type method joins ABBONATO with a left join, so this test is valid for all of
	 * them.
	 */
	private void RicercaNonAbbonati(HttpServletRequest request) {		
		
		//chi non è abbonato non ha righe in ABBONATO (grazie al left join)
			where = new StringBuilder().append(where).append("AND AB.CONTATTO IS NULL ").toString();		
		
	}
	
	
	/**
	 * Both tests need the left joins of RicercaTutti or RicercaPrivati. doPost uses
	 * RicercaNonAbbonati alone for companies.
	 */
	private void RicercaNonSociAbbonati(HttpServletRequest request) {

			//Non è ne un socio ne abbonato      		   
			where = new StringBuilder().append(where).append("AND A.PERSONA IS NULL AND AB.CONTATTO IS NULL ").toString(); 
		
	}
	
	
}
