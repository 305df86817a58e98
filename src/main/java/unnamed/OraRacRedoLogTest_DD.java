/*
 * Adds detail rows to the log space waits measure and uploads them. It finds the instance key in
 * the info string, copies that instance's non-empty wait rows from the redo log test's waithash
 * into the upload, then uploads. The test passed in must be an OraRacRedoLogTest.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class OraRacRedoLogTest_DD extends EgTest_DD
{
	boolean uploadStatus = false;
    public OraRacRedoLogTest_DD( String testid )
    {
        super( testid );
    }

	public void Log_space_waits_dd( String methodName,  String measureName       , String targetHost, String reportingName,
                                  String portNo, String siteName    , String info, String msmtHost   ,
                                  String msmtTime    , String state ,
                                  EgTest test    )
    {
		try
		{
			Hashtable waitHash = ((OraRacRedoLogTest)test).waithash;

			int waitHashSize = 0;
			if(waitHash!=null)
				waitHashSize= waitHash.size();

            // If info has no '+', indexOf returns -1 and the whole trimmed info is used as the
            // key; for example, abc+DB02 gives DB02.
            if(waitHash != null && waitHashSize>0)
			{
			// the instance key follows the '+' in the info string
			ArrayList tempList = (ArrayList)waitHash.get(info.substring(info.indexOf("+")+1,info.length()).trim());
			int tempListSize = 0;
			if(tempList!=null)
				tempListSize = tempList.size();

				for(int k=0;k<tempListSize;k++)
				{
					String line = (String)tempList.get(k);
					if(line!=null&&line.length()>0)
						addLine(line);
				}
             }

		}
		catch(Exception e)
		{
			logToErrorFile("Error","OraRacRedoLogTest_DD "+e.toString());
			e.printStackTrace();
		}

		// Runs even if collecting the rows failed, since that failure is only logged.
		try
		{
			uploadStatus = uploadResults( methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state  );
			if(uploadStatus)
			{
				return;
			}
		}
		catch(Exception e)
		{
			logToErrorFile("Error","Exception while uploading");
		}
	}
}
