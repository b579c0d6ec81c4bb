<%@ include file="/WEB-INF/util.jspf" %>
<% LoginController lc = (LoginController)session.getAttribute("LoginController");
   Contatto c = (Contatto)session.getAttribute("Contatto");
   if (lc == null || !lc.checkLogin() || !(c instanceof Persona) || ((Persona)c).getAssociato() == null) { %><jsp:forward page="index.jsp"/><% }
   Associato as = ((Persona)c).getAssociato();
   ListeController liste = listeDi(application); %>
<html>
<head><title>CRM Associazione - Rinnovo socio</title></head>
<body>
<p><a href="VisualizzaContatto">Torna al contatto</a> | <a href="ricerche_veloci.jsp">Ricerche veloci</a> | <a href="Logout">Esci</a></p>
<h1>Rinnovo socio</h1>
<p><b><%= v(c.getCognomeOSocieta()) %> <%= v(((Persona)c).getNome()) %></b>,
tessera socio <%= as.getTessera() %>, scadenza attuale <%= as.getDatascadenza() == null ? "-" : as.getDatascadenza().getData() %></p>
<form method="post" action="RinnovaAssociato">
<table>
<tr><td>Tipo socio</td><td><%= sel("tiposocio", liste.getTiposocio(), as.getTiposocio(), null) %></td></tr>
<tr><td>Gruppo</td><td><%= sel("gruppo", liste.getGruppi(), as.getGruppo(), null) %></td></tr>
<tr><td>Comitato</td><td><%= sel("comitato", liste.getComitati(), as.getComitato(), null) %></td></tr>
<tr><td>Copertura EA</td><td><input type="checkbox" name="coperturaea" value="si"<%= as.getCoperturaea() ? " checked" : "" %>></td></tr>
<tr><td>Data iscrizione</td><td><%= data("ggiscrizione", "mmiscrizione", "aaaaiscrizione", as.getDataiscrizione()) %></td></tr>
<tr><td>Data scadenza</td><td><%= data("ggscadenza", "mmscadenza", "aaaascadenza", as.getDatascadenza()) %></td></tr>
<tr><td>Data pagamento</td><td><%= data("ggpagamento", "mmpagamento", "aaaapagamento", as.getDatapagamento()) %></td></tr>
<tr><td>Data versamento</td><td><%= data("ggversamento", "mmversamento", "aaversamento", as.getDataversamento()) %></td></tr>
<tr><td>Modalità di pagamento</td><td><input type="text" name="modalita"></td></tr>
<tr><td>Quota</td><td><input type="text" name="altraquota"></td></tr>
<tr><td>Note del pagamento</td><td><textarea name="notepagamento" rows="3" cols="40"></textarea></td></tr>
</table>
<p>Nucleo familiare (senza la spunta i familiari vengono cancellati; una riga senza nome non viene salvata)</p>
<%= familiari(as.getFamiliari()) %>
<input type="submit" value="Rinnova">
</form>
</body>
</html>
