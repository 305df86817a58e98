/*
 * Counts the receive locations that are enabled and those that were enabled on the previous run
 * but are not now, using the lines BTPortBase stored for this reportingName. Each computeMeasures
 * call rebuilds ddHash for the detail collector and keeps this run's enabled list for the next
 * comparison. On the first run the second measure is -5 because there is no earlier list.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class  BTReceivePortsTest extends  BTPortBase
{
	/**
	 * Rebuilt every run; holds the detail lists under "DiabledPorts" and "EnableToDiabledPorts".
	 */
	public Hashtable ddHash = new Hashtable();
	private ArrayList prevEnabledPortList= new ArrayList();
	private boolean disabled_ports_dd=false;
	private boolean isFirstTime=true;
	
    public BTReceivePortsTest(String args[]) 
    {
        super(args);
        setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
		isFirstTime=true;
		// Only "true" or "yes", in any case, turns on the "DiabledPorts" detail list.
		String disports_dd = getValueForParam("Receive_ports_dd");
		if( disports_dd != null && (disports_dd.equalsIgnoreCase("true") || disports_dd.equalsIgnoreCase("yes")) )
			disabled_ports_dd = true;
		else
			disabled_ports_dd = false;
	}

	public void freeTest()
    {
        ddHash =new Hashtable();
    }
	
    public void computeMeasures(Hashtable hm) 
    {
      try
	   {
		  // Agentless runs add no measures.
		  if(meAgentless)
			return;
		  
		  ddHash =new Hashtable();
		  // May skip the script when another test with the same reportingName ran it recently; the
		  // list stored by that run is used instead.
		  collectMetrics();

		  ArrayList enabledPortList = new ArrayList();
		  ArrayList enabledToDisabledPortList = new ArrayList();
		  ArrayList disabledList = new ArrayList();
		  double enPortCount=0;
		  double enToDisPortCount=0;
		  ArrayList	receiveList = (ArrayList) outputHash.get(reportingName+":ReceivePorts");
		  if(receiveList == null)
		  {
			System.out.println("[BTReceivePortsTest] : receivePortList is NULL!! ");
			 receiveList = new ArrayList();
			 // Clearing the previous list here means that a missing stored list reports no port as
			 // newly disabled. Without this, every port enabled last run would be reported.
			 prevEnabledPortList = new ArrayList();
		  }
		   int receiveSize = receiveList.size();

		 for (int i=0;i<receiveSize;i++)
		 {
			 String value = (String) receiveList.get(i);
			 if (value == null || value.trim().length() == 0)
			 {
				System.out.println("[BTReceivePortsTest] : line is NULL or length is zero");
				continue;
			 }
	
			 value = value.trim();
			 ArrayList list = myTokenizer(value, "#~#");
			 
			 // Tokens are read as port, location, status and adapter; any tokens after the fourth
			 // are ignored.
			 if (list == null || list.size() < 4)
			{
				System.out.println("[BTReceivePortsTest] : tokenArray is NULL or length less than 4 for " + value);
				continue;
			}

			 String receivePortName = (String) list.get(0);
			 String receiveLocation = (String) list.get(1);
			 String status = (String) list.get(2);
			 String adapterName = (String) list.get(3);

			 if (status == null)  continue;

			 // Status is left out of the key, so a location keeps the same key across runs.
			 String key = receivePortName + "#~#"+receiveLocation+"#~#"+adapterName;

			 // A status other than true or false, in any case, puts the location in neither list.
			 if( status.trim().equalsIgnoreCase("true"))
			 {
				 enabledPortList.add(key);
			 }
			 else if (status.trim().equalsIgnoreCase("false"))
			 {
				  disabledList.add(key);
			 }
        }

        enPortCount = enabledPortList.size();

		 // Lists previous-run entries that do not appear in this run's enabled list; it is
		 // skipped when the previous list is empty.
		 if( prevEnabledPortList !=null && disabledList != null)
		 {
			if( prevEnabledPortList.size() >0)
			{
				int prevEnabledSize= prevEnabledPortList.size();
				
				// Example: previous [A, B] and current [B, C] give [A] and a count of 1.
				for(int i=0;i<prevEnabledSize;i++)
				{
					String prevEnablePort= (String ) prevEnabledPortList.get(i);
					if (prevEnablePort.indexOf("#~#") >-1)
					{
						if( enabledPortList.indexOf(prevEnablePort) == -1 )
							enabledToDisabledPortList.add(prevEnablePort);
					}
				}
				enToDisPortCount= enabledToDisabledPortList.size();
			}
		 }

		 // The next run compares against this run's enabled list.
		 prevEnabledPortList= (ArrayList) enabledPortList.clone();

		 if( disabled_ports_dd )
			ddHash.put( "DiabledPorts" , enabledPortList );
		 
		 ddHash.put("EnableToDiabledPorts" ,enabledToDisabledPortList); 

		 if( isFirstTime )
		 {
			enToDisPortCount=-5;
			isFirstTime=false;
		 }
			
          ArrayList values = new ArrayList();
          values.add(new Double(enPortCount));
          values.add(new Double(enToDisPortCount));
		  
		  // Two values per run, with no instance name.
		  addNewMeasure(values);
			
	   }
	      catch (Exception e)
      	{
       	 	String errorTrace = EgInstallInfo.getStackTraceAsString(e); 
       	 	logToErrorFile("Error", entity, errorTrace);
      	}
    }

	
}
