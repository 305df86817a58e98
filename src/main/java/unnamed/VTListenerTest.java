/*
 * Reports, for each configured session name, whether its listener is up (1) or down (0). The
 * constructor reads the `debug` flag and splits the comma-separated `Session_ids` parameter into
 * `sessionIDList`, unless it is "none" or "null". `computeMeasures` runs "query session <id>" for
 * each name, either locally or, for an agentless perfmon setup, remotely through a NetBIOS name.
 * It keeps the output lines that start with "vmware-rds" and adds one measure per name. `main`
 * builds the test from the command-line arguments and runs one pass.
 */
package unnamed;

import com.eg.EgLangInfo;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class VTListenerTest extends GenericTest
{
	
	private ArrayList sessionIDList = new ArrayList();
	private EgUtilities util = null;
	private XCmdGeneric xcmdG=null;
	private boolean debug = false;
	
	public VTListenerTest(String argv[])
	{
		super(argv);
		setMeasureCount(measureCount);
		
		isNewDynamicInfoTest = true;
		
		String pdebug = getValueForParam("debug");
		if(pdebug != null && (pdebug.equalsIgnoreCase("true") ||pdebug.equalsIgnoreCase("yes") ))
		{
			debug = true;
		}
		else
		{
			debug = false;
		}
		
		String temp = getValueForParam("Session_ids");
		if(temp != null && temp.length() > 0)
		{
			String pSessionIdStr = temp.trim();
			if(!pSessionIdStr.equalsIgnoreCase("none") && !pSessionIdStr.equalsIgnoreCase("null"))
			{
				if(debug)System.out.println("VTListenerTest..SessionID: "+pSessionIdStr);
				// Tokens are stored untrimmed, so "rdp-tcp, ica-tcp" keeps " ica-tcp" with its
				// space; trimming happens at use.
				StringTokenizer st = new StringTokenizer(pSessionIdStr, ",");
				int ct = st.countTokens();
				for(int i = 0; i<ct; i++)
				{
					sessionIDList.add(st.nextToken());
				}
				
				
			}
		}
		
	}//CONSTRUCTOR
	
	
	@Override
	public void computeMeasures(Hashtable cse)
	{
			
		String query = "query session ";
		// With no session names configured, no measures are produced.
		if(sessionIDList == null || sessionIDList.size() == 0)return;
		if(debug)	System.out.println("["+entity+"]...sessionIDList: "+sessionIDList);
		try
		{
		String sessionNameDBStr =  EgLangInfo.getAgentCommandSearch("query session *", "SESSIONNAME");
		// The localized "down" word is lowercased so it can match the lowercased output lines; the
		// session-name header is only printed for debugging.
		String downDBStr =  (EgLangInfo.getAgentCommandSearch("query session *", "down")).toLowerCase();
		
		if(debug)System.out.println("["+entity+"]....sessionStr: "+sessionNameDBStr);
		if(debug)System.out.println("["+entity+"]....downStr: "+downDBStr);
		
		int s = sessionIDList.size();
		ArrayList aList = null;
		ArrayList subList = null;
		// An agentless setup that is not perfmon runs no command, so `aList` stays null and no
		// measures are added.
		if(!meAgentless)
		{
			util = EgUtilities.createInstance();
		}else if(isPerfmon)
		{
			checkNbt();
		  	// Without a NetBIOS name the whole pass is abandoned with an error message.
		  	if(nbtName==null)
		  	{
		  		errorMsg="Failed to get the NETBios name for  "+targetHost;
		  		setErrorMessage(errorMsg);
		  		xcmdG=null;
		  		return;
		  	}
		  	// The remote executor is created once and reused in later passes.
		  	if(xcmdG == null)
				xcmdG = new XCmdGeneric(nbtName);
		}
		for(int i = 0; i<s; i++)
		{
			String qStr = (String) sessionIDList.get(i);
			if(qStr == null || qStr.length() == 0)continue;
			qStr = qStr.trim();
			String command = query+qStr; 
				if(!meAgentless){
						aList = util.getExecOutputLines(command); 
						}
				else if(isPerfmon)
					{	aList =xcmdG.executeRemoteCommand(command);
					}
				if(debug)System.out.println(	"["+entity+"]....aList: "+aList);
				// The command result is expected to hold at least two elements, the first being
				// the list of output lines.
				if(aList!=null && aList.size() >= 2)
				{
					// first element holds the output lines
					aList = (ArrayList)aList.get(0);
					if(aList == null || aList.size() == 0)continue;
					int as = aList.size();
					// A single line means only a header came back, so the session is skipped.
					if(as < 2)continue;
					ArrayList rdsLines = new ArrayList();
					for(int j = 0; j<as; j++)
					{
						
						String line = (String)aList.get(j);
						if(line == null || line.length() == 0)continue;
						line = line.trim();
						if(line.startsWith("vmware-rds"))
						{
							rdsLines.add(line);
						}
						
					}
					// A session with no "vmware-rds" listener lines gets no measure at all.
					if(rdsLines == null || rdsLines.size() == 0)continue;
					// 1 = up, 0 = a listener line reports down
					double status = 1;
					for(int j =0; j<rdsLines.size(); j++)
					{
						String line = (String)rdsLines.get(j);
						if(line == null || line.length() == 0)continue;
						// A line such as "vmware-rds-tcp ... down" sets the status to 0; any one
						// down line decides it.
						if(line.trim().toLowerCase().indexOf(downDBStr) > 0)
						{
							status = 0;
							break;
						}
					}
					ArrayList tmpList = new ArrayList(); 
					Double d = new Double(status);
					tmpList.add(d);	
					// The measure is keyed by the trimmed session name.
					addNewMeasure(qStr, tmpList);
				}
			
		}
		}catch(Exception ex){
			ex.printStackTrace();
		
		}
		
	}//compute measure function ends here
	
	
		public static void main(String[] args) 
		{
			String params[] = args;
			VTListenerTest test = new VTListenerTest(params);
			test.computeMeasures(new Hashtable());
			
		}//main ends here
			
}//VTListenerTest class ends here
