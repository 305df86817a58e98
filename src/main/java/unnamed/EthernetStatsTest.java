/*
 * Reports the link state of each Solaris network device by running "dladm show-dev" agentlessly
 * over SSH or Rexec on the target host. computeMeasures turns each output line into one numeric
 * status measure per link. It also stores that link's speed and duplex in ddlink_status, which
 * EthernetStatsTest_DD reads by link name to upload detail lines. freeTest empties that table
 * between runs.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

	public class EthernetStatsTest extends GenericTest
	{
		/**
		 * Maps each link name to a three-element list of link, speed and duplex; freeTest replaces
		 * it with a new empty table.
		 */
		public Hashtable ddlink_status = new Hashtable();	    
	    String command = null;
		public String prefix = "sudo";
	    public EthernetStatsTest(String[] args)
	    {
	    	super(args);
	    	setMeasureCount(measureCount);
	        isNewDynamicInfoTest = true;
	        
	        // A non-empty connect_using value replaces the default sudo prefix, so a value X
	        // yields the command "X dladm show-dev".
	        String prefixValue = getValueForParam("connect_using");
	        if(prefixValue!=null && prefixValue.length()>0)
	        	prefix = prefixValue;
			
	    	command = prefix + " " + "dladm show-dev";
	    }
	    

	@Override
	public void computeMeasures(Hashtable h)
	{
		try
		{
			ArrayList result_list = null;          
		
            if (! meAgentless)
            	return;
			
            if (!isSSH && !isRexec)
				return;
				
			if (alos.equalsIgnoreCase("SOLARIS"))
			{
				if (aluser.equalsIgnoreCase("NONE") || alpassword.equalsIgnoreCase("none"))
				{
					errorMsg = "EthernetStatsTest is configured in Agentless and os/aluser can't" +
								 "  be NONE for " + reportingName;
					
					logToErrorFile("ERROR", entity, errorMsg);
					return;
				}

            	try
            	{
            		EgJavaSSH JavaSSHObject = new EgJavaSSH(targetHost, sshPort, aluser, alpassword,EgMainAgent.TIME_OUT_JavaSsh);
            		result_list = JavaSSHObject.executeCommand(command);
            	}
            	catch(Exception e)
            	{
            			System.out.println("Error in executing the command for solaris in [EthernetStatsTest]");
            	}
				
				//########## Parsing Info
				if (result_list != null && result_list.size() == 2)
					result_list = (ArrayList) result_list.get(0);

				// A two-element reply is treated as nested, with the output lines in its first
				// element. A failed command leaves the list null and ends the test here.
				if (result_list == null || result_list.size() == 0)
					return;
				
				int loopValue = result_list.size();
				double linkStatus = 0.0; //0-up,1-down,2-unknown
				
				for (int xx=0;xx<loopValue;xx++)
				{
					String onelineStr = (String) result_list.get(xx);
					if (onelineStr == null || onelineStr.trim().length() == 0)
						continue;
					
					String onelineWorkStr = onelineStr.trim();
					StringTokenizer strtok = new StringTokenizer(onelineWorkStr);
					int tokCount = strtok.countTokens();
					// A line such as "net0 link: up speed: 1000 Mbps duplex: full" has eight
					// tokens, giving LINK=net0, STATE=up, SPEED=1000 and DUPLEX=full; lines with
					// fewer tokens are skipped.
					if (tokCount >= 8)
					{				
						// only the 1st, 3rd, 5th and 8th columns are used
						String LINK = strtok.nextToken();
						strtok.nextToken();
						String STATE = strtok.nextToken();
						strtok.nextToken();
						String SPEED = strtok.nextToken();
						strtok.nextToken();
						strtok.nextToken();
						String DUPLEX = strtok.nextToken();

						// Up and down are compared without case; any other state is reported as 2.
						if (STATE!=null){
							if(STATE.equalsIgnoreCase("up")){
								linkStatus = 0;
							}else if(STATE.equalsIgnoreCase("down")){
								linkStatus = 1;
							}else{
								linkStatus = 2;
							}
						}
						
						ArrayList alist2 = new ArrayList();
						alist2.add(LINK);
						alist2.add(SPEED);
						alist2.add(DUPLEX);
						ddlink_status.put(LINK,alist2);
						
						ArrayList alist = new ArrayList();
						alist.add(new Double(linkStatus));
						// Adds one measure per link, keyed by link name, holding the status as a
						// Double.
						addNewMeasure(LINK,alist);						
						
					} //end if tokCount >= 8
					
				} //end for
				
			} //end if OS is SOLARIS
						
		} //end try
		catch (Exception ex)
		{
			logToErrorFile("ERROR", entity, "Executing Solaris Ethernet status Test command is not found");
		}


	}//end computeMeasures
	

				
	@Override
	public void freeTest()
	{
	    ddlink_status = new Hashtable();
	}
}
