/*
 * Sorts BizTalk send ports by state on each sample and tracks which ports have left the Active
 * state since the previous sample. computeMeasures splits each reported port string into name,
 * state, type and transport, and groups the ports into Stopped, Unelisted and Active lists. It
 * then compares the Active list with the one kept from the last call. The lists go into ddHash for
 * the detail class to read, and five counts are added as one measure row.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class BTSendPortsTest extends BTPortBase
{
    /**
     * Rebuilt on every computeMeasures and freeTest call, under the keys StoppedPorts,
     * UnelistedPorts, ActiveToStoppedPorts and ActiveToUnelistedPorts.
     */
    public Hashtable ddHash = new Hashtable();
    /**
     * Holds the port keys (name#~#type#~#transport) that were Active in the last sample, and it is
     * the state carried from one call to the next.
     */
    private ArrayList prevActivePortList = new ArrayList();
    private boolean stopped_ports_dd = false;
    private boolean unelimited_ports_dd = false;
    private boolean isFirstTime = true;


    public BTSendPortsTest (String args[])
    {
        super(args);
        setMeasureCount(measureCount);
        isNewDynamicInfoTest = true;
        isFirstTime=true;
        // Only "true" or "yes", in any letter case, turns the option on, and a missing parameter
        // leaves it off.
        String sstr =  getValueForParam("Stopped_ports_dd");
        if(sstr!=null && ( sstr.equalsIgnoreCase("true") || sstr.equalsIgnoreCase("yes")) )
            stopped_ports_dd = true;
         else
			stopped_ports_dd = false;
		sstr =  getValueForParam("Unelimited_ports_dd");
        if(sstr!=null &&( sstr.equalsIgnoreCase("true") || sstr.equalsIgnoreCase("yes")) )
            unelimited_ports_dd = true;
         else
            unelimited_ports_dd = false;
        
    }

    public void freeTest()
    {
		ddHash=new Hashtable();    
    }
    
    public void computeMeasures(Hashtable hashtable)
    {
        try{
        if(meAgentless)
            return;
          ddHash=new Hashtable();    
            collectMetrics();
            ArrayList stoppedPortList = new ArrayList();
      		ArrayList unelisted = new ArrayList(); 
      		ArrayList activeToStoppedList = new ArrayList();
      		ArrayList activeTounelistedList = new ArrayList(); 
      		Hashtable sendPortStateHashtable = new Hashtable();

            // Reads the inherited outputHash filled by collectMetrics, not the hashtable passed
            // in. A missing list also clears the previous Active list, so no transitions are found
            // on this call.
            ArrayList sendPortList =(ArrayList)outputHash.get(reportingName+":SendPorts");
            if(sendPortList ==null)
            {	
            	System.out.println("[BTSendPortsTest] : sendPortList is NULL!! -- ");
				sendPortList = new ArrayList();
				prevActivePortList = new ArrayList();
				
			}

			ArrayList activeSendPortList = new ArrayList();
			/*
				Compute the active ports for this sample and compare
				with the active ports in the previous state. That will 
				give us the ports which have changed states from active to stopped/unelimited
				 
			*/
			int count = sendPortList.size();
    		for(int cnt=0;cnt<count;cnt++)
    		{
    			String portstr = (String) sendPortList.get(cnt);
    			if(portstr ==null || portstr.trim().length()==0)
    				continue;
				// Entries with fewer than four tokens are skipped. For example,
				// "P1#~#Stopped#~#T#~#X" gives port P1, state Stopped, type T, transport X and the
				// key P1#~#T#~#X.
				ArrayList localPortList = myTokenizer(portstr.trim(),"#~#");
				if(localPortList == null || localPortList.size()<4)
					continue;
				String port=(String)localPortList.get(0);
				String state=(String)localPortList.get(1);
				String strType = (String)localPortList.get(2);
				String strTransport = (String)localPortList.get(3);
			
				if(state!=null)
				{
					String portKey = port+"#~#"+strType+"#~#"+strTransport;
            		// This map is keyed by port name alone, which is how the transition check
            		// below finds a port's current state.
            		sendPortStateHashtable.put(port,state);
            		if(state.trim().equalsIgnoreCase("Unelisted"))
						unelisted.add(portKey); 
					else if(state.trim().equalsIgnoreCase("Stopped"))
						stoppedPortList.add(portKey); 
					else if(state.trim().equalsIgnoreCase("Active"))
						activeSendPortList.add(portKey); 
				}
			}
				
    		int stopped_count = stoppedPortList.size();
    		int unelisted_count = unelisted.size();
    		// The sum of all three lists, so a port in any other state is counted nowhere.
    		double active_count = stopped_count + unelisted_count + activeSendPortList.size();
    		double active_to_unelisted_count =0; 
    		double active_to_stopped_count = 0;

            // Transitions are only worked out when the previous Active list has entries.
            // Otherwise both counts stay 0.
            if(prevActivePortList!=null && activeSendPortList != null && prevActivePortList.size()>0 )
            {
            	int prevActionCount = prevActivePortList.size();

            	for(int actIndx=0; actIndx<prevActionCount; actIndx++)
            	{
            		String prevActivePortEntry = (String)prevActivePortList.get(actIndx);
            		String currPortType ="";
					int endIndx = prevActivePortEntry.indexOf("#~#");
					if(endIndx > -1)
						currPortType = prevActivePortEntry.substring(0,endIndx);

            		// Example: if the previous Active key P1#~#T#~#X is missing from this sample's
            		// Active list and P1 is now Stopped, the key goes to activeToStoppedList. A
            		// port absent from this sample has no state here and is not counted.
            		if(activeSendPortList.indexOf(prevActivePortEntry)==-1)
            		{
            			// this entry was active in the previous state.This is no longer active
            			// so this is in unelimited or stopped state.
            			String state = (String)sendPortStateHashtable.get(currPortType);
            			if(state!=null)
            			{
					    if(state.trim().equalsIgnoreCase("Unelisted"))
					    	 activeTounelistedList.add(prevActivePortEntry);
						else if(state.trim().equalsIgnoreCase("Stopped"))
            			    	 activeToStoppedList.add(prevActivePortEntry);
            				
            			}
            			
				
					}

            	}	//end of for loop on prevActionCount

				active_to_unelisted_count = activeTounelistedList.size(); 
            	active_to_stopped_count = activeToStoppedList.size();
			}        
        	// Saved only after the comparison, so the next call compares against this sample.
        	prevActivePortList= (ArrayList)activeSendPortList.clone();			

			// The per-state lists are published only when their option is on, while the transition
			// lists are always published.
			if(stopped_ports_dd)
				ddHash.put("StoppedPorts",stoppedPortList);
			if(unelimited_ports_dd)
				ddHash.put("UnelistedPorts",unelisted);
				
			ddHash.put("ActiveToStoppedPorts",activeToStoppedList);
			ddHash.put("ActiveToUnelistedPorts",activeTounelistedList);

			/* The first sample has no previous state to compare with,
            	so the transition counts are reported as -5 
             */
            if(isFirstTime)
            {
            	// Replaces whatever counts were worked out, once, on the first pass that reaches
            	// this point.
            	isFirstTime=false;
            	active_to_unelisted_count = -5;
            	active_to_stopped_count = -5;

            }
					
    		// The row order is stopped, unelisted, total, active to unelisted, then active to
    		// stopped.
    		ArrayList measureList = new ArrayList();
    		measureList.add(new Double(stopped_count));
    		measureList.add(new Double(unelisted_count));
    		measureList.add(new Double(active_count));
    		measureList.add(new Double(active_to_unelisted_count));
    		measureList.add(new Double(active_to_stopped_count));
    		addNewMeasure(measureList);
        }catch (Exception ex) {
		
				// Any exception ends the sample with no measure row added, and ddHash keeps
				// whatever was put into it before the failure.
				String errmsg = EgInstallInfo.getStackTraceAsString(ex);
				logToErrorFile("Error",entity,errmsg);
       }
    }
	
}
