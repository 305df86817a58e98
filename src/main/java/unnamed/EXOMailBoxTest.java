package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * @Description : This test is for collecting the Exchange Online mailbox details. The
 * EXOMailbox.ps1 script reads the mailbox files kept by the O365 script runner: its "#Measure"
 * line carries the measures separated by "~", and each detailed diagnosis line starts with the
 * tag of its list (for example "#sharedmailbox").
 */
public class EXOMailBoxTest extends EXOBaseTest {

	EgUtilities egUtil = EgUtilities.createInstance();
	O365Util util = O365Util.getInstance();
	String O365_domain = "";
	public HashMap ddmap = new HashMap();

	// Tags of the detailed diagnosis lines, which are also the keys of ddmap
	private static final String[] DD_KEYS = { "totalmailboxdd", "mailboxoverquota", "sharedmailbox", "litigationhold",
			"Inplacehold", "forwardmailbox", "RecentCreate", "RecentChnges", "DeletedMailbox" };

	public EXOMailBoxTest(String[] args) {
		super(args);
		this.setMeasureCount(measureCount);
		this.needAgentlessDD = true;
		isNewDynamicInfoTest = true;
		O365_domain = "";
	}

	@Override
	public void computeMeasures(Hashtable ht) {
		freeTest();
		ArrayList list = new ArrayList();
		try {
			if (O365_domain == null || O365_domain.equals("")) {
				O365_domain = util.getInitialDomain(xchngUserName, xchngPwd, domainUser, domainPwd, domainName, proxyUsr, proxyPass, proxyHst, proxyPrt);
				if (O365_domain.length() == 0) {
					logToErrorFile("ERROR", entity, "EXOMailBoxTest - Please check the o365 credentials");
					return;
				}
			}
			getMailBoxBasedCSV();
			String pwshcommand = EgInstallInfo.getInstallDir() + "\\lib\\EXOMailbox.ps1\" " + reportingName;
			if (EgMainAgent.isPSSignedScriptEnabled) {
				pwshcommand = EgInstallInfo.getInstallDir() + "/bin/PSSignedScripts/lib/EXOMailbox.ps1\" " + reportingName;
			}
			pwshcommand = "powershell.exe \"" + pwshcommand;
			ArrayList scriptOutput = egUtil.getSyncExecOutputLinesForPSCommand(pwshcommand);
			if (scriptOutput == null || scriptOutput.size() != 2) {
				return;
			}
			ArrayList psScriptErrStr = (ArrayList) scriptOutput.get(1);
			if (psScriptErrStr != null && psScriptErrStr.size() > 0) {
				System.err.println("[EXOMailBoxTest]: Error occured in powershell script" + psScriptErrStr);
			}
			ArrayList lines = (ArrayList) scriptOutput.get(0);
			if (lines == null || lines.size() == 0) {
				System.out.println("[EXOMailBoxTest]: No MailBox information found");
				return;
			}

			for (int i = 0; i < lines.size(); i++) {
				String msg = (String) lines.get(i);
				if (msg.startsWith("ReadFile:")) {
					msg = msg.substring(("ReadFile:").length());
					ArrayList readFile = util.mytokens(msg, ",");
					if (readFile != null && readFile.size() > 0) {
						for (int j = 0; j < readFile.size(); j++) {
							int age = util.HowOldIsLatestFile(readFile.get(j).toString(), (int) measurePeriod / 1000);
							if (age > 0) {
								logToErrorFile("INFO", entity, "[" + reportingName + "]Reading data from " + msg + " and the data is " + age + " measurement old");
							}
						}
					}
					continue;
				}
				if (msg.startsWith("#Measure")) {
					msg = (msg.substring(("#Measure").length())).trim();
					StringTokenizer tokens = new StringTokenizer(msg, "~");
					while (tokens.hasMoreTokens() && list.size() < measureCount) {
						list.add(new Double(util.toDouble(tokens.nextToken().trim())));
					}
					continue;
				}
				for (int k = 0; k < DD_KEYS.length; k++) {
					String tag = "#" + DD_KEYS[k];
					if (msg.startsWith(tag)) {
						ArrayList ddList = (ArrayList) ddmap.get(DD_KEYS[k]);
						ddList.add((msg.substring(tag.length())).trim());
						break;
					}
				}
			}
			if (list.size() == 0) {
				System.out.println("[EXOMailBoxTest]: No mailbox measures found");
				return;
			}
			// Measures the script did not give are reported as -5
			while (list.size() < measureCount) {
				list.add(new Double(-5));
			}
			addNewMeasure(list);
		} catch (Exception ex) {
			ex.printStackTrace();
			logToErrorFile("ERROR", entity, "Error Occured EXOMailBoxTest " + ex);
		}
	}

	public void freeTest() {
		ddmap = new HashMap();
		for (int k = 0; k < DD_KEYS.length; k++) {
			ddmap.put(DD_KEYS[k], new ArrayList());
		}
	}
}
