/*
 * Copies the failed-event lines that a SapB1EventsTest run stored in ddFailedEventList into
 * data-dump output, then sends them with uploadResults. It must run after that test's computation,
 * because each computation replaces the list.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class SapB1EventsTest_DD extends EgTest_DD
{
 boolean uploadStatus = false;
 Hashtable ddHashtable = null;
 String className;

 //constructor
 public SapB1EventsTest_DD(String testName)
 {
  super(testName);
  className = this.getClass().getName();
  System.out.println("Called : " + className);
 }

 public void failedEvents_dd(String methodName, String measureName, String targetHost,
   String reportingName, String portNo, String siteName, String info,
   String msmtHost, String msmtTime, String state, EgTest egTest)
 {
  try
  {
   SapB1EventsTest rmitest = (SapB1EventsTest) egTest;
   // Unlike the message DD classes, info plays no part in the lookup, and the whole list goes out.
   ArrayList al = rmitest.ddFailedEventList;
   // An empty list prints a note and returns without uploading.
   if (al == null || al.size() < 1)
   {
    System.out.println("No Failed Events DD");
    return;
   }
   for (int i = 0; i < al.size(); i++)
   {
    String line = (String) al.get(i);
    addLine(line);
   }
  }
  catch (Exception e)
  {
   System.out.println("Exception in " + className + ".failedEvents_dd():" + e.toString());
   e.printStackTrace();
  }
  try
  {
   uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName,
     info, msmtHost, msmtTime, state);
   if (!uploadStatus)
   {
   }
   else
   {
   }
  }
  catch (Exception e)
  {
   logToErrorFile("Error", "Exception while uploading " + className);
   e.printStackTrace();
  }
 }
}
