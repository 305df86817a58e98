package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

/**
 * Monitors data protection groups: each group gets 7 numeric measures, and a detailed-diagnosis
 * line of five fields is stored under the group's name.
 */
public class XIOXDPGTest extends XtremIOBase {

	
	//Variable declarations
  	public Hashtable xDpgDDHashtable = new Hashtable ();
  	/**
  	 * Starts empty so the first constructor can fetch the real separator; every instance then
  	 * shares that one value.
  	 */
  	private static String fieldSep = new String("");
	/**
	 * Serves only as a lock for the one-time fetch of the separator; the field itself is never
	 * reassigned.
	 */
	private static String fieldSepLock = new String("x");
	
	private final static int XTREM_IO_DATA_PROTECTION_GROUPS_MEASURE_COUNT = 7;
	public XIOXDPGTest(String[] args) {
		super(args);
		 
		 try
		 {      
		 	 
		 	// Must match the 7 values added per group in debugComputeMeasures, which is indices 0
		 	// to 6 of the list from getXDpgData.
		 	setMeasureCount(XTREM_IO_DATA_PROTECTION_GROUPS_MEASURE_COUNT);
		 	
		 	//The detailed diagnosis field separator is fetched once and shared by all instances
 			if (fieldSep.length() == 0) 
 			{
 				synchronized(fieldSepLock) 
 				{
 					// Checked again inside the lock so that two constructors racing past the first
 					// check fetch the separator only once.
 					if (fieldSep.length() == 0) 
 					{
 						EgTesterInfo tempEgTesterInfo = new EgTesterInfo("agent");
 						fieldSep = tempEgTesterInfo.getDDSeparator1();
 					}
 				}
 			}

		 } catch (Exception e) {
			 printOut("Error in constructor " + e.toString());
			 putErrorMessageToLogfile("Error in constructor " + e.toString());
		 }

	}//End of constructor


	public void freeTest()
	{
		// A fresh table replaces the old one, so diagnosis lines from an earlier run are not
		// reported again.
		xDpgDDHashtable = new Hashtable ();
	}

  	public void debugComputeMeasures(Hashtable parameters, boolean RunLocalDebug)
	{
  		try
  		{
  			//Holding start-ime
  			long t1 = System.currentTimeMillis();
  		
  			//Getting all the XDPG info
  			Hashtable xDPGHashtable = getXDPGs();
  			System.out.println("X Data protection Group  :"+xDPGHashtable);
  			printOut("xDPGHashtable "+xDPGHashtable,false);
  		
  			// extract keys (objectID's) from hashtable
  			Enumeration xDPGEnum = xDPGHashtable.keys();
  			while ((xDPGEnum!=null) && (xDPGEnum.hasMoreElements()))
  			{
  				ArrayList measureArrayList = null;
  				String instanceName= (String)xDPGEnum.nextElement();
  				String xDPGHref=(String)xDPGHashtable.get(instanceName);
  
  				//Newer API versions look the object up by name and cluster name
  				if((xDPGHref.lastIndexOf("/") >-1)&&(xioAPIVersion >1.0)){
  					String TempxDPGHref = xDPGHref;
  					TempxDPGHref = TempxDPGHref.substring(0,TempxDPGHref.lastIndexOf("/"));
  					printOut("Temp href :"+TempxDPGHref);
  					TempxDPGHref += "?name="+urlEncode(instanceName)+"&cluster-name="+urlEncode(monitoredCluster);
  					xDPGHref = TempxDPGHref;
  				}
  				printOut("X Data protection Group Name  :"+instanceName+" href  :"+xDPGHref);
  				measureArrayList = new ArrayList();
  				ArrayList xDPgETChartsDataArrayList = getXDpgData(xDPGHref);
  			
  				// An empty list means the fetch or parse failed. In that case the else branch
  				// reports -5 for every measure.
  				if((xDPgETChartsDataArrayList !=null)&&(!xDPgETChartsDataArrayList.isEmpty())&&(xDPgETChartsDataArrayList.size() > 0) ){
  	
  					for (int i = 0; i<XTREM_IO_DATA_PROTECTION_GROUPS_MEASURE_COUNT; i++){
  	
  						try{
  	
  							// A missing or non-Double entry, such as a list cut short by a failure
  							// partway through getXDpgData, becomes -5.0 for that measure alone.
  							measureArrayList.add((Double)xDPgETChartsDataArrayList.get(i));
  						}
  						catch (Exception e){//If looks like there is a exception in adding the data into measure
  							//like null pointer and cannot dump the data,then we need to add the notAvailable default
  							//value
  							measureArrayList.add(new Double(-5.0));
  						}
  					}//End of for loop
  	
  					printOut("X Data protection Group Name  :"+instanceName+" measureArrayList  :"+measureArrayList,true);
  	
  					// if dry run, then don't add any measures
  					if (RunLocalDebug != true)
  					{	
  							addNewMeasure(instanceName, measureArrayList);
  					}
  					String tempAttributeValue="";
  					ArrayList ddArrayList = new ArrayList(); 
  					String notAvailable="-";
  	
  					try{
  						// Index 7 is the SSD size in GB, even though the result is stored as
  						// excludedFromRebuildValues. A missing entry shows as "-".
  						Double tempDouble= (Double)xDPgETChartsDataArrayList.get(7);
  						tempAttributeValue = tempDouble+"";
  					}
  					catch (Exception e){//If looks like there is a exception in adding the data into measure
  						//like null pointer and cannot dump the data,then we need to add the notAvailable default
  						//value
  						tempAttributeValue=notAvailable;
  					}
  					String excludedFromRebuildValues = tempAttributeValue;
  	
  	
  					try{
  						// Index 8 holds a String, the protection state, not a Double. It may be
  						// null if the key is absent, and then it prints as "null".
  						tempAttributeValue = (String)xDPgETChartsDataArrayList.get(8);
  					}
  					catch (Exception e){//If looks like there is a exception in adding the data into measure
  						//like null pointer and cannot dump the data,then we need to add the notAvailable default
  						//value
  						tempAttributeValue=notAvailable;
  					}
  					String protectionStateValues = tempAttributeValue;
  	
  					try{
  	
  						double tempDouble1= (Double)xDPgETChartsDataArrayList.get(9);
  						tempAttributeValue = tempDouble1+"";
  	
  					}
  					catch (Exception e){//If looks like there is a exception in adding the data into measure
  						//like null pointer and cannot dump the data,then we need to add the notAvailable default
  						//value
  						tempAttributeValue=notAvailable;
  					}
  					String numberOfNodesValues = tempAttributeValue;
  	
  					try{
  						double tempDouble2= (Double)xDPgETChartsDataArrayList.get(10);
  						tempAttributeValue = tempDouble2+"";
  	
  					}
  					catch (Exception e){//If looks like there is a exception in adding the data into measure
  						//like null pointer and cannot dump the data,then we need to add the notAvailable default
  						//value
  						tempAttributeValue=notAvailable;
  					}
  					String numberOfSSDsValues = tempAttributeValue;
  	
  	
  					try{
  						double tempDouble3= (Double)xDPgETChartsDataArrayList.get(11);
  						tempAttributeValue = tempDouble3+"";
  	
  					}
  					catch (Exception e){//If looks like there is a exception in adding the data into measure
  						//like null pointer and cannot dump the data,then we need to add the notAvailable default
  						//value
  						tempAttributeValue=notAvailable;
  					}
  					String userDataSSDSpaceValues = tempAttributeValue;
  	
  					// The five fields are joined with the shared separator. Their order here is
  					// the column order of the diagnosis line.
  					ddArrayList.add(excludedFromRebuildValues+fieldSep+protectionStateValues+fieldSep+numberOfNodesValues+fieldSep+
  							numberOfSSDsValues+fieldSep+userDataSSDSpaceValues);
  	
  					// Only groups with data get a diagnosis entry. A group whose fetch failed
  					// keeps any older entry until freeTest is called.
  					xDpgDDHashtable.put(instanceName,ddArrayList);
  					printOut("X Data protection Group Name  :"+instanceName+" ddArrayList  :"+ddArrayList,true);
  				}//End of if
  	
  				else{
  	
  					for (int i = 0; i<XTREM_IO_DATA_PROTECTION_GROUPS_MEASURE_COUNT; i++){
  						measureArrayList.add(new Double(-5.0));
  					}//End of for loop
  	
  					if (RunLocalDebug != true)
  					{	
  							addNewMeasure(instanceName, measureArrayList);
  					}
  				}
  	
  			}//End of while loop
  			
  			//Holding stop time
  			long t3 = System.currentTimeMillis(); 
  			printOut("Total time(millis) took to this computeMeasure call :"+(t3-t1));
  		}
  		catch (Exception e){
  			
  			
  			
  			printOut("Error in debugComputeMeasure "+e.toString());
  			putErrorMessageToLogfile("Error in debugComputeMeasure "+ e.toString());
  		}
		
	}//End of debugComputeMeasures
  	
  public void computeMeasures(Hashtable parameters)
 {
   	debugComputeMeasures(parameters,false);	
 }
 public static void main (String[] args){

	  XIOXDPGTest xioxdpg = new XIOXDPGTest(args);
	  Hashtable parameters = new Hashtable ();
	  xioxdpg.debugComputeMeasures(parameters, true);
	  
	 

 
 }//End of main method
  
  
  /*
   * This method will get all the chart related information for the XDPG,following are the order in which they are added
   * into arraylist.
   * 
   * 0-Bandwidth
   * 1-Read Bandwidth
   * 2-Write Bandwidth
   * 3-IOPS
   * 4-Read IOPS
   * 5-Write IOPS
   * 6-User data SSD free space percent
   * 7-SSD size in GB
   * 8-Protection State
   * 9-Number of Nodes
   * 10-Number of SSd's
   * 11-User Data SSDSpace In Use
   * 
   * 
   */
      
  private ArrayList getXDpgData(String pDataURL)
  {
  	// The list is returned empty when the page is empty or an error occurs before the first add. A
  	// failure midway returns a shorter list.
  	ArrayList measureArrayList = new ArrayList();
	try{
 		String pageContent = getJSONDataFromURL(pDataURL);
  	 	JSONObject jObj =null;
  	
  	 	if((pageContent != null)&&(pageContent.length() > 0)){
  	
  	 		JSONParser parser = new JSONParser();
  	
  	 		try {
  	 			// If parsing fails, jObj stays null, and the next line throws into the outer
  	 			// catch, so the list comes back empty.
  	 			jObj = (JSONObject)parser.parse(pageContent);
  	
  	 		} catch (ParseException e) {
  				e.printStackTrace();
  	 		}
  	
  	 		JSONObject conJson = (JSONObject) (jObj.get("content"));
  	
  	 		//This is to get the bandwidth stats
  	 		double bandwidth = getValueFromJSONObject(conJson, "bw");
  	 		printOut("Bandwidth   :"+bandwidth);
  	 		measureArrayList.add(new Double(bandwidth));
  	
  	
  	 		//This is to get the read bandwidth stats
  	 		double readBandwidth = getValueFromJSONObject(conJson, "rd-bw");
  	 		printOut("Read Bandwidth   :"+readBandwidth);
  	 		measureArrayList.add(new Double(readBandwidth));
  	
  	 		//This is to get the write bandwidth stats
  	 		double writeBandwidth = getValueFromJSONObject(conJson, "wr-bw");
  	 		printOut("Write Bandwidth   :"+writeBandwidth);
  	 		measureArrayList.add(new Double(writeBandwidth));
  	
  	 		//This is to get the IOPS stats
  	 		double iops = getValueFromJSONObject(conJson, "iops");
  	 		printOut("IOPS   :"+iops);
  	 		measureArrayList.add(new Double(iops));
  	
  	 		//This is to get the Read IOPS stats
  	 		double readIops = getValueFromJSONObject(conJson, "rd-iops");
  	 		printOut("Read IOPS   :"+readIops);
  	 		measureArrayList.add(new Double(readIops));
  	
  	 		//This is to get the Write IOPS stats
  	 		double writeIops = getValueFromJSONObject(conJson, "wr-iops");
  	 		printOut("Write IOPS   :"+writeIops);
  	 		measureArrayList.add(new Double(writeIops));
  	
  	
  	 		double udSSDSpaceInUse = getValueFromJSONObject(conJson, "ud-ssd-space-in-use");
  	 		double udSSDSpace = getValueFromJSONObject(conJson, "ud-ssd-space");
  	
  			// Free space as a percentage of user-data SSD space. For example, space 1000 and
  			// in-use 250 gives (1000-250)/1000*100 = 75.0. If space is 0, the result is NaN or
  			// infinite, not an exception.
  			double freeSpaceAvailablePcnt = (udSSDSpace-udSSDSpaceInUse)/udSSDSpace * 100;
  	
  			// Round to two decimal places
  			double udSSDFreeSpacePCT = roundDouble(freeSpaceAvailablePcnt,2);
  
  			//User data SSD free space percent
  			printOut("User data SSD free space percent   :"+udSSDFreeSpacePCT);
  
  			measureArrayList.add(new Double(udSSDFreeSpacePCT));
  
  			//This is to get the SSD size information
  			double sSDSize = getValueFromJSONObject(conJson, "ssd-size");
  
  			//Converting Kb to GB
  			sSDSize = kbToGB(sSDSize);
  			printOut("SSD size in GB   :"+sSDSize);
  
  			sSDSize = roundDouble(sSDSize,2);
  
  			measureArrayList.add(new Double(sSDSize));
  
  
  			//This is to get the Protection State information
  			String protectionState =(String)conJson.get("protection-state");
  
  			// This is the only non-numeric entry. Callers must read index 8 as a String.
  			measureArrayList.add(protectionState);			
  			//This is to get  Number of Nodes information
  			double numberOfNodes = getValueFromJSONObject(conJson, "num-of-nodes",true);
  
  			measureArrayList.add(new Double(numberOfNodes));			
  			//This is to get  Number of SSds information
  			double numOfSSDs = getValueFromJSONObject(conJson, "num-of-ssds",true);
  
  			measureArrayList.add(new Double(numOfSSDs));			
  			
  			//Converting Kb to GB
  			udSSDSpaceInUse = kbToGB(udSSDSpaceInUse);
  			printOut("User data SSD space in use in GB   :"+udSSDSpaceInUse);
  
  			udSSDSpaceInUse = roundDouble(udSSDSpaceInUse,2);
  			measureArrayList.add(new Double(udSSDSpaceInUse));			
  			
  	 	}

  	}
  	 	
  	catch (Exception e){
  		printOut("Error in getXDpgData "+e.toString());
  		putErrorMessageToLogfile("Error in getXDpgData "+e.toString());
  	}
   	return measureArrayList;

  }//End of method
 
 
}//End of class
