package unnamed;

import com.egurkha.util.EgUtilities;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

/*
 * Reports crash, hang and error events of Windows guests, read from the
 * Application and System event logs.
 * Step 1 : The event log data is fetched from the guest using WMI or TCP.
 * Step 2 : On the first run for a guest, the last EventRecordID of each log is stored.
 * Step 3 : On later runs, the events after that record id are fetched and
 *          segregated into sections like Application Crash, System Crash,
 *          Application Hang, Service Hang and Service Error.
 */

public class VmgCrashEventTest extends VmgTestBase {

  EgUtilities egutil = EgUtilities.createInstance();
  public boolean isFirstTime = true;
  public static String app = "Application";
  public static String sys = "System";
  
  // These tables save the last event record id of each log, keyed by vm name.
  public static Hashtable app_vmnameID = new Hashtable();
  public static Hashtable sys_vmnameID = new Hashtable();
  public Hashtable ht_ddList = new Hashtable();
  
  //Ignore Processes List 
  public ArrayList ignoreList = null;
  
  /**
   * Constructor for VmgCrashEventTest
   * 
   * @param testArgs a String[]
   */
  public VmgCrashEventTest(String[] testArgs) {
    super(testArgs);
    setMeasureCount(5);
    
	//User parameter to set the ignore processes/Services/Error List
    String ignoreProcess = getValueForParam("ignore_applications_or_services");

    //Checks to whether User desires to ignore any processes/Services/Error.
	if(ignoreProcess != null && ignoreProcess.length()>0 && !ignoreProcess.equalsIgnoreCase("none")) {

		//Parse the list of processes/Services/Errors and add to ArrayList.
		ignoreList = new ArrayList();
		// The ignore list is split on commas, with each entry trimmed and lower cased; empty
		// entries between commas are skipped by StringTokenizer.
		StringTokenizer st = new StringTokenizer(ignoreProcess, ",");
		while(st.hasMoreTokens()) {
			String tmp = st.nextToken().trim();
			ignoreList.add(tmp.toLowerCase());
		}
	}
  }

  /**
   * Populates internal data for a given VmGuest
   * 
   * @param vmGuest a VmGuest (Guest real name informaton)
   */
  public void computeMeasuresFor(VmGuest vmGuest) {

		String vmName = vmGuest.getVmName();	
		CommandInfo evtCmd1 = null;
		CommandInfo evtCmd2 = null;
		CommandInfo evtCmd3 = null;
		ArrayList appEvents = null;
		ArrayList sysEvents = null;
		ArrayList evt1 = null;
		String appRecordID = "";
		String sysRecordID = "";

		if (!vmGuest.isOperatingSystem(0)) {
			return;
		} else {
			VmGuestOsInfo vmGuestOs = vmGuest.getOsInfo();
			if (vmGuestOs == null) {
				return;
			}
			else{
				String os = vmGuestOs.getOsName();
				// assuming os will be something like
				// Microsoft Windows Server 2003. XP, 2000 and 2003 guests are not supported.
				if ((os == null) || (os.length() == 0) || (os.indexOf("xp") >= 0) || (os.indexOf("2003") >= 0) || (os.indexOf("2000") >= 0)) {
					// The name check is case sensitive, so "xp" matches only lower case text.
					System.out.println("[VmgCrashEventTest] Command is not supported for " + os);
					return;
				}
			}	
		}
		
		String vmRealName = getDescriptorToReport(vmGuest);
		double aRatio_AppCrash = 0.0;
		// The five counters start at 0.0, so a category with no events is still reported as zero
		// rather than left out.
		double aRatio_AppHang = 0.0;
		double aRatio_SysCrash = 0.0;
		double aRatio_SysHang = 0.0;
		double aRatio_SysError = 0.0;
		String datastr = null;

		//This EventLog Test support only WMI, TCP
		if (vmGuest.getInsideView().equalsIgnoreCase("wmi") || vmGuest.getInsideView().equalsIgnoreCase("tcp")) {
			
			Element root = null;

			// Maps a category name ("Application Crash", "System Crash", "Application Hang",
			// "Service Hang", "Service Error") to its list of joined event strings; the detail
			// methods look these keys up by the same names.
			Hashtable eventData = new Hashtable();
			int flag = 0;
			
			//Retrieves DESCRIPTOR - recentAppRecordID, recentSysRecordID and hash them vs. vmname
			if (app_vmnameID != null && !app_vmnameID.containsKey(vmName)) {
				evtCmd1 = VmCommands.getVmgAppCrashEventCmd1(vmGuest);
				evt1 = getVmgTestResult(vmGuest, evtCmd1);
				String recordid = getLastRecordId(evt1, app);
				// An empty or failed read stores nothing, so the guest stays absent and the
				// baseline fetch is repeated on the next run.
				if (recordid != null && recordid.length() > 0) {
					app_vmnameID.put(vmName, recordid);
				}
				flag = 1;
			}
			
			if (sys_vmnameID != null && !sys_vmnameID.containsKey(vmName)) {
				evtCmd1 = VmCommands.getVmgSysCrashEventCmd1(vmGuest);
				evt1 = getVmgTestResult(vmGuest, evtCmd1);
				String recordid = getLastRecordId(evt1, sys);
				if (recordid != null && recordid.length() > 0) {
					sys_vmnameID.put(vmName, recordid);
				}
				flag = 1;
			}

			//When the DESCRIPTOR values were just fetched, the measures are
			//computed from the next iteration on.
			if (flag == 1) {
				return;
			}		

			//Store / fetch the event details results for MEASURE(s)
			if(app_vmnameID != null && app_vmnameID.containsKey(vmName)) {
				appRecordID = (String)app_vmnameID.get(vmName);
				if (appRecordID != null && appRecordID.length() > 0) {
					evtCmd2 = VmCommands.getVmgAppCrashEventCmd2(vmGuest, appRecordID);	
					appEvents = getVmgTestResult(vmGuest, evtCmd2);
				}				
			}
			if(sys_vmnameID != null && sys_vmnameID.containsKey(vmName)) {
				sysRecordID = (String)sys_vmnameID.get(vmName);
				if (sysRecordID != null && sysRecordID.length() > 0) {
					evtCmd3 = VmCommands.getVmgSysCrashEventCmd2(vmGuest, sysRecordID);					
					sysEvents = getVmgTestResult(vmGuest, evtCmd3);
				}
			}

			// When neither log returned anything, no measure is added and ht_ddList keeps whatever
			// it held for this guest before.
			if(appEvents == null && sysEvents == null){
				return;
			}
			
			//Fetch the errors crashes, hangs, application, services and store
			//it in respective arrayLists.
			//getEventDetails function returns Hashtable after parsing the xml
			Hashtable appDetails = getEventDetails(appEvents, app, appRecordID, vmName);	
			
			//Process APPLICATION log and store details in respective arrayLists.
			if(appDetails != null && appDetails.size() > 0) {
				//Application Crash
				if(appDetails.containsKey("Application Error")) {
					ArrayList tmp = (ArrayList)appDetails.get("Application Error");
					if(tmp != null && tmp.size()>0){
						aRatio_AppCrash = tmp.size();
						eventData.put("Application Crash",tmp);
					}
				}
				//Application Hang Logs
				if(appDetails.containsKey("Application Hang")) {
					ArrayList tmp = (ArrayList)appDetails.get("Application Hang");				
					if(tmp != null && tmp.size() > 0){
						aRatio_AppHang = tmp.size();
						eventData.put("Application Hang",tmp);
					}
				}
			}
			
			//Process SYSTEM Logs and store details in respective arrayLists.
			Hashtable sysDetails = getEventDetails(sysEvents, sys, sysRecordID, vmName);			
			if(sysDetails != null && sysDetails.size() > 0) {			
				//System Crashes.
				if(sysDetails.containsKey("Service Control Manager")) {
					ArrayList tmp = (ArrayList)sysDetails.get("Service Control Manager");				
					if(tmp != null && tmp.size() > 0){
						aRatio_SysCrash = tmp.size();
						eventData.put("System Crash",tmp);
					}				
				}
				//System Service Hangs.
				if(sysDetails.containsKey("Service Hangs")) {
					ArrayList tmp = (ArrayList)sysDetails.get("Service Hangs");				
					if(tmp != null && tmp.size() > 0){
						aRatio_SysHang = tmp.size();
						eventData.put("Service Hang",tmp);
					}
				}
				//System Service Error.
				if(sysDetails.containsKey("Service Errors")) {
					ArrayList tmp = (ArrayList)sysDetails.get("Service Errors");
					if(tmp != null && tmp.size() > 0){
						aRatio_SysError = tmp.size();
						eventData.put("Service Error",tmp);
					}
				}
			}
			
			// The detail methods find this map by the reported descriptor name, not by vmName.
			ht_ddList.put(vmRealName, eventData);
			
			// The order of the values must match the measure order: application crash, system
			// crash, application hang, service hang, service error.
			ArrayList aListAppSys = new ArrayList();
			aListAppSys.add(new Double(aRatio_AppCrash));
			aListAppSys.add(new Double(aRatio_SysCrash));
			aListAppSys.add(new Double(aRatio_AppHang));
			aListAppSys.add(new Double(aRatio_SysHang));
			aListAppSys.add(new Double(aRatio_SysError));
			addNewMeasure(vmRealName, aListAppSys);
		}
	}

	/**
	* Returns the EventRecordID of the last System element in the given event log output.
	*
	* @return recentRecordStr
	*/
	public String getLastRecordId(ArrayList evt1, String logname){
		// Returns "" when the output is empty or cannot be parsed; the caller then stores no
		// baseline.
		String recentRecordStr = "";
		String xmlData = "";

		try {
			if (evt1 != null && evt1.size() > 0) {

				// The command output arrives as lines, which are joined before parsing, so one
				// element may span several lines.
				for (String str : (ArrayList<String>) evt1) {
					xmlData += str;
				}
				// DOCTYPE declarations are refused so that no external entities are resolved
				SAXReader reader = new SAXReader();
				reader.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
				Document doc = reader.read(new StringReader(xmlData));
				Iterator iterator = doc.getRootElement().elementIterator("System");

				// Only the last System element is kept, so the id returned is the one from the
				// final element in document order.
				while(iterator.hasNext()) {

					Element eventDataTag = (Element)iterator.next();
					// elementText gives null when EventRecordID is missing; the trim then throws
					// and the catch below returns the id read so far.
					recentRecordStr = eventDataTag.elementText("EventRecordID").trim();
				}	
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return recentRecordStr;
	}

	/**
	* Populates internal data for a given VmGuest
	*
	* @param evt2 a ArrayList (Guest eventlog data)
	* @param logname a String schema of logname
	* @param recentRecordStr a String Recent record position in an event log.
	* @return eventData a Hashtable with respective arraylist of errors, hangs, crashes
	*/
	public Hashtable getEventDetails(ArrayList evt2, String logname, String recentRecordStr, String vmName) {

		String xmlData = "";
		String eId = "";
		String provider = "";
		String recentValStr = "";
		double recentValue = 0.0;
		double currentValue = 0.0;
		Hashtable eventData = new Hashtable();


		try {
			if (evt2 != null && evt2.size() > 0) {

				for (String str : (ArrayList<String>)evt2) {
					xmlData += str;
				}

				// The fetched events have no single root, so they are wrapped in one to form a
				// well-formed document.
				xmlData = "<ParentEvent>" + xmlData + "</ParentEvent>";
				// DOCTYPE declarations are refused so that no external entities are resolved
				SAXReader reader = new SAXReader();
				reader.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
				Document doc = reader.read(new StringReader(xmlData));

				//Parent element
				Element root = doc.getRootElement();

				//Arraylist to store eventlog information.
				ArrayList appFailureList = new ArrayList();	
				ArrayList appHangList = new ArrayList();
				ArrayList sysCrashList = new ArrayList();
				ArrayList sysHangList = new ArrayList();	
				ArrayList sysErrorList = new ArrayList();

				double renderingTime = 0.0;

				Iterator event        = root.elementIterator("Event");

				while(event.hasNext()) {

					Element eventTag = (Element)event.next();

					//Event system information(EventID, Provider name and EventRecordID)
					Iterator systemData        = eventTag.elementIterator("System");

					// When an Event has no System element, eId, provider and recentValStr keep the
					// values from the previous event.
					while(systemData.hasNext()) {

						Element systemDataTag = (Element)systemData.next();

						eId = systemDataTag.elementText("EventID");
						Element provid = systemDataTag.element("Provider");
						// A System element without a Provider throws here and drops the whole
						// batch in the catch below, and the stored id is not advanced.
						provider = provid.attributeValue("Name");
						recentValStr = systemDataTag.elementText("EventRecordID");
					}

					//Eventdata system information
					if (eId.equalsIgnoreCase("1000") && provider.equalsIgnoreCase("Application Error")){
						String cResult = getEventData(eventTag);
						if(cResult != null && cResult.length()>0){
							appFailureList.add(cResult);
						}
					}
					else if(eId.equalsIgnoreCase("1002") && provider.equalsIgnoreCase("Application Hang")){

						String cResult = getEventData(eventTag);
						if(cResult != null && cResult.length()>0){
							appHangList.add(cResult);
						}
					}
					else if(eId.equalsIgnoreCase("7031") && provider.equalsIgnoreCase("Service Control Manager")) {
						String cResult = getEventData(eventTag);
						if(cResult != null && cResult.length()>0) {
							sysCrashList.add(cResult);
						}
					}
					else if(eId.equalsIgnoreCase("7022") && provider.equalsIgnoreCase("Service Control Manager")){
						String cResult = getEventData(eventTag);
						if(cResult != null && cResult.length()>0){
							sysHangList.add(cResult);
						}
					}
					else if((eId.equalsIgnoreCase("7023") || eId.equalsIgnoreCase("7024") || eId.equalsIgnoreCase("7026")) && provider.equalsIgnoreCase("Service Control Manager")) {
						String cResult = getEventData(eventTag);
						if(cResult != null && cResult.length()>0) {
							sysErrorList.add(cResult);
						}
					}

					//Modify the recentRecordStr to next recentRecordStr
					currentValue = conToDouble(recentValStr);
					recentValue = conToDouble(recentRecordStr);

					if(logname.equalsIgnoreCase("Application")){
						// Keeps the highest record id seen; ids 120, 118, 125 after a stored 117
						// leave 125 stored.
						if (recentValue <= currentValue) {
							recentRecordStr = recentValStr;
						}
					}

					recentValue = conToDouble(recentRecordStr);

					if(logname.equalsIgnoreCase("System")){
						if (recentValue <= currentValue) {
							recentRecordStr = recentValStr;
						}
					}
				}
				//After parsing event log data save last lastRecordID in hash
				//so that we can get logs for next event when the test runs next time
				if(logname.equalsIgnoreCase("Application")){
					app_vmnameID.put(vmName, recentRecordStr);
				}
				if(logname.equalsIgnoreCase("System")){
					sys_vmnameID.put(vmName, recentRecordStr);
				}

				//Prepare eventData to return from this function so that it can be used by respective Tool
				eventData.put("Application Error", appFailureList);
				eventData.put("Application Hang", appHangList);
				eventData.put("Service Control Manager", sysCrashList);
				eventData.put("Service Hangs", sysHangList);
				eventData.put("Service Errors", sysErrorList);
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
		return eventData;
	}
	
	/**
	* Joins the Data values of the event's EventData with '~#~' as separator.
	* Returns an empty string when the first value matches the ignore list.
	*
	* @param summaryDatas a Element (Eventdata details like event attributes)
	* @return sData a String which is expected to store eventattributes.
	*/
	public String getEventData(Element summaryDatas) {
		String sData = "";
		// When an event has several EventData elements, sData is reset for each one, so only the
		// last is returned.
		Iterator data        = summaryDatas.elementIterator("EventData");

		while(data.hasNext()) {
			Element eventDataTag = (Element)data.next();
			List eventDataTagList = eventDataTag.elements("Data");
			String faultingModule = "";
			sData = "";

			for(int i = 0; i < eventDataTagList.size(); i++) {

				Element dataTag = (Element)eventDataTagList.get(i);
				String execution = dataTag.getText().trim();

				//check whether data exists and save it using the '~#~' as seperator.
				if(execution.length() == 0 || execution == null){
					continue;
				}

				// Only the first value is checked against the ignore list, which was lower cased
				// in the constructor.
				if(i == 0){
					boolean Pattern = false;
					if(ignoreList!=null && ignoreList.size()>0){
						//Verify whether the User data such as Application, Server, Error, Services listed in ignore processes
						for(int j=0;j<ignoreList.size();j++){
							String pattern = (String)ignoreList.get(j);
							Pattern = isPatternMatch(execution.toLowerCase(), pattern);
							if(Pattern)
								break;
						}
					}
					//If Application/Services/Error/Hangs matches with ignore List we need to
					//skip the entire information
					if(Pattern == true) {
						System.out.println("[VmgCrashEventTest] " + execution + " is in User ignoreList. So we ignore it.");
						// An ignored event returns "", and the callers drop empty results, so it
						// is neither listed nor counted.
						sData = "";
						break;							
					}
					sData = execution;
				} else{
					if(execution != null)
						sData = sData + "~#~" + execution;
				}
			}				
		}
		return sData;
	}
	
	/**
	 * Converts a string to a double, giving 0.0 for empty, invalid or negative values.
	 *
	* @param str1 a String 
	* @return res a double which is expected to store the value range fetched from string.
	 */
	
	public double conToDouble(String str1) {
		double res = 0.0;
		try {
			if(str1 != null && str1.length() > 0) {
				double parsed = Double.parseDouble(str1);
				// Negative numbers are treated as 0.0 like invalid input, so 0.0 is always the
				// lowest possible record id.
				if(parsed >= 0.0) {
					res = parsed;
				}
			}
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		return res;
	}

	/**
	 * Main method having command line arguments passed to testArgs. 
	 * @param args a String[]
	 */
	public static void main(String[] args) {
		Hashtable params = new Hashtable();
		VmgCrashEventTest vmgEventTest = new VmgCrashEventTest(args);
		vmgEventTest.computeMeasures(params);
	}

	/*
	 * Not used by this test; always returns true.
	 */
	public boolean parse(ArrayList tokens, Hashtable links) throws Exception {
		return true;
	}  

	/*
	 * This method is used to free the event log details(guest) from memory. 
	 */
	public void freeTest() {
		// Only the per guest detail lists are cleared; the static record id tables keep their
		// values.
		ht_ddList.clear();
	}
}
