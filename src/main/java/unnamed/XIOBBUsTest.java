/*
 * Collects readings for each battery backup unit from the XtremIO REST API and reports them as
 * measures, with two detail strings per unit kept for later diagnosis. The constructor sets the
 * measure count and loads the field separator once, shared by all instances. debugComputeMeasures
 * gets unit names and hrefs from getBBUs, rewrites each href into a name-and-cluster query and
 * calls getBBUsData for a 19-entry list. It reports entries 0–16 as measures, stores entry 17 in
 * xioBBUsDDHashtable and stores entry 18 in xioBBUsLowBatteryDDHashtable, both keyed by unit name.
 * The private helpers turn state strings into 0, 1, -1 or -5.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class XIOBBUsTest extends XtremIOBase
{	
	/**
	 * Number of numeric measures, and also the index of the first detail string in getBBUsData's
	 * list: indices 0–16 are numbers, 17 is the failure detail string and 18 is the low-battery
	 * detail string.
	 */
	private static final int XTREM_IO_BBUS_MEASURE_COUNT =17 ; // this is MEASURE_COUNT 
	
	/**
	 * Maps a unit name to a one-element list holding its failure detail string. Public because
	 * XIOBBUsTest_DD.enabledState_dd reads it through the test object.
	 */
	public Hashtable xioBBUsDDHashtable =new Hashtable();
	/**
	 * Maps a unit name to a one-element list holding its low-battery detail string, read by
	 * XIOBBUsTest_DD.isLowBatteryRunTime_dd.
	 */
	public Hashtable xioBBUsLowBatteryDDHashtable =new Hashtable();
	
	/**
	 * Static, so one separator serves every instance; an empty value means it has not been loaded
	 * yet.
	 */
	private static String fieldSep = new String("");
    /**
     * A distinct String object made with new, so locking on it does not share a monitor with the
     * interned literal "x".
     */
    private static String fieldSepLock = new String("x");
	public XIOBBUsTest(String args[])
	{
		super(args);
		try
		{
			setMeasureCount(XTREM_IO_BBUS_MEASURE_COUNT);
			
			// Double check: the outer test skips the lock once a separator is loaded, and the
			// inner test stops a second waiting thread from loading it again. If the lookup
			// returns an empty string, the next construction tries again.
			if(fieldSep.length() == 0)
			{
				synchronized (fieldSepLock)
				{
					if(fieldSep.length() == 0)
					{
						EgTesterInfo agtInfo = new EgTesterInfo("agent");
						fieldSep = agtInfo.getDDSeparator1();
					}
				}
			}
		}
		catch(Exception e)
		{
			// Any failure here is logged and swallowed, so the object is still built.
			printOut("Error in constructor " + e.toString());
			putErrorMessageToLogfile("Error in constructor " + e.toString());
		}
	}
	
	/**
	 * Replaces both detail maps with new empty ones. debugComputeMeasures only ever adds entries,
	 * so this is the only code shown that clears them.
	 */
	public void freeTest()
	{
		xioBBUsDDHashtable = new Hashtable();
		xioBBUsLowBatteryDDHashtable =new Hashtable();
	}
	/**
	 * When debugMode is true, data is collected and printed but addNewMeasure is skipped; indata
	 * is not read.
	 */
	public void debugComputeMeasures(Hashtable indata, boolean debugMode)
	{
		//*******************************************************************************************************
		//**************************************Debug Mode Start************************************************
		//*******************************************************************************************************
		if(xioAPIVersion <= 1.0)
		{
			printOut("This test supports EMC XtremIO API version 2 and above only ");
			putWarningMessageToLogfile("This test supports EMC XtremIO API version 2 and above only ");
			return;
		}
		// Maps each unit name to its href; both are cast to String below.
		Hashtable bbusHashtable=getBBUs();
		if(bbusHashtable == null || bbusHashtable.isEmpty() || bbusHashtable.size() == 0)
		{
			printOut("Could not collect the  data ,so test returing ");
			putWarningMessageToLogfile("Could not collect the  data ,so test returing ");
			return;
		}
		printOut("BBUs  :" + bbusHashtable, debug);
		Enumeration bbusEnum = bbusHashtable.keys();
		while(bbusEnum != null && bbusEnum.hasMoreElements() )
		{
			String bbusKey = (String)bbusEnum.nextElement();
			String href_ = (String)bbusHashtable.get(bbusKey);
			// Drops the last path segment and appends a name and cluster query, e.g. "a/b/7" for
			// unit U becomes "a/b?name=U&cluster-name=" plus the encoded cluster. The version test
			// always passes here because of the early return above.
			if(href_.lastIndexOf("/") > -1 && xioAPIVersion > 1.0)
			{
				String tmpHref =  href_ ;
				String bbusUrl=tmpHref.substring(0,tmpHref.lastIndexOf("/"));
				printOut("Temp href :" + bbusUrl);
				bbusUrl=bbusUrl + "?name=" + urlEncode(bbusKey) + "&cluster-name=" + urlEncode(monitoredCluster);
				href_ = bbusUrl;
			}
			printOut("BBUs Name  :" + bbusKey + " href  :" + href_);
			
			// Either empty or exactly 19 entries, so the reads at indices 17 and 18 below stay in
			// range whenever the list is non-empty.
			ArrayList bbusArrayList = getBBUsData(href_);
			if(bbusArrayList != null  && !bbusArrayList.isEmpty() && bbusArrayList.size() > 0)
			{
				// measureArrayList 
				ArrayList measureArrayList = new ArrayList();
				// ddArrayList
				ArrayList ddArrayList = new ArrayList();
	
				for(int i =0; i < XTREM_IO_BBUS_MEASURE_COUNT ;i++)
					measureArrayList.add(bbusArrayList.get(i));
				
				printOut("BBUs Name  :  :" + bbusKey + " measureArrayList  :" + measureArrayList , true);
				String tmpString_ = "";
				
				// An empty string here means no failure reason was reported, and then nothing is
				// stored for the unit.
				String ddValue = (String)bbusArrayList.get(XTREM_IO_BBUS_MEASURE_COUNT);
				if(ddValue != null )
				{
					if(ddValue.trim().length() > 0)
					{
						ddArrayList.add(ddValue);
						xioBBUsDDHashtable.put(bbusKey,ddArrayList);
					}	
				}
				printOut("BBUs Name   :" + bbusKey + " ddArrayList  :" + ddArrayList , true);
				
				ArrayList lowBatteryDdArrayList = new ArrayList();
				tmpString_ ="";
				// Non-empty only when the unit reported is-low-battery-runtime as "true".
				String lowBatteryDdValue = (String)bbusArrayList.get(XTREM_IO_BBUS_MEASURE_COUNT +1);
				if(lowBatteryDdValue != null )
				{
					if(lowBatteryDdValue.trim().length() > 0)
					{
						lowBatteryDdArrayList.add(lowBatteryDdValue);
						xioBBUsLowBatteryDDHashtable.put(bbusKey,lowBatteryDdArrayList);
					}	
				}
				printOut("BBUs Name    :" + bbusKey + " Low Battery ddArrayList  :" + lowBatteryDdArrayList , true);
				
				// Outside debug mode each unit is reported once, with its 17 values in
				// getBBUsData's order.
				if(!debugMode)
					addNewMeasure(bbusKey , measureArrayList);
			}
			else
			{
				// Reached on a failed fetch, an empty response or a parse error: 17 values of -5
				// are reported, the same code the helpers use for a missing field, and no detail
				// entries are stored.
				ArrayList measureArrayList = new ArrayList();
				// No data collected: report default values for every measure
				for(int i =0; i < XTREM_IO_BBUS_MEASURE_COUNT ;i++)
					measureArrayList.add(new Double(-5));
	
				if(!debugMode)
				addNewMeasure(bbusKey , measureArrayList);
				printOut("BBUs Name  :" + bbusKey + " measureArrayList(Passing defaultvalues) :" + measureArrayList , true);
			}
		}
	}
	/**
	 * Normal entry point: always reports measures.
	 */
	public void computeMeasures(Hashtable indata) 
	{
		debugComputeMeasures(indata,false);
	}

  /**
   * Runs one debug-mode pass, printing the values without reporting them.
   */
  public static void main(String args[])
  {
	  XIOBBUsTest bbusTest=new XIOBBUsTest(args);
	  bbusTest.debugComputeMeasures(new Hashtable(),true);
  }
  
  /**
   * Returns 19 entries in a fixed order, or an empty list when the response is empty or does not
   * parse. The order must match the measure order the test reports.
   */
  private ArrayList getBBUsData(String href_)
	{	
		ArrayList bbusDataArrayList	= new ArrayList();
		String bbusDataStr=getJSONDataFromURL(href_);
		JSONObject json = null;
		// A null or empty response returns the empty list, which the caller reports as all -5.
		if(bbusDataStr != null && bbusDataStr.length() > 0)
		{
			JSONParser parser = new JSONParser();
	    	try
	    	{
		    	json = (JSONObject) parser.parse(bbusDataStr);
	    	}
	    	catch (ParseException e)
	    	{
	    		e.printStackTrace();
	    		// A response that does not parse also yields the empty list.
	    		return bbusDataArrayList;
	    	}
			// If parsing failed, the empty list was already returned, so json is set here.
			JSONObject	content = (JSONObject) json.get( "content" );
			// The order of the add calls below sets each measure's index; changing it shifts every
			// later measure.
			String bbusEnabledStateStr = (String)content.get( "enabled-state" );
			double bbusEnabledState = bbusStatus(bbusEnabledStateStr);
			printOut("BBUs state :" + bbusEnabledState);
			bbusDataArrayList.add( new Double(bbusEnabledState)) ;
			
			String bbusLifeCycleStateStr = (String)content.get( "fru-lifecycle-state" );
			double bbusLifeCycleState = fruLifeCycleState(bbusLifeCycleStateStr);
			printOut("BBUs life cycle state :" + bbusLifeCycleState);
			bbusDataArrayList.add( new Double(bbusLifeCycleState));
			
			String bbusIsBypassActiveStr = (String)content.get( "is-bypass-active" );
			double bbusIsBypassActive = state(bbusIsBypassActiveStr);
			printOut("BBUs Is Bypass is active :" + bbusIsBypassActive);
			bbusDataArrayList.add( new Double(bbusIsBypassActive));
			
			// This value is kept for the end of the method, where it decides whether the
			// low-battery detail string is kept.
			String lowBatteryRunTimeStateStr = (String)content.get( "is-low-battery-runtime" );
			double lowBatteryRunTimeState = state(lowBatteryRunTimeStateStr);
			printOut("BBUs Is Low battery has runtime :" + lowBatteryRunTimeState);
			bbusDataArrayList.add( new Double(lowBatteryRunTimeState));
			
			String isUPSoverloadStr = (String)content.get( "is-ups-overload" );
			double isUPSoverload = state(isUPSoverloadStr);
			printOut("BBUs Is UPS overload :" + isUPSoverload);
			bbusDataArrayList.add( new Double(isUPSoverload));
			
			String bbusOutlet1StatusStr = (String)content.get( "outlet1-status" );
			double bbusOutlet1Status = bbusOutletStatus(bbusOutlet1StatusStr);
			printOut("BBUs Outlet 1 status :" + bbusOutlet1Status);
			bbusDataArrayList.add( new Double(bbusOutlet1Status));
			
			String bbusOutlet2StatusStr = (String)content.get( "outlet2-status" );
			double bbusOutlet2Status = bbusOutletStatus(bbusOutlet2StatusStr);
			printOut("BBUs Outlet 2 status :" + bbusOutlet2Status);
			bbusDataArrayList.add( new Double(bbusOutlet2Status));
			
			//XtremIO bbus outputCurrent
			double bbusOutputCurrent = getValueFromJSONObject(content ,  "output-current" );
			printOut("BBUs output current   :" + bbusOutputCurrent);
			bbusDataArrayList.add( new Double(bbusOutputCurrent) );
			
			double bbusOutputFrequency = getValueFromJSONObject(content , "output-frequency" );
			printOut("BBUs output frequency   :" + bbusOutputFrequency);
			bbusDataArrayList.add( new Double(bbusOutputFrequency) );
			
			double bbusOutputVoltage = getValueFromJSONObject(content , "output-voltage" );
			printOut("BBUs output voltage   :" + bbusOutputVoltage);
			bbusDataArrayList.add( new Double(bbusOutputVoltage) );
			
			double bbusRealPower = getValueFromJSONObject(content , "real-power" );
			printOut("BBUs real power   :" + bbusRealPower);
			bbusDataArrayList.add( new Double(bbusRealPower) );
			
			double bbusUPsBatteryChargeInPercentage = getValueFromJSONObject(content , "ups-battery-charge-in-percent" );
			printOut("BBUs UPs battery charge in percentage   :" + bbusUPsBatteryChargeInPercentage);
			bbusDataArrayList.add( new Double(bbusUPsBatteryChargeInPercentage) );
			
			String bbusUpsConnStateStr = (String)content.get( "ups-conn-state" );
			double bbusUpsConnState = bbusConnStatus(bbusUpsConnStateStr);
			printOut("BBUs Ups conn state :" + bbusUpsConnState);
			bbusDataArrayList.add( new Double(bbusUpsConnState));
			
			// XtremIO bbus upsInput
			String bbusUpsInputStr = (String)content.get( "ups-input" );
			// ups-input uses the on/off mapping, the same as the outlets.
			double bbusUpsInput = bbusOutletStatus(bbusUpsInputStr);
			printOut("BBUs Ups input :" + bbusUpsInput);
			bbusDataArrayList.add( new Double(bbusUpsInput));
			
			double bbusUPsLoadPercentage = getValueFromJSONObject(content , "ups-load-in-percent" );
			printOut("BBUs UPs load percentage   :" + bbusUPsLoadPercentage);
			bbusDataArrayList.add( new Double(bbusUPsLoadPercentage) );
			
			String bbusUpsLoadPercentageLevelStr = (String)content.get( "ups-load-percent-level" );
			double bbusUpsLoadPercentageLevel = bbusUPsLevelStatus(bbusUpsLoadPercentageLevelStr);
			printOut("BBUs Ups load percentage level :" + bbusUpsLoadPercentageLevel);
			bbusDataArrayList.add( new Double(bbusUpsLoadPercentageLevel));
			
			String isUPSneedBatteryReplacement = (String)content.get( "ups-need-battery-replacement" );
			double isUPSneedBatteryReplacementState = state(isUPSneedBatteryReplacement);
			printOut("BBUs  UPS need battery replacement :" + isUPSneedBatteryReplacementState);
			bbusDataArrayList.add( new Double(isUPSneedBatteryReplacementState));
			
			
			// The literal text "null" counts as missing. The "-" left here later decides whether
			// the detail string is kept.
			String fruFailureReason = (String)content.get( "fru-replace-failure-reason" );
			if(fruFailureReason == null || fruFailureReason.equalsIgnoreCase("null"))
				fruFailureReason="-";
			
			String statusLED = (String)content.get("status-led");
			if(statusLED == null || statusLED.trim().length() == 0 || statusLED.equalsIgnoreCase("null"))
				statusLED = "-"  ;
	        	
			String srNum = (String)content.get("serial-number");
			if(srNum == null || srNum.equals("") || srNum.trim().length() == 0)
				srNum = "-"  ;
			 printOut("BBUs serial number :" + srNum);
			 
			 double inputFreq = getValueFromJSONObject(content, "input-frequency" );
			 printOut("BBUs input frequency :" + inputFreq);
			 
			 
			 double upsVoltage = getValueFromJSONObject(content, "ups-voltage" );
			 printOut("BBUs UPs voltage :" + upsVoltage);
			 
			 
			 String upsStatus = (String)content.get("ups-status");
			 if(upsStatus == null || upsStatus.trim().length() == 0)
				 upsStatus = "-" ;
			 printOut("BBUs Ups status :" + upsStatus);
			 
			 String upsAlarm = (String)content.get("ups-alarm");
			 if(upsAlarm == null || upsAlarm.trim().length() == 0)
				 upsAlarm = "-" ;
			 printOut("BBUs UPS alarm :" + upsAlarm);
			 
			 // Builds nine separator-joined fields: serial, failure reason, status LED, input
			 // frequency, UPS voltage, UPS status, UPS alarm and two "-" placeholders, so there
			 // are eight separators.
			 StringBuffer strBuf = new StringBuffer();
		     	
		       	strBuf.append(srNum+fieldSep) ;
		        strBuf.append(fruFailureReason+fieldSep) ;
		        strBuf.append(statusLED+fieldSep) ;
		        strBuf.append(inputFreq);
		        strBuf.append(fieldSep) ;
		        strBuf.append(upsVoltage+fieldSep) ;
		        strBuf.append(upsStatus+fieldSep) ;
		        strBuf.append(upsAlarm+fieldSep);
		        strBuf.append("-"+fieldSep+"-");
		        
				String tmpStr_ = strBuf.toString();
				
				// The string is kept only when a failure reason is present. A reason of exactly
				// "-", in any case, counts as absent, and the caller then stores nothing.
				if(!fruFailureReason.equalsIgnoreCase("-"))
					bbusDataArrayList.add(tmpStr_);
				else
					bbusDataArrayList.add("");
				
				 String hasInput = (String)content.get("is-low-battery-has-input");
				 if(hasInput == null || hasInput.trim().length() == 0 )
					hasInput = "-" ;
				 printOut("BBUs Is Low battery has input :" + hasInput);
				 
				 String noInput = (String)content.get("is-low-battery-no-input");
				 if(noInput == null || noInput.trim().length() == 0)
					 noInput = "-" ;
				 printOut("BBUs Is Low battery has  no input :" + noInput);
				 
				 // Also nine fields: seven "-" placeholders, then has-input and no-input, matching
				 // the column count of the failure string.
				 StringBuffer strBuf_ = new StringBuffer();
				 strBuf_.append("-"+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+fieldSep) ;
			     strBuf_.append("-"+fieldSep+"-"+fieldSep+"-");
			     strBuf_.append(fieldSep);
		        strBuf_.append(hasInput + fieldSep+noInput);
		        
		        tmpStr_ = strBuf_.toString();
		        // 0.0 is state()'s result for "true". A missing value gives -5, and then the empty
		        // string is added.
		        if(lowBatteryRunTimeState == 0.0  )
		        	bbusDataArrayList.add(tmpStr_);
		        else
		        	bbusDataArrayList.add("");
		} 
		return 	bbusDataArrayList	;
	}
  /**
   * Blank or null gives -5, "enabled" gives 0, "disabled" gives 1 and any other text gives -1;
   * case is ignored, so "Enabled" gives 0. The starting -5 is overwritten in every branch.
   */
  private double bbusStatus(String enbledState)
    {
    	double bbusEnabledState = -5;
    	if(enbledState == null || enbledState.trim().length() == 0)
        	bbusEnabledState =-5;
        else if(enbledState.equalsIgnoreCase("enabled"))
        	bbusEnabledState =0;
        else if(enbledState.equalsIgnoreCase("disabled"))
        	bbusEnabledState =1;
        else
        	bbusEnabledState=-1;
    	return bbusEnabledState;
    }
  /**
   * Same scheme for boolean text: "true" gives 0, "false" gives 1, other text -1, missing -5.
   * "true" mapping to 0 is what the low-battery check in getBBUsData depends on.
   */
  private double state(String enbledState)
    {
    	double bbusEnabledState = -5;
    	if(enbledState == null || enbledState.trim().length() == 0)
        	bbusEnabledState =-5;
        else if(enbledState.equalsIgnoreCase("true"))
        	bbusEnabledState =0;
        else if(enbledState.equalsIgnoreCase("false"))
        	bbusEnabledState =1;
        else
        	bbusEnabledState=-1;
    	return bbusEnabledState;
    }
  /**
   * "on" gives 0, "off" gives 1, other text -1, missing -5; used for both outlets and for the UPS
   * input.
   */
  private double bbusOutletStatus(String enbledState)
    {
    	double bbusEnabledState = -5;
    	if(enbledState == null || enbledState.trim().length() == 0)
        	bbusEnabledState =-5;
        else if(enbledState.equalsIgnoreCase("on"))
        	bbusEnabledState =0;
        else if(enbledState.equalsIgnoreCase("off"))
        	bbusEnabledState =1;
        else
        	bbusEnabledState=-1;
    	return bbusEnabledState;
    }
  /**
   * "connected" gives 0, "disconnected" gives 1, other text -1, missing -5.
   */
  private double bbusConnStatus(String enbledState)
    {
    	double bbusEnabledState = -5;
    	if(enbledState == null || enbledState.trim().length() == 0)
        	bbusEnabledState =-5;
        else if(enbledState.equalsIgnoreCase("connected"))
        	bbusEnabledState =0;
        else if(enbledState.equalsIgnoreCase("disconnected"))
        	bbusEnabledState =1;
        else
        	bbusEnabledState=-1;
    	return bbusEnabledState;
    }
  /**
   * Only "ok" gives 0; any other non-blank text gives -1, so this mapping never returns 1.
   */
  private double bbusUPsLevelStatus(String enbledState)
    {
    	double bbusEnabledState = -5;
    	if(enbledState == null || enbledState.trim().length() == 0)
        	bbusEnabledState =-5;
        else if(enbledState.equalsIgnoreCase("ok"))
        	bbusEnabledState =0;
        else
        	bbusEnabledState=-1;
    	return bbusEnabledState;
    }
 	
}
