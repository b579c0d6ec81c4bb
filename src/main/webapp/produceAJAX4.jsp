<%@ include file="/WEB-INF/util.jspf" %>
<%-- ActionServlet3: menu dei comuni per il campo cittalavoro2 --%>
<%= sel("cittalavoro2", (List)request.getAttribute("comuni"), null, "sceltaCitta") %>
