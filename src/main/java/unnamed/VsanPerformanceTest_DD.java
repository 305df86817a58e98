/*
 * Builds detailed-diagnosis lines from the maps that VsanPerformanceTest fills. Each _dd method
 * drops the first character of key to get the entity name and reads that entity's data from the
 * test object. It adds one fieldSep-joined line per row with addLine, then calls uploadResults,
 * and it prints and logs any exception. Used_disk_space_dd lists up to ten object types, largest
 * first, with their share of the total, and Hosts_dd lists each host with its stats-master flag.
 */
package unnamed;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class VsanPerformanceTest_DD extends EgTest_DD{
	/**
	 * Holds the result of the most recent uploadResults call.
	 */
	boolean uploadStatus=false;
	public VsanPerformanceTest_DD(String args)
	{
		super(args);		
	}

	public void Used_disk_space_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String key,String msmtHost,String msmtTime,String state,EgTest testObj)
	{
		Object o=null;
		String keyTmp;
		try{
			// For example, a key of "Xcluster1" looks up "cluster1".
			keyTmp=key.substring(1);
			HashMap tmpHM=(HashMap)((VsanPerformanceTest)testObj).spaceUsage_DD.get(keyTmp);
			if(tmpHM!=null)
			{
				// descSorter returns a new LinkedHashMap, so the removal below leaves
				// spaceUsage_DD untouched and the descending order survives it.
				tmpHM=descSorter(tmpHM);

				double usedDiskSpaceDouble=0.0;
				// The total is taken out so it is used only as the divisor and is not listed as a
				// type.
				Double dValue=(Double)tmpHM.remove("usedDiskSpace");
				if(dValue!=null){
					usedDiskSpaceDouble=(double)dValue;
				}

				Set set=tmpHM.keySet();
				if(set!=null)
				{
					String setKeyArr[]= new String[]{};
					setKeyArr=(String[])set.toArray(setKeyArr);
					if(setKeyArr!=null)
					{							
						// only the ten largest object types are listed
						int keysLimit=setKeyArr.length;
						if(keysLimit>10)
						{
							keysLimit=10;
						}
						for(int i=0;i<keysLimit;i++)
						{
							String objType=setKeyArr[i];
							double usedSpace=0.0;
							Double dValue1=(Double)tmpHM.get(objType);
							if(dValue1!=null){
								usedSpace=(double)dValue1;																				
							}
							String usedSpaceStr=roundValue(usedSpace);
							// Known raw type names get display labels; any other type is shown as
							// it stands.
							if(objType.equalsIgnoreCase("statsdb"))
							{
								objType="Performance management objects";
							}
							else if(objType.equalsIgnoreCase("checksumOverhead"))
							{
								objType="Checksum overhead";
							}
							else if(objType.equalsIgnoreCase("other"))
							{
								objType="Other";
							}
							else if(objType.equalsIgnoreCase("namespace"))
							{
								objType="VM home objects";
							}
							else if(objType.equalsIgnoreCase("fileSystemOverhead"))
							{
								objType="File system overhead";
							}
							else if(objType.equalsIgnoreCase("vmswap"))
							{
								objType="Swap objects";
							}
							else if(objType.equalsIgnoreCase("vdisk"))
							{
								objType="Virtual disks";
							}	
							String percent="";
							// The percentage stays an empty string when the total is not positive;
							// for example, 3.0 GB of 12.0 GB gives "25.00".
							if(usedDiskSpaceDouble>0)
							{
								percent=roundValue((usedSpace/usedDiskSpaceDouble)*100.0);
							}
							
							addLine(objType+fieldSep+usedSpaceStr+fieldSep+percent);
						}
					}
				}
			}
			// Upload still runs when the entity has no entry, just with no lines added.
			uploadStatus=uploadResults(methodName,measureName,reportingName,portNo,siteName,key,msmtHost,msmtTime,state);
			if(!uploadStatus)
			{
				
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			logToErrorFile("Error","Exception while uploading");
		}
	}
	public void Hosts_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String key,String msmtHost,String msmtTime,String state,EgTest testObj)
	{
		Object o=null;
		try{
			String keyTmp;
			keyTmp=key.substring(1);
			ArrayList tmpArrayList=(ArrayList)((VsanPerformanceTest)testObj).hostDetails_DD.get(keyTmp);
			if(tmpArrayList!=null){
				for(int i=0;i<tmpArrayList.size();i++){
					HashMap tmpHM=(HashMap)tmpArrayList.get(i);
					if(tmpHM!=null)
					{
						// A missing hostname or isStatsMaster value is shown as "-".
						String hostName="-";
						String hostNameLabel=(String)tmpHM.get("hostname");
						if(hostNameLabel!=null){
							hostName=hostNameLabel;
						}
						Boolean masterHostBoolean=(Boolean)tmpHM.get("isStatsMaster");
						String isMaster="-";
						if(masterHostBoolean!=null)
						{
							isMaster=masterHostBoolean.toString();
						}
						addLine(hostName+fieldSep+isMaster);
					}
				}
			}
			uploadStatus=uploadResults(methodName,measureName,reportingName,portNo,siteName,key,msmtHost,msmtTime,state);
			if(!uploadStatus)
			{
				
			}
					
		}
		catch(Exception e)
		{
			e.printStackTrace();
			logToErrorFile("Error","Exception while uploading");
		}
	}
	/**
	 * Sorts entries by value, highest first, by negating compareTo, and copies them into a
	 * LinkedHashMap so that iteration keeps that order.
	 */
	public HashMap<String, Double> descSorter(HashMap<String, Double> map) 
	{
		LinkedHashMap<String, Double> sortedMap = new LinkedHashMap<String, Double>();
		Set<Map.Entry<String, Double>> entrySet = map.entrySet();
		List<Map.Entry<String, Double>> entriesList = new ArrayList<Map.Entry<String, Double>>(entrySet);
		Collections.sort(entriesList, new Comparator<Map.Entry<String, Double>>() {
			@Override
			public int compare(Map.Entry<String, Double> a, Map.Entry<String, Double> b) {
				return -a.getValue().compareTo(b.getValue());
			}
		});
		for(Map.Entry<String, Double> entry : entriesList) {
			sortedMap.put(entry.getKey(), entry.getValue());
		}
		return sortedMap;
	}
	/**
	 * BigDecimal takes the double's exact binary value before rounding half up to two places; for
	 * example, 3.14159 gives "3.14" and 25.0 gives "25.00".
	 */
	public String roundValue(double val){
		BigDecimal bigDecimal = new BigDecimal(val);
		return bigDecimal.setScale(2,BigDecimal.ROUND_HALF_UP).toString();
	}


	public static void main(String[] args) {
		VsanPerformanceTest_DD obj=new VsanPerformanceTest_DD("Sample");
		HashMap map = new HashMap();
		map.put("b",200.0);
		map.put("a",100.0);
		map.put("c",500.0);
		map.put("d",300.0);
		// Returns the keys in the order c, d, b, a.
		map=obj.descSorter(map);
	}
}
