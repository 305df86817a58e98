/*
 * Builds the current-connections detail table from a TermClientTest's time table. Each key is
 * grouped by client address, and for each address the connection count and average connection age
 * in minutes are emitted. Busiest addresses come first, with up to 30 rows, and the lines are then
 * uploaded.
 */
package unnamed;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

public class TermClientTest_DD extends EgTest_DD
{
	boolean uploadStatus=false;
	public TermClientTest_DD(String name){
		super(name);
	}
	
	public void Current_conns_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest test){
		Hashtable timeHashTable=((TermClientTest)test).time;
		Enumeration connections=timeHashTable.keys();
		String currentConn;
		String currentTime;
		Hashtable addressConnCount=new Hashtable();
		Hashtable addressTime=new Hashtable();
		long currentTimeLong=System.currentTimeMillis();
		boolean lineToReplicate=false;
		long noOfConns=0;
		long totalTimeForConn=0;
		while(connections.hasMoreElements()){
			currentConn=(String)connections.nextElement();
			currentTime=currentConn;
			System.out.println("NEXT "+currentConn);
			// Keys need at least two |-separated fields. The second is address:port and only the
			// address is kept, so connections from different ports of one host are combined.
			StringTokenizer mandE=new StringTokenizer(currentConn, "|");
			if(mandE.countTokens()<2) continue;
			mandE.nextToken();
			String cAddress=mandE.nextToken();
			StringTokenizer addColonP=new StringTokenizer(cAddress, ":");
			String address=addColonP.nextToken();
			if(addressConnCount.containsKey(address)){
				noOfConns=((Long)addressConnCount.get(address)).longValue();
				++noOfConns;
				addressConnCount.put(address,new Long(noOfConns));
			} 
			else addressConnCount.put(address,new Long(1));
			if(addressTime.containsKey(address)){
				totalTimeForConn=((Long)addressTime.get(address)).longValue();
				// A connection's age is the current time minus the Long start time stored under
				// its key, in milliseconds.
				long cTime=currentTimeLong-((Long)timeHashTable.get(currentTime)).longValue();
				totalTimeForConn+=cTime;
				addressTime.put(address,new Long(totalTimeForConn));
			}
			else{
				long cTime=currentTimeLong-((Long)timeHashTable.get(currentTime)).longValue();
				addressTime.put(address,new Long(cTime));
			}
			lineToReplicate=true;
		}
		if(lineToReplicate==false) return;
		// Entries come back sorted by ascending count, so walking from the end lists the most
		// connections first, stopping after 30.
		Map.Entry[] entries=getSortedHashtableEntries(addressConnCount);
		int topValues=0;
		if(entries==null ||entries.length==0) return;
		for(int i=entries.length-1; i>=0; --i){
			Map.Entry e=entries[i];
			String address=(String)e.getKey();
			long connect=((Long)e.getValue()).longValue();
			long time=((Long)addressTime.get(address)).longValue();
			double averageTime=0;
			// Example: 3 connections with ages summing 540000 ms give 540000 / (3 × 60000) = 3.0
			// minutes.
			if(connect!=0) averageTime=(double)time/(connect*60000.0);
			String roundedTime=round(averageTime, 4);
			String lineToAdd=address+fieldSep+connect+fieldSep+roundedTime;
			addLine(lineToAdd);
			++topValues;
			if(topValues>=30) break;
		}
		try{
			uploadStatus=uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(uploadStatus==false) return;
		}catch(Exception e){
			logToErrorFile("Error", "Exception while uploading");
		}
	}

	/**
	 * Sorts a table's entries by ascending value; the values must be mutually Comparable, or
	 * compare throws ClassCastException.
	 */
	public static Map.Entry[] getSortedHashtableEntries(Hashtable h){
		Set set=h.entrySet();
		Map.Entry[] entries=(Map.Entry[])set.toArray(new Map.Entry[set.size()]);
		Arrays.sort(entries, new Comparator(){
			public int compare(Object o1, Object o2){
				Object v1=((Map.Entry)o1).getValue();
				Object v2=((Map.Entry)o2).getValue();
				return ((Comparable)v1).compareTo(v2);
			}
		});
		return entries;
	}
}
