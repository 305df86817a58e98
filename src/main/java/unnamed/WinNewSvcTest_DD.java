/*
 * Turns the detail rows a WinNewSvcTest has stored for one service into report lines and uploads
 * them. The key into servDDHT is dssName without its first character, trimmed and lower-cased.
 * Each stored string has its '^' fields rejoined with fieldSep and passed to addLine, then
 * uploadResults sends the batch and its result is kept in uploadStatus.
 */
package unnamed;

import java.util.ArrayList;
import java.util.StringTokenizer;

public class WinNewSvcTest_DD extends EgTest_DD
{
	public boolean uploadStatus = false;	
	public  WinNewSvcTest_DD(String agentURL)
	{
		super(agentURL);
	}

	public void Num_procs_running_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String dssName, 
		    String msmtHost, String msmtTime, String state, EgTest obj_test) 
	{
		int count = 0;		
		WinNewSvcTest winTestObj = (WinNewSvcTest)obj_test ;
		
		// Drops the first character, so "Xsvchost " becomes "svchost"; a key stored in servDDHT
		// with any upper-case letter is never found.
		String procName = dssName.substring(1, dssName.length()).trim().toLowerCase();

		ArrayList pData = null;
		// When there is nothing stored, or no entry for this key, the method returns before
		// uploading and uploadStatus keeps its previous value.
		if (winTestObj.servDDHT.size() <= 0)
			return;

		pData = (ArrayList)winTestObj.servDDHT.get(procName);
		if (pData == null) 
			return;

		count = pData.size();

		for (int iix = 0; iix < count; iix++)
		{	
			String info = (String)pData.get(iix);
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
