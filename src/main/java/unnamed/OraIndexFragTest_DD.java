/*
 * Uploads the detail rows behind the high and very-high fragmentation measures. Each method takes
 * the descriptor from the text after "+" in info and looks up its row list in the matching
 * hashtable of the OraIndexFragTest instance passed in. It adds each non-null row and then uploads
 * them with uploadResults. It returns quietly when the table or list is missing, and logs any
 * exception.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class OraIndexFragTest_DD extends EgTest_DD 
{
	boolean uploadStatus = false;
	private OraIndexFragTest frag = null;
	public OraIndexFragTest_DD( String argTestName )
	{
		super( argTestName );
	}
	
	/**
	 * Reads frag.highFragDDHash, which computeMeasures fills only for descriptors that have at
	 * least one high row.
	 */
	public void High_fragmentation_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,EgTest argTestObj)
	{
		try
		{
			frag = (OraIndexFragTest)argTestObj;
			String key = new String(info);
			// The descriptor key follows any "+" in info, so "x+SALES" looks up "SALES".
			int index = key.indexOf("+");
			if(index > -1)
			{
				key = info.substring(index+1);
			}
			java.util.Hashtable highFragDDHash = frag.highFragDDHash; 
			if(highFragDDHash == null )
			return;
			// A missing list means this descriptor had no high rows in the last cycle, so nothing
			// is uploaded.
			ArrayList tmpList = (ArrayList)highFragDDHash.get(key);
			if(tmpList == null )
				return;
			else
			{
				for(int i =0;i<tmpList.size();i++)
				{
					String objValue = (String)tmpList.get(i);	
					System.out.println("[OraIndexFragTest_DD].High_frag_dd() addLine value ==> "+objValue);
					if(objValue != null) 
					addLine(objValue);
				}
			}
			// Sends the lines added above with the measurement context; the result is kept in
			// uploadStatus.
			uploadStatus =uploadResults(methodName,measureName,reportingName,portNo,
				siteName,info,msmtHost,msmtTime,
				state);
			if(uploadStatus)
			{
				return;
			}

		}catch(Exception e){
			logToErrorFile("[OraIndexFragTest_DD].High_frag_dd()","Exception while uploading "+e.toString());
			return;
		}
		
	}
	/**
	 * Same steps as High_fragmentation_dd, using frag.veryHighFragDDHash instead.
	 */
	public void Very_high_fragmentation_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,EgTest argTestObj)
	{
		try
		{
			frag = (OraIndexFragTest)argTestObj;
			String key = new String(info);
			int index = key.indexOf("+");
			if(index > -1)
			{
				key = info.substring(index+1);
			}
			java.util.Hashtable veryHighFragDDHash = frag.veryHighFragDDHash; 
			if(veryHighFragDDHash == null )
			return;
			ArrayList tmpList = (ArrayList)veryHighFragDDHash.get(key);
			if(tmpList == null )
				return;
			else
			{
				for(int i =0;i<tmpList.size();i++)
				{
					String objValue = (String)tmpList.get(i);	
					System.out.println("[OraIndexFragTest_DD].Very_high_frag_dd() addLine value ==> "+objValue);
					if(objValue != null) 
					addLine(objValue);
				}
			}
			uploadStatus =uploadResults(methodName,measureName,reportingName,portNo,
				siteName,info,msmtHost,msmtTime,
				state);
			if(uploadStatus)
			{
				return;
			}

		}catch(Exception e){
			logToErrorFile("[OraIndexFragTest_DD].Very_high_frag_dd()","Exception while uploading "+e.toString());
			return;
		}
		
	}
}
