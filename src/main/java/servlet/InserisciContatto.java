/*
 * Turns a contact-creation form into stored domain objects, answering both GET and POST the same
 * way. It first requires a logged-in LoginController in the existing session. It then picks one of
 * five contact kinds from three form parameters and builds either a Persona or a Societa, with
 * addresses, up to three jobs, and for some kinds an Associato or Abbonato carrying one Pagamento.
 * In the final switch the role object is attached to the top object, which writes itself with
 * inserisciDatiDB and is stored in the session under "Contatto". The request is then forwarded to
 * the display, error or form page chosen along the way.
 */
package servlet;

import controller.LoginController;

import domain.Abbonato;
import domain.Associato;
import domain.Familiare;
import domain.Lavoro;
import domain.Pagamento;
import domain.Persona;
import domain.Recapito;
import domain.Societa;

import java.io.IOException;
import java.util.LinkedList;

import javax.servlet.RequestDispatcher;
import javax.servlet.Servlet;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/*
 * Quick n dirty servlet che inserisce 
 *	i dati del contatto all'interno del DB
 *	Reindirizza alla pagina di visualizzazione del contatto
 * */

public class InserisciContatto extends HttpServlet implements Servlet{
    /**
     * Fixed serialization version, required because HttpServlet is Serializable.
     */
    static final long serialVersionUID=1L;

/* ----------------------------------------------------- */

    protected void doGet(HttpServletRequest request,HttpServletResponse response)
	throws ServletException, IOException {

	// GET runs the same insertion as POST, so a URL carrying the form parameters in its query
	// string creates a contact just like a submitted form.
	doPost(request,response);	
    }

/* ----------------------------------------------------- */

    protected void doPost(HttpServletRequest request, HttpServletResponse response)
	throws ServletException, IOException {

	// Only the objects that match the chosen contact kind are created; the rest stay null, and
	// each switch case at the end reads only the objects built for its own kind.
	Persona p=null;
	Societa s=null;
	Associato as=null;
	Abbonato ab=null;
	Pagamento pag;
	Lavoro lav1=null;
	Lavoro lav2=null;
	Lavoro lav3=null;
	Familiare f;
	
	// Raw lists filled in order: lavori takes up to three Lavoro (first, second, third block),
	// familiari up to ten Familiare, and each payment list receives exactly one Pagamento.
	LinkedList lavori=new LinkedList();
	LinkedList familiari=new LinkedList();
	LinkedList pagamentiab=new LinkedList();
	LinkedList pagamentias=new LinkedList();

	// getSession(false) never creates a session, so a request with no session, or one without a
	// LoginController attribute, is treated as not logged in.
	HttpSession session=request.getSession(false);
	LoginController lc= (session==null) ? null : (LoginController)session.getAttribute("LoginController");
	
	// index.jsp is the target only for the rejected-login path; every other path replaces it
	// before forwarding.
	String forwardPage="index.jsp";
	
	//Verifica validita' della sessione
	if ((lc==null)||(!lc.checkLogin())){
		// The error text travels as a request attribute to index.jsp, and the return stops
		// processing before any form parameter is read.
		request.setAttribute("errore","non hai i privilegi per l'accesso");
		RequestDispatcher dispatcher=request.getRequestDispatcher(forwardPage);
		dispatcher.forward(request, response);
		return;
	}
	
	// Il tipo di contatto si ricava dai parametri del form
	System.out.println("ciao");
	// Most parameters below are used with equals or toUpperCase without a null check, so the form
	// must send every field of the sections it uses, even empty; an absent one throws
	// NullPointerException out of doPost with no forward.
	String tipoUtente=request.getParameter("utente_tipo");
	
	// Checkbox parameters are absent when unchecked, so null becomes "" to let the equality tests
	// below treat unchecked as empty.
	String associato=request.getParameter("associato");
	if (associato==null) associato="";
	
	String abbonato=request.getParameter("abbonato");
	if (abbonato==null) abbonato="";
	
	System.out.println(tipoUtente+" "+associato+" "+abbonato);
	
	// Default target for a recognised kind; it stays in place when inserisciDatiDB throws, and the
	// success path replaces it with VisualizzaContatto.
	forwardPage="visualizza_contatto.htm";
		
	// Kinds: 0 privato alone, 1 azienda alone, 2 privato plus associato, 3 privato plus abbonato,
	// 4 azienda plus abbonato. Any other combination keeps -1; for example azienda with associato,
	// or privato with both boxes checked, builds nothing and forwards back to
	// nuovo_contatto_ajax.jsp.
	int tipoContatto=-1;
	if (tipoUtente.equals("privato") && associato.equals("") && abbonato.equals("")) tipoContatto=0;
	else if (tipoUtente.equals("azienda") && associato.equals("") && abbonato.equals("")) tipoContatto=1;
	else if (tipoUtente.equals("privato") && associato.equals("associato") && abbonato.equals("")) tipoContatto=2;
	else if (tipoUtente.equals("privato") && associato.equals("") && abbonato.equals("abbonato")) tipoContatto=3;
	else if (tipoUtente.equals("azienda") && associato.equals("") && abbonato.equals("abbonato")) tipoContatto=4;
	else {
		forwardPage="nuovo_contatto_ajax.jsp";
	}
	
	System.out.println(tipoContatto);
	
	Boolean altrilavori=false;
	Boolean altrifamiliari=false;

	// Privato
	if(tipoContatto==0 || tipoContatto==2 || tipoContatto==3){
		// Kinds 0, 2 and 3 share this Persona; the Associato or Abbonato built later is attached
		// to it only in the switch.
		p=new Persona();
			
		String titolo1=request.getParameter("titolo");
		p.setTitolo(titolo1);
			
		// Surname goes through the setter shared with Societa, where the same field holds the
		// company name; names are upper-cased before storing.
		String cognome=request.getParameter("cognome").toUpperCase();
		p.setCognomeOSocieta(cognome);
			
		String nome=request.getParameter("nome").toUpperCase();
		p.setNome(nome);

		String sesso=request.getParameter("sesso");
		p.setSesso(sesso);
		

		String annoNascita=request.getParameter("annonascita");
		p.setAnnonascita(annoNascita);
		
		//Dati di spedizione
		String recapitoGiornali=request.getParameter("recapitogiornali");

		// Street, number and postcode are upper-cased while city, province and region keep their
		// case; province and region alone default to "" when absent.
		String via=request.getParameter("via").toUpperCase();

		String civico=request.getParameter("civico").toUpperCase();

		String cap2=request.getParameter("cap2").toUpperCase();

		String citta=request.getParameter("citta");

		String provincia=request.getParameter("provincia");
		if (provincia==null) provincia="";
		
		String regione=request.getParameter("regione");
		if (regione==null) regione="";

		String copieg1=request.getParameter("copieg1");

		String copieg2=request.getParameter("copieg2");

		
		//Tutte le informazioni di spedizione sono inserite
		//in un unico oggetto Recapito
		
		if (via.equals("")==false || civico.equals("")==false || cap2.equals("")==false || citta.equals("")==false || provincia.equals("")==false || regione.equals("")==false){
			// A home Recapito exists only when at least one of the six address fields is
			// non-empty; copy counts by themselves never create one and are ignored without an
			// address.
			Recapito r=new Recapito(); 
			
			r.setVia(via);
			r.setCivico(civico);
			r.setCap(cap2);
			r.setCitta(citta);
			r.setProvincia(provincia);
			r.setRegione(regione);
			// Copy counts are parsed only when non-empty; a non-numeric value throws
			// NumberFormatException, which is outside any try block here and ends the request
			// without a forward.
			if (copieg1.equals("")==false) r.setCopieMensile(Integer.parseInt(copieg1));

			if (copieg2.equals("")==false) r.setCopieTrisettimanale(Integer.parseInt(copieg2));
			
			// recapitogiornali names which address gets the shipping flag: "abitazione" marks this
			// one, "lavoro", "lavoro2" and "lavoro3" mark the matching job address, and "tutti"
			// marks every address that was created.
			if (recapitoGiornali.equals("abitazione") || recapitoGiornali.equals("tutti")) r.setIndDiSpedizione(true);
			else r.setIndDiSpedizione(false);
			
			p.setRecapito(r);
		}
		
		//Contatti generici
		String telefono=request.getParameter("telefono").toUpperCase();
		// Phone, mobile and fax are upper-cased; email is stored as typed.
		p.setTelefono(telefono);

		String cellulare=request.getParameter("cellulare").toUpperCase();
		p.setCellulare(cellulare);

		String email=request.getParameter("email");
		p.setEmail(email);

		String fax=request.getParameter("fax").toUpperCase();
		p.setFax(fax);

		String titolo2=request.getParameter("titolo2");
		p.setTitolo2(titolo2);


		// The three LProfessione fields are always stored as empty strings for a person.
		String lprofessione1="";
		p.setLProfessione1(lprofessione1);
		
		String lprofessione2="";
		p.setLProfessione2(lprofessione2);

		String lprofessione3="";
		p.setLProfessione3(lprofessione3);


		// Lavoro 1
		String macroprofessione=request.getParameter("macroprofessione");

		// First job block: fields without a suffix, except the postcode, which comes from the
		// parameter cap.
		String societalavoro=request.getParameter("societalavoro").toUpperCase();

		String qualifica=request.getParameter("qualifica").toUpperCase();

		String copieg1lavoro=request.getParameter("copieg1lavoro");

		String indirizzolavoro=request.getParameter("indirizzolavoro").toUpperCase();

		String civicolavoro=request.getParameter("civicolavoro").toUpperCase();

		String copieg2lavoro=request.getParameter("copieg2lavoro");
		
		String cap=request.getParameter("cap").toUpperCase();
		
		String cittalavoro=request.getParameter("cittalavoro");
		
		String provincialavoro=request.getParameter("provincialavoro");
		if (provincialavoro==null) provincialavoro="";

		String regionelavoro=request.getParameter("regionelavoro");
		if (regionelavoro==null) regionelavoro="";

		String referente=request.getParameter("referente").toUpperCase();

		String centralino=request.getParameter("centralino").toUpperCase();

		String diretto=request.getParameter("diretto").toUpperCase();

		String emaillavoro=request.getParameter("emaillavoro");

		String sitointernetlavoro=request.getParameter("sitointernetlavoro");

		String cellularelavoro=request.getParameter("cellularelavoro").toUpperCase();

		String faxlavoro=request.getParameter("faxlavoro").toUpperCase();

		String settorelavoro=request.getParameter("settorelavoro").toUpperCase();

		String settore2lavoro=request.getParameter("settore2lavoro").toUpperCase();

		String flag_altrilavori=request.getParameter("altrilavori");

		// lav1 is created only when any of the eighteen job fields is non-empty; the two copy
		// counts are not part of the test. For example, a block holding only a qualification still
		// produces a Lavoro with no Recapito.
		if  (macroprofessione.equals("")==false || societalavoro.equals("")==false || qualifica.equals("")==false || indirizzolavoro.equals("")==false || civicolavoro.equals("")==false || cap.equals("")==false || cittalavoro.equals("")==false || provincialavoro.equals("")==false || regionelavoro.equals("")==false || referente.equals("")==false || centralino.equals("")==false || diretto.equals("")==false || emaillavoro.equals("")==false || sitointernetlavoro.equals("")==false || cellularelavoro.equals("")==false || faxlavoro.equals("")==false || settorelavoro.equals("")==false || settore2lavoro.equals("")==false){
			lav1=new Lavoro();
			
			// The job address gets its own Recapito only when one of its six address fields is
			// filled, using the same rule as the home address.
			if (indirizzolavoro.equals("")==false || civicolavoro.equals("")==false || cap.equals("")==false || cittalavoro.equals("")==false || provincialavoro.equals("")==false || regionelavoro.equals("")==false ){
				Recapito rlav1=new Recapito();
				
				rlav1.setVia(indirizzolavoro);
				rlav1.setCivico(civicolavoro);
				rlav1.setCap(cap);
				rlav1.setCitta(cittalavoro);
				rlav1.setProvincia(provincialavoro);
				rlav1.setRegione(regionelavoro);
				if (copieg1lavoro.equals("")==false) rlav1.setCopieMensile(Integer.parseInt(copieg1lavoro));
				if (copieg2lavoro.equals("")==false) rlav1.setCopieTrisettimanale(Integer.parseInt(copieg2lavoro));
				
				if (recapitoGiornali.equals("lavoro") || recapitoGiornali.equals("tutti")) rlav1.setIndDiSpedizione(true);
				else rlav1.setIndDiSpedizione(false);
				
				lav1.setRecapito(rlav1);
			}
			//Dati generali del lavoro
			lav1.setProfessione(macroprofessione);
			lav1.setNomesocieta(societalavoro);
			lav1.setQualifica(qualifica);
			//Dati di contatto
			lav1.setReferente(referente);
			lav1.setCentralino(centralino);
			lav1.setDiretto(diretto);
			lav1.setEmail(emaillavoro);
			lav1.setSito(sitointernetlavoro);
			lav1.setCell(cellularelavoro);
			lav1.setFax(faxlavoro);
			lav1.setSettore(settorelavoro);
			lav1.setSettore2(settore2lavoro);
			//Stabilisco che sara' il lavoro primario
			lav1.setPrimo(true);
			
			//Aggiungo il lavoro alla lista
			lavori.add(lav1);
			// The same list instance is passed every time, so later additions of lav2 and lav3
			// land in it as well. If block one is empty but block two is filled, lav2 becomes the
			// first element even though it is not marked primary.
			p.setLavoro(lavori);
		}
		//Se ci sono altri lavori... lavori=3
		if (flag_altrilavori==null) flag_altrilavori="";

		// The second and third job blocks are read only when the altrilavori parameter equals
		// "altrilavori"; otherwise their parameters are never touched.
		if (flag_altrilavori.equals("altrilavori")){
			altrilavori=true;
			String professionelavoro2=request.getParameter("macroprofessionelavoro2");
			
			// Second block: parameters end in 2, and its postcode caplavoro2 is stored without
			// upper-casing.
			String societalavoro2=request.getParameter("societalavoro2").toUpperCase();
			
			String qualifica2=request.getParameter("qualifica2").toUpperCase();
			
			String copieg1lavoro2=request.getParameter("copieg1lavoro2");
			
			String indirizzolavoro2=request.getParameter("indirizzolavoro2").toUpperCase();
			
			String civicolavoro2=request.getParameter("civicolavoro2").toUpperCase();
			
			String copieg2lavoro2=request.getParameter("copieg2lavoro2");
			
			String referente2=request.getParameter("referente2").toUpperCase();
			
			String centralino2=request.getParameter("centralino2").toUpperCase();
			
			String diretto2=request.getParameter("diretto2").toUpperCase();
			
			String emaillavoro2=request.getParameter("emaillavoro2");
			
			String caplavoro2=request.getParameter("caplavoro2");
			
			String cittalavoro2=request.getParameter("cittalavoro2");
			
			String provincialavoro2=request.getParameter("provincialavoro2");
			if (provincialavoro2==null) provincialavoro2="";

			String regionelavoro2=request.getParameter("regionelavoro2");
			if (regionelavoro2==null) regionelavoro2="";
			
			String sitointernetlavoro2=request.getParameter("sitointernetlavoro2");
			
			
			String cellularelavoro2=request.getParameter("cellularelavoro2").toUpperCase();
			
			String faxlavoro2=request.getParameter("faxlavoro2").toUpperCase();
			
			String settorelavoro2=request.getParameter("settorelavoro2").toUpperCase();
			
			String settore2lavoro2=request.getParameter("settore2lavoro2").toUpperCase();
			
			// Same eighteen-field test as the first job, applied to the suffix-2 fields.
			if  (professionelavoro2.equals("")==false || societalavoro2.equals("")==false || qualifica2.equals("")==false || indirizzolavoro2.equals("")==false || civicolavoro2.equals("")==false || caplavoro2.equals("")==false || cittalavoro2.equals("")==false || provincialavoro2.equals("")==false || regionelavoro2.equals("")==false || referente2.equals("")==false || centralino2.equals("")==false || diretto2.equals("")==false || emaillavoro2.equals("")==false || sitointernetlavoro2.equals("")==false || cellularelavoro2.equals("")==false || faxlavoro2.equals("")==false || settorelavoro2.equals("")==false || settore2lavoro2.equals("")==false){
				
				lav2=new Lavoro();
				
				if (indirizzolavoro2.equals("")==false || civicolavoro2.equals("")==false || caplavoro2.equals("")==false || cittalavoro2.equals("")==false || provincialavoro2.equals("")==false || regionelavoro2.equals("")==false ){
					Recapito rlav2=new Recapito();
					
					rlav2.setVia(indirizzolavoro2);
					rlav2.setCivico(civicolavoro2);
					rlav2.setCap(caplavoro2);
					rlav2.setCitta(cittalavoro2);
					rlav2.setProvincia(provincialavoro2);
					rlav2.setRegione(regionelavoro2);
					if (copieg1lavoro2.equals("")==false) rlav2.setCopieMensile(Integer.parseInt(copieg1lavoro2));
					if (copieg2lavoro2.equals("")==false) rlav2.setCopieTrisettimanale(Integer.parseInt(copieg2lavoro2));
					
					// Only "lavoro2" or "tutti" set the shipping flag on this address.
					if (recapitoGiornali.equals("lavoro2") || recapitoGiornali.equals("tutti")) rlav2.setIndDiSpedizione(true);
					else rlav2.setIndDiSpedizione(false);
					
					lav2.setRecapito(rlav2);
				}
				
				lav2.setProfessione(professionelavoro2);
				lav2.setNomesocieta(societalavoro2);
				lav2.setQualifica(qualifica2);
				
				
				
				lav2.setReferente(referente2);
				lav2.setCentralino(centralino2);
				lav2.setDiretto(diretto2);
				lav2.setEmail(emaillavoro2);
				lav2.setSito(sitointernetlavoro2);
				lav2.setCell(cellularelavoro2);
				lav2.setFax(faxlavoro2);
				lav2.setSettore(settorelavoro2);
				lav2.setSettore2(settore2lavoro2);
				// Only the first block is ever marked primary; the second and third are always
				// non-primary.
				lav2.setPrimo(false);
				//Aggiungo il secondo lavoro
				lavori.add(lav2);
				p.setLavoro(lavori);
				
			}

			// Third block: parameters end in 22, and the result is stored as lav3 with the
			// shipping value "lavoro3".
			String professionelavoro22=request.getParameter("macroprofessionelavoro22");

			String societalavoro22=request.getParameter("societalavoro22").toUpperCase();

			String qualifica22=request.getParameter("qualifica22").toUpperCase();

			String copieg1lavoro22=request.getParameter("copieg1lavoro22");


			String indirizzolavoro22=request.getParameter("indirizzolavoro22").toUpperCase();

			String civicolavoro22=request.getParameter("civicolavoro22").toUpperCase();

			String copieg2lavoro22=request.getParameter("copieg2lavoro22");

			String referente22=request.getParameter("referente22").toUpperCase();

			String centralino22=request.getParameter("centralino22").toUpperCase();

			String diretto22=request.getParameter("diretto22").toUpperCase();

			String emaillavoro22=request.getParameter("emaillavoro22");
			
			String caplavoro22=request.getParameter("caplavoro22");
			
			String cittalavoro22=request.getParameter("cittalavoro22");
			
			String provincialavoro22=request.getParameter("provincialavoro22");
			if (provincialavoro22==null) provincialavoro22="";

			String regionelavoro22=request.getParameter("regionelavoro22");
			if (regionelavoro22==null) regionelavoro22="";
			
			String sitointernetlavoro22=request.getParameter("sitointernetlavoro22");

			String cellularelavoro22=request.getParameter("cellularelavoro22").toUpperCase();

			String faxlavoro22=request.getParameter("faxlavoro22").toUpperCase();

			String settorelavoro22=request.getParameter("settorelavoro22").toUpperCase();

			String settore2lavoro22=request.getParameter("settore2lavoro22").toUpperCase();

			// Same eighteen-field test, for the suffix-22 fields.
			if (professionelavoro22.equals("")==false || societalavoro22.equals("")==false || qualifica22.equals("")==false || indirizzolavoro22.equals("")==false || civicolavoro22.equals("")==false || caplavoro22.equals("")==false || cittalavoro22.equals("")==false || provincialavoro22.equals("")==false || regionelavoro22.equals("")==false || referente22.equals("")==false || centralino22.equals("")==false || diretto22.equals("")==false || emaillavoro22.equals("")==false || sitointernetlavoro22.equals("")==false || cellularelavoro22.equals("")==false || faxlavoro22.equals("")==false || settorelavoro22.equals("")==false || settore2lavoro22.equals("")==false){
				lav3=new Lavoro();
				
				if (indirizzolavoro22.equals("")==false || civicolavoro22.equals("")==false || caplavoro22.equals("")==false || cittalavoro22.equals("")==false || provincialavoro22.equals("")==false || regionelavoro22.equals("")==false ){
					Recapito rlav3=new Recapito();
					
					rlav3.setVia(indirizzolavoro22);
					rlav3.setCivico(civicolavoro22);
					rlav3.setCap(caplavoro22);
					rlav3.setCitta(cittalavoro22);
					rlav3.setProvincia(provincialavoro22);
					rlav3.setRegione(regionelavoro22);
					if (copieg1lavoro22.equals("")==false) rlav3.setCopieMensile(Integer.parseInt(copieg1lavoro22));
					if (copieg2lavoro22.equals("")==false) rlav3.setCopieTrisettimanale(Integer.parseInt(copieg2lavoro22));
					
					// Only "lavoro3" or "tutti" mark this address for shipping.
					if (recapitoGiornali.equals("lavoro3") || recapitoGiornali.equals("tutti")) rlav3.setIndDiSpedizione(true);
					else rlav3.setIndDiSpedizione(false);
					
					lav3.setRecapito(rlav3);
				}
				
				lav3.setProfessione(professionelavoro22);
				lav3.setNomesocieta(societalavoro22);
				lav3.setQualifica(qualifica22);
				
				lav3.setReferente(referente22);
				lav3.setCentralino(centralino22);
				lav3.setDiretto(diretto22);
				lav3.setEmail(emaillavoro22);
				lav3.setSito(sitointernetlavoro22);
				lav3.setCell(cellularelavoro22);
				lav3.setFax(faxlavoro22);
				lav3.setSettore(settorelavoro22);
				lav3.setSettore2(settore2lavoro22);
				lav3.setPrimo(false);
				
				//Aggiungo il lavoro alla lista lavori che inseriro' nella persona
				
				lavori.add(lav3);
				p.setLavoro(lavori);
			}
		}

		// Insertion date is set only when year, month and day are all non-empty; they are
		// concatenated in that order (aaaa + mm + gg) into one string for Data.
		if (request.getParameter("aaaainscontatto").equals("")==false && request.getParameter("mminscontatto").equals("")==false && request.getParameter("gginscontatto").equals("")==false){
			Data d=new Data(request.getParameter("aaaainscontatto")+request.getParameter("mminscontatto")+request.getParameter("gginscontatto"));
			// Whether or not a date was set here, the last-modified date is then copied from
			// getDataInserimento, so both always start equal.
			p.setDataInserimento(d);
			
		}
		//Sincronizza la data di inserimento con la data di update
		p.setDataUltimaModifica(p.getDataInserimento());

		//Aggiunge le note al profilo senza distinguere
		p.setNote(request.getParameter("note"));
	}

	//Societa
	if(tipoContatto==1 || tipoContatto==4){
			
		// Kinds 1 and 4 build a Societa; for kind 4 the Abbonato is attached later in the switch.
		s=new Societa();

		// Company text fields are upper-cased, emails included; city, province, region, website
		// and copy counts are left as sent.
		String societa=request.getParameter("societa").toUpperCase();
		s.setCognomeOSocieta(societa);

		String settores=request.getParameter("settores").toUpperCase();
		s.setSettore(settores);
		
		String settore2s=request.getParameter("settore2s").toUpperCase();
		s.setSettore2(settore2s);
		
		String copieg1s=request.getParameter("copieg1s");
		
		String copieg2s=request.getParameter("copieg2s");

		String indirizzos=request.getParameter("indirizzos").toUpperCase();

		String civicos=request.getParameter("civicos").toUpperCase();

		String caps=request.getParameter("caps").toUpperCase();

		String cittas=request.getParameter("cittas");

		String provincias=request.getParameter("provincias");

		String regiones=request.getParameter("regiones");
		
		if (provincias==null) provincias="";
		if (regiones==null) regiones="";

		
		// A company Recapito is created only when one of the six address fields is non-empty.
		// Unlike a person's address, its shipping flag is always true, regardless of
		// recapitogiornali.
		if  (indirizzos.equals("")==false || civicos.equals("")==false || caps.equals("")==false || cittas.equals("")==false || provincias.equals("")==false || regiones.equals("")==false){
			Recapito rs=new Recapito();
			
			// Same parse rule as the person's copies: an empty count is skipped, and a non-numeric
			// one throws outside any try.
			if (copieg1s.equals("")==false) rs.setCopieMensile(Integer.parseInt(copieg1s));
			rs.setVia(indirizzos);
			rs.setCivico(civicos);
			if (copieg2s.equals("")==false) rs.setCopieTrisettimanale(Integer.parseInt(copieg2s));
			rs.setCap(caps);
			rs.setCitta(cittas);
			rs.setProvincia(provincias);
			rs.setRegione(regiones);
			//Per la societa' per il recapito giornali e' implicito quello aziendale
			rs.setIndDiSpedizione(true);
			
			// Without any address field the Societa keeps no Recapito, and the copy counts are
			// dropped.
			s.setRecapito(rs);
		}

		String telefonos=request.getParameter("telefonos").toUpperCase();
		s.setTelefono(telefonos);
		
		String telefono2s=request.getParameter("telefono2s").toUpperCase();
		s.setTel2(telefono2s);
		
		String telefono3s=request.getParameter("telefono3s").toUpperCase();
		s.setTel3(telefono3s);

		String faxs=request.getParameter("faxs").toUpperCase();
		s.setFax(faxs);

		// Both company emails are upper-cased, unlike the person's email.
		String emails=request.getParameter("emails").toUpperCase();
		s.setEmail(emails);
		
		String email2s=request.getParameter("email2s").toUpperCase();
		s.setEmail2(email2s);

		String referentes=request.getParameter("referentes").toUpperCase();
		s.setReferente(referentes);
		//Telefono del referente
		String telreferentes=request.getParameter("telreferentes").toUpperCase();
		s.setTelReferente(telreferentes);
		
		String sitointernets=request.getParameter("sitointernets");
		s.setSito(sitointernets);
		
		// The three LProfessione fields are always stored as empty strings for a company, as for a
		// person.
		String lprofessione1s="";
		s.setLProfessione1(lprofessione1s);
		
		String lprofessione2s="";
		s.setLProfessione2(lprofessione2s);

		String lprofessione3s="";
		s.setLProfessione3(lprofessione3s);

		// Same year-month-day rule as for a person, followed by syncing the last-modified date.
		if (request.getParameter("aaaainscontatto").equals("")==false && request.getParameter("mminscontatto").equals("")==false && request.getParameter("gginscontatto").equals("")==false){
			Data d=new Data(request.getParameter("aaaainscontatto")+request.getParameter("mminscontatto")+request.getParameter("gginscontatto"));
			s.setDataInserimento(d);
		}
		//Sincronizza la data di inserimento con la data di update
		s.setDataUltimaModifica(s.getDataInserimento());
		
		//Aggiunge le note al profilo senza distinguere
		s.setNote(request.getParameter("note"));
	}
	
	//Associato
	if(tipoContatto==2){

		// Kind 2 only; welcome and expiry emails start as not sent.
		as=new Associato();
		
		//Le email di benvenuto e di scadenza non risultano ancora inviate
		as.setEmailbenvenuto(false);
		as.setEmailscadenza(false);
		
		//Dati generali dell'associato
		String tiposocio=request.getParameter("tiposocio");
		as.setTiposocio(tiposocio);
		
		String gruppo=request.getParameter("GRUPPO");
		as.setGruppo(gruppo);
		
		String comitato=request.getParameter("comitato");
		as.setComitato(comitato);
		
		//Il pagamento lo posso gestire in modo unico
		//che sia abbonato associato lettore
		pag=new Pagamento();
			
		//Dati pagamento
		String modalita=request.getParameter("modalita");
		pag.setModalita(modalita);
			
		String quota=request.getParameter("quota");
			
		String altraquota=request.getParameter("altraquota");
		// A non-empty altraquota wins; otherwise quota is used when present. For example, quota
		// "50" with altraquota "" stores "50", quota "50" with altraquota "75" stores "75", and a
		// null quota with an empty altraquota stores "".
		pag.setQuota((altraquota==null || altraquota.equals("")) && quota!=null ? quota : altraquota);
			
		String notepagamento=request.getParameter("notepagamento").toUpperCase();
		pag.setNote(notepagamento);
			
		String coperturaEA=request.getParameter("coperturaea");
		// The coverage checkbox counts as true whenever the parameter is present, whatever its
		// value.
		if (coperturaEA!=null)as.setCoperturaea(true);
		else as.setCoperturaea(false);
		
		//Date dell'associato
			
		String ggiscrizione=request.getParameter("ggiscrizione");
		String mmiscrizione=request.getParameter("mmiscrizione");
		String aaaaiscrizione=request.getParameter("aaaaiscrizione");	

		// A complete enrolment date is set three times, each as a separate Data: first enrolment
		// and enrolment on the associate, and enrolment on the payment.
		if (ggiscrizione.equals("")==false && mmiscrizione.equals("")==false && aaaaiscrizione.equals("")==false){
			as.setPrimaiscrizione(new Data(aaaaiscrizione+mmiscrizione+ggiscrizione));
			pag.setDataiscrizione(new Data(aaaaiscrizione+mmiscrizione+ggiscrizione));
			as.setDataiscrizione(new Data(aaaaiscrizione+mmiscrizione+ggiscrizione));
		}
		
		String ggscadenza=request.getParameter("ggscadenza");
		String mmscadenza=request.getParameter("mmscadenza");
		String aaaascadenza=request.getParameter("aaaascadenza");
			
		if (ggscadenza.equals("")==false && mmscadenza.equals("")==false && aaaascadenza.equals("")==false) {
			as.setDataScadenza(new Data(aaaascadenza+mmscadenza+ggscadenza));
			pag.setDataScadenza(new Data(aaaascadenza+mmscadenza+ggscadenza));
		}
			
		String ggpagamento=request.getParameter("ggpagamento");
		String mmpagamento=request.getParameter("mmpagamento");
		String aaaapagamento=request.getParameter("aaaapagamento");
			
		if (ggpagamento.equals("")==false && mmpagamento.equals("")==false && aaaapagamento.equals("")==false){
			as.setDatapagamento(new Data(aaaapagamento+mmpagamento+ggpagamento));
			pag.setDatapagamento(new Data(aaaapagamento+mmpagamento+ggpagamento));
		}
			
		String ggversamento=request.getParameter("ggversamento");
		String mmversamento=request.getParameter("mmversamento");
		// The year part of the transfer date comes from the parameter aaversamento; all three
		// parts must be non-empty for the date to be stored.
		String aaaaversamento=request.getParameter("aaversamento");
			
		if (ggversamento.equals("")==false && mmversamento.equals("")==false && aaaaversamento.equals("")==false) {
			as.setDataversamento(new Data(aaaaversamento+mmversamento+ggversamento));
			pag.setDataversamento(new Data(aaaaversamento+mmversamento+ggversamento));
		}
		//Ed inserisce il dato nella lista dei pagamenti dell'associato
		pagamentias.add(pag);
		// The associate ends up with a one-element payment list holding this Pagamento.
		as.setPagamenti(pagamentias);	
		
		//Familiari
		String flag_altrifamiliari=request.getParameter("familiari");
		if (flag_altrifamiliari==null) flag_altrifamiliari="";
		
		// Family members are read only when the familiari parameter equals "altrifamiliari".
		if (flag_altrifamiliari.equals("altrifamiliari")){
			altrifamiliari=true;
			// Slots 1 through 10 are read, so all thirty parameters (cognomef, nomef, annof with
			// each index) must be present because cognome and nome are upper-cased.
			for (int i=1;i<=10;i++){
				String cognomef=request.getParameter("cognomef"+i).toUpperCase();
				String nomef=request.getParameter("nomef"+i).toUpperCase();
				String annof=request.getParameter("annof"+i);
				// A slot is kept only when its first name is non-empty; for example, a filled
				// cognomef3 with an empty nomef3 is skipped.
				if (nomef.equals("")==false) {
					f=new Familiare();
					f.setAnno(annof);
					f.setCognome(cognomef);
					f.setNome(nomef);
					
					familiari.add(f);
				}
			}
			as.setFamiliari(familiari);
		}
	}
	
	
	//Abbonato
	if (tipoContatto==3 || tipoContatto==4){
		// Kinds 3 and 4 build an Abbonato; the same object is attached to the Persona (3) or the
		// Societa (4).
		ab=new Abbonato();
		
		String tipoabbonatob=request.getParameter("tipoabbonato");
		ab.setTipoabbonato(tipoabbonatob);
		
		
		//Dati pagamento
		pag=new Pagamento();
			
		String modalitaabbonato=request.getParameter("modalitaabbonato");
		pag.setModalita(modalitaabbonato);
			
			
		String altraquotaabbonato=request.getParameter("altraquotaabbonato");
		// The subscriber's amount comes only from altraquotaabbonato, with no fallback to another
		// field.
		pag.setQuota(altraquotaabbonato);
			
		String notepagamentoabbonato=request.getParameter("notepagamentoabbonato").toUpperCase();
		pag.setNote(notepagamentoabbonato);
			
		

		String ggiscrizioneb=request.getParameter("ggiscrizioneab");
		String mmiscrizioneb=request.getParameter("mmiscrizioneab");
		String aaaaiscrizioneb=request.getParameter("aaaaiscrizioneab");	

		// A complete enrolment date sets first enrolment and enrolment on the subscriber, plus
		// enrolment on the payment.
		if (ggiscrizioneb.equals("")==false && mmiscrizioneb.equals("")==false && aaaaiscrizioneb.equals("")==false){
			ab.setPrimaiscrizione(new Data(aaaaiscrizioneb+mmiscrizioneb+ggiscrizioneb));
			ab.setDataiscrizione(new Data(aaaaiscrizioneb+mmiscrizioneb+ggiscrizioneb));
			pag.setDataiscrizione(new Data(aaaaiscrizioneb+mmiscrizioneb+ggiscrizioneb));
		}
		
		String ggscadenzab=request.getParameter("ggscadenzaab");
		String mmscadenzab=request.getParameter("mmscadenzaab");
		String aaaascadenzab=request.getParameter("aaaascadenzaab");
			
		if (ggscadenzab.equals("")==false && mmscadenzab.equals("")==false && aaaascadenzab.equals("")==false) {
			ab.setDataScadenza(new Data(aaaascadenzab+mmscadenzab+ggscadenzab));
			pag.setDataScadenza(new Data(aaaascadenzab+mmscadenzab+ggscadenzab));
			
		}
			
		String ggpagamentob=request.getParameter("ggpagamentoab");
		String mmpagamentob=request.getParameter("mmpagamentoab");
		String aaaapagamentob=request.getParameter("aaaapagamentoab");
			
		if (ggpagamentob.equals("")==false && mmpagamentob.equals("")==false && aaaapagamentob.equals("")==false) {
			ab.setDatapagamento(new Data(aaaapagamentob+mmpagamentob+ggpagamentob));
			pag.setDatapagamento(new Data(aaaapagamentob+mmpagamentob+ggpagamentob));
		}
			
		String ggversamentob=request.getParameter("ggversamentoab");
		String mmversamentob=request.getParameter("mmversamentoab");
		// The year part of the subscriber's transfer date comes from the parameter aaversamentoab.
		String aaaaversamentob=request.getParameter("aaversamentoab");
			
		if (ggversamentob.equals("")==false && mmversamentob.equals("")==false && aaaaversamentob.equals("")==false) {
			ab.setDataversamento(new Data(aaaaversamentob+mmversamentob+ggversamentob));
			// After the dates, the payment goes into a one-element list on the subscriber, and the
			// expiry-reminder flag starts as false.
			pag.setDataversamento(new Data(aaaaversamentob+mmversamentob+ggversamentob));
		}
		
		//Ora ho tutte le informazioni sul pagamento
		pagamentiab.add(pag);
		//Inserisco una lista di pagamenti
		ab.setPagamenti(pagamentiab);
		
		//e dunque scateno il flag Promemoria a 0
		ab.setEmailscadenza(false);
	}
	
	// Each case attaches any role object first, then calls inserisciDatiDB, whose return value
	// becomes the id. Any exception is printed and turned into an errore attribute, and
	// forwardPage stays visualizza_contatto.htm.
	switch(tipoContatto){
		//Privato
		case 0:
			
			try {
				p.setId(p.inserisciDatiDB());
			
				// session is non-null here, since passing the login check required a
				// LoginController read from it; the stored object is what VisualizzaContatto is
				// expected to read.
				session.setAttribute("Contatto",p);
				forwardPage="VisualizzaContatto";
			}catch (Exception e){
				e.printStackTrace();
				request.setAttribute("errore", "Errore imprevisto nell'inserimento");
			}
			
			break;
			
		//Societa
		case 1:
			
			try {
				
				s.setId(s.inserisciDatiDB());
			
				session.setAttribute("Contatto",s);
				forwardPage="VisualizzaContatto";
			}catch (Exception e){
				e.printStackTrace();
				request.setAttribute("errore", "Errore imprevisto nell'inserimento");
			}
			
			break;
			
		//Associato
		case 2:
			try {
				// setAssociato must precede inserisciDatiDB so the associate data is present when
				// the Persona writes itself.
				p.setAssociato(as);
				
				p.setId(p.inserisciDatiDB());
			
				session.setAttribute("Contatto",p);
				forwardPage="VisualizzaContatto";
			}catch (Exception e){
				e.printStackTrace();
				request.setAttribute("errore", "Errore imprevisto nell'inserimento");
			}
			
			break;
			
		//Abbonato
		case 3:
			try {
				p.setAbbonato(ab);
				
				p.setId(p.inserisciDatiDB());
			
				session.setAttribute("Contatto",p);
				forwardPage="VisualizzaContatto";
			}catch (Exception e){
				e.printStackTrace();
				request.setAttribute("errore", "Errore imprevisto nell'inserimento");
			}
			
			break;
			
		//Abbonato Societa
		case 4:
			try {
				// Kind 4 attaches the subscription to the company before its insert, mirroring
				// case 3 for a person.
				s.setAbbonato(ab);
				
				s.setId(s.inserisciDatiDB());
			
				session.setAttribute("Contatto",s);
				forwardPage="VisualizzaContatto";
			}catch (Exception e){
				e.printStackTrace();
				request.setAttribute("errore", "Errore imprevisto nell'inserimento");
			}
			
			break;
		
		// Kind -1 saves nothing; forwardPage already points back to nuovo_contatto_ajax.jsp.
		default: break;
	}
	
	// A single forward ends every path that reaches this point, carrying any errore request
	// attribute to the chosen page.
	RequestDispatcher dispatcher=request.getRequestDispatcher(forwardPage);
	dispatcher.forward(request, response);
}
}
