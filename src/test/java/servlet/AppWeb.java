package servlet;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

import org.eclipse.jetty.annotations.AnnotationConfiguration;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.Configuration;
import org.eclipse.jetty.webapp.WebAppContext;

import dao.ConnectionManager;

/**
 * Per i test: la webapp (web.xml e JSP di src/main/webapp) in una Jetty 9.4 incorporata, su un database
 * ricaricato da src/main/sql/schema.sql, e un browser minimo che tiene il cookie di sessione.
 */
public class AppWeb {
	private static String base;
	public static WebAppContext app;

	public static synchronized String base() throws Exception {
		if (base == null) {
			caricaSql("src/main/sql/schema.sql");
			Server server = new Server(0);
			Configuration.ClassList.setServerDefault(server).addBefore(
					"org.eclipse.jetty.webapp.JettyWebXmlConfiguration", AnnotationConfiguration.class.getName());
			app = new WebAppContext("src/main/webapp", "/");
			app.setParentLoaderPriority(true);
			app.setAttribute("org.eclipse.jetty.server.webapp.ContainerIncludeJarPattern", ".*/apache-jsp[^/]*\\.jar$");
			server.setHandler(app);
			server.start();
			base = "http://localhost:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort() + "/";
		}
		return base;
	}

	/** Esegue un file SQL (più istruzioni) sul database dei test */
	public static void caricaSql(String file) throws Exception {
		try (Connection con = DriverManager.getConnection(ConnectionManager.getImpostazione("db.url")
				+ "?allowMultiQueries=true", ConnectionManager.getImpostazione("db.user"),
				ConnectionManager.getImpostazione("db.password")); Statement st = con.createStatement()) {
			st.execute(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
		}
	}

	/** Primo valore della prima riga di una query, o null */
	public static String valore(String sql) throws Exception {
		try (Connection con = ConnectionManager.getConnection(); Statement st = con.createStatement();
				ResultSet rs = st.executeQuery(sql)) {
			return rs.next() ? rs.getString(1) : null;
		}
	}

	/** Un utente col suo browser */
	public static class Browser {
		private final CookieManager cookie = new CookieManager();
		public int stato;

		public String get(String percorso) throws Exception {
			return chiama(percorso, null);
		}

		/** POST di coppie nome, valore */
		public String post(String percorso, String... campi) throws Exception {
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < campi.length; i += 2) {
				if (sb.length() > 0) sb.append('&');
				sb.append(URLEncoder.encode(campi[i], "UTF-8")).append('=').append(URLEncoder.encode(campi[i + 1], "UTF-8"));
			}
			return chiama(percorso, sb.toString());
		}

		public String login(String user, String password) throws Exception {
			return post("Login", "user", user, "password", password);
		}

		private String chiama(String percorso, String corpo) throws Exception {
			URL url = new URL(base() + percorso);
			HttpURLConnection c = (HttpURLConnection) url.openConnection();
			c.setInstanceFollowRedirects(false);
			cookie.get(url.toURI(), c.getRequestProperties()).forEach((k, v) -> v.forEach(x -> c.addRequestProperty(k, x)));
			if (corpo != null) {
				c.setDoOutput(true);
				c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				try (OutputStream o = c.getOutputStream()) {
					o.write(corpo.getBytes(StandardCharsets.UTF_8));
				}
			}
			stato = c.getResponseCode();
			cookie.put(url.toURI(), c.getHeaderFields());
			if (stato == 302) return get(c.getHeaderField("Location").replaceFirst("^https?://[^/]+/", ""));
			InputStream in = stato < 400 ? c.getInputStream() : c.getErrorStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			if (in != null) {
				byte[] b = new byte[8192];
				for (int n; (n = in.read(b)) > 0;) out.write(b, 0, n);
				in.close();
			}
			return new String(out.toByteArray(), StandardCharsets.UTF_8);
		}
	}
}
