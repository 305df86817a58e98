package unnamed;

import java.util.ArrayList;

//------------------------------------------------------------------------------
/**
*	Progress OE Application Server Server test.
**/
public class PrgOEASServTest_DD extends EgTest_DD
{
	boolean uploadStatus = false;
	String className = getClass().getName();
	
	//-----------------------------------------------------------------------
	public PrgOEASServTest_DD(String tstName)
	{
		super(tstName);
	}

	//-----------------------------------------------------------------------
	public void appState_dd(String t, String en, String ei, String pn, String mn, String tt, String it, String rl, String tp, String mt, EgTest test)
	{
		// This prefix only tags console and error log output.
		String prTag = " >> [ " + pn + " ] : " + "[ " + className + " ]" + " : " + "[ " + tp + " ]" + " : >> [ " + t + "_dd ] ";
		try
		{
			PrgOEASServTest parentTest = (PrgOEASServTest)test ;
			ArrayList ddData = parentTest.webAppDDList;
			// Returning here skips uploadResults, so when there are no rows nothing is uploaded.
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
			// A failure while building rows is printed, but the upload below still runs with
			// whatever lines were added.
			System.out.println(prTag + ":Exception:"+ex.toString());
			ex.printStackTrace();
		}

		try
		{
			uploadStatus = uploadResults(t, en, pn, mn, tt, it, rl, tp, mt);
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
	public void reuqestCount_dd(String t, String en, String ei, String pn, String mn, String tt, String it, String rl, String tp, String mt, EgTest test)
	{
		String prTag = " >> [ " + pn + " ] : " + "[ " + className + " ]" + " : " + "[ " + tp + " ]" + " : >> [ " + t + "_dd ] ";
		try
		{
			PrgOEASServTest parentTest = (PrgOEASServTest)test ;
			// This reads the list that debugComputeMeasures filled; it must run before freeTest
			// clears it.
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
			uploadStatus = uploadResults(t, en, pn, mn, tt, it, rl, tp, mt);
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
