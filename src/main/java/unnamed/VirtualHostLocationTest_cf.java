/*
 * Reports Apache virtual host location settings as configuration measures. computeMeasures uses
 * the inherited agent mode flags to choose how ApacheParser reads the configuration file. It then
 * walks the nested result of location, virtual host and directive. For each location token, host
 * and directive it adds one measure named "token~M~host~M~directive", whose value is the
 * directive's values joined with commas.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;

public class VirtualHostLocationTest_cf extends GenericTest {
	String configFile = "";
	ApacheParser ap = null;

	public VirtualHostLocationTest_cf(String args[]) {
		super(args);
		setMeasureCount(2);
		configFile = getValueForParam("ApacheConfig_File");
		ap = new ApacheParser(configFile);

		setConfigInfoTestFlag(true);
	}

	public void computeMeasures(Hashtable commandHash) {
		// This map, taken before any parse, is kept only for an agentless test that uses none of
		// perfmon, ssh or rexec; every other branch parses and fetches the map again.
		Hashtable dataHash = ap.getAllVirtualHostLocation();
		ArrayList conFlag = new ArrayList();

		if (!(meAgentless)) {
			ap.parseConfig();
			dataHash = ap.getAllVirtualHostLocation();
		} else if (isPerfmon) {
			ap = new ApacheParser(configFile, "perfmon", targetHost);
			ap.parseConfig();
			dataHash = ap.getAllVirtualHostLocation();
		} else if ((isSSH) || (isRexec)) {

			// A user or password of "none", in any letter case, is rejected for remote reading:
			// the error is logged, configError is set and no measures are added.
			if ((aluser.equalsIgnoreCase("NONE"))
					|| (alpassword.equalsIgnoreCase("none"))) {
				errorMsg = "Apache VirtualHost location is configured in Agentless and os/aluser can't be NONE for "
						+ targetHost;
				logToErrorFile("ERROR", entity, errorMsg);

				configError = true;
				return;
			}

			String mode = "";
			if (isSSH) {
				mode = "ssh";
			} else if (isRexec) {
				mode = "rexec";
			}

			ap = new ApacheParser(configFile, mode, targetHost, sshPort, aluser,
					alpassword);
			ap.parseConfig();
			dataHash = ap.getAllVirtualHostLocation();
		}

		// An empty result is flagged as a configuration error, and no measures are added.
		if ((dataHash == null) || (dataHash.isEmpty())) {
			configError = true;
			return;
		}

		Iterator locationItr = dataHash.keySet().iterator();
		String measureName = "";

		while (locationItr.hasNext()) {
			String loc = (String) locationItr.next();

			Hashtable vhostHash = (Hashtable) dataHash.get(loc);
			Iterator vhItr = vhostHash.keySet().iterator();

			// A location key that holds several space-separated tokens yields a separate set of
			// measures for each token.
			StringTokenizer locStr = new StringTokenizer(loc.trim(), " ");

			while (locStr.hasMoreTokens()) {
				String objectToken = locStr.nextToken();

				// vhItr is made again for each token, so every token of a multi-token
				// location gets measures.
				vhItr = vhostHash.keySet().iterator();
				while (vhItr.hasNext()) {
					String vhName = (String) vhItr.next();
					Hashtable directHash = (Hashtable) vhostHash.get(vhName);
					String pTxt = "-";
					Iterator dItr = directHash.keySet().iterator();

					while (dItr.hasNext()) {
						String key = (String) dItr.next();

						// Directive keys that begin with "<" are skipped.
						if (key.startsWith("<")) {
							continue;
						}

						measureName = objectToken.trim() + "~M~"
								+ vhName.trim() + "~M~" + key.trim();

						ArrayList valList = (ArrayList) directHash.get(key);
						ArrayList newValList = new ArrayList();
						if ((valList != null) && (!valList.isEmpty())) {
							int size = valList.size();

							// Values are joined in list order, so ["a", "b"] becomes "a,b".
							for (int i = 0; i < size; i++) {
								String vals = (String) valList.get(i);
								if (i == 0) {
									pTxt = vals;
								} else {
									pTxt = pTxt + "," + vals;
								}
							}
						}

						newValList.add(pTxt);
						addNewMeasure(measureName, newValList);
					}
				}
			}
		}
	}

	/**
	 * Runs one measurement pass with the command-line arguments and an empty command table.
	 */
	public static void main(String argv[]) {
		VirtualHostLocationTest_cf vhlt = new VirtualHostLocationTest_cf(argv);

		Hashtable commandHash = new Hashtable();
		vhlt.computeMeasures(commandHash);
	}
}
