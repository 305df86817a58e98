/*
 * Polls power supply FRUs over SNMP and reports two measures for each: the admin status and a
 * severity derived from the operational status, plus status and message for detailed diagnosis.
 * The constructor turns the CriticalErrorCodes, MajorErrorCodes and MinorErrorCodes parameters
 * into code lists and default flags, and opens the ini file of messages. After freeTest empties
 * the diagnosis maps, computeMeasures walks the physical description column for naming, then the
 * admin status column, which decides which FRUs are reported, and fills ddOprStatus and ddOprMsg
 * for FcPowerStatusTest_DD.
 */
package unnamed;

import com.eg.IniFile;

import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class FcPowerStatusTest extends EgSnmpGenericTest
{
	private static String ceFRUPowerAdminStatOid = ".1.3.6.1.4.1.9.9.117.1.1.2.1.1";
	private static String ceFRUPowerOperStatOid = ".1.3.6.1.4.1.9.9.117.1.1.2.1.2";
	/**
	 * This column only builds descriptors; a failed walk leaves its table empty, so every FRU is
	 * named by its index.
	 */
	private static String entPhysicalIndex = ".1.3.6.1.2.1.47.1.1.1.1.2";
	/**
	 * Holds the trimmed operational status per descriptor, which FcPowerStatusTest_DD reads
	 * directly.
	 */
	public Hashtable ddOprStatus  = new Hashtable();
	public Hashtable ddOprMsg  = new Hashtable();
	/**
	 * Stays null when the ini file is missing or empty; every message is then "-" or "No Error".
	 */
	IniFile fcPowerStsIni =  null;
	String critical = "";
	String major = "";
	String minor = "";
	/**
	 * Holds trimmed comma-separated codes, filled only when the parameter is not empty, not "none"
	 * and not "default".
	 */
	private ArrayList critiLst = new ArrayList();
	private ArrayList majorLst = new ArrayList();
    private ArrayList minorLst = new ArrayList();
    boolean isCritDefault = false;
    boolean isMajDefault = false;
    boolean isMinDefault = false;
    boolean isCritical =false; 
    boolean isMajor =false;
    boolean isMinor =false;
/**
  * Constructor.
  * Marks the test as a dynamic info test, sets the number of measures reported for each power supply,
  * reads the critical, major and minor error code lists and opens the ini file holding the DD messages.
  * @param args Command line arguments of the test.
  */
    public FcPowerStatusTest (String[] args)
    {
        super(args);
        setMeasureCount(2);
        isDynamicInfoTest = true;
 		// A missing parameter becomes an empty string so the later equalsIgnoreCase and trim calls
 		// cannot throw.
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

		// Only the first of critical, major, minor that equals "default" (ignoring case) sets its
		// flag.
		if ( critical.equalsIgnoreCase("default") ) isCritDefault = true;
		else if ( major.equalsIgnoreCase("default") ) isMajDefault = true;
		else if ( minor.equalsIgnoreCase("default") ) isMinDefault = true;
		if(!isCritDefault && !critical.equalsIgnoreCase("none")&& critical.trim().length()>0)
		{
			isCritical = true;
			// StringTokenizer merges adjacent commas, so empty codes are never added.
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
		// If the file is missing or has zero length, fcPowerStsIni stays null and the problem is
		// only logged.
		File check = new File(EgInstallInfo.getInstallDir()+"/agent/config/eg_tests.ini");
		if(check.exists() && check.length()>0)	
	    {
			fcPowerStsIni = new IniFile(EgInstallInfo.getInstallDir()+"/agent/config/eg_tests.ini");
	    }
	    else
	    {
			logToErrorFile("Error:","FcPowerStatusTest.Constructor","eGurkha/agent/config/eg_tests.ini file not found or empty");
	    }
    }

    public void freeTest()
    {
		ddOprStatus = new Hashtable();
		ddOprMsg = new Hashtable();
	} 


/**
 * Reports the admin status and the severity of the operational status of every power supply FRU. The descriptor is
 * the index joined with the physical entity description, or the index alone when there is none. The operational
 * status and its message are kept for the detailed diagnosis.
 * @param params Additional parameters of the test.
 */
    public void computeMeasures(Hashtable params)
    {
        
        Hashtable hshAdminSts  = new Hashtable();     
        Hashtable hshOperSts  = new Hashtable();
        Hashtable hshPhyhInd  = new Hashtable();
        // Emptying the maps first means an early return below leaves no stale diagnosis entries.
        freeTest();
        try 
        {
			// A failure of this walk, unlike the admin walk, does not end the run.
			if(runSnmpCmdForOid(entPhysicalIndex))
            {
				if(lhs!=null && lhs.length>0)
				{
					for(int i=0; i<lhs.length;i++)
					{
					    hshPhyhInd.put(lhs[i],rhs[i]);	
					}
				}
			} 
            // The admin rows decide which FRUs are reported, and a failed or empty walk ends the
            // run. lhs and rhs are copied right away because the next walk replaces them.
            if(runSnmpCmdForOid(ceFRUPowerAdminStatOid))
            { 		
				if(lhs!=null && lhs.length!=0) 
				{
					for(int i=0; i<lhs.length;i++)
					{
						hshAdminSts.put(lhs[i],rhs[i]);
					}
				}
				else
            		return;
            } 
            else
            	return;
            hshOperSts = getStringFromSnmp(ceFRUPowerOperStatOid);
            Enumeration e = hshAdminSts.keys();
            String strIndNm="";
            while (e.hasMoreElements()) 
            {
				String strkey = (String)e.nextElement();
				String strAdminStsVal = (String)hshAdminSts.get(strkey);
				String strOperStsVal = (String)hshOperSts.get(strkey);
				String trimVal= strOperStsVal.trim();
				// Index "13" with description "PS 1" gives descriptor "13_PS 1"; with no
				// description the descriptor is just "13".
				if(hshPhyhInd!=null) 
		        {
          		  strIndNm = (String)hshPhyhInd.get(strkey);
					if(strIndNm == null ||strIndNm.length()==0)
						strIndNm= strkey;
					else
					  strIndNm = strkey.trim()+"_"+strIndNm;
				}	
				else
				{
				strIndNm= strkey;
				}	
				String iOprCode = "-5";
				// Status "2" or "0" maps to 0 before any list is checked, so listing either code
				// changes nothing. Otherwise an explicit list match wins, then a default flag,
				// else 0. With MinorErrorCodes "default", an unlisted status "4" gives 1.
				if(trimVal.equals("2") ||trimVal.equals("0"))		
				{
					iOprCode = "0";
				}	
				else if(isCritical&&critiLst.contains(strOperStsVal)) iOprCode = "3";
				else if(isMajor&&majorLst.contains(strOperStsVal))iOprCode = "2";
				else if(isMinor&&minorLst.contains(strOperStsVal))iOprCode = "1";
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
				ArrayList AlMeasVal = new  ArrayList();
				// The order is admin status, then severity, matching setMeasureCount(2). A missing
				// or non-numeric value throws, and the outer catch logs it and stops the loop.
				AlMeasVal.add(new Double(strAdminStsVal));
				AlMeasVal.add(new Double(iOprCode));
				// The key looks like "FcPowerStatusTest:PowerOperStatus:4", and a key that is not
				// found gives "-". Only "0" is replaced by "No Error", while "2" keeps whatever
				// message the ini holds.
				String sDDkey = "FcPowerStatusTest:PowerOperStatus:"+strOperStsVal;
				String sMsg = null;
		        try{
		        	if(fcPowerStsIni!=null)
			    		sMsg = fcPowerStsIni.getValue("TestName_Measure_DD",sDDkey);
			    	if(sMsg == null) sMsg="-";
			   	 	if(trimVal.equals("0")) sMsg="No Error";
		        }catch (Exception E)
			    {
					logToErrorFile("Error:","FcPowerStatusTest.computeMeasures",E.toString());	
				}	
			    addNewMeasure(strIndNm, AlMeasVal);
			    // Stores the trimmed status under the same descriptor as the measure, and
			    // FcPowerStatusTest_DD looks up that descriptor.
			    ddOprStatus.put(strIndNm,trimVal);
		        ddOprMsg.put(strIndNm,sMsg);
        	}
        } 
        catch(Exception e) 
        {
            logToErrorFile("Error:","FcPowerStatusTest.computeMeasures",e.toString());
        }
    }
    /**
     * Returns the trimmed values of the given OID column, keyed by their index.
     */
    private Hashtable getStringFromSnmp(String strOid)
	{
		// A failed or empty walk returns an empty table, never null; a row that fails is printed
		// and skipped.
		Hashtable hshRetVal  = new Hashtable(); 
		if(runSnmpCmdForOid(strOid))
		{
			if(lhs!=null && lhs.length!=0) 
			{
				for(int i=0; i<lhs.length;i++)
				{
				try{
					String strGetVal = rhs[i];
					strGetVal = strGetVal.trim();
					hshRetVal.put(lhs[i],strGetVal);
				}catch(Exception e)
				{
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
    public static void main (String[]args)
    {
        // Builds the test from the arguments and runs a single poll with an empty params table.
        FcPowerStatusTest newObj = new FcPowerStatusTest(args);
        newObj.computeMeasures(new Hashtable());
        
    }
    
}
