<%@ include file="/WEB-INF/util.jspf" %>
<%-- ActionServlet2: la regione della città per esteso --%>
<% String[] ris = (String[])request.getAttribute("regio"); %><span id="<%= v(request.getAttribute("reg")) %>"><%= ris == null ? "" : v(ris[1]) %></span>
