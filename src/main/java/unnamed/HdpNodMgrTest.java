/*
 * Reads the ResourceManager's JMX JSON and reports node-manager counts as one set of measures.
 * computeMeasures fetches the jmx text and hands it to getResouceManagerData, which finds the
 * ClusterMetrics bean and builds a seven-value list. computeMeasures then passes that list to
 * addNewMeasure. An empty response ends the run with only a warning. A parsed result with no
 * ClusterMetrics entry yields measureCount values of -5 instead.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

/*Measures
 *NumActiveNMs,NumUnhealthyNMs,NumDecommissionedNMs,
 NumLostNMs,NumDecommissioningNMs,NumRebootedNMs
*/

public class HdpNodMgrTest extends HadoopBase {
	public HdpNodMgrTest(String args[]) {
        super(args);   
    }    
     
	/**
	 * Runs one collection. A null or blank jmx response logs a warning and returns before any
	 * measure is added, so that run reports nothing at all.
	 */
	@Override
	public void computeMeasures(Hashtable hashTbl) {
		try {
			String methodName="[computeMeasures] : ";
			String operation="";
			Hashtable jsonResponse=null;
			ArrayList metricsList = new ArrayList();
			String jsonStrFull = "";
			
			operation = "jmx";
			jsonStrFull = getJSONDataFromURL(operation,resourceMgrIp,resourceMgrWebPortNo,userNameRM);
			
			if(jsonStrFull != null && jsonStrFull.trim().length() != 0){				
				jsonResponse = getResouceManagerData(jsonStrFull);
				System.out.println(entity + " getMeasureDataHash::" + jsonResponse);				
				metricsList=new ArrayList();
			} else {
				logMessage = methodName
				+ "Response for method is null or empty ,Could not proceed further ,So test returning";
				printOut(logMessage, debug);
				putWarningMessageToLogfile(logMessage);
				logMessage="";			
				return;
			}
			
			// getResouceManagerData returns an empty table when no bean matches or parsing throws,
			// so those cases arrive here. Its null return happens only for blank input, which was
			// already turned away above.
			if (jsonResponse == null || jsonResponse.isEmpty() || jsonResponse.size() == 0) {
				metricsList=new ArrayList();
				for(int k=0;k<measureCount;k++)
					metricsList.add(new Double(-5));
				addNewMeasure(metricsList);
				logMessage = methodName
						+ "getMeasureDataHash is empty, passing default measures ";
				printOut(logMessage, debug);
				putWarningMessageToLogfile(logMessage);
				logMessage="";
				return;
			}
			
			// The only key ever stored is ClusterMetrics, holding totalNodes followed by the six
			// counts, so the reported row always has seven values in that order.
			if (jsonResponse.containsKey("ClusterMetrics")) {
				metricsList = (ArrayList)jsonResponse.get("ClusterMetrics");
				if (metricsList != null && metricsList.size() > 0) {
					addNewMeasure(metricsList);
				}
			}			
		}catch (Exception e) {			
			e.printStackTrace();
			// Any exception is logged with host, reporting name and port, and no measure is added
			// unless addNewMeasure had already run.
			logToErrorFile("Error :", entity + " computeMeasures"+
					" targetHost :"+targetHost + " reportingName :" + reportingName + " Port :" + portNo, e.toString());
		}
	}
	
	
	
	/**
	 * Expects a top-level beans array and returns a table with at most one entry. null comes back
	 * only for blank input.
	 */
	private Hashtable getResouceManagerData(String processData) {
		Hashtable outputHash = new Hashtable();
		if(processData ==null || processData.trim().length() == 0){
			return null;
		}
		String methodName = "[getResouceManagerData] : ";
		JSONParser parser = null;
		Object jsonObjectRaw = null;
		try {
			JSONObject jsonObj = null;
			parser = new JSONParser();
			Object obj = parser.parse(processData);
			jsonObj = (JSONObject) obj;
			JSONArray beans = (JSONArray) jsonObj.get("beans");
			JSONObject beansObj = null;			
			String bean_name = "",tag_hostName="";
			double numActiveNMs = 0,numUnhealthyNMs=0,numDecommissionedNMs=0,numLostNMs=0,numDecommissioningNMs=0,numRebootedNMs = 0;
			double totalNodes=0;
			for (int b = 0; b < beans.size(); b++) {
				beansObj = (JSONObject) beans.get(b);
				bean_name = getValueFromJSONObject(beansObj, "name");
				// The name is compared ignoring case, and the break after the match means only the
				// first matching bean is used.
				if (bean_name.equalsIgnoreCase("Hadoop:service=ResourceManager,name=ClusterMetrics")) {
				
					tag_hostName = getValueFromJSONObject(beansObj, "tag.Hostname").trim();					
					
					numActiveNMs = getDoubleValue(getValueFromJSONObject(beansObj, "NumActiveNMs"));// 1
					numUnhealthyNMs = getDoubleValue(getValueFromJSONObject(beansObj, "NumUnhealthyNMs"));// 2
					numLostNMs = getDoubleValue(getValueFromJSONObject(beansObj, "NumLostNMs"));// 3
					numRebootedNMs = getDoubleValue(getValueFromJSONObject(beansObj,"NumRebootedNMs"));// 4
					numDecommissioningNMs=getDoubleValue(getValueFromJSONObject(beansObj,"NumDecommissioningNMs"));// 5
					numDecommissionedNMs=getDoubleValue(getValueFromJSONObject(beansObj,"NumDecommissionedNMs"));	// 6
					// totalNodes sums only counts above zero, so a negative value is still
					// reported in its own slot but is left out of the total. For example, active
					// 5, unhealthy 1, lost 0, rebooted 0, decommissioning 2 and decommissioned 3
					// give 11.
					if(numActiveNMs>0)
						totalNodes+=numActiveNMs;
					if(numUnhealthyNMs>0)
						totalNodes+=numUnhealthyNMs;
					if(numLostNMs>0)
						totalNodes+=numLostNMs;
					if(numRebootedNMs>0)
						totalNodes+=numRebootedNMs;
					if(numDecommissioningNMs>0)
						totalNodes+=numDecommissioningNMs;
					if(numDecommissionedNMs>0)
						totalNodes+=numDecommissionedNMs;	

					ArrayList dataList = new ArrayList();
					dataList.add(new Double(totalNodes));//0
					dataList.add(new Double(numActiveNMs));//1
					dataList.add(new Double(numUnhealthyNMs));//2
					dataList.add(new Double(numLostNMs));//3
					dataList.add(new Double(numRebootedNMs));//4
					dataList.add(new Double(numDecommissioningNMs));//5
					dataList.add(new Double(numDecommissionedNMs));//6
					outputHash.put("ClusterMetrics", dataList);
					break;
				}
			}
		} catch (Exception excp) {
			// On failure outputHash is still returned. It is empty, because the entry is put only
			// after every field has been read.
			logMessage = methodName
					+ "Exception happened while  parsing the outputs :";
			printOutStackTrace(logMessage, excp);
			logMessage="";
			excp.printStackTrace();
		}
		printOut(methodName + "  Output Hashtable :" + outputHash);
        return outputHash;
	}	
	
	/**
	 * Runs a single collection with the command-line arguments and an empty table.
	 */
	public static void main(String args[]) {
	       HdpNodMgrTest obj = new HdpNodMgrTest(args);
	        obj.computeMeasures(new Hashtable());
	}
}
