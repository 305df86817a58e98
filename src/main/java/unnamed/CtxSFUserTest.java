package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Counts successful logons (event 4624) made through the StoreFront domain service host since the
 * last poll, reading the Security log through wevtutil. Each matching logon is kept in ddList as a
 * detail row.
 */
public class CtxSFUserTest extends GenericTest
{
	/**
	 * Returns only the newest Security event as XML, which parseLastEventRecordId reads for its
	 * EventRecordID.
	 */
	private static String lastEventCmd 		= "wevtutil.exe qe security /c:1 /rd:true /f:xml";
	/**
	 * Highest record id already handled. 0 means nothing has been handled yet, so the first poll
	 * uses a lower bound only.
	 */
	private int previousEventRecordId 		= 0;
	private EgUtilities util				= null;

	/**
	 * Read by CtxSFUserTest_DD after each poll. freeTest replaces it rather than clearing it, so a
	 * list already handed out keeps its entries.
	 */
	public ArrayList ddList = new ArrayList();

	public CtxSFUserTest(String[] args)
	{
		super(args);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
	}

	public void freeTest()
	{
		ddList = new ArrayList();
	}

	public void computeMeasures(Hashtable input)
	{
		try
		{
			// Agentless not support
			if ( meAgentless ) {
				System.out.println("[CtxSFUserTest] Agentless not support. So return!");
				return;
			}

			// The helper is created on first use, and only on the agent path.
			if ( util == null ) {
				util = EgUtilities.createInstance();
			}

			int evtRecordId			= parseLastEventRecordId();

			// If 'previousEventRecordId' value is equal to 'evtRecordId', skip!
			// Only metric is 'Number of users' 0
			if ( previousEventRecordId == evtRecordId ) {
				setDefaultMeasures();
				return;
			}

			String strEvtLog		= "";
			String strCmd = null;
			// On the first poll the query has a lower bound only. Later polls are bounded on both
			// sides, e.g. previous=100 and newest=130 selects ids 101..130 with EventID 4624.
			if ( previousEventRecordId == 0 ) 
			{ 
				strCmd = "wevtutil.exe qe security /rd:true "
					+ "\"" + "/q:*[System[(EventRecordID >'" + evtRecordId + "') and (EventID=4624)]]"
					+ "\" "	+ "/f:text"; 
			} 
			else
			{ 
				strCmd = "wevtutil.exe qe security /rd:true "
					+ "\"" + "/q:*[System[(EventRecordID >'" + previousEventRecordId + "' and EventRecordID <='" + evtRecordId
					+ "') and (EventID=4624)]]" + "\" " + "/f:text";
			}
			// Moved forward before the query runs, so if the query fails or returns nothing, those
			// records are not scanned again.
			previousEventRecordId = evtRecordId;

			ArrayList outList = util.getExecOutputLines(strCmd);
			// Output element 0 is read as the stdout line list. Fewer than two elements is treated
			// as a failed run.
			if ( outList == null || outList.size() < 2 ) 
			{
				System.out.println("[CtxSFUserTest] outList is NULL or size is Zero. So return!");
				setDefaultMeasures();
				return;
			}

			ArrayList chkCmdList = (ArrayList) outList.get(0);
			if ( chkCmdList == null || chkCmdList.size() == 0 ) {
				setDefaultMeasures();
				return;
			}

			// Event structure
			/*
			Event[0]:
			  Log Name: Security
			  Source: Microsoft-Windows-Security-Auditing
			  Event ID: 4624
			  Task: Logon
			  Level: Information
			  Opcode: Info
			  Keyword: Audit Success
			  User: N/A
			  User Name: N/A
			Description:
			  An account was successfully logged on.

			  Subject:
				  Security ID:
				  Account Name:
				  Account Domain:
				  Logon ID:
				  ...
			*/

			// Get Commands string and then set to the cmdList
			ArrayList cmdList = parseCommandList( chkCmdList );
			if ( cmdList == null || cmdList.size() == 0) 
			{
				setDefaultMeasures();
				return;
			}

			// Parsing from cmdList
			// Find string "Process Name:" with value "Citrix.DeliveryServices.DomainServices.ServiceHost.exe"
			// And then get below info
			// 	- Security ID
			//	- Account Name
			//	- Account Domain
			setEventDetails(cmdList);
			// One entry per matching logon, not per distinct user, so repeated logons by the same
			// account are each counted.
			int ddCt = ddList.size();

			ArrayList measureList = new ArrayList();
			measureList.add(new Double(ddCt));
			addNewMeasure(measureList);

		}catch(Exception _ex){
			String error = EgInstallInfo.getStackTraceAsString(_ex);
			logToErrorFile("ERROR", entity, error);
		}
	}

	/**
	 * Returns the trimmed text after the first ':' in the line. Returns "-" when there is no colon
	 * or nothing follows it, e.g. "Account Name:  bob " gives "bob".
	 */
	public String getData(String input)
	{
		String retValue = "-";
		try
		{
			int keyIndex = input.indexOf(":");
			if ( keyIndex < 0 ) return retValue;
			retValue = input.substring(keyIndex+1);
			if ( retValue != null && retValue.trim().length() > 0 ) {
				retValue = retValue.trim();
			} else {
				retValue = "-";
			}
		}catch(Exception _ex){
			String error = EgInstallInfo.getStackTraceAsString(_ex);
			logToErrorFile("ERROR", entity, error);
		}

		return retValue;
	}

	/**
	 * Returns the EventRecordID of the newest Security event, or 0 when the command or the parsing
	 * fails. The first line holding the tag decides the result.
	 */
	public int parseLastEventRecordId()
	{	
		int evtRecordId = 0;

		try
		{	
			ArrayList lastEvtOut = util.getExecOutputLines(lastEventCmd);
			if ( lastEvtOut == null || lastEvtOut.size() < 2 ) 
			{
				System.out.println("[CtxSFUserTest] lastEvtOut is NULL or size is Zero. So return!");
				return evtRecordId;			
			}

			// Read command raw output list and parsing
			ArrayList cmdList = (ArrayList) lastEvtOut.get(0);
			if ( cmdList == null || cmdList.size() == 0 ) return evtRecordId;			

			int ctCmd = cmdList.size();
			for ( int i=0; i<ctCmd; i++ )
			{
				String line = (String) cmdList.get(i);
				if ( line == null || line.trim().length() == 0 ) continue;

				// <EventRecordID>496046</EventRecordID> 
				int recKeyIndex = line.indexOf("<EventRecordID>");
				if ( recKeyIndex < 0 ) continue;

				// Assumes the closing tag is on the same line. If it is missing, substring throws,
				// the catch logs it, and 0 is returned.
				String recordId = line.substring(recKeyIndex+("<EventRecordID>").length(), line.indexOf("</EventRecordID>"));
				if ( recordId == null && recordId.trim().length() <= 0) {
					return evtRecordId;
				}

				// A value above the int range throws NumberFormatException, which is logged, and 0
				// is returned.
				evtRecordId = Integer.parseInt( recordId.trim() );
				return evtRecordId;
			}

		}catch(Exception _ex){
			String error = EgInstallInfo.getStackTraceAsString(_ex);
			logToErrorFile("ERROR", entity, error);
		}
		
		return evtRecordId;			
	}

	/**
	 * Joins the text lines of each event into one string with "~*~" between lines. An "Event["
	 * line closes the group before it, so the first entry added is the empty text before Event[0].
	 */
	public ArrayList parseCommandList( ArrayList chkCmdList )
	{
		ArrayList cmdList = new ArrayList();
		try
		{
			if ( chkCmdList == null || chkCmdList.size() == 0 ) return null;

			// Read command raw output list and parsing
			String cmdGroup			= "";
			int ctCmd				= chkCmdList.size();
			int i					= 0;
			// The line two before the end is appended and closes the final event. This relies on
			// the command output ending with one more line after it.
			int endIndex			= ctCmd-2;
			for ( i=0; i<ctCmd; i++ )
			{
				String line = (String) chkCmdList.get(i);
				// Blank lines are skipped before the end check, so if the line at endIndex is
				// blank, the last event is never added.
				if ( line == null || line.trim().length() == 0 ) {
					continue;
				}

				line						= line.trim();
				if ( line.indexOf("Event[") != -1 || i == endIndex )
				{
					if ( i == endIndex ) {
						cmdGroup		= cmdGroup + line;
					}
					cmdList.add(cmdGroup);
					cmdGroup			= "";
					continue;
				}

				cmdGroup			= cmdGroup + line + "~*~";			
			}
					
		}catch(Exception _ex){
			_ex.printStackTrace();
		}

		return cmdList;
	}

	// Parsing from cmdList
	// Find string "Process Name:" with value "Citrix.DeliveryServices.DomainServices.ServiceHost.exe"
	// And then get below info
	// 	- Security ID
	//	- Account Name
	//	- Account Domain
	private void setEventDetails(ArrayList cmdList)
	{
		try
		{
			// Read command raw output list and parsing
			int ctCmd = cmdList.size();
			for ( int i=0; i<ctCmd; i++ )
			{
				String cmdGroup = (String) cmdList.get(i);
				if ( cmdGroup == null || cmdGroup.trim().length() == 0 ) continue;

				cmdGroup = cmdGroup.trim();

				// Split by delimter "~*~"
				ArrayList lineList = myTokenizer( cmdGroup, "~*~");
				int ctLine = lineList.size();
				if ( ctLine > 0 ) 
				{
					String secId					= "-";
					String accountName				= "-";
					String accountDomain			= "-";
					boolean isNewLogon				= false;
					for ( int j=0; j<ctLine; j++ )
					{					
						String line = (String) lineList.get(j);
						if ( line == null || line.trim().length() == 0 ) continue;
						line = line.trim();

						if ( line.indexOf("New Logon") >= 0 ) {
							isNewLogon = true;
							continue;
						} 
						if ( line.indexOf("Security ID") >= 0 && isNewLogon ) {
							secId = getData(line);
							continue;
						}
						if ( line.indexOf("Account Name") >= 0 && isNewLogon ) {
							accountName = getData(line);
							continue;
						}
						if ( line.indexOf("Account Domain") >= 0 && isNewLogon ) {
							accountDomain = getData(line);
							// Account Domain ends the New Logon block, so later lines with the
							// same labels are not read as part of it.
							isNewLogon = false;
							continue;
						}
						if ( line.indexOf("Process Name") >= 0 ) 
						{
							// Process Name: C:\Program Files\Citrix\Virtual Desktop Agent\CitrixCseEngine.exe
							String process = getData(line);
							int processIndex = process.indexOf("Citrix.DeliveryServices.DomainServices.ServiceHost.exe");
							if ( processIndex < 0 ) continue;

							// Found!
							// Get Security ID, Account Name, Account Domain
							// Use marker string 
							String key = accountDomain + "~!~" + accountName + "~!~" + secId; 
							ddList.add(key);
						}

					}	// End of for			
				}	// End of 	if ( ctLine > 0 ) 
			}

		}catch(Exception _ex){
			_ex.printStackTrace();
		}		
	}


    /**
     * Splits the string on the literal delimiter and trims each piece. Null or empty input gives
     * an empty list. "a~*~~*~b" gives [a, "", b].
     */
    private static ArrayList myTokenizer(String str, String del) 
    {
        ArrayList<String> list = null;

        if (str != null && str.length() != 0) 
        {
            list = new ArrayList<String>();

            int pos1 = 0;
            int pos2 = str.indexOf(del);

            while (pos2 >= 0) 
            {
                String subString = str.substring(pos1, pos2);
                list.add(subString.trim());
                pos1 = pos2 + del.length();
                pos2 = str.indexOf(del, pos1);
            }

            String remString = str.substring(pos1);
            list.add(remString.trim());
        }

        // String str is empty or null return an empty list
        else {
            list = new ArrayList<String>();
        }

        return list;
    }

	/**
	 * Reports a single measure of 0 users.
	 */
	private void setDefaultMeasures()
	{
		ArrayList measureList = new ArrayList();
		measureList.add(new Double(0));
		addNewMeasure(measureList);	
	}
}
