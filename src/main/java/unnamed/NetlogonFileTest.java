/*
 * Counts Netlogon status codes in lines newly appended to a log file and reports fifteen counts
 * per poll. The constructor takes the path from the Netlogonfile_path parameter or builds it from
 * the Windows directory. computeMeasures calls isNewContentsAvailable, which compares the file's
 * timestamp and size with the previous poll and reads from the saved size when the file grew;
 * filterLogContents then tallies codes and adds one measure named by the log path. The four public
 * lists collect matching raw lines and grow across polls until freeTest replaces them.
 */
package unnamed;

import com.egurkha.util.LogFileReader;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;

public class NetlogonFileTest extends GenericTest {
	/**
	 * Lines read on the latest poll; emptied before each check, so it is non-empty only after a
	 * successful read.
	 */
	ArrayList logContents = null;
	/**
	 * Timestamp and size from the previous poll; 0 and -1 mean no baseline exists yet.
	 */
	long oldLastModified = 0;
	long oldFileSize = -1;
	/**
	 * The four lists keep the original-case lines for no logon servers, logon failure, account
	 * lockout and access denied; other codes are only counted.
	 */
	public ArrayList NoLogin_dd = null; // No Logon Servers dd
	public ArrayList FailureLogin_dd = null;
	public ArrayList Acct_lockout_dd = null; // Account Lockout dd
	public ArrayList Acc_deined_dd = null; // Access Denied dd
	String logFile = null;

	public NetlogonFileTest(String args[]) {
		super(args);
		logFile = getValueForParam("Netlogonfile_path");
		if (logFile == null || logFile.equalsIgnoreCase("none")) {
			System.out.println("[Netlogonfiletest] logfile is none");
			logFile = getNetlogFile();
		}
		isDynamicInfoTest = true;
		setMeasureCount(measureCount);
		NoLogin_dd = new ArrayList();
		FailureLogin_dd = new ArrayList();
		Acct_lockout_dd = new ArrayList();
		Acc_deined_dd = new ArrayList();
	}

	/**
	 * A null or blank Windows directory gives null, which computeMeasures reports as an error.
	 */
	private String getNetlogFile() {
		String file = null;
		String winDir = getWindowsDirectory();
		if (winDir != null) {
			winDir = winDir.trim();
			if (winDir.length() > 0)
				file = winDir + "\\debug\\Netlogon.log";
		} else {
			file = null;
		}
		return file;
	}

	/**
	 * Scans the first list of OS info for a line containing WindowsDirectory and returns the text
	 * after its first colon, trimmed. With no matching line the result stays " ", which
	 * getNetlogFile trims to empty and turns into null. A missing or shorter-than-two info list,
	 * or a null or empty first entry, returns null.
	 */
	private String getWindowsDirectory() {
		ArrayList frameworkInfos;
		ArrayList infoDetails;
		String dir = " ";
		int size;

		WindowsOsHelper windowsHelper = new WindowsOsHelper(reportingName,
				meAgentless);
		windowsHelper.setOs();

		if ((frameworkInfos = windowsHelper.getOsInfo()) != null
				&& frameworkInfos.size() >= 2) {
			if ((infoDetails = (ArrayList) frameworkInfos.get(0)) != null) {
				if (infoDetails.size() != 0) {
					size = infoDetails.size();
					for (int jj = 0; jj < size; jj++) {
						String s = (String) infoDetails.get(jj);
						if (s.indexOf("WindowsDirectory") >= 0) {
							dir = s.substring(s.indexOf(":") + 1).trim();
							break;
						}
					}
					return dir;
				} else {
					return null;
				}
			} else {
				return null;
			}
		}

		System.out.println("Cannot run the executable os-info.vbs :");
		return null;

	}

	/**
	 * Replaces the buffer and the four line lists, which otherwise keep growing across polls.
	 */
	public void freeTest() {
		logContents = new ArrayList();
		NoLogin_dd = new ArrayList();
		FailureLogin_dd = new ArrayList();
		Acct_lockout_dd = new ArrayList();
		Acc_deined_dd = new ArrayList();
	}

	/**
	 * Always clears logContents first; when the file is missing the baseline is reset, so its next
	 * appearance is treated as a first sighting.
	 */
	protected boolean isNewContentsAvailable(String fileName) {
		boolean ret = false;
		logContents = new ArrayList();
		File tmpFile = new File(fileName);

		if (tmpFile.exists()) {
			// the file exists.
			// load the last modified info and the file size
			long modTime = tmpFile.lastModified();
			long currFileSize = tmpFile.length();

			if (readLogFile(modTime, currFileSize, fileName, oldLastModified,
					oldFileSize)) {
				// we got new contents
				ret = true;
			}
			// save the last modified and file size
			oldLastModified = modTime;
			oldFileSize = currFileSize;
		} else {
			// file doesnot exist any more
			oldLastModified = 0;
			oldFileSize = -1;
		}
		return ret;
	}

	protected ArrayList getNewContents() {
		return logContents;
	}

	/**
	 * 
	 * @param fileLastModified
	 * @param fileNewSize
	 * @param logFileName
	 * @param savedLastModified
	 * @param savedFileSize
	 * @return true if new contents are available else false
	 */

	private boolean readLogFile(long fileLastModified, long fileNewSize,
			String logFileName, long savedLastModified, long savedFileSize) {
		LogFileReader tmpReader = null;
		// On a first sighting only the baseline is recorded and false returned, so lines already
		// present are never counted.
		if (savedLastModified == 0 || savedFileSize < 0) {
			// we are here for the first time for this file.
			// no need to go any further. their will be no new contents
			// lets save the attributes and continue
			oldLastModified = fileLastModified;
			oldFileSize = fileNewSize;
			return false;
		} else {
			// Growth is required; a file that shrank only moves the baseline to its new size, and
			// later reads start from there.
			if (fileLastModified >= savedLastModified
					&& fileNewSize > savedFileSize) {
				// new contents are available
				System.out
						.println("[NetlogonfileTest] new entries found in the logfile ");

				try {
					tmpReader = new LogFileReader(logFileName, savedFileSize);
					// The reader is opened at the saved size; on any failure the baseline still
					// advances and no lines are reported.
					logContents = tmpReader.readAllLines();
				} catch (Exception e) {
					e.printStackTrace();
					// just set those attributes and return false;
					oldLastModified = fileLastModified;
					oldFileSize = fileNewSize;
					// keep the logContents empty
					logContents = new ArrayList();
					return false;
				}
				oldLastModified = fileLastModified;
				oldFileSize = fileNewSize;
				return true;
			} else {
				System.out
						.println("[NetlogonfileTest] no change happened in the file sofar. no work !!! ");
				oldLastModified = fileLastModified;
				oldFileSize = fileNewSize;
				// An unchanged size returns true, but logContents was already emptied by
				// isNewContentsAvailable, so the filter then counts nothing.
				if (fileNewSize == savedFileSize)
					return true;
				else
					return false;
			}
		}
	}

	/**
	 * Each line is uppercased and checked against the codes in a fixed else-if order, so it counts
	 * under the first code it contains only. A null or empty list still reports fifteen zeros, as
	 * happens on the first poll.
	 */
	public void filterLogContents(String entity, ArrayList logContents) {
		int numAccessDenied = 0;
		int numNoLogonServers = 0;
		int numInsfResources = 0;
		int numNoMemory = 0;
		int numPasswordRestriction = 0;
		int numInvalidWorkstation = 0;
		int numNetlogonNotStarted = 0;
		int numPasswordExpired = 0;
		int numInvalidLogonHours = 0;
		int numAccountDisabled = 0;
		int numAccountLockedOut = 0;
		int numInvalidServerState = 0;
		int numUnknownUser = 0;
		int numLogonFailure = 0;
		int numWrongPassword = 0;

		ArrayList arr = null;

		arr = new ArrayList();

		// The parameter shadows the field, so this resets the field while the loop reads the
		// parameter.
		if (logContents == null || logContents.size() == 0) {
			this.logContents = new ArrayList();
		} else {
			{
				String msg;
				for (int k = 0, s1 = logContents.size(); k < s1; k++) {
					msg = (String) logContents.get(k);
					String msgCap = msg;
					msg = msg.toUpperCase();

					System.out.println(msg);

					if (msg.indexOf(NetlogonConsts.STATUS_NO_LOGON_SERVERS) >= 0) {
						numNoLogonServers++;
						NoLogin_dd.add(msgCap);
					} else if (msg.indexOf(NetlogonConsts.STATUS_NO_MEMORY) >= 0) {
						numNoMemory++;
					} else if (msg
							.indexOf(NetlogonConsts.STATUS_INSUFFICIENT_RESOURCES) >= 0) {
						numInsfResources++;
					} else if (msg
							.indexOf(NetlogonConsts.STATUS_PASSWORD_RESTRICTION) >= 0) {
						numPasswordRestriction++;
					} else if (msg
							.indexOf(NetlogonConsts.STATUS_INVALID_WORKSTATION) >= 0) {
						numInvalidWorkstation++;
					} else if (msg
							.indexOf(NetlogonConsts.STATUS_NETLOGON_NOT_STARTED) >= 0) {
						numNetlogonNotStarted++;
					} else if (msg
							.indexOf(NetlogonConsts.STATUS_PASSWORD_EXPIRED) >= 0) {
						numPasswordExpired++;
					} else if (msg
							.indexOf(NetlogonConsts.STATUS_ACCOUNT_LOCKED_OUT) >= 0) {
						numAccountLockedOut++;
						Acct_lockout_dd.add(msgCap);
					} else if (msg
							.indexOf(NetlogonConsts.STATUS_INVALID_SERVER_STATE) >= 0) {
						numInvalidServerState++;
					} else if (msg
							.indexOf(NetlogonConsts.STATUS_INVALID_LOGON_HOURS) >= 0) {
						numInvalidLogonHours++;
					} else if (msg
							.indexOf(NetlogonConsts.STATUS_ACCESS_DENIED) >= 0) {
						numAccessDenied++;
						Acc_deined_dd.add(msgCap);
					}
					else if (msg.indexOf(NetlogonConsts.STATUS_NO_SUCH_USER) >= 0) {
						numUnknownUser++;

					} else if (msg
							.indexOf(NetlogonConsts.STATUS_LOGON_FAILURE) >= 0) {
						numLogonFailure++;
						FailureLogin_dd.add(msgCap);

					} else if (msg
							.indexOf(NetlogonConsts.STATUS_WRONG_PASSWORD) >= 0) {
						numWrongPassword++;
					} else if (msg
							.indexOf(NetlogonConsts.STATUS_ACCOUNT_DISABLED) >= 0) {
						numAccountDisabled++;

					}
				}
			}

		}


		// Adding measures to list
			arr.add(new Double(numNoLogonServers));
			arr.add(new Double(numNoMemory));
			arr.add(new Double(numInsfResources));
			
			arr.add(new Double(numPasswordRestriction));
			arr.add(new Double(numInvalidWorkstation));
			arr.add(new Double(numNetlogonNotStarted));
			arr.add(new Double(numPasswordExpired));
			arr.add(new Double(numAccountLockedOut));
			arr.add(new Double(numInvalidServerState));
			arr.add(new Double(numInvalidLogonHours));
			arr.add(new Double(numAccessDenied));
			arr.add(new Double(numUnknownUser));
			
			arr.add(new Double(numLogonFailure));
			arr.add(new Double(numWrongPassword));
			arr.add(new Double(numAccountDisabled));
			
			// The order of adds, not the declaration order of the counters, fixes the measure
			// order; the name is the log path computeMeasures passes.
			addNewMeasure(entity, arr);
	}

	/**
	 * logContents stays null unless new lines were read; filterLogContents still runs, so every
	 * poll with a valid path reports a measure.
	 */
	public void computeMeasures(Hashtable sshFuncPool) {
		ArrayList logContents = null;

		if (logFile == null || logFile.length() == 0) {
			errorMsg = "[NetlogonFileTest] Netlogonfile is null";
			logToErrorFile("ERROR", entity, errorMsg);
			return;
		} else {
			if (isNewContentsAvailable(logFile)) {
				logContents = getNewContents();
			}
		}
		filterLogContents(logFile, logContents);

	}

	public static void main(String args[]) {

	}

}
