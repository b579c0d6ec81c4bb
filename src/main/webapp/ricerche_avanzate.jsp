<%@ include file="/WEB-INF/util.jspf" %>
<% LoginController lc = (LoginController)session.getAttribute("LoginController");
   if (lc == null || !lc.checkLogin()) { %><jsp:forward page="index.jsp"/><% } %>
<%!
	// data gg/mm/aaaa vuota (nessuna data) dei campi <dalal>g<campo>, <dalal>m<campo>, <dalal>a<campo>
	static String data(String dalal, String campo) {
		return data(dalal + "g" + campo, dalal + "m" + campo, dalal + "a" + campo, null);
	}

	// riga "dal gg/mm/aaaa al gg/mm/aaaa" (campi dalg<campo>, dalm<campo>, dala<campo>, algcampo...)
	static String intervallo(String etichetta, String campo) {
		return "<tr><td>" + etichetta + "</td><td>dal " + data("dal", campo) + " al " + data("al", campo) + "</td></tr>\n";
	}

	// data di pagamento o versamento: compresa nell'intervallo (date vuote: qualunque) oppure mancante
	static String pagato(String etichetta, String campo) {
		return "<tr><td>" + etichetta + "</td><td><select name=\"data" + campo + "\"><option value=\"intervallo\">nell'intervallo</option>"
				+ "<option value=\"nulla\">mancante</option></select> dal " + data("dal", campo) + " al " + data("al", campo) + "</td></tr>\n";
	}

	static String testo(String etichetta, String nome) {
		return "<tr><td>" + etichetta + "</td><td><input type=\"text\" name=\"" + nome + "\"></td></tr>\n";
	}

	// select con una prima opzione vuota (nessun filtro); senza elenco un campo di testo
	static String scelta(String etichetta, String nome, List<String> valori) {
		if (valori == null) return testo(etichetta, nome);
		StringBuilder sb = new StringBuilder("<tr><td>" + etichetta + "</td><td><select name=\"" + nome + "\"><option value=\"\"></option>");
		for (String v : valori) sb.append("<option>").append(v);
		return sb.append("</select></td></tr>\n").toString();
	}

	static String scelta(String etichetta, String nome, String... valori) {
		return scelta(etichetta, nome, Arrays.asList(valori));
	}

	static final String[] GIORNALI = {"mensile", "trisettimanale", "entrambi", "nessuno"}, SINO = {"si", "no"}, EMAIL = {"inviata", "non inviata"};
%>
<% ListeController liste = (ListeController)application.getAttribute("liste");
   List<String> province = null, regioni = null, professioni = null, settori = null, tipisocio = null, gruppi = null, comitati = null;
   if (liste != null) { province = liste.getProvincie(); regioni = liste.getRegioni(); professioni = liste.getProfessione();
      settori = liste.getSettore1(); tipisocio = liste.getTiposocio(); gruppi = liste.getGruppi(); comitati = liste.getComitati(); }
   String primaricerca = "false".equals(request.getParameter("primaricerca")) ? "false" : "true"; %>
<html>
<head><title>CRM Associazione - Ricerca avanzata</title></head>
<body>
<p><a href="ricerche_veloci.jsp">Ricerche veloci</a> | <a href="Logout">Esci</a></p>
<h1>Ricerca avanzata<%= primaricerca.equals("false") ? " (da aggiungere alle ricerche fatte)" : "" %></h1>
<form method="post" action="RicercheAvanzate">
<input type="hidden" name="primaricerca" value="<%= primaricerca %>">
<p>Tipo contatto <select name="tipocontatto"><option value="tutti">tutti</option><option value="privati">privati</option><option value="societa">società</option></select>
Tipo iscrizione <select name="tipoiscrizione"><option>qualunque</option><option>soci e abbonati</option><option>soci</option><option>abbonati</option>
<option>non soci</option><option>non abbonati</option><option>non soci non abbonati</option></select>
<input type="submit" value="Cerca"></p>
<p>Si usano i campi del tipo di contatto e del tipo di iscrizione scelti; le date vanno indicate per intero.</p>
<table>
<tr><th colspan="2">Tipo contatto: tutti</th></tr>
<%= testo("Cognome o società", "cognomeosocietat") + testo("Indirizzo", "indirizzot") + testo("CAP", "capt") + testo("Città", "cittat")
  + scelta("Provincia", "provinciat", province) + scelta("Regione", "regionet", regioni) + scelta("Giornali", "giornalit", GIORNALI)
  + testo("Categoria 1", "prof1t") + testo("Categoria 2", "prof2t") + testo("Categoria 3", "prof3t")
  + intervallo("Data inserimento", "inserimentot") + intervallo("Data modifica", "modificat") %>
<tr><th colspan="2">Tipo contatto: privati</th></tr>
<%= testo("Titolo", "titolop") + testo("Cognome", "cognomep") + testo("Nome", "nomep") + scelta("Sesso", "sessop", "M", "F") %>
<tr><td>Anno di nascita</td><td>dal <input type="text" name="dalanascitap" size="4" maxlength="4"> al <input type="text" name="alanascitap" size="4" maxlength="4"></td></tr>
<%= scelta("Professione", "professionep", professioni) + scelta("Settore", "settorep", settori) + testo("Società di lavoro", "societalavorop")
  + testo("Qualifica", "qualificap") + testo("Indirizzo di lavoro", "indirizzolavorop") + testo("CAP di lavoro", "caplavorop")
  + testo("Città di lavoro", "cittalavorop") + scelta("Provincia di lavoro", "provincialavorop", province) + scelta("Regione di lavoro", "regionelavorop", regioni)
  + testo("Indirizzo di casa", "indirizzop") + testo("CAP di casa", "capp") + testo("Città di casa", "cittap")
  + scelta("Provincia di casa", "provinciap", province) + scelta("Regione di casa", "regionep", regioni) + scelta("Giornali", "giornalip", GIORNALI)
  + testo("Categoria 1", "prof1p") + testo("Categoria 2", "prof2p") + testo("Categoria 3", "prof3p")
  + intervallo("Data inserimento", "inserimentop") + intervallo("Data modifica", "modificap") %>
<tr><th colspan="2">Tipo contatto: società</th></tr>
<%= testo("Società", "societas") + scelta("Settore", "settores", settori) + testo("Indirizzo", "indirizzos") + testo("CAP", "caps") + testo("Città", "cittas")
  + scelta("Provincia", "provincias", province) + scelta("Regione", "regiones", regioni) + scelta("Giornali", "giornalis", GIORNALI)
  + testo("Categoria 1", "prof1s") + testo("Categoria 2", "prof2s") + testo("Categoria 3", "prof3s")
  + intervallo("Data inserimento", "inserimentos") + intervallo("Data modifica", "modificas") %>
<tr><th colspan="2">Iscrizione: soci e abbonati (privati o tutti)</th></tr>
<%= scelta("E-mail di scadenza", "emailscadenzae", EMAIL) + intervallo("Data iscrizione", "iscrizionee") + intervallo("Data scadenza", "scadenzae")
  + pagato("Data pagamento", "pagamentoe") + pagato("Data versamento", "versamentoe") + intervallo("Prima iscrizione", "primaiscrizionee") %>
<tr><th colspan="2">Iscrizione: soci</th></tr>
<%= scelta("Nucleo familiare", "nucleofamiliarea", SINO) + scelta("Tipo socio", "tiposocioa", tipisocio) + scelta("Gruppo", "GRUPPO", gruppi)
  + scelta("Comitato", "comitatoa", comitati) + scelta("Copertura EA", "coperturaeaa", SINO) + scelta("E-mail di benvenuto", "emailbenvenutoa", EMAIL)
  + scelta("E-mail di scadenza", "emailscadenzaa", EMAIL) + intervallo("Data iscrizione", "iscrizionea") + intervallo("Data scadenza", "scadenzaa")
  + pagato("Data pagamento", "pagamentoa") + pagato("Data versamento", "versamentoa") + intervallo("Prima iscrizione", "primaiscrizionea") %>
<tr><th colspan="2">Iscrizione: abbonati (e soci e abbonati tra le società)</th></tr>
<%= testo("Tipo abbonato", "tipoabbonatoab") + scelta("E-mail di scadenza", "emailscadenzaab", EMAIL) + intervallo("Data iscrizione", "iscrizioneab")
  + intervallo("Data scadenza", "scadenzaab") + pagato("Data pagamento", "pagamentoab") + pagato("Data versamento", "versamentoab")
  + intervallo("Prima iscrizione", "primaiscrizioneab") %>
</table>
<input type="submit" value="Cerca">
</form>
</body>
</html>
