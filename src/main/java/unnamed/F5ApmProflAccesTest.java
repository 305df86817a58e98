/*
 * Gathers per-access-profile APM statistics from a host over SSH and reports eight values per
 * profile through addNewMeasure. computeMeasures runs a tmsh command in a shell without a PTY and
 * copies the output to a temporary file under the agent logs directory. It then reads the file
 * back as trimmed lines and deletes it. The lines are grouped under each access profile heading
 * and eight labelled numbers are pulled from each group. The first three are reported as read and
 * the other five as the change since the previous call, using prevHash, which is kept between
 * calls.
 */
package unnamed;

import com.jcraft.jsch.ChannelShell;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.Session;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;

public class F5ApmProflAccesTest extends GenericTest {

	private String user = "";
	private String pwd  = "";
	private int sshPort = 22;
	/**
	 * Limits the "no access profile" log entry to the first empty result.
	 */
	private boolean isFirst = true;
	/**
	 * Maps each profile name to the eight values from the previous successful parse; it stays
	 * empty until then.
	 */
	private Hashtable prevHash = new Hashtable();

	public F5ApmProflAccesTest(String[] argStr) {
		super(argStr);
		isNewDynamicInfoTest = true;
		// Eight values per profile, matching the lists passed to addNewMeasure.
		setMeasureCount(8);
		isNewDynamicInfoTest = true;
	}

	@Override
	public void computeMeasures(Hashtable dynamicTokenHash) {

		try {

			JSch jsch = new JSch();
			jsch.setKnownHosts(System.getProperty("user.home") + "/.ssh/known_hosts");
			Session session = jsch.getSession(aluser, targetHost, sshPort);

			Properties config = new Properties();
			// a host listed in known_hosts must show the key listed there; a host not listed yet is accepted, and added when the file exists
			config.put("StrictHostKeyChecking", jsch.getHostKeyRepository().getHostKey(sshPort == 22 ? targetHost : "[" + targetHost + "]:" + sshPort, null).length > 0 ? "yes" : "no");
			session.setConfig(config);
			session.setPassword(alpassword);

			session.connect();

			ChannelShell channel = (ChannelShell)session.openChannel("shell");
			channel.setPty(false);

			OutputStream ops = channel.getOutputStream();
			InputStream  ips = channel.getInputStream();

			PrintStream ps = new PrintStream(ops, true);

			String line = "";

			channel.connect();

			ps.print("tmsh\n");
			ps.print("show apm profile access recursive\n");
			ps.print("y\n");
			// Closing the stream ends the command input, so the remote shell can finish and the
			// channel closes, which ends the read loop below.
			ps.close();

			String fileName = com.eg.EgInstallInfo.getInstallDir() + "/agent/logs/ApmProfileAccess_"+reportingName+".txt";

			File fileObj = new File(fileName);
			BufferedWriter bw = new BufferedWriter(new FileWriter(fileObj));

			byte [] tmpData = new byte[1024];

			// Drains available bytes into the file without pausing and sleeps one second when
			// nothing was read. It stops once the channel is closed and no data is waiting.
			while(true) {


				if(ips.available() > 0) {
					int i = ips.read(tmpData,0,1024);
					if(i < 0) {
						if(channel.isClosed()) {
							bw.close();
							break;
						}
					} else {
						bw.write(new String(tmpData,0,i));
						continue;
					}
				} else {
					if (channel.isClosed()) {
						bw.close();
						break;
					}
				}

				Thread.sleep(1000);
			}

			channel.disconnect();
			session.disconnect();


			FileInputStream tmpFis = new FileInputStream(fileObj);
			BufferedReader br = new BufferedReader(new InputStreamReader(tmpFis));
			String theLine = null;

			ArrayList access_list = new ArrayList();

			while((theLine = br.readLine()) != null) {
				access_list.add(theLine.trim());
			}

			br.close();

			fileObj.delete();

			Hashtable prof_hash = new Hashtable();

			if(access_list != null && access_list.size() > 0) {
				// Index 0 is skipped, as are separator lines of dashes and blank lines. For a line
				// such as "Access Profile: /Common/ap1", substring(15) drops the 15-character
				// label and trim gives the key "/Common/ap1".
				for(int i = 1; i < access_list.size(); i++) {
					String cmd = (String)access_list.get(i);
					if(cmd.startsWith("----") || cmd.trim().length() == 0) {
						continue;
					}
					String profName="";
					ArrayList profNameList = new ArrayList();

					if(cmd.toLowerCase().indexOf("access profile:") > -1) {
						cmd = cmd.trim();
						profName = cmd.substring(15,cmd.length());
						for(int j = i+1; j < access_list.size(); j++) {
							cmd = (String)access_list.get(j);
							if(cmd.toLowerCase().indexOf("access profile:") >= 0) {
								// Setting i to j-1 makes the outer i++ land on the next profile
								// heading.
								i = j-1;
								break;
							}
							// Keeps every other line of the group except separators and the "user
							// session statistics" heading.
							if(!cmd.startsWith("----") && cmd != null && cmd.toLowerCase().indexOf("user session statistics") <= -1) {
								profNameList.add(cmd);
							}
						}

						prof_hash.put(profName.trim(),profNameList);
					}
				
				}
			}

			// With no profiles nothing is reported and prevHash is kept as it was.
			if(prof_hash == null || prof_hash.size() == 0) {
				if(isFirst) {
					logToErrorFile("Info :","F5ApmProflAccesTest No Access profile available for ",targetHost);
					isFirst = false;
				}
				return;
			}

			Enumeration enu = prof_hash.keys();

			while(enu.hasMoreElements()) {

				String key = (String)enu.nextElement();
				ArrayList list = (ArrayList)prof_hash.get(key);

				double cur_active_sess = 0.0;
				double cur_pending_sess = 0.0;
				double cur_established_sess = 0.0;
				double cur_logged_out_sess = 0.0;
				double cur_admin_term_sess = 0.0;
				double cur_error_term_sess = 0.0;
				double cur_acl_allowed = 0.0;
				double cur_acl_denied  = 0.0;

				// For each label, the text after the first colon is parsed; a label that is not
				// found leaves its value at 0.0. For example, "current active sessions: 12" gives
				// 12.0.
				for(int k = 0; k < list.size(); k++) {
					String value = (String)list.get(k);
					if(value != null && value.trim().length() > 0) {
						value = value.trim().toLowerCase();
						if (value.indexOf("current active sessions:") > -1) {
							value = value.substring(value.indexOf(":")+1);
							if(value != null) {
								cur_active_sess = getDoubleValue(value);
							} else {
								cur_active_sess = 0.0;
							}
						}
						
						if (value.indexOf("current pending sessions:") > -1) {
							value = value.substring(value.indexOf(":")+1);
							if(value != null) {
								cur_pending_sess = getDoubleValue(value);
							} else {
								cur_pending_sess = 0.0;
							}
						}
						
						if (value.indexOf("current established sessions:") > -1) {
							value = value.substring(value.indexOf(":")+1);
							if(value != null) {
								cur_established_sess = getDoubleValue(value);
							} else {
								cur_established_sess = 0.0;
							}
						}
						if (value.indexOf("sessions terminated due to user logged out:") > -1) {
							value = value.substring(value.indexOf(":")+1);
							if(value != null) {
								cur_logged_out_sess = getDoubleValue(value);
							} else {
								cur_logged_out_sess = 0.0;
							}
						}
						
						if (value.indexOf("sessions terminated due to admin termination:") > -1) {
							value = value.substring(value.indexOf(":")+1);
							if(value != null) {
								cur_admin_term_sess = getDoubleValue(value);
							} else {
								cur_admin_term_sess = 0.0;
							}
						}
						
						if (value.indexOf("sessions terminated due to errors:") > -1) {
							value = value.substring(value.indexOf(":")+1);
							if(value != null) {
								cur_error_term_sess = getDoubleValue(value);
							} else {
								cur_error_term_sess = 0.0;
							}
						}
						
						if (value.indexOf("requests allowed by acl:") > -1) {
							value = value.substring(value.indexOf(":")+1);
							if(value != null) {
								cur_acl_allowed = getDoubleValue(value);
							} else {
								cur_acl_allowed = 0.0;

							}
						}

						if (value.indexOf("requests denied by acl:") > -1) {
							value = value.substring(value.indexOf(":")+1);
							if(value != null) {
								cur_acl_denied = getDoubleValue(value);
							} else {
								cur_acl_denied = 0.0;
							}
						}
						
						
						
					}
				}

				// Fixed order: active, pending and established sessions; then logged-out,
				// admin-terminated and error-terminated sessions; then ACL allowed and ACL denied.
				// Later code reads them by index 0 to 7.
				ArrayList tmpList = new ArrayList();
				tmpList.add(new Double(cur_active_sess));
				tmpList.add(new Double(cur_pending_sess));
				tmpList.add(new Double(cur_established_sess));
				tmpList.add(new Double(cur_logged_out_sess));
				tmpList.add(new Double(cur_admin_term_sess));
				tmpList.add(new Double(cur_error_term_sess));
				tmpList.add(new Double(cur_acl_allowed));
				tmpList.add(new Double(cur_acl_denied));

				// Replaces the raw lines with the parsed values under the same profile key.
				prof_hash.put(key,tmpList);
			}

			if(prof_hash != null && prof_hash.size() > 0) {

				Enumeration profEnu = prof_hash.keys();

				while(profEnu.hasMoreElements()) {

					String proName = (String)profEnu.nextElement();
					ArrayList proList = (ArrayList)prof_hash.get(proName);

					// When a previous parse exists, a profile missing from it is not reported this
					// time but is stored for the next call.
					if(prevHash != null && prevHash.size() > 0) {
						if(prevHash.containsKey(proName)) {

							ArrayList tmpCurList = (ArrayList)prof_hash.get(proName);
							ArrayList tmpPrevList = (ArrayList)prevHash.get(proName);

							double tmpCurLoggedOutSess = ((Double)tmpCurList.get(3)).doubleValue();
							double tmpCurAdminTermSess = ((Double)tmpCurList.get(4)).doubleValue();
							double tmpCurErrorTermSess = ((Double)tmpCurList.get(5)).doubleValue();
							double tmpCurAclAllowed    = ((Double)tmpCurList.get(6)).doubleValue();
							double tmpCurAclDenied     = ((Double)tmpCurList.get(7)).doubleValue();

							double tmpPrevLoggedOutSess = ((Double)tmpPrevList.get(3)).doubleValue();
							double tmpPrevAdminTermSess = ((Double)tmpPrevList.get(4)).doubleValue();
							double tmpPrevErrorTermSess = ((Double)tmpPrevList.get(5)).doubleValue();
							double tmpPrevAclAllowed    = ((Double)tmpPrevList.get(6)).doubleValue();
							double tmpPrevAclDenied     = ((Double)tmpPrevList.get(7)).doubleValue();

							double loggedout = getDiffValue(tmpCurLoggedOutSess,tmpPrevLoggedOutSess);
							double terSess = getDiffValue(tmpCurAdminTermSess,tmpPrevAdminTermSess);
							double errTerm = getDiffValue(tmpCurErrorTermSess,tmpPrevErrorTermSess);
							double allow = getDiffValue(tmpCurAclAllowed,tmpPrevAclAllowed);
							double deny = getDiffValue(tmpCurAclDenied,tmpPrevAclDenied);

							ArrayList tmpList = new ArrayList();

							tmpList.add(tmpCurList.get(0));
							tmpList.add(tmpCurList.get(1));
							tmpList.add(tmpCurList.get(2));
							tmpList.add(new Double(loggedout));
							tmpList.add(new Double(terSess));
							tmpList.add(new Double(errTerm));
							tmpList.add(new Double(allow));
							tmpList.add(new Double(deny));

							addNewMeasure(proName,tmpList);

						}
					} else {
						// First run with data: no baseline exists yet, so the five change slots
						// get -5.0.
						ArrayList tmpList = new ArrayList();
						tmpList.add(proList.get(0));
						tmpList.add(proList.get(1));
						tmpList.add(proList.get(2));
						tmpList.add(new Double(-5.0));
						tmpList.add(new Double(-5.0));
						tmpList.add(new Double(-5.0));
						tmpList.add(new Double(-5.0));
						tmpList.add(new Double(-5.0));
						addNewMeasure(proName,tmpList);
					}
				}

				// The parsed table becomes the baseline for the next call.
				prevHash = (Hashtable)prof_hash.clone();

			}

		} catch(Exception e) {
			// On failure the baseline is left unchanged.
			logToErrorFile("Exception :","Exception occured in computeMeasures for ",targetHost);
		}

	}

	/**
	 * Returns cur minus prev when prev is non-negative and cur has not dropped, else -5.0. For
	 * example, 12 and 10 give 2.0, while 3 and 10 give -5.0.
	 */
	private double getDiffValue(double curValue, double prevValue) {
		double d = -5.0;
		try {
			if(prevValue >=0 && curValue >= prevValue) {
				d = curValue-prevValue;
			}
		} catch (Exception e) {
			d = -5.0;
			e.printStackTrace();
		}
		return d;
	}

	/**
	 * Parses a number with an optional trailing k as thousands. For example, "2k" gives 2000, and
	 * "1.5k" drops the k, joins "1" and "5" and appends "00", giving 1500. Null or blank input
	 * yields 0.0, and any parse failure is logged and also yields 0.0.
	 */
	private double getDoubleValue(String str) {
		
		double result = 0.0;

		try {
			if(str != null && str.trim().length() > 0) {
				str = str.trim();
				String tmpStr = "";
				// The k is taken to be the last character, which is cut off.
				if(str.indexOf("k") > -1 || str.indexOf("K") > -1) {
					str = str.substring(0,str.length()-1);
					if(str.indexOf(".") > -1) {
						StringTokenizer st = new StringTokenizer(str,".");
						tmpStr = st.nextToken() + st.nextToken() + "00";
					} else {
						tmpStr = str + "000";
					}
				} else {
					tmpStr = str;
				}
				result = Double.parseDouble(tmpStr);
			}
		} catch (Exception e) {
			logToErrorFile("Exception :","F5ApmProflAccesTest Exception occured in getDoubleValue for ",targetHost);
			result = 0.0;
		}

		return result;
	}
	
	/**
	 * Runs a single collection with an empty token table. Since no baseline is stored yet, any
	 * profiles found get -5.0 in the five change slots.
	 */
	public static void main(String args[]) {
		F5ApmProflAccesTest test = new F5ApmProflAccesTest(args);
		Hashtable htb = new Hashtable();
		test.computeMeasures(htb);
	}

}
