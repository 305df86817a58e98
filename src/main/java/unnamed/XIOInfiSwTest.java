/*
 * Reports the health of each switch known to the storage API (version 2 and above only) as a
 * 7-value numeric row, built by mapping each status string to a small code. For each switch,
 * infiBandSwitchData turns the switch JSON into those seven codes plus two detail strings, each
 * made of eight fields joined by fieldSep. debugComputeMeasures sends the codes and records the
 * detail strings, keyed by switch name, in the two public tables, which keep their entries until
 * freeTest replaces them. fieldSep is static and loaded once by the first constructor.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class XIOInfiSwTest extends XtremIOBase{
	private static final int XTREM_IO_INFINIBAND_SWITCH_MEASURE_COUNT = 7 ;
	/**
	 * Switch name mapped to a one-element list holding the status-LED/FRU/firmware/fan detail
	 * string; written for every switch whose data parsed.
	 */
	public Hashtable xioInfiSwDDHashtable = new Hashtable(); 
	/**
	 * Switch name mapped to a one-element list holding the wrong-SC-connection detail string;
	 * written only when that flag is nonzero, and never removed during a cycle.
	 */
	public Hashtable xioInfiSwWCDDHashtable = new Hashtable(); 
	 /**
	  * Starts empty; an empty value signals that the separator has not been loaded yet.
	  */
	 private static String fieldSep = new String("");
	 /**
	  * Created with new String so the lock is a distinct object rather than the shared interned
	  * literal.
	  */
	 private static String sync0 = new String("x");

	public XIOInfiSwTest(String[] args) {
		super(args);
		try{
			setMeasureCount(XTREM_IO_INFINIBAND_SWITCH_MEASURE_COUNT);
			// Double-checked load: the outer test skips the lock once fieldSep is set, and the
			// inner test stops a second load when two constructors race past the first test.
			if (fieldSep.length() == 0) {
				synchronized (sync0) {
					if (fieldSep.length() == 0) {
						EgTesterInfo egi = new EgTesterInfo("agent");
						fieldSep = egi.getDDSeparator1();
					}
				}
			}
		}
		catch(Exception e){
			printOut("Error in constructor "+e.toString());
			putErrorMessageToLogfile("Error in constructor "+e.toString());	
		}
	}

	
	public void debugComputeMeasures(Hashtable props ,boolean noSend){
		// /infiniband-switches
		if(xioAPIVersion<=1.0){
			printOut("This test supports EMC XtremIO API version 2 and above only ");
			putWarningMessageToLogfile("This test supports EMC XtremIO API version 2 and above only ");
			return ;
		}
		Hashtable infinibandSwitchesHashtable = getInfinibandSwitches();
		// An empty switch list also returns without sending any rows.
		if(infinibandSwitchesHashtable == null || infinibandSwitchesHashtable.isEmpty() || infinibandSwitchesHashtable.size() == 0){
			printOut("Could not collect the  data ,so test returing ");
			putWarningMessageToLogfile("Could not collect the  data ,so test returing ");
			return ;
			}
		printOut("Infiniband switches  :"+infinibandSwitchesHashtable,debug);
		  Enumeration e = infinibandSwitchesHashtable.keys();
		   while(e!=null && e.hasMoreElements()){
			  String infiName  = (String) e.nextElement() ;
			  String infiURL =   (String) infinibandSwitchesHashtable.get(infiName) ;
			  // Query the switch by name and cluster instead of its own href path
			if(infiURL.lastIndexOf("/")>-1 && xioAPIVersion>1.0){
				String temp = infiURL ;
				infiURL = temp.substring(0 , temp.lastIndexOf("/"));
				printOut("Temp href :"+infiURL);
				infiURL = infiURL +"?name="+urlEncode(infiName)+"&cluster-name="+urlEncode(monitoredCluster);
				}
			  printOut("Infiniband switch Name  :"+infiName +" href  :"+infiURL);
			  ArrayList infiSwDataAryList = infiBandSwitchData(infiURL);
			  // A full data list has nine elements: seven Double codes, then two detail strings.
			  // An empty list, from a bad response, falls through to the default row.
			  if(infiSwDataAryList != null &&  !infiSwDataAryList.isEmpty() && infiSwDataAryList.size()>0){
				  ArrayList measureArrayList = new ArrayList();
				  ArrayList xioInfiSwDDArrayList = new ArrayList();
				  // The first seven elements are the numeric codes; they are cast to Double, so
				  // the detail strings at 7 and 8 must not fall in this range.
				  for(int i = 0 ; i < XTREM_IO_INFINIBAND_SWITCH_MEASURE_COUNT ; i++){
					  measureArrayList.add((Double)infiSwDataAryList.get(i));
					  	 }
				  xioInfiSwDDArrayList.add(infiSwDataAryList.get(7));
				  xioInfiSwDDHashtable.put(infiName ,xioInfiSwDDArrayList);
				  printOut("Infiniband switch Name  :"+infiName +" ddArrayList  :"+xioInfiSwDDArrayList,true);
				  	ArrayList wrongScConnArrayList = new ArrayList();
					 wrongScConnArrayList.add(infiSwDataAryList.get(8));
					 double wrongScConn = 0 ;
					 try{
				 // Code 6 is the wrong-SC-connection flag (0 or 1); the catch leaves it at 0 if
				 // the value is missing or of another type.
				 wrongScConn = ((Double)measureArrayList.get(6)).doubleValue();
					 }catch(Exception err){
						 // ignor
					 }
					 	if(wrongScConn != 0){
					 		xioInfiSwWCDDHashtable.put(infiName ,wrongScConnArrayList);
					 		}
			  printOut("Infiniband switch Name  :"+infiName +" measureArrayList  :"+measureArrayList,true);
					 	 printOut("Infiniband switch Name  :"+infiName +" ddArrayList for wrong sc connection detected  :"+wrongScConnArrayList,true);
				if(!noSend){
				  addNewMeasure(infiName,measureArrayList);
				}
	
			  	  }
			  
			  else{
				  // Sends seven -5 values under the switch name so the switch still appears in the
				  // output; neither detail table is touched.
				  ArrayList  measureArrayList = new ArrayList();
				  for(int i =0 ; i < XTREM_IO_INFINIBAND_SWITCH_MEASURE_COUNT;i++){
					  measureArrayList.add(new Double(-5));
				  	}
				  if(!noSend){
				  addNewMeasure(infiName,measureArrayList);
				  }
				  printOut("Infiniband switch  Name  :"+infiName +" measureArrayList(Passing defaultvalues) :"+measureArrayList,true);
			  }
			  }
		   
		   
	}
	 /**
	  * Resets both detail tables by swapping in new empty ones.
	  */
	 @Override
	  public void  freeTest(){
	  	xioInfiSwDDHashtable = new Hashtable();
	  	xioInfiSwWCDDHashtable = new Hashtable();
	  }
	@Override
	public void computeMeasures(Hashtable props){
		// Scheduled entry point: always computes and sends.
		debugComputeMeasures(props ,false);
		
	}
	   public static void main(String[] args){
		   // Single collection pass without sending, for manual runs.
		   XIOInfiSwTest infiSwt = new XIOInfiSwTest(args);
		   infiSwt.debugComputeMeasures(new Hashtable(),true);
	   }
	   
		// Infiniband switch details
		// availability mapped to 0/-1
		private ArrayList infiBandSwitchData(String infiURL){
			// Returns an empty list for an empty response, a parse failure or a non-object content
			// field; otherwise seven Double codes followed by two strings.
			ArrayList infiBandAryList = new ArrayList();
			String  infiBandSwitchesJSonData = getJSONDataFromURL(infiURL);
			if(infiBandSwitchesJSonData!=null && infiBandSwitchesJSonData.length() >0 ){
			JSONObject igJsonObject = null ;
			JSONParser parser = new JSONParser();
			  try {
			  	Object parsed = parser.parse(infiBandSwitchesJSonData);
			  	// A response that parses to something other than an object leaves igJsonObject
			  	// null, which the content check below turns into an empty list.
			  	if (parsed instanceof JSONObject) {
			  		igJsonObject = (JSONObject) parsed;
			  	}
			  	} 
			 catch (ParseException e) {
				e.printStackTrace();
				}
			  Object content = (igJsonObject == null) ? null : igJsonObject.get("content");
			  if (!(content instanceof JSONObject)) {
				  printOut("Invalid response for infiniband switch :"+infiURL);
				  return infiBandAryList ;
			  }
			  JSONObject infiJson = (JSONObject) content;
			  // "enabled-state":"enabled",
			  String state =	(String)infiJson.get("enabled-state");	
			  double enbleState = isEnabledState(state);
			  // Code 0: enabled-state (enabled 0, disabled 1, any other text -1, missing or blank
			  // -5).
			  infiBandAryList.add(new Double(enbleState));
			  // "fru-lifecycle-state":"operational",
			  state = (String)infiJson.get("fru-lifecycle-state");	
			  // Code 1: lifecycle state, mapped by fruLifeCycleState.
			  double fruLifeCycleState = fruLifeCycleState(state);
			  infiBandAryList.add(new Double(fruLifeCycleState));
			  printOut("FRU Lifecycle state in string  :"+state +"   in number:"+fruLifeCycleState);
			  //"fan-drawer-status":"healthy",
			  state = (String)infiJson.get("fan-drawer-status");	
			  double fanDrawerState = fanDrawerState(state);
			  // Code 2: fan drawer state (see fanDrawerState).
			  infiBandAryList.add(new Double(fanDrawerState));
			  printOut("Fan drawer  state in string  :"+state +"   in number:"+fanDrawerState);
			  // "inter-switch-ib1-port-state":"active",
			  state = (String)infiJson.get("inter-switch-ib1-port-state");	
			  double infiPortState = ibPortState(state);
			  // Codes 3 and 4 are the two inter-switch port states, each mapped by ibPortState.
			  infiBandAryList.add(new Double(infiPortState));
			  printOut("ib1 port state in string  :"+state +"   in number:"+infiPortState);
			  // "inter-switch-ib2-port-state":"active",
			  state = (String)infiJson.get("inter-switch-ib2-port-state");
			  infiPortState = ibPortState(state);
			  infiBandAryList.add(new Double(infiPortState));
			  printOut("ib2 port state in string  :"+state +"   in number:"+infiPortState);
			  //"is-available":1,
			   double isInfiAvailable = (getValueFromJSONObject(infiJson ,"is-available") == 1)?0:-1 ;
			   infiBandAryList.add(new Double(isInfiAvailable));
			   printOut("InfiniBand Switch availability status :"+isInfiAvailable);
			   double wrongScConnValue = 0 ;
			   // "wrong-sc-connection-detected"
			   String wrongScCon = (String)infiJson.get("wrong-sc-connection-detected");
			   // A missing flag becomes "-", which is not "none", so it counts as 1. For example,
			   // "none" gives 0, while an absent field or any other text gives 1.
			   wrongScCon = (wrongScCon == null || wrongScCon.equalsIgnoreCase("null"))?"-":wrongScCon;
			   wrongScConnValue = (wrongScCon.equalsIgnoreCase("none"))?0:1;
			    infiBandAryList.add(new Double(wrongScConnValue));
			   printOut("Is any wrong sc connections detected :"+wrongScCon);
			   // DD relevant values
			   String json = "";
			   String fruReplaceFailureReason =  (String)infiJson.get("fru-replace-failure-reason");	
			   // Detail text fields turn null, or the literal text "null", into "-"; statusLed and
			   // fwVersionError also treat blank text as missing.
			   fruReplaceFailureReason= (fruReplaceFailureReason == null || fruReplaceFailureReason.equalsIgnoreCase("null"))?"-":fruReplaceFailureReason;
			   printOut("FRU replace failure reason :"+fruReplaceFailureReason);
			   String statusLed =  (String)infiJson.get("status-led");
			   statusLed = (statusLed == null || statusLed.trim().length() == 0 || statusLed.equalsIgnoreCase("null"))?"-":statusLed;
			   printOut("Status LED  :"+statusLed);
			   String fwVersionError =  (String)infiJson.get("fw-version-error");
			   fwVersionError = (fwVersionError == null || fwVersionError.trim().length() == 0 || fwVersionError.equalsIgnoreCase("null"))?"-":fwVersionError;
			   printOut("Firmware version error  :"+fwVersionError);
			   double fan1Rpm = getValueFromJSONObject(infiJson, "fan-1-rpm");
			   printOut("Fan 1 RPM   :"+fan1Rpm);
			   double fan2Rpm = getValueFromJSONObject(infiJson, "fan-2-rpm");
			   printOut("Fan 2 RPM   :"+fan2Rpm);
			   double fan3Rpm = getValueFromJSONObject(infiJson, "fan-3-rpm");
			   printOut("Fan 3 RPM   :"+fan3Rpm);
			   double fan4Rpm = getValueFromJSONObject(infiJson, "fan-4-rpm");
			   printOut("Fan 4 RPM   :"+fan4Rpm);
			    StringBuffer sb = new StringBuffer();
			    // Eight fields: LED, FRU replace reason, firmware error, four fan RPMs and a
			    // trailing "-" in the slot where the second string carries the wrong-SC value.
			    sb.append(statusLed + fieldSep+fruReplaceFailureReason+fieldSep+fwVersionError+fieldSep+fan1Rpm+fieldSep+fan2Rpm+fieldSep+fan3Rpm+fieldSep+fan4Rpm);
			    sb.append(fieldSep);
			    sb.append("-");
			    json = sb.toString();
			    String currentDD= "";
			    infiBandAryList.add(json);
			    // DD for wrong sc connection detected
			    	json = "";
				    sb = new StringBuffer();
				   // Seven "-" placeholders keep the same eight-field layout as the first string,
				   // putting wrongScCon in the last column.
				   sb.append("-"+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+fieldSep+"-");
				    sb.append(fieldSep);
				    sb.append(wrongScCon);
				    json = sb.toString();
			    infiBandAryList.add(json);
			    	
			    return infiBandAryList ;
			  }  
			  return infiBandAryList ;

			}
		private double isEnabledState(String state){
			
			// Stays -5 when the state is null or blank.
			double enbleState = -5 ;
			if(state != null && state.trim().length() != 0){
				  if(state.equalsIgnoreCase("enabled")){
					  enbleState = 0;  
				  }
				else if(state.equalsIgnoreCase("disabled")){
					enbleState = 1;  
				}
				  	else{
				  		enbleState = -1; 
				  	}
			}
			 
			 return enbleState;
		}
		private double fanDrawerState(String state){
			
			// Missing or blank text stays -5; any unlisted status is -1.
			double fanDrawerState = -5 ;
			if(state != null && state.trim().length() != 0){
					  // 0
				  if(state.equalsIgnoreCase("healthy")){
				  fanDrawerState = 0;  
				  		}
					  // "fan-drawer-status":"one_fan_failed"  1
					else if(state.equalsIgnoreCase("one_fan_failed")){
					fanDrawerState = 1;  
						}else if(state.equalsIgnoreCase("failed")){
					// 2
							fanDrawerState = 2;  
								} 
					// -1	  	
				  	else{
				  		fanDrawerState = -1;  
				  		}
				
			}
				return fanDrawerState;
		}
		private double ibPortState(String state){
			
			// Only "active" (any case) maps to 0; any other non-blank text gives -1, and null or
			// blank gives -5.
			double ibPortState = -5;
			if(state != null && state.trim().length() != 0){
				  if(state.equalsIgnoreCase("active")){
				  ibPortState = 0;  
				  	}
			  	else{
			  		ibPortState = -1;  
			  	}
				
			}
				return ibPortState;
		}
}
