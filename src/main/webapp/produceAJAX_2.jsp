<%@ include file="/WEB-INF/util.jspf" %>
<%-- LoadAjaxProvReg2: menu della regione della provincia --%>
<% String[] ris = (String[])request.getAttribute("ris"); %><%= sel((String)request.getAttribute("select"), listeDi(application).getRegioni(), ris == null ? null : ris[1], null) %>
