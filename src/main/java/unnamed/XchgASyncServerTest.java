/*
 * Reports ActiveSync load per server, with one measure per server name. computeMeasures calls
 * collectMeasures, takes the directory under reportingName in measureHashTable, and reads
 * Servers.csv from it once checkFileExistsAndUpdated passes. parsingOutputs sums rows per server
 * into four values, and each server with at least three values is added through addNewMeasure. A
 * missing or empty file reports nothing, and exceptions are logged rather than thrown.
 */
package unnamed;

import com.eg.EgLangInfo;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class XchgASyncServerTest extends XchgActiveSyncBase {
	
	public XchgASyncServerTest(String[] argv){
		super(argv);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
	}
	
	@Override
	public void freeTest(){
	}
	
	@Override
	public void computeMeasures(Hashtable h_dynamicInfo){
		try {
			collectMeasures();

			if(measureHashTable == null || measureHashTable.size() == 0){
				System.out.println("[XchgASyncServerTest] measureHashTable --->" + measureHashTable);
				return;
			}

			String filePath = (String)measureHashTable.get(reportingName);
			if(filePath == null || filePath.length() ==0 ){
				return;
			}
			filePath = filePath + "\\Servers.csv";

			boolean fileExists = checkFileExistsAndUpdated(filePath);
			if(!fileExists){
				System.out.println("[XchgASyncServerTest] file does not exist in path - > " + filePath);
				return ;
			}

			ArrayList readOutput = readCSVFile(filePath);
			if(readOutput == null ||readOutput.size() == 0){
				System.out.println("[XchgASyncServerTest] readOutput --->" + readOutput);
				return;
			}

			Hashtable measureValues = parsingOutputs(readOutput);
			if(measureValues == null || measureValues.size() <= 0) {
				return ;
			}
			String[] keys = new String[measureValues.size()];
			Enumeration enuKeys = measureValues.keys();
			for(int i=0; enuKeys.hasMoreElements(); i++){
				keys[i] = (String)enuKeys.nextElement();
			}
			for(int i=0; i<keys.length; i++){
				if(keys[i] == null || keys[i].trim().length() == 0){
					continue;
				}
				ArrayList al = (ArrayList)measureValues.get(keys[i]);
				// Lists from parsingOutputs always hold four values, in the order memory usage,
				// pending items, server count and client count.
				if(al == null || al.size() <3 ){
					continue;
				}
				// Add new measure
				addNewMeasure(keys[i],al);
			}
		} catch (Exception e) {
			String eStr = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("ERROR", entity,eStr);
		}
	}
	
	/**
	 * Column 2 names the server, and columns 3 to 6 hold client count, memory usage, pending items
	 * and server count; negative values are clamped to 0. A row with fewer than seven columns
	 * throws, which ends parsing with the servers gathered so far.
	 */
	private Hashtable parsingOutputs(ArrayList readOutput){
		Hashtable temp = null;
		Hashtable h_measureInfo = new Hashtable();
		double Server_count = -5d;
		double Memory_usage = -5d;
		double Pending_items = -5d;
		double RAS_client_count = -5d;
		
		try {
			int outputSize = readOutput.size();
			for(int i=0; i< outputSize; i++){
				ArrayList rowList = (ArrayList)readOutput.get(i);
				if(rowList == null || rowList.size() == 0){
					continue;
				}
				String server = (String)rowList.get(2);
				if(server == null) { continue; }
				// An empty name is grouped as Unknown. A name made only of spaces trims to empty
				// instead, and computeMeasures later skips it.
				if(server.length() == 0) {server = "Unknown";}
				server = server.trim();
				ArrayList al = new ArrayList();

				RAS_client_count = EgLangInfo.getDoubleValue((String)rowList.get(3));
				Memory_usage = EgLangInfo.getDoubleValue((String)rowList.get(4));
				Pending_items = EgLangInfo.getDoubleValue((String)rowList.get(5));
				Server_count = EgLangInfo.getDoubleValue((String)rowList.get(6));

				Memory_usage = Memory_usage < 0 ? 0 : Memory_usage;
				Pending_items = Pending_items < 0 ? 0 : Pending_items;
				Server_count = Server_count < 0 ? 0 : Server_count;
				RAS_client_count = RAS_client_count < 0 ? 0 : RAS_client_count;
				// Repeated server names are merged by adding this row's values to the stored ones.
				if(h_measureInfo.containsKey(server)){
					ArrayList alTemp = (ArrayList)h_measureInfo.get(server);
					if(alTemp == null || alTemp.size() < 3){
						continue;
					}
					// Stored pending items and server count were already divided by 1024, so they
					// are scaled back to raw units before adding: stored 1 plus raw 1024
					// gives (1024+1024)/1024 = 2.
					Double val = (Double)alTemp.get(0);
					Memory_usage += val;
					val = (Double)alTemp.get(1);
					Pending_items += val * 1024;
					val = (Double)alTemp.get(2);
					Server_count += val * 1024;
					val = (Double)alTemp.get(3);
					RAS_client_count += val;
				}
				
				al.add(new Double(Memory_usage));	
				// Pending items and server count are stored divided by 1024, so raw 2048 becomes
				// 2. Memory usage and client count are stored as summed.
				if(Pending_items > 0) { Pending_items = Pending_items/1024; }
				al.add(new Double(Pending_items));
				if(Server_count > 0) { Server_count = Server_count/1024; }
				al.add(new Double(Server_count));
				al.add(new Double(RAS_client_count));
				
//				Keys are Memory Usage,Pending Items Size(in MB),Synch Data Received(in MB),RAS Client Count
				h_measureInfo.put(server,al);
			}
		} catch (Exception e) {
			String eStr = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("ERROR", entity,eStr);
		}
		return h_measureInfo;
	}

	
	/**
	 * Runs one collection from the command line with an empty dynamic-info table.
	 */
	public static void main(String[] args){
		XchgASyncServerTest xASST = new XchgASyncServerTest(args);
		xASST.computeMeasures(new Hashtable());
	}
}
