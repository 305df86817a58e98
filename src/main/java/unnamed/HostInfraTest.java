/*
 * Checks whether a TCP connection succeeds to each host listed in the desktop-group records that
 * collectMetrics gathers, and reports availability per host as 100 or 0. getHostInfraAvail parses
 * each ';'-separated record and resolves the endpoint's address and port. It probes each endpoint
 * through doesSocketExist and fills hostAvailHash for computeMeasures. It also fills the public
 * hostHashDD, which HostInfraTest_DD later reads by host name. Both tables are rebuilt on every
 * call, so detail lookups see only the latest cycle.
 */
package unnamed;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class HostInfraTest extends XenDDCTestBase
{
	/**
	 * Kept across calls: when the output table lacks the DesktopGroups key, the list from the
	 * previous call is probed again.
	 */
	private ArrayList groupList = null;
	/**
	 * Maps host name to 100.0 or 0.0 and is rebuilt by each getHostInfraAvail call.
	 */
	private Hashtable hostAvailHash = null;
	//hashtable to map hostname,[service type,hostip,basic auth]
	public Hashtable hostHashDD=null;
		
	public HostInfraTest(String args[]){
		super(args);		
		// One value per host: the availability added in computeMeasures.
		setMeasureCount(1);
		isNewDynamicInfoTest = true;
	}

	public void freeTest(){
		// Empties the detail rows, so the detail lookup finds nothing until the next
		// computeMeasures call.
		hostHashDD = new Hashtable();
	}

	public void computeMeasures(Hashtable snmpResultHashTable){
		collectMetrics();		
		
		// collectMetrics must run first, because it leaves the desktop-group records under
		// reportingName + ":DesktopGroups".
		if(totalOutputHash != null && totalOutputHash.containsKey( reportingName + ":DesktopGroups" ) ){
			groupList = (ArrayList)totalOutputHash.get( reportingName + ":DesktopGroups" );
		}
		if(groupList == null || groupList.size() == 0){
			return;
		}
	
		getHostInfraAvail(groupList);

		if(hostAvailHash == null || hostAvailHash.size() == 0){
			return;
		}

		String hostName = null;
		double availVal = -5.0;
		Enumeration e = hostAvailHash.keys();
		while( e.hasMoreElements() ){
			hostName = ((String) e.nextElement()).trim();
			availVal = ((Double)hostAvailHash.get(hostName)).doubleValue();		
			// Each host gets a one-element list, e.g. [100.0] when its endpoint accepted a
			// connection.
			ArrayList hostAvailList = new ArrayList();
			hostAvailList.add(new Double(availVal));
			addNewMeasure(hostName,hostAvailList);
		}
	}//end of compute	

	private void getHostInfraAvail(ArrayList groupList){

		hostAvailHash = new Hashtable();
		hostHashDD=new Hashtable();
		if(groupList == null || groupList.size() == 0){
			return;
		}
		int sz = groupList.size();
		for(int i=0; i<sz;i++){
			String dgStr = ((String) groupList.get(i)).trim();
			if(dgStr == null || dgStr.length() == 0){
				continue;
			}
			// A record needs at least seven non-empty fields. StringTokenizer drops empty ones, so
			// a blank field shifts every later field one place left or makes the record too short.
			StringTokenizer st = new StringTokenizer(dgStr, ";");
			if(st.countTokens() < 7){
				continue;
			}
			String hostName= st.nextToken().trim();
			String dgName = st.nextToken().trim();
			String assignedUser = st.nextToken().trim();
			String endPoint_temp = st.nextToken().trim();
			String endPoint = st.nextToken().trim();
			String servicetype=st.nextToken().trim();
			String basicAuth=st.nextToken().trim();
			String hostIp = null;
			String portNo = null;
			String tempPort = null;
			int portNum = -1;
			int index = endPoint.indexOf(":");
			String protocol = endPoint.substring(0,index);
			String tempStr = endPoint.substring(index+3).trim();					

			if(tempStr.indexOf("/") > -1){
				tempStr = tempStr.substring(0,tempStr.indexOf("/"));
			}

			if(tempStr.indexOf(":") > -1){
				int ind1= tempStr.indexOf(":");
				hostIp = tempStr.substring(0,ind1);
				tempPort = tempStr.substring(ind1+1);
				try{
					portNo = tempPort.trim();
					portNum = Integer.parseInt(portNo);						
				}catch(Exception e){
					// A non-numeric port falls back to 80 for http or 443 for https; any other
					// protocol keeps -1.
					if(protocol.equalsIgnoreCase("http")){
						portNum = 80;
					}else if (protocol.equalsIgnoreCase("https")){
						portNum = 443;
					}
				}
			}else{
				hostIp = tempStr;
				if(protocol.equalsIgnoreCase("http")){
					portNum = 80;
				}else if (protocol.equalsIgnoreCase("https")){
					portNum = 443;
				}
			}					
			/*
			 *hostName can be either domain name or IP address
			 *if the name is domain name convert it to IP address
			 */
			try{
				// If the name lookup fails, the unresolved string is still probed and stored.
				InetAddress inet =  InetAddress.getByName(hostIp);
				hostIp =inet.getHostAddress();
			}catch(Exception e){
				e.printStackTrace();
			}
			boolean socketAlive = false;
			socketAlive = doesSocketExist(hostIp, portNum);
			if(socketAlive){
				hostAvailHash.put(hostName, new Double(100.0)); //availablity is 100
			}else{
				hostAvailHash.put(hostName, new Double(0.0)); //not available
			}
			// A repeated host name overwrites its earlier availability and detail row.
			// HostInfraTest_DD reads this list in the order service type, address, basic auth.
			ArrayList detailsList = new ArrayList();
			detailsList.add(servicetype);
			detailsList.add(hostIp);
			detailsList.add(basicAuth);
			hostHashDD.put(hostName,detailsList);
		}
		return;
	}//end of the method getHostInfraAvail()

	
	private boolean doesSocketExist (String ipaddress, int port){
		// Polls the helper's done flag every 7 ms and returns its status. If it does not finish
		// within 30000 ms, the helper is interrupted and false is returned.
		int timeOut = 30000; // by default setting timeout to 30 sec
                boolean socketAlive = false;

                TcpHelperThread t = new TcpHelperThread(ipaddress, port, timeOut);                
		long waitPeriod = 7;
		long processCounter = 0;
		long startTime = System.currentTimeMillis();
		int check2 = 0;
		do	
		{
			suspendForPeriod( waitPeriod );
			if( t.done )
				return t.status;
			else{
				// Counting 7 ms per poll drifts when sleeps overrun, so every fifth poll resets
				// the counter to the real elapsed time.
				if (++check2 >= 5){
					check2 = 0;
					processCounter = System.currentTimeMillis() - startTime;
				}else{
					processCounter += waitPeriod;
				}
			}	
			
			// out of time, tell thread and move on
			if (processCounter >= timeOut){
				t.interrupt();
				Thread.currentThread();
				Thread.yield();
				t = null;
				return socketAlive;
			}
			// Shortens the last poll so the total never passes the timeout; at 29996 ms, for
			// example, only 4 ms more are slept.
			if (timeOut - processCounter < waitPeriod)
				waitPeriod = timeOut - processCounter;
		}	while (waitPeriod > 0);
		
		t.interrupt();
		Thread.currentThread();
		Thread.yield();
		t = null;
		return socketAlive;
	}

	private void suspendForPeriod(long waitDur){
		// Sleeps until an absolute deadline, so if woken early, e.g. interrupted after 3 of 7 ms,
		// it sleeps the remaining 4 ms; interruptions are swallowed.
		long endTime = System.currentTimeMillis() + waitDur;
		while(waitDur > 0){
			try{
				Thread t = Thread.currentThread();
				Thread.sleep(waitDur);
			}catch(Exception e){
			}
			waitDur = endTime - System.currentTimeMillis();
		}
	}


}
