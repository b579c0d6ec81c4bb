<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" import="controller.*,domain.*,java.util.*" %>
<% LoginController lc = (LoginController)session.getAttribute("LoginController");
   if (lc == null || !lc.checkLogin()) { %><jsp:forward page="index.jsp"/><% }
   RicercaController rc = (RicercaController)session.getAttribute("RicercaController");
   if (rc == null) { %><jsp:forward page="ricerche_veloci.jsp"/><% }
   LinkedList<ContattoRicerca> lista = rc.getListacontatti();
   int max = rc.getMax();
   int pagine = Math.max(1, (lista.size() + max - 1) / max);
   int pagina = 1;
   try { pagina = Math.min(Math.max(1, Integer.parseInt(request.getParameter("pagina"))), pagine); } catch (Exception e) { }
   String errore = (String)request.getAttribute("errore"); %>
<html>
<head><title>CRM Associazione - Risultato ricerche</title></head>
<body>
<p>Utente: <%= lc.getUtente().getNome() %> <%= lc.getUtente().getCognome() %> | <a href="ricerche_veloci.jsp">Nuova ricerca</a>
| <a href="nuovo_contatto_ajax.jsp">Nuovo contatto</a> | <a href="Logout">Esci</a></p>
<h1>Risultato ricerche</h1>
<% if (errore != null) { %><p class="errore"><b><%= errore %></b></p><% } %>
<h2>Ricerche applicate</h2>
<table border="1">
<tr><th>Ricerca</th><th>Contatti</th><th></th></tr>
<% for (Ricerca r : rc.getRicerche()) { %>
<tr><td><%= r.getRiassunto() %></td><td><%= r.getNumcontatti() %></td>
<td><a href="AnnullaRicerca?tipoannulla=tuttaricerca&amp;codicericerca=<%= r.getCodice() %>">annulla</a></td></tr>
<% } %>
</table>
<p>Contatti trovati: <%= lista.size() %></p>
<form method="post" action="OrdinaRicerca">Ordina per <select name="ordine">
<% String[] colonne = {"ID", "codice", "COGNOMEOSOCIETA", "cognome o società", "NOME", "nome", "TESSERA", "tessera socio", "TESSERAAB", "tessera abbonato",
		"PROFESSIONE", "professione", "CITTA", "città", "CAP", "CAP", "EMAIL", "e-mail"};
   for (int c = 0; c < colonne.length; c += 2) { String ordine = " ORDER BY " + colonne[c] + " "; %>
<option value="<%= ordine %>"<%= ordine.equals(rc.getOrdinaper()) ? " selected" : "" %>><%= colonne[c + 1] %></option><% } %>
</select> <input type="submit" value="Ordina"></form>
<form method="post" action="AggiornaMax"><input type="hidden" name="pagina" value="<%= pagina %>">Contatti per pagina <select name="maxsel">
<% for (int m : new int[] {10, 20, 50, 100}) { %><option<%= m == max ? " selected" : "" %>><%= m %></option><% } %>
</select> <input type="submit" value="Aggiorna"></form>
<p>Pagine: <% for (int p = 1; p <= pagine; p++) { if (p == pagina) { %><b><%= p %></b> <% } else { %><a href="risultato_ricerche.jsp?pagina=<%= p %>"><%= p %></a> <% } } %></p>
<%-- Un solo modulo con le caselle dei contatti; ogni pulsante lo manda alla sua servlet (formaction).
     I pulsanti di Stampa e InviaEmail danno il tipo e usano origine=ricercacontatto, il campo nascosto in fondo;
     quelli dei rinnovi e dei pagamenti mandano il proprio origine=risultato_ricerche, che viene prima e vale. --%>
<form method="post" action="Stampa">
<input type="hidden" name="pagina" value="<%= pagina %>"><input type="hidden" name="max" value="<%= max %>">
<table border="1">
<tr><th></th><th>Tessera</th><th>Cognome o società</th><th>Nome</th><th>Professione</th><th>Indirizzo</th><th>CAP</th><th>Città</th>
<th>E-mail</th><th>Data pagamento</th><th></th><th></th></tr>
<% for (int i = (pagina - 1) * max; i < lista.size() && i < pagina * max; i++) { ContattoRicerca cr = lista.get(i); %>
<tr><td><input type="checkbox" name="<%= cr.id %>"></td><td><%= cr.numerotessera == null ? "" : cr.numerotessera %></td>
<td><a href="VisualizzaContatto?codice=<%= cr.id %>"><%= cr.cognomeosocieta == null ? "" : cr.cognomeosocieta %></a></td>
<td><%= cr.nome == null ? "" : cr.nome %></td><td><%= cr.professione == null ? "" : cr.professione %></td>
<td><%= cr.indirizzo == null ? "" : cr.indirizzo %></td><td><%= cr.cap == null ? "" : cr.cap %></td><td><%= cr.citta == null ? "" : cr.citta %></td>
<td><%= cr.email == null ? "" : cr.email %></td><td><%= cr.datapagamento == null ? "" : cr.datapagamento.getData() %></td>
<td><%= cr.isassociato ? "socio" : cr.isabbonato ? "abbonato" : "" %></td>
<td><a href="AnnullaRicerca?tipoannulla=contatto&amp;codice=<%= cr.id %>&amp;pagina=<%= pagina %>">rimuovi</a></td></tr>
<% } %>
</table>
<p><input type="radio" name="tuttiosel" value="sel" checked>contatti selezionati in questa pagina
<input type="radio" name="tuttiosel" value="tutti">tutti i contatti trovati</p>
<p>Stampa: <button type="submit" formaction="Stampa" name="tipo" value="dati">elenco</button>
<button type="submit" formaction="Stampa" name="tipo" value="etichetteAgenzia">etichette agenzia</button>
<button type="submit" formaction="Stampa" name="tipo" value="etichetteMensile">etichette mensile</button></p>
<p>E-mail: <button type="submit" formaction="InviaEmail" name="tipo" value="singola">e-mail</button>
<button type="submit" formaction="InviaEmail" name="tipo" value="benvenuto">benvenuto</button>
<button type="submit" formaction="InviaEmail" name="tipo" value="scadenza">scadenza</button>
<button type="submit" formaction="InviaEmail" name="tipo" value="elenco">elenco per e-mail interna</button></p>
<p>Rinnovi e pagamenti: <button type="submit" formaction="RinnovaAbbonati" name="origine" value="risultato_ricerche">rinnova abbonati</button>
<button type="submit" formaction="RinnovaAssociati" name="origine" value="risultato_ricerche">rinnova soci</button>
<button type="submit" formaction="InserisciDataPagamento" name="origine" value="risultato_ricerche">data di pagamento</button></p>
<input type="hidden" name="origine" value="ricercacontatto">
</form>
<h2>Aggiungi una ricerca</h2>
<% String primaricerca = "false"; %>
<%@ include file="WEB-INF/moduli_ricerca.jspf" %>
</body>
</html>
