<%@ include file="/WEB-INF/util.jspf" %>
<%-- InitLoadAjax: menu di tutti i valori (regioni) per il campo tipologia, con modDef scelto --%>
<%= sel((String)request.getAttribute("tipologia"), (List)request.getAttribute("regioni"), request.getAttribute("modDef"), null) %>
