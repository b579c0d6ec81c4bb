/*
 * Records payment and deposit dates for contacts found by a search, in two steps that share the
 * session attribute "selezionati". A request with origine=risultato_ricerche stores the chosen
 * contacts and forwards to the date form. A later request with origine=InserisciDataPagamento
 * reads the dates, note and mode and passes them, with today's date, to Pagamento for the stored
 * selection. It then returns to results page 1. So the first step must run before the second.
 */
package servlet;

import controller.LoginController;
import controller.RicercaController;

import domain.ContattoRicerca;
import domain.Pagamento;

import java.io.IOException;
import java.util.GregorianCalendar;
import java.util.LinkedList;

import javax.servlet.RequestDispatcher;
import javax.servlet.Servlet;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class InserisciDataPagamento extends HttpServlet implements   
Servlet {
	static final long serialVersionUID = 1L;
  
    protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
    	doPost(request,response);
    }    
    protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {  
    	HttpSession session=request.getSession(false);
    	LoginController lc = (session==null) ? null : (LoginController) session.getAttribute("LoginController");
    	RicercaController rc = (session==null) ? null : (RicercaController) session.getAttribute("RicercaController");
    	// A login and a RicercaController in the session are both required; otherwise the request
    	// goes to index.jsp with an error.
    	if(lc==null || (!lc.checkLogin()) || rc==null){
			request.setAttribute("errore","non hai i privilegi per l'accesso");
			request.getRequestDispatcher("index.jsp").forward(request, response);
			return;
		}

    	// An unrecognised origine leaves this value, so the request goes to index.jsp with nothing
    	// changed.
    	String forwardPage="index.jsp";    	
    	if(request.getParameter("origine").equals("risultato_ricerche")){
    		forwardPage="InserisciDataPagamento.jsp";
	    	int paginacorrente=Integer.parseInt(request.getParameter("pagina"));
	    	int max=Integer.parseInt(request.getParameter("max"));
	    	String tuttisel=request.getParameter("tuttiosel");
	    	LinkedList<ContattoRicerca> contatti = rc.getListacontatti();
	        
	    	// "tutti" stores the whole result list, not just the current page.
	    	if(tuttisel.equals("tutti")){    		
	    		session.setAttribute("selezionati",contatti);
	    	}else{
	    		LinkedList<ContattoRicerca> contattisel = new LinkedList<ContattoRicerca>();
	    		// Only the current page's window is scanned. For pagina 2 and max 10 that is
	    		// indices 10 to 19, capped at the list size, and a contact counts as selected when
	    		// a request parameter named by its id is present.
	    		for(int i=(paginacorrente-1)*max; i<contatti.size() && i<paginacorrente*max; i++){
	    			ContattoRicerca cr=contatti.get(i);
	    			if(request.getParameter(cr.id)!=null){
	    				contattisel.add(cr);
	    			}
	    		}
	    		session.setAttribute("selezionati",contattisel);
	    	}
    	}else if(request.getParameter("origine").equals("InserisciDataPagamento")){
    		forwardPage="risultato_ricerche.jsp?pagina=1";
    		
    		String ggpagamento = request.getParameter("ggpagamento");
			String mmpagamento = request.getParameter("mmpagamento");
			String aaaapagamento = request.getParameter("aaaapagamento");
			String pagamento = null;
			String versamento = null;
			// A date is built only when all three fields are non-empty, joined as typed with no
			// padding. For example, "05", "03", "2004" gives "20040305".
			if(!ggpagamento.equals("") && !mmpagamento.equals("") && !aaaapagamento.equals(""))
				pagamento = aaaapagamento+mmpagamento+ggpagamento;
			String ggversamento = request.getParameter("ggversamento");
			String mmversamento = request.getParameter("mmversamento");
        	// The deposit year is read from the parameter "aaversamento".
        	String aaaaversamento = request.getParameter("aaversamento");
        	if(!ggversamento.equals("") && !mmversamento.equals("") && !aaaaversamento.equals(""))
        		versamento = aaaaversamento+mmversamento+ggversamento;
			// The note gets a leading space and is upper-cased.
			String note=" "+request.getParameter("note").toUpperCase();
			String modalita=request.getParameter("modalita");
			
			// Today's date is padded to two-digit day and month, so 5 March gives "05" and "03",
			// and it is passed as yyyyMMdd.
			GregorianCalendar gc=new GregorianCalendar();
			
			String giorno=String.valueOf(gc.get(GregorianCalendar.DAY_OF_MONTH));
			String mese=String.valueOf(gc.get(GregorianCalendar.MONTH)+1);
			int anno=gc.get(GregorianCalendar.YEAR);
			if(giorno.length()==1) giorno="0"+giorno; 
			if(mese.length()==1) mese="0"+mese; 
			
			try{
				// Nothing is written when both dates are empty.
				if(pagamento!=null || versamento!=null)
					Pagamento.inserisciDataPagamentoVersamento(((LinkedList<ContattoRicerca>)session.getAttribute("selezionati")),pagamento,versamento,note,modalita,String.valueOf(anno)+mese+giorno);
			}catch(Exception e){
				e.printStackTrace();
				// Any exception is reported as notes too long, and the forward still goes to the
				// results page.
				request.setAttribute("errore","note troppo lunghe");
			}
    	}    	
    	RequestDispatcher dispatcher = request.getRequestDispatcher(forwardPage);
    	dispatcher.forward(request, response);
    }    
}
