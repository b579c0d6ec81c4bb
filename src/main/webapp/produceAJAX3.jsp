<%@ include file="/WEB-INF/util.jspf" %>
<%-- ActionServlet3: menu dei comuni per il campo citta --%>
<%= sel("citta", (List)request.getAttribute("comuni"), null, "sceltaCitta") %>
