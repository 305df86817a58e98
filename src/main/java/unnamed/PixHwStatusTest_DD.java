/*
 * Builds the detail row for one hardware-status measure, then uploads it. The lookup key is info
 * without its first character. The two strings stored under that key in PixHwStatusTest.ddHash are
 * joined with fieldSep into a single line. When no entry matches, no line is added, but the upload
 * still runs.
 */
package unnamed;

import java.util.ArrayList;

public class PixHwStatusTest_DD extends EgTest_DD
{
	boolean uploadStatus = false;

	public  PixHwStatusTest_DD(String dataDir)
  {
		super(dataDir);
  }

	public void Status_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, 
								String msmtHost, String msmtTime,  String state, EgTest test)
	{
		PixHwStatusTest tt = (PixHwStatusTest)test;
		// Drops the first character of info to get the name used as the key in ddHash.
		String instanceName = info.substring(1);

		ArrayList ddl = (ArrayList)tt.ddHash.get(instanceName);
		StringBuffer sb = new StringBuffer(); 
		String current = "";

		if(ddl !=null && ddl.size()> 0 )
		{
			for(int ii=0; ii<ddl.size(); ii++) 
			{
					current = (String)ddl.get(ii);
					sb.append(current + fieldSep);
			}

			current = sb.toString();
			// Drops the trailing separator; with separator S, the entries down and x become
			// "downSxS", which is cut to "downSx".
			addLine(current.substring(0, current.lastIndexOf(fieldSep)));
		}
			
		try
		{
      uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state );
   	}catch(Exception ex){ ex.printStackTrace(); logToErrorFile("Error","Exception while uploading"); }
	}
}
