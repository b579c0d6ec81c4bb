<%@ include file="/WEB-INF/util.jspf" %>
<% LoginController lc = (LoginController)session.getAttribute("LoginController");
   if (lc == null || !lc.checkLogin()) { %><jsp:forward page="index.jsp"/><% } %>
<html>
<head><title>CRM Associazione - Rinnovo abbonati</title></head>
<body>
<p><a href="risultato_ricerche.jsp?pagina=1">Torna ai risultati</a> | <a href="ricerche_veloci.jsp">Ricerche veloci</a> | <a href="Logout">Esci</a></p>
<h1>Rinnovo abbonati</h1>
<p>Il pagamento viene registrato per ogni abbonato selezionato (almeno una data è necessaria):</p>
<%= elenco((List)session.getAttribute("selezionati")) %>
<form method="post" action="RinnovaAbbonati">
<input type="hidden" name="origine" value="RinnovaAbbonati">
<table>
<tr><td>Data iscrizione</td><td><%= data("ggiscrizione", "mmiscrizione", "aaaaiscrizione", null) %></td></tr>
<tr><td>Data scadenza</td><td><%= data("ggscadenza", "mmscadenza", "aaaascadenza", null) %></td></tr>
<tr><td>Data pagamento</td><td><%= data("ggpagamento", "mmpagamento", "aaaapagamento", null) %></td></tr>
<tr><td>Data versamento</td><td><%= data("ggversamento", "mmversamento", "aaversamento", null) %></td></tr>
<tr><td>Modalità di pagamento</td><td><input type="text" name="modalita"></td></tr>
<tr><td>Quota</td><td><input type="text" name="altraquotaabbonato"></td></tr>
<tr><td>Note del pagamento</td><td><textarea name="notepagamento" rows="3" cols="40"></textarea></td></tr>
</table>
<input type="submit" value="Rinnova">
</form>
</body>
</html>
