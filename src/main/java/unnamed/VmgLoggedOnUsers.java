/*
 * Turns command output from a guest VM into the list of users logged on to it, reading one of
 * three line formats chosen from the guest stored in the context under "vmg". parse builds fresh
 * lists and then stores them under the VM name in two tables kept across calls, so entries for
 * many VMs build up and each call replaces only its own VM's entry. Output marked as timed out
 * leaves both tables untouched. myTokenizer does the literal-separator splitting that the OS 0
 * format needs, and the getters return the live tables.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class VmgLoggedOnUsers implements OutputParser {
	/**
	 * Maps each VM name to the user names found by the last parse of that VM that did not time
	 * out.
	 */
	Hashtable htUsers = new Hashtable();

	/**
	 * Maps each VM name to the raw OS 0 lines that carried a session duration; the other formats
	 * store an empty list here.
	 */
	Hashtable htUserInfo = new Hashtable();

	@SuppressWarnings("unchecked")
	public boolean parse(ArrayList outputLines, Hashtable context) {
		VmGuest vmGuest = (VmGuest) context.get("vmg");

		String strVmName = vmGuest.getVmName();
		int intLinesRead;
		// Null or empty output returns false and keeps this VM's previous entry; any other output
		// returns true, even when no user is found.
		if (outputLines == null) {
			return false;
		}
		intLinesRead = outputLines.size();
		if (intLinesRead <= 0) {
			return false;
		}
		int index = 0;
		boolean isTimeOutOutput = false;

		ArrayList userList = new ArrayList();
		ArrayList userInfoList = new ArrayList();

		if (vmGuest.getQVDVm() == true) {
			for (index = 0; index < intLinesRead; index++) {

				String strLine = (String) outputLines.get(index);
				if (strLine == null) {
					continue;
				}

				// Only lines starting with nxagent, in any case, are read, and the second
				// whitespace token is the user: "nxagent bob 1" gives bob, and repeats are
				// dropped.
				String temp = strLine.trim().toLowerCase();
				if (temp.equalsIgnoreCase("done") || temp.indexOf("error:") >= 0
						|| temp.startsWith("nxagent") == false) {
					continue;
				}

				StringTokenizer st = new StringTokenizer(strLine.trim());
				int totalTokens = st.countTokens();
				// A line holding only "nxagent" has one token and no user name, so it is
				// skipped.
				if (totalTokens > 1) {
					st.nextToken();
					String strUsername = st.nextToken().trim();
					if (EgMainAgent.isShowUsernameInLowercase == true) {
						strUsername = strUsername.toLowerCase();
					}
					if (userList.contains(strUsername) == false) {
						userList.add(strUsername);
					}

				} else {
					continue;
				}
				System.out.println("[VmgLoggedOnUsers]..strVmName "
						+ strVmName + " userList: " + userList);
			}
		} else if (vmGuest.isOperatingSystem(0)) {
			for (index = 0; index < intLinesRead; index++) {

				String strLine = (String) outputLines.get(index);
				if (strLine == null || strLine.length() == 0) {
					continue;
				}

				String temp = strLine.trim().toLowerCase();
				// Only this format looks for a timeout marker; the flag stops the tables being
				// updated after the loop, though the remaining lines are still read.
				if (temp.equalsIgnoreCase("timedout")) {
					isTimeOutOutput = true;
				}
				if (VmConstants.isDebugEnabled()) {
					System.out.println("[" + getClass().getName() + "]["
							+ vmGuest + "]strLine=" + strLine);
				}

				// fields are separated by "#*#"; domain, user name and session duration are "label=value"
				ArrayList tokens = myTokenizer(strLine, "#*#");
				if (tokens != null) {
					if (tokens.size() < 4) {

						if (VmConstants.isDebugEnabled()) {
							System.out.println("[" + getClass().getName() + "]["
									+ vmGuest + "]"
									+ "Invalid number of tokens in " + tokens);
						}

						continue;
					}
				} else {
					continue;
				}

				String strDomain = "";
				String strUsername = "";
				String strSessionDurString = "";
				String strUsernameDisplay = "";

				// Check if session duration is present

				String sessionLineStr = (String) tokens.get(3);
				// Each field's value is the trimmed text after its first "="; a field with no "="
				// or starting with "=" gives an empty value. For
				// "x#*#Domain=CORP#*#User=bob#*#Session=12" the duration is 12, so the line is
				// kept and yields CORP\bob.
				int i = sessionLineStr.indexOf("=");
				if (i > 0) {
					strSessionDurString = sessionLineStr.substring(i + 1).trim();
				}
				if (strSessionDurString.length() == 0
						|| strSessionDurString.equalsIgnoreCase("-")) {
					continue;
				}

				// The raw line is kept as session info even if the user name below is empty and
				// the line adds no user.
				userInfoList.add(strLine);

				// Check if domain name label is present.

				sessionLineStr = (String) tokens.get(1);

				i = -1;
				i = sessionLineStr.indexOf("=");
				if (i > 0) {
					strDomain = sessionLineStr.substring(i + 1).trim();
				}

				// Check if username is present
				sessionLineStr = (String) tokens.get(2);
				i = sessionLineStr.indexOf("=");
				if (i > 0) {
					strUsername = sessionLineStr.substring(i + 1).trim();
				}

				if (strUsername.length() == 0) {
					continue;

				}

				if (strDomain.length() == 0) {
					strUsernameDisplay = strUsername;
				} else {
					strUsernameDisplay = strDomain + "\\" + strUsername;
				}

				// Parse the full name if requested...
				if ((EgMainAgent.isShowFullName == true) && tokens.size() >= 5) {
					String strFullname = (String) tokens.get(4);
					if (strFullname != null && strFullname.trim().length() > 0
							&& !strFullname.trim().equalsIgnoreCase("-")) {
						strUsernameDisplay = strDomain + "\\"
								+ strFullname.trim();
					}
				}

				/* Add support for "show username in lowercase" */
				if (EgMainAgent.isShowUsernameInLowercase == true) {
					strUsernameDisplay = strUsernameDisplay.toLowerCase();
				}

				userList.add(strUsernameDisplay);

			}
		} else if (vmGuest.isOperatingSystem(1)) {
			for (index = 0; index < intLinesRead; index++) {
				String strLine = (String) outputLines.get(index);
				if (strLine == null) {
					continue;
				}
				String temp = strLine.trim().toLowerCase();
				if (temp.equalsIgnoreCase("done") || temp.indexOf("error:") >= 0
						|| temp.equalsIgnoreCase("(unknown)")
						|| temp.equalsIgnoreCase("unknown")
						|| temp.toLowerCase().indexOf("unknown") >= 0
						|| temp.toLowerCase().indexOf("[error]") >= 0
						|| temp.toLowerCase().indexOf("use service") >= 0) {
					continue;
				}
				// Every whitespace token of a surviving line counts as a user, so "alice bob" adds
				// two entries, with no duplicate check.
				StringTokenizer st = new StringTokenizer(strLine.trim());
				int totalTokens = st.countTokens();
				if (totalTokens > 0) {

					while (st.hasMoreTokens()) {
						String strUsername = "";
						if (EgMainAgent.isShowUsernameInLowercase == true) {
							strUsername = st.nextToken().toLowerCase();

						} else {
							strUsername = st.nextToken();
						}
						userList.add(strUsername);

					}
				} else {
					continue;
				}

			}

		}

		if (isTimeOutOutput == false) {

			htUsers.put(strVmName, userList);
			htUserInfo.put(strVmName, userInfoList);

			System.out.println("the htUsers =============>" + htUsers
					+ " for vmname ->" + strVmName);

			System.out.println("the htUserInfo =============>" + htUserInfo
					+ " for vmname ->" + strVmName);
		}

		return true;

	}

	public boolean putErr(ArrayList strErr, Hashtable context) {

		return true;

	}

	public Hashtable getLoggedOnUsers() {
		return htUsers;
	}

	public Hashtable getUserInfos() {
		return htUserInfo;
	}

	/**
	 * Splits on the literal separator, not a pattern, and keeps empty fields: "a#*#b#*#" gives a,
	 * b and an empty last field. Returns null for null or empty input, which parse skips as a
	 * line.
	 */
	public ArrayList myTokenizer(String str, String sep) {

		if (str == null || str.length() == 0) {
			return null;
		}

		ArrayList theLineTokens = new ArrayList();
		String token = null;
		int fromIndex = 0;
		int i = str.indexOf(sep);
		int sepLength = sep.length();
		while (i >= 0) {
			token = str.substring(fromIndex, i);
			theLineTokens.add(token);
			fromIndex = i + sepLength;
			i = str.indexOf(sep, fromIndex);
		}

		token = str.substring(fromIndex);
		theLineTokens.add(token);
		return theLineTokens;
	}

	public static void main(String[] args) {

		System.out.println("Hello World!");
	}

}
