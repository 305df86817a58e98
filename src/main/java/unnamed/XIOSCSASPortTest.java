/*
 * Reads the two SAS ports of each storage controller and reports each port as its own item, with a
 * health level and a port state. The per-controller URL is built as in the other controller tests.
 * scSASPortdata returns four Doubles: sas1 health, sas1 state, sas2 health, sas2 state.
 * debugComputeMeasures splits them into two pairs reported under "<controller>/sas1" and
 * "<controller>/sas2". No detail strings are kept.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class XIOSCSASPortTest extends XtremIOBase {
	
	/**
	 * Measures per port, and also the size of the -5.0 default list.
	 */
	private static final int XTREM_IO_SC_SAS_PORT_MEASURE_COUNT = 2;		

	public XIOSCSASPortTest(String args[]) {
		super(args);
		try {
			setMeasureCount(XTREM_IO_SC_SAS_PORT_MEASURE_COUNT);
		}
		catch(Exception ee) {
			printOut("Error in constructor " + ee.toString());
			putErrorMessageToLogfile("Error in constructor " + ee.toString());
		}
	}

	public void debugComputeMeasures(Hashtable p0,boolean isDebugMode) {
		if (xioAPIVersion <= 1.0) {
			printOut("This test supports EMC XtremIO API version 2 and above only ");
			putWarningMessageToLogfile("This test supports EMC XtremIO API version 2 and above only ");
			return;
		}
		Hashtable xtremIOSCList = getStorageControllers();
		if (xtremIOSCList == null || xtremIOSCList.isEmpty()	|| xtremIOSCList.size() == 0) {
			printOut("Could not collect the  data ,so test returing ");
			putWarningMessageToLogfile("Could not collect the  data ,so test returing ");
			return;
		}
			printOut("SC SAS Ports   :" + xtremIOSCList,debug);
			Enumeration scListEnum = xtremIOSCList.keys();
			while (scListEnum != null && scListEnum.hasMoreElements()) {
				String scName = (String) scListEnum.nextElement();
				String href = (String) xtremIOSCList.get(scName);
				// Drops the last path segment and queries by controller name and cluster name, as
				// in the other controller tests.
				if (href.lastIndexOf("/") > -1 && xioAPIVersion > 1.0) {
					String tempHref = href;
					tempHref = tempHref.substring(0, tempHref.lastIndexOf("/"));
					printOut("Temp href :"+tempHref);
					href = tempHref + "?name=" + urlEncode(scName) + "&cluster-name="	+ urlEncode(monitoredCluster);
				}
				
				printOut("SC  Name  :" + scName + " href  :" + href );
				ArrayList sasPortData = scSASPortdata(href);
				// A fresh list is made again for sas2 rather than cleared, so the sas1 list
				// already handed to addNewMeasure keeps its values.
				ArrayList measureArrayList= new ArrayList();
				if (sasPortData != null && !sasPortData.isEmpty()	&& sasPortData.size() > 0) {
						
					// Indexes 0 and 1 belong to sas1 and indexes 2 and 3 to sas2. scSASPortdata
					// returns either all four or none.
					Double healthStateSAS1 = (Double) sasPortData.get(0);
					Double portStateSAS1 = (Double) sasPortData.get(1);
				
					measureArrayList.add(healthStateSAS1);
					measureArrayList.add(portStateSAS1);
					if(!isDebugMode){
					 addNewMeasure(scName+"/sas1", measureArrayList);}
					printOut("SC  Name  :" + scName +"/sas1"+ " measureArrayList  :" + measureArrayList, true);
					measureArrayList= new ArrayList();
					Double healthStateSAS2 = (Double) sasPortData.get(2);
					Double portStateSAS2 = (Double) sasPortData.get(3);								
					measureArrayList.add(healthStateSAS2);
					measureArrayList.add(portStateSAS2);
					if(!isDebugMode){
					 addNewMeasure(scName+"/sas2", measureArrayList);}
					printOut("SC  Name  :"   + scName +"/sas2"+ " measureArrayList  :" + measureArrayList, true);
					} else {
						// On failure the defaults are reported under the bare controller name, not
						// under /sas1 or /sas2.
						for (int j = 0; j < XTREM_IO_SC_SAS_PORT_MEASURE_COUNT;	j++) {
							measureArrayList.add(new Double(-5.0));
						}
						if(!isDebugMode){
						 addNewMeasure(scName, measureArrayList);}
						printOut("SC  Name  :" + scName + " measureArrayList(Passing defaultvalues) :" + measureArrayList,true);
					}
				}
		}

	public void computeMeasures(Hashtable Hashtable_p) {
		boolean isDebugMode = false;
		debugComputeMeasures(Hashtable_p,isDebugMode);
		
	}
	
	/**
	 * Runs one pass in debug mode, so measures are printed and not reported.
	 */
	public static void main(String[] args) {
		Hashtable Hashtable_p= new Hashtable();
		XIOSCSASPortTest testobj = new XIOSCSASPortTest(args);
		boolean isDebugMode = true;
		testobj.debugComputeMeasures(Hashtable_p,isDebugMode);
	}

	/**
	 * Returns four Doubles when the body parses, otherwise an empty list. A missing key gives -5.0
	 * through the mapping helpers.
	 */
	private ArrayList scSASPortdata(String href) {
		ArrayList scSASPortMeasureData= new ArrayList();
		Double valueDouble=null;
		Double healthStateSAS1 =null;
		Double portStateSAS1= null;
		Double healthStateSAS2=null;
		Double portStateSAS2=null;
		String body = null;
		String str = null;
		body = getJSONDataFromURL(href);
	
		if (body != null && body.length() > 0) {
			JSONObject json = null;
			JSONParser parser = new JSONParser();
			try {
				json = (JSONObject) parser.parse(body);
			} catch (ParseException e) {
				e.printStackTrace();
				return scSASPortMeasureData;
			}	 
			// All four fields come from the "content" object of the response.
			JSONObject jsonObject = (JSONObject) json.get("content");	 
			str = (String)jsonObject.get("sas1-hba-port-health-level");
			healthStateSAS1= sasHBAPortHealthState(str);
			valueDouble= new Double(healthStateSAS1);
			scSASPortMeasureData.add(valueDouble);
			
			str = (String)jsonObject.get("sas1-port-state");
			portStateSAS1 = sasPortState(str);
			valueDouble= new Double(portStateSAS1);
			scSASPortMeasureData.add(valueDouble);
						
			str = (String)jsonObject.get("sas2-hba-port-health-level");
			healthStateSAS2= sasHBAPortHealthState(str);
			valueDouble= new Double(healthStateSAS2);
			scSASPortMeasureData.add(valueDouble);
			
			str = (String)jsonObject.get("sas2-port-state");
			portStateSAS2= sasPortState(str);
			valueDouble= new Double(portStateSAS2);
			scSASPortMeasureData.add(valueDouble);
		}
			return scSASPortMeasureData;
	}
	
	// maps the health level string to its numeric state; -1 = other, -5 = missing
	private  double sasHBAPortHealthState(String health_level){
		
		// Comparison ignores case. There is no 3.0: "level_3_warning" gives 2.0 and
		// "level_4_minor" gives 4.0. For example, "LEVEL_5_MAJOR" gives 5.0.
		double result=-5.0;
		if(health_level== null || health_level.trim().length() == 0)
			result=-5.0;
		else if(health_level.equalsIgnoreCase("level_1_clear"))
			result=0.0;
		else if(health_level.equalsIgnoreCase("level_2_unknown"))		
			result=1.0;
		else if(health_level.equalsIgnoreCase("level_3_warning"))
			result=2.0;
		else if(health_level.equalsIgnoreCase("level_4_minor"))
			result=4.0;
		else if(health_level.equalsIgnoreCase("level_5_major"))
			result=5.0;
		else if(health_level.equalsIgnoreCase("level_6_critical"))
			result=6.0;
		
		else 
			result= -1.0;
		return  result;
		}
	
	/**
	 * Maps "up" to 0.0 and "down" to 1.0, ignoring case. Any other text gives -1.0, and null or
	 * blank gives -5.0.
	 */
	private double sasPortState(String port_state) {
		double result = -5.0;
		if (port_state == null || port_state.trim().length() == 0)
			result = -5.0;
		else if (port_state.equalsIgnoreCase("up"))
			result = 0.0;
		else if (port_state.equalsIgnoreCase("down"))
			result = 1.0;
		else
			result = -1.0;
		return result;
	}

}
