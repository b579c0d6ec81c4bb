/*
 * Runs the quick contact search. The servlet checks that the session holds a logged-in
 * LoginController, then turns the form fields into SQL filter fragments and a readable summary
 * (riassunto). The contact type decides which tables are joined and whether those joins are inner
 * or left. A first search creates a new RicercaController and stores it in the session; a later
 * search adds its query to the controller already stored there. The request is then forwarded to
 * the results page, or to index.jsp with an "errore" attribute.
 */
package servlet;

import controller.LoginController;
import controller.RicercaController;

import java.io.IOException;

import javax.servlet.RequestDispatcher;
import javax.servlet.Servlet;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class RicercheVeloci extends HttpServlet implements Servlet {

	static final long serialVersionUID = 1L;

	/**
	 * GET is handed to doPost, so both verbs run the same search.
	 */
	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		doPost(request,response);
	}

	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		// getSession(false) never creates a session, so a missing session is treated the same as a
		// missing login.
		HttpSession session=request.getSession(false);
		LoginController lc=(session==null) ? null : (LoginController)session.getAttribute("LoginController");
		// Stays index.jsp unless the search runs without throwing, so both failure paths land on
		// the login page.
		String forwardPage="index.jsp";
		if (lc!=null && lc.checkLogin()){
			
			String tipocontatto=request.getParameter("tipocontatto");
			String cognomeosocietaform=request.getParameter("cognomeosocieta");
			String nomeform=request.getParameter("nome");
			String cognomeosocietaradio=request.getParameter("cognomeosocietaradio");
			String nomeradio=request.getParameter("nomeradio");
			String numerotesseraform=request.getParameter("numerotessera");
			String indirizzoform=request.getParameter("indirizzo");
			String indirizzoradio=request.getParameter("indirizzoradio");
			String capform=request.getParameter("cap");
			String cittaform=request.getParameter("citta");
	
			
			String sql=null;
			String riassunto="";
			
			String cognome="";
			String nome="";
			String numerotessera="";
			String numerotesserasoloabbonati="";
			String indirizzo="";
			String cap="";
			String citta="";
			String indirizzos="";
			String caps="";
			String cittas="";
			// costruzione query sql
			String select="SELECT  C.ID, C.COGNOMEOSOCIETA, C.EMAIL, A.TESSERA,  P.NOME, L.PROFESSIONE, R.VIA, R.CAP, R.CITTA, AB.TESSERAAB, A.DATAPAGAMENTO, AB.DATAPAGAMENTO ";
			String from="FROM CONTATTO C ";
			String joincontattopersona="JOIN PERSONA P ON C.ID = P.CONTATTO ";
			String joincontattosocieta="JOIN SOCIETA S ON C.ID=S.CONTATTO ";
			String joincontattorecapito="JOIN C_R ON C.ID = C_R.CONTATTO LEFT JOIN RECAPITO R ON C_R.RECAPITO = R.CODRECAPITO ";
			String joinpersonalavoro="JOIN P_L ON P.CONTATTO = P_L.PERSONA LEFT JOIN LAVORO L ON P_L.LAVORO = L.CODLAVORO ";
			String joinpersonaassociato="JOIN ASSOCIATO A ON P.CONTATTO = A.PERSONA ";
			String joinlavororecapito="JOIN L_R ON L.CODLAVORO = L_R.LAVORO LEFT JOIN RECAPITO R2 ON L_R.RECAPITO = R2.CODRECAPITO ";
			String joincontattoabbonato="JOIN ABBONATO AB ON C.ID = AB.CONTATTO ";
			
			String group="GROUP BY C.ID";
			
			String leftjoincontattopersona="LEFT "+joincontattopersona;
			String leftjoincontattosocieta="LEFT "+joincontattosocieta;
			String leftjoincontattorecapito="LEFT "+joincontattorecapito;
			String leftjoinpersonalavoro="LEFT "+joinpersonalavoro;
			String leftjoinpersonaassociato="LEFT "+ joinpersonaassociato;
			String leftjoinlavororecapito="LEFT "+ joinlavororecapito;
			String leftjoincontattoabbonato="LEFT "+joincontattoabbonato;
			
			String where="WHERE TRUE ";
			
			// The P.NOME filter is only appended in the "privati" query, which inner-joins
			// PERSONA, so a non-empty first name forces that branch whatever type was chosen.
			if (!nomeform.equals("")) //se cerco un nome vuol dire che cerco una persona
				tipocontatto="privati";
			
			//costruzione query in modo da generare solo le join necessarie (vedi sotto)
			riassunto+="tipo contatto = "+tipocontatto+" | tipo iscrizione = qualunque | ";
			
			// Each filter is an " AND ..." fragment that stays empty when its field is blank.
			// Appended after "WHERE TRUE", any combination of fragments, including none, is valid
			// SQL.
			if (!cognomeosocietaform.equals("")){ //cognome o nome della società
				
				if (cognomeosocietaradio.equals("contiene")){ //contiene
					// "contiene" wraps the value in % wildcards for LIKE; any other radio value
					// means an exact match with =. The summary marks a partial match with *value*.
					cognome=" AND C.COGNOMEOSOCIETA LIKE '%"+escapeSql(cognomeosocietaform)+"%' ";
					riassunto+="cognome o nome società = *"+cognomeosocietaform+"* | ";
				}else{ //esattamente
					cognome=" AND C.COGNOMEOSOCIETA = '"+escapeSql(cognomeosocietaform)+"' ";
					riassunto+="cognome o nome società = "+cognomeosocietaform+" | ";
				}
				
			}
			
			if (!nomeform.equals("")){ //nome (solo x il contatto specifico persona)
				if (nomeradio.equals("contiene")){//contiene
					nome=" AND P.NOME LIKE '%"+escapeSql(nomeform)+"%' ";
					riassunto+="nome = *"+nomeform+"* | ";
				}else{ // esattamente
					riassunto+="nome = "+nomeform +" | ";
					nome=" AND P.NOME = '"+escapeSql(nomeform)+"' ";
				}				
			}
			
			if (!numerotesseraform.equals("")){ //numero tessera
				// Two variants are built. The company-only query joins no ASSOCIATO table, so it
				// gets the fragment that tests only AB.TESSERAAB; the other queries match either
				// card column.
				numerotesserasoloabbonati=" AND AB.TESSERAAB = '"+escapeSql(numerotesseraform)+"' ";
				numerotessera=" AND (AB.TESSERAAB = '"+escapeSql(numerotesseraform)+"' OR A.TESSERA = '"+escapeSql(numerotesseraform)+"') ";
				riassunto+="numero tessera = "+numerotesseraform+" | ";
			}
			
			if (!indirizzoform.equals("")){ //indirizzo
				if (indirizzoradio.equals("contiene")){ //contiene
					indirizzo=" AND R.VIA LIKE '%"+escapeSql(indirizzoform)+"%' ";
					// The "s" variants test R2, the address reached through the person's job
					// (L_R). Only the last contact-type branch joins R2.
					indirizzos=" AND R2.VIA LIKE '%"+escapeSql(indirizzoform)+"%' ";
					riassunto+="indirizzo = *"+indirizzoform+"* | ";
				}else{
					indirizzo=" AND R.VIA = '"+escapeSql(indirizzoform)+"' ";
					indirizzos=" AND R2.VIA = '"+escapeSql(indirizzoform)+"' ";
					riassunto+="indirizzo = "+indirizzoform +" | ";
				}
				
			}
			
			if (!capform.equals("")){//cap
				cap=" AND R.CAP = '"+escapeSql(capform)+"' ";
				caps=" AND R2.CAP = '"+escapeSql(capform)+"' ";
				riassunto+="cap = "+capform +" | ";
			}
			
			if (!cittaform.equals("")){ //città
				citta=" AND R.CITTA = '"+escapeSql(cittaform)+"' ";
				cittas=" AND R2.CITTA = '"+escapeSql(cittaform)+"' ";
				riassunto+="città = "+cittaform +" | ";
			}
			
			// "tutti" left-joins every table, so a contact appears even with no person, company,
			// address or subscription row. GROUP BY C.ID keeps one row per contact when joins
			// multiply rows.
			if (tipocontatto.equals("tutti")){
				
			    sql=select+from+leftjoincontattopersona+leftjoincontattosocieta+leftjoincontattorecapito+leftjoincontattoabbonato+
			    leftjoinpersonalavoro+leftjoinpersonaassociato+where+cognome+numerotessera+indirizzo+cap+citta+group;
						
			}else if (tipocontatto.equals("privati")){
				
				sql=select+from+joincontattopersona+leftjoincontattorecapito+leftjoincontattoabbonato+leftjoinpersonalavoro+leftjoinpersonaassociato+where+cognome+nome+numerotessera+indirizzo+cap+citta+group;
				
			}else if (tipocontatto.equals("societa'")){
				
				// This branch does not join PERSONA, LAVORO or ASSOCIATO. The SELECT is replaced
				// so those columns come back as NULL, keeping the same twelve-column layout as the
				// other branches.
				select="SELECT  C.ID, C.COGNOMEOSOCIETA, C.EMAIL, NULL AS TESSERA,  NULL AS NOME, NULL AS PROFESSIONE, R.VIA, R.CAP, R.CITTA, AB.TESSERAAB, NULL AS DATAPAGAMENTO, AB.DATAPAGAMENTO  ";
				sql=select+from+leftjoincontattorecapito+leftjoincontattoabbonato+joincontattosocieta+where+cognome+numerotesserasoloabbonati+indirizzo+cap+citta;
				
			}else if (tipocontatto.equals("societa' e societa' di lavoro")){
				
				select="SELECT  C.ID, C.COGNOMEOSOCIETA, C.EMAIL, A.TESSERA,  P.NOME, L.PROFESSIONE, R.VIA, R.CAP, R.CITTA, AB.TESSERAAB, A.DATAPAGAMENTO, AB.DATAPAGAMENTO ";
				
				// Address filters split by kind of contact: rows with no person (P.CONTATTO IS
				// NULL) are tested on their own address R, and persons are tested on their job
				// address R2.
				sql=select+from+leftjoincontattopersona+leftjoincontattosocieta+leftjoincontattorecapito+leftjoincontattoabbonato+
				leftjoinpersonalavoro+leftjoinpersonaassociato+leftjoinlavororecapito+where+cognome+numerotessera+
				" AND(( P.CONTATTO IS NULL "+indirizzo+cap+citta+" ) OR ( P.CONTATTO IS NOT NULL "+indirizzos+caps+cittas+" )) "+group;
				
			}
			

			
			
			//inizio ricerca
			try{
				String primaricerca=request.getParameter("primaricerca"); //per capire se è la prima ricerca
				
									
				
				// A missing parameter or the value "true" starts a new search. Any other value
				// adds this query to the stored controller's searches.
				if (primaricerca!=null && !primaricerca.equals("true")){ //ricerca addizionale
					
					// Relies on a RicercaController stored in the session by an earlier first
					// search.
					RicercaController rc=(RicercaController)session.getAttribute("RicercaController");
					rc.aggiungiRicerca(sql, riassunto);
					
					
				}else{ //prima ricerca
					RicercaController rc=new RicercaController();
					rc.eseguiPrimaRicerca(sql,riassunto);
					// The controller is stored only after eseguiPrimaRicerca returns. If that call
					// throws, the session keeps whatever controller it held before.
					session.setAttribute("RicercaController",rc);
				}
				
				forwardPage="risultato_ricerche.jsp?pagina=1";
			
			}catch (Exception e){
				// Any exception keeps forwardPage at index.jsp and passes the exception message to
				// the page.
				request.setAttribute("errore", "eccezione imprevista "+e.getMessage());
			}		
			
		}else{
			request.setAttribute("errore", "non hai i privilegi per l'accesso");
			}
		
		RequestDispatcher dispatcher=request.getRequestDispatcher(forwardPage);
		dispatcher.forward(request, response);
	}
	
	// raddoppia apici e backslash per inserire il valore in un letterale sql
	static String escapeSql(String valore){
		// Example: O'Neil becomes O''Neil, and a\b becomes a\\b, before the value is placed
		// between single quotes.
		return valore.replace("\\", "\\\\").replace("'", "''");
	}

}
