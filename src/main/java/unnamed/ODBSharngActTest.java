/*
 * Turns the text lines returned for sharing activity into numeric measures and detail rows.
 * computeMeasures first reloads a key-to-friendly-name map from a config file, then checks each
 * line's prefix: operation lines feed totals and a two-field row, while user, client IP, site,
 * item, destination and user-agent lines each become one separator-joined row, with their key
 * lists replaced by friendly names. Counters and a set of distinct user types give the first eight
 * measure values, followed by any numbers on the operation-count line, and all are passed to
 * addNewMeasure. The seven row lists stay on the instance, growing across calls, until freeTest
 * replaces them with empty ones.
 */
package unnamed;

import com.eg.IniFile;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.StringTokenizer;

public class ODBSharngActTest extends ODBActvtyOperationsBase {

	/**
	 * Maps keys from the config entries to friendly names; it is refilled on every computeMeasures
	 * call but never cleared, so a key dropped from the config keeps its last name and a repeated
	 * key takes the latest value.
	 */
	private LinkedHashMap shrLHM = new LinkedHashMap();
	/**
	 * Separator placed between the fields of every detail row.
	 */
	private String fldseptr = new String("");

	EgUtilities egUtil = EgUtilities.createInstance();

	/**
	 * Detail rows per line kind; computeMeasures only appends (at most 11 each, except operations,
	 * which has no cap) and freeTest swaps in new empty lists.
	 */
	ArrayList ushrOpertnDD = new ArrayList();
	ArrayList ushrUsersDD = new ArrayList();
	ArrayList ushrClientIPDD = new ArrayList();
	ArrayList ushrSitesDD = new ArrayList();
	ArrayList ushrItemsDD = new ArrayList();
	ArrayList ushrDestDD = new ArrayList();
	ArrayList ushrUsrAgentDD = new ArrayList();

	public ODBSharngActTest(String[] args) {

		super(args);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
		this.needAgentlessDD = true;
		// Field initializers run just before this body, so fldseptr is always empty at this point
		// and the separator is always fetched here.
		if (fldseptr.length() == 0)
        	fldseptr = new EgTesterInfo("agent").getDDSeparator1();

	}

	public void computeMeasures(Hashtable hashtable) {

		try {
			getFriendlyNames();
			ArrayList values = new ArrayList();
			// Each entry is trimmed and checked against every prefix below; the checks are
			// separate ifs, but no two of these prefixes can match the same line.
			ArrayList results = getActResult("ODBSharngActTest");
			String operationCount = "";
			int opAccCnt = 0, total_sharng = 0;
			int clientipCount = 0, siteCount = 0, itemCount = 0, destCount = 0, userAgntCount = 0;
			HashSet hsUserSet = new HashSet();
			if (results != null && results.size() > 0) {
				for (int i = 0; i < results.size(); i++) {
					String line = results.get(i).toString().trim();
					if (line != null && line != "") {
						// If several lines carry this prefix the last one wins; it is parsed after
						// the loop.
						if (line.startsWith("Sharng Operations Count"))
							operationCount = line;

						if (line.startsWith("SharngOpeartion")) {
							// StringTokenizer treats ~!~ as a set of delimiter characters, so any
							// run of ~ and ! splits tokens and empty tokens are skipped; the
							// tokens here are label, operation key and count. A non-numeric count
							// throws NumberFormatException, which aborts the whole method before
							// addNewMeasure.
							StringTokenizer st = new StringTokenizer(line, "~!~");
							st.nextToken();
							String opNameArr = st.nextToken().trim();
							String opCountArr = st.nextToken().trim();
							total_sharng += Integer.parseInt(opCountArr);
							
							opAccCnt++;
							// Example: with the key mapped to Shared and a count of 5 the row is
							// Shared, separator, 5; an unmapped key puts null in place of the
							// name.
							opCountArr = shrLHM.get(opNameArr) + fldseptr + opCountArr;
							ushrOpertnDD.add(opCountArr);
						}

						if (line.startsWith("SharngUsers")) {
							StringTokenizer st = new StringTokenizer(line, "~!~");
							st.nextToken();
							String usrCount = st.nextToken().trim();
							// The second token holds four # fields: user type, count, a comma list
							// of access keys and a final value that goes in field 10. A missing
							// field throws NoSuchElementException, which aborts the whole
							// computation.
							StringTokenizer st2 = new StringTokenizer(usrCount, "#");
							String type = st2.nextToken();
							String usrCountArr = st2.nextToken();
							// Added before the row cap below, so the distinct-type measure counts
							// every line, not only the stored rows.
							hsUserSet.add(type);
							String accessName = st2.nextToken();
							String frndlyName = "";
							StringTokenizer st1 = new StringTokenizer(accessName, ",");
							boolean isfristName = true;

							while (st1.hasMoreTokens()) {
								String accessValue = st1.nextToken().trim();
								if (isfristName) {
									// An access name missing from the map appears as the text
									// "null" in the row.
									frndlyName = String.valueOf(shrLHM.get(accessValue));
									isfristName = false;
								} else
									frndlyName = frndlyName + ("," + String.valueOf(shrLHM.get(accessValue)));
							}
							
							String com = st2.nextToken();
							// Every non-operation row has 11 separator-joined fields, with the
							// last # value in field 10 and the friendly names in field 11; user
							// rows put the type in field 3 and the count in field 4.
							usrCount = ("" + fldseptr + "" + fldseptr + type + fldseptr + usrCountArr + fldseptr + ""
									+ fldseptr + "" + fldseptr + "" + fldseptr + "" + fldseptr + "" + fldseptr + com
									+ fldseptr + frndlyName);
							
							// Size is checked before adding, so up to 11 rows are kept: the add at
							// size 10 makes 11, and every later check fails.
							if (ushrUsersDD.size() <= 10)
								ushrUsersDD.add(usrCount);
						}

						if (line.startsWith("SharngClientIP")) {
							// Fields are label, client IP, comma list of keys and the field-10
							// value; the count rises for every line, even after the row cap.
							StringTokenizer st = new StringTokenizer(line, "#");
							st.nextToken();
							String clntipArr = st.nextToken().trim();
							String usr = st.nextToken();
							String frndlyName = "";
							StringTokenizer st1 = new StringTokenizer(usr, ",");
							boolean isfristName = true;
							while (st1.hasMoreTokens()) {
								String usrType = st1.nextToken().trim();
								if (isfristName) {
									frndlyName = String.valueOf(shrLHM.get(usrType));
									isfristName = false;
								} else
									frndlyName = frndlyName + ("," + String.valueOf(shrLHM.get(usrType)));
							}

							String com = st.nextToken();
							clientipCount++;
							// The client IP goes in field 4.
							String clntipArrStr = ("" + fldseptr + "" + fldseptr + "" + fldseptr + clntipArr
									+ fldseptr + "" + fldseptr + "" + fldseptr + "" + fldseptr + "" + fldseptr + ""
									+ fldseptr + com + fldseptr + frndlyName);
							
							if (ushrClientIPDD.size() <= 10)
								ushrClientIPDD.add(clntipArrStr);
						}

						if (line.startsWith("SharngSites")) {
							// Fields are label, site, access value, comma key list and field-10
							// value; friendly names come from the key list, not from the access
							// value.
							StringTokenizer st = new StringTokenizer(line, "#");
							st.nextToken();
							String siteArr = st.nextToken().trim();
							String sitAccsArr = st.nextToken().trim();
							String sitUsr = st.nextToken().trim();
							String frndlyName = "";
							StringTokenizer st1 = new StringTokenizer(sitUsr, ",");
							boolean isfristName = true;
							while (st1.hasMoreTokens()) {
								String usrTypes = st1.nextToken().trim();
								if (isfristName) {
									frndlyName = String.valueOf(shrLHM.get(usrTypes));
									isfristName = false;
								} else
									frndlyName = frndlyName + ("," + String.valueOf(shrLHM.get(usrTypes)));
							}
							String com = st.nextToken().trim();
							siteCount++;
							// The access value lands in field 5 and the site in field 6.
							siteArr = (""+ fldseptr + ""+ fldseptr + ""+ fldseptr + "" + fldseptr + sitAccsArr
									+ fldseptr + siteArr + fldseptr + ""+ fldseptr + ""+ fldseptr + "" + fldseptr + com
									+ fldseptr + frndlyName);
							
							if (ushrSitesDD.size() <= 10)
								ushrSitesDD.add(siteArr);
						}

						if (line.startsWith("Sharngitems")) {
							// Fields are label, item, comma key list and field-10 value; the item
							// goes in field 7.
							StringTokenizer st = new StringTokenizer(line, "#");
							st.nextToken();
							String itmArr = st.nextToken().trim();
							String itmAccsArr = st.nextToken().trim();
							String frndlyName = "";
							StringTokenizer st1 = new StringTokenizer(itmAccsArr, ",");
							boolean isfristName = true;
							while (st1.hasMoreTokens()) {
								String usrTypes = st1.nextToken().trim();
								if (isfristName) {
									frndlyName = String.valueOf(shrLHM.get(usrTypes));
									isfristName = false;
								} else
									frndlyName = frndlyName + ("," + String.valueOf(shrLHM.get(usrTypes)));
							}
							String com = st.nextToken().trim();
							itemCount++;
							itmArr = ("" + fldseptr + "" + fldseptr + "" + fldseptr + "" + fldseptr + "" + fldseptr
									+ "" + fldseptr + itmArr + fldseptr + "" + fldseptr + "" + fldseptr + com
									+ fldseptr + frndlyName);
							if (ushrItemsDD.size() <= 10)
								ushrItemsDD.add(itmArr);
						}

						if (line.startsWith("SharngDestination")) {
							// Same layout as items, with the destination in field 8.
							StringTokenizer st = new StringTokenizer(line, "#");
							st.nextToken();
							String destArr = st.nextToken().trim();
							String destAccsArr = st.nextToken().trim();
							String frndlyName = "";
							StringTokenizer st1 = new StringTokenizer(destAccsArr, ",");
							boolean isfristName = true;
							while (st1.hasMoreTokens()) {
								String usrTypes = st1.nextToken().trim();
								if (isfristName) {
									frndlyName = String.valueOf(shrLHM.get(usrTypes));
									isfristName = false;
								} else
									frndlyName = frndlyName + ("," + String.valueOf(shrLHM.get(usrTypes)));
							}
							String com = st.nextToken().trim();
							destCount++;
							destArr = ("" + fldseptr + "" + fldseptr + "" + fldseptr + "" + fldseptr + "" + fldseptr
									+ "" + fldseptr + "" + fldseptr + destArr + fldseptr + "" + fldseptr + com
									+ fldseptr + frndlyName);

							if (ushrDestDD.size() <= 10)
								ushrDestDD.add(destArr);
						}

						if (line.startsWith("SharngUserAgent")) {
							// Fields are label, user agent and field-10 value; the agent goes in
							// field 9 and field 11 is left empty because there is no key list.
							StringTokenizer st = new StringTokenizer(line, "~!~");
							st.nextToken();
							String usrAtgntArr = st.nextToken().trim();
							String com = st.nextToken().trim();
							userAgntCount++;
							usrAtgntArr = ("" + fldseptr + "" + fldseptr + "" + fldseptr + "" + fldseptr + "" + fldseptr + "" + fldseptr + "" + fldseptr + "" + fldseptr + usrAtgntArr + fldseptr + com  + fldseptr + "");
							if (ushrUsrAgentDD.size() <= 10)
								ushrUsrAgentDD.add(usrAtgntArr);
						}

					}
				}
			}

			// The first eight measures keep this order: count summed over operation lines, number
			// of operation lines, distinct user types, then line counts for client IPs, sites,
			// items, destinations and user agents.
			values.add(new Double(total_sharng));
			values.add(new Double(opAccCnt));
			values.add(new Double(hsUserSet.size()));
			values.add(new Double(clientipCount));
			values.add(new Double(siteCount));
			values.add(new Double(itemCount));
			values.add(new Double(destCount));
			values.add(new Double(userAgntCount));

			// The numbers from the count line are appended after the eight only when such a line
			// was seen; a non-numeric value throws, and no measures are added for that run.
			if (operationCount != ""){

				StringTokenizer st = new StringTokenizer(operationCount, "~!~");
                String msrcnt[] = new String[st.countTokens()];
                int msri=0;
                while(st.hasMoreTokens()){
                    msrcnt[msri] = st.nextToken();
                    msri++;
                }
                // The first token is the label; the remaining tokens are measure values
                for(int  mi=1;mi<msrcnt.length;mi++){
                    values.add(new Double(msrcnt[mi]));
                }
				
			}
            // Reached only if nothing above threw; any exception skips this call, though rows
            // already appended to the lists stay there.
            addNewMeasure(values);
		} catch (Exception e) {
            e.printStackTrace();
			logToErrorFile("ERROR", entity, "Error Occured in ODBSharngActTest - " + e);
		}
	}

	/**
	 * Without this the lists keep rows from earlier runs and, once 11 are held, take no new ones.
	 * The friendly-name map is not reset here.
	 */
	public void freeTest() {
		ushrOpertnDD = new ArrayList();
		ushrUsersDD = new ArrayList();
		ushrClientIPDD = new ArrayList();
		ushrSitesDD = new ArrayList();
		ushrItemsDD = new ArrayList();
		ushrDestDD = new ArrayList();
		ushrUsrAgentDD = new ArrayList();
	}

	// Loads the mapping from access type names to friendly names
	private void getFriendlyNames() {
		// The value read under this section and key is a comma list of #-separated entries; a null
		// value would throw NullPointerException in the StringTokenizer constructor and reach
		// computeMeasures' catch.
		IniFile iniFile = new IniFile(EgInstallInfo.getInstallDir() + "/agent/config/eg_tests.ini");

		String test = iniFile.getValue("O365_Activities", "Sharing and access request activities");

		StringTokenizer st = new StringTokenizer(test, ",");
		while (st.hasMoreTokens()) {
			// Each entry needs at least three # fields: the first is ignored, the second is the
			// friendly name and the third the key, so a#Shared#k maps k to Shared; fewer fields
			// throw NoSuchElementException.
			StringTokenizer st1 = new StringTokenizer(st.nextToken(), "#");
			st1.nextToken();
			String frndlyName = st1.nextToken();

			String entName = st1.nextToken();
			shrLHM.put(entName, frndlyName);
		}
	}
}
