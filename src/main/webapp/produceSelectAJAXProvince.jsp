<%@ include file="/WEB-INF/util.jspf" %>
<%-- InitLoadAjax: menu di tutti i valori (province) per il campo tipologia, con modDef scelto --%>
<%= sel((String)request.getAttribute("tipologia"), (List)request.getAttribute("province"), request.getAttribute("modDef"), "sceltaProvincia") %>
