<%@ include file="/WEB-INF/util.jspf" %>
<%-- InitLoadAjax: menu di tutti i valori (citta) per il campo tipologia, con modDef scelto --%>
<%= sel((String)request.getAttribute("tipologia"), (List)request.getAttribute("citta"), request.getAttribute("modDef"), "sceltaCitta") %>
