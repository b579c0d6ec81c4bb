<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" import="controller.*,domain.*,java.util.*" %>
<%@ include file="WEB-INF/rinnovi.jspf" %>
<% LoginController lc = (LoginController)session.getAttribute("LoginController");
   Contatto c = (Contatto)session.getAttribute("Contatto");
   if (lc == null || !lc.checkLogin() || !(c instanceof Persona) || ((Persona)c).getAssociato() == null) { %><jsp:forward page="index.jsp"/><% }
   Associato as = ((Persona)c).getAssociato();
   ListeController liste = (ListeController)application.getAttribute("liste");
   LinkedList familiari = as.getFamiliari() == null ? new LinkedList() : as.getFamiliari(); %>
<html>
<head><title>CRM Associazione - Rinnovo socio</title></head>
<body>
<p><a href="VisualizzaContatto">Torna al contatto</a> | <a href="ricerche_veloci.jsp">Ricerche veloci</a> | <a href="Logout">Esci</a></p>
<h1>Rinnovo socio</h1>
<p><b><%= v(c.getCognomeOSocieta()) %> <%= v(((Persona)c).getNome()) %></b>,
tessera socio <%= as.getTessera() %>, scadenza attuale <%= as.getDatascadenza() == null ? "-" : as.getDatascadenza().getData() %></p>
<form method="post" action="RinnovaAssociato">
<table>
<tr><td>Tipo socio</td><td><%= lista("tiposocio", liste == null ? null : liste.getTiposocio(), as.getTiposocio()) %></td></tr>
<tr><td>Gruppo</td><td><%= lista("gruppo", liste == null ? null : liste.getGruppi(), as.getGruppo()) %></td></tr>
<tr><td>Comitato</td><td><%= lista("comitato", liste == null ? null : liste.getComitati(), as.getComitato()) %></td></tr>
<tr><td>Copertura EA</td><td><input type="checkbox" name="coperturaea" value="si"<%= as.getCoperturaea() ? " checked" : "" %>></td></tr>
<tr><td>Data iscrizione</td><td><%= data("ggiscrizione", "mmiscrizione", "aaaaiscrizione", as.getDataiscrizione()) %></td></tr>
<tr><td>Data scadenza</td><td><%= data("ggscadenza", "mmscadenza", "aaaascadenza", as.getDatascadenza()) %></td></tr>
<tr><td>Data pagamento</td><td><%= data("ggpagamento", "mmpagamento", "aaaapagamento", as.getDatapagamento()) %></td></tr>
<tr><td>Data versamento</td><td><%= data("ggversamento", "mmversamento", "aaversamento", as.getDataversamento()) %></td></tr>
<tr><td>Modalità di pagamento</td><td><input type="text" name="modalita"></td></tr>
<tr><td>Quota</td><td><input type="text" name="altraquota"></td></tr>
<tr><td>Note del pagamento</td><td><textarea name="notepagamento" rows="3" cols="40"></textarea></td></tr>
</table>
<p><input type="checkbox" name="familiari" value="altrifamiliari"<%= familiari.isEmpty() ? "" : " checked" %>>
Nucleo familiare (senza la spunta i familiari vengono cancellati; una riga senza nome non viene salvata)</p>
<table>
<tr><th>Cognome</th><th>Nome</th><th>Anno di nascita</th></tr>
<% for (int i = 1; i <= 10; i++) {
	Familiare f = i <= familiari.size() ? (Familiare)familiari.get(i - 1) : null; %>
<tr><td><input type="hidden" name="codicef<%= i %>" value="<%= f == null ? -1 : f.getCodice() %>">
<input type="text" name="cognomef<%= i %>" value="<%= f == null ? "" : v(f.getCognome()) %>"></td>
<td><input type="text" name="nomef<%= i %>" value="<%= f == null ? "" : v(f.getNome()) %>"></td>
<td><input type="text" name="annof<%= i %>" size="4" value="<%= f == null ? "" : v(f.getAnno()) %>"></td></tr>
<% } %>
</table>
<input type="submit" value="Rinnova">
</form>
</body>
</html>
