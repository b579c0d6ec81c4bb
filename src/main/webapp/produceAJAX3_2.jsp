<%@ include file="/WEB-INF/util.jspf" %>
<%-- ActionServlet3: menu dei comuni per il campo cittalavoro --%>
<%= sel("cittalavoro", (List)request.getAttribute("comuni"), null, "sceltaCitta") %>
