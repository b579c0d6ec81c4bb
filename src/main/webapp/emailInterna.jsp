<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" import="controller.*" %>
<% LoginController lc = (LoginController)session.getAttribute("LoginController");
   if (lc == null || !lc.checkLogin()) { %><jsp:forward page="index.jsp"/><% } %>
<% String corpo = (String)request.getAttribute("corpoemail");
   if (corpo == null) corpo = request.getParameter("body") == null ? "" : request.getParameter("body"); // di ritorno da MailServlet
   String dest = request.getParameter("dest") == null ? "" : request.getParameter("dest");
   ListeController liste = (ListeController)application.getAttribute("liste"); %>
<html>
<head><title>CRM Associazione - Invio e-mail</title></head>
<body>
<p><a href="ricerche_veloci.jsp">Ricerche veloci</a> | <a href="Logout">Esci</a></p>
<h1>Invio e-mail</h1>
<form method="post" action="MailServlet">
<p>Destinatario <input type="text" name="dest" size="40" list="indirizzi" value="<%= dest.replace("\"", "&quot;") %>">
<datalist id="indirizzi"><% if (liste != null) for (Object e : liste.getEmail()) { %><option value="<%= e %>"><% } %></datalist></p>
<p><textarea name="body" rows="20" cols="100"><%= corpo.replace("&", "&amp;").replace("<", "&lt;") %></textarea></p>
<input type="submit" value="Invia">
</form>
</body>
</html>
