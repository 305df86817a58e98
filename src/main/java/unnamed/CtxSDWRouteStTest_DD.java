/*
 * Supplies detail rows for two measures of the route test, ip_reachability_dd and eligibility_dd,
 * which have identical bodies. Each method reads the ddHash that CtxSDWRouteStTest.computeMeasures
 * filled, adds each stored string as one line, then calls uploadResults. Both methods therefore
 * send the same set of rows, and changing one without the other makes them differ.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CtxSDWRouteStTest_DD extends EgTest_DD
{

	   boolean uploadStatus = false;
	   private CtxSDWRouteStTest obj = null;
	   
	   public CtxSDWRouteStTest_DD(String machineType)
	   {
	       super(machineType);
	   }
	   
	   public void ip_reachability_dd(String methodName,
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
			try
			{

				// Throws unless test is a CtxSDWRouteStTest; the catch logs it, and the upload
				// below still runs without rows.
				obj = (CtxSDWRouteStTest) test;
				Hashtable ddHash = obj.ddHash;

				// Hashtable keys come in no set order; only the joined strings are written, not
				// the keys.
				Enumeration keyList = ddHash.keys();
				while (keyList.hasMoreElements())
				{

					String key = (String)keyList.nextElement();
					ArrayList ddList = (ArrayList) ddHash.get(key);

					
					if (ddList != null && ddList.size()>0)
					{
						StringBuffer ddBuf = new StringBuffer();

						for (int i=0;i<ddList.size();i++)
						{
							addLine ((String)ddList.get(i));
						}
					}
				}
				 
			}	
			catch (Exception e)
			{
				
				logToErrorFile("Error", "CtxSDWRouteStTest_DD" + e.toString());
				e.printStackTrace();
			}
			
			try
			{

				// Called after the rows are added, and also when adding them failed; targetHost is
				// not among its arguments.
				uploadStatus = uploadResults(methodName,
                        measureName,
                        reportingName,
                        portNo,
                        siteName,
                        info,
                        msmtHost,
                        msmtTime,
                        state);

				if (uploadStatus)
				{
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
				logToErrorFile("Error", "Exception while uploading");
			}
	   }//end of method
	   
	   /**
	    * Same steps as ip_reachability_dd over the same ddHash, so it sends the same rows for its
	    * own measure.
	    */
	   public void eligibility_dd(String methodName,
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
			try
			{


				// Same cast rule: any other test type throws, no rows are added, and the upload
				// still runs.
				obj = (CtxSDWRouteStTest) test;
				Hashtable ddHash = obj.ddHash;

				Enumeration keyList = ddHash.keys();
				while (keyList.hasMoreElements())
				{

					String key = (String)keyList.nextElement();
					ArrayList ddList = (ArrayList) ddHash.get(key);

					
					if (ddList != null && ddList.size()>0)
					{
						StringBuffer ddBuf = new StringBuffer();

						for (int i=0;i<ddList.size();i++)
						{
							addLine ((String)ddList.get(i));
						}
					}
				}
				 
			}	
			catch (Exception e)
			{
				
				logToErrorFile("Error", "CtxSDWRouteStTest_DD" + e.toString());
				e.printStackTrace();
			}
			
			try
			{

				// Runs whether or not any rows were added.
				uploadStatus = uploadResults(methodName,
                        measureName,
                        reportingName,
                        portNo,
                        siteName,
                        info,
                        msmtHost,
                        msmtTime,
                        state);

				if (uploadStatus)
				{
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
				logToErrorFile("Error", "Exception while uploading");
			}
	   }

	}
