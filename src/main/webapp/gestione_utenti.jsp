<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" import="controller.*" %>
<% LoginController lc = (LoginController)session.getAttribute("LoginController");
   if (lc == null || !lc.checkLogin()) { %><jsp:forward page="index.jsp"/><% }
   String errore = (String)request.getAttribute("errore");
   String user = request.getParameter("user"), nome = request.getParameter("nome"), cognome = request.getParameter("cognome"); %>
<html>
<head><title>CRM Associazione - Nuovo utente</title></head>
<body>
<p><a href="ListaUtenti">Utenti</a> | <a href="ricerche_veloci.jsp">Ricerche veloci</a> | <a href="Logout">Esci</a></p>
<h1>Nuovo utente</h1>
<% if (errore != null) { %><p class="errore"><b><%= errore %></b></p><% } %>
<form method="post" action="InserisciUtente">
<table>
<tr><td>Utente</td><td><input type="text" name="user" value="<%= user == null ? "" : user %>"></td></tr>
<tr><td>Password</td><td><input type="password" name="password"></td></tr>
<tr><td>Nome</td><td><input type="text" name="nome" value="<%= nome == null ? "" : nome %>"></td></tr>
<tr><td>Cognome</td><td><input type="text" name="cognome" value="<%= cognome == null ? "" : cognome %>"></td></tr>
<tr><td>Tipo</td><td><select name="tipo"><option value="1">operatore</option><option value="0"<%= "0".equals(request.getParameter("tipo")) ? " selected" : "" %>>amministratore</option></select></td></tr>
</table>
<input type="submit" value="Inserisci">
</form>
</body>
</html>
