/*
 * Writes the detail lines for one sensor-status measure from the lists that FcSensorStateTest left
 * in sensorStatusDD, then uploads the measure result. Each line joins a sensor index and its type
 * label with fieldSep.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class FcSensorStateTest_DD extends EgTest_DD
{
  boolean uploadStatus  = false;
  public FcSensorStateTest_DD(String host)
  {
    super(host);
  }

  /**
   * Takes the status name from whatever follows the first "+" in info. For example,
   * "x+Available" gives "Available". With no "+", the key is "" and no lines are added.
   */
  public void SensorCount_dd(String methodName, 
                          String measureName, 
                          String targetHost, 
                          String reportingName,
                          String portNo,
                          String siteName,
                          String info, 
                          String msmtHost,
                          String msmtTime, 
                          String state,EgTest test) 
  {   
    // The cast runs outside the try block, so a test of another class throws to the caller instead
    // of being logged.
    Hashtable sensorStatusInfo = ((FcSensorStateTest)test).sensorStatusDD;
    String test_type = "";   
    if(info.indexOf("+")>=0)
     test_type = info.substring(info.indexOf("+")+1); 
    if(sensorStatusInfo!=null && sensorStatusInfo.containsKey(test_type) )
    {  
      ArrayList Available_info = (ArrayList)sensorStatusInfo.get(test_type);
      if(Available_info!=null && Available_info.size()>=2)
      {  
        for(int j = 0;j<Available_info.size();j=j+2)
        {       
          String SName  = (String)Available_info.get(j);
          String SType = (String)Available_info.get(j+1);
          addLine(SName+fieldSep+SType);
        }
      }  
    } 
    try 
    { 
      // The upload runs whether or not any line was added, and an exception from it is only
      // logged.
      uploadStatus = uploadResults(methodName, measureName, reportingName, portNo,siteName, info, msmtHost, msmtTime, state);
      if(uploadStatus==true)
        return;
    }
    catch(Exception e) 
    {  
      logToErrorFile("Error", "Exception while uploading");
    }
    return;     
  }

  public static void main(String args[])
  {
   
  }
}
