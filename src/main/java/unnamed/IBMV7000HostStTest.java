/*
 * Polls host status through an agentless SSH or rexec session and reports one numeric measure per
 * host. computeMeasures checks the target, the agentless mode and the credentials. It then fetches
 * a table of host name to status list from the inherited getHostStatus and maps each host's first
 * status string through getStatusMeasure before passing it to addNewMeasure. main repeats the same
 * cycle every three seconds.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

public class IBMV7000HostStTest extends IbmstorwizeHelper{
	
	private static final int HOST_STATUS_MEASURE_COUNT		=	1;
	
	public IBMV7000HostStTest(String arg[])
	{
		super(arg);
		setMeasureCount(HOST_STATUS_MEASURE_COUNT);
		isDynamicInfoTest = true;
	}
	
	@Override
	public void computeMeasures(Hashtable h) {
		try
		{
			if((targetHost == null) || (targetHost.equals("")))
				return;
			
			if(!meAgentless)
			{
				System.out.println("IBMV7000HostStTest  will be executed in agentless mode alone");
				return;
			}
			// Only SSH or rexec are handled; any other transport returns silently, and a password
			// or user equal to none in any case stops the run with an error log.
			if(isSSH || isRexec)
			{
				if(alpassword.equalsIgnoreCase("none") || aluser.equalsIgnoreCase("NONE"))
				{
					errorMsg	=	"IBMV7000HostStTest is configured in Agentless and os/aluser can't  be NONE for "+targetHost;
					logToErrorFile("ERROR",entity,errorMsg);
					return;
				}
			}
			else
				return;
			
			String cmdsShell		=	"";
			if(isSSH)
				cmdsShell	=	"ssh";
			else if(isRexec)
				cmdsShell	=	"rexec";
			Hashtable hostStatusData	=	getHostStatus(cmdsShell);
			
			if(hostStatusData == null || (hostStatusData.size() == 0) || hostStatusData.isEmpty())
			{
				errorMsg		=	entity + " command output null or size is zero or empty for "+targetHost;
				System.out.println(entity + " : "+reportingName+" : " + " getHostStatus   data value is null");
				logToErrorFile("WARNING :", entity, errorMsg);
				return;
			}
			
			double statusMeasure		=	0.0;
			for (Iterator iterator = hostStatusData.keySet().iterator(); iterator.hasNext();) 
			{
				// Each value is a list whose element 0 is the status text, and any other elements
				// are ignored; a host whose status is degraded yields the single measure 3.0.
				String hostName		=	(String) iterator.next();
				ArrayList currData	=	(ArrayList) hostStatusData.get(hostName);
				statusMeasure		=	getStatusMeasure((String)currData.get(0));
				
				ArrayList oneList	=	new ArrayList();
				oneList.add(new Double(statusMeasure));
				System.out.println("Info   :"+hostName+"  MeasureList  :"+ oneList);
				addNewMeasure(hostName, oneList);
			}
			
		}catch(Exception e)
		{
			System.out.println("Exception occured with IBMV7000HostStTest ______");
			e.printStackTrace();
		}		
	}

	/**
	 * The lookup ignores case, and any text outside the four known states, such as an empty
	 * string, gives 0.
	 */
	private double getStatusMeasure(String status)
	{
		double	statusMeasure		=	0.0;
		/*
		 * offline => 4
		 * degraded => 3
		 * mask => 2
		 * online => 1
		 */
		if(status.equalsIgnoreCase("offline"))
			statusMeasure			=	4;
		else if(status.equalsIgnoreCase("degraded"))
			statusMeasure			=	3;
		else if(status.equalsIgnoreCase("mask"))
			statusMeasure			=	2;
		else if(status.equalsIgnoreCase("online"))
			statusMeasure			=	1;
		else statusMeasure =0;
		return statusMeasure;	
	}
	
	public static void main(String args[])
	{
		IBMV7000HostStTest obj		=	new IBMV7000HostStTest(args);
		try
		{
			while(true)
			{
				Hashtable h	=	new Hashtable();
				obj.computeMeasures(h);
				Thread.sleep(3000);
			}
		}catch(Exception e)
		{
			System.out.println(e.toString());
		}
	}
}
