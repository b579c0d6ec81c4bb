<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<html>
<head><title>CRM Associazione - Accesso</title></head>
<body>
<h1>CRM Associazione</h1>
<% String errore = (String)request.getAttribute("errore");
   if (errore != null) { %><p class="errore"><b><%= errore %></b></p><% } %>
<form method="post" action="Login">
<table>
<tr><td>Utente</td><td><input type="text" name="user"></td></tr>
<tr><td>Password</td><td><input type="password" name="password"></td></tr>
</table>
<input type="submit" value="Entra">
</form>
</body>
</html>
