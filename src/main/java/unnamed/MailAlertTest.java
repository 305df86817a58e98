/*
 * Polls a mailbox and counts, for each configured label, the messages whose subject fits that
 * label's wildcard pattern. The constructor splits Subject_Pattern into the parallel infos and
 * patterns lists. receiveMail rebuilds resultTable, mapping each info to the single-line bodies of
 * its matching messages, and computeMeasures and main turn each list's size into a count. When
 * Delete_Mails is off, lastMsgDate carries over between calls: the first receiveMail only records
 * a starting point, and later calls collect only newer mail. getDDData hands resultTable to the
 * upload code.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.mail.BodyPart;
import javax.mail.Flags;
import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.Store;
import javax.mail.URLName;

public class MailAlertTest extends GenericTest {
	private Session session = null;
	private Store store = null;
	private String username;
	private String passwod;
	private Folder folder;
	private String protocol;
	private String host;
	private String port;
	private int portInt;
	private String user;
	private String password;
	private String folderName;
	private String subjectPattern;
	private String timeout;
	private boolean sslEnable;
	/**
	 * Sent time of the newest message already handled in non-delete mode. It stays null until the
	 * first receiveMail, which sets it without collecting anything.
	 */
	private Date lastMsgDate = null;
	private String contentType;
	private boolean deleteMails;
	private ArrayList receivedMsgs;
	/**
	 * patterns and infos are parallel lists: index i of each comes from the same Subject_Pattern
	 * entry.
	 */
	private ArrayList patterns;
	private ArrayList infos;
	/**
	 * Maps each info to the bodies of the messages whose subject matched its pattern. receiveMail
	 * replaces it with a new table on every call.
	 */
	private Hashtable resultTable;

	public MailAlertTest(String[] args) {
		super(args);
		setMeasureCount(1);
		host = getValueForParam("ReceiveHost");
		port = getValueForParam("ReceivePort");
		protocol = getValueForParam("ReceiveProtocol");
		sslEnable = getFlag(getValueForParam("ssl"));
		user = getValueForParam("ReceiveUser");
		password = getValueForParam("password");
		folderName = getValueForParam("folder");
		timeout = getValueForParam("timeout");
		contentType = getValueForParam("Content_Type");
		deleteMails = getFlag(getValueForParam("Delete_Mails"));
		subjectPattern = getValueForParam("Subject_Pattern");

		try {
			// If ReceivePort is not an integer, the error is printed and portInt stays 0; that
			// value is later passed to connect.
			portInt = Integer.parseInt(port);
		} catch (Exception e) {

			e.printStackTrace();
		}

		patterns = new ArrayList();
		infos = new ArrayList();
		// each entry is "info:pattern"; entries without a colon are skipped
		StringTokenizer st = new StringTokenizer(subjectPattern, ",");
		int noOfPatterns = st.countTokens();
		for (int i = 0; i < noOfPatterns; i++) {

			String str = st.nextToken().trim();
			// Only the first colon splits an entry, so Down:*host:a* gives info Down and pattern
			// *host:a*. The trim covers the whole entry, so spaces next to the colon remain part
			// of info or pattern.
			int indexofColon = str.indexOf(":");

			if (indexofColon != -1) {
				infos.add(str.substring(0, indexofColon));
				patterns.add(str.substring(indexofColon + 1));
			}

		}

		resultTable = new Hashtable();
	}

	/**
	 * Returns true only for true or yes in any letter case. Every other value, including false, no
	 * and null, gives false.
	 */
	private boolean getFlag(String field) {
		if (field != null
				&& (field.equalsIgnoreCase("true") || field
						.equalsIgnoreCase("yes"))) {
			return true;
		} else if (field != null
				&& (field.equalsIgnoreCase("false") || field
						.equalsIgnoreCase("no")))
			return false;

		return false;
	}

	public Hashtable getDDData() {
		return resultTable;
	}

	@Override
	public void computeMeasures(Hashtable allParams) {
		try {
			receiveMail();
			for (int i = 0; i < patterns.size(); i++) {
				ArrayList tarry = new ArrayList();
				ArrayList arr = (ArrayList) resultTable.get(infos.get(i));
				if (arr == null) {
					tarry.add(new Double(-5));
				} else
					tarry.add(new Double(arr.size()));
				addNewMeasure((String) infos.get(i), tarry);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void receiveMail() throws Exception {
		// Each info starts with an empty list, so a label with no matching mail still has an entry
		// and counts as 0.
		resultTable = new Hashtable();
		for (int i = 0; i < patterns.size(); i++) {
			ArrayList tarry = new ArrayList();
			resultTable.put(infos.get(i), tarry);
		}
		String SSL_FACTORY = "javax.net.ssl.SSLSocketFactory";
		// create properties field
		Properties props = new Properties();
		// With SSL on, the protocol's connections use the platform SSL socket factory on the given
		// port, and falling back to a plain socket is disabled.
		if (sslEnable) {

			props.setProperty("mail." + protocol + ".socketFactory.class",
					SSL_FACTORY);

			props.setProperty("mail." + protocol + ".socketFactory.fallback",
					"false");

			props.setProperty("mail." + protocol + ".port", port);

			props.setProperty("mail." + protocol + ".socketFactory.port", port);
			props.setProperty("mail." + protocol + ".ssl.enable", "true");

		}

		// The timeout string is used for both the connect timeout and the read timeout.
		props.setProperty("mail." + protocol + ".connectiontimeout", timeout);
		props.setProperty("mail." + protocol + ".timeout", timeout);
		URLName uri = new URLName(protocol, host, portInt, "", user, password);
		session = Session.getInstance(props, null);
		store = session.getStore(protocol);
		store.connect(host, portInt, user, password);
		Folder folder = null;
		try {
			// If connect returned without a connection, no mail is read; the finally block below
			// still runs.
			if (!store.isConnected()) {
				return;
			}
			folder = store.getFolder(folderName);
			// Write access is needed in delete mode, because messages are flagged DELETED below
			// and removed when the folder closes with expunge.
			if (deleteMails) {
				folder.open(Folder.READ_WRITE);
			} else
				folder.open(Folder.READ_ONLY);

			Message[] msgs = folder.getMessages();
			ArrayList tList;

			int msgCount = 0;
			if (msgs != null) {
				msgCount = msgs.length;

				// Every message is examined and then flagged DELETED, whether it matched or not,
				// so each run sees only mail that arrived after the previous run. A subject that
				// fits several patterns adds the body to each matching info's list.
				if (deleteMails) {

					tList = new ArrayList();
					for (int i = 0; i < msgCount; i++) {
						String subject = msgs[i].getSubject();
						for (int j = 0; j < patterns.size(); j++) {
							if (patternMatch(subject, (String) patterns.get(j))) {
								String message = getMessageContent(msgs[i]);
								ArrayList tarry = (ArrayList) resultTable.get(infos
										.get(j));
								if (tarry == null) {
									tarry = new ArrayList();
								}

								tarry.add(message);
								resultTable.put(infos.get(j), tarry);
							}
						}
						msgs[i].setFlag(Flags.Flag.DELETED, true);

					}
				} else {

					// First non-delete run: record the sent time of the last message in the
					// folder, or the current time if the folder is empty, and collect nothing.
					if (lastMsgDate == null) {

						if (msgCount == 0) {
							lastMsgDate = java.util.Calendar.getInstance()
									.getTime();
						} else if (msgCount > 0) {
							lastMsgDate = msgs[msgCount - 1].getSentDate();
						}

					} else {
						tList = new ArrayList();
						if (msgCount > 0) {
							// iterate from last and stop when date of msg is not
							// after the last msg sent date
							// copy first message date as lastMsgDate for next
							// iteration
							Date newLastMsgDate = null;
							// Example: with lastMsgDate at time T and messages sent at T-1, T+1
							// and T+2 in folder order, the loop handles T+2, then T+1, stops at
							// T-1 and sets lastMsgDate to T+2. The walk relies on folder order
							// following sent time. A message placed later in the folder but sent
							// earlier than T ends the loop early.
							for (int i = msgCount; i > 0; i--) {
								Message m = msgs[i - 1];

								Date messageDate = m.getSentDate();
								if (messageDate.after(lastMsgDate)) {
									// Only the newest message can set the new mark. If that
									// message is not after lastMsgDate, the loop breaks at once
									// and the mark stays the same.
									if (i == msgCount) {
										newLastMsgDate = messageDate;
									}
									// get message subject and match with all
									// patterns, if matches get content

									String subject = m.getSubject();
									for (int j = 0; j < patterns.size(); j++) {
										if (patternMatch(subject, (String) patterns
												.get(j))) {
											String message = getMessageContent(m);
											ArrayList tarry = (ArrayList) resultTable
													.get(infos.get(j));
											if (tarry == null) {
												tarry = new ArrayList();
											}

											tarry.add(message);
											resultTable
													.put(infos.get(j), tarry);
										}
									}

								} else
									break;

							}
							if (newLastMsgDate != null)
								lastMsgDate = newLastMsgDate;
						}
					}

				}
				// When getMessages returned non-null, the folder is closed here with expunge. The
				// finally block below closes the store, and the folder in every other case.
				folder.close(true);

			}
		} finally {
			// Runs on every exit, including the early return and any exception. A folder still
			// open is closed without expunge, and the inner finally closes the store even if
			// closing the folder throws.
			try {
				if (folder != null && folder.isOpen())
					folder.close(false);
			} finally {
				if (store.isConnected())
					store.close();
			}
		}
	}

	/**
	 * Chooses the text of a message. A String body is used as is. For a multipart body, it takes
	 * the first part of MIME type contentType, looking one level into the first nested multipart.
	 * A nested message is converted with toString, and anything else gives an empty string. Sent
	 * time, sender, subject and content type are printed to standard output.
	 */
	private String getMessageContent(Message m) throws Exception {
		String cont = "";
		System.out.println("SentDate : " + m.getSentDate());
		System.out.println("MailFrom : " + m.getFrom()[0]);
		System.out.println("Subject : " + m.getSubject());
		System.out.println("Content type=" + m.getContentType());

		Object content = m.getContent();
		if (content instanceof String) {
			cont = (String) content;
		} else if (content instanceof Multipart) {
			Multipart mp = (Multipart) content;
			for (int i = 0; i < mp.getCount(); i++) {
				BodyPart bp = mp.getBodyPart(i);
				Object o = bp.getContent();
				// The scan of the outer parts stops at the first nested multipart, whether or not
				// one of its parts had the wanted type.
				if (o instanceof Multipart) {
					// inner loop
					Multipart mpt = (Multipart) o;
					for (int j = 0; j < mpt.getCount(); j++) {
						BodyPart bpp = mpt.getBodyPart(j);
						if (bpp.isMimeType(contentType)) {
							cont = (String) bpp.getContent();
							break;
						}
					}
					break;
				} else if (o instanceof String && bp.isMimeType(contentType)) {
					cont = (String) bp.getContent();
					break;

				}

			}
		} else if (content instanceof javax.mail.Message) {
			cont = content.toString();
			System.out.println("Message Type detected. Message=" + cont);

		}

		// In both branches, line feeds become spaces and carriage returns are dropped. As a
		// result, each stored body is a single line, and a body of two lines becomes one line with
		// a space between them.
		if (contentType.equalsIgnoreCase("text/plain")) {
			cont = cont.replaceAll("\\n", " ").replaceAll("\\r", "");
		} else
			cont = cont.replaceAll("\\n", " ").replaceAll("\\r", "");
		return cont;
	}

	/**
	 * Returns a copy of content of the same length, with every oldChar replaced by newChar.
	 * setLength sizes the buffer first so that setCharAt can write to each position.
	 */
	public String replaceChar(String content, char oldChar, char newChar) {
		StringBuffer str = new StringBuffer(content.length());
		str.setLength(content.length());

		int newPos = 0;
		for (int oldPos = 0; oldPos < content.length(); oldPos++) {
			char ch = content.charAt(oldPos);
			if (ch != oldChar) {
				str.setCharAt(newPos++, ch);
			} else
				str.setCharAt(newPos++, newChar);

		}

		return str.toString();
	}

	/**
	 * Case-insensitive wildcard match in which * stands for any text. A lone * matches anything,
	 * and a null subject matches every pattern. Without a leading * the subject must begin with
	 * the first token, and without a trailing * it must end with the last token. All tokens must
	 * then occur in order, each found after the end of the previous one.
	 */
	private boolean patternMatch(String subject, String pattern) {
		boolean result = false;
		if (pattern.equals("*"))
			return true;

		if (subject == null)
			return true;
		String lowerNameStr = subject.toLowerCase();
		String lowerPatternStr = pattern.toLowerCase();

		boolean lastTokenRequired;
		boolean firstTokenRequired;

		String tempObjStrLower = lowerNameStr.toLowerCase();
		String tempPatStrLower = lowerPatternStr.toLowerCase();

		// a pattern without a leading/trailing '*' is anchored at that end
		firstTokenRequired = false;
		lastTokenRequired = false;
		if (!tempPatStrLower.startsWith("*"))
			firstTokenRequired = true;
		if (!tempPatStrLower.endsWith("*"))
			lastTokenRequired = true;

		StringTokenizer patTokeTemp = new StringTokenizer(tempPatStrLower, "*");
		int patternTokens = patTokeTemp.countTokens();
		String nameStrRemaining = new String(tempObjStrLower);
		String[] patternTokenList = new String[patternTokens];
		// An empty pattern, or one made only of * characters other than a single *, has no tokens
		// and never matches.
		if (patternTokens <= 0)
			return false;
		for (int z = 0; z < patternTokens; z++) {
			if (patTokeTemp.hasMoreTokens())
				patternTokenList[z] = patTokeTemp.nextToken();
		}

		if (firstTokenRequired && !nameStrRemaining.startsWith(
				patternTokenList[0]))
			return false;
		if (lastTokenRequired
				&& !nameStrRemaining.endsWith(
						patternTokenList[patternTokens - 1]))
			return false;

		int loc;
		int patternTokIndex = 0;
		// Example: pattern disk*full against subject Disk is full. Both anchors pass; disk is
		// found at 0, leaving " is full", where full is found. That is the last token, so the
		// method returns true.
		while ((loc = nameStrRemaining.indexOf(
				patternTokenList[patternTokIndex])) >= 0) {
			result = true;
			nameStrRemaining = nameStrRemaining.substring(loc
					+ patternTokenList[patternTokIndex].length());
			if (++patternTokIndex >= patternTokens)
				return result;
		}
		return false;
	}

	public ArrayList getInfos() {
		return infos;
	}

	/**
	 * Checks the mailbox every 10 seconds and prints each info with its count. The same instance
	 * is reused, so lastMsgDate carries over and, in non-delete mode, the first pass only sets the
	 * starting point. Any exception ends the process with status -1.
	 */
	public static void main(String[] args) {
		MailAlertTest test = null;
		try {
			test = new MailAlertTest(args);

			while (true) {
				test.receiveMail();

				ArrayList infos = test.getInfos();
				Hashtable uploadDict = test.getDDData();
				// The loop is bounded by the table's entry count and reads infos by index; when
				// all infos are distinct, the two sizes are equal.
				for (int i = 0; i < uploadDict.size(); i++) {
					ArrayList tarry = new ArrayList();

					ArrayList arr = (ArrayList) uploadDict.get(infos.get(i));
					if (arr == null) {
						tarry.add(new Double(-5));
					} else
						tarry.add(new Double(arr.size()));
					System.out.println(infos.get(i) + "=" + tarry);

				}
				
					Thread.currentThread().sleep(10 * 1000);
				

			}

		} catch (Exception e) {
			e.printStackTrace();
			System.exit(-1);
		}

	}
}
