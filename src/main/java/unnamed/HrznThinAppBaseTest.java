/*
 * Runs a PowerShell script, splits its output into three marker-delimited sections and parses each
 * section into a keyed table of field lists, which subclasses read through the static thinAppHash.
 * computeValues is the entry point: under a class-wide lock it checks the last run time stored per
 * reportingName and calls executePSScript only once at least 0.9 of measurePeriod has passed, so
 * tests sharing a reportingName run the script once per period. Lines are split on "^^" by
 * myTokenizer, and a package line's status field is later matched against a hosted-package line's
 * certificate field.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;

public class HrznThinAppBaseTest extends GenericTest {
	String cmd = null;
	/**
	 * Maps reportingName to the Long millisecond time of the last script run; being static, every
	 * instance with the same reportingName shares one throttle.
	 */
	private static Hashtable ht_lastTime = new Hashtable();
	public static Hashtable syncHash = new Hashtable();
	private static String mySync = new String("sr");
	private long lastUpdatedTime = 0;
	/**
	 * Shared by all instances; holds the section tables under thinAppSource, thinAppPackage and
	 * thinAppPackageHost, each pointing at the tables of whichever instance last parsed that
	 * section.
	 */
	public static Hashtable thinAppHash = new Hashtable();
	public Hashtable sourceHash = new Hashtable();
	public Hashtable packageHash = new Hashtable();
	public Hashtable packageHostHash = new Hashtable();
	

	public static boolean isDebugOn = true;

	public HrznThinAppBaseTest(String[] args) {
		super(args);
		cmd = EgInstallInfo.getInstallDir() + "/lib/HorizonThinApp.ps1";
		if (EgMainAgent.isPSSignedScriptEnabled) {
			cmd = EgInstallInfo.getInstallDir() + "/bin/PSSignedScripts/lib/HorizonThinApp.ps1";
		}
		// A time of 0 makes the next computeValues for this reportingName run the script at once.
		ht_lastTime.put(reportingName, new Long(0));
	}

	private void executePSScript() {
		ArrayList cmdOutList = null;
		ArrayList outList = null;
		try {
			// Element 0 of the result is taken as the output lines; an absent or empty list
			// returns early and leaves every table as it was.
			cmdOutList = EgUtilities.createInstance().getExecOutputLinesForPSCommand(cmd);
			if (isDebugOn) {
				System.out.println("[HrznThinAppBaseTest] cmdOutList : " + cmdOutList);
			}
			if (cmdOutList != null && cmdOutList.size() > 0) {
				outList = (ArrayList) cmdOutList.get(0);
			}
			if (isDebugOn) {
				System.out.println("[HrznThinAppBaseTest] outList : " + outList);
			}
			if (outList == null || outList.size() == 0) {
				return;
			}

			int thinAppSrcStartIndx = outList.indexOf("ThinApp source starts");
			int thinAppSrcEndIndx = outList.indexOf("ThinApp source ends");
			int thinAppPkgStartIndx = outList.indexOf("ThinApp packges starts");
			int thinAppPkgEndIndx = outList.indexOf("ThinApp packges ends");
			int thinAppPkgHostStartIndx = outList.indexOf("Thinapp packages hosted starts");
			int thinAppPkgHostEndIndx = outList.indexOf("Thinapp packages hosted ends");

			String line = "";
			// get hash for source and existence
			if (thinAppSrcStartIndx >= 0 && thinAppSrcEndIndx > 0) {
				sourceHash.clear();
				for (int i = thinAppSrcStartIndx + 1; i < thinAppSrcEndIndx; i++) {
					line = (String) outList.get(i);
					if (line == null || line.length() <= 0) {
						continue;
					}
					// Fields are name, path and existence flag; a line with fewer than three
					// fields throws on get, the outer catch logs it, and the sections after it are
					// not parsed this run.
					ArrayList tokens = myTokenizer(line.trim(), "^^");
					if (tokens == null || tokens.size() == 0) {
						continue;
					}
					String sourceName = (String) tokens.get(0);
					String sourcePath = (String) tokens.get(1);
					String sourceExists = (String) tokens.get(2);
					sourceName = sourceName.trim();
					sourcePath= sourcePath.trim();
					sourceExists = sourceExists.trim();
					ArrayList sourceDetails = new ArrayList();
					sourceDetails.add(sourceName);
					sourceDetails.add(sourcePath);
					sourceDetails.add(sourceExists);
					// Keyed by source name, so a repeated name keeps only its last line.
					sourceHash.put(sourceName, sourceDetails);

				}
				thinAppHash.put("thinAppSource", sourceHash);
			}
			
			//get hash for package and repositoryName ^^ type ^^HostedOn ^^ sourcename ^^ status
			if (thinAppPkgStartIndx >= 0 && thinAppPkgEndIndx > 0) {
				packageHash.clear();
				for (int i = thinAppPkgStartIndx + 1; i < thinAppPkgEndIndx; i++) {
					line = (String) outList.get(i);
					if (line == null || line.length() <= 0) {
						continue;
					}
					ArrayList tokens = myTokenizer(line.trim(), "^^");
					if (tokens == null || tokens.size() == 0) {
						continue;
					}
					String pkgRepoName = (String) tokens.get(0);
					String type = (String) tokens.get(1);
					String pkgSrcName = (String) tokens.get(3);
					String pkgSrcStatus = (String) tokens.get(4);
					pkgRepoName = pkgRepoName.trim();
					type= type.trim();
					pkgSrcName = pkgSrcName.trim();
					pkgSrcStatus = pkgSrcStatus.trim();
					// Example: repository App1 with type Full gives the key App1:Full; the list is
					// ordered type, source name, repository name, status, the order
					// HrznThinAppsTest reads.
					String pkgDetails_key = pkgRepoName + ":" + type;
					ArrayList pkgDetails = new ArrayList();
					pkgDetails.add(type);
					pkgDetails.add(pkgSrcName);
					pkgDetails.add(pkgRepoName);
					pkgDetails.add(pkgSrcStatus);
					packageHash.put(pkgDetails_key, pkgDetails);

				}
				thinAppHash.put("thinAppPackage", packageHash);
			}
			
			//get hash for package and host name ^^ package ^^ cert hash ^^ 
			if (thinAppPkgHostStartIndx >= 0 && thinAppPkgHostEndIndx > 0) {
				packageHostHash.clear();
				for (int i = thinAppPkgHostStartIndx + 1; i < thinAppPkgHostEndIndx; i++) {
					line = (String) outList.get(i);
					if (line == null || line.length() <= 0) {
						continue;
					}
					ArrayList tokens = myTokenizer(line.trim(), "^^");
					if (tokens == null || tokens.size() == 0) {
						continue;
					}
					String hostName = (String) tokens.get(0);
					String pkgName = (String) tokens.get(1);
					String certName = (String) tokens.get(2);
					hostName = hostName.trim();
					pkgName = pkgName.trim();
					certName = certName.trim();
					// Keyed by the certificate field so a package's status value can find its
					// hosts; element 1 of the list is later split on ';'.
					String pkg_host_key = certName;
					ArrayList pkgHostDetails = new ArrayList();
					pkgHostDetails.add(hostName);
					pkgHostDetails.add(pkgName);
					packageHostHash.put(pkg_host_key, pkgHostDetails);

				}
				thinAppHash.put("thinAppPackageHost", packageHostHash);
			}
			
			
			if (isDebugOn) {
				System.out.println("[HrznThinAppBaseTest] sourceHash : " + sourceHash);
				System.out.println("[HrznThinAppBaseTest] packageHash : " + packageHash);
				System.out.println("[HrznThinAppBaseTest] packageHostHash: " + packageHostHash);
				System.out.println("[HrznThinAppBaseTest] thinAppHash : " + thinAppHash);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void computeValues() {
		synchronized (mySync) {
			long currentTime = System.currentTimeMillis();
			Long lastTimeL = null;
			try {
				lastTimeL = (Long) ht_lastTime.get(reportingName);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (lastTimeL != null) {
				lastUpdatedTime = lastTimeL.longValue();
			}
			// Example: with measurePeriod 300000, calls less than 270000 after the stored time do
			// nothing; the time is stored before the script runs, so a failed run also waits a
			// full interval.
			if ((currentTime - lastUpdatedTime) >= (0.9 * measurePeriod)) {
				lastUpdatedTime = currentTime;
				ht_lastTime.put(reportingName, new Long(lastUpdatedTime));
				executePSScript();
			}
		}
	}

	/**
	 * Splits on every separator occurrence, trims each piece and keeps empty ones: "a ^^ b^^"
	 * yields [a, b, ""]. Null or empty input gives an empty list rather than one empty field.
	 */
	public ArrayList myTokenizer(String inputString, String separationChar) {
		ArrayList v = null;
		String temp = null;
		int index = -1;
		int offset = 0;

		if (inputString == null) {
			return new ArrayList();
		}
		if (inputString.length() == 0) {
			return new ArrayList();
		}

		v = new ArrayList();
		try {
			index = inputString.indexOf(separationChar);

			while (index >= 0) {
				temp = inputString.substring(offset, index);
				v.add(temp.trim());
				offset = index + separationChar.length();
				index = inputString.indexOf(separationChar, offset);
			}
			v.add(inputString.substring(offset).trim());
		} catch (Exception exception) {
			String recentException = EgInstallInfo.getStackTraceAsString(exception);
			System.err.println("[" + entity + "] error message ->" + recentException);
		}
		return v;
	}

	public static void main(String[] args) {
		new HrznThinAppBaseTest(args).computeValues();
	}

}
