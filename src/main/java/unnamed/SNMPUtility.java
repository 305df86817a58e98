/*
 * Runs an SNMP query described by a single parameter string and returns its output lines as a
 * list. Either it runs an snmpwalk command from the install bin directory, or it rebuilds the
 * argument array, decoding the pass phrases that follow -A and -X, and passes it to
 * `snmpgetsubtree`.
 */
package unnamed;

import com.eg.EgUtils;
import com.eg.snmpgetsubtree;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;

public class SNMPUtility {
	private int timeOut = 300;

	/**
	 * Only the first "@#@"-separated token is used. Any exception, including a missing value after
	 * -A or -X, makes the method return null instead of a list.
	 */
	public ArrayList getSNMPForUtility(String paramParams) {
		System.out.println("[SNMPUtility] snmpParams :" + paramParams);
		ArrayList snmpResp = new ArrayList();
		try {
			String arguments[] = EgUtils.getTokens(paramParams, "@#@");
			System.out.println("[SNMPUtility] arguments[0] :" + arguments[0]);
			String cl = arguments[0];
			if (cl.startsWith("snmpwalk")) {
				// Returns only the first element of the command's output list.
				snmpResp = (ArrayList) (EgUtilities.createInstance()).getExecOutputLines(EgInstallInfo.getBinDir() + new String(cl)).get(0);
			} else {
				ArrayList al = this.myTokenizer(cl, "~|~");
				ArrayList temp = new ArrayList();
				if (al != null && al.size() > 0) {
					for (int i = 0; i < al.size(); i++) {
						String str = (String) al.get(i);
						// The value following -A / -X is an encrypted pass phrase
						if (str.equals("-A") || str.equals("-X")) {
							temp.add(str);
							// Decoded text is cut at its first "~EG~". For example,
							// "secret~EGxyz"-style decoded text "pw~EG~tail" becomes "pw".
							String epwd = EgCrypt.decrypt((String) al.get(i + 1));
							if (epwd.indexOf("~EG~") > -1) {
								epwd = epwd.substring(0, epwd.indexOf("~EG~"));
							}
							temp.add(epwd);
							i = i + 1;
						} else {
							temp.add(str);
						}
					}
				}
				String args[] = new String[temp.size()];
				for (int i = 0; i < temp.size(); i++) {
					String arg = (String) temp.get(i);
					// "context_null" stands for an empty argument, such as an empty SNMP context.
					if (arg != null && arg.equalsIgnoreCase("context_null")) {
						arg = "";
					}
					args[i] = arg;
				}
				for (int i = 0; i < args.length; i++) {
					String shown = (i > 0 && ("-A".equals(args[i - 1]) || "-X".equals(args[i - 1]))) ? "********" : args[i];
					System.out.println("[SNMPUtility] ag[" + i + "] ==>" + shown);
				}
				snmpResp = new snmpgetsubtree(args, timeOut).getSubTree();
			}
			System.out.println("ArrayList output :" + snmpResp);
		} catch (Exception e) {
			return null;
		}
		return snmpResp;
	}

	/**
	 * Splits on the literal token and trims each piece. For example, "a ~|~ b~|~" gives ["a", "b",
	 * ""]. Null or empty input gives an empty list.
	 */
	private ArrayList myTokenizer(String issue, String token) {
		if (issue == null || issue.length() == 0) {
			return new ArrayList();
		}
		int i = 0;
		ArrayList result = new ArrayList();
		String str = null;
		String tmpStr = null;
		while ((i = issue.indexOf(token)) >= 0) {
			tmpStr = issue.substring(0, i);
			result.add(tmpStr.trim());
			issue = issue.substring(i + token.length());
		}
		result.add(issue.trim());
		return result;
	}
}
