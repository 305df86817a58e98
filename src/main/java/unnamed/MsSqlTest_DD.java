/*
 * Builds detail output for availability: Availability_dd takes the line list that an MsSqlTest
 * stored in sqlNetDDHash, adds each non-empty line with addLine, then calls uploadResults and
 * records its result in uploadStatus. Nothing is uploaded when the table or the list for the key
 * is empty.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class MsSqlTest_DD extends EgTest_DD
{
	String className = getClass().getName();

	public MsSqlTest_DD(String rName)
	{
		super(rName);
			System.out.println(className + "constructor");
	}
	/**
	 * Keeps its earlier value when nothing is uploaded or uploadResults throws.
	 */
	public boolean uploadStatus = false;

	public void Availability_dd(String methodName, String measureName,
		 String targetHost, String reportingName,String portNo,String siteName,String info,
		 String msmtHost, String msmtTime,String state, EgTest test)
	{
		
		// The test must be an MsSqlTest, or this cast fails.
		Hashtable tempHash =((MsSqlTest)test).sqlNetDDHash;

		// The first character of info is dropped to form the lookup key. An empty flag
		// throws here.
		String key = info.substring(1);

		if(tempHash != null && tempHash.size() != 0)
		{
			ArrayList sqlDetail = (ArrayList)tempHash.get(key);
			if(sqlDetail != null && sqlDetail.size() != 0)
			{
				for(int i=0;i<sqlDetail.size();i++)
				{
					String strTemp=(String)sqlDetail.get(i);
					System.out.println("[MsSqlTest_DD] strTemp====>"+strTemp);

					if(strTemp != null && strTemp.length() > 0)
					{
						addLine(strTemp);
					}
				}
				
				try
				{
					uploadStatus = uploadResults(methodName, measureName,reportingName,portNo,siteName,info,msmtHost, msmtTime,state);
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
		}
	}
}
