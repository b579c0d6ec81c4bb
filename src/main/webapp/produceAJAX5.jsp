<%@ include file="/WEB-INF/util.jspf" %>
<%-- ActionServlet3: menu dei comuni per il campo cittalavoro22 --%>
<%= sel("cittalavoro22", (List)request.getAttribute("comuni"), null, "sceltaCitta") %>
