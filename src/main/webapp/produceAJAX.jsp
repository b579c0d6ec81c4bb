<%@ include file="/WEB-INF/util.jspf" %>
<%-- LoadAjaxProvReg: menu di provincia (sigla) e regione della città; ActionServlet: la provincia per esteso --%>
<% String[] ris = request.getAttribute("ris") == null ? new String[2] : (String[])request.getAttribute("ris");
   if (request.getAttribute("select") != null) { %><%= sel((String)request.getAttribute("select"), listeDi(application).getProvincie(), ris[0], "sceltaProvincia") + sel((String)request.getAttribute("select2"), listeDi(application).getRegioni(), ris[1], null) %><%
   } else { %><span id="<%= v(request.getAttribute("prov")) %>"><%= v(ris[0]) %></span><% } %>
