/*
 * Uploads detail rows for the ten port lists kept by a FaPortStatesTest, with one method per list.
 * Five methods cover ports currently online, offline, faulty, testing or unknown; the other five
 * cover ports that entered those states since the previous poll. Each method casts the given test
 * object, clears the row buffer, reads its list of alternating port key and state text, adds one
 * line per pair joined by fieldSep, and passes its own arguments to uploadResults. computeMeasures
 * replaces these lists on every poll, so each method reads what the latest poll left, and an empty
 * list uploads nothing.
 */
package unnamed;

import java.util.ArrayList;

public class FaPortStatesTest_DD extends EgTest_DD
{
	 /**
	  * Set by every method to the latest uploadResults result; an upload that throws leaves the
	  * prior value.
	  */
	 boolean uploadStatus = false;


   public FaPortStatesTest_DD(String testName)
   {
		
      super(testName);
   }

   /**
    * Rows come out as the key, fieldSep and "Online"; two online ports give two lines.
    */
   public void Current_online_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest tp)
   {
        // The cast throws ClassCastException if tp is not a FaPortStatesTest, and nothing here
        // catches it.
        FaPortStatesTest tab = (FaPortStatesTest)tp;

        // The substring result is thrown away, so info is passed on unchanged, yet a null or
        // empty info still throws here.
        info.substring(1, info.length());

        // Cleared before the list checks, so an early return still leaves the buffer empty.
        clear();
        ArrayList list = tab.onlinePort_infoDD;
        if(list == null) return;
        int cnt = list.size();
        // Fewer than two entries means there is no complete pair, so nothing is uploaded.
        if (cnt < 2) return;
        // An odd entry count would make get(i+1) throw outside the try; every add in
        // computeMeasures comes in key/state pairs.
        for (int i = 0; i < cnt; i+=2) 
	{
           String key = (String)list.get(i);
           String val = (String)list.get(i+1);
           addLine(key+fieldSep+val);
        }

    try
    {
        // Failures are only written to the error log; the method returns normally.
        uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
      }
     catch(Exception e)
     {
       logToErrorFile("Error", "Exception while uploading");
     }
     return;
     }

	/**
	 * When only_online_ports is set to anything but No, offlinePort_infoDD gets no pairs, so this
	 * returns without uploading.
	 */
	public void Current_offline_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest tp)
   {
        FaPortStatesTest tab = (FaPortStatesTest)tp;

        info.substring(1, info.length());

        clear();
        ArrayList list = tab.offlinePort_infoDD;
        if(list == null) return;
        int cnt = list.size();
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
	 * Reads faultyPort_infoDD, filled for status 4.0 in computeMeasures.
	 */
	public void Current_faulty_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest tp)
   {
        FaPortStatesTest tab = (FaPortStatesTest)tp;

        info.substring(1, info.length());

        clear();
        ArrayList list = tab.faultyPort_infoDD;
        if(list == null) return;
        int cnt = list.size();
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
	 * Reads testingPort_infoDD, filled for status 3.0.
	 */
	public void Current_testing_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest tp)
   {
        FaPortStatesTest tab = (FaPortStatesTest)tp;

        info.substring(1, info.length());

        clear();
        ArrayList list = tab.testingPort_infoDD;
        if(list == null) return;
        int cnt = list.size();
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
	 * Reads unknownPort_infoDD, filled for status 0.0. Ports whose status was missing or
	 * unparsable are in no list, so they never show up here.
	 */
	public void Current_unknown_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest tp)
   {
        FaPortStatesTest tab = (FaPortStatesTest)tp;

        info.substring(1, info.length());

        clear();
        ArrayList list = tab.unknownPort_infoDD;
        if(list == null) return;
        int cnt = list.size();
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
	 * New-port lists stay empty after the first successful poll, so this uploads nothing then. On
	 * later polls it lists only ports that were absent from the previous poll's online set.
	 */
	public void New_online_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest tp)
   {
        FaPortStatesTest tab = (FaPortStatesTest)tp;

        info.substring(1, info.length());

        clear();
        ArrayList list = tab.newOnlinePort_infoDD;
        if(list == null) return;
        int cnt = list.size();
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
	 * Unlike Current_offline_dd, this list is filled whatever only_online_ports says, because
	 * computeMeasures records new offline ports in both cases.
	 */
	public void New_offline_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest tp)
   {
        FaPortStatesTest tab = (FaPortStatesTest)tp;

        info.substring(1, info.length());

        clear();
        ArrayList list = tab.newOfflinePort_infoDD;
        if(list == null) return;
        int cnt = list.size();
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
 * Lists ports reporting status 4.0 that were not faulty at the previous saved poll.
 */
public void New_faulty_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest tp)
   {
        FaPortStatesTest tab = (FaPortStatesTest)tp;

        info.substring(1, info.length());

        clear();
        ArrayList list = tab.newFaultyPort_infoDD;
        if(list == null) return;
        int cnt = list.size();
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
 * Same pattern, for ports newly in status 3.0.
 */
public void New_testing_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest tp)
   {
        FaPortStatesTest tab = (FaPortStatesTest)tp;

        info.substring(1, info.length());

        clear();
        ArrayList list = tab.newTestingPort_infoDD;
        if(list == null) return;
        int cnt = list.size();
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
 * Same pattern, for ports newly reporting status 0.0.
 */
public void New_unknown_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest tp)
   {
        FaPortStatesTest tab = (FaPortStatesTest)tp;

        info.substring(1, info.length());

        clear();
        ArrayList list = tab.newUnknownPort_infoDD;
        if(list == null) return;
        int cnt = list.size();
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
    * Empty entry point; running the class alone does nothing.
    */
   public static void main(String[] args){}
}
