/*
 * Reports cluster performance broken down by I/O size. It processes the monitored cluster, or
 * every cluster when the API version is 1.0 or older, and fetches each one's JSON. collectData
 * builds one map per metric family, keyed by bucket name. debugComputeMeasures combines these maps
 * into a 7-value row per bucket: read and write bandwidth, read, write and average latency, and
 * read and write IOPS. Any exception ends the run and is logged.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class XIOClusPerfTest extends XtremIOBase
{
	/**
	 * Fixed bucket list: 14 suffix entries plus "Cluster", which maps to the unsuffixed total. It
	 * is filled once by the static block, and its names become the reported row keys.
	 */
	private static final ArrayList infoArrayList = new ArrayList();
	
	/**
	 * Row length; it must match the seven add calls that build measureArrayList.
	 */
	private static final int XTREM_IO_CLUSTER_PERFORMANCE_MEASURE_COUNT = 7;

	static {
		infoArrayList.add("512b");
		infoArrayList.add("1kb");
		infoArrayList.add("2kb");
		infoArrayList.add("4kb");
		infoArrayList.add("8kb");
		infoArrayList.add("16kb");
		infoArrayList.add("32kb");
		infoArrayList.add("64kb");
		infoArrayList.add("128kb");
		infoArrayList.add("256kb");
		infoArrayList.add("512kb");
		infoArrayList.add("1mb");
		infoArrayList.add("gt1mb");
		infoArrayList.add("by-block");
		infoArrayList.add("Cluster");
	}
	
	public XIOClusPerfTest(String args[])
	{
		super(args);
		try
		{
			setMeasureCount(XTREM_IO_CLUSTER_PERFORMANCE_MEASURE_COUNT);
		}
		catch(Exception e)
		{
			printOut("Error in constructor " + e.toString());
			putErrorMessageToLogfile("Error in constructor " + e.toString());
		}
	}
	
	
	public void debugComputeMeasures(Hashtable indata, boolean debugMode)
	{
		try
		{
			long startTime = System.currentTimeMillis();
			//*******************************************************************************************************
			//**************************************Debug Mode Start************************************************
			//*******************************************************************************************************
			Hashtable clusterPerfromanceHashtable = new Hashtable();
			Hashtable rdBWHashtable = new Hashtable();
			Hashtable wrBWHashtable = new Hashtable();
			Hashtable rdLatencyHashtable = new Hashtable();
			Hashtable wrLatencyHashtable = new Hashtable();
			Hashtable avgLatencyHashtable = new Hashtable();
			Hashtable rdIopsHashtable = new Hashtable();
			Hashtable wrIopsHashtable = new Hashtable();
			
			Hashtable clusterHashtable=getClusters();
			printOut("clusterHashtable" + clusterHashtable, false);
			Enumeration clusterHashtableEnum=clusterHashtable.keys();
			
			while(clusterHashtableEnum != null && clusterHashtableEnum.hasMoreElements() )
			{
				String ClusterKey = (String)clusterHashtableEnum.nextElement();
				String href_ = (String)clusterHashtable.get(ClusterKey);
				// On API versions above 1.0 only the monitored cluster is processed, matched
				// without regard to case.
				if(xioAPIVersion <= 1.0 || ClusterKey.equalsIgnoreCase(monitoredCluster))
				{
					// Replaces the last path segment with a name query, so an href ending in "/1"
					// loses that segment and gains "?name=" plus the encoded cluster name.
					if(href_.lastIndexOf("/") > -1 )
					{
						String tmpHref =  href_ ;
						String clusterUrl=tmpHref.substring(0,tmpHref.lastIndexOf("/"));
						clusterUrl=clusterUrl + "?name=" + urlEncode(ClusterKey);
						href_ = clusterUrl;
					}
					printOut("Cluster Name  :" + ClusterKey + " href  :" + href_);
					String clusterDataStr = getJSONDataFromURL(href_);
					JSONObject json = null;
					if(clusterDataStr != null && clusterDataStr.length() > 0)
					{
						JSONParser parser = new JSONParser();
						try{
							json = (JSONObject) parser.parse(clusterDataStr);
						}
						catch (ParseException e)
						{
							e.printStackTrace();
						}
						JSONObject	content = (JSONObject) json.get( "content" );
						rdBWHashtable=collectData(content ,"rd-bw");
						wrBWHashtable=collectData(content ,"wr-bw");
						rdLatencyHashtable=collectData(content ,"rd-latency");
						wrLatencyHashtable=collectData(content ,"wr-latency");
						avgLatencyHashtable=collectData(content ,"avg-latency");
						rdIopsHashtable=collectData(content ,"rd-iops");
						wrIopsHashtable=collectData(content ,"wr-iops");
						
						for(int i=0;i<infoArrayList.size();i++)
						{	
							String nameStr =(String)infoArrayList.get(i); 
							
							Double bwRdValue = (Double)rdBWHashtable.get(nameStr);
							
							Double bwWrValue = (Double)wrBWHashtable.get(nameStr);
							
							// Latency is divided by 1000, e.g. 2500 becomes 2.5; zero or negative
							// values become -5. Bandwidth and IOPS pass through unchanged.
							double rdLatencyValue = (Double)rdLatencyHashtable.get(nameStr);
							if(rdLatencyValue > 0 )
								rdLatencyValue=rdLatencyValue/1000;
							else
								rdLatencyValue=-5;
							
							double wrLatencyValue = (Double)wrLatencyHashtable.get(nameStr);
							if(wrLatencyValue > 0 )
								wrLatencyValue=wrLatencyValue/1000;
							else
								wrLatencyValue=-5;
							
							double avgLatencyValue =(Double) avgLatencyHashtable.get(nameStr);
							if(avgLatencyValue > 0 )
								avgLatencyValue=avgLatencyValue/1000;
							else
								avgLatencyValue=-5;
							
							Double rdIopsValue =  (Double)rdIopsHashtable.get(nameStr);
							
							Double wrIopsValue =  (Double)wrIopsHashtable.get(nameStr);
							
							
							ArrayList measureArrayList = new ArrayList();
							measureArrayList.add(bwRdValue);
							measureArrayList.add(bwWrValue);
							measureArrayList.add(new Double(rdLatencyValue));
							measureArrayList.add(new Double(wrLatencyValue));
							measureArrayList.add(new Double(avgLatencyValue));
							measureArrayList.add(rdIopsValue);
							measureArrayList.add(wrIopsValue);
							
							// The "gt1mb" bucket is reported under a readable name; all other
							// names are reported as listed.
							if(nameStr.equalsIgnoreCase("gt1mb"))
									nameStr = "Greater than 1MB";
							
							// Keyed by bucket name, so when several clusters are processed, a
							// later cluster's rows replace an earlier one's.
							clusterPerfromanceHashtable.put(nameStr,measureArrayList);
						}
					}
				}
			}
			// Hashtable order, not bucket order, decides the order in which rows are reported.
			Enumeration clusterPerfromanceHashtableEnum = clusterPerfromanceHashtable.keys();
			while(clusterPerfromanceHashtableEnum  != null && clusterPerfromanceHashtableEnum .hasMoreElements() )
			{
				String key =(String) clusterPerfromanceHashtableEnum.nextElement();
				ArrayList val = (ArrayList) clusterPerfromanceHashtable.get(key);
				if(debug)
				{
					printOut("Key   :" + key);
					printOut("Value :" + val);
				}
				if(!debugMode)
					addNewMeasure(key , val);
				
			}
			// The elapsed time is printed in both debug and normal mode.
			long endTime = System.currentTimeMillis();
			
			printOut("Total time(millis) took to this computeMeasure call :" + (endTime - startTime));
			//*******************************************************************************************************
			//**************************************Debug Mode Ends *************************************************
			//*******************************************************************************************************
		}
		catch(Exception e)
		{
			printOut("Error in debugComputeMeasure method " + e.toString());
			putErrorMessageToLogfile("Error in debugComputeMeasure method " + e.toString());
			
		}
	}
	public void computeMeasures(Hashtable indata)
	{
		debugComputeMeasures(indata,false);
	}
	public static void main(String[] args)
	{
		XIOClusPerfTest clusPerfromanceTest = new XIOClusPerfTest(args);
		clusPerfromanceTest.debugComputeMeasures(new Hashtable(),true);
	}


	/**
	 * Returns bucket name mapped to a Double for one metric family, e.g. prefix "wr-iops" with
	 * bucket "8kb" reads the key "wr-iops-8kb". An exception ends the loop and returns the entries
	 * gathered so far.
	 */
	private Hashtable collectData(JSONObject content , String prefix)
	{
		Hashtable dataHashtable = new Hashtable();
		try
		{		
			for(int i=0;i<infoArrayList.size();i++)
			{
				String bwType =(String) infoArrayList.get(i); 
				String clusterPerf = "";
				String nameStr= ""; 
				
				// The "Cluster" entry reads the bare prefix, such as "rd-bw", giving the
				// whole-cluster total.
				if(bwType.equalsIgnoreCase("Cluster"))
				{
					bwType = "Cluster";
					clusterPerf = prefix;
					nameStr = bwType; 
				}
				else
				{
					clusterPerf = prefix + "-"+bwType ;
					nameStr = bwType; 
				}
				double value = getValueFromJSONObject( content , clusterPerf );
				dataHashtable.put(nameStr,new Double(value));
			}
		}
		catch (Exception e)
		{
			printOut("Error in collectData :" + e.toString());
			putErrorMessageToLogfile("Error in collectData :" + e.toString());
		}
		return dataHashtable;
	}	
}
