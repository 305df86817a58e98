/*
 * Polls the Windows event logs with wevtutil and counts new crash, hang and service-failure events
 * for five measures. The first call of computeMeasures only records the newest record ID of the
 * Application and System logs and reports -5 for each measure. Later calls query events with a
 * higher record ID, classify them by event ID and provider in Secondexec_Command, and report the
 * list sizes. Both query methods share the prev_app_RecID and prev_sys_RecID fields, which move
 * forward to the highest ID seen. The lists of accepted event data are also cloned into the *_DD
 * fields for the detail class, and freeTest empties those lists.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

public class CrashEventTest extends GenericTest {

	EgUtilities egutil = EgUtilities.createInstance();
	/**
	 * Set false after the first computeMeasures call, so the baseline queries run only once per
	 * instance.
	 */
	public boolean isFirstTime = true;
	/**
	 * Highest Application record ID seen so far, as text; an empty value means no baseline yet and
	 * reads as 0 in conToDouble.
	 */
	public String prev_app_RecID = "";
	public String prev_sys_RecID = "";
	/**
	 * Each *_DD list is replaced only when a poll finds at least one matching event, so after an
	 * empty poll it still holds the previous batch unless freeTest has cleared it.
	 */
	public ArrayList appList_DD = new ArrayList();
	public ArrayList appHang_DD = new ArrayList();
	public ArrayList sysList_DD = new ArrayList();
	public ArrayList sysHang_DD = new ArrayList();
	public ArrayList errList_DD = new ArrayList();

	public static String app = "Application";
	public static String sys = "System";
	public String OS_Name = "";
	/**
	 * Stays null when no ignore names are given; otherwise holds lowercased names checked against
	 * the first Data value of each event.
	 */
	public ArrayList ignoreList = null;

	public CrashEventTest(String[] args_InputFromFile) {
		super(args_InputFromFile);
		setMeasureCount(measureCount);
		OS_Name = getOSName();

		// user has given some applications or services to ignore
		String ignoreNames = getValueForParam("ignore_applications_or_services"); 
		// "none" in any case, or an empty value, disables ignoring. For input " Foo.exe , Bar" the
		// list becomes "foo.exe" and "bar"; an empty token between two commas is kept as an empty
		// entry.
		if(ignoreNames != null && ignoreNames.length() > 0 && !ignoreNames.equalsIgnoreCase("none")) {
			ignoreList = new ArrayList();
			StringTokenizer st = new StringTokenizer(ignoreNames, ",");
			String token = "";
			while(st.hasMoreTokens()) {
				token = st.nextToken().trim();
				ignoreList.add(token.toLowerCase());
			}
		}
	}

	public String getOSName() {
		Properties prop = System.getProperties();
		String os = prop.getProperty("os.name");
		// Lowercased so that computeMeasures can look for "xp", "2000" and "2003" without regard
		// to case.
		return os.toLowerCase();
	}

	public void computeMeasures(Hashtable hashtable) {

		// On these systems the method returns without adding any measure, so the first-time
		// baseline is never taken either.
		if (OS_Name == null || OS_Name.length() <= 0 || OS_Name.indexOf("xp") >= 0 || OS_Name.indexOf("2003") >= 0 || OS_Name.indexOf("2000") >= 0) {
			System.out.println("[crashEventTest] Command is not supported for " + OS_Name);
			return;
		} else {
			String command = null;
			String today = "";
			// The -5 values are what the first call reports; later calls overwrite each of them
			// with a count.
			double appErrs1 = -5;
			double appHangs1 = -5;
			double serSCs1 = -5;
			double serHangs1 = -5;
			double serErrs1 = -5;

			double appErrs = 0;
			double appHangs = 0;
			double serSCs = 0;
			double serHangs = 0;
			double serErrs = 0;

			if(isFirstTime) {

				// /rd:true reads newest first and /c:1 stops after one event, so each command
				// returns only the newest event, whose record ID becomes the baseline.
				command = "wevtutil.exe qe Application /c:1 /rd:true /f:xml";
				Firstexec_Command(command, app);		
				command = "wevtutil.exe qe System /c:1 /rd:true /f:xml";
				Firstexec_Command(command, sys);

				///////// for ParserTasks //////////

				ArrayList myList = new ArrayList();
				myList.add(new Double(appErrs1));
				myList.add(new Double(serSCs1));
				myList.add(new Double(appHangs1));
				myList.add(new Double(serHangs1));
				myList.add(new Double(serErrs1));
				// Same order of five values as the later report below, so each position keeps its
				// meaning across calls.
				addNewMeasure(myList);
				isFirstTime = false;
				return;
			}
			else {

				// Only events above the last seen record ID are fetched. Events 1000 and 1480
				// count as crashes, 1002 as hangs. An empty ID is looked up again first; if that
				// lookup also fails, the query ends in a bare ">".
				if(prev_app_RecID == null || prev_app_RecID.length() == 0) {
					Firstexec_Command("wevtutil.exe qe Application /c:1 /rd:true /f:xml", app);
				}
				command = "wevtutil.exe qe Application /rd:true /f:xml /q:\"*[System[(EventID=1000 or EventID=1002 or EventID=1480) and EventRecordID>"+prev_app_RecID+"]]\"";
				// Secondexec_Command advances prev_app_RecID itself, so the next poll starts after
				// the events counted here.
				Hashtable apphashtable = Secondexec_Command(command, app);
				if(apphashtable != null && apphashtable.size() > 0) {			
					if(apphashtable.containsKey("Application Error")) {
						ArrayList temp_appList = (ArrayList) apphashtable.get("Application Error");
						if(temp_appList != null && temp_appList.size() > 0) {
							appErrs = temp_appList.size();
							appList_DD = (ArrayList)temp_appList.clone();
						}
					}
					if(apphashtable.containsKey("Application Hang")) {
						ArrayList temp_appHang = (ArrayList) apphashtable.get("Application Hang");
						if(temp_appHang != null && temp_appHang.size() > 0) {
							appHangs = temp_appHang.size();
							appHang_DD = (ArrayList)temp_appHang.clone();
						}
					}

				}

				if(prev_sys_RecID == null || prev_sys_RecID.length() == 0) {
					Firstexec_Command("wevtutil.exe qe System /c:1 /rd:true /f:xml", sys);
				}
				// Service events come from the System log and use their own stored record ID, so
				// the two logs are tracked independently.
				command = "wevtutil.exe qe System /rd:true /f:xml /q:\"*[System[(EventID=7031 or EventID=7022 or EventID=7023 or EventID=7024 or EventID=7026) and EventRecordID>"+prev_sys_RecID+"]]\"";
				Hashtable syshashtable = Secondexec_Command(command, sys);
				if(syshashtable != null && syshashtable.size() > 0) {
					if(syshashtable.containsKey("Service Control Manager")) {
						ArrayList temp_sysList = (ArrayList) syshashtable.get("Service Control Manager");
						if(temp_sysList != null && temp_sysList.size() > 0) {
							serSCs = temp_sysList.size();
							sysList_DD = (ArrayList)temp_sysList.clone();   
						}
					}
					if(syshashtable.containsKey("Service Hangs")) {
						ArrayList temp_sysHang = (ArrayList) syshashtable.get("Service Hangs");
						if(temp_sysHang != null && temp_sysHang.size() > 0) {
							serHangs = temp_sysHang.size();
							sysHang_DD = (ArrayList)temp_sysHang.clone();
						}
					}

					if(syshashtable.containsKey("Service Errors")) {
						ArrayList temp_sysErr = (ArrayList) syshashtable.get("Service Errors");
						if(temp_sysErr != null && temp_sysErr.size() > 0) {
							serErrs = temp_sysErr.size();
							errList_DD = (ArrayList)temp_sysErr.clone();   
						}
					}
				}
			}      

			// The counts come from list sizes or stay 0, so they are never negative and on this
			// path each one replaces its -5 default.
			if (appErrs >= 0) {
				appErrs1 = appErrs;
			}
			if (appHangs >= 0) {
				appHangs1 = appHangs;
			}

			if (serSCs >= 0) {
				serSCs1 = serSCs;
			}
			if (serHangs >= 0) {
				serHangs1 = serHangs;
			}
			if (serErrs >= 0) {
				serErrs1 = serErrs;
			}

			// Measures are added in the order application errors, Service Control Manager 7031
			// events, application hangs, service hangs, service errors.
			ArrayList myList = new ArrayList();
			myList.add(new Double(appErrs1));
			myList.add(new Double(serSCs1));
			myList.add(new Double(appHangs1));
			myList.add(new Double(serHangs1));
			myList.add(new Double(serErrs1));
			addNewMeasure(myList);
			return;			  
		}
	}

	/**
	 * Runs the command and acts only when the result has at least two elements, taking the first
	 * element as the output lines. The lines are joined, parsed as one XML event, and the
	 * EventRecordID of its last System child is stored in the field chosen by source. Any failure
	 * is printed and leaves the stored ID as it was.
	 */
	public void Firstexec_Command(String command, String source) {
		String data_XML = "";
		String recID = "";
		try {
			ArrayList myList = egutil.getExecOutputLines(command);
			if(myList != null && myList.size() >= 2) {
				ArrayList inputList = (ArrayList)myList.get(0);
				for(String data : (ArrayList<String>)inputList) {
					data_XML += data;
				}
				Document dom = DocumentHelper.parseText(data_XML);
				Element rootlevel = dom.getRootElement();
				Iterator itRoot = rootlevel.elementIterator("System");
				while (itRoot.hasNext()) {
					Element e = (Element) itRoot.next();
					recID = e.elementText("EventRecordID").trim();
				}
				// A source other than "Application" or "System" is parsed but stores nothing.
				if(source.equalsIgnoreCase("Application")) {
					prev_app_RecID = recID;
				}
				if(source.equalsIgnoreCase("System")) {
					prev_sys_RecID = recID;   
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}       
	}

	/**
	 * Returns a table whose five keys map to lists of event data strings, one list per category;
	 * the table is empty when the command yields fewer than two result elements or when parsing
	 * fails, and the caller checks its size.
	 */
	public Hashtable Secondexec_Command(String command, String source) {

		Hashtable hashtab = new Hashtable();
		String data_XML = "";
		String eventID = "";
		String xmlProvName = "";
		String recID = "";
		try {
			ArrayList myList = egutil.getExecOutputLines(command);
			if(myList != null && myList.size() >= 2) {
				ArrayList inputList = (ArrayList)myList.get(0);

				for(String data : (ArrayList<String>)inputList) {
					data_XML += data;
				}

				// Several Event elements have no common root, so the joined text is wrapped to
				// form a single well-formed document.
				data_XML = "<ParentEvent>"+data_XML+"</ParentEvent>";

				Element rootlevel = (DocumentHelper.parseText(data_XML)).getRootElement();
				ArrayList appList = new ArrayList();
				ArrayList appHanglist = new ArrayList();
				ArrayList sysList = new ArrayList();
				ArrayList sysHanglist = new ArrayList();
				ArrayList errList = new ArrayList();

				Iterator itRoot = rootlevel.elementIterator("Event");
				while (itRoot.hasNext()) {
					Element e = (Element) itRoot.next();
					// If an Event has no System child, eventID, xmlProvName and recID keep the
					// previous event's values.
					Iterator childlevel = e.elementIterator("System");
					while(childlevel.hasNext()) {
						Element val_e = (Element) childlevel.next();
						eventID = val_e.elementText("EventID");
						Element prov_e = val_e.element("Provider");
						xmlProvName = prov_e.attributeValue("Name");
						recID = val_e.elementText("EventRecordID");
					}

					// Event ID and provider must both match; an event that fits no branch is not
					// counted but still advances the record ID below. Example: ID 7022 from
					// Service Control Manager goes to sysHanglist, while ID 7031 from another
					// provider goes nowhere.
					if ((eventID.equalsIgnoreCase("1000") && xmlProvName.equalsIgnoreCase("Application Error")) || (eventID.equalsIgnoreCase("1480") && xmlProvName.equalsIgnoreCase("MetaFrameEvents"))) {
						// An empty result means the event was ignored or had no data, and it is
						// then left out of the count.
						String val = getEventData(e);
						if(val != null && val.length() > 0) {
							appList.add(val);
						}
					}
					else if (eventID.equalsIgnoreCase("1002") && xmlProvName.equalsIgnoreCase("Application Hang")) {
						String val = getEventData(e);
						if(val != null && val.length() > 0) {
							appHanglist.add(val);
						}
					}
					else if (eventID.equalsIgnoreCase("7031") && xmlProvName.equalsIgnoreCase("Service Control Manager")) {
						String val = getEventData(e);
						if(val != null && val.length() > 0) {
							sysList.add(val);
						}
					}
					else if (eventID.equalsIgnoreCase("7022") && xmlProvName.equalsIgnoreCase("Service Control Manager")) {
						String val = getEventData(e);
						if(val != null && val.length() > 0) {
							sysHanglist.add(val);
						}
					}
					else if ((eventID.equalsIgnoreCase("7023") || eventID.equalsIgnoreCase("7024") || eventID.equalsIgnoreCase("7026")) && xmlProvName.equalsIgnoreCase("Service Control Manager")) {
						String val = getEventData(e);
						if(val != null && val.length() > 0) {
							errList.add(val);
						}
					}

					// Keeps the highest record ID: with a stored "120" and events 125 then 121,
					// 125 is stored and 121 is not, since 120 <= 125 but 125 > 121. An empty
					// stored value reads as 0, so the first event always replaces it.
					double l_recID = conToDouble(recID);
					double p_recID = conToDouble(prev_app_RecID);
					if(source.equalsIgnoreCase("Application")) {
						if(p_recID <= l_recID) {
							prev_app_RecID = recID;
						}
					}
					double s_recID = conToDouble(prev_sys_RecID);
					if(source.equalsIgnoreCase("System")) {
						if(s_recID <= l_recID) {
							prev_sys_RecID = recID;
						}
					}
				}

				// All five keys are put even when their lists are empty, so callers test list size
				// as well as key presence.
				hashtab.put("Application Error", appList);
				hashtab.put("Application Hang", appHanglist);
				hashtab.put("Service Control Manager", sysList);
				hashtab.put("Service Hangs", sysHanglist);
				hashtab.put("Service Errors", errList);
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return hashtab;
	}

	/**
	 * Builds one string from the trimmed Data children of the event's EventData element, joined
	 * with "~#~"; an empty string is returned when no data exists or the first value is ignored.
	 * With several EventData children only the last one's result is returned, since evntData is
	 * reset for each.
	 */
	public String getEventData(Element dataLevel) {
		String evntData = "";

		// The Data values are joined with "~#~"; when the first value matches
		// the user's ignore list, the data of that EventData element is dropped
		String data = "";
		Iterator itgrandChild = dataLevel.elementIterator("EventData");
		while (itgrandChild.hasNext()) {

			Element datagrandChild = (Element) itgrandChild.next();
			List dataList = (List) datagrandChild.elements("Data");
			evntData = "";
			for (int i = 0; i < dataList.size(); i++) {
				data = ((Element) dataList.get(i)).getText().trim();

				// Empty values are skipped rather than kept, so later values move up one position
				// in the joined string; when the first value is empty, the next value is appended
				// after a leading "~#~".
				if (data.length() != 0 && data != null) {
					if (i == 0) {
						boolean matched = false;
						if(ignoreList != null && ignoreList.size() > 0) {
							for(int x = 0; x < ignoreList.size(); x++) {
								String ignoreTerm = (String)ignoreList.get(x);
								// The value is lowercased to compare with the lowercased ignore
								// terms.
								boolean match = isPatternMatch(data.toLowerCase(), ignoreTerm);
								if(match) {
									matched = true;
									break;
								}
							}
						}
						if(matched) {
							System.out.println("[CrashEventTest] " + data + " is in User ignoreList. So we ignore it.");
							evntData = "";
							// Stops reading the remaining values, so the whole event comes back
							// empty and is not counted.
							break;
						}
						else {
							evntData = data;
						}
					} else {
						evntData = evntData + "~#~" + data;
					}
				}
			}
		}

		return evntData;
	}


	/**
	 * Returns 0 for null, empty or unparsable text; a parse failure is printed, not thrown.
	 */
	public double conToDouble(String strVal) {
		double dVal = 0;
		try {
			if (strVal != null && strVal.length()>0) {
				dVal = Double.parseDouble(strVal);
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return dVal;
	}

	/**
	 * Empties the five detail lists; they stay empty until a poll finds matching events again.
	 */
	public void freeTest() {
		appList_DD.clear();
		appHang_DD.clear();
		sysList_DD.clear();
		sysHang_DD.clear();
		errList_DD.clear();		
	}

}
