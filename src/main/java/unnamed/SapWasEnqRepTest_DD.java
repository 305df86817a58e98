/*
 * Supplies detail lines for three measures of SapWasEnqRepTest by reading the per-instance table
 * the test object holds in ddTbl, then uploads the result. Each public *_dd method only chooses
 * the measure key and passes everything on to doCommonDD. doCommonDD fetches that instance's
 * Hashtable, adds the one string stored under the key, and calls uploadResults. The test must have
 * filled ddTbl before these methods run.
 */
package unnamed;

import java.util.Hashtable;

public class SapWasEnqRepTest_DD extends EgTest_DD
{
	boolean uploadStatus=false;
	public SapWasEnqRepTest_DD(String entityAsset)
	{
		super(entityAsset);
	}
	/**
	 * When no table exists for the instance, the early return leaves the method before the upload
	 * block, so nothing is uploaded. An exception during the lookup is only logged, and the upload
	 * still runs.
	 */
	public void doCommonDD(String key, String ipaddr, String psName, String fabMachine, String theCategory, String agentId, String serviceId, String pid, String theData, String theUser, String thePasswd, EgTest test)
	{
		try
		{
			SapWasEnqRepTest smTest = (SapWasEnqRepTest) test;
			String theDD = null;

			// A leading '+' is removed so the id matches the ddTbl key, e.g. '+inst1' becomes
			// 'inst1'.
			String skey = pid;
			if(skey.startsWith("+"))
				skey = skey.substring(1);
			Hashtable measTbl = (Hashtable)smTest.ddTbl.get(skey);
			System.out.println("SapWasEnqRepTest_DD : DD table for instance "+skey+" is "+measTbl);

			if(measTbl == null)
				return;
			// theDD is null when the table has no entry for this key, and it is handed to addLine
			// as it is.
			theDD = (String) measTbl.get(key);
			System.out.println("DEBUG : SapWasEnqRepTest_DD >> "+key+" :  DD = " + theDD);
			addLine(theDD);

		}
		catch (Exception e)		{System.out.println("Error SapWasEnqRepTest_DD "+key+" : "+e.toString());
									logToErrorFile("Error", "SapWasEnqRepTest_DD "+key+" : "+e.toString());
									e.printStackTrace();}

		try
		{
			// fabMachine is not passed on to the upload
			uploadStatus = uploadResults(ipaddr, psName, theCategory, agentId, serviceId, pid, theData, theUser, thePasswd);
			System.out.println("Upload status :: "+key+" : "+uploadStatus);
			if (uploadStatus)
				{
     			      	}
			else
				{
		}
		}
		catch(Exception e){e.printStackTrace();logToErrorFile("Error","Exception while uploading");System.out.println("Error : Exception while uploading : "+key);}


	}

	//test_method_mapping::isEnabled = isEnabled_dd
	public void isEnabled_dd(String ipaddr, String psName, String fabMachine,String theCategory, String agentId, String serviceId, String pid, String theData, String theUser, String thePasswd, EgTest test)
	{
		SapWasEnqRepTest smTest = (SapWasEnqRepTest) test;
		// The three *_dd methods differ only in the SapWasEnqRepTest constant used as the lookup
		// key.
		String key = SapWasEnqRepTest.enabled;
		doCommonDD(key, ipaddr,  psName, fabMachine,theCategory, agentId,  serviceId, pid, theData, theUser,  thePasswd,  test);
	}

	//test_method_mapping::isActive = isActive_dd
	public void isActive_dd(String ipaddr, String psName, String fabMachine,String theCategory, String agentId, String serviceId, String pid, String theData, String theUser, String thePasswd, EgTest test)
	{
		SapWasEnqRepTest smTest = (SapWasEnqRepTest) test;
		String key = SapWasEnqRepTest.active;
		doCommonDD(key, ipaddr,  psName, fabMachine, theCategory,  agentId,  serviceId, pid, theData, theUser,  thePasswd,  test);
	}

	//test_method_mapping::isConfigured = isConfigured_dd
	public void isConfigured_dd(String ipaddr, String psName, String fabMachine, String theCategory, String agentId, String serviceId, String pid, String theData,String theUser, String thePasswd, EgTest test)
	{
		SapWasEnqRepTest smTest = (SapWasEnqRepTest) test;
		String key = SapWasEnqRepTest.configured;
		doCommonDD(key, ipaddr,  psName, fabMachine, theCategory,  agentId,  serviceId, pid, theData, theUser,  thePasswd,  test);
	}


}		//end class
