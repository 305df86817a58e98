/*
 * Adds the detailed-diagnosis lines that an EMCRAIDLUNTest stored for one measure, looked up by
 * the info string, and then uploads them together with the measure's host, site, time and state.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class EMCRAIDLUNTest_DD extends EgTest_DD
{
  boolean uploadStatus = false;
  Hashtable emcSMISLUNDDHashtable = null;
  public EMCRAIDLUNTest_DD(String name_)
  {
    super(name_);
  }

  public void healthState_dd(String methodName, String measureName,String targetHost, String reportingName, String portNo, 
                             String siteName, String info, String msmtHost, String msmtTime, String state, EgTest test) {

    try
    {
      // The table comes from the test passed in. Any other test type throws a ClassCastException,
      // which the catch below logs.
      emcSMISLUNDDHashtable = ((EMCRAIDLUNTest)test).emcSMISLUNDDHashtable;
      String linesKey = "";
      if (info.startsWith("+"))
        linesKey = info.substring(1, info.length());
      ArrayList linesArrayList = (ArrayList) emcSMISLUNDDHashtable.get(linesKey);
      // With no stored lines the method returns here, so nothing is uploaded for this measure.
      if (linesArrayList == null || linesArrayList.size() < 1)
        return;
      int cnt = linesArrayList.size();
      for (int i = 0; i < cnt; i++)
        addLine((String) linesArrayList.get(i));
    }
    catch (Exception e)
    {
      System.out.println("Exception in " + this.getClass().getName()+" healthState_dd(): " + e.toString());
      e.printStackTrace();
    }

    
// The upload runs even when reading the lines above threw an exception.
try{
uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName,
                                           info, msmtHost, msmtTime, state);
if(!uploadStatus)
{
}
}catch (Exception e)
    {
        logToErrorFile("Error", "Exception while uploading " + this.getClass().getName());
    }
  }

}
