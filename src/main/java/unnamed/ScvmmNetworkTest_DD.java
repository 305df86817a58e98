/*
 * Produces detail lines for one logical network from the rows ScvmmNetworkTest stored in its
 * ddHash, then uploads them. Each stored row becomes one line of its seven fields joined with
 * fieldSep. The upload is attempted whether or not any line was added.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class ScvmmNetworkTest_DD extends EgTest_DD
{
	public ScvmmNetworkTest obj	= null;
	boolean uploadStatus			= false;

	public ScvmmNetworkTest_DD(String args) {
		super(args);
	}

	public void NwkVirtualEnabled_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest test)
	{

		try
		{
			obj	= (ScvmmNetworkTest)test;
			Hashtable ddHash = obj.ddHash;
			String tempLogicalNwName;
	
			tempLogicalNwName			= info;
			// A leading "+" is stripped, so "+LN1" looks up "LN1".
			if (info.startsWith("+"))
			{
				tempLogicalNwName		= tempLogicalNwName.substring(1);
			}
	
			if (ddHash != null && ddHash.size() > 0)
			{
				ArrayList htList = (ArrayList)ddHash.get(tempLogicalNwName);
				if (htList != null && htList.size() > 0)
				{
					int htList_size = htList.size();
					for (int x = 0; x < htList_size; x++)
					{
						ArrayList tempList 			= (ArrayList)htList.get(x);
						// Rows must hold seven entries, the count getLogicalNetworkDDDetails adds.
						// Position 1 holds what the producer copied from virtual network position
						// 2, and positions 5 and 6 hold the joined host network names and values.
						if (tempList != null && tempList.size() >= 7)
						{
							String detailNwName 				= (String)tempList.get(0);
							String nwVirtualInterfaceName1 		= (String)tempList.get(1);
							String type1						= (String)tempList.get(2);
							String admin_status1				= (String)tempList.get(3);
							String RemainderTimeTo_Poll1		= (String)tempList.get(4);
							String extensionList				= (String)tempList.get(5);
							String extensionValueList			= (String)tempList.get(6);
							String detailLine = "";
	
							detailLine = detailNwName;
							detailLine = detailLine + fieldSep + nwVirtualInterfaceName1;
							detailLine = detailLine + fieldSep + type1;
							detailLine = detailLine + fieldSep + admin_status1;
							detailLine = detailLine + fieldSep + RemainderTimeTo_Poll1;
							detailLine = detailLine + fieldSep + extensionList;
							detailLine = detailLine + fieldSep + extensionValueList;
	
							addLine(detailLine);
						}
	
					}
				}
	
			}

		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}

		try
		{
			// Reached even when ddHash is empty or the network has no rows, unlike the MAC pool
			// detail method, which returns before uploading in those cases.
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);

			if (uploadStatus)
			{
				return;
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}

	}


}
