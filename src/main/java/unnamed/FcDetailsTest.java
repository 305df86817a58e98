/*
 * Polls Fibre Channel interface columns over SNMP and reports four measures per interface, plus an
 * operational status and message for detailed diagnosis. The constructor turns the
 * CriticalErrorCodes, MajorErrorCodes and MinorErrorCodes parameters into code lists and default
 * flags, and opens the ini file of messages. computeMeasures walks the WWN column, then reads the
 * other columns through getStringFromSnmp, maps each status to a severity and fills ddOperStatus
 * and ddOperMsg, which FcDetailsTest_DD reads by descriptor. freeTest runs at the start of each
 * computeMeasures, so those maps hold only the latest run.
 */
package unnamed;

import com.eg.IniFile;

import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class FcDetailsTest extends EgSnmpGenericTest
{
	//SNMP OIDs
	private static String fcNameOid = ".1.3.6.1.2.1.2.2.1.2";  
	/**
	 * These columns are read through getStringFromSnmp and matched to the WWN column by equal lhs
	 * keys, so each must use the same row indexing as that column.
	 */
	private static String fcIfWWNOid = ".1.3.6.1.4.1.9.9.289.1.1.2.1.1";  
	private static String fcIfAdminModeOid = ".1.3.6.1.4.1.9.9.289.1.1.2.1.2";  
	private static String fcIfOperModeOid = ".1.3.6.1.4.1.9.9.289.1.1.2.1.3";  
	private static String fcIfAdminSpeedOid = ".1.3.6.1.4.1.9.9.289.1.1.2.1.4";  
	private static String fcIfOperStatusOid = ".1.3.6.1.4.1.9.9.289.1.1.2.1.7";  

  /**
   * Holds the operational status per descriptor; computeMeasures fills it and FcDetailsTest_DD
   * reads it directly, which is why it is public.
   */
  public Hashtable ddOperStatus  = new Hashtable();
  public Hashtable ddOperMsg  = new Hashtable();
  /**
   * Stays null when the ini file is missing or empty; every message is then "-" or "No Error".
   */
  IniFile fcOperStsIni =  null;
  String critical = "";
  String major = "";
  String minor = "";
  /**
   * Holds trimmed codes split on commas from the matching parameter, so "5, 7" gives "5" and "7".
   * It is filled only when the parameter is not empty, not "none" and not "default".
   */
  private ArrayList critiLst = new ArrayList();
  private ArrayList majorLst = new ArrayList();
  private ArrayList minorLst = new ArrayList();
  boolean isCritDefault = false;
  boolean isMajDefault = false;
  boolean isMinDefault = false;
  /**
   * These flags are set only when the matching list was filled; the severity chain in
   * computeMeasures checks them before the default flags.
   */
  boolean isCritical =false; 
  boolean isMajor =false;
  boolean isMinor =false;
 /**
  * Constructor.
  * Marks the test as a dynamic info test, sets the number of measures reported for each interface,
  * reads the critical, major and minor error code lists and opens the ini file holding the DD messages.
  * @param args Command line arguments of the test.
  */
    public FcDetailsTest (String[] args)
    {
        super(args);
        setMeasureCount(4);
        isDynamicInfoTest = true;
		// A missing parameter becomes an empty string so the equalsIgnoreCase and trim calls below
		// cannot throw; an empty value gives neither a list nor a default.
		critical = getValueForParam("CriticalErrorCodes");
		if( critical == null)
		{
			critical ="";
		}
		major = getValueForParam("MajorErrorCodes");
		if( major == null)
		{
			major ="";
		}
		minor = getValueForParam("MinorErrorCodes");
		if( minor == null)
		{
			minor ="";
		}

		// The checks run in the order critical, major, minor, and only the first value equal to
		// "default" (ignoring case) sets its flag. If major and minor are both "default", only
		// isMajDefault is set.
		if ( critical.equalsIgnoreCase("default") ) isCritDefault = true;
		else if ( major.equalsIgnoreCase("default") ) isMajDefault = true;
		else if ( minor.equalsIgnoreCase("default") ) isMinDefault = true;
		
		if(!isCritDefault && !critical.equalsIgnoreCase("none")&& critical.trim().length()>0)
		{
			isCritical = true;
			// StringTokenizer merges adjacent commas, so "5,,7" still yields just the two codes
			// "5" and "7".
			StringTokenizer st = new StringTokenizer(critical, ",");
			String errCde;
			while(st.hasMoreTokens())
			{
				errCde = st.nextToken();
				critiLst.add(errCde.trim());
			}
		}
		if(!isMajDefault && !major.equalsIgnoreCase("none")&& major.trim().length()>0)
		{
			isMajor = true;
			StringTokenizer st = new StringTokenizer(major, ",");
			String errCde;
			while(st.hasMoreTokens())
			{
				errCde = st.nextToken();
				majorLst.add(errCde.trim());
			}
		}
		if(!isMinDefault && !minor.equalsIgnoreCase("none")&& minor.trim().length()>0)
		{
			isMinor = true;
			StringTokenizer st = new StringTokenizer(minor, ",");
			String errCde;
			while(st.hasMoreTokens())
			{
				errCde = st.nextToken();
				minorLst.add(errCde.trim());
			}
		}
		// If the file is missing or has zero length, fcOperStsIni stays null and the problem is
		// only logged.
		File check = new File(EgInstallInfo.getInstallDir()+"/agent/config/eg_tests.ini");
		if(check.exists() && check.length()>0)	
	    {
			fcOperStsIni = new IniFile(EgInstallInfo.getInstallDir()+"/agent/config/eg_tests.ini");
	    }
	    else
	    {
			logToErrorFile("Error:","FcPowerStatusTest.Constructor","eGurkha/agent/config/eg_tests.ini file not found or empty");
	    }
	}

    public void freeTest()
    {
		// Fresh tables replace the old ones instead of being cleared.
		ddOperStatus = new Hashtable();
		ddOperMsg = new Hashtable();
	} 

/**
 * Walks the FC interface WWN table and, for every interface, reports the admin mode, the oper mode, the admin speed
 * and the severity derived from the operational status. The interface name is used as descriptor, or the WWN
 * when no name is available. The operational status and its message are kept for the detailed diagnosis.
 * @param params Additional parameters of the test.
 */
    public void computeMeasures(Hashtable params)
    {
		Hashtable hshfcIfNm  = new Hashtable();
        Hashtable hshfcIfWwn  = new Hashtable();   
        Hashtable hshfcIfAdmnMode  = new Hashtable(); 
        Hashtable hshfcIfOperMode  = new Hashtable();
        Hashtable hshfcIfAdminSpeed  = new Hashtable();
        Hashtable hshfcIfOperStatus  = new Hashtable();
        
        // Emptying the maps first means an early return below leaves no stale diagnosis entries.
        freeTest();
        
        try 
        {
            // The WWN walk decides which interfaces are reported, and a failed or empty walk ends
            // the run with no measures. Its lhs and rhs are copied at once because each later
            // runSnmpCmdForOid call replaces them.
            if(runSnmpCmdForOid(fcIfWWNOid))
            {
				if(lhs!=null && lhs.length!=0) 
				{
					for(int i=0; i<lhs.length;i++)
					{
						hshfcIfWwn.put(lhs[i],rhs[i]);
					}
				}
				else
					return;
            } 
            else
            	return;
		   hshfcIfNm = getStringFromSnmp(fcNameOid);    
		   hshfcIfAdmnMode = getStringFromSnmp(fcIfAdminModeOid);
		   hshfcIfOperMode = getStringFromSnmp(fcIfOperModeOid);
		   hshfcIfAdminSpeed = getStringFromSnmp(fcIfAdminSpeedOid);
		   hshfcIfOperStatus = getStringFromSnmp(fcIfOperStatusOid);

            ArrayList alMeasVal;
            Enumeration e = hshfcIfWwn.keys();
            while (e.hasMoreElements()) 
	   		{
				String strkey = (String)e.nextElement();	
				String IfName ="";
		   	 	if(hshfcIfNm!=null)
			    {
			    	// The descriptor is the name column value, or the WWN when the name is missing
			    	// or empty.
			    	IfName = (String)hshfcIfNm.get(strkey);
		        	if(IfName == null || IfName.length() <= 0)
		       	    	  IfName= (String)hshfcIfWwn.get(strkey);
			    }  
			    String ifAdminMode = (String)hshfcIfAdmnMode.get(strkey); 
			    String ifOperMode = (String)hshfcIfOperMode.get(strkey);
			    String ifAdminSpd = (String)hshfcIfAdminSpeed.get(strkey);
			    String ifOperStatus = (String)hshfcIfOperStatus.get(strkey);
			    // A trimmed "0" maps to severity 0. Otherwise an explicit list match wins
			    // (critical 3, major 2, minor 1), then a default flag, else 0. With
			    // CriticalErrorCodes "7" and MajorErrorCodes "default", status "7" gives 3 and
			    // status "9" gives 2.
			    String trimVal= ifOperStatus.trim();
			    String iOprCode = "-5";
			    if(trimVal.equals("0"))	
			    {	
			    	iOprCode = "0";
			    }			
				else if(isCritical&&critiLst.contains(ifOperStatus)) iOprCode = "3";
				else if(isMajor&&majorLst.contains(ifOperStatus))iOprCode = "2";
				else if(isMinor&&minorLst.contains(ifOperStatus))iOprCode = "1";
				else if(isCritDefault) 
				{
					iOprCode = "3";
				}
				else if(isMajDefault) 
				{
					iOprCode = "2";
				}
				else if(isMinDefault) 
				{
					iOprCode = "1";
				}
				else
				{
					iOprCode = "0";
				} 
				
				alMeasVal = new ArrayList();
			    // Values are stored in the order admin mode, oper mode, admin speed, severity,
			    // matching setMeasureCount(4). A missing or non-numeric value throws, and the
			    // outer catch logs it and ends the loop for the remaining interfaces.
			    alMeasVal.add(new Double(ifAdminMode));
			    alMeasVal.add(new Double(ifOperMode));
			    alMeasVal.add(new Double(ifAdminSpd));
			    alMeasVal.add(new Double(iOprCode));
			    // The message comes from section TestName_Measure_DD under a key such as
			    // "FcDetailsTest:OperStatus:3". A key that is not found gives "-", and status "0"
			    // always gives "No Error".
			    String sDDkey = "FcDetailsTest:OperStatus:"+ifOperStatus;
			    String sMsg = null;
		        try{
		        	if(fcOperStsIni!=null)
			    		sMsg = fcOperStsIni.getValue("TestName_Measure_DD",sDDkey);
			    	if(sMsg == null) sMsg="-";
			   	 	if(trimVal.equals("0")) sMsg="No Error";
		        }catch (Exception E)
			    {
					logToErrorFile("Error:","FcDetailsTest.computeMeasures",E.toString());	
				}	
			    // The diagnosis maps use the same descriptor as the measure, and that descriptor
			    // is what FcDetailsTest_DD looks up.
			    addNewMeasure(IfName, alMeasVal);
			    ddOperStatus.put(IfName,ifOperStatus);
		        ddOperMsg.put(IfName,sMsg);   
		    }
        } 
        catch(Exception e) 
        {
            logToErrorFile("Error:","FcDetailsTest.computeMeasures",e.toString());
        }
    }
    /**
     * Returns the trimmed values of the given OID column, keyed by their index.
     */
    private Hashtable getStringFromSnmp(String strOid)
	{
		// A failed or empty walk returns an empty table, never null, so callers get null only for
		// a missing key.
		Hashtable hshRetVal  = new Hashtable(); 
		if(runSnmpCmdForOid(strOid))
		{
			if(lhs!=null && lhs.length!=0) 
			{
				for(int i=0; i<lhs.length;i++)
				{
				try{
					String strGetVal = rhs[i];
					// Trimming here means the stored values, including the status codes compared
					// in computeMeasures, carry no surrounding spaces.
					strGetVal = strGetVal.trim();
					hshRetVal.put(lhs[i],strGetVal);
				}catch(Exception e)
				{
					// A row that fails is printed and skipped; the other rows are still kept.
					e.printStackTrace();
				}
				}
			}
		}
		return hshRetVal;
	}
/**
 * Runs the test once with the given command line arguments.
 * @param args Command line arguments of the test.
 */
    public static void main(String args[]) 
    {
        // Builds the test from the arguments and runs a single poll with an empty params table.
        FcDetailsTest newObj = new FcDetailsTest(args);
        newObj.computeMeasures(new Hashtable());
    }
}
