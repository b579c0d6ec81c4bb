<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" import="controller.*" %>
<% LoginController lc = (LoginController)session.getAttribute("LoginController");
   if (lc == null || !lc.checkLogin()) { %><jsp:forward page="index.jsp"/><% } %>
<html>
<head><title>CRM Associazione - Ricerche veloci</title></head>
<body>
<p>Utente: <%= lc.getUtente().getNome() %> <%= lc.getUtente().getCognome() %> | <a href="nuovo_contatto_ajax.jsp">Nuovo contatto</a>
<% if (lc.getUtente().getTipo() == 0) { %>| <a href="ListaUtenti">Gestione utenti</a><% } %>
| <a href="Logout">Esci</a></p>
<h1>Ricerche veloci</h1>
<% String primaricerca = "true"; %>
<%@ include file="WEB-INF/moduli_ricerca.jspf" %>
</body>
</html>
