package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

/** This class collects HOST(nodes) related metrics.<br>
 * This class is the aggregation and non-moving target class for node summaries page.
 *
 */
public class QVDNodeSummaryTest extends QVDTestBase {
	
	// Used as base for all dynamic details.
	public ArrayList ddTotalHostList = new ArrayList();
	public ArrayList ddRunningHostList = new ArrayList();
	public ArrayList ddStoppedHostList = new ArrayList();
	public ArrayList ddStartingHostList = new ArrayList();
	public ArrayList ddStoppingHostList = new ArrayList();
	public ArrayList ddLostHostList = new ArrayList();
	public ArrayList ddblockedHostList = new ArrayList();
	
	public QVDNodeSummaryTest(String[] Args) {
        super(Args);
        setMeasureCount(measureCount);
    }

    /**
     * Frees the older results while running the test..
     */
    public void freeTest() {
    	ddTotalHostList = new ArrayList();
    	ddRunningHostList = new ArrayList();
    	ddStoppedHostList = new ArrayList();
    	ddStartingHostList = new ArrayList();
    	ddStoppingHostList = new ArrayList();
    	ddLostHostList = new ArrayList();
    	ddblockedHostList = new ArrayList();
    }

    public void computeMeasures(Hashtable controlProps){
    	// Collect metrics here.
    	collectMetrics();
    	ArrayList aMeasureList = null;
    	try{
    		// Here we need to get the host lists which are stored as String.
    		// Then we parse them below.
	    	ArrayList hostList = (ArrayList) hostListHash.get(reportingName);
			// With no host lines, no measures are added for this run.
			if(hostList == null || hostList.size() == 0){
				// No data for this cloud yet.
				return;
			}
	    	double total_hosts = 0;
	    	double hosts_running = 0;
	    	double hosts_stopped = 0;
	    	double hosts_starting = 0;
	    	double hosts_stopping = 0;
	    	double hosts_lost = 0;
	    	double number_of_blocked_cores = 0;
	    	String currLine = null;
			int listSize = hostList.size();
			String state = "";
			String blockedLine = null;
			// The total counts every line, including blank or short lines that are then skipped.
			total_hosts = listSize;
			for(int i = 0; i < listSize; i++){
				// To store the measures.
	    		aMeasureList = new ArrayList();

				currLine = (String) hostList.get(i);
				state="";
				String id = "";
				String stats= "No";
				// Skip if NULL
				if ((currLine != null) && (currLine.trim().length() != 0)) {
					currLine = currLine.trim();
					
					StringTokenizer strToken = new StringTokenizer(currLine);
					int tokenCount = strToken.countTokens();
					//Start checking state of each of the host
					if(tokenCount >= 9){
						id = strToken.nextToken();
						String name = strToken.nextToken();
						String subnet = strToken.nextToken();
						String HyperVisor = strToken.nextToken();
						
						// The next two columns are not used.
						strToken.nextToken();
						strToken.nextToken();
						double RunTime = Double.parseDouble(strToken.nextToken());
						double blockedCores = Double.parseDouble(strToken.nextToken());
						state = strToken.nextToken();
						// This counts hosts that have any blocked cores, not the number of cores.
						if(blockedCores > 0 ){
				    		//some cores are blocked for booking
				    		stats= "Yes";
				    		// Detail fields are joined with "~!~" in this order: id, name, subnet,
				    		// hypervisor, runtime, blocked flag, state.
				    		blockedLine = id+"~!~"+name + "~!~"+subnet + "~!~"+HyperVisor
							+ "~!~"+ RunTime + "~!~" + stats + "~!~" + state;
				    		
				    		ddblockedHostList.add(blockedLine);
				    		// counts the hosts that have blocked cores
				    		number_of_blocked_cores = number_of_blocked_cores + 1;
				    	}
						String availLine = id+"~!~"+name + "~!~"+subnet + "~!~"+HyperVisor
										+ "~!~"+ RunTime + "~!~" + stats + "~!~" + state;
			    		if(total_hosts > 0)
			    			ddTotalHostList.add(availLine);
			    		
				    	// States are matched ignoring case. A host in any other state counts only
				    	// toward the total.
				    	if(state.equalsIgnoreCase("starting")){
				    		hosts_starting = hosts_starting + 1;
				    		ddStartingHostList.add(availLine);
				    	} else if (state.equalsIgnoreCase("running")){
				    		hosts_running = hosts_running + 1;
				    		ddRunningHostList.add(availLine);
				    	} else if (state.equalsIgnoreCase("stopping")){
				    		hosts_stopping = hosts_stopping + 1;
				    		ddStoppingHostList.add(availLine);
				    	} else if (state.equalsIgnoreCase("stopped")){
				    		hosts_stopped = hosts_stopped + 1;
				    		ddStoppedHostList.add(availLine);
				    	} else if (state.equalsIgnoreCase("lost")){
				    		hosts_lost = hosts_lost + 1;
				    		ddLostHostList.add(availLine);
				    	}
					}
				}
			}
			//adding final output values into arraylist
			aMeasureList.add(new Double(total_hosts));
			aMeasureList.add(new Double(hosts_running));
			aMeasureList.add(new Double(hosts_stopped));
			aMeasureList.add(new Double(hosts_starting));
			aMeasureList.add(new Double(hosts_stopping));
			aMeasureList.add(new Double(hosts_lost));
			aMeasureList.add(new Double(number_of_blocked_cores));
			// Add the measures list to the global list 
			addNewMeasure(aMeasureList);
    	} catch (Exception e){
			System.out.println(e);
			e.printStackTrace();
		}
    }
    
    public static void main(String args[]){
    	QVDNodeSummaryTest qvdTest = new QVDNodeSummaryTest(args);
    	Hashtable testProps = new Hashtable();
    	qvdTest.computeMeasures(testProps);
    }

}
