<%@ include file="/WEB-INF/util.jspf" %>
<% LoginController lc = (LoginController)session.getAttribute("LoginController");
   Contatto c = (Contatto)session.getAttribute("Contatto");
   if (lc == null || !lc.checkLogin() || c == null || c.getAbbonato() == null) { %><jsp:forward page="index.jsp"/><% }
   Abbonato ab = c.getAbbonato(); %>
<html>
<head><title>CRM Associazione - Rinnovo abbonato</title></head>
<body>
<p><a href="VisualizzaContatto">Torna al contatto</a> | <a href="ricerche_veloci.jsp">Ricerche veloci</a> | <a href="Logout">Esci</a></p>
<h1>Rinnovo abbonato</h1>
<p><b><%= v(c.getCognomeOSocieta()) %> <%= c instanceof Persona ? v(((Persona)c).getNome()) : "" %></b>,
tessera abbonato <%= ab.getTessera() %>, scadenza attuale <%= ab.getDatascadenza() == null ? "-" : ab.getDatascadenza().getData() %></p>
<form method="post" action="RinnovaAbbonato">
<table>
<tr><td>Tipo abbonamento</td><td><input type="text" name="tipoabbonato" value="<%= v(ab.getTipoabbonato()) %>"></td></tr>
<tr><td>Data iscrizione</td><td><%= data("ggiscrizioneab", "mmiscrizioneab", "aaaaiscrizioneab", ab.getDataiscrizione()) %></td></tr>
<tr><td>Data scadenza</td><td><%= data("ggscadenzaab", "mmscadenzaab", "aaaascadenzaab", ab.getDatascadenza()) %></td></tr>
<tr><td>Data pagamento</td><td><%= data("ggpagamentoab", "mmpagamentoab", "aaaapagamentoab", ab.getDatapagamento()) %></td></tr>
<tr><td>Data versamento</td><td><%= data("ggversamentoab", "mmversamentoab", "aaversamentoab", ab.getDataversamento()) %></td></tr>
<tr><td>Modalità di pagamento</td><td><input type="text" name="modalitaabbonato"></td></tr>
<tr><td>Quota</td><td><input type="text" name="altraquotaabbonato"></td></tr>
<tr><td>Note del pagamento</td><td><textarea name="notepagamentoabbonato" rows="3" cols="40"></textarea></td></tr>
</table>
<input type="submit" value="Rinnova">
</form>
</body>
</html>
