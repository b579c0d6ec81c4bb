<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" import="controller.*,domain.*,java.util.*,java.net.URLEncoder" %>
<% LoginController lc = (LoginController)session.getAttribute("LoginController");
   if (lc == null || !lc.checkLogin()) { %><jsp:forward page="index.jsp"/><% }
   LinkedList lista = (LinkedList)request.getAttribute("lista");
   if (lista == null) { %><jsp:forward page="ListaUtenti"/><% } %>
<html>
<head><title>CRM Associazione - Gestione utenti</title></head>
<body>
<p><a href="ricerche_veloci.jsp">Ricerche veloci</a> | <a href="Logout">Esci</a></p>
<h1>Utenti</h1>
<table border="1">
<tr><th>Utente</th><th>Nome</th><th>Cognome</th><th>Tipo</th><th></th></tr>
<% for (Iterator i = lista.iterator(); i.hasNext();) { Utente u = (Utente)i.next(); %>
<tr><td><%= u.getUser() %></td><td><%= u.getNome() %></td><td><%= u.getCognome() %></td>
<td><%= u.getTipo() == 0 ? "amministratore" : "operatore" %></td>
<td><a href="EliminaUtente?user=<%= URLEncoder.encode(u.getUser(), "UTF-8") %>">elimina</a></td></tr>
<% } %>
</table>
<h2>Nuovo utente</h2>
<form method="post" action="InserisciUtente">
<table>
<tr><td>Utente</td><td><input type="text" name="user"></td></tr>
<tr><td>Password</td><td><input type="password" name="password"></td></tr>
<tr><td>Nome</td><td><input type="text" name="nome"></td></tr>
<tr><td>Cognome</td><td><input type="text" name="cognome"></td></tr>
<tr><td>Tipo</td><td><select name="tipo"><option value="1">operatore</option><option value="0">amministratore</option></select></td></tr>
</table>
<input type="submit" value="Inserisci">
</form>
</body>
</html>
