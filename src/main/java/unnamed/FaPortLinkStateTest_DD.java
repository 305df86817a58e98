/*
 * Turns the per-port state lists held by a FaPortLinkStateTest into detail rows and uploads them,
 * with one method per state: offline, faulty, testing and unknown. Each method casts the given
 * test object and clears the row buffer. It then reads one list whose entries alternate port key
 * and state text, adds one line per pair with the two joined by fieldSep, and calls uploadResults
 * with the caller's arguments. The lists must be filled on the test object before these methods
 * run; a missing list, or one with fewer than two entries, ends the method after clear() with
 * nothing uploaded.
 */
package unnamed;

import java.util.ArrayList;

public class FaPortLinkStateTest_DD extends EgTest_DD
{
	 /**
	  * Holds the result of the latest uploadResults call from any of the four methods; an upload
	  * that throws leaves the previous value in place.
	  */
	 boolean uploadStatus = false;


   public FaPortLinkStateTest_DD(String testName)
   {
		
      super(testName);
   }

   /**
    * The list must hold an even number of entries: with a count such as 5, the last pass calls
    * get(5) and throws before the upload, outside the try.
    */
   public void Offline_state_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest tp)
   {
        FaPortLinkStateTest tab = (FaPortLinkStateTest)tp;
        // The substring result is discarded, so info reaches uploadResults unchanged; this
        // still throws if info is null or empty.
        info.substring(1, info.length());


        // Clearing comes before the null check, so rows from an earlier call never remain in the
        // buffer when this call returns early.
        clear();
        ArrayList list = tab.offlinePort_infoDD;
        if(list == null) return;
        int cnt = list.size();
        // Prints pairs, not entries: six list entries print 3.
        System.out.println("Offline Ports Size : "+cnt/2);
        if (cnt < 2) return;
        for (int i = 0; i < cnt; i+=2) 
	{
           String key = (String)list.get(i);
           String val = (String)list.get(i+1);
           addLine(key+fieldSep+val);
        }

    try
    {
        // Any exception from uploadResults is only logged, so the method returns normally either
        // way.
        uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
      }
     catch(Exception e)
     {
       logToErrorFile("Error", "Exception while uploading");
     }
     return;
     }

      /**
       * Same steps as Offline_state_dd, reading faultyPort_infoDD.
       */
      public void Faulty_state_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest tp)
   {
        FaPortLinkStateTest tab = (FaPortLinkStateTest)tp;
        info.substring(1, info.length());


        clear();
        ArrayList list = tab.faultyPort_infoDD;
        if(list == null) return;
        int cnt = list.size();
        System.out.println("Faulty Ports Size : "+cnt/2);
        if (cnt < 2) return;
        for (int i = 0; i < cnt; i+=2) 
	{
           String key = (String)list.get(i);
           String val = (String)list.get(i+1);
           addLine(key+fieldSep+val);
        }

    try
    {
        uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
      }
     catch(Exception e)
     {
       logToErrorFile("Error", "Exception while uploading");
     }
     return;
     }
/**
 * Same steps as Offline_state_dd, reading testingPort_infoDD.
 */
public void Testing_state_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest tp)
   {
        FaPortLinkStateTest tab = (FaPortLinkStateTest)tp;
        info.substring(1, info.length());


        clear();
        ArrayList list = tab.testingPort_infoDD;
        if(list == null) return;
        int cnt = list.size();
        System.out.println("Testing Ports Size : "+cnt/2);
        if (cnt < 2) return;
        for (int i = 0; i < cnt; i+=2) 
	{
           String key = (String)list.get(i);
           String val = (String)list.get(i+1);
           addLine(key+fieldSep+val);
        }

    try
    {
        uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
      }
     catch(Exception e)
     {
       logToErrorFile("Error", "Exception while uploading");
     }
     return;
     }

/**
 * Same steps as Offline_state_dd, reading unknownPort_infoDD.
 */
public void Unknown_state_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest tp)
   {
        FaPortLinkStateTest tab = (FaPortLinkStateTest)tp;
        info.substring(1, info.length());


        clear();
        ArrayList list = tab.unknownPort_infoDD;
        if(list == null) return;
        int cnt = list.size();
        System.out.println("Unknown Ports Size : "+cnt/2);
        if (cnt < 2) return;
        for (int i = 0; i < cnt; i+=2) 
	{
           String key = (String)list.get(i);
           String val = (String)list.get(i+1);
           addLine(key+fieldSep+val);
        }

    try
    {
        uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
      }
     catch(Exception e)
     {
       logToErrorFile("Error", "Exception while uploading");
     }
     return;
     }

   public static void main(String[] args){}
}
