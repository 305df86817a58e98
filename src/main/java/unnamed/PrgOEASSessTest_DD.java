/*
 * Supplies the detailed-diagnosis lines for the session test. There is one method each for active,
 * idle and reserved sessions, and each reads the matching per-server map on PrgOEASSessTest. The
 * server is taken from info, the matching list of field-separated session rows is added line by
 * line, and then uploadResults is called. These maps are filled by debugComputeMeasures and
 * replaced by freeTest, so what is shown depends on those calls.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

//------------------------------------------------------------------------------
/**
*	Progress OE Application Server session test.
**/
public class PrgOEASSessTest_DD extends EgTest_DD
{
	boolean uploadStatus = false;
	Hashtable ddHashtable=null;
	String className = getClass().getName();
	
	//-----------------------------------------------------------------------
	public PrgOEASSessTest_DD(String tstName)
	{
		super(tstName);
	}
	//-----------------------------------------------------------------------
	public void activeSessions_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest test)
	{
		String prTag = " >> [ " + reportingName + " ] : " + "[ " + className + " ]" + " : " + "[ " + msmtTime + " ]" + " : >> [ " + methodName + "_dd ] ";
		try
		{
			PrgOEASSessTest parentTest = (PrgOEASSessTest)test ;
			Hashtable ddMeasureHT = parentTest.activeDDMeasureHT;
			String together="";
			String instanceName = "";
			// info carries the server id after a leading plus, so "+srv1" gives "srv1", the same
			// key that debugComputeMeasures used when it stored the rows. Without the plus, no id
			// is taken from info.
			if (info.startsWith("+")) 
			{
				instanceName=info.substring(1,info.length());
			}
			together=instanceName;
			// The list found here is the one stored by the first run that saw an active session
			// for this server since freeTest last replaced the maps.
			ArrayList ddData =(ArrayList)ddMeasureHT.get(together);
			if(ddData == null || ddData.size() < 1 ) 
			{
				
				// Returning here also skips the upload step, so a server with no active rows
				// uploads nothing from this method.
				return;
			}
		
			for (int i=0; i< ddData.size(); i++)
			{
				addLine((String)ddData.get(i));	
			}

		}				
		catch (Exception ex)
		{
			System.out.println(prTag + ":Exception:"+ex.toString());
			ex.printStackTrace();
		}

		try
		{
			// This is reached after an exception in the block above, for example from the cast or
			// from a null info.
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
	    		if(uploadStatus == false) 
	    		{
	    		}
		}
		catch (Exception e)
		{
			logToErrorFile("Error", prTag + ":Exception while uploading ");
		}

	}
	//-----------------------------------------------------------------------
	public void idleSessions_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest test)
	{
		String prTag = " >> [ " + reportingName + " ] : " + "[ " + className + " ]" + " : " + "[ " + msmtTime + " ]" + " : >> [ " + methodName + "_dd ] ";
		try
		{
			PrgOEASSessTest parentTest = (PrgOEASSessTest)test ;
			Hashtable ddMeasureHT = parentTest.idleDDMeasureHT;
			
			String together="";
			String instanceName = "";
			if (info.startsWith("+")) 
			{
				instanceName=info.substring(1,info.length());
			}
			together=instanceName;
			// The lookup works as in activeSessions_dd but uses the idle map, so only IDLE rows
			// appear.
			ArrayList ddData =(ArrayList)ddMeasureHT.get(together);
			if(ddData == null || ddData.size() < 1 ) 
			{
				return;
			}
		
			for (int i=0; i< ddData.size(); i++)
			{
				addLine((String)ddData.get(i));	
			}

		}				
		catch (Exception ex)
		{
			System.out.println(prTag + ":Exception:"+ex.toString());
			ex.printStackTrace();
		}

		try
		{
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(uploadStatus == false) 
			{
			}
		}
		catch (Exception e)
		{
			logToErrorFile("Error", prTag + ":Exception while uploading ");
		}

	}
	//-----------------------------------------------------------------------
	public void reservedSessions_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest test)
	{
	
		String prTag = " >> [ " + reportingName + " ] : " + "[ " + className + " ]" + " : " + "[ " + msmtTime + " ]" + " : >> [ " + methodName + "_dd ] ";
		try
		{
			PrgOEASSessTest parentTest = (PrgOEASSessTest)test ;
			Hashtable ddMeasureHT = parentTest.reservedDDMeasureHT;
		
			String together="";
			String instanceName = "";
			if (info.startsWith("+")) 
			{
				instanceName=info.substring(1,info.length());
			}
			together=instanceName;
			// The reserved map gets a list for a server only when at least one RESERVED session
			// was seen for it.
			ArrayList ddData =(ArrayList)ddMeasureHT.get(together);
			
			if(ddData == null || ddData.size() < 1 ) 
			{
				return;
			}
		
			for (int i=0; i< ddData.size(); i++)
			{
				addLine((String)ddData.get(i));	
			}

		}				
		catch (Exception ex)
		{
			System.out.println(prTag + ":Exception:"+ex.toString());
			ex.printStackTrace();
		}

		try
		{
			// As in the other two methods, uploadStatus is set but nothing else depends on it.
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
	    		if(uploadStatus == false) 
	    		{
	    		}
		}
		catch (Exception e)
		{
			logToErrorFile("Error", prTag + ":Exception while uploading ");
		}

	}
	
}
