/*
 * Turns the published-app and app-instance rows that collectMetrics() leaves in ctxCdOutputHash
 * into per-app measures and into detail tables for CtxCdAppTest_DD. computeMeasures first groups
 * the instance rows by app UID. It then walks each published-app row and records its details in
 * enabledAppDDHash and its instance rows in runningAppDDHash, both keyed by the trimmed app name.
 * It also keeps the site's zone map in catalogZoneHashMap and reports four values per app.
 * CtxCdAppTest_DD reads these public tables only after computeMeasures has filled them.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
* This class is derived from the CtxCdSiteTestBase class
* The compute measures function is implemented in this class
*
* @see EgTest
*/
public class CtxCdAppTest extends CtxCdSiteTestBase {

	/**
	 * Maps a trimmed app name to an eight-entry list: name, group, worker groups, zone UID, then
	 * published-app columns 8 to 11. A later app whose name trims to the same key replaces the
	 * earlier entry.
	 */
	public Hashtable enabledAppDDHash = new Hashtable();
	/**
	 * Maps a trimmed app name to a list of twenty-entry rows, one for each instance row of at
	 * least 18 columns; apps with no instance rows get no key.
	 */
	public Hashtable runningAppDDHash = new Hashtable();
	public Hashtable catalogZoneHashMap = new Hashtable();

	public CtxCdAppTest(String aArgs[]){
		super(aArgs);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
		needAgentlessDD = true;
	}

	/**
	 * Swaps in new empty tables, so the detail class finds nothing until the next computeMeasures
	 * run fills them again.
	 */
	public void freeTest(){
		enabledAppDDHash = new Hashtable();
		runningAppDDHash = new Hashtable();
		catalogZoneHashMap = new Hashtable();
	}

	/**
	* Overrides the function in EgTest to compute measures for all the Published Apps and Running Apps / Instances
	*/
	public void computeMeasures(Hashtable aMeasures){
		try{
			// Starting each run from empty tables keeps apps from an earlier run from lingering
			// once they disappear. catalogZoneHashMap is not reset here, so it keeps its last
			// value if the method returns before reassigning it.
			enabledAppDDHash = new Hashtable();
			runningAppDDHash = new Hashtable();

			collectMetrics();
			if(ctxCdOutputHash == null || ctxCdOutputHash.size() == 0)
				return;

			// First, get the enabled apps from the ctxCdOutputHash
			String outKey = reportingName+":"+"PublishedApps";
			ArrayList outList = (ArrayList)ctxCdOutputHash.get(outKey);
			// Without any published-app rows no measure is added, even if instance rows exist.
			if(outList == null || outList.size() == 0)
				return;

			// Fetch the zone map for this site from the cdCatalogZoneHash.
			catalogZoneHashMap = (Hashtable)cdCatalogZoneHash.get(reportingName);
			// A site with no zone entry gets an empty map, so later lookups return null instead of
			// throwing.
			if(catalogZoneHashMap == null)
				catalogZoneHashMap = new Hashtable();

			// Then, get the running instances into a hash : key : appUID & value : list of instance rows
			String instKey = reportingName+":"+"ApplicationInstances";

			Hashtable instMeasuresHash = new Hashtable();
			ArrayList instList = (ArrayList)ctxCdOutputHash.get(instKey);

			if(instList != null && instList.size() > 0) { // Populate the instMeasuresHash hash.
				int rsCount = instList.size();

				for(int a=0; a < rsCount; a++){
					ArrayList rsList = (ArrayList)instList.get(a);
					// Rows shorter than 17 are skipped. Rows of exactly 17 are grouped here but
					// are dropped by the 18-column check further down.
					if(rsList != null && rsList.size() >= 17){
						//Index 1 for ApplicationInstances is also applicationUID
						String appUID = (String)rsList.get(1);
						ArrayList instMeasuresList = (ArrayList)instMeasuresHash.get(appUID);
						if(instMeasuresList == null)
							instMeasuresList = new ArrayList();
						instMeasuresList.add(rsList);
						// Rows for the same UID collect in arrival order in one list.
						instMeasuresHash.put(appUID, instMeasuresList);
					}
				}
			}

			int rsCount = outList.size();
			for(int i=0; i < rsCount; i++) {
				ArrayList aList = (ArrayList)outList.get(i);
				// Published-app rows need at least 12 columns, index 0 to 11.
				if(aList == null || aList.size() < 12)
					continue;

				String appUID = (String)aList.get(0);
				String appName = (String)aList.get(1);

				String groupName = (String)aList.get(2);
				String workerGroups = (String)aList.get(3);
				String zoneUID = (String)aList.get(4);

				String cpuPriorityStr = (String)aList.get(5);
				String cp = (String)aList.get(6);
				String pb = (String)aList.get(7);
				String prof = (String)aList.get(8);
				String spf = (String)aList.get(9);
				String sst = (String)aList.get(10);
				String sp = (String)aList.get(11);

				double iCP = getBooleanValueOfString(cp);
				double iPB = getBooleanValueOfString(pb);
				// Sums the positive instance counts for this app; it stays 0.0 when the app has no
				// instance rows.
				double pCount = 0.0;
				double cpuPriority = getCpuPriority(cpuPriorityStr);

				// Strip everything from the first "(" onwards
				String newAppName = appName;

				int index = appName.indexOf("(");
				// index > 0 leaves a name that starts with "(" unchanged. For example "Notepad
				// (2)" becomes "Notepad " with its trailing space, and that string keys both
				// tables and the measure.
				if(index > 0){
					newAppName = appName.substring(0, index);
				}

				// Now, create the aList and list and insert it into the EnabledAppDDHash
				ArrayList arrList = new ArrayList();
				arrList.add(newAppName);
				arrList.add(groupName);
				arrList.add(workerGroups);
				arrList.add(zoneUID);
				arrList.add(prof);
				arrList.add(spf);
				arrList.add(sst);
				arrList.add(sp);
				enabledAppDDHash.put(newAppName, arrList);

				// Now, iterate through the instMeasuresHash for this app, and insert the measures for the running instances
				ArrayList instMeasuresList = (ArrayList)instMeasuresHash.get(appUID);
				if(instMeasuresList != null && instMeasuresList.size() > 0){
					ArrayList runAppList = new ArrayList();
					int tCount = instMeasuresList.size();
					for(int c=0; c < tCount; c++){
						ArrayList measureList = (ArrayList)instMeasuresList.get(c);
						if(measureList != null && measureList.size() >= 18){
							String currCount = (String) measureList.get(3);
							double iCurrCount = getDoubleValueOfString(currCount);
							// Only positive counts add to pCount; any other value is stored as
							// 0.0. For two rows whose counts parse to 2 and 3, pCount ends at 5.0
							// and the rows carry "2.0" and "3.0".
							if(iCurrCount > 0){
								pCount = pCount + iCurrCount;
							}
							else
								iCurrCount = 0.0;

							String name = (String) measureList.get(4);
							String ct = (String) measureList.get(5);
							String suUID = (String) measureList.get(6);
							String maxCount = (String) measureList.get(7);
							String reason = (String) measureList.get(8);
							String domain = (String) measureList.get(9);
							String sessType = (String) measureList.get(10);
							String uName = (String) measureList.get(11);
							String host = (String) measureList.get(12);
							String oName = (String) measureList.get(13);
							String zUID = (String) measureList.get(14);
							String dNNUID = (String) measureList.get(15);
							String disco = (String) measureList.get(16);
							String createTime = (String) measureList.get(17);

							// Builds twenty entries: the app's name and group, the count as a
							// string at index 2, the zone UID, published-app columns 8 and 9, then
							// instance columns 4 to 17.
							ArrayList tempList = new ArrayList();
							tempList.add(newAppName);
							tempList.add(groupName);
							tempList.add(iCurrCount+"");
							tempList.add(zoneUID);
							tempList.add(prof);
							tempList.add(spf);
							tempList.add(name);
							tempList.add(ct);
							tempList.add(suUID);
							tempList.add(maxCount);
							tempList.add(reason);
							tempList.add(domain);
							tempList.add(sessType);
							tempList.add(uName);
							tempList.add(host);
							tempList.add(oName);
							tempList.add(zUID);
							tempList.add(dNNUID);
							tempList.add(disco);
							tempList.add(createTime);

							runAppList.add(tempList);
						}
					}
					// Stored even when every row was too short, in which case the list is empty.
					runningAppDDHash.put(newAppName, runAppList);
				}

				// Four measures in fixed order: the two flags, the summed instance count and the
				// CPU priority code.
				ArrayList alist = new ArrayList();
				alist.add(new Double(iCP));
				alist.add(new Double(iPB));
				alist.add(new Double(pCount)); //Running Instances
				alist.add(new Double(cpuPriority));
				addNewMeasure(newAppName, alist);
			} //End -> For loop
		}catch(Exception e){
			// Any exception ends the run and is logged with its stack trace. Table entries and
			// addNewMeasure calls already made for earlier apps stand.
			String arg = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("ERROR", entity, arg);
		}
	} //End of computeMeasures


	/**
	 * Maps a priority name, ignoring case, to a code from 0 for Low up to 4 for High. Null, empty,
	 * "-" or any other text gives -5; for example "abovenormal" gives 3.0.
	 */
	private double getCpuPriority(String zUID){
		double zUIDVal = -5;
		if(zUID == null || zUID.length() == 0 || zUID.equals("-"))
			return zUIDVal;

		if(zUID.equalsIgnoreCase("Low"))
			zUIDVal = 0.0;
		else if(zUID.equalsIgnoreCase("BelowNormal"))
			zUIDVal = 1.0;
		else if(zUID.equalsIgnoreCase("Normal"))
			zUIDVal = 2.0;
		else if(zUID.equalsIgnoreCase("AboveNormal"))
			zUIDVal = 3.0;
		else if(zUID.equalsIgnoreCase("High"))
			zUIDVal = 4.0;

		return zUIDVal;
	}
}
