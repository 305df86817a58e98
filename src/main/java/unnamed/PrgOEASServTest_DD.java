/*
 * Supplies the detailed-diagnosis lines for the server test. Each method reads a list that
 * PrgOEASServTest fills in debugComputeMeasures and replaces in freeTest, adds every entry through
 * addLine, and then calls uploadResults with the measurement identifiers it was given. appState_dd
 * reads the web-application rows and reuqestCount_dd reads the request rows.
 */
package unnamed;

import java.util.ArrayList;

//------------------------------------------------------------------------------
/**
*	Progress OE Application Server Server test.
**/
public class PrgOEASServTest_DD extends EgTest_DD
{
	boolean uploadStatus = false;
	/**
	 * Gives the runtime class name, which is used only in the prTag prefix of console and
	 * error-file messages.
	 */
	String className = getClass().getName();
	
	//-----------------------------------------------------------------------
	public PrgOEASServTest_DD(String tstName)
	{
		super(tstName);
	}

	//-----------------------------------------------------------------------
	public void appState_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest test)
	{
		String prTag = " >> [ " + reportingName + " ] : " + "[ " + className + " ]" + " : " + "[ " + msmtTime + " ]" + " : >> [ " + methodName + "_dd ] ";
		try
		{
			// The cast binds this method to PrgOEASServTest. Any other test type throws
			// ClassCastException, which is caught below, and the upload step still runs after it.
			PrgOEASServTest parentTest = (PrgOEASServTest)test ;
			ArrayList ddData = parentTest.webAppDDList;
			if(ddData == null || ddData.size() < 1 ) 
			{
				// This return leaves the whole method, so with no rows nothing is uploaded either.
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
			// This runs even when the block above threw. Its result is kept in uploadStatus and
			// has no other effect here.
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
	public void reuqestCount_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest test)
	{
		String prTag = " >> [ " + reportingName + " ] : " + "[ " + className + " ]" + " : " + "[ " + msmtTime + " ]" + " : >> [ " + methodName + "_dd ] ";
		try
		{
			PrgOEASServTest parentTest = (PrgOEASServTest)test ;
			// These rows differ from appState_dd's because the web-application columns are all "-"
			// and only the four request columns are filled.
			ArrayList ddData = parentTest.requestDDList;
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
	
}
