/*
 * Collects, over an ssh or rexec session, the count and summed CPU and memory use of local
 * database connection processes for one listener and adds them as measures. The constructor reads
 * sid (falling back to info) and listener_name and asks for three measures. computeMeasures builds
 * one OraClientGeneric on first use, sets the listener name on it and picks its collector by alos;
 * any other setup only logs an info message.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class OraClientConnsTest extends GenericTest 
{	
	private String sidName = "" ;
	private String listenerName = "";
	OraClientGeneric oraClientG = null;
	private int msgLogCounter = 0;
	public OraClientConnsTest(String[] args)
	{			
		super(args);	
		isDynamicInfoTest = true;	
		setMeasureCount(3);				
		sidName = getValueForParam("sid");
		if(sidName == null || sidName.length()==0)
			sidName = getValueForParam("info");	
		listenerName = getValueForParam("listener_name");
		setSid(sidName);
	}
	
	@Override
	public void computeMeasures(Hashtable configHash)
	{		
		if(!isPerfmon && meAgentless)
		{
			String agentType= "";
			if(isSSH)
				agentType = "ssh";
			else if(isRexec)
				agentType = "rexec";
				
			// When agentless but neither ssh nor rexec is set, agentType stays empty, and the call
			// adds no measure and sets no error.
			if(isSSH || isRexec)
			{
				// An alos of none or an aluser of NONE, in any case, stops the call with an error
				// before any client is built.
				if(alos.equalsIgnoreCase("none") || aluser.equalsIgnoreCase("NONE"))
				{
					errorMsg = "OraClientConnsTest: Operating System can't be none/NONE";
					return;
				}
				
				// Built once and kept across calls, so host, port and credentials are those seen
				// on the first call.
				if(oraClientG == null)
					oraClientG = new OraClientGeneric(agentType, targetHost, sshPort, aluser, alpassword, isPassive);						
			
				if (alos.equalsIgnoreCase("solaris"))
				{
					oraClientG.setListenerName(listenerName);
					ArrayList solAlresult = oraClientG.getOutputOnSolaris();
					if(solAlresult != null)
						addNewMeasure( solAlresult );
				}
				else if (alos.equalsIgnoreCase("linux"))
				{
					oraClientG.setListenerName(listenerName);
					ArrayList linAlresult = oraClientG.getOutputOnLinux();
					if(linAlresult != null)
						addNewMeasure( linAlresult);
				}
				else if (alos.equalsIgnoreCase("aix"))
				{
					oraClientG.setListenerName(listenerName);
					ArrayList aixAlresult = oraClientG.getOutputOnAix();
					if(aixAlresult != null)
						addNewMeasure( aixAlresult);
				}
				else if (alos.equalsIgnoreCase("hpux"))
				{
					oraClientG.setListenerName(listenerName);
					ArrayList hpuxAlresult = oraClientG.getOutputOnHpux();
					if(hpuxAlresult != null)
						addNewMeasure( hpuxAlresult);
				}
				else if (alos.equalsIgnoreCase("tru64"))
				{
					oraClientG.setListenerName(listenerName);
					ArrayList tru64Alresult = oraClientG.getOutputOnTru64();
					if(tru64Alresult != null)
						addNewMeasure( tru64Alresult);
				}
				else
				{
					// Any alos value not matched above, ignoring case, falls back to the generic
					// ps collector.
					oraClientG.setListenerName(listenerName);
					ArrayList othAlresult = oraClientG.getOutputOnOther();
					if(othAlresult != null)
						addNewMeasure( othAlresult);
				}				
			}
		}
		else { // perfmon or agent-based monitoring: not applicable
			// The counter starts at 0, so the first call logs. Calls two to four only count up to
			// 4, and the fifth logs again and resets, giving one message every four calls.
			if(msgLogCounter > 3 || msgLogCounter == 0)
			{
				logToErrorFile("INFO","[OraClientConnsTest] This test is not applicable for Oracle database installed on windows operating system ","targetHost:"+targetHost+" reportingName :"+
					reportingName+" Port :"+portNo+" SID :"+sidName);			
				msgLogCounter = 0;
			}
			msgLogCounter++;
		}
	}
}
