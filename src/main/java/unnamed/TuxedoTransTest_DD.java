/*
 * Supplies detail rows for the transaction count measure by looking up the status named in info
 * within the ddHash that TuxedoTransTest.computeMeasures built. After the rows are added, or after
 * an exception, the results are uploaded; a missing table or status returns without uploading.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class TuxedoTransTest_DD extends EgTest_DD
{
       boolean uploadStatus = false;

	   private TuxedoTransTest obj = null;

       public TuxedoTransTest_DD(String name)
	   {
             super(name);
       }
   

		/**
		 * Adds the stored detail rows for the status named by info, then uploads whatever was
		 * added.
		 */
		public void No_of_transactions_dd(String methodName,String measureName,String targetHost,
		                               String reportingName,String portNo,String siteName,
									   String info,String msmtHost,String msmtTime,String state,EgTest test)
	    {

		    try
			{
			
		
				// The test must be a TuxedoTransTest; any other type throws into the catch, and
				// the upload still follows.
				obj = (TuxedoTransTest)test;
				// info carries a leading marker character before the status name
				String instance  = info.substring(1,info.length());
	
				String tempStr = "";
                Hashtable ddHash = obj.ddHash;
				
				if(ddHash == null)
				{
                   return;
				}
				
				// A status with no stored rows returns here, before the upload step.
				ArrayList tList = (ArrayList)ddHash.get(instance);
				if(tList == null)
				{
					return;
				}
				for(int i=0;i<tList.size();i++)
				{
					tempStr = (String)tList.get(i);
					 System.out.println("[TuxedoTransTest_DD] No_of_transactions_dd for value:"+tempStr);
					if(tempStr != null)
					{
						addLine(tempStr);
					}
				}
			
		    }
	     	catch(Exception e)
			{
					logToErrorFile("Error","TuxedoTransTest_DD"+e.toString());
					System.out.println("[TuxedoTransTest_DD] index Exception:"+e.toString());
					e.printStackTrace();
			}
			
			try{
			   
				uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
				System.out.println("TuxedoTransTest_DD uploadStatus:"+uploadStatus);
				if(uploadStatus==true)
				{
				   return;
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
				logToErrorFile("Error","Exception while uploading");
			}

		}
	
}
