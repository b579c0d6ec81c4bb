/*
 * Handles the edit form for the contact stored in the session under "Contatto". It first checks
 * the session's LoginController, then sorts that contact into one of five kinds. From the request
 * parameters it rebuilds a fresh Persona or Societa, adds rebuilt Associato or Abbonato data when
 * the kind needs it, and calls modificaDatiDB on the new object with the stored contact as
 * argument. The kind code tipoContatto, fixed early, drives every later block, and repeated rows
 * such as payments, jobs and relatives use numbered parameter names. The request is then forwarded
 * to VisualizzaContatto on success, or back to visualizza_contatto.htm with an errore attribute
 * when the update throws.
 */
package servlet;

import controller.LoginController;

import domain.Abbonato;
import domain.Associato;
import domain.Contatto;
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

/**
 * Servlet implementation class ModificaContatto
 */
public class ModificaContatto extends HttpServlet implements Servlet {
	/**
	 * Fixed serialization version for the servlet class, since HttpServlet is Serializable.
	 */
	static final long serialVersionUID=1L;
    /**
     * @see HttpServlet#HttpServlet()
     */
    public ModificaContatto() {
        super();
    }

	/**
	 * @see HttpServlet#doGet(HttpServletRequest request, HttpServletResponse response)
	 */
	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		// GET is handled exactly like POST, so a request with query parameters runs the same
		// update as the form submission.
		this.doPost(request, response);
	}

	/**
	 * @see HttpServlet#doPost(HttpServletRequest request, HttpServletResponse response)
	 */
	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {

		// Rebuilt objects stay null unless the kind computed below needs them, and only the
		// matching switch case reads each one.
		Persona p=null;
		Societa s=null;
		Associato as=null;
		Abbonato ab=null;
		Lavoro lav1=null;
		Lavoro lav2=null;
		Lavoro lav3=null;
		// Raw lists are filled row by row and then handed whole to the setters of the rebuilt
		// objects.
		LinkedList lavori=new LinkedList();
		LinkedList familiari=new LinkedList();
		LinkedList pagamentiab=new LinkedList();
		LinkedList pagamentias=new LinkedList();
		// getSession(false) never creates a session, so a visitor without one gets lc null and is
		// sent to index.jsp like an unauthenticated user.
		HttpSession session = request.getSession(false);		
		LoginController lc=(session==null) ? null : (LoginController)session.getAttribute("LoginController");
		String forwardPage = "index.jsp";	
		// Without a logged-in LoginController the request is forwarded to index.jsp with an errore
		// message and the method returns before touching any contact.
		if(lc==null || !(lc.checkLogin())){
			request.setAttribute("errore", "non hai i privilegi per l'accesso");
			RequestDispatcher dispatcher = request.getRequestDispatcher(forwardPage);
			dispatcher.forward(request, response);	
			return;
		}
		// The stored contact supplies only the id, the kind and the existing payment lists; every
		// edited value comes from the request.
		Contatto c=(Contatto)session.getAttribute("Contatto");
		Contatto vecchio=c;
		int id=c.getId();
		// This destination is used when the update fails or the kind is unknown; it is replaced by
		// VisualizzaContatto only after modificaDatiDB returns normally.
		forwardPage ="visualizza_contatto.htm";
		// Kind codes: 0 is a plain Persona, 2 a Persona with an Associato, 3 a Persona with an
		// Abbonato but no Associato, 1 a plain Societa, 4 a Societa with an Abbonato, and -1
		// anything else. Associato is tested first, so a Persona holding both gets 2 and its
		// Abbonato data is not rebuilt here.
		int tipoContatto=-1;
		if(c instanceof Persona){
			tipoContatto=0;
			if(((Persona)c).getAssociato()!=null){
				tipoContatto=2;
			}else{
				if(((Persona)c).getAbbonato()!=null){
					tipoContatto=3;
				}
			}
		}else{
			if(c instanceof Societa){
				tipoContatto=1;
				if(((Societa)c).getAbbonato()!=null){
					tipoContatto=4;
				}	
			}
		}
		Boolean altrilavori=false;
		Boolean altrifamiliari=false;		
		// These are the day, month and year parts of the last-modified date. They must be present
		// for Persona and Societa kinds, because both branches call equals on them.
		String gm=request.getParameter("gmodifica");
		String mm=request.getParameter("mmodifica");
		String am=request.getParameter("amodifica");
		// Person branch for kinds 0, 2 and 3: a new Persona with the stored id gets each field
		// from the form, not from the stored contact.
		if((tipoContatto==0) || (tipoContatto==2) || (tipoContatto==3)){
			p=new Persona();
			p.setId(id);
			String titolo=request.getParameter("titolo");
			p.setTitolo(titolo);
			// Text fields are uppercased before storage. Every parameter read with toUpperCase
			// must be present, because a missing one throws NullPointerException outside any try
			// block and the whole request fails.
			String cognome=request.getParameter("cognome").toUpperCase();
			p.setCognomeOSocieta(cognome);
			String nome=request.getParameter("nome").toUpperCase();
			p.setNome(nome);
			String sesso=request.getParameter("sesso");
			p.setSesso(sesso);
			String annoNascita = request.getParameter("annonascita");
			p.setAnnonascita(annoNascita);
			String recapitoGiornali = request.getParameter("recapitogiornali");
			String via=request.getParameter("via").toUpperCase();
			String civico=request.getParameter("civico").toUpperCase();
			// The home postcode is posted as cap2, while the bare cap parameter belongs to the
			// first job address further down.
			String cap=request.getParameter("cap2").toUpperCase();
			String citta=request.getParameter("citta");
			String provincia=request.getParameter("provincia");
			// Province and region may be absent from the form, so null becomes an empty string
			// before the emptiness test below.
			if(provincia==null){
				provincia="";
			}
			String regione=request.getParameter("regione");
			if(regione==null){
				regione="";
			}
			String copieg1 = request.getParameter("copieg1");
			String copieg2 = request.getParameter("copieg2");
			// A home Recapito is created only if at least one of the six address fields is
			// non-empty; otherwise setRecapito is not called for the Persona.
			if(!(via.equals("")) || !(civico.equals(""))  || !(cap.equals("")) || !(citta.equals(""))|| !(provincia.equals(""))|| !(regione.equals(""))){
				Recapito r=new Recapito();
				r.setVia(via);
				r.setCivico(civico);
				r.setCap(cap);
				r.setCitta(citta);
				r.setProvincia(provincia);
				r.setRegione(regione);
				// When an address is present, codicerecapito must parse as an int, or a
				// NumberFormatException escapes the method.
				r.setCodice(Integer.parseInt(request.getParameter("codicerecapito")));
				// Copy counts are optional. An empty string leaves the setter uncalled; any other
				// text must be a valid int.
				if(!(copieg1.equals(""))){
					r.setCopieMensile(Integer.parseInt(copieg1));	
				}
				if(!(copieg2.equals(""))){
					r.setCopieTrisettimanale(Integer.parseInt(copieg2));				
				}
				// recapitoGiornali chooses where the papers go: abitazione or tutti marks the home
				// address for shipping. For example, the value lavoro leaves this flag false and
				// sets it on the first job address instead.
				if(recapitoGiornali.equals("abitazione") || recapitoGiornali.equals("tutti")){
					r.setIndDiSpedizione(true);
				}else{
					r.setIndDiSpedizione(false);
				}				
				p.setRecapito(r);
			}
			String telefono=request.getParameter("telefono").toUpperCase();
			p.setTelefono(telefono);
			String cellulare=request.getParameter("cellulare").toUpperCase();
			p.setCellulare(cellulare);
			String email=request.getParameter("email");
			p.setEmail(email);
			String fax=request.getParameter("fax").toUpperCase();
			p.setFax(fax);
			String titolo2=request.getParameter("titolo2");
			p.setTitolo2(titolo2);
			// For a Persona the three lprofessione fields are always set to empty strings,
			// whatever the stored contact held.
			String lprofessione1="";
			p.setLProfessione1(lprofessione1);
			String lprofessione2="";
			p.setLProfessione2(lprofessione2);
			String lprofessione3="";
			p.setLProfessione3(lprofessione3);
			String macroprofessione=request.getParameter("macroprofessione");
			String societalavoro=request.getParameter("societalavoro").toUpperCase();
			String qualifica=request.getParameter("qualifica").toUpperCase();
			String copieg1lavoro = request.getParameter("copieg1lavoro");
			String indirizzolavoro=request.getParameter("indirizzolavoro").toUpperCase();
			String civicolavoro=request.getParameter("civicolavoro").toUpperCase();
			String copieg2lavoro = request.getParameter("copieg2lavoro");
			// The first job's postcode arrives under the bare name cap.
			String caplavoro=request.getParameter("cap").toUpperCase();
			String cittalavoro=request.getParameter("cittalavoro");
			String provinciallavoro=request.getParameter("provincialavoro");
			if(provinciallavoro==null){
				provinciallavoro="";
			}
			String regionelavoro=request.getParameter("regionelavoro");
			if(regionelavoro==null){
				regionelavoro="";
			}
			String referente=request.getParameter("referente").toUpperCase();
			String centralino=request.getParameter("centralino").toUpperCase();	
			String diretto=request.getParameter("diretto").toUpperCase();  
			String emaillavoro=request.getParameter("emaillavoro").toUpperCase();  
			String sitointernetlavoro=request.getParameter("sitointernetlavoro");  
			String cellularelavoro=request.getParameter("cellularelavoro").toUpperCase();
			String faxlavoro=request.getParameter("faxlavoro").toUpperCase();
			String settorelavoro=request.getParameter("settorelavoro").toUpperCase();
			String settore2lavoro=request.getParameter("settore2lavoro").toUpperCase();
			String flag_altrilavori=request.getParameter("altrilavori");
			// The first job is built when any of its eighteen text fields is non-empty. Copy
			// counts alone do not create it, and they are applied only inside a job address.
			if(!macroprofessione.equals("") || !societalavoro.equals("")  || !qualifica.equals("") || !indirizzolavoro.equals("") || !civicolavoro.equals("") || !caplavoro.equals("") || !cittalavoro.equals("") || !provinciallavoro.equals("") || !regionelavoro.equals("") || !referente.equals("") || !centralino.equals("") || !diretto.equals("") || !emaillavoro.equals("") || !sitointernetlavoro.equals("") || !cellularelavoro.equals("") || !faxlavoro.equals("") || !settorelavoro.equals("") || !settore2lavoro.equals("")){
				lav1=new Lavoro();
				// The job's own Recapito needs at least one of the six address fields, but the job
				// can exist without one.
				if(!(indirizzolavoro.equals("")) || !(civicolavoro.equals(""))  || !(caplavoro.equals("")) || !(cittalavoro.equals(""))|| !(provinciallavoro.equals("")) || !(regionelavoro.equals("")) ){
					Recapito rlav1=new Recapito();
					rlav1.setVia(indirizzolavoro);
					rlav1.setCivico(civicolavoro);
					rlav1.setCap(caplavoro);
					rlav1.setCitta(cittalavoro);
					rlav1.setProvincia(provinciallavoro);
					rlav1.setRegione(regionelavoro);
					rlav1.setCodice(Integer.parseInt(request.getParameter("codicerecapitolavoro")));
					if(!(copieg1lavoro.equals(""))){
						rlav1.setCopieMensile(Integer.parseInt(copieg1lavoro));	
					}
					if(!(copieg2lavoro.equals(""))){
						rlav1.setCopieTrisettimanale(Integer.parseInt(copieg2lavoro));	
					}
					// The first job address gets papers when recapitoGiornali is lavoro or tutti.
					if(recapitoGiornali.equals("lavoro") || recapitoGiornali.equals("tutti")){
						rlav1.setIndDiSpedizione(true);
					}else{
						rlav1.setIndDiSpedizione(false);
					}
					lav1.setRecapito(rlav1);
				}	
				// codicelavoro is parsed whenever the first job exists, so it must hold an integer
				// even when no job address is filled.
				lav1.setCodice(Integer.parseInt(request.getParameter("codicelavoro")));
				lav1.setProfessione(macroprofessione);
				lav1.setNomesocieta(societalavoro);
				lav1.setQualifica(qualifica);
				lav1.setReferente(referente);
				lav1.setCentralino(centralino);	
				lav1.setDiretto(diretto);
				lav1.setEmail(emaillavoro);
				lav1.setSito(sitointernetlavoro);
				lav1.setCell(cellularelavoro);
				lav1.setFax(faxlavoro);
				lav1.setSettore(settorelavoro);
				lav1.setSettore2(settore2lavoro); 
				// Only the job from the first block is marked primo; the second and third blocks
				// set primo to false.
				lav1.setPrimo(true);
				lavori.add(lav1);
				// setLavoro gets the same list object each time a job is added, so in the end it
				// holds the jobs in block order. For example, with only blocks one and three
				// filled, the list is lav1 then lav3.
				p.setLavoro(lavori);				
			}
			// The altrilavori parameter gates both extra job blocks. When it is absent it becomes
			// an empty string, and neither block is read.
			if(flag_altrilavori== null){
				flag_altrilavori = "";
			}
			// With the flag set, every uppercased parameter of both extra blocks must be present,
			// even for a block left empty.
			if(flag_altrilavori.equals("altrilavori")){
				altrilavori=true;
				String professionelavoro2=request.getParameter("macroprofessionelavoro2");
				String societalavoro2=request.getParameter("societalavoro2").toUpperCase();
				String qualifica2=request.getParameter("qualifica2").toUpperCase();
				String copieg1lavoro2 = request.getParameter("copieg1lavoro2");
				String indirizzolavoro2=request.getParameter("indirizzolavoro2").toUpperCase();
				String civicolavoro2=request.getParameter("civicolavoro2").toUpperCase();
				String copieg2lavoro2 = request.getParameter("copieg2lavoro2");
				String referente2=request.getParameter("referente2").toUpperCase();
				String centralino2=request.getParameter("centralino2").toUpperCase();				
				String diretto2=request.getParameter("diretto2").toUpperCase();					
				String emaillavoro2=request.getParameter("emaillavoro2");
				String caplavoro2=request.getParameter("caplavoro2").toUpperCase();
				String cittalavoro2=request.getParameter("cittalavoro2");
				String provinciallavoro2=request.getParameter("provincialavoro2");
				if(provinciallavoro2==null){
					provinciallavoro2="";
				}
				String regionelavoro2=request.getParameter("regionelavoro2");
				if(regionelavoro2==null){
					regionelavoro2="";
				}
				String sitointernetlavoro2=request.getParameter("sitointernetlavoro2"); 				
				String cellularelavoro2=request.getParameter("cellularelavoro2").toUpperCase();
				String faxlavoro2=request.getParameter("faxlavoro2").toUpperCase();
				String settorelavoro2=request.getParameter("settorelavoro2").toUpperCase();
				String settore2lavoro2=request.getParameter("settore2lavoro2").toUpperCase();
				// The rule matches the first block: any non-empty text field creates the second
				// job, with suffix 2 on the parameter names.
				if(!professionelavoro2.equals("") || !societalavoro2.equals("")  || !qualifica2.equals("") || !indirizzolavoro2.equals("") || !civicolavoro2.equals("") || !caplavoro2.equals("") || !cittalavoro2.equals("") || !provinciallavoro2.equals("") || !regionelavoro2.equals("") || !referente2.equals("") || !centralino2.equals("") || !diretto2.equals("") || !emaillavoro2.equals("") || !sitointernetlavoro2.equals("") || !cellularelavoro2.equals("") || !faxlavoro2.equals("") || !settorelavoro2.equals("") || !settore2lavoro2.equals("")){
					lav2=new Lavoro();
					if(!(indirizzolavoro2.equals("")) || !(civicolavoro2.equals(""))  || !(caplavoro2.equals("")) || !(cittalavoro2.equals(""))|| !(provinciallavoro2.equals("")) || !(regionelavoro2.equals("")) ){
						Recapito rlav2=new Recapito();
						rlav2.setVia(indirizzolavoro2);
						rlav2.setCivico(civicolavoro2);
						rlav2.setCap(caplavoro2);
						rlav2.setCitta(cittalavoro2);
						rlav2.setProvincia(provinciallavoro2);
						rlav2.setRegione(regionelavoro2);
						rlav2.setCodice(Integer.parseInt(request.getParameter("codicerecapitolavoro2")));
						if(!(copieg1lavoro2.equals(""))){
							rlav2.setCopieMensile(Integer.parseInt(copieg1lavoro2));	
						}
						if(!(copieg2lavoro2.equals(""))){
							rlav2.setCopieTrisettimanale(Integer.parseInt(copieg2lavoro2));	
						}
						// The second job address gets papers when recapitoGiornali is lavoro2 or
						// tutti.
						if(recapitoGiornali.equals("lavoro2") || recapitoGiornali.equals("tutti")){
							rlav2.setIndDiSpedizione(true);
						}else{
							rlav2.setIndDiSpedizione(false);
						}
						lav2.setRecapito(rlav2);
					}	
					lav2.setCodice(Integer.parseInt(request.getParameter("codicelavoro2")));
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
					lav2.setPrimo(false);
					lavori.add(lav2);
					p.setLavoro(lavori);				
				}	
				// The third job uses suffix 22 on its parameter names, while its shipping choice
				// is the value lavoro3.
				String professionelavoro22=request.getParameter("macroprofessionelavoro22");
				String societalavoro22=request.getParameter("societalavoro22").toUpperCase();
				String qualifica22=request.getParameter("qualifica22").toUpperCase();
				String copieg1lavoro22 = request.getParameter("copieg1lavoro22");
				String indirizzolavoro22=request.getParameter("indirizzolavoro22").toUpperCase();
				String civicolavoro22=request.getParameter("civicolavoro22").toUpperCase();
				String copieg2lavoro22 = request.getParameter("copieg2lavoro22");
				String referente22=request.getParameter("referente22").toUpperCase();
				String centralino22=request.getParameter("centralino22").toUpperCase();				
				String diretto22=request.getParameter("diretto22").toUpperCase();					
				String emaillavoro22=request.getParameter("emaillavoro22");
				String caplavoro22=request.getParameter("caplavoro22").toUpperCase();
				String cittalavoro22=request.getParameter("cittalavoro22");
				String provinciallavoro22=request.getParameter("provincialavoro22");
				if(provinciallavoro22==null){
					provinciallavoro22="";
				}
				String regionelavoro22=request.getParameter("regionelavoro22");
				if(regionelavoro22==null){
					regionelavoro22="";
				}
				String sitointernetlavoro22=request.getParameter("sitointernetlavoro22"); 				
				String cellularelavoro22=request.getParameter("cellularelavoro22").toUpperCase();
				String faxlavoro22=request.getParameter("faxlavoro22").toUpperCase();
				String settorelavoro22=request.getParameter("settorelavoro22").toUpperCase();
				String settore2lavoro22=request.getParameter("settore2lavoro22").toUpperCase();
				if(!professionelavoro22.equals("") || !societalavoro22.equals("")  || !qualifica22.equals("") || !indirizzolavoro22.equals("") || !civicolavoro22.equals("") || !caplavoro22.equals("") || !cittalavoro22.equals("") || !provinciallavoro22.equals("") || !regionelavoro22.equals("") || !referente22.equals("") || !centralino22.equals("") || !diretto22.equals("") || !emaillavoro22.equals("") || !sitointernetlavoro22.equals("") || !cellularelavoro22.equals("") || !faxlavoro22.equals("") || !settorelavoro22.equals("") || !settore2lavoro22.equals("")){
					lav3=new Lavoro();
					if(!(indirizzolavoro22.equals("")) || !(civicolavoro22.equals(""))  || !(caplavoro22.equals("")) || !(cittalavoro22.equals(""))|| !(provinciallavoro22.equals("")) || !(regionelavoro22.equals("")) ){
						Recapito rlav3=new Recapito();
						rlav3.setVia(indirizzolavoro22);
						rlav3.setCivico(civicolavoro22);
						rlav3.setCap(caplavoro22);
						rlav3.setCitta(cittalavoro22);
						rlav3.setProvincia(provinciallavoro22);
						rlav3.setRegione(regionelavoro22);
						rlav3.setCodice(Integer.parseInt(request.getParameter("codicerecapitolavoro22")));
						if(!(copieg1lavoro22.equals(""))){
							rlav3.setCopieMensile(Integer.parseInt(copieg1lavoro22));	
						}
						if(!(copieg2lavoro22.equals(""))){
							rlav3.setCopieTrisettimanale(Integer.parseInt(copieg2lavoro22));	
						}
						if(recapitoGiornali.equals("lavoro3") || recapitoGiornali.equals("tutti")){
							rlav3.setIndDiSpedizione(true);
						}else{
							rlav3.setIndDiSpedizione(false);
						}
						lav3.setRecapito(rlav3);
					}	
					lav3.setCodice(Integer.parseInt(request.getParameter("codicelavoro22")));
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
					lavori.add(lav3);
					p.setLavoro(lavori);				
				}	
			}
			// The last-modified date is set only if day, month and year are all non-empty. The
			// Data text is year, month and day joined in that order, so parts AAAA, MM and GG give
			// AAAAMMGG.
			if(!gm.equals("") && !mm.equals("") && !am.equals("")){
				p.setDataUltimaModifica((new Data(am+mm+gm)));
			}
			// The note parameter is required for this branch and is uppercased like most free
			// text.
			p.setNote(request.getParameter("note").toUpperCase());	
		}
		// Company branch for kinds 1 and 4: a new Societa with the stored id is filled from
		// parameters ending in s.
		if((tipoContatto==1) || (tipoContatto==4)){
			s=new Societa();
			s.setId(id);
			String societa=request.getParameter("societa").toUpperCase();
			s.setCognomeOSocieta(societa);
			String settores=request.getParameter("settores").toUpperCase();
			s.setSettore(settores);	
			String settore2s=request.getParameter("settore2s").toUpperCase();
			s.setSettore2(settore2s);		
			String copieg1s = request.getParameter("copieg1s");
			String copieg2s = request.getParameter("copieg2s");
			String indirizzos=request.getParameter("indirizzos").toUpperCase();
			String civicos=request.getParameter("civicos").toUpperCase();
			String caps=request.getParameter("caps").toUpperCase();
			String cittas=request.getParameter("cittas");
			String provincias=request.getParameter("provincias");
			String regiones=request.getParameter("regiones");
			if(provincias==null){
				provincias="";
			}
			if(regiones==null){
				regiones="";
			}
			// A company Recapito is created when any address field is non-empty. Unlike the
			// person's home address, it is always flagged for shipping, and recapitoGiornali is
			// not read.
			if(!indirizzos.equals("")  || !civicos.equals("") || !caps.equals("") || !cittas.equals("") || !provincias.equals("") || !regiones.equals("")){
				Recapito rs=new Recapito();
				if(!(copieg1s.equals(""))){
					rs.setCopieMensile(Integer.parseInt(copieg1s));	
				}
				rs.setVia(indirizzos);
				rs.setCivico(civicos);
				if(!(copieg2s.equals(""))){
					rs.setCopieTrisettimanale(Integer.parseInt(copieg2s));	
				}
				rs.setCap(caps);
				rs.setCitta(cittas);
				rs.setProvincia(provincias);
				rs.setRegione(regiones);
				rs.setIndDiSpedizione(true);//default
				// codicerecapitos must parse as an int whenever the company has an address.
				rs.setCodice(Integer.parseInt(request.getParameter("codicerecapitos")));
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
			String emails=request.getParameter("emails");
			s.setEmail(emails);
			String email2s=request.getParameter("email2s");
			s.setEmail2(email2s);
			String referentes=request.getParameter("referentes").toUpperCase();
			s.setReferente(referentes);
			String telreferentes=request.getParameter("telreferentes").toUpperCase();
			s.setTelReferente(telreferentes);
			String sitointernets=request.getParameter("sitointernets").toUpperCase();			
			s.setSito(sitointernets);
			// For a Societa the three lprofessione fields are always set to empty strings.
			String lprofessione1s="";
			s.setLProfessione1(lprofessione1s);
			String lprofessione2s="";
			s.setLProfessione2(lprofessione2s);
			String lprofessione3s="";
			s.setLProfessione3(lprofessione3s);
			if(!gm.equals("") && !mm.equals("") && !am.equals("")){
				s.setDataUltimaModifica((new Data(am+mm+gm)));
			}
			s.setNote(request.getParameter("note").toUpperCase());	
		}
		// Associato data exists only for kind 2. Its boolean flags depend on whether the parameter
		// is present at all, so a submitted empty value still counts as true.
		if(tipoContatto==2){
			as=new Associato();
			if(request.getParameter("emailbenvenuto")!=null){
				as.setEmailbenvenuto(true);
			}else{
				as.setEmailbenvenuto(false);
			}
			if(request.getParameter("emailscadenza")!=null){
				as.setEmailscadenza(true);
			}else{
				as.setEmailscadenza(false);
			}
			String tiposocio=request.getParameter("tiposocio");
			as.setTiposocio(tiposocio);
			String gruppo=request.getParameter("gruppo");
			as.setGruppo(gruppo);
			String comitato=request.getParameter("comitato");
			as.setComitato(comitato);
			String coperturaEA=request.getParameter("coperturaea");
			//setta il flag se esiste la copertura ea
			if(coperturaEA!=null){
				as.setCoperturaea(true);	
			}else{
				as.setCoperturaea(false);
			}

			// The number of payment rows n is the size of the stored Associato's payment list, and
			// the form rows use suffixes 1 to n. Rows beyond n are never read, and with n zero an
			// empty list is set.
			LinkedList vecchipag=((Persona)vecchio).getAssociato().getPagamenti();
			// Row 1's enrolment date also becomes primaiscrizione, and row n's dates become the
			// Associato's current enrolment, expiry, payment and deposit dates. For example, with
			// n 3, rows 1 and 3 feed those fields while row 2 fills only its own Pagamento; with n
			// 1 the single row feeds both.
			for(int i=1; i<=vecchipag.size();i++){
				Pagamento pag=new Pagamento();
				String modalita=request.getParameter("modalita"+i);
				String quota=request.getParameter("quota"+i);
				String notepagamento=request.getParameter("notepagamento"+i).toUpperCase();
				// codicepagamento must parse as an int for every row.
				pag.setCodice(Integer.parseInt(request.getParameter("codicepagamento"+i)));
				pag.setModalita(modalita);
				pag.setQuota(quota);
				pag.setNote(notepagamento);
				String ggiscrizione=request.getParameter("ggiscrizione"+i);
				String mmiscrizione=request.getParameter("mmiscrizione"+i);
				String aaaaiscrizione=request.getParameter("aaaaiscrizione"+i);			
				// Each date is applied only when all three parts are non-empty; a partly filled
				// date is set on neither the Pagamento nor the Associato.
				if(!ggiscrizione.equals("") && !mmiscrizione.equals("") && !aaaaiscrizione.equals("")){
					if(i==1){
						as.setPrimaiscrizione(new Data(aaaaiscrizione+mmiscrizione+ggiscrizione)); 
					}
					pag.setDataiscrizione(new Data(aaaaiscrizione+mmiscrizione+ggiscrizione));
					if(i==vecchipag.size()){
						as.setDataiscrizione(new Data(aaaaiscrizione+mmiscrizione+ggiscrizione));	
					}
				}
				String ggscadenza=request.getParameter("ggscadenza"+i);
				String mmscadenza=request.getParameter("mmscadenza"+i);
				String aaaascadenza=request.getParameter("aaaascadenza"+i);			
				if(!ggscadenza.equals("") && !mmscadenza.equals("") && !aaaascadenza.equals("")){
					if(i==vecchipag.size()){
						as.setDataScadenza(new Data(aaaascadenza+mmscadenza+ggscadenza));
					}
					pag.setDataScadenza(new Data(aaaascadenza+mmscadenza+ggscadenza));
				}				
				String ggpagamento=request.getParameter("ggpagamento"+i);
				String mmpagamento=request.getParameter("mmpagamento"+i);	
				String aaaapagamento=request.getParameter("aaaapagamento"+i);			
				if(!ggpagamento.equals("") && !mmpagamento.equals("") && !aaaapagamento.equals("")){
					if(i==vecchipag.size()){
						as.setDatapagamento(new Data(aaaapagamento+mmpagamento+ggpagamento));				
					}
					pag.setDatapagamento(new Data(aaaapagamento+mmpagamento+ggpagamento));				
				}
				String ggversamento=request.getParameter("ggversamento"+i);
				String mmversamento=request.getParameter("mmversamento"+i);	
				String aaaaversamento=request.getParameter("aaversamento"+i);			
				if(!ggversamento.equals("") && !mmversamento.equals("") && !aaaaversamento.equals("")){
					if(i==vecchipag.size()){
						as.setDataversamento(new Data(aaaaversamento+mmversamento+ggversamento));
					}
					pag.setDataversamento(new Data(aaaaversamento+mmversamento+ggversamento));
				}
				pagamentias.add(pag);
			}
			// The rebuilt list, in row order, is given to the Associato as its payments.
			as.setPagamenti(pagamentias);
			String flag_altrifamiliari= request.getParameter("familiari");
			if(flag_altrifamiliari == null){
				flag_altrifamiliari="";
			}
			// Relatives are rebuilt only when the familiari parameter equals altrifamiliari;
			// otherwise setFamiliari is not called at all.
			if(flag_altrifamiliari.equals("altrifamiliari")){
				altrifamiliari=true;
				// Ten fixed relative slots are read, and each slot's cognome and nome must be
				// present. A slot becomes a Familiare only when its nome is non-empty, and then
				// codicef must parse as an int. For example, if only slots 2 and 5 have names, the
				// list holds those two in that order.
				for(int i=1; i<=10;i++){
					String cognomef=request.getParameter("cognomef"+i).toUpperCase();
					String nomef=request.getParameter("nomef"+i).toUpperCase();
					String annof=request.getParameter("annof"+i);
					if(!nomef.equals("")){
						Familiare f=new Familiare();
						f.setCodice(Integer.parseInt(request.getParameter("codicef"+i)));
						f.setAnno(annof);
						f.setCognome(cognomef);
						f.setNome(nomef);
						familiari.add(f);
					}
				}
				as.setFamiliari(familiari);
			}

		}
		// Abbonato data for kinds 3 and 4 comes from parameters with the ab suffix. A Persona that
		// also has an Associato never reaches this block.
		if((tipoContatto==3) || (tipoContatto==4)){
			ab=new Abbonato();
			String tipoabbonatob=request.getParameter("tipoabbonato");
			ab.setTipoabbonato(tipoabbonatob);

			if(request.getParameter("emailscadenzaabbonato")!=null){
				ab.setEmailscadenza(true);
			}else{
				ab.setEmailscadenza(false);
			}
			// As for associates, the row count comes from the stored Abbonato's payments. Row 1
			// feeds primaiscrizione, and the last row feeds the subscriber's current dates.
			LinkedList vecchipag=vecchio.getAbbonato().getPagamenti();
			for(int i=1; i<=vecchipag.size(); i++){
				Pagamento pag=new Pagamento();
				pag.setCodice(Integer.parseInt(request.getParameter("codicepagamentoab"+i)));
				String modalitaabbonato=request.getParameter("modalitaabbonato"+i);
				pag.setModalita(modalitaabbonato);
				String quotaabbonato=request.getParameter("quotaabbonato"+i);
				pag.setQuota(quotaabbonato);
				String notepagamentoabbonato=request.getParameter("notepagamentoabbonato"+i).toUpperCase();
				pag.setNote(notepagamentoabbonato);
				String ggiscrizioneb=request.getParameter("ggiscrizioneab"+i);
				String mmiscrizioneb=request.getParameter("mmiscrizioneab"+i);
				String aaaaiscrizioneb=request.getParameter("aaaaiscrizioneab"+i);			
				if(!ggiscrizioneb.equals("") && !mmiscrizioneb.equals("") && !aaaaiscrizioneb.equals("")){
					if(i==1){
						ab.setPrimaiscrizione(new Data(aaaaiscrizioneb+mmiscrizioneb+ggiscrizioneb));
					}
					if(i==vecchipag.size()){
						ab.setDataiscrizione(new Data(aaaaiscrizioneb+mmiscrizioneb+ggiscrizioneb));
					}				
					pag.setDataiscrizione(new Data(aaaaiscrizioneb+mmiscrizioneb+ggiscrizioneb));				
				}
				String ggscadenzab=request.getParameter("ggscadenzaab"+i);
				String mmscadenzab=request.getParameter("mmscadenzaab"+i);
				String aaaascadenzab=request.getParameter("aaaascadenzaab"+i);			
				if(!ggscadenzab.equals("") && !mmscadenzab.equals("") && !aaaascadenzab.equals("")){
					if(i==vecchipag.size()){
						ab.setDataScadenza(new Data(aaaascadenzab+mmscadenzab+ggscadenzab));
					}
					pag.setDataScadenza(new Data(aaaascadenzab+mmscadenzab+ggscadenzab));
				}
				String ggpagamentob=request.getParameter("ggpagamentoab"+i);
				String mmpagamentob=request.getParameter("mmpagamentoab"+i);	
				String aaaapagamentob=request.getParameter("aaaapagamentoab"+i);			
				if(!ggpagamentob.equals("") && !mmpagamentob.equals("") && !aaaapagamentob.equals("")){
					if(i==vecchipag.size()){
						ab.setDatapagamento(new Data(aaaapagamentob+mmpagamentob+ggpagamentob));
					}
					pag.setDatapagamento(new Data(aaaapagamentob+mmpagamentob+ggpagamentob));				
				}
				String ggversamentob=request.getParameter("ggversamentoab"+i);
				String mmversamentob=request.getParameter("mmversamentoab"+i);	
				String aaaaversamentob=request.getParameter("aaversamentoab"+i);			
				if(!ggversamentob.equals("") && !mmversamentob.equals("") && !aaaaversamentob.equals("")){
					if(i==vecchipag.size()){
						ab.setDataversamento(new Data(aaaaversamentob+mmversamentob+ggversamentob));
					}
					pag.setDataversamento(new Data(aaaaversamentob+mmversamentob+ggversamentob));
				}
				pagamentiab.add(pag);
			}
			ab.setPagamenti(pagamentiab);
		}
		// Nothing is persisted before this point. Each case attaches the optional Associato or
		// Abbonato and calls modificaDatiDB, passing the contact still held in the session.
		switch(tipoContatto){
		// Any exception from the update is printed and turned into the errore attribute, and
		// forwardPage stays visualizza_contatto.htm.
		case 0:	try {
			p.modificaDatiDB((Persona)session.getAttribute("Contatto"));
			forwardPage="VisualizzaContatto";
		}
		catch (Exception e) { 
			e.printStackTrace();
			request.setAttribute("errore", "Errore imprevisto nell'inserimento");
		}
		break;
		case 1:
			try {
				s.modificaDatiDB((Societa)session.getAttribute("Contatto"));
				forwardPage="VisualizzaContatto";
		}
		catch (Exception e) { 
			e.printStackTrace();
			request.setAttribute("errore", "Errore imprevisto nell'inserimento");
		}
		break;
		case 2:
			try {
				p.setAssociato(as);
				p.modificaDatiDB((Persona)session.getAttribute("Contatto"));
				forwardPage="VisualizzaContatto";
			}
			catch (Exception e) { 
				e.printStackTrace();
				request.setAttribute("errore", "Errore imprevisto nell'inserimento");
			}
		break;
		case 3:
			try {
				p.setAbbonato(ab);
				p.modificaDatiDB((Persona)session.getAttribute("Contatto"));
				forwardPage="VisualizzaContatto";
			}
			catch (Exception e) { 
				e.printStackTrace();
				request.setAttribute("errore", "Errore imprevisto nell'inserimento");
			}
		break;
		case 4:
			try {
				s.setAbbonato(ab);
				s.modificaDatiDB((Societa)session.getAttribute("Contatto"));
				forwardPage="VisualizzaContatto";
			}
			catch (Exception e) { 
				e.printStackTrace();
				request.setAttribute("errore", "Errore imprevisto nell'inserimento");
			}
		break;
		// Kind -1 runs no update and forwards to visualizza_contatto.htm with no error message.
		default: break;
		}
		// Forwarding reuses the same request, so an errore attribute set above reaches the target
		// page.
		RequestDispatcher dispatcher = request.getRequestDispatcher(forwardPage);
		dispatcher.forward(request, response);
	}
}
