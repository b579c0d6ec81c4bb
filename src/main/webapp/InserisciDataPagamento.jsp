<%@ include file="/WEB-INF/util.jspf" %>
<% LoginController lc = (LoginController)session.getAttribute("LoginController");
   if (lc == null || !lc.checkLogin()) { %><jsp:forward page="index.jsp"/><% } %>
<html>
<head><title>CRM Associazione - Date di pagamento e versamento</title></head>
<body>
<p><a href="risultato_ricerche.jsp?pagina=1">Torna ai risultati</a> | <a href="ricerche_veloci.jsp">Ricerche veloci</a> | <a href="Logout">Esci</a></p>
<h1>Date di pagamento e versamento</h1>
<p>Le date, la modalità e la nota vanno sull'ultimo pagamento di ogni socio o abbonato selezionato
(almeno una delle due date è necessaria; la nota si aggiunge a quelle del pagamento):</p>
<%= elenco((List)session.getAttribute("selezionati")) %>
<form method="post" action="InserisciDataPagamento">
<input type="hidden" name="origine" value="InserisciDataPagamento">
<table>
<tr><td>Data pagamento</td><td><%= data("ggpagamento", "mmpagamento", "aaaapagamento", null) %></td></tr>
<tr><td>Data versamento</td><td><%= data("ggversamento", "mmversamento", "aaversamento", null) %></td></tr>
<tr><td>Modalità di pagamento</td><td><input type="text" name="modalita"></td></tr>
<tr><td>Nota</td><td><input type="text" name="note" size="40"></td></tr>
</table>
<input type="submit" value="Salva">
</form>
</body>
</html>
