/*
 * Reports seven measures per physical drive, keyed by cluster, node and bay. computeMeasures calls
 * collectMetrics, then walks the flat "driveStat" list from totalHash in groups of seven strings,
 * with the cluster name coming from cluNameHash when available. Sizes carrying a unit letter are
 * scaled to the "M" unit through getUnit and getDouble, and the time value may end in '%', which
 * getPercent strips. Any value that is negative or cannot be parsed is reported as -5, and each
 * drive's list is passed to addNewMeasure.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class IsiNodeDiskStTest extends IsiNodeDskStBase {
	boolean isFirst = true;

	public IsiNodeDiskStTest(String[] data) {
		super(data);
		setMeasureCount(7);
		isNewDynamicInfoTest = true;
	}

	@Override
	public void computeMeasures(Hashtable paramHash) {
		try {
			collectMetrics();
			// The initial "Isilon" is always replaced, either by the first ClusterName entry or by
			// "Isilon_Node".
			String clusterName = "Isilon";
			String diskName = "";
			Hashtable diskStatHash = (Hashtable) totalHash.get(reportingName);
			Hashtable clusterNameHash = (Hashtable) cluNameHash.get(reportingName);

			ArrayList diskStatList = (ArrayList) diskStatHash.get("driveStat");
			ArrayList clusterNameList = clusterNameHash == null ? null : (ArrayList) clusterNameHash.get("ClusterName");
			if(clusterNameList != null && clusterNameList.size() > 0){
				clusterName = (String)clusterNameList.get(0);
			}
			else{
				clusterName = "Isilon_Node";
			}

			if (diskStatList != null) {
				// each drive takes seven consecutive entries
				for (int i = 0; i < diskStatList.size(); i = i + 7) {
					String bayNo = "";
					double _rawSize = -5;
					double freespace = -5;
					double usedSpace = -5;
					double totalSpace = -5;
					double short_Term = -5;
					double Long_Term = -5;
					double Time_usage = -5;
					
					// Group layout: name, then read, total size, write, free space, short-term
					// value, and time percent. Read and write are not adjacent. A trailing group
					// with fewer than seven entries throws and is caught below, after earlier
					// drives have already been added.
					diskName= (String) diskStatList.get(i);
					String read = (String) diskStatList.get(i + 1);
					String write = (String) diskStatList.get(i + 3);
					String total = (String) diskStatList.get(i + 2);
					String totalSpaceUnit = getUnit(total);
					String freeSpaceStr = (String) diskStatList.get(i + 4);
					String FreeSpaceUnit = getUnit(freeSpaceStr);
					String Short_Term = (String) diskStatList.get(i + 5);
					String Time = (String) diskStatList.get(i + 6);

					ArrayList measure = new ArrayList();
					// A name such as "3:7" with cluster "c" becomes "c-3:Bay-7". Without a colon,
					// bayNo stays empty and the measure is added under that empty name.
					int m = diskName.indexOf(":");
				    if(m > -1) {
				      String key = diskName.substring(0, m);

				      String value = diskName.substring(m + 1, diskName.trim().length());
				      bayNo = clusterName + "-" + key + ":" + "Bay-" + value;
				    }
				    double ioSize = getDouble(read);
				    double ioSize2 = getDouble(write);
				    double rawSize = getDouble(Short_Term); 
				    if(ioSize < 0 )
				      ioSize = -5;
				    if(ioSize2 < 0 )
				      ioSize2 = -5;
				    if(rawSize < 0 )
				      rawSize = -5;
				    // The combined value is the sum of read and write only when both are valid.
				    // For example, 4 and 6 give 10. Otherwise it is -5.
				    if((ioSize < 0) || (ioSize2 < 0)){
				      _rawSize = -5;
				    }else{
				      _rawSize = ioSize + ioSize2;
				    }
				    // The time value goes through getPercent, so "45%" yields 45.
				    double long_Term = getPercent(Time);
				    if(long_Term < 0)
				      long_Term = -5;
					// Uses the same scaling as the free-space block. "2G" gives 2048, "512K" gives
					// 0.5, and a bare number is treated as bytes and divided by 1024*1024.
					if(totalSpaceUnit.equalsIgnoreCase("M")){
						totalSpace = getDouble(total.substring(0, (total.trim().length() - 1)));
						if(totalSpace < 0){
							totalSpace = -5;
						}
					}else if(totalSpaceUnit.equalsIgnoreCase("G")) {
						double temp = getDouble(total.substring(0, (total.trim().length() - 1)));
						if(temp >= 0){
						 totalSpace = (temp *1024);
						}else totalSpace = -5;
					}else if(totalSpaceUnit.equalsIgnoreCase("B")) {
						double temp = getDouble(total.substring(0, (total.trim().length() - 1)));
						if(temp >= 0){
						 totalSpace = (temp /(1024*1024));
						}else totalSpace = -5;
					}else if(totalSpaceUnit.equalsIgnoreCase("K")) {
						double temp = getDouble(total.substring(0, (total.trim().length() - 1)));
						if(temp >= 0){
						 totalSpace = (temp /(1024));
						}else totalSpace = -5;
					}else{
						double temp = getDouble(total);
						if(temp >= 0){
						 totalSpace = (temp /(1024*1024));
						}else totalSpace = -5;
					}
					if(FreeSpaceUnit.equalsIgnoreCase("M")){
						freespace = getDouble(freeSpaceStr.substring(0, (freeSpaceStr.trim().length() - 1)));
						if(freespace < 0){
							freespace = -5;
						}
					}else if(FreeSpaceUnit.equalsIgnoreCase("G")){
						double temp = getDouble(freeSpaceStr.substring(0, (freeSpaceStr.trim().length() - 1)));
						if(temp >= 0){
						 freespace = (temp *1024);
						}else freespace = -5;
					}else if(FreeSpaceUnit.equalsIgnoreCase("B")) {
						double temp = getDouble(freeSpaceStr.substring(0, (freeSpaceStr.trim().length() - 1)));
						if(temp >= 0){
						 freespace = (temp /(1024*1024));
						}else freespace = -5;
					}else if(FreeSpaceUnit.equalsIgnoreCase("K")) {
						double temp = getDouble(freeSpaceStr.substring(0, (freeSpaceStr.trim().length() - 1)));
						if(temp >= 0){
						 freespace = (temp /(1024));
						}else freespace = -5;
					}else{
						double temp = getDouble(freeSpaceStr);
						if(temp >= 0){
						 freespace = (temp /(1024*1024));
						}else freespace = -5;
					}
					// The order must match setMeasureCount(7): total, free, read, write, read plus
					// write, short-term, time percent.
					measure.add(new Double(totalSpace));			
					measure.add(new Double(freespace));
					measure.add(new Double(ioSize));
					measure.add(new Double(ioSize2));
					measure.add(new Double(_rawSize));
					measure.add(new Double(rawSize));
					measure.add(new Double(long_Term));
					System.out.println(entity + " InfoName == >" + bayNo  + " Measure List == >" + measure);

					addNewMeasure(bayNo,measure);

				}

			}else{
				if(isFirst){
					logToErrorFile("Info","IsiNodeDiskStTest : Error occured while getting measures from the targethost ", targetHost);
					isFirst = false;
				}
			}
		}catch(Exception ex){
			logToErrorFile("Error","IsiNodeDiskStTest : Error occured while getting measures from the targethost ", targetHost);
			ex.printStackTrace();
		}
	}
	/**
	 * Reads only the text before a '%' when one is present. Null input returns -5.
	 */
	private double getPercent(String value){
		double retDouble = -5;
		try{
			if(value != null){
				if(value.indexOf("%") > -1){
					retDouble = getDouble(value.substring(0,value.indexOf("%")));
				}else{
					retDouble = getDouble(value);
				}
			}
		}catch(Exception e){
			logToErrorFile("Exception :", "IsiNodeDiskStTest Exception occured in getPercent()" , targetHost);
		}
		return retDouble;
	}
	/**
	 * Unlike the disk I/O version, this one does no '*' or "e" handling. Null or unparsable input
	 * gives -5, and parse failures are logged.
	 */
	private double getDouble(String value){
		double retDouble = -5;
		try{
			if(value != null)
				retDouble = Double.parseDouble(value);
		}catch(Exception e){
			logToErrorFile("Exception :", "IsiNodeDiskStTest Exception occured in getDouble()" , targetHost);
		}
		return retDouble;
	}


	/**
	 * Works like the disk I/O unit scan, with M, G, B tested first, but it returns an uppercase
	 * "K" for kilo. The comparisons above ignore case, so either form matches.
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
				returnStr = "K";
			}
			
		}catch(Exception e){
			logToErrorFile("Exception :", "IsiNodeDiskStTest Exception occured in getUnit()" , targetHost);
		}
		return returnStr;
		
		
	}
	/**
	 * Runs a single collection using the command-line arguments and an empty parameter table.
	 */
	public static void main(String args[]){
		new IsiNodeDiskStTest(args).computeMeasures(new Hashtable());
	}

}
