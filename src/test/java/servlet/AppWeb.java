/*
 * Starts the webapp once per JVM in an embedded Jetty on a free port, after reloading the database
 * from the schema script. It also gives tests a small HTTP client with its own cookies. Every
 * Browser request goes through base(), so the first request of any test builds the server, and app
 * stays null until then. caricaSql and valore reach the database directly with the settings
 * ConnectionManager reads, so tests can prepare rows and check results. Browser.invia reads a form
 * from returned HTML, fills it as a browser would and posts it, and fails with AssertionError when
 * the form, a changed field or a final 200 is missing.
 */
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
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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
	/**
	 * Assigned only inside base() and never reset, so every later call reuses the same server; the
	 * synchronized method keeps concurrent first calls from starting two.
	 */
	private static String base;
	public static WebAppContext app;

	public static synchronized String base() throws Exception {
		if (base == null) {
			// Runs only on the first call, before the server starts, so all test classes share one
			// database and see each other's rows.
			caricaSql("src/main/sql/schema.sql");
			// Port 0 lets the system choose a free port; the real one is read back after start().
			Server server = new Server(0);
			// Annotation scanning is inserted before the jetty-web.xml step, so annotated
			// components of the webapp are registered along with web.xml.
			Configuration.ClassList.setServerDefault(server).addBefore(
					"org.eclipse.jetty.webapp.JettyWebXmlConfiguration", AnnotationConfiguration.class.getName());
			app = new WebAppContext("src/main/webapp", "/");
			// Parent-first loading: the webapp uses the classes on the test classpath, the same
			// ones the tests call directly.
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
		// Uses DriverManager rather than ConnectionManager so autocommit stays at its default and
		// each statement takes effect; allowMultiQueries lets one execute() run a whole script,
		// and it assumes db.url has no query part of its own.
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
			// Returns null both for no rows and for an SQL NULL, so the two cases look the same to
			// callers.
			return rs.next() ? rs.getString(1) : null;
		}
	}

	/** Browser con l'amministratore entrato */
	public static Browser amministratore() throws Exception {
		// A new Browser has its own cookie store, so each call opens a separate administrator
		// session.
		Browser b = new Browser();
		b.login("admin", "admin");
		return b;
	}

	private static String attributo(String tag, String nome) {
		// The \b keeps a search for name from matching the end of a longer attribute such as
		// username; only double-quoted values are found, and the first match wins.
		Matcher m = Pattern.compile("\\b" + nome + "=\"([^\"]*)\"").matcher(tag);
		return m.find() ? m.group(1) : null;
	}

	/** Un utente col suo browser */
	public static class Browser {
		private final CookieManager cookie = new CookieManager();
		/**
		 * Status of the last response; after a followed redirect it is the status of the final
		 * GET, never 302.
		 */
		public int stato;

		public String get(String percorso) throws Exception {
			return chiama(percorso, null);
		}

		/** POST di coppie nome, valore */
		public String post(String percorso, String... campi) throws Exception {
			StringBuilder sb = new StringBuilder();
			// Arguments alternate name and value, so an odd count throws on the last name; both
			// parts are URL-encoded in UTF-8, e.g. ("a b", "x&y") becomes a+b=x%26y.
			for (int i = 0; i < campi.length; i += 2) {
				if (sb.length() > 0) sb.append('&');
				sb.append(URLEncoder.encode(campi[i], "UTF-8")).append('=').append(URLEncoder.encode(campi[i + 1], "UTF-8"));
			}
			return chiama(percorso, sb.toString());
		}

		/**
		 * Compila come un browser il modulo della pagina con quell'action (valori iniziali, poi i cambi nome, valore;
		 * valore null: casella non spuntata) e lo invia; ogni campo cambiato deve essere nel modulo
		 */
		public String invia(String pagina, String action, String... cambi) throws Exception {
			// The first form with exactly this action is used, and its text runs to the next
			// </form>.
			int i = pagina.indexOf("action=\"" + action + "\"");
			if (i < 0) throw new AssertionError("modulo " + action + " assente");
			String modulo = pagina.substring(i, pagina.indexOf("</form>", i));
			List<String> campi = new ArrayList<String>();
			Matcher m = Pattern.compile("<input([^>]*)>|<select([^>]*)>(.*?)</select>|<textarea([^>]*)>(.*?)</textarea>",
					Pattern.DOTALL).matcher(modulo);
			while (m.find()) {
				String tag = m.group(1) != null ? m.group(1) : m.group(2) != null ? m.group(2) : m.group(4);
				String nome = attributo(tag, "name"), tipo = attributo(tag, "type"), valore;
				// Skips what a browser would not send: unnamed fields, submit buttons, and radios
				// or checkboxes without " checked".
				if (nome == null || "submit".equals(tipo) || ("radio".equals(tipo) || "checkbox".equals(tipo)) && !tag.contains(" checked"))
					continue;
				if (m.group(1) != null)
					valore = attributo(tag, "value") == null ? "" : attributo(tag, "value");
				else if (m.group(2) != null) {
					// The first option is the default and each option marked selected overrides
					// it, so the last selected one wins; an option without value sends its trimmed
					// text, and a select without options sends "".
					Matcher o = Pattern.compile("<option([^>]*)>([^<]*)").matcher(m.group(3));
					valore = "";
					for (boolean primo = true; o.find(); primo = false)
						if (primo || o.group(1).contains(" selected"))
							valore = attributo(o.group(1), "value") == null ? o.group(2).trim() : attributo(o.group(1), "value");
				} else
					valore = m.group(5).replaceFirst("^\r?\n", "");
				campi.add(nome);
				// &amp; is decoded last, so &amp;lt; becomes &lt; rather than <.
				campi.add(valore.replace("&quot;", "\"").replace("&#39;", "'").replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&"));
			}
			// Changes apply in order to the first entry with that name: a value replaces it, null
			// removes it, and a name not yet sent is added unless its value is null.
			for (int k = 0; k < cambi.length; k += 2) {
				if (!modulo.contains("name=\"" + cambi[k] + "\"")) throw new AssertionError("campo " + cambi[k] + " assente in " + action);
				int j = -1;
				for (int x = 0; x < campi.size() && j < 0; x += 2)
					if (campi.get(x).equals(cambi[k])) j = x;
				if (j < 0 && cambi[k + 1] != null) {
					campi.add(cambi[k]);
					campi.add(cambi[k + 1]);
				} else if (j >= 0 && cambi[k + 1] == null) {
					campi.remove(j);
					campi.remove(j);
				} else if (j >= 0)
					campi.set(j + 1, cambi[k + 1]);
			}
			String risposta = post(action, campi.toArray(new String[0]));
			if (stato != 200) throw new AssertionError(action + " risponde " + stato + ": " + risposta);
			return risposta;
		}

		public String login(String user, String password) throws Exception {
			return post("Login", "user", user, "password", password);
		}

		private String chiama(String percorso, String corpo) throws Exception {
			URL url = new URL(base() + percorso);
			HttpURLConnection c = (HttpURLConnection) url.openConnection();
			// Redirects are followed by hand below, so cookies set on a 302 are stored before the
			// next request.
			c.setInstanceFollowRedirects(false);
			cookie.get(url.toURI(), c.getRequestProperties()).forEach((k, v) -> v.forEach(x -> c.addRequestProperty(k, x)));
			if (corpo != null) {
				c.setDoOutput(true);
				c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				try (OutputStream o = c.getOutputStream()) {
					o.write(corpo.getBytes(StandardCharsets.UTF_8));
				}
			}
			// getResponseCode sends the request and waits for the reply.
			stato = c.getResponseCode();
			cookie.put(url.toURI(), c.getHeaderFields());
			// Only 302 is followed, as a GET on the Location path with scheme and host removed, so
			// the POST body is dropped; other 3xx codes are returned as they are.
			if (stato == 302) return get(c.getHeaderField("Location").replaceFirst("^https?://[^/]+/", ""));
			// From 400 up the error stream is read, which can be null, giving an empty body.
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
