/*
 * Servlet that builds a contact search in SQL and hands it to the session's RicercaController. The
 * "tiporicerca" parameter picks either a search on the relatives of associates or a search on the
 * notes. doPost resets the clause fields, lets ricercaFamiliari or ricercaNote set the FROM part
 * and append AND conditions and a readable summary, then joins select+from+where+group into one
 * statement. A first search stores a new controller in the session, and later ones are added to
 * the existing controller. The builder state lives in instance fields shared by every request to
 * this servlet, so doPost is synchronized to keep requests from mixing clauses.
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

public class AltreRicerche extends HttpServlet implements Servlet {

	static final long serialVersionUID = 1L;
	/**
	 * Complete statement and readable summary of the criteria, rebuilt from empty on each doPost.
	 */
	private String sql;
	private String riassunto;
	
	/**
	 * Clause pieces for one request: "from" is chosen by the search method and "where" grows with
	 * one AND condition for each filled field.
	 */
	private String select;
	private String from;
	private String where;
	private String group;

	/**
	 * Join fragments each end in a space, so plain concatenation gives valid SQL; these inner JOIN
	 * versions drop contacts with no matching row.
	 */
	private static final String fromcontatto="FROM CONTATTO C ";
	private static final String joincontattopersona="JOIN PERSONA P ON C.ID = P.CONTATTO ";
	private static final String joincontattosocieta="JOIN SOCIETA S ON C.ID=S.CONTATTO ";
	private static final String joincontattorecapito="JOIN C_R ON C.ID = C_R.CONTATTO LEFT JOIN RECAPITO R ON C_R.RECAPITO = R.CODRECAPITO ";
	private static final String joinpersonalavoro="JOIN P_L ON P.CONTATTO = P_L.PERSONA LEFT JOIN LAVORO L ON P_L.LAVORO = L.CODLAVORO ";
	private static final String joinpersonaassociato="JOIN ASSOCIATO A ON P.CONTATTO = A.PERSONA ";
	private static final String joinlavororecapito="JOIN L_R ON L.CODLAVORO = L_R.LAVORO LEFT JOIN RECAPITO R2 ON L_R.RECAPITO = R2.CODRECAPITO ";
	private static final String joincontattoabbonato="JOIN ABBONATO AB ON C.ID = AB.CONTATTO ";
	private static final String joinassociatofamiliari="JOIN AS_F ON A.PERSONA = AS_F.ASSOCIATO JOIN FAMILIARE F ON AS_F.FAMILIARE = F.CODFAMILIARE ";
	private static final String joincontattonote="JOIN NOTE ON C.ID = NOTE.CONTATTO ";

	/**
	 * LEFT JOIN versions keep contacts that lack the joined row and leave its columns null.
	 */
	private static final String leftjoincontattopersona="LEFT JOIN PERSONA P ON C.ID = P.CONTATTO ";
	private static final String leftjoincontattosocieta="LEFT JOIN SOCIETA S ON C.ID=S.CONTATTO ";
	private static final String leftjoincontattorecapito="LEFT JOIN C_R ON C.ID = C_R.CONTATTO LEFT JOIN RECAPITO R ON C_R.RECAPITO = R.CODRECAPITO ";
	private static final String leftjoinpersonalavoro="LEFT JOIN P_L ON P.CONTATTO = P_L.PERSONA LEFT JOIN LAVORO L ON P_L.LAVORO = L.CODLAVORO ";
	private static final String leftjoinpersonaassociato="LEFT JOIN ASSOCIATO A ON P.CONTATTO = A.PERSONA ";
	private static final String leftjoinlavororecapito="LEFT JOIN L_R ON L.CODLAVORO = L_R.LAVORO LEFT JOIN RECAPITO R2 ON L_R.RECAPITO = R2.CODRECAPITO ";
	private static final String leftjoincontattoabbonato="LEFT JOIN ABBONATO AB ON C.ID = AB.CONTATTO ";
	private static final String leftjoinassociatofamiliari="LEFT JOIN AS_F ON A.PERSONA = AS_F.ASSOCIATO JOIN FAMILIARE F ON AS_F.FAMILIARE = F.CODFAMILIARE ";
	private static final String leftjoincontattonote="LEFT JOIN NOTE ON C.ID = NOTE.CONTATTO ";
	
	private static final String groupbyid="GROUP BY C.ID ";

	private static final String wheretrue="WHERE TRUE ";

	/**
	 * Every detail table is left-joined, but AS_F and FAMILIARE are inner-joined, so only contacts
	 * with at least one relative remain, with one row per relative before grouping.
	 */
	private static final String fromfamiliari=fromcontatto+leftjoincontattopersona+leftjoincontattosocieta+
										leftjoincontattorecapito+leftjoinpersonalavoro+leftjoinpersonaassociato+
										leftjoincontattoabbonato+
										"JOIN AS_F ON A.PERSONA = AS_F.ASSOCIATO JOIN FAMILIARE F ON AS_F.FAMILIARE = F.CODFAMILIARE ";
	
	/**
	 * Same joins as fromfamiliari but ending in an inner join on NOTE, so only contacts with at
	 * least one note remain.
	 */
	private static final String fromnote=fromcontatto+leftjoincontattopersona+leftjoincontattosocieta+
										leftjoincontattorecapito+leftjoinpersonalavoro+leftjoinpersonaassociato+
										leftjoincontattoabbonato+
										"JOIN NOTE ON C.ID = NOTE.CONTATTO ";

	/**
	 * Columns shown in the results; GROUP BY C.ID collapses the one-to-many join rows to one row
	 * per contact.
	 */
	private static final String selectnormale="SELECT C.ID, C.COGNOMEOSOCIETA, C.EMAIL, A.TESSERA,  P.NOME, L.PROFESSIONE, R.VIA, R.CAP, R.CITTA, AB.TESSERAAB, A.DATAPAGAMENTO, AB.DATAPAGAMENTO ";
	
	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		doPost(request, response);
	}

	protected synchronized void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		HttpSession session = request.getSession(false);
		LoginController lc=(session==null) ? null : (LoginController)session.getAttribute("LoginController");
		String forwardPage="index.jsp";			//pagina che viene mostrata se un utente malintenzionato prova a digitare un comando dall'url

		String tiporicerca=request.getParameter("tiporicerca");
		// A session with a LoginController that passes checkLogin and a "tiporicerca" value are
		// both required; otherwise the request falls through to index.jsp with an error.
		if(lc!=null && lc.checkLogin() && tiporicerca!=null){
			sql="";
			riassunto="";
			
			// The fields still hold the previous request's clauses, so they are reset here. "WHERE
			// TRUE" lets each criterion be appended as "AND ..." whether or not it comes first.
			select="SELECT C.ID, C.COGNOMEOSOCIETA, C.EMAIL, A.TESSERA,  P.NOME, L.PROFESSIONE, R.VIA, R.CAP, R.CITTA, AB.TESSERAAB, A.DATAPAGAMENTO, AB.DATAPAGAMENTO ";
			where="WHERE TRUE ";
			group="GROUP BY C.ID ";
			
			// Any value other than "familiari", for example "note", runs the notes search.
			if(tiporicerca.equals("familiari")) ricercaFamiliari(request);
			else ricercaNote(request);			
			try{
				// Example: a notes search for rossi gives select + fromnote + "WHERE TRUE AND
				// NOTE.NOTE LIKE '%rossi%' " + "GROUP BY C.ID ".
				sql=select+from+where+group;
				System.out.println(this+"servlet altrericerche: "+sql+" ");
				String primaricerca=request.getParameter("primaricerca");
				// If "primaricerca" is absent or "true", a new controller replaces any controller
				// already in the session. Any other value, such as "false", adds this search to
				// the stored controller, so one must already be in the session.
				if(primaricerca==null || (primaricerca!=null && primaricerca.equals("true"))){
					RicercaController rc =new RicercaController();
					rc.eseguiPrimaRicerca(sql,riassunto);
					session.setAttribute("RicercaController", rc);
				}else{
					RicercaController rc=(RicercaController)session.getAttribute("RicercaController");
					rc.aggiungiRicerca(sql,riassunto);
				}
				forwardPage= "risultato_ricerche.jsp?pagina=1";
			}catch(Exception e){
				// Any exception from running or storing the search becomes an "errore" attribute,
				// and the request goes on to index.jsp.
				request.setAttribute("errore", "eccezione imprevista "+e.getMessage());
			}
		}else{
			request.setAttribute("errore","non hai i privilegi per l'accesso");
		}
		RequestDispatcher dispatcher=request.getRequestDispatcher(forwardPage);
		dispatcher.forward(request, response);
	}

	// raddoppia gli apici per usare il valore dentro un letterale SQL
	private static String escapeSql(String value) {
		// Example: O'NEIL becomes O''NEIL, which the SQL string literal reads back as O'NEIL.
		return value.replace("'", "''");
	}

	/**
	 * All four parameters must be sent, even if empty, because equals is called on each one. An
	 * empty field adds neither a condition nor a summary entry.
	 */
	private void ricercaFamiliari(HttpServletRequest request) {
		from=fromfamiliari;    
							
		String cognomefamiliare=request.getParameter("cognomefamiliare");
		if(!cognomefamiliare.equals("")){																// e c'è il campo relativo al cognome
			riassunto+="| cognome familiare = *"+cognomefamiliare+"* ";
			where+="AND F.COGNOME LIKE '%"+escapeSql(cognomefamiliare)+"%' ";
		}
		String nomefamiliare=request.getParameter("nomefamiliare");
		if(!nomefamiliare.equals("")){																// e c'è il campo relativo al nome
			riassunto+="| nome familiare = *"+nomefamiliare+"* ";
			where+="AND F.NOME LIKE '%"+escapeSql(nomefamiliare)+"%' ";
		}
		String dalannofamiliare=request.getParameter("dalannofamiliare");
		if(!dalannofamiliare.equals("")){																//da qui
			// The year is parsed to an int before it goes into the statement. For example, "1980"
			// adds "AND F.ANNO >= '1980' ", and together with the upper bound this forms a range.
			int anno=Integer.parseInt(dalannofamiliare);
			riassunto+="| anno nascita familiare >= "+anno+" ";
			where+="AND F.ANNO >= '"+anno+"' ";
		}
		String alannofamiliare=request.getParameter("alannofamiliare");		//fino a qui
		if(!alannofamiliare.equals("")){																//se c'è il campo anno in uno dei due casi
			int anno=Integer.parseInt(alannofamiliare);
			riassunto+="| anno nascita familiare <= "+anno+" ";
			where+="AND F.ANNO <= '"+anno+"' ";
		}
	}
	
	/**
	 * An empty "note" adds no condition, so the search returns every contact that has any note.
	 */
	private void ricercaNote(HttpServletRequest request) {
		from=fromnote;    
							
		String note=request.getParameter("note");
		if(!note.equals("")){																// e c'è il campo relativo alle note
			riassunto+="| note = *"+note+"* ";
			where+="AND NOTE.NOTE LIKE '%"+escapeSql(note)+"%' ";
		}
	}

}
