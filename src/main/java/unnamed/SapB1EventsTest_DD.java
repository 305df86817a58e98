package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Data-dump writer for SapB1EventsTest's failed-event list.
 */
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

 public void failedEvents_dd(String runid, String scriptName, String stepName,
   String startTime, String hostName, String userName, String realInfoIdx,
   String availInfo0, String availInfo1, String availInfo2, EgTest egTest)
 {
  try
  {
   SapB1EventsTest rmitest = (SapB1EventsTest) egTest;
   // The list is rebuilt on each measure run, so this only sends failures from the latest window.
   ArrayList al = (ArrayList) rmitest.ddFailedEventList;
   if (al == null || al.size() < 1)
   {
    // With no failures, it returns before the upload, so nothing is sent.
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
  // The upload also runs after a caught exception in the copy step.
  try
  {
   uploadStatus = uploadResults(runid, scriptName, startTime, hostName, userName,
     realInfoIdx, availInfo0, availInfo1, availInfo2);
   if (!uploadStatus)
   {
   }
   else
   {
   }
  }
  catch (Exception e)
  {
   // Upload errors are logged and swallowed.
   logToErrorFile("Error", "Exception while uploading " + className);
   e.printStackTrace();
  }
 }
}
