/*
 * Runs a PowerShell script that reports on unified groups and turns its output into a list of nine
 * counts for each group type, plus per-type lists of detail rows. computeMeasures first looks up
 * the tenant's initial domain and keeps it, then clears the detail maps and runs the script. It
 * parses the output in two passes: the first registers the group types and the second reads each
 * type's lines. The detail maps are package-visible and are read by the companion _DD class after
 * a run, so their contents persist between computeMeasures calls.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Set;

/**
 * Class for O365Unified grps Test - Monitor O365Unified grps.
 */
public class O365UnfiedgrpsTest extends EXOBaseTest {

	EgUtilities egUtil = EgUtilities.createInstance();

	O365Util util = O365Util.getInstance();

	/**
	 * Cached initial domain. An empty value means it has not been resolved yet, so computeMeasures
	 * looks it up on its first run and reuses it afterwards.
	 */
	String O365_domain = "";

	/**
	 * Each detail map is keyed by group type and holds the text that follows a ' <key>#' marker,
	 * one entry per output line. This map is fed by ' changedcnt#' lines and the next one by '
	 * createdutc#' lines.
	 */
	HashMap changeutcmap = new HashMap();
	HashMap createutcmap = new HashMap();
	HashMap orphancntmap = new HashMap();
	HashMap emptycntmap = new HashMap();
	HashMap softdeletmap = new HashMap();
	HashMap groupextmemmap = new HashMap();

	/**
	 * freeTest does not reset these two maps. Instead, a type's list is replaced when its
	 * grouptype## line is parsed.
	 */
	HashMap publiccntmap = new HashMap();
	HashMap privatecntmap = new HashMap();

    /**
     * Only sets base-class flags and the measure count. The domain is left empty so that the first
     * computeMeasures call resolves it.
     */
    public O365UnfiedgrpsTest(String[] strDynamicMeasures) {
        super(strDynamicMeasures);
        isNewDynamicInfoTest = true;
        setMeasureCount(measureCount);
        needAgentlessDD = true;
        O365_domain = "";
    }

	/**
	 * Runs the unified groups PowerShell script and adds the measures of each
	 * group type reported by it.
	 * 
	 * @param cacheSampleValues
	 *            sample values passed to the test
	 */
	public void computeMeasures(Hashtable cacheSampleValues) {

		try {
			if ((O365_domain == null) || O365_domain.equals("")) {
				O365_domain = util.getInitialDomain(xchngUserName, xchngPwd, domainUser, domainPwd, domainName,
						proxyUsr, proxyPass, proxyHst, proxyPrt);
				// An empty lookup ends the run before the script is started. The domain stays
				// empty, so the next run tries the lookup again.
				if (O365_domain.length() == 0) {
					logToErrorFile("ERROR", entity, "O365UnfiedgrpsTest - Please check the o365 credentials");
					return;
				}
			}

			// Clears the detail maps so that rows from the previous run do not linger under group
			// types the script no longer reports.
			freeTest();

			// measurePeriod is in milliseconds and becomes a negative minute count for the script.
			// For example, 300000 ms gives 300000/1000/60 = 5, which is passed as -5.
			int period = (int) measurePeriod / 1000 / 60;
			period = -1 * period;

			getGrpsBasedCSV();
			// The path ends with its own closing quote, which pairs with the opening quote added
			// below, so the whole path is quoted and is followed by the reporting name and the
			// period as two separate arguments.
			String scriptfile = EgInstallInfo.getInstallDir() + "\\lib\\O365UnifiedGroup.ps1\" " + reportingName + " "
					+ period;

			if (EgMainAgent.isPSSignedScriptEnabled) {
				scriptfile = EgInstallInfo.getInstallDir() + "/bin/PSSignedScripts/lib/O365UnifiedGroup.ps1\" "
						+ reportingName + " " + period;
			}

			String script = "powershell.exe \"" + scriptfile;

			// Element 0 of the result is read as the output lines and element 1 as the error
			// lines. Errors are only printed, and parsing goes on with whatever output came back.
			ArrayList scc_mss = egUtil.getSyncExecOutputLinesForPSCommand(script);

			ArrayList errorMessages = (ArrayList) scc_mss.get(1);
			if ((errorMessages != null) && errorMessages.size() > 0) {
				System.err.println("[O365UnfiedgrpsTest]: Error occured in powershell script " + errorMessages);
			}

			ArrayList sc_mssg = (ArrayList) scc_mss.get(0);

			// With no output the run ends here, and no measures are added.
			if ((sc_mssg == null) || (sc_mssg.size() == 0)) {
				return;
			}

			String value = "";
			double totcount = 0.0;
			double publiccnt = 0.0;
			double privatecnt = 0.0;
			double orphancnt = 0.0;
			double emptycnt = 0.0;
			double groupextmemcnt = 0.0;
			double changedcnt = 0.0;
			double createdcnt = 0.0;
			double softdeletcnt = 0.0;

			HashMap groupmap = new HashMap();

			for (int i = 0; i < sc_mssg.size(); i++) {

				String s = (String) sc_mssg.get(i);
				String grptype = "";
				s = s.trim();

				// Text after 'ReadFile:' is split on commas into file paths. Each file whose age
				// check returns more than zero is reported at INFO level with that age, which does
				// not affect parsing.
				if (s.startsWith("ReadFile:")) {
					s = s.substring("ReadFile:".length());
					ArrayList files = util.mytokens(s, ",");
					if ((files != null) && files.size() > 0) {
						for (int f = 0; f < files.size(); f++) {
							// check how old the data file is
							int outofdate = util.HowOldIsLatestFile(files.get(f).toString(), ((int) measurePeriod / 1000));
							if (outofdate > 0) {
								logToErrorFile("INFO", entity, "[" + reportingName + "]Reading data from" + s
										+ "and the data is " + outofdate + " measurement old");
							}
						}

					}
				}

				// 'grouptype##Name' registers Name and gives it fresh lists. No values are read in
				// this pass, so a repeated name only replaces empty lists.
				if (s.startsWith("grouptype##")) {
					grptype = s.substring("grouptype##".length()).trim();
					groupmap.put(grptype, new ArrayList());

					changeutcmap.put(grptype, new ArrayList());
					createutcmap.put(grptype, new ArrayList());
					orphancntmap.put(grptype, new ArrayList());
					emptycntmap.put(grptype, new ArrayList());
					softdeletmap.put(grptype, new ArrayList());
					groupextmemmap.put(grptype, new ArrayList());

					publiccntmap.put(grptype, new ArrayList());
					privatecntmap.put(grptype, new ArrayList());

					value = "";

				}

			}

			// lets get the keys
			ArrayList groupmapKeysArrayList = new ArrayList(groupmap.keySet());

			// lets loop through them
			for (int i = 0; i < groupmapKeysArrayList.size(); i++) {

				// Second pass: every output line is scanned again for each registered type, so the
				// work grows with types times lines.
				String grptype = (String) groupmapKeysArrayList.get(i);

				for (int j = 0; j < sc_mssg.size(); j++) {

					String s = (String) sc_mssg.get(j);

					// Two line forms share the type prefix. Summary lines have no space, so
					// 'Teamtotalcnt 12' sets totcount to 12.0. Detail lines have a space and '#',
					// so for 'Team publiccnt# row' the text 'row' is appended to that type's list.
					// A non-numeric summary value makes parseDouble throw, which ends the whole
					// run in the catch below.
					if (s.startsWith(grptype)) {
						String key = "";

						key = grptype + "totalcnt";
						if (s.startsWith(key)) {
							s = s.substring(key.length()).trim();
							totcount = Double.parseDouble(s);

						}

						key = grptype + "publiccnt";
						if (s.startsWith(key)) {
							s = s.substring(key.length()).trim();
							publiccnt = Double.parseDouble(s);
						}

						key = grptype + "privatecnt";
						if (s.startsWith(key)) {
							s = s.substring(key.length()).trim();
							privatecnt = Double.parseDouble(s);
						}

						key = grptype + "orphancnt";
						if (s.startsWith(key)) {
							s = s.substring(key.length()).trim();
							orphancnt = Double.parseDouble(s);
						}

						key = grptype + "emptycnt";
						if (s.startsWith(key)) {
							s = s.substring(key.length()).trim();
							emptycnt = Double.parseDouble(s);
						}

						key = grptype + "groupextmemcnt";
						if (s.startsWith(key)) {
							s = s.substring(key.length()).trim();
							groupextmemcnt = Double.parseDouble(s);
						}

						key = grptype + "changedcnt";
						if (s.startsWith(key)) {
							s = s.substring(key.length()).trim();
							changedcnt = Double.parseDouble(s);
						}

						key = grptype + "createdcnt";
						if (s.startsWith(key)) {
							s = s.substring(key.length()).trim();
							createdcnt = Double.parseDouble(s);
						}

						key = grptype + "softdeletcnt";
						if (s.startsWith(key)) {
							s = s.substring(key.length()).trim();
							softdeletcnt = Double.parseDouble(s);
						}
						
						
						key = grptype + " publiccnt#";
						if (s.startsWith(key)) {
							s = s.substring(key.length()).trim();

							((ArrayList)publiccntmap.get(grptype)).add(s);
						}
						

						key = grptype + " privatecnt#";
						if (s.startsWith(key)) {
							s = s.substring(key.length()).trim();
							
							((ArrayList)privatecntmap.get(grptype)).add(s);
						}
						
						key = grptype + " orphancnt#";
						if (s.startsWith(key)) {
							s = s.substring(key.length()).trim();
							
							((ArrayList)orphancntmap.get(grptype)).add(s);
						}
						
						key = grptype + " emptycnt#";
						if (s.startsWith(key)) {
							s = s.substring(key.length()).trim();
							
							((ArrayList)emptycntmap.get(grptype)).add(s);
						}
						
						key = grptype + " groupextmemcnt#";
						if (s.startsWith(key)) {
							s = s.substring(key.length()).trim();
							
							((ArrayList)groupextmemmap.get(grptype)).add(s);
						}
						
						key = grptype + " softdeletcnt#";
						if (s.startsWith(key)) {
							s = s.substring(key.length()).trim();
							
							((ArrayList)softdeletmap.get(grptype)).add(s);
						}
						
						key = grptype + " changedcnt#";
						if (s.startsWith(key)) {
							s = s.substring(key.length()).trim();

							((ArrayList)changeutcmap.get(grptype)).add(s);
						}
						
						// The detail marker here is ' createdutc#', unlike the summary key
						// 'createdcnt'.
						key = grptype + " createdutc#";
						if (s.startsWith(key)) {
							s = s.substring(key.length()).trim();

							((ArrayList)createutcmap.get(grptype)).add(s);
						}
						
					}

				}

				((ArrayList) groupmap.get(grptype)).add(new Double(changedcnt));
				((ArrayList) groupmap.get(grptype)).add(new Double(createdcnt));
				((ArrayList) groupmap.get(grptype)).add(new Double(softdeletcnt));

				((ArrayList) groupmap.get(grptype)).add(new Double(totcount));
				((ArrayList) groupmap.get(grptype)).add(new Double(publiccnt));
				((ArrayList) groupmap.get(grptype)).add(new Double(privatecnt));
				((ArrayList) groupmap.get(grptype)).add(new Double(orphancnt));
				((ArrayList) groupmap.get(grptype)).add(new Double(emptycnt));
				((ArrayList) groupmap.get(grptype)).add(new Double(groupextmemcnt));
			}

			// add the measures of each group type

			for (Map.Entry<String, ArrayList> entry : ((Set<Map.Entry>) groupmap.entrySet())) {
				// Each list holds nine doubles in this order: changed, created, soft-deleted,
				// total, public, private, orphaned, empty and external-member counts. The order is
				// positional, so reordering the adds changes which value sits at each index.
				// HashMap does not define the order in which the types are visited.
				addNewMeasure(entry.getKey(), entry.getValue());
			}

		} catch (Exception e) {
			// After a failure, the detail maps keep whatever rows were added before it, and the
			// _DD class still reads them.
			e.printStackTrace();
			logToErrorFile("ERROR", entity, "Error Occured in O365UnfiedgrpsTest " + e);
		}

	}
	/**
	 * Replaces six of the eight detail maps with empty ones. The public and private maps keep
	 * their entries until a grouptype## line replaces a type's list.
	 */
	public void freeTest() {

		changeutcmap = new HashMap();
		createutcmap = new HashMap();
		orphancntmap = new HashMap();
		emptycntmap = new HashMap();
		softdeletmap = new HashMap();
		groupextmemmap = new HashMap();

		
	}

}
