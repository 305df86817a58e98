/*
 * Reports mobile-sync usage per user agent from a CSV file. `collectMeasures` fills
 * `measureHashTable`, where `reportingName` maps to the directory holding UserAgents.csv.
 * `parsingOutputs` sums columns 1 and 2 per agent name and adds one row per agent: device count,
 * column-2 sum and that agent's percentage of all devices.
 */
package unnamed;

import com.eg.EgLangInfo;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class XchgASyncAgentTest extends XchgActiveSyncBase {
	
	public XchgASyncAgentTest(String args[]) {
		super(args);

		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
	}

	@Override
	public void  freeTest() {
		
	}
	
	/**
	 * Reads the user agents CSV file for this server and computes measures
	 */
	@Override
	public void computeMeasures(Hashtable paramHash) {
		
		try{
			collectMeasures();
			
			if(measureHashTable == null || measureHashTable.size() == 0){
				System.out.println("[" + entity + "] measureHashTable --->" + measureHashTable);
				return;
			}
			
			String agentPortName = (String)measureHashTable.get(reportingName);
			
			if(agentPortName == null || agentPortName.length() == 0)	return;
			
			// The directory is joined with a backslash separator.
			String outputPath = agentPortName + "\\UserAgents.csv";
			// The run is skipped unless `checkFileExistsAndUpdated` reports the file present and
			// updated.
			if(!checkFileExistsAndUpdated(outputPath)) {
				System.out.println("[" + entity + "] file does not exist in path - > " + outputPath);
				return;
			}
			
			ArrayList readOutput = readCSVFile(outputPath);
			
			if(readOutput == null || readOutput.size() == 0){
				System.out.println("[" + entity + "] readOutput --->" + readOutput);
				return;
			}

			parsingOutputs(readOutput);
			
		}catch(Exception ex){
			String stackTrace = EgInstallInfo.getStackTraceAsString(ex);
			logToErrorFile( "ERROR", entity, stackTrace);
		}
	}
	
	
	/**
	 * Parsing CSV file for User Agent details and prepare a hashtable
	 * and compute measures
	 */
	private Hashtable parsingOutputs(ArrayList param_ALval){
		
		ArrayList values = null;
		Hashtable all_agent_count = new Hashtable();
		// -5 marks a percentage that could not be computed; it is kept for agents with zero
		// devices.
		double total_devices = -5;
		double all_devices_in_server = -5;
		double all_devices = 0;

		try{
			
			int size = param_ALval.size();
			
			for(int ii=0; ii < size; ii++){
				ArrayList a_fields = (ArrayList)param_ALval.get(ii);
				
				if(a_fields == null || a_fields.size() == 0)
					continue;
				
				String user_agents = (String)a_fields.get(0);
				if(user_agents == null || user_agents.length() ==0)
					continue;
				user_agents = user_agents.trim();
				
				values = new ArrayList();
				total_devices = -5;
				all_devices_in_server = -5;
				
				// Column 1 is the device count and column 2 the second summed figure; negative
				// values are clamped to 0.
				double dev1 = EgLangInfo.getDoubleValue((String)a_fields.get(1));
				double dev2 = EgLangInfo.getDoubleValue((String)a_fields.get(2));
				
				dev1 = dev1 < 0 ? 0 : dev1;
				dev2 = dev2 < 0 ? 0 : dev2;
				// Running total of column 1 over all rows, used as the denominator for every
				// agent's percentage.
				if(dev1 > 0)
					all_devices += dev1;
				
				// Repeated agent names are merged: rows ("X",3,10) and ("X",2,5) leave X at [5.0,
				// 15.0].
				if(all_agent_count.containsKey(user_agents)){
					ArrayList all_value = (ArrayList)all_agent_count.get(user_agents);
					if(all_value == null || all_value.size() < 2)
						continue;
					dev1 +=(Double)all_value.get(0);
					dev2 +=(Double)all_value.get(1);
				}
				
				values.add(new Double(dev1));
				values.add(new Double(dev2));
				all_agent_count.put(user_agents, values);
			}
		
			
			if(all_agent_count == null || all_agent_count.size() <= 0)
				return all_agent_count;
			
			Enumeration keys = all_agent_count.keys();
			String name = null;
			while(keys.hasMoreElements()){
				name = (String) keys.nextElement();
				if(name == null || name.length() ==0)
					continue;
				
				values = (ArrayList)all_agent_count.get(name);

				if(values == null || values.size() < 2)
					continue;
				
				total_devices = -5;
				all_devices_in_server = -5;

				total_devices = (Double) values.get(0);
				// Share of all devices, e.g. 5 of 20 gives 25.0; an agent with 0 devices keeps -5.
				if (total_devices > 0)
					all_devices_in_server = (total_devices * 100) / all_devices;
				total_devices     = (Double) values.get(0);
				double totalSynhcedSec = (Double) values.get(1);
				
				values = new ArrayList();
				values.add(new Double(total_devices));
				values.add(new Double(totalSynhcedSec));
				values.add(new Double(all_devices_in_server));

				// One measure row per agent, named by the agent; `Hashtable` enumeration gives no
				// fixed order.
				addNewMeasure(name, values);
				
			}
			
			
		}catch(Exception ex){
			String stackTrace = EgInstallInfo.getStackTraceAsString(ex);
			logToErrorFile("ERROR", entity, stackTrace);
		}
		
		// `computeMeasures` ignores this return value; the measures are already added.
		return all_agent_count;
	}

	/**
	 * Runs the test once
	 */
	public static void main(String args[]) {
		
		// Runs a single collection rather than polling.
		XchgASyncAgentTest ObjWDT = new XchgASyncAgentTest(args);
		
		Hashtable h = new Hashtable();
				
		ObjWDT.computeMeasures(h);
	}

}
