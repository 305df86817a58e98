/*
 * Turns the per-host rows that a ScvmmHostCluTest has gathered for one cluster into
 * detailed-diagnosis lines and uploads them, with one public method per measure. Each _dd method
 * casts the passed test and looks up its own Hashtable by the cluster name in info. It writes one
 * addLine per host row and then calls uploadResults with the caller's context. Every line has 23
 * fieldSep-separated columns: host and three text columns, then numeric columns where only that
 * measure's slice holds values and all others carry -5. The CPU method first orders its rows with
 * sortList so the busiest host comes first, and the obj and uploadStatus fields are overwritten on
 * every call.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class ScvmmHostCluTest_DD extends EgTest_DD {
	/**
	 * Set from the test argument at the start of each _dd method and not cleared afterwards, so it
	 * keeps the last test passed in.
	 */
	public ScvmmHostCluTest obj = null;
	/**
	 * Holds the result of the most recent uploadResults call made by any of the _dd methods.
	 */
	boolean uploadStatus = false;
	public ScvmmHostCluTest_DD(String name){super(name);}
	
	/** 
	 * Column Description - No_of_hosts Data exposes No_of_hosts metrices captured for HostCluster.
	 */
	public void No_of_hosts_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime ,String state ,EgTest test)
	{               
		try {
			obj = (ScvmmHostCluTest) test;
			Hashtable hostHash = obj.hostHash;
			String clusterKey = info;
			// A leading "+" on info is dropped so the lookup uses the bare name, so "+H1"
			// reads the same entry as "H1".
			if(info.startsWith("+"))
				{
					clusterKey = clusterKey.substring(1);
				}
	  	         
			// Each value in the table is a list of rows, one per host, and each row is itself an
			// ArrayList; a missing cluster key yields null, and then no lines are written.
			ArrayList hostRows =(ArrayList) hostHash.get(clusterKey);
			if(hostRows != null && hostRows.size() > 0)
			{
				int size = hostRows.size();
				for(int ind = 0; ind < size ; ind++)
				{
					ArrayList hostList = (ArrayList) hostRows.get(ind);
					// Rows with fewer than four entries are passed over one by one instead of
					// stopping the whole cluster.
					if(hostList != null && hostList.size() >= 4)
					{
						String hostId = (String)hostList.get(0);
						String host = (String)hostList.get(1);
						String hostGroup = (String)hostList.get(2);
						String hostStatus = (String)hostList.get(3);
						// Column layout: host, group, status and id, then 19 values of -5, for 23
						// in all; for example, a row [7, hv01, G1, OK] gives hv01, G1, OK, 7
						// followed by the fillers, with fieldSep between each pair.
						addLine(host + fieldSep + hostGroup + fieldSep + hostStatus + fieldSep +
								 hostId + fieldSep + -5 + fieldSep + -5+ fieldSep + -5 + fieldSep + -5 + fieldSep + -5+ fieldSep + -5+ fieldSep + -5 + fieldSep + -5+ fieldSep + -5 
								 + fieldSep + -5 + fieldSep + -5+ fieldSep + -5 + fieldSep + -5+ fieldSep + -5 + fieldSep + -5+ fieldSep + -5 + fieldSep + -5+ fieldSep + -5 + fieldSep + -5
								 );			         
					}
				}	
			}
		}
		catch(Exception e)
		{
			// A failure part-way through keeps the lines already added, and the upload below still
			// sends them.
			e.printStackTrace();			
		}
		
		// The upload runs even when nothing was found for info, so an empty result is still
		// uploaded.
		try {

			// The caller's context is passed on unchanged, including the raw info with any leading
			// plus, not the trimmed lookup key.
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if (uploadStatus) {
			}
		}
		catch (Exception ex) {
			ex.printStackTrace();
			// A failed upload is reported to the console and to the error file, and the method
			// still returns normally.
			logToErrorFile("Error", "Exception while uploading");
		}
	}    

		/** 
	 * Column Description - No_of_VMs Data exposes No_of_VMs metrices captured for HostCluster.
	 */
	public void No_of_VMs_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime ,String state ,EgTest test)
	{               
		try {
			obj = (ScvmmHostCluTest) test;
			Hashtable vmsHash = obj.vmsHash;
			String clusterKey = info;
			if(info.startsWith("+"))
				{
					clusterKey = clusterKey.substring(1);
				}
	  	         
			ArrayList hostRows =(ArrayList) vmsHash.get(clusterKey);
			if(hostRows != null && hostRows.size() > 0)
			{
				int size = hostRows.size();
				for(int ind = 0; ind < size ; ind++)
				{
					ArrayList vmList = (ArrayList) hostRows.get(ind);
					// Seven entries are needed: the host name, then six Double counts read in
					// order from indices 1 to 6.
					if(vmList != null && vmList.size() >= 7)
					{
						String host = (String)vmList.get(0);
						Double vms = (Double) vmList.get(1);
						Double running = (Double) vmList.get(2);
						Double poweroff = (Double) vmList.get(3);
						Double other = (Double) vmList.get(4);
						Double auto = (Double) vmList.get(5);
						Double autoStart = (Double) vmList.get(6);
						// Unboxing here means a null count throws before addLine, so that row and
						// all later rows of the cluster produce no line.
						double dvms = vms;
						double drunning = running;
						double dpoweroff = poweroff;
						double dother = other;
						double dauto = auto;
						double dautoStart = autoStart;
						// The three text columns become "-", the six counts fill columns 5 to 10
						// and columns 11 to 23 are -5; counts of 4, 3, 1, 0, 2 and 2 print as 4.0,
						// 3.0, 1.0, 0.0, 2.0 and 2.0 because doubles are concatenated.
						addLine(host + fieldSep + "-" + fieldSep + "-" + fieldSep +
								 "-" + fieldSep + dvms + fieldSep + drunning+ fieldSep + dpoweroff + fieldSep + dother + fieldSep + dauto+ fieldSep + dautoStart 
								 + fieldSep + -5 + fieldSep + -5+ fieldSep + -5 + fieldSep + -5+ fieldSep + -5 + fieldSep + -5 
								 + fieldSep + -5 + fieldSep + -5+ fieldSep + -5 + fieldSep + -5 + fieldSep + -5+ fieldSep + -5 + fieldSep + -5
								 );			         
					}
				}	
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();			
		}
		
		try {

			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if (uploadStatus) {
			}
		}
		catch (Exception ex) {
			ex.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}    

		/** 
	 * Column Description - Total_memory Data exposes Total_memory metrices captured for HostCluster.
	 */
	public void Total_memory_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime ,String state ,EgTest test)
	{               
		try {
			obj = (ScvmmHostCluTest) test;
			Hashtable memoryHash = obj.memoryHash;
			String clusterKey = info;
			if(info.startsWith("+"))
				{
					clusterKey = clusterKey.substring(1);
				}
	  	         
			ArrayList hostRows =(ArrayList) memoryHash.get(clusterKey);
			if(hostRows != null && hostRows.size() > 0)
			{
				int size = hostRows.size();
				for(int ind = 0; ind < size ; ind++)
				{
					ArrayList memoryList = (ArrayList) hostRows.get(ind);
					// The Double values are unboxed into double, so a null field throws here and
					// no further rows are written for this cluster.
					if(memoryList != null && memoryList.size() >= 4)
					{
						String host = (String)memoryList.get(0);
						Double total = (Double) memoryList.get(1);
						Double free = (Double) memoryList.get(2);
						Double used = (Double) memoryList.get(3);
						double dtotal = total;
						double dfree = free;
						double dused = used;
						// Total, free and used go to columns 11 to 13, after six -5 values in the
						// VM columns; columns 14 to 23 are -5.
						addLine(host + fieldSep + "-" + fieldSep + "-" + fieldSep +
								 "-" + fieldSep + -5 + fieldSep + -5+ fieldSep + -5 + fieldSep + -5 + fieldSep + -5+ fieldSep + -5+ fieldSep + dtotal + fieldSep + dfree+ fieldSep + dused 
								 + fieldSep + -5 + fieldSep + -5+ fieldSep + -5 + fieldSep + -5+ fieldSep + -5 + fieldSep + -5+ fieldSep + -5 + fieldSep + -5+ fieldSep + -5 + fieldSep + -5
								 );			         
					}
				}	
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();			
		}
		
		try {

			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if (uploadStatus) {
			}
		}
		catch (Exception ex) {
			ex.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}    

		/** 
	 * Column Description - Remote_storage_total Data exposes Remote_storage_total metrices captured for HostCluster.
	 */
	public void Remote_storage_total_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime ,String state ,EgTest test)
	{               
		try {
			obj = (ScvmmHostCluTest) test;
			Hashtable remoteStorageHash = obj.remoteStorageHash;
			String clusterKey = info;
			if(info.startsWith("+"))
				{
					clusterKey = clusterKey.substring(1);
				}
	  	         
			ArrayList hostRows =(ArrayList) remoteStorageHash.get(clusterKey);
			if(hostRows != null && hostRows.size() > 0)
			{
				int size = hostRows.size();
				for(int ind = 0; ind < size ; ind++)
				{
					ArrayList remoteStorageList = (ArrayList) hostRows.get(ind);
					if(remoteStorageList != null && remoteStorageList.size() >= 4)
					{
						String host = (String)remoteStorageList.get(0);
						Double total = (Double) remoteStorageList.get(1);
						Double free = (Double) remoteStorageList.get(2);
						Double used = (Double) remoteStorageList.get(3);
						double dtotal = total;
						double dfree = free;
						double dused = used;
						// Remote storage total, free and used fill columns 14 to 16, and every
						// other numeric column is -5.
						addLine(host + fieldSep + "-" + fieldSep + "-" + fieldSep +
								 "-" + fieldSep + -5 + fieldSep + -5+ fieldSep + -5 + fieldSep + -5 + fieldSep + -5+ fieldSep + -5+ fieldSep + -5 + fieldSep + -5+ fieldSep + -5 
								 + fieldSep + dtotal + fieldSep + dfree+ fieldSep + dused + fieldSep + -5 + fieldSep + -5 + fieldSep + -5+ fieldSep + -5 + fieldSep + -5+ fieldSep + -5 + fieldSep + -5
								 );			         
					}
				}	
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();			
		}
		
		try {

			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if (uploadStatus) {
			}
		}
		catch (Exception ex) {
			ex.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}    

		/** 
	 * Column Description - Total_local_storage Data exposes Total_local_storage metrices captured for HostCluster.
	 */
	public void Total_local_storage_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime ,String state ,EgTest test)
	{               
		try {
			obj = (ScvmmHostCluTest) test;
			Hashtable localStorageHash = obj.localStorageHash;
			String clusterKey = info;
			if(info.startsWith("+"))
				{
					clusterKey = clusterKey.substring(1);
				}
	  	         
			ArrayList hostRows =(ArrayList) localStorageHash.get(clusterKey);
			if(hostRows != null && hostRows.size() > 0)
			{
				int size = hostRows.size();
				for(int ind = 0; ind < size ; ind++)
				{
					ArrayList localStorageList = (ArrayList) hostRows.get(ind);
					if(localStorageList != null && localStorageList.size() >= 4)
					{
						String host = (String)localStorageList.get(0);
						Double total = (Double) localStorageList.get(1);
						Double free = (Double) localStorageList.get(2);
						Double used = (Double) localStorageList.get(3);
						double dtotal = total;
						double dfree = free;
						double dused = used;
						// Local storage values go to columns 17 to 19, keeping the same 23-column
						// layout as the other measures.
						addLine(host + fieldSep + "-" + fieldSep + "-" + fieldSep +
								 "-" + fieldSep + -5 + fieldSep + -5+ fieldSep + -5 + fieldSep + -5 + fieldSep + -5+ fieldSep + -5+ fieldSep + -5 + fieldSep + -5+ fieldSep + -5 
								 + fieldSep + -5 + fieldSep + -5+ fieldSep + -5 + fieldSep + dtotal + fieldSep + dfree+ fieldSep + dused + fieldSep + -5 + fieldSep + -5+ fieldSep + -5 + fieldSep + -5
								 );			         
					}
				}	
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();			
		}
		
		try {

			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if (uploadStatus) {
			}
		}
		catch (Exception ex) {
			ex.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}    

		/** 
	 * Column Description - Total_storage_capacity Data exposes Total_storage_capacity metrices captured for HostCluster.
	 */
	public void Total_storage_capacity_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime ,String state ,EgTest test)
	{               
		try {
			obj = (ScvmmHostCluTest) test;
			Hashtable storageCapacityHash = obj.storageHash;
			String clusterKey = info;
			if(info.startsWith("+"))
				{
					clusterKey = clusterKey.substring(1);
				}
	  	         
			ArrayList hostRows =(ArrayList) storageCapacityHash.get(clusterKey);
			if(hostRows != null && hostRows.size() > 0)
			{
				int size = hostRows.size();
				for(int ind = 0; ind < size ; ind++)
				{
					ArrayList storageCapacityList = (ArrayList) hostRows.get(ind);
					if(storageCapacityList != null && storageCapacityList.size() >= 4)
					{
						String host = (String)storageCapacityList.get(0);
						Double total = (Double) storageCapacityList.get(1);
						Double free = (Double) storageCapacityList.get(2);
						Double used = (Double) storageCapacityList.get(3);
						double dtotal = total;
						double dfree = free;
						double dused = used;
						// Capacity total, free and used fill columns 20 to 22, so only the final
						// CPU column follows them as -5.
						addLine(host + fieldSep + "-" + fieldSep + "-" + fieldSep +
								 "-" + fieldSep + -5 + fieldSep + -5+ fieldSep + -5 + fieldSep + -5 + fieldSep + -5+ fieldSep + -5+ fieldSep + -5 + fieldSep + -5+ fieldSep + -5 
								 + fieldSep + -5 + fieldSep + -5+ fieldSep + -5 + fieldSep + -5+ fieldSep + -5 + fieldSep + -5 + fieldSep + dtotal+ fieldSep + dfree+ fieldSep + dused + fieldSep + -5
								 );			         
					}
				}	
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();			
		}
		
		try {

			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if (uploadStatus) {
			}
		}
		catch (Exception ex) {
			ex.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}    

		/** 
	 * Column Description - Cpu_usage Data exposes Cpu_usage metrices captured for HostCluster.
	 */
	public void Cpu_usage_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime ,String state ,EgTest test)
	{               
		try {
			obj = (ScvmmHostCluTest) test;
			Hashtable cpuHash = obj.cpuUtilitizationHash;
			String clusterKey = info;
			if(info.startsWith("+"))
				{
					clusterKey = clusterKey.substring(1);
				}
	  	         
			ArrayList hostRows =(ArrayList) cpuHash.get(clusterKey);
			if(hostRows != null && hostRows.size() > 0)
			{
				// sortList reads indices 0 and 1 of every row before the size check in the loop
				// below, so a row that is too short or has a null value throws there, and no CPU
				// lines are written for the cluster.
				ArrayList sortedCpuUti_ArrayList = sortList(hostRows);
				int size = sortedCpuUti_ArrayList.size();
				for(int ind = 0; ind < size ; ind++)
				{
					ArrayList cpuList = (ArrayList) sortedCpuUti_ArrayList.get(ind);
					if(cpuList != null && cpuList.size() >= 2)
					{
						String host = (String)cpuList.get(0);
						// The single CPU value goes in column 23, the last one, after 19 fillers
						// of -5.
						double dCpuUti = (Double) cpuList.get(1);
						addLine(host + fieldSep + "-" + fieldSep + "-" + fieldSep +
								 "-" + fieldSep + -5 + fieldSep + -5+ fieldSep + -5 + fieldSep + -5 + fieldSep + -5+ fieldSep + -5+ fieldSep + -5 + fieldSep + -5+ fieldSep + -5 
								 + fieldSep + -5 + fieldSep + -5+ fieldSep + -5 + fieldSep + -5+ fieldSep + -5 + fieldSep + -5 + fieldSep + -5+ fieldSep + -5 + fieldSep + -5
								 + fieldSep + dCpuUti
								 );			         
					}
				}	
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();			
		}
		
		try {

			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if (uploadStatus) {
			}
		}
		catch (Exception ex) {
			ex.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}    

	
	//Sorting the Hash Values to dispailaying the highest values first.
	private ArrayList sortList(ArrayList rows)
	{
		// Null or empty input returns null; the caller in this class only passes a non-empty list.
		if(rows == null || rows.size() == 0)
			return null;
		int size = rows.size();
		double []values;
		String []names;
		String tempName = "";
		double temp = 0;
		// Parallel arrays keep each host name at the same index as its value, so both move
		// together in every swap.
		values= new double[size];
		names = new String[size];
		ArrayList sortedArrayList = new ArrayList();
		// copy all the values from existing arraylist for sorting
		for(int inc= 0; inc < size; inc++)
		{
			ArrayList netValues = (ArrayList) rows.get(inc);
			values[inc] = (Double) netValues.get(1);
			names[inc] = (String) netValues.get(0);
		}
//		 sort the array
		for (int ind = 0; ind < size; ind++)
		{
			// For each ind, every earlier slot is compared and swapped when the later value is
			// larger, so after pass ind the first ind+1 slots are in descending order; for
			// example, 1, 3, 2 becomes 3, 1, 2 at ind 1 and 3, 2, 1 at ind 2, and equal values are
			// never swapped.
			for(int index=0; index<ind; index++)
			{
				if(values[ind]> values[index])
				{
					temp = values[ind];
					values[ind]= values[index];
					values[index]= temp;
					tempName = names[ind];
					names[ind]= names[index];
					names[index]= tempName;
				}		                
			}
		}
//		 copy all the values to arraylist
		for(int ind = 0;ind < size; ind++)
		{
			// Each output row holds only the name and the value, so any input entries past index 1
			// are dropped; the input list itself is not reordered.
			ArrayList netValues = new ArrayList();
			netValues.add(new String(names[ind]));
			netValues.add(new Double(values[ind]));
			sortedArrayList.add(netValues);
		}
		return sortedArrayList;
	}

}
