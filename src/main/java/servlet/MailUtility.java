/*
 * Sends one plain-text e-mail through the SMTP host and port from getImpostazione, which rereads
 * crm.properties, or the matching -D value, on every call.
 */
package servlet;

import java.util.Properties;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import dao.ConnectionManager;

/**
 * Invio di una e-mail di solo testo tramite il server SMTP indicato in crm.properties
 */
public class MailUtility {

	public static void sendMail(String dest, String mitt, String oggetto, String testo) throws MessagingException {
		Properties props = new Properties();
		props.put("mail.smtp.host", ConnectionManager.getImpostazione("mail.smtp.host"));
		props.put("mail.smtp.port", ConnectionManager.getImpostazione("mail.smtp.port"));
		Message msg = new MimeMessage(Session.getInstance(props));
		msg.setFrom(new InternetAddress(mitt));
		// InternetAddress.parse accepts a comma-separated list, so dest may name several
		// recipients.
		msg.setRecipients(Message.RecipientType.TO, InternetAddress.parse(dest));
		msg.setSubject(oggetto);
		msg.setText(testo);
		// Transport.send connects, sends and closes; any failure surfaces as MessagingException.
		Transport.send(msg);
	}
}
