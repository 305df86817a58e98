/*
 * Turns the activity-report lines from getActResult into synchronization measures and
 * detailed-diagnosis (DD) rows. computeMeasures first loads the activity-to-friendly-name map. It
 * then routes each line by its prefix to a branch that counts it and formats an 11-column row into
 * that category's list. The seven lists are package-visible fields that ODBSyncActTest_DD reads.
 * computeMeasures never clears them, so rows build up across calls until freeTest replaces each
 * with a new empty list.
 */
package unnamed;

import com.eg.IniFile;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.StringTokenizer;

public class ODBSyncActTest extends ODBActvtyOperationsBase {
	/**
	 * Maps an activity name as it appears in report lines to its friendly name. getFriendlyNames
	 * fills it, and it is never cleared, so later loads overwrite matching keys. The operations
	 * branch reads it with get, and the other branches go through friendlyName.
	 */
	private LinkedHashMap syncLHM = new LinkedHashMap();
	/**
	 * Starts empty so the constructor can fill it from EgTesterInfo. It separates the columns of
	 * every DD row built below.
	 */
	private String fldseptr = new String("");
	EgUtilities egUtil = EgUtilities.createInstance();
	/**
	 * Each list feeds one handler in ODBSyncActTest_DD. Every row has 11 columns, and each
	 * category fills a different subset of them.
	 */
	ArrayList usyncOpertnDD = new ArrayList();
	ArrayList usyncUsersDD = new ArrayList();
	ArrayList usyncClientIPDD = new ArrayList();
	ArrayList usyncSitesDD = new ArrayList();
	ArrayList usyncItemsDD = new ArrayList();
	ArrayList usyncDestDD = new ArrayList();
	ArrayList usyncUsrAgentDD = new ArrayList();

	public ODBSyncActTest(String args[]) {
		super(args);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
		needAgentlessDD = true;
		// Takes the DD column separator from the agent's tester info.
		if (fldseptr.length() == 0) {
			EgTesterInfo auInfo = new EgTesterInfo("agent");
			fldseptr = auInfo.getDDSeparator1();
		}
	}

	@Override
	public void computeMeasures(Hashtable hashtable) {
		try {
			// Must run before the loop, because every row's activity names are looked up in
			// syncLHM.
			getFriendlyNames();
			ArrayList newMeasure = new ArrayList();
			ArrayList actResult = this.getActResult("ODBSyncActTest");
			String uncommonline = "";
			int opcnt = 0;
			int oprtnscnt = 0;
			int uniquecltIP = 0;
			int uniquesites = 0;
			int uniqueitms = 0;
			int uniquedest = 0;
			int uniqueuseragnt = 0;
			// Holds user ids so the unique-user measure counts distinct ids. The other unique
			// counters add one per matching line, so duplicates are counted again.
			HashSet uuserset = new HashSet();
			if (actResult != null && actResult.size() > 0) {
				for (int i = 0; i < actResult.size(); i++) {
					String uline = actResult.get(i).toString().trim();
					if (uline == null || uline == "")
						continue;
					// Only the last such line is kept. Its fields become extra measures after the
					// eight fixed ones.
					if (uline.startsWith("Synchronization Operations Count")) {
						uncommonline = uline;
					}
					if (uline.startsWith("SyncOpeartion")) {
						// StringTokenizer treats "~!~" as the set of characters '~' and '!', so
						// any run of them splits. For example, "SyncOpeartion~!~A~!~5" yields
						// SyncOpeartion, A and 5.
						StringTokenizer stnzer = new StringTokenizer(uline, "~!~");
						stnzer.nextToken();
						String operationline = stnzer.nextToken().trim();
						String nbroccurence = stnzer.nextToken().trim();
						// opcnt sums the occurrence counts, while oprtnscnt counts the lines.
						// Lines carrying 5 and 3 give opcnt 8 and oprtnscnt 2. A non-numeric count
						// throws into the outer catch, and no measures are added for that call.
						opcnt = opcnt + Integer.parseInt(nbroccurence);
						oprtnscnt++;
						// An operation name missing from syncLHM makes get return null, so the row
						// starts with the text "null".
						String jopline = syncLHM.get(operationline) + fldseptr + nbroccurence;
						usyncOpertnDD.add(jopline);
					}
					if (uline.startsWith("SyncUsers")) {
						StringTokenizer stnzer = new StringTokenizer(uline, "~!~");
						stnzer.nextToken();
						String msgdata = stnzer.nextToken().trim();
						// The payload splits on '#' into user id, user name, a comma list of
						// activity names and a description, in that order. A missing field throws
						// NoSuchElementException.
						StringTokenizer stnzer3 = new StringTokenizer(msgdata, "#");
						String userid = stnzer3.nextToken();
						String username = stnzer3.nextToken();
						uuserset.add(userid); // for unq cnt
						String itmarr = stnzer3.nextToken();
						StringTokenizer stnzer7 = new StringTokenizer(itmarr, ",");
						boolean fst = true;
						String concatline = "";
						while (stnzer7.hasMoreTokens()) {
							String itm = stnzer7.nextToken().trim();
							// Joins the friendly names with commas and no leading comma. For
							// example, items a,b become friendlyName(a)+","+friendlyName(b).
							if (fst == true) {
								concatline = friendlyName(syncLHM, itm);
								fst = false;
							}else{
								concatline = concatline + "," + friendlyName(syncLHM, itm);
							}
						}
						String usrdesc = stnzer3.nextToken();
						// Column layout: user id goes in column 3, user name in 4, description in
						// 10 and activities in 11; all other columns stay empty.
						String jopline = "" + fldseptr + "" + fldseptr + userid + fldseptr + username + fldseptr + ""
								+ fldseptr + "" + fldseptr + "" + fldseptr + "" + fldseptr + "" + fldseptr + usrdesc + fldseptr+ concatline;
						// Rows are added while the list holds 10 or fewer, so at most 11 rows are
						// kept. Lines beyond that still count toward the measures.
						if (usyncUsersDD.size() <= 10) {
							usyncUsersDD.add(jopline);
						}
					}
					if (uline.startsWith("SyncClientIP")) {
						// Unlike the operation and user lines, this one is split on '#' from the
						// whole line: the prefix, the IP, the activity list, then a description.
						// The IP lands in column 4 and the description in column 10.
						StringTokenizer stnzer1 = new StringTokenizer(uline, "#");
						stnzer1.nextToken();
						String msgdata = stnzer1.nextToken().trim();
						String itmarr1 = stnzer1.nextToken();
						StringTokenizer stnzer8 = new StringTokenizer(itmarr1, ",");
						boolean fst = true;
						String concatline = "";
						while (stnzer8.hasMoreTokens()) {
							String itm = stnzer8.nextToken().trim();
							if (fst == true) {
								concatline = friendlyName(syncLHM, itm);
								fst = false;
							}else{
								concatline = concatline + "," + friendlyName(syncLHM, itm);
							}
						}
						String usrdesc = stnzer1.nextToken();
						uniquecltIP++;
						String jopline = "" + fldseptr + "" + fldseptr + "" + fldseptr + msgdata + fldseptr + ""+ fldseptr + ""
								+ fldseptr + "" + fldseptr + "" + fldseptr + "" + fldseptr + usrdesc + fldseptr+ concatline;
						if (usyncClientIPDD.size() <= 10) {
							usyncClientIPDD.add(jopline);
						}
					}
					if (uline.startsWith("SyncSites")) {
						// Fields after the prefix are site id, cred, activity list and byte size.
						// The row puts cred in column 5, the site id in 6 and the byte size in 10.
						StringTokenizer stnzer2 = new StringTokenizer(uline, "#");
						stnzer2.nextToken();
						String sitid = stnzer2.nextToken().trim();
						String cred = stnzer2.nextToken().trim();
						String arrit = stnzer2.nextToken().trim();
						StringTokenizer stnzer9 = new StringTokenizer(arrit, ",");
						boolean fst = true;
						String concatline = "";
						while (stnzer9.hasMoreTokens()) {
							String itm = stnzer9.nextToken().trim();
							if (fst == true) {
								concatline = friendlyName(syncLHM, itm);
								fst = false;
							}else{
								concatline = concatline + "," + friendlyName(syncLHM, itm);
							}

						}
						String bytsize = stnzer2.nextToken().trim();
						uniquesites++;
						String jopline = "" + fldseptr + "" + fldseptr + "" + fldseptr + "" + fldseptr + cred + fldseptr
								+ sitid + fldseptr + "" + fldseptr + "" + fldseptr + "" + fldseptr + bytsize + fldseptr+ concatline;
						if (usyncSitesDD.size() <= 10) {
							usyncSitesDD.add(jopline);
						}
					}
					if (uline.startsWith("Syncitems")) {
						// Fields after the prefix are item id, activity list and byte size. The
						// item id lands in column 7 and the byte size in column 10.
						StringTokenizer stnzer3 = new StringTokenizer(uline, "#");
						stnzer3.nextToken();
						String itmid = stnzer3.nextToken().trim();
						String itmarr = stnzer3.nextToken().trim();
						StringTokenizer stnzer10 = new StringTokenizer(itmarr, ",");
						boolean fst = true;
						String concatline = "";
						while (stnzer10.hasMoreTokens()) {
							String itm = stnzer10.nextToken().trim();
							if (fst == true) {
								concatline = friendlyName(syncLHM, itm);
								fst = false;
							}else{
								concatline = concatline + "," + friendlyName(syncLHM, itm);
							}
						}
						String bytsize = stnzer3.nextToken().trim();
						uniqueitms++;
						String jopline = "" + fldseptr + "" + fldseptr + "" + fldseptr + "" + fldseptr + "" + fldseptr
								+ "" + fldseptr + itmid + fldseptr + "" + fldseptr + "" + fldseptr + bytsize + fldseptr+ concatline;
						if (usyncItemsDD.size() <= 10) {
							usyncItemsDD.add(jopline);
						}
					}
					if (uline.startsWith("SyncDestination")) {
						// Fields after the prefix are destination id, activity list and byte size.
						// The destination id lands in column 8 and the byte size in column 10.
						StringTokenizer stnzer4 = new StringTokenizer(uline, "#");
						stnzer4.nextToken();
						String destid = stnzer4.nextToken().trim();
						String itmarr = stnzer4.nextToken().trim();
						StringTokenizer stnzer11 = new StringTokenizer(itmarr, ",");
						boolean fst = true;
						String concatline = "";
						while (stnzer11.hasMoreTokens()) {
							String itm = stnzer11.nextToken().trim();
							if (fst == true) {
								concatline = friendlyName(syncLHM, itm);
								fst = false;
							}else{
								concatline = concatline + "," + friendlyName(syncLHM, itm);
							}
						}
						String bytsize = stnzer4.nextToken().trim();
						uniquedest++;
						String jopline = "" + fldseptr + "" + fldseptr + "" + fldseptr + "" + fldseptr + "" + fldseptr
								+ "" + fldseptr + "" + fldseptr + destid + fldseptr + "" + fldseptr + bytsize+ fldseptr + concatline;
						if (usyncDestDD.size() <= 10) {
							usyncDestDD.add(jopline);
						}
					}
					if (uline.startsWith("SyncUserAgent")) {
						// Split on the '~' and '!' characters into prefix, user agent and a second
						// value. These fill columns 9 and 10, and no activity list is built.
						StringTokenizer stnzer5 = new StringTokenizer(uline, "~!~");
						stnzer5.nextToken();
						String usragnt = stnzer5.nextToken().trim();
						String tkts = stnzer5.nextToken().trim();
						uniqueuseragnt++;
						String jopline = "" + fldseptr + "" + fldseptr + "" + fldseptr + "" + fldseptr + "" + fldseptr
								+ "" + fldseptr + "" + fldseptr + "" + fldseptr + usragnt + fldseptr + tkts + fldseptr+ "";
						if (usyncUsrAgentDD.size() <= 10) {
							usyncUsrAgentDD.add(jopline);
						}
					}
				}
			}
			// Each measure's position in the list is its slot, so these eight must stay in this
			// order ahead of any count-line values.
			newMeasure.add(new Double(opcnt));
			newMeasure.add(new Double(oprtnscnt));
			newMeasure.add(new Double(uuserset.size()));
			newMeasure.add(new Double(uniquecltIP));
			newMeasure.add(new Double(uniquesites));
			newMeasure.add(new Double(uniqueitms));
			newMeasure.add(new Double(uniquedest));
			newMeasure.add(new Double(uniqueuseragnt));
			// Skips the first token, which is the label, and appends each later field as a
			// measure. For example, "Synchronization Operations Count~!~4~!~2" adds 4 and 2. A
			// non-numeric field throws into the catch.
			if (uncommonline != "") {
				StringTokenizer stznr = new StringTokenizer(uncommonline, "~!~");
				String msgdtarr[] = new String[stznr.countTokens()];
				int ii = 0;
				while (stznr.hasMoreTokens()) {
					msgdtarr[ii] = stznr.nextToken();
					ii++;
				}
				for (int rule = 1; rule < msgdtarr.length; rule++) {
					newMeasure.add(new Double(msgdtarr[rule]));
				}
			}
			// Reached only if no line threw. After a failure, the rows already added to the DD
			// lists stay, but no measures are reported.
			addNewMeasure(newMeasure);
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("ERROR", entity, "Error Occured in ODBSyncActTest - " + e);
		}
	}

	@Override
	public void freeTest() {
		// Only the DD lists are reset; syncLHM and fldseptr carry over.
		usyncOpertnDD = new ArrayList();
		usyncUsersDD = new ArrayList();
		usyncClientIPDD = new ArrayList();
		usyncSitesDD = new ArrayList();
		usyncItemsDD = new ArrayList();
		usyncDestDD = new ArrayList();
		usyncUsrAgentDD = new ArrayList();
	}

	// Maps each synchronization activity name to its friendly name
	private void getFriendlyNames() {
		// The value is a comma list of '#' entries. The first field is ignored, the second is the
		// friendly name and the third is the key. So "x#Friendly#Raw" maps Raw to Friendly. An
		// entry with fewer than three fields throws, and the caller catches it.
		String friendlyNames = new IniFile(EgInstallInfo.getInstallDir() + "/agent/config/eg_tests.ini").getValue("O365_Activities", "Synchronization activities");
		StringTokenizer stnzr = new StringTokenizer(friendlyNames, ",");
		while (stnzr.hasMoreTokens()) {
			StringTokenizer stnzr1 = new StringTokenizer(stnzr.nextToken(), "#");
			stnzr1.nextToken();
			String fname = stnzr1.nextToken();
			String tname = stnzr1.nextToken();
			syncLHM.put(tname , fname );
		}
	}
}
