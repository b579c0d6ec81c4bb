<%@ include file="/WEB-INF/util.jspf" %>
<%-- ActionServlet3: menu dei comuni per il campo cittas --%>
<%= sel("cittas", (List)request.getAttribute("comuni"), null, "sceltaCitta") %>
