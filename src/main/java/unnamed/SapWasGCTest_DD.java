/*
 * Supplies detail lines for SapWasGCTest's numGC measure and uploads them. numGC_dd strips a
 * leading '+' from info, takes the list of lines the test stored in ddTbl under that key, and adds
 * each with addLine before calling uploadResults. A missing or empty list returns before the
 * upload, while an exception during the lookup is logged and the upload still runs.
 */
package unnamed;

import java.util.ArrayList;

public class SapWasGCTest_DD extends EgTest_DD
{
	boolean uploadStatus=false;
	public SapWasGCTest_DD(String entityAsset)
	{
		super(entityAsset);
	}

	//test_method_mapping::numGC = numGC_dd
	public void numGC_dd(String methodName, String measureName, String targetHost,String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest test)
	{
		try
		{
			SapWasGCTest smTest = (SapWasGCTest) test;
			ArrayList lst = null;

			// The "+" prefix is stripped so info matches the ddTbl key "process\type".
			String skey = info;
			if(skey.startsWith("+"))
				skey = skey.substring(1);
			lst = (ArrayList)smTest.ddTbl.get(skey);
			System.out.println("SapWasGCTest_DD : DD table for instance "+skey+" is "+lst);

			// Only Full and Concurrent keys ever get a list, so other GC types end here without
			// any upload.
			if(lst == null || lst.size()==0)
				return;
			for(int x=0;x<lst.size();x++)
				addLine((String)lst.get(x));
			
		}
		catch (Exception e)		{System.out.println("Error SapWasGCTest_DD : "+e.toString());
			logToErrorFile("Error", "SapWasGCTest_DD : "+e.toString());
			e.printStackTrace();}

		try
		{
			// targetHost is not passed on to the upload
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			System.out.println("Upload status :: "+uploadStatus);
			if (uploadStatus)
			{
			}
			else
			{}
		}
		catch(Exception e){e.printStackTrace();logToErrorFile("Error","Exception while uploading");System.out.println("Error : Exception while uploading");}

	}




}		//end class
