package dao;

import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

/**
 * Fornisce ai DAO una nuova connessione al database, con autocommit disattivato:
 * i DAO fanno commit, rollback e chiudono la connessione.
 */
public class ConnectionManager {

	/** Impostazioni lette da crm.properties (un valore passato con -D le sostituisce) */
	public static String getImpostazione(String nome) {
		Properties p = new Properties();
		try (InputStream in = ConnectionManager.class.getResourceAsStream("/crm.properties")) {
			p.load(in);
		} catch (IOException e) {
			throw new IllegalStateException("crm.properties non leggibile", e);
		}
		return System.getProperty(nome, p.getProperty(nome));
	}

	public static Connection getConnection() throws SQLException {
		try {
			Class.forName(getImpostazione("db.driver"));
		} catch (ClassNotFoundException e) {
			throw new SQLException("Driver JDBC non trovato: " + e.getMessage());
		}
		Connection con = DriverManager.getConnection(getImpostazione("db.url"),
				getImpostazione("db.user"), getImpostazione("db.password"));
		con.setAutoCommit(false);
		return con;
	}
}
