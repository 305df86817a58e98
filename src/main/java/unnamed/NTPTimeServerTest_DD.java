/*
 * Uploads the detail rows that NTPTimeServerTest gathered in ddList: each non-empty row is trimmed
 * and added with addLine, then uploadResults sends them. A null or empty ddList returns at once,
 * so no upload is made.
 */
package unnamed;

import java.util.ArrayList;

public class NTPTimeServerTest_DD extends EgTest_DD
{
	/**
	 * Holds the result of the last upload that did not throw.
	 */
	boolean	uploadStatus	=	false;

	public static void main(String[] args)
	{
		NTPTimeServerTest_DD objNTPTimeServerTest_DD	=	new NTPTimeServerTest_DD( "ntp");
	}

	public NTPTimeServerTest_DD( String tableName)
	{
		super( tableName);
	}

	public void Offset_dd( String methodName, String measureName, String targetHost, String reportingName,
			String portNo, String siteName, String info, String msmtHost,
		    String msmtTime, String state, EgTest objEgTest)
	{
		ArrayList ddl = ((NTPTimeServerTest)objEgTest).ddList;
		if(ddl == null || ddl.size() == 0)  return;
		String str = null;
		int size = ddl.size();
		for(int j=0; j<size ; j++){

			str = (String)ddl.get(j);
			if(str == null || str.length() == 0)
				continue;
			addLine( str.trim() );
		}

		try
		{
			uploadStatus = uploadResults( methodName, measureName, reportingName, portNo,
					 siteName, info, msmtHost, msmtTime, state);
		}catch( Exception e)
		{
			e.printStackTrace();
			logToErrorFile( "Error", "Exception while uploading [NTPTimeServerTest_DD]");
		}
	}
}
