/*
 * Collects per-slot health measures from a storage cluster's REST API and keeps detail text for
 * slots reporting a failure reason. debugComputeMeasures gets the slot list from getSlots,
 * rewrites each slot's href into a name-and-cluster query, and passes it to getSlotData.
 * getSlotData parses the JSON reply into a label, a numeric state from slotState and a detail
 * string. Each slot gets one measure through addNewMeasure unless running as a test copy. Detail
 * lists go into xioSlotsDDHashtable for the companion detail class to read, and freeTest clears
 * that table between runs.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class XIOSlotsTest extends XtremIOBase {
	/**
	 * One value per slot is reported; the same count sizes the list of -5 defaults used when a
	 * slot returns no data.
	 */
	private final static int XTREM_IO_SLOTS_MEASURE_COUNT = 1;
	/**
	 * Maps a slot label such as "X1/3" to a one-element list holding that slot's detail string.
	 */
	public Hashtable xioSlotsDDHashtable = new Hashtable();
	/**
	 * Static and shared by all instances; an empty value means the separator has not been loaded
	 * yet.
	 */
	private static String fieldSep = new String(""); // field separator for dd
	private static String sync0 = new String("x"); // Synchronization string

	public XIOSlotsTest(String argv[]) {
		super(argv);
		try {
			setMeasureCount(XTREM_IO_SLOTS_MEASURE_COUNT);
			// The outer check skips the lock once the separator is set; the inner check stops a
			// second thread that was waiting on the lock from loading it again.
			if (fieldSep.length() == 0) {
				synchronized (sync0) {
					if (fieldSep.length() == 0) {
						EgTesterInfo ti = new EgTesterInfo("agent");
						fieldSep = ti.getDDSeparator1();
					}
				}
			}

		} catch (Exception ex) {
			// Constructor errors are only reported, so fieldSep can stay empty and later
			// tokenizing would then use it as given.
			printOut("Error in constructor " + ex.toString());
			putErrorMessageToLogfile("Error in constructor " + ex.toString());

		}
	}

	public void freeTest() {
		// Drops the previous run's details so a slot that recovered is not reported again.
		xioSlotsDDHashtable = new Hashtable();
	}

	public void debugComputeMeasures(Hashtable measureHash,
			boolean p_testcopy) {

		if (xioAPIVersion <= 1.0) {
			printOut("This test supports EMC XtremIO API version 2 and above only ");
			putWarningMessageToLogfile("This test supports EMC XtremIO API version 2 and above only ");
			return;
		}
		Hashtable slotsHashTab = getSlots();
		if (slotsHashTab == null || slotsHashTab.isEmpty()
				|| slotsHashTab.size() == 0) {
			printOut("Could not collect the  data ,so test returing ");
			putWarningMessageToLogfile("Could not collect the  data ,so test returing ");
			return;

		}
		
		printOut("Slots  :" + slotsHashTab,debug);
		for (Enumeration enumSlotKeys = slotsHashTab.keys(); enumSlotKeys != null
			    	&& enumSlotKeys.hasMoreElements();) {
			    Object keyObj = enumSlotKeys.nextElement();
			    String thisSlotsURL = (String) slotsHashTab.get(keyObj.toString());
			    // An href such as ".../slots/7" loses its last segment and becomes
			    // ".../slots?name=<encoded key>&cluster-name=<encoded cluster>".
			    if (thisSlotsURL.lastIndexOf("/")>-1 && xioAPIVersion > 1.0) {
			    	String temp = thisSlotsURL;
					temp = temp.substring(0, temp.lastIndexOf("/"));
					printOut("Temp href :"+temp);
					thisSlotsURL = temp+"?name="+urlEncode(keyObj.toString())+"&cluster-name="+urlEncode(monitoredCluster);		        				
			    }
			    String slotsNameStr = keyObj.toString();

			    printOut("Slots Name  :" + slotsNameStr + " href  :" + thisSlotsURL);
			    ArrayList slotDataArrayList = getSlotData(thisSlotsURL);
			    // With no data the measure is -5 and is keyed by the slot name from getSlots, not
			    // by the brick/slot label.
			    if (slotDataArrayList == null || slotDataArrayList.isEmpty() || slotDataArrayList.size()<=0) {
					ArrayList measureArrayList = new ArrayList();
					for (int f = 0; f < XTREM_IO_SLOTS_MEASURE_COUNT; f++)
						measureArrayList.add(new Double(-5));
					if (!p_testcopy)
						addNewMeasure(slotsNameStr, measureArrayList);

					printOut("Slot number  :" + slotsNameStr
							+ " measureArrayList(Passing defaultvalues) :"
							+ measureArrayList,true);
			    	
			    }
			    else {
					ArrayList measureArrayList = new ArrayList();
					ArrayList ddArrayList = new ArrayList();
					String slotName = null;
					// getSlotData returns the label at index 0, the state at 1 and the detail
					// string at 2.
					slotName =(String) slotDataArrayList.get(0);
					measureArrayList.add(slotDataArrayList.get(1));

					
					
					// dd
					
					ddArrayList.add(slotDataArrayList.get(2));
					String st=(String)ddArrayList.get(0) ;
					// The detail string is error reason then failure reason; the second token
					// decides storage, e.g. "-" then "none" stores nothing while "-" then "disk
					// failed" is kept.
					StringTokenizer stAll = new StringTokenizer(st, fieldSep);
					String str = stAll.nextToken(); // first is default and
																// ignored
					str = stAll.nextToken();
					printOut("!st.nextToken().equalsIgnoreCase "+str);
					if (!str.equalsIgnoreCase("none")) 
						xioSlotsDDHashtable.put(slotName, ddArrayList);
					// Test copies only print results; computeMeasures passes false, so measures
					// are recorded there.
					if (!p_testcopy)
						addNewMeasure(slotName, measureArrayList);


				
					printOut("Slot Name  :" + slotName + " measureArrayList  :"
							+ measureArrayList,true);
					printOut("Slot Name  :" + slotName + " ddArrayList  :"
							+ ddArrayList,true);
			    }
			}
			
			
	}
	
		

	public void computeMeasures(Hashtable measureHash) {
		
		
		boolean p_testcopy=false;
		debugComputeMeasures(measureHash, p_testcopy);

			
	}
			
			

	

	public static void main(String args[]) {

		XIOSlotsTest g = new XIOSlotsTest(args);
		Hashtable h = new Hashtable();
		// Runs as a test copy, so slots are fetched and printed but no measures are added.
		g.debugComputeMeasures(h, true);
	}
	private ArrayList getSlotData(String thisSlotsURL) {		
		ArrayList measureArrayList = null;
		measureArrayList = new ArrayList();
		// An empty or missing reply, or one that fails to parse, yields an empty list, which the
		// caller treats as no data.
		String inputSlotsJson = getJSONDataFromURL(thisSlotsURL);
		JSONObject jsonSlotsObj = null;		
		if (inputSlotsJson != null && inputSlotsJson.length()>0) {
			JSONParser parser = new JSONParser();
			Object obj = null;
			try { obj = parser.parse(inputSlotsJson); } catch(ParseException pe){	        		        
		        pe.printStackTrace();}		        
		    // unparsable response: caller falls back to default values
		    if (obj == null)
		    	return measureArrayList;
		    jsonSlotsObj = (JSONObject) obj;		         	            
		    JSONObject slotsObj=(JSONObject)jsonSlotsObj.get("content");
		    JSONArray brickArray=(JSONArray)slotsObj.get("brick-id");          
            // The brick name is taken from the second element of the "brick-id" array.
            String brickStr=(String)brickArray.get(1);   
            Object slotsnumObj = slotsObj.get("slot-num");
            String slotsNumStr = "" + slotsnumObj;
            if (brickStr == null || brickStr.equals("")
					|| brickStr.trim().length() == 0)
				brickStr = "-";
            if (slotsNumStr == null || slotsNumStr.equals("")
					|| slotsNumStr.trim().length() == 0)
				slotsNumStr = "-";
            
			
            // Blank parts become "-", so brick "X1" with slot-num 3 gives "X1/3" and a blank brick
            // gives "-/3".
            measureArrayList.add(brickStr+"/"+slotsNumStr);
            // slot state
            
            Object obj5 = slotsObj.get("slot-state");
            String statesStr = (String) obj5;				         
            double state = slotState(statesStr);
            printOut("slots state:" + state);
            measureArrayList.add(new Double(state));

            String slotsErrorReason = (String) slotsObj.get("slot-error-reason");
				if (slotsErrorReason == null
						|| slotsErrorReason.trim().length() == 0)
					slotsErrorReason = "-";				
				printOut("Slot error reason:" + slotsErrorReason);
				
            Object obj6 = slotsObj.get("failure-reason");
            String Fru_failureReason = "" + obj6;
            if (Fru_failureReason == null || Fru_failureReason.trim().length() == 0)
				Fru_failureReason = "-";
            
                        
            printOut("Slot FRU failure reason :" + Fru_failureReason);
           StringBuffer dPoint = new StringBuffer();
			// Joined with fieldSep so the caller can split it back into error reason and failure
			// reason.
			dPoint.append(slotsErrorReason + fieldSep + Fru_failureReason);
			String ddStr = "";
			measureArrayList.add(dPoint.toString());

		}
		return measureArrayList;
	}
	private double slotState (String statesStr){
            // Case-insensitive mapping: "EMPTY" gives 2, an unlisted text gives -1, and null or
            // blank keeps -5.
            double state = -5;

            if (statesStr != null && statesStr.trim().length() != 0) {
        		if (statesStr.equalsIgnoreCase("resident_ssd")) {
        			state = 0;
        			
        		} else if (statesStr.equalsIgnoreCase("ok")) {
        			state = 1;
        		} else if (statesStr.equalsIgnoreCase("empty")) {
        			state = 2;
        		} else if (statesStr.equalsIgnoreCase("unanticipated_disk")) {
        			state = 3;
        		} else if (statesStr.equalsIgnoreCase("error")) {
        			state = 4;
        		} else if (statesStr.equalsIgnoreCase("unsupported_disk")) {
        			state = 5;
        		} else if (statesStr.equalsIgnoreCase("uninitialized_disk")) {
        			state = 6;
        		} else {
        			state = (-1);
        		}
        	} else {
        		state = (-5);
        	}
			return state;
            
	}	
}
