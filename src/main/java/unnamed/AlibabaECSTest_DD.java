/*
 * Detail handlers that print the per-computer data stored by an AlibabaECSTest run. Each handler
 * looks up the info argument with any leading "+" removed. It rewrites the "~!~" separator to the
 * configured fieldSep, adds each row with addLine and then uploads. A handler returns without
 * uploading when its table is null or empty. A test object of another class makes the cast throw,
 * which is only printed.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class AlibabaECSTest_DD extends EgTest_DD {
	
	public boolean uploadStatus = false;
	
	public AlibabaECSTest_DD(String diskType) {
        super(diskType);
	}
	
	   

	/**
	 * statusDDHash maps each computer to one row. A blank or missing entry adds no line but still
	 * goes on to upload.
	 */
	public void Status_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info,
			String msmtHost, String msmtTime, String state, EgTest eg)
	{
		String _computer  = info;

		try
		{
			if(_computer.startsWith("+"))
				_computer = _computer.substring(1);
			
			Hashtable statusDDHash = ((AlibabaECSTest)eg).statusDDHash;
			if(statusDDHash == null || statusDDHash.size() == 0)
				return;
			
			String value = (String)statusDDHash.get(_computer);
			
			if(value != null && value.trim().length() > 0)
			{
				value = value.trim();
				// The replace is needed only when fieldSep differs; with "|", the row "a~!~b"
				// becomes "a|b".
				if(!fieldSep.equalsIgnoreCase("~!~"))
					value = findAndReplace(value, "~!~", fieldSep);
				
				addLine(value);
			}

			try
			{
				uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
				if(uploadStatus)
					return;
			}
			catch(Exception fe)
			{
				logToErrorFile("Error", "Exception while uploading");
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
	}
	
	
	/**
	 * Works like Status_dd, but diskStateDDHash maps each computer to a list of rows that are
	 * added in list order. A missing or empty list returns before upload.
	 */
	public void Total_disk_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info,
			String msmtHost, String msmtTime, String state, EgTest eg)
	{
		String _computer  = info;

		try
		{
			if(_computer.startsWith("+"))
				_computer = _computer.substring(1);
			
			Hashtable diskStateDDHash = ((AlibabaECSTest)eg).diskStateDDHash;
			if(diskStateDDHash == null || diskStateDDHash.size() == 0)
				return;
			
			ArrayList diskDDList = (ArrayList)diskStateDDHash.get(_computer);
			
			if(diskDDList == null || diskDDList.size() == 0)
				return;
			
			int diskDDListSize = diskDDList.size();
			String value = "";
			for(int i = 0; i < diskDDListSize; i++)
			{
				value = (String)diskDDList.get(i);
				if(value != null && value.trim().length() > 0)
				{
					value = value.trim();
					if(!fieldSep.equalsIgnoreCase("~!~"))
						value = findAndReplace(value, "~!~", fieldSep);
					
					addLine(value);
				}
			}

			try
			{
				// An upload exception is logged, not rethrown, and uploadStatus keeps the latest
				// result.
				uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
				if(uploadStatus)
					return;
			}
			catch(Exception fe)
			{
				logToErrorFile("Error", "Exception while uploading");
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
	}
}
