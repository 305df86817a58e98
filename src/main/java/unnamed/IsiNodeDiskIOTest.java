/*
 * Reports disk read and write throughput per node, scaled to the "M" unit, as two measures per
 * node named by cluster and node. computeMeasures calls collectMetrics, then reads the "DiskIO"
 * and "NodeList" lists from totalHash and an optional cluster name from cluNameHash, both under
 * reportingName. Each DiskIO string carries a unit letter and may carry a trailing '*'. getUnit
 * picks the scale, removeStar trims the marker, and getDouble parses the number, with -5 standing
 * for any value that is missing or cannot be read.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class IsiNodeDiskIOTest extends IsiNodeStBase {
	boolean isFirst = true;

	public IsiNodeDiskIOTest(String[] data) {
		super(data);
		setMeasureCount(2);
		isNewDynamicInfoTest = true;
	}

	@Override
	public void computeMeasures(Hashtable paramHash) {
		try {
			collectMetrics();
			String clusterName = "";
			Hashtable diskIoHash = (Hashtable) totalHash.get(reportingName);
			// A cluster name from cluNameHash takes priority. Otherwise it is taken from the node
			// list, and "Isilon" is the last resort.
			Hashtable clusterNameHash = (Hashtable) cluNameHash.get(reportingName);
			ArrayList diskIO = (ArrayList) diskIoHash.get("DiskIO");
			ArrayList nodeList = (ArrayList) diskIoHash.get("NodeList");
			ArrayList clusterNameList = clusterNameHash == null ? null : (ArrayList) clusterNameHash.get("ClusterName");
			if(clusterNameList != null && clusterNameList.size() > 0){
				clusterName = (String)clusterNameList.get(0);
			}
			else{
				if(nodeList != null){
					// Uses the second node entry's text before its last hyphen, so "prod-3" gives
					// "prod". The list must have at least two entries, or the outer catch handles
					// the failure.
					String tempStr = (String)nodeList.get(1);
					if(tempStr.lastIndexOf("-") > -1)
						clusterName = tempStr.substring(0,tempStr.lastIndexOf("-"));
					else clusterName = "Isilon";
				}
				else
					clusterName = "Isilon";
			}
			if(diskIO != null && nodeList != null){
				String nodeName = "";
				String read1 = "";
				String readUnit = "";
				String write1 = "";
				String writeUnit = "";
				// diskIO holds a read and a write value per node
				if((2*nodeList.size()) == diskIO.size()){
					// When the DiskIO size is not exactly twice the node count, nothing is added
					// and nothing is logged.
					for(int i = 0; i < nodeList.size(); i++){
						double read = -5;
						double write = -5;
						String shortTermUsage = "";
						ArrayList measure = new ArrayList();
						nodeName = (String)nodeList.get(i);
						// The "All" row keeps a fixed name instead of getting the cluster prefix.
						if(nodeName.equalsIgnoreCase("All"))
							nodeName = "All Nodes";
						else nodeName = clusterName + "-" + nodeName;
						// Both branches read the same positions, 2i for read and 2i+1 for write,
						// so node 0 uses entries 0 and 1.
						if(i > 0){
							read1 = (String)diskIO.get(i * 2);
							readUnit = getUnit(read1);
							write1 = (String)diskIO.get(i*2 + 1);
							writeUnit = getUnit(write1);
						}else{
							read1 = (String)diskIO.get(0);
							readUnit = getUnit(read1);
							write1 = (String)diskIO.get(1);
							writeUnit = getUnit(write1);
						}
						// The unit is detected before the '*' is removed. The marker must go
						// before the last character is cut off as the unit letter.
						if(read1.indexOf("*") > -1){
							read1 = removeStar(read1);
						}
						if(write1.indexOf("*") > -1){
							write1 = removeStar(write1);
						}
						// Converts to the "M" unit. For example, "1.5G" loses its last character
						// to give 1.5, which times 1024 is 1536. "512k" gives 0.5. A negative or
						// unreadable number becomes -5.
						if(readUnit.equalsIgnoreCase("M")){
							read = getDouble(read1.substring(0, (read1.trim().length() - 1)));
							if(read < 0){
								read = -5;
							}
						}else if(readUnit.equalsIgnoreCase("G")) {
							double temp = getDouble(read1.substring(0, (read1.trim().length() - 1)));
							if(temp >= 0){
								read = (temp *1024);
							}else read = -5;
						}else if(readUnit.equalsIgnoreCase("B")) {
							double temp = getDouble(read1.substring(0, (read1.trim().length() - 1)));
							if(temp >= 0){
								read = (temp /(1024*1024));
							}else read = -5;
						}else if(readUnit.equalsIgnoreCase("k")) {
							double temp = getDouble(read1.substring(0, (read1.trim().length() - 1)));
							if(temp >= 0){
								read = (temp /(1024));
							}else read = -5;
						}else{
							// A value without a unit letter is parsed whole and divided by
							// 1024*1024, as for "B".
							double temp = getDouble(read1);
							if(temp >= 0){
								read = (temp /(1024*1024));
							}else read = -5;
						}
						
						
						if(writeUnit.equalsIgnoreCase("M")){
							write = getDouble(write1.substring(0, (write1.trim().length() - 1)));
							if(write < 0){
								write = -5;
							}
						}else if(writeUnit.equalsIgnoreCase("G")){
							double temp = getDouble(write1.substring(0, (write1.trim().length() - 1)));
							if(temp >= 0){
								write = (temp *1024);
							}else write = -5;
						}else if(writeUnit.equalsIgnoreCase("B")) {
							double temp = getDouble(write1.substring(0, (write1.trim().length() - 1)));
							if(temp >= 0){
								write = (temp /(1024*1024));
							}else write = -5;
						}else if(writeUnit.equalsIgnoreCase("k")) {
							double temp = getDouble(write1.substring(0, (write1.trim().length() - 1)));
							if(temp >= 0){
								write = (temp /(1024));
							}else write = -5;
						}else{
							double temp = getDouble(write1);
							if(temp >= 0){
								write = (temp /(1024*1024));
							}else write = -5;
						}
						
						// The order is write first, then read. Both here and in
						// setMeasureCount(2), it must match the measure definitions.
						measure.add(new Double(write));
						measure.add(new Double(read));
		
						System.out.println("IsiNodeDiskIOTest : Node Name :" + nodeName + "MeasureList ==> " + measure);
						addNewMeasure(nodeName, measure);
	
					}
				}
				
			}else{
				if(isFirst){
					logToErrorFile("Info","IsiNodeDiskIOTest : Error occured while getting measures from the targethost ", targetHost);
					isFirst = false;
				}
			}
		}catch(Exception ex){
			logToErrorFile("Error","IsiNodeDiskIOTest : Error occured while getting measures from the targethost ", targetHost);
			ex.printStackTrace();
		}
	}
	/**
	 * Returns the text before the first '*', so "3.2M*" becomes "3.2M". It returns an empty string
	 * for null or blank input. If there is no '*' at all, the error is logged and the empty string
	 * is returned.
	 */
	private String removeStar(String value) {
		String ret = "";
		try{
			if(value != null && value.trim().length() > 0){
				ret = value.substring(0,value.indexOf("*"));
			}
		}
		catch (Exception e){
			logToErrorFile("Exception :" ,"IsiNodeDiskIOTest : Exception occured in removeStar() for " , targetHost);
		}
		return ret;
	}
	/**
	 * Scans for unit letters case-insensitively, and the first match wins in the order M, G, B, k.
	 * A string containing both 'm' and 'g' is therefore treated as "M". It returns an empty string
	 * when no letter is found.
	 */
	private String getUnit(String readWrite) {
		String returnStr = "";
		try{
			if(readWrite.indexOf("M") > -1 || readWrite.indexOf("m") > -1){
				returnStr = "M";
			}else if(readWrite.indexOf("G") > -1 || readWrite.indexOf("g") > -1){
				returnStr = "G";
			}else if(readWrite.indexOf("B") > -1 || readWrite.indexOf("b") > -1){	
				returnStr = "B";
			}else if(readWrite.indexOf("k") > -1 || readWrite.indexOf("K") > -1){	
				returnStr = "k";
			}
			
		}catch(Exception e){
			logToErrorFile("Exception :", "IsiNodeDiskIOTest Exception occured in getUnit()" , targetHost);
		}
		return returnStr;
		
		
	}
	/**
	 * Parses a number after cutting any '*'. The text "e" maps to -5, and parse failures are
	 * logged and also give -5.
	 */
	private double getDouble(String value){
		double retDouble = -5;
		try{
			if(value.indexOf("*") > -1){
				value = value.substring(0,value.indexOf("*"));
			}else if(value.equalsIgnoreCase("e")){
				value = "-5";
			}
			if(value != null)
				retDouble = Double.parseDouble(value);
		}catch(Exception e){
			logToErrorFile("Exception :", "IsiNodeDiskIOTest Exception occured in getDouble()" , targetHost);
			retDouble = -5;
		}
		return retDouble;
	}	

}
