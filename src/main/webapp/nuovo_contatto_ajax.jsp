<%@ include file="/WEB-INF/util.jspf" %>
<% LoginController lc = (LoginController)session.getAttribute("LoginController");
   if (lc == null || !lc.checkLogin()) { %><jsp:forward page="index.jsp"/><% } %>
<html>
<head><title>CRM Associazione - Nuovo contatto</title></head>
<body>
<p><a href="ricerche_veloci.jsp">Ricerche</a> | <a href="Logout">Esci</a></p>
<h1>Nuovo contatto</h1>
<% if (request.getParameter("utente_tipo") != null) { %><p><b>Scelta non valida: una società non può essere socio, e un privato non può essere socio e abbonato insieme.</b></p><% } %>
<form method="post" action="InserisciContatto">
<input type="radio" name="utente_tipo" value="privato" checked> privato <input type="radio" name="utente_tipo" value="azienda"> società / ente |
<input type="checkbox" name="associato" value="associato"> socio <input type="checkbox" name="abbonato" value="abbonato"> abbonato
<% Contatto c = null; %>
<%@ include file="/WEB-INF/contatto.jspf" %>
<% boolean socio = true, abbonamento = true; String campoGruppo = "GRUPPO"; %>
<%@ include file="/WEB-INF/iscrizione.jspf" %>
<h3>Note</h3>
<textarea name="note" rows="4" cols="80"></textarea><br>
Data di inserimento <%= data("gginscontatto", "mminscontatto", "aaaainscontatto", oggi()) %><br>
<input type="submit" value="Inserisci">
</form>
</body>
</html>
