/*
 * Turns the detail rows a WinProcessTest stored for one process group into report lines and
 * uploads them. The key into ddHash is dssName without its first character, used as is with no
 * trimming or case change, so it must equal a procNames entry exactly. Each row's '^' fields are
 * rejoined with fieldSep and passed to addLine, then uploadResults sends them and its result is
 * kept in uploadStatus.
 */
package unnamed;

import java.util.ArrayList;
import java.util.StringTokenizer;

public class WinProcessTest_DD extends EgTest_DD
{
	public boolean uploadStatus = false;	
	public  WinProcessTest_DD(String agentURL)
	{
		super(agentURL);
	}

	public void Num_procs_running_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String dssName, 
		    String msmtHost, String msmtTime, String state, EgTest obj_test) 
	{
		int count = 0;		
		WinProcessTest winTestObj = (WinProcessTest)obj_test ;
		
		String procName = dssName.substring(1, dssName.length());

		ArrayList pData = null;
		// Groups with no matching process have no entry, so nothing is uploaded for them and
		// uploadStatus is left as it was.
		if (winTestObj.ddHash.size() <= 0)
			return;

		pData = (ArrayList)winTestObj.ddHash.get(procName);
		if (pData == null) 
			return;

		count = pData.size();

		for (int iix = 0; iix < count; iix++)
		{	
			String info = (String)pData.get(iix);
			// StringTokenizer skips empty fields, so "a^^b" yields two fields, not three.
			StringTokenizer tokenizer = new StringTokenizer(info, "^");	
			int tcount = tokenizer.countTokens();
			String msgToken = "";
			String submsgToken = "";
			for (int tix = 0; tix < tcount; tix++)
			{
				submsgToken = tokenizer.nextToken();
				msgToken = msgToken + submsgToken;
				if (tix != tcount - 1)
					msgToken = msgToken + fieldSep;
			}
			addLine(msgToken);
		}

		try {
			uploadStatus = super.uploadResults(methodName, measureName, reportingName, portNo, siteName, dssName, msmtHost, msmtTime, state);
		}
		catch (Exception ex)
		{
				ex.printStackTrace();
		}
	}
}
