/*
 * Emits the radio/MAC detail lines for one AP and then uploads the result. Total_radio_dd casts
 * the test object to RZDApInfoTest, takes the AP key from info after a leading "+", and copies
 * that AP's ddHash lines through addLine.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class RZDApInfoTest_DD extends EgTest_DD
{

 boolean uploadStatus = false;
 private RZDApInfoTest obj = null;

 public RZDApInfoTest_DD(String testname)
 {
  super(testname);
 }

 public void Total_radio_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest obj1)
 {
  try
  {
   obj = (RZDApInfoTest)obj1;
   Hashtable ddHash = obj.ddHash;
   String apkey = "";
   // Without a leading "+", apkey stays empty and no lines are looked up under a real AP name.
   if (info.startsWith("+"))
   {
   apkey = info.substring(1, info.length());
   }
   if (ddHash != null && ddHash.size() > 0)
   {
    ArrayList ddList = (ArrayList)ddHash.get(apkey);
    if (ddList != null && ddList.size() > 0)
    {
     for (int i = 0; i < ddList.size(); i++)
     {
      addLine((String)ddList.get(i));
     }
    }
   }
  }
  catch (Exception e)
  {
   logToErrorFile("Error", " ruckus_APinfo_ex_DD "+e.toString());
   e.printStackTrace();
  }
  // Runs in its own try, so the upload happens even if copying the lines failed.
  try
  {
   uploadStatus =  uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,
            msmtTime,state);
  }
  catch (Exception e)
  {
   e.printStackTrace();
   logToErrorFile("Error","Exception while uploading");
  }
 }
}
