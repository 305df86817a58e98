/*
 * Writes the detail lines for the two per-unit measures of FcSwConnUnitTest and uploads each
 * result. Both methods cast the passed test, derive the unit name from msrName, read the dd tables
 * that computeMeasures filled, add one fieldSep-joined line, and then upload. Exceptions,
 * including a failed cast, are logged instead of thrown.
 */
package unnamed;

import java.util.Hashtable;

public class FcSwConnUnitTest_DD extends EgTest_DD
{
  boolean uploadStatus  = false;
  private FcSwConnUnitTest sensor = null;
  public FcSwConnUnitTest_DD(String host)
  {
    super(host);
  }

  public void Connection_status_dd( String host, 
                                    String agent, 
                                    String group, 
                                    String rscName,
                                    String resType,
                                    String measureTime,
                                    String msrName, 
				                            String msrUnit,
	                                  String daValue, 
                                    String measure,
                                    EgTest test) 
  {   
	 try 
   { 
    FcSwConnUnitTest sens = (FcSwConnUnitTest)test;
    // Drops the first character of msrName to get the unit name used as the dd table key, e.g.
    // "xSwitch1" gives "Switch1"; an empty msrName throws and is logged.
    String index = msrName.substring(1,msrName.length()); 
    Hashtable unitType  = sens.ddUnitType;
    Hashtable sensor    = sens.ddSensors;
    Hashtable port      = sens.ddPorts;
    Hashtable status    = sens.ddStatus;
    Hashtable status_id = sens.ddStatusId;
    // A line is added only when all five tables exist, and a name that is not found puts the text
    // "null" into that field of the line.
    if(unitType!= null && sensor!=null &&   port!=null && status!=null && status_id!=null)
    {    
      //adding information to hold good for dynamic DD infomation  
      String vunit = (String)unitType.get(index);
      String vsens = (String)sensor.get(index);
      String vport = (String)port.get(index);
      String vstatus = (String)status.get(index);
      String vstatus_id = (String)status_id.get(index);
      // The fields are, in order: raw status code, status label, unit type, sensor count and port
      // count.
      addLine(vstatus_id+fieldSep+vstatus+fieldSep+vunit+fieldSep+vsens+fieldSep+vport);
    }
   
   
      uploadStatus = uploadResults(host, agent, rscName, resType,measureTime, msrName, msrUnit, daValue, measure);
      if(uploadStatus==true)
        return;
    }
    catch(Exception e) 
    {
      logToErrorFile("[FcSwConnUnitTest_DD].ConnStatus_dd()","Exception while uploading "+e.toString());
    }
    return;     
  }

  public void Connection_state_dd( String host, 
                                    String agent, 
                                    String group, 
                                    String rscName,
                                    String resType,
                                    String measureTime,
                                    String msrName, 
				                            String msrUnit,
	                                  String daValue, 
                                    String measure,
                                    EgTest test) 
  {   
	 try 
   { 
    FcSwConnUnitTest sens = (FcSwConnUnitTest)test;
    // Uses the same first-character drop as Connection_status_dd, so both measures of a unit
    // resolve to the same key.
    String index = msrName.substring(1,msrName.length()); 
    Hashtable state     = sens.ddState;
    Hashtable state_id  = sens.ddStateId;
    if(state!= null && state_id!=null)
    {    
      //adding information to hold good for dynamic DD infomation  
      String vstate = (String)state.get(index);
      String vstate_id = (String)state_id.get(index);
      // The line holds the raw state code followed by the state label, e.g. a code of "2" with
      // "online".
      addLine(vstate_id+fieldSep+vstate);
    }
   
   
      // The upload runs even when the tables were null and no line was added.
      uploadStatus = uploadResults(host, agent, rscName, resType,measureTime, msrName, msrUnit, daValue, measure);
      if(uploadStatus==true)
        return;
    }
    catch(Exception e) 
    {
      logToErrorFile("[FcSwConnUnitTest_DD].ConnState_dd()","Exception while uploading "+e.toString());
    }
    return;     
  }
}
