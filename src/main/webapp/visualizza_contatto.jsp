<%@ include file="/WEB-INF/util.jspf" %>
<%!
	/** pagamenti 1..N da modificare; suffisso: "" per il socio, "ab" per l'abbonato */
	static String pagamenti(LinkedList lp, String suffisso) {
		String s = "", suffissoLungo = suffisso.equals("") ? "" : "abbonato";
		for (int i = 1; lp != null && i <= lp.size(); i++) {
			Pagamento p = (Pagamento) lp.get(i - 1);
			s += "<p>Pagamento " + i + ": modalità " + t("modalita" + suffissoLungo + i, p.getModalita()) + " quota " + t("quota" + suffissoLungo + i, p.getQuota())
				+ " note " + t("notepagamento" + suffissoLungo + i, p.getNote()) + "<input type=\"hidden\" name=\"codicepagamento" + suffisso + i + "\" value=\"" + p.getCodice() + "\"><br>"
				+ "Iscrizione " + data("iscrizione" + suffisso + i, p.getDataiscrizione()) + " Scadenza " + data("scadenza" + suffisso + i, p.getDatascadenza())
				+ " Pagamento " + data("pagamento" + suffisso + i, p.getDatapagamento()) + " Versamento " + data("versamento" + suffisso + i, p.getDataversamento()) + "</p>";
		}
		return s;
	}
%>
<% LoginController lc = (LoginController)session.getAttribute("LoginController");
   if (lc == null || !lc.checkLogin()) { %><jsp:forward page="index.jsp"/><% }
   Contatto c = (Contatto)session.getAttribute("Contatto");
   if (c == null) { %><jsp:forward page="ricerche_veloci.jsp"/><% }
   Associato a = c instanceof Persona ? ((Persona)c).getAssociato() : null; %>
<html>
<head><title>CRM Associazione - Contatto <%= c.getId() %></title></head>
<body>
<p><a href="ricerche_veloci.jsp">Ricerche</a> | <a href="nuovo_contatto_ajax.jsp">Nuovo contatto</a> | <a href="Rinnova">Rinnova</a> | <a href="Logout">Esci</a></p>
<h1><%= v(c.getCognomeOSocieta()) %> (<%= c.getId() %>)</h1>
<% if (request.getAttribute("errore") != null) { %><p><b><%= v(request.getAttribute("errore")) %></b></p><% } %>
<pre><%= v(c) %></pre>
<form method="post" action="InviaEmail"><input type="hidden" name="origine" value="visualizzacontatto">
<select name="tipo"><option>singola</option><option>benvenuto</option><option>scadenza</option><option>elenco</option></select> <input type="submit" value="Invia e-mail"></form>
<form method="post" action="Stampa"><input type="hidden" name="origine" value="visualizzacontatto">
<select name="tipo"><option>dati</option><option>lettera</option></select> <input type="submit" value="Stampa"></form>
<h2>Modifica</h2>
<form method="post" action="ModificaContatto">
<%@ include file="/WEB-INF/contatto.jspf" %>
<% if (a != null) { %>
<h3>Socio, tessera <%= a.getTessera() %></h3>
<input type="checkbox" name="emailbenvenuto" value="si"<%= a.getEmailbenvenuto() ? " checked" : "" %>> e-mail di benvenuto inviata
<input type="checkbox" name="emailscadenza" value="si"<%= a.getEmailscadenza() ? " checked" : "" %>> e-mail di scadenza inviata<br>
Tipo socio <%= sel("tiposocio", liste.getTiposocio(), a.getTiposocio(), null) %> Gruppo <%= sel("gruppo", liste.getGruppi(), a.getGruppo(), null) %>
Comitato <%= sel("comitato", liste.getComitati(), a.getComitato(), null) %> <input type="checkbox" name="coperturaea" value="si"<%= a.getCoperturaea() ? " checked" : "" %>> copertura EA
<%= pagamenti(a.getPagamenti(), "") %>
<%= familiari(a.getFamiliari()) %>
<% } else if (c.getAbbonato() != null) { %>
<h3>Abbonato, tessera <%= c.getAbbonato().getTessera() %></h3>
Tipo di abbonamento <%= t("tipoabbonato", c.getAbbonato().getTipoabbonato()) %>
<input type="checkbox" name="emailscadenzaabbonato" value="si"<%= c.getAbbonato().getEmailscadenza() ? " checked" : "" %>> e-mail di scadenza inviata
<%= pagamenti(c.getAbbonato().getPagamenti(), "ab") %>
<% } %>
<h3>Note</h3>
<textarea name="note" rows="4" cols="80">
<%= v(c.getNote()) %></textarea><br>
Data di modifica <%= data("gmodifica", "mmodifica", "amodifica", oggi()) %><br>
<input type="submit" value="Salva le modifiche">
</form>
<% boolean socio = a == null && c instanceof Persona, abbonamento = false; String campoGruppo = "gruppo";
   if (socio) { %>
<h2>Iscrivi come socio</h2>
<form method="post" action="Associa">
<%@ include file="/WEB-INF/iscrizione.jspf" %>
Note da aggiungere <input name="note" size="60"> Data di modifica <%= data("gmodifica", "mmodifica", "amodifica", oggi()) %><br>
<input type="submit" value="Iscrivi come socio">
</form>
<% } socio = false; abbonamento = c.getAbbonato() == null;
   if (abbonamento) { %>
<h2>Abbona</h2>
<form method="post" action="Abbona">
<%@ include file="/WEB-INF/iscrizione.jspf" %>
Note da aggiungere <input name="note" size="60"> Data di modifica <%= data("gmodifica", "mmodifica", "amodifica", oggi()) %><br>
<input type="submit" value="Abbona">
</form>
<% } %>
</body>
</html>
