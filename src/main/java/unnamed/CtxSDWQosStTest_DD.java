/*
 * lanto_wandata_dd reads the ddHash filled by CtxSDWQosStTest.computeMeasures, adds each stored
 * string as one line, then calls uploadResults with the measure details it was given.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CtxSDWQosStTest_DD extends EgTest_DD
{
	   boolean uploadStatus = false;
	   private CtxSDWQosStTest obj = null;
	   
	   public CtxSDWQosStTest_DD(String machineType) 
	   {
	       super(machineType);
	   }
	   
	   public void lanto_wandata_dd(String methodName,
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

				// The test passed in must be a CtxSDWQosStTest; any other type throws here and no
				// rows are added, though the upload below still runs.
				obj = (CtxSDWQosStTest) test;
				Hashtable ddHash = obj.ddHash;

				// Hashtable enumeration has no set order, so row order can change between calls;
				// only the joined strings are written, not the keys.
				Enumeration keyList = ddHash.keys();
				while (keyList.hasMoreElements())
				{

					String key = (String)keyList.nextElement();
					ArrayList ddList = (ArrayList) ddHash.get(key);

					if (ddList != null && ddList.size() > 0)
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
				
				logToErrorFile("Error", "CtxSDWQosStTest_DD" + e.toString());
				e.printStackTrace();
			}
			try
			{

				// Runs even when collecting rows failed, so it may upload with no rows; targetHost
				// is not among its arguments.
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
