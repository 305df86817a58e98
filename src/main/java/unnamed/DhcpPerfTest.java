/*
 * Collects DHCP server performance counters through EgJNIUtil and reports them as one row of
 * measures per run. In agent mode it reads the counters locally; in agentless mode it reads them
 * only when perfmon is enabled, through the target's NetBIOS name. computeMeasures clamps the raw
 * values and reorders them into the measure list. stopTest releases the EgJNIUtil and clears the
 * field, so the next computeMeasures call builds a new one.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class DhcpPerfTest extends GenericTest{
	private EgJNIUtil egPerfUtil=null;

	private static String object="DHCP Server";
	/**
	 * The position of each name sets the index of its value in the array from getCounterValue, so
	 * values[0] is the per-packet time and values[13] is releases.
	 */
	private static String ctrs[]={"Milliseconds per packet (Avg).","Active Queue Length","Requests/sec","Acks/sec","Nacks/sec","Declines/sec","Packets Expired/sec","Duplicates Dropped/sec","Packets Received/sec","Conflict Check Queue Length","Discovers/sec","Offers/sec","Informs/sec","Releases/sec"};
	
	public DhcpPerfTest(String args[])
	{
		super(args);
		setMeasureCount(14);
		isNewDynamicInfoTest = true;
	}
	
	public void computeMeasures(Hashtable measureValues)
	{
		double millsPerPkt = -5;
		double activeQLen = -5;
		double reqsPerSec= -5;
		double acksPerSec= -5;
		double nacksPerSec= -5;
		double declinesPerSec= -5;
		double pktsExpPerSec= -5;
		double dupDropPerSec= -5;
		double pktsRecPerSec= -5;
		double conflictCkQLen= -5;
		double discsPerSec= -5;
		double offrsPerSec= -5;
		double infsPerSec= -5;
		double releasesPerSec= -5;
		
		double[] values = null;
		// Agent mode reads local counters. Agentless mode reads only when perfmon is enabled;
		// otherwise values stays null and the test stops further down.
		if(!meAgentless){
			if(egPerfUtil == null)
				egPerfUtil = new EgJNIUtil();  
			if(egPerfUtil!=null)
				values = egPerfUtil.getCounterValue(object,ctrs);
		}
		else{
			if(isPerfmon){
				checkNbt();
				// With no NetBIOS name the remote counters cannot be addressed, so the test logs
				// the error, stops and returns without measures.
				if (nbtName == null)
				{
					errorMsg = "Failed to get the NETBios name for  " + targetHost;
					logToErrorFile("ERROR", entity, errorMsg);
					stopTest();
					return ;
				}
				else if(egPerfUtil == null){
					EgJNIUtil.isHostAvailable(nbtName);
					egPerfUtil = new EgJNIUtil();
				}
				if(egPerfUtil!=null)
					values = egPerfUtil.getCounterValue(object,ctrs,nbtName,"perfmon") ;
			}
		}
		// The check for at least 14 values keeps indexes 0 to 13 in range; a null or shorter array
		// stops the test instead.
		if(values != null && values.length !=0 &&values.length>=14)
		{
			// A negative per-packet time is reported as -1, not 0; otherwise the value is divided
			// by 1000, e.g. 2500 becomes 2.5.
			if(values[0]<0)
				millsPerPkt = -1;
			else	
				millsPerPkt = (values[0]/1000);
			// For this and the remaining counters, a negative value is reported as 0.
			if(values[1]<0)
				activeQLen = 0;
			else	
				activeQLen = values[1];
			if(values[2]<0)
				reqsPerSec = 0;
			else	
				reqsPerSec = values[2];
			if(values[3]<0)
				acksPerSec = 0;
			else	
				acksPerSec= values[3];
			if(values[4]<0)
				nacksPerSec = 0;
			else	
				nacksPerSec= values[4];
			if(values[5]<0)
				declinesPerSec = 0;
			else	
				declinesPerSec= values[5];
			if(values[6]<0)
				pktsExpPerSec = 0;
			else	
				pktsExpPerSec= values[6];
			if(values[7]<0)
				dupDropPerSec = 0;
			else	
				dupDropPerSec= values[7];
			if(values[8]<0)
				pktsRecPerSec = 0;
			else	
				pktsRecPerSec= values[8];
			if(values[9]<0)
				conflictCkQLen = 0;
			else	
				conflictCkQLen= values[9];
			if(values[10]<0)
				discsPerSec = 0;
			else	
				discsPerSec= values[10];
			if(values[11]<0)
				offrsPerSec = 0;
			else	
				offrsPerSec= values[11];
			if(values[12]<0)
				infsPerSec = 0;
			else	
				infsPerSec= values[12];
			if(values[13]<0)
				releasesPerSec = 0;
			else	
				releasesPerSec= values[13];
			
			
			ArrayList measuresList=new ArrayList();
			measuresList.add(new Double(millsPerPkt));
			measuresList.add(new Double(activeQLen));
			measuresList.add(new Double(reqsPerSec));
			measuresList.add(new Double(acksPerSec));
			measuresList.add(new Double(nacksPerSec));
			measuresList.add(new Double(declinesPerSec));
			measuresList.add(new Double(pktsExpPerSec));
			measuresList.add(new Double(dupDropPerSec));
			// Releases goes ninth, ahead of packets received, so the report order differs from the
			// counter order. The last five values are appended only when measureCount exceeds 9.
			measuresList.add(new Double(releasesPerSec));
			if(measureCount>9)
			{
			measuresList.add(new Double(pktsRecPerSec));
			measuresList.add(new Double(conflictCkQLen));
			measuresList.add(new Double(discsPerSec));
			measuresList.add(new Double(offrsPerSec));
			measuresList.add(new Double(infsPerSec));
			}
			addNewMeasure(measuresList);
		}
		else{
			// Missing or short counter data releases the utility, so the next run starts with a
			// fresh one.
			stopTest();
		}
	}
	
	public void stopTest() {
		// The null check lets stopTest run safely after an earlier stop or before the first fetch.
		if(egPerfUtil!=null)
			egPerfUtil.stop();
		egPerfUtil = null;
	}	

	public static void main(String[] args) {
		DhcpPerfTest dhcpPerfTestObj = new DhcpPerfTest(args);
		dhcpPerfTestObj.executeTest();
	}	
}
