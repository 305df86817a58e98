/*
 * Collects a state measure and a status measure for each connected unit from six SNMP walks, and
 * keeps per-unit details for FcSwConnUnitTest_DD. The constructor reads a debug flag and the
 * manager version from eg_tests.ini, and version_d then selects which of two code mappings
 * computeMeasures uses. computeMeasures first resets the shared dd tables through freeTest. It
 * walks state, status, name, type, sensor count and port count, and joins these results by their
 * returned key. For each unit that has all six values, it adds a two-value measure named after the
 * unit and fills the dd tables under that name.
 */
package unnamed;

import com.eg.IniFile;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class FcSwConnUnitTest extends EgSnmpGenericTest
{
  private static String connUnitStateOid=".1.3.6.1.3.94.1.6.1.5";
  private static String connUnitStatusOid=".1.3.6.1.3.94.1.6.1.6";
  private static String connUnitNameoid=".1.3.6.1.3.94.1.6.1.20";
  private static String connUnitTypeOid=".1.3.6.1.3.94.1.6.1.3";
  private static String connUnitNumSensorsOid=".1.3.6.1.3.94.1.6.1.14";
  private static String connUnitNumPortsOid=".1.3.6.1.3.94.1.6.1.4";

  /**
   * These detail tables are keyed by unit name, filled by computeMeasures and read by
   * FcSwConnUnitTest_DD; they stay null until freeTest or computeMeasures runs.
   */
  public  Hashtable ddUnitType = null;
  public  Hashtable ddSensors  = null;
  public  Hashtable ddPorts    = null;
  public  Hashtable ddStatus   = null;
  public  Hashtable ddState    = null;
  /**
   * ddStateId and ddStatusId keep the raw walked codes, while ddState and ddStatus keep their text
   * labels.
   */
  public  Hashtable ddStateId    = null;
  public  Hashtable ddStatusId    = null;
  /**
   * This default is used when the ini file has no version or the version fails to parse; any value
   * above 5.2 selects the first mapping in computeMeasures.
   */
  private double version_d = 5.6;
  boolean debug = false;
  
  public FcSwConnUnitTest(String[] args)
  {
	  super(args);
	  // Each measure has two values: the mapped state followed by the mapped status, in the order
	  // computeMeasures adds them.
	  setMeasureCount(2);
	  isDynamicInfoTest = true;
	  // Only "true" or "yes", in any letter case, turn on debug printing; any other value leaves
	  // it off.
	  String tmp =  getValueForParam("debug");
	  if(tmp == null)
	  	debug = false;
	  if(tmp != null && (tmp.equalsIgnoreCase("true") || tmp.equalsIgnoreCase("yes")))
	  	debug = true;
	  String version ="";
	  // The version is read from the agent config under the install directory; a null or empty
	  // value leaves version_d at 5.6.
	  IniFile iniFinal = new IniFile(EgInstallInfo.getInstallDir()+"/agent/config/eg_tests.ini");
	  version = iniFinal.getValue("MANAGER_SETTINGS","ManagerVersion");
	  if(debug)
	  	System.out.println("[FcSwConnUnitTest] version :"+version);
	  if(version != null && !version.equals(""))
	  {
			  // Keeps the major and minor parts, so "5.6.1" becomes "5.6" before parsing, while
			  // "5.2" and a version with no dot are kept whole.
			  int firstDot = version.indexOf(".");
			  int secondDot = firstDot < 0 ? -1 : version.indexOf(".", firstDot + 1);
			  version = secondDot < 0 ? version : version.substring(0, secondDot);
			  if(debug)
					System.out.println("[FcSwConnUnitTest] Manager Version After substring :"+version);
			  try
			  {
				// E.g. "5.6" parses to 5.6, while a value such as "5.x" throws and falls back to
				// 5.6, so the newer mapping is used.
				version_d = Double.parseDouble(version);
			  }
			  catch(Exception e)
			  {
				version_d = 5.6;
				System.out.println("[FcSwConnUnitTest] Exception e:"+e);
			  }
	  }
  }

  /**
   * Parses a code and returns -5 for null, empty or non-numeric input. Neither getUnitType nor
   * getStatus has a case for -5, so it reaches their defaults.
   */
  private int getInteger(String in)
  {
    if(in==null || in.length()==0)
      return -5;
    else
    {
      int ret = -5;
      try
      {
        ret = Integer.parseInt(in);
        return ret;
      }
      catch(Exception e)
      {
        return ret;
      }
    }
  }

  /**
   * Maps a unit type code to its label, e.g. 4 gives "Switch"; codes outside 1 to 16, including
   * -5, give "-".
   */
  private String getUnitType(int code)
  {
    String ret = "-";
    switch(code)
    {
      case 1 : ret= "Unknown";
               break;
     
      case 2 : ret= "unused";
               break; 
     
      case 3 : ret= "Hub";
               break; 

      case 4 : ret= "Switch";
               break; 

      case 5 : ret= "Gateway";
               break; 

      case 6 : ret= "Converter";
               break; 

      case 7 : ret= "HBA";
               break; 

      case 8 : ret= "Proxy Agent";
               break; 

      case 9 : ret= "Storage Device";
               break; 

      case 10: ret= "Host";
               break; 

      case 11: ret= "Storage subsystem";
               break; 

      case 12: ret= "module";
               break; 

      case 13: ret= "swdriver";
               break; 

      case 14: ret= "Storage-access-device";
               break; 

      case 15: ret= "wdm";
               break; 

      case 16: ret= "UPS";
               break; 

      default: ret= "-";
    }
    return ret;
  }

  /**
   * Maps a status code to its label, e.g. 5 gives "failed"; codes outside 1 to 5 give "-". Both
   * branches of computeMeasures use these same labels but map the numeric values differently.
   */
  private String getStatus(int code)
  {
    String ret = "-";
    switch(code)
    {
      case 1 : ret= "Unknown";
               break;
     
      case 2 : ret= "unused";
               break; 
     
      case 3 : ret= "ok";
               break; 

      case 4 : ret= "warning";
               break; 

      case 5 : ret= "failed";
               break; 

      default: ret= "-";
    }
    return ret;
  }


  /**
   * Replaces every dd table with an empty one. computeMeasures calls it first, so the tables from
   * a previous run are gone even when a later walk fails and the run returns early.
   */
  public void freeTest()
  {
    ddUnitType = new Hashtable();
    ddSensors  = new Hashtable();
    ddPorts    = new Hashtable();
    ddStatus   = new Hashtable();
    ddState     = new Hashtable() ;
    ddStateId  = new Hashtable() ;
    ddStatusId  = new Hashtable() ;
  }

  public void computeMeasures(Hashtable p)
  {
	// The default 5.6, or any version above 5.2, takes this branch, while 5.2 or lower takes the
	// else branch. Both branches walk the same OIDs and differ only in how state and status codes
	// become measure values.
	if(version_d > 5.2)
		{
  	Hashtable states = new Hashtable();
    Hashtable statuses = new Hashtable();
    Hashtable name = new Hashtable();
    Hashtable unitType = new Hashtable();
    Hashtable sensors  = new Hashtable();
    Hashtable ports    = new Hashtable();

    freeTest();
	if(debug)
		System.out.println("[FcSwConnUnitTest ] in 5.3 agent code segment"+version_d);
    try 
    {
      boolean result =  runSnmpCmdForOid(connUnitStateOid);
      // Any walk that fails or returns no rows ends the run with no measures added, and the dd
      // tables stay empty because freeTest has already run.
      if (result == false || lhs ==null ||lhs.length==0)
        return;
      for(int i=0;i<lhs.length;i++)
      {
        states.put(lhs[i],rhs[i]);
      }
		if(debug)
      		System.out.println("[FcSwConnUnitTest] Snmpwalk State Values ===> "+states.size());  

      result =  runSnmpCmdForOid(connUnitStatusOid);
      if (result == false || lhs ==null ||lhs.length==0)
        return;
      for(int i=0;i<lhs.length;i++)
      {
        statuses.put(lhs[i],rhs[i]);
      }
		if(debug)
      		System.out.println("[FcSwConnUnitTest] Snmpwalk Status Values ===> "+statuses.size());
		
      result =  runSnmpCmdForOid(connUnitNameoid);
      if (result == false || lhs ==null ||lhs.length==0)
        return;
      for(int i=0;i<lhs.length;i++)
      {
        name.put(lhs[i],rhs[i]);
      }
		if(debug)
      		System.out.println("[FcSwConnUnitTest] Snmpwalk Name values ===> "+name.size());
		
      result =  runSnmpCmdForOid(connUnitTypeOid);
      if (result == false || lhs ==null ||lhs.length==0)
        return;
      for(int i=0;i<lhs.length;i++)
      {
        // Type codes are trimmed before parsing, whereas the other walked values are stored
        // exactly as returned.
        int temp =  getInteger(rhs[i].trim());
        String val = getUnitType(temp) ;
        unitType.put(lhs[i],val);
      }
		if(debug)
      		System.out.println("[FcSwConnUnitTest] Snmpwalk UnitType values for DD ===> "+unitType.size());
		
      result =  runSnmpCmdForOid(connUnitNumSensorsOid);
      if (result == false || lhs ==null ||lhs.length==0)
        return;
      for(int i=0;i<lhs.length;i++)
      {
        sensors.put(lhs[i],rhs[i]);
      }
		if(debug)
      		System.out.println("[FcSwConnUnitTest] Snmpwalk No Of Sensors for DD ===> "+sensors.size());
		
      result =  runSnmpCmdForOid(connUnitNumPortsOid);
      if (result == false || lhs ==null ||lhs.length==0)
        return;
      for(int i=0;i<lhs.length;i++)
      {
        ports.put(lhs[i],rhs[i]);
      }
		if(debug)
      		System.out.println("[FcSwConnUnitTest] Snmpwalk No Of Ports for DD ===> "+ports.size());
		
      // The name walk drives this loop, so a key that appears only in the other walks is ignored;
      // units are visited in Hashtable order.
      Enumeration keys =  name.keys();
      while(keys.hasMoreElements())
      {
        String index = (String)keys.nextElement();
        String temp = (String)name.get(index);
        String vstat  = (String)statuses.get(index);
        String vstate = (String)states.get(index);
        String unit  = (String)unitType.get(index);
        String sens = (String)sensors.get(index);
        String por  = (String)ports.get(index);
        // A unit is skipped when its name is blank or when any of the other five walks lacks its
        // key.
        if(temp ==null || temp.trim().length()==0 ||vstat ==null ||vstate==null || unit==null || sens==null ||por==null)
          continue;

        int ostate = getInteger(vstate);
        int ostat  = getInteger(vstat); 
        String state = "-";
        // State codes become measure values here: 2 gives 100 with "online", 3 gives 0 with
        // "offline", and 1 stays 1 with "unknown". Any other code, including -5, keeps its number
        // with the label "-".
        if(ostate==2)
        {
          ostate = 100; 
          state = "online";
        }
        else if(ostate==3)
        {
          ostate = 0;
          state = "offline";
        }
		else if(ostate == 1)
		{
			ostate = 1;
          state = "unknown";
		}
        String status= getStatus(ostat);
        // Status codes map 1 to 2, 2 to 3, 3 to 100, 4 to 1 and 5 to 0, and any other code passes
        // through unchanged; e.g. status 4 is labelled "warning" and measured as 1.
        if(ostat==1)
          ostat = 2;
        else if(ostat==2)
          ostat = 3;
        else if(ostat==3)
          ostat = 100;
        else if(ostat==4)
          ostat = 1;
        else if(ostat==5)
          ostat = 0;

        ArrayList vals = new ArrayList();
        vals.add(new Double(ostate));
        vals.add(new Double(ostat));
        // The unit name is both the measure name and the key of every dd table, so two units with
        // the same name share one set of dd entries, with the later one overwriting the earlier.
        addNewMeasure(temp , vals);
        ddUnitType.put(temp,unit);
        ddSensors.put(temp,sens);
        ddPorts.put(temp,por);
        ddStatus.put(temp,status);
        ddState.put(temp,state);
        ddStateId.put(temp,vstate) ;
        ddStatusId.put(temp,vstat) ;
		if(debug)
		{
			System.out.println("[FcSwConnUnitTest] Measures ===> "+temp+" ===> "+vals);
        	System.out.println("[FcSwConnUnitTest] DD Unit Type ===> "+temp+" ===> "+unit);
        	System.out.println("[FcSwConnUnitTest] DD No Of Sensors ===> "+temp+" ===> "+sens);
        	System.out.println("[FcSwConnUnitTest] DD No Of Ports ===> "+temp+" ===> "+por);
		}
      }

    }
    catch(Exception e)
    {
      // Any exception is logged and ends the run, while measures already added for earlier units
      // remain.
      logToErrorFile("[FcSwConnUnitTest].computeMeasures()","Exception ",e.toString());
      return;
    }
	}
	else
	{
	// 5.2 agent code segment
	Hashtable states = new Hashtable();
    Hashtable statuses = new Hashtable();
    Hashtable name = new Hashtable();
    Hashtable unitType = new Hashtable();
    Hashtable sensors  = new Hashtable();
    Hashtable ports    = new Hashtable();

    freeTest();
    
	if(debug)
		System.out.println("[FcSwConnUnitTest ] Else block in 5.2 agent code segment"+version_d);
	try 
    {
      boolean result =  runSnmpCmdForOid(connUnitStateOid);
      if (result == false || lhs ==null ||lhs.length==0)
        return;
      for(int i=0;i<lhs.length;i++)
      {
        states.put(lhs[i],rhs[i]);
      }
		if(debug)
      		System.out.println("[FcSwConnUnitTest] Snmpwalk State Values ===> "+states.size());  

      result =  runSnmpCmdForOid(connUnitStatusOid);
      if (result == false || lhs ==null ||lhs.length==0)
        return;
      for(int i=0;i<lhs.length;i++)
      {
        statuses.put(lhs[i],rhs[i]);
      }
		if(debug)
      		System.out.println("[FcSwConnUnitTest] Snmpwalk Status Values ===> "+statuses.size());
		
      result =  runSnmpCmdForOid(connUnitNameoid);
      if (result == false || lhs ==null ||lhs.length==0)
        return;
      for(int i=0;i<lhs.length;i++)
      {
        name.put(lhs[i],rhs[i]);
      }
		if(debug)
      		System.out.println("[FcSwConnUnitTest] Snmpwalk Name values ===> "+name.size());
		
      result =  runSnmpCmdForOid(connUnitTypeOid);
      if (result == false || lhs ==null ||lhs.length==0)
        return;
      for(int i=0;i<lhs.length;i++)
      {
        int temp =  getInteger(rhs[i].trim());
        String val = getUnitType(temp) ;
        unitType.put(lhs[i],val);
      }
		if(debug)
      		System.out.println("[FcSwConnUnitTest] Snmpwalk UnitType values for DD ===> "+unitType.size());
		
      result =  runSnmpCmdForOid(connUnitNumSensorsOid);
      if (result == false || lhs ==null ||lhs.length==0)
        return;
      for(int i=0;i<lhs.length;i++)
      {
        sensors.put(lhs[i],rhs[i]);
      }
		if(debug)
      		System.out.println("[FcSwConnUnitTest] Snmpwalk No Of Sensors for DD ===> "+sensors.size());
		
      result =  runSnmpCmdForOid(connUnitNumPortsOid);
      if (result == false || lhs ==null ||lhs.length==0)
        return;
      for(int i=0;i<lhs.length;i++)
      {
        ports.put(lhs[i],rhs[i]);
      }
		if(debug)
      		System.out.println("[FcSwConnUnitTest] Snmpwalk No Of Ports for DD ===> "+ports.size());
		
      Enumeration keys =  name.keys();
      while(keys.hasMoreElements())
      {
        String index = (String)keys.nextElement();
        String temp = (String)name.get(index);
        String vstat  = (String)statuses.get(index);
        String vstate = (String)states.get(index);
        String unit  = (String)unitType.get(index);
        String sens = (String)sensors.get(index);
        String por  = (String)ports.get(index);
        if(temp ==null || temp.trim().length()==0 ||vstat ==null ||vstate==null || unit==null || sens==null ||por==null)
          continue;

        int ostate = getInteger(vstate);
        int ostat  = getInteger(vstat); 
        String state = "-";
        // In this branch, state 2 gives 1 with "online", 3 gives 0 with "offline", and every other
        // code, including -5, gives 2 with "unknown".
        if(ostate==2)
        {
          ostate = 1; 
          state = "online";
        }
        else if(ostate==3)
        {
          ostate = 0;
          state = "offline";
        }
        else
		{
          ostate = 2;
 		state = "unknown";
       	}
		String status= getStatus(ostat);
        // Status 3 gives 1, status 4 or 5 gives 0, and all other codes give 2; e.g. status 5 is
        // labelled "failed" and measured as 0.
        if(ostat==3)
          ostat = 1;
        else if(ostat==5 || ostat ==4)
          ostat = 0;
        else
          ostat = 2;

        ArrayList vals = new ArrayList();
        vals.add(new Double(ostate));
        vals.add(new Double(ostat));
        addNewMeasure(temp , vals);
        ddUnitType.put(temp,unit);
        ddSensors.put(temp,sens);
        ddPorts.put(temp,por);
        ddStatus.put(temp,status);
        ddState.put(temp,state);
        ddStateId.put(temp,vstate) ;
        ddStatusId.put(temp,vstat) ;
		if(debug)
		{
			System.out.println("[FcSwConnUnitTest] Measures ===> "+temp+" ===> "+vals);
        	System.out.println("[FcSwConnUnitTest] DD Unit Type ===> "+temp+" ===> "+unit);
        	System.out.println("[FcSwConnUnitTest] DD No Of Sensors ===> "+temp+" ===> "+sens);
        	System.out.println("[FcSwConnUnitTest] DD No Of Ports ===> "+temp+" ===> "+por);
		}
      }

    }
    catch(Exception e)
    {
      logToErrorFile("[FcSwConnUnitTest].computeMeasures()","Exception ",e.toString());
      return;
    }
	}
  }

  public static void main(String args[])
  {
    // Runs a single collection pass with the command-line parameters and an empty parameter table.
    FcSwConnUnitTest obj = new FcSwConnUnitTest(args);
    Hashtable init = new Hashtable();
    obj.computeMeasures(init);
    return ;
  }
}
