/*
 * Builds fourteen per-node measures from getAllDisksInNode and records a status line per node for
 * EMCECSNodesTest_DD to read later. debugComputeMeasures first calls setData and fetches the
 * per-key data. It then uses getNodeData to attach a name, address, version and rack to each key.
 * Each key's status text goes into the public nodeStatusHashtable, which freeTest replaces with a
 * new table. In debugging mode, as main uses, values are only printed.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class EMCECSNodesTest extends EMCECSBase 
{
	private String logMessage			= "";
	/**
	 * Keyed by node name, or by the raw key when the name is blank; each value is a one-element
	 * list holding the status text. Entries stay between runs until freeTest replaces the table,
	 * and a later run overwrites an entry that has the same key.
	 */
	public Hashtable nodeStatusHashtable= new Hashtable();
	
	
	public EMCECSNodesTest(String[] args) 
	{
		super(args);
	}
	
	public static void main(String args[])
	{
		// Replaces the argument after the first -password with EgCrypt.decrypt of it, before the
		// base constructor sees the arguments.
		for (int i = 0; i < args.length; ++i) 
	    {
	      if (args[i].equalsIgnoreCase("-password")) 
	      {
	        args[(i + 1)] = EgCrypt.decrypt(args[(i + 1)]);
	        break;
	      }
	    }
	    EMCECSNodesTest obj 	= new EMCECSNodesTest(args);
	    Hashtable measures 		= new Hashtable();
	    boolean debugging		= true;
	    obj.debugComputeMeasures(measures, debugging);
	}
    
    @Override
    public void freeTest()
    {
        // Drops every status entry collected so far, so the next run starts from an empty table.
        nodeStatusHashtable = new Hashtable();
    }
	
    @Override
    public void computeMeasures(Hashtable measures)
    {
    	// Passing false makes the shared method call addNewMeasure instead of only printing.
    	this.debugComputeMeasures(measures, false);
    }
	
	public void debugComputeMeasures(Hashtable measures,boolean debugging)
	{
		String context		= "[debugComputeMeasures] :";
		Hashtable outData	= null;
		try 
		{
			// A setData failure is logged, and the fetch below still runs.
			setData();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			super.printOutStackTrace(context + " Exception occured in setData()", e);
		}
		try
		{
			outData = getAllDisksInNode();
			
			if (outData == null || outData.isEmpty() || (outData.size() == 0)) 
			{
				logMessage = "[debugComputeMeasures] :command output null or size is zero or empty for " + this.targetHost + ",So returning";
				printOut(logMessage);
				this.putWarningMessageToLogfile(logMessage);
				logMessage = "";
				
				//fill all metrics of this test with default values
				ArrayList defaultDVArrayList = null;
				// The count 14 matches the fourteen values that each real row carries.
				defaultDVArrayList = setDefaultValue(14);
				if (!debugging)
				{
					addNewMeasure(defaultDVArrayList);
				}
				printOut(context + "No Data for this measure  ,Assinging default values ,Measure list :" + defaultDVArrayList);
				return;
			}
			printOut(context + "Measure from node info : " + outData);
			printOut(context + "Measure from node info size : " + outData.size());
			
			//Data from getNodeData()
			Hashtable measureStatusDataHash	= null;
			measureStatusDataHash 			= getNodeData();
			// Without node data, the measures are still reported, but no status entries are added
			// and every row falls back to its raw key.
			if (measureStatusDataHash == null || measureStatusDataHash.isEmpty() || (measureStatusDataHash.size() == 0)) 
			{
				logMessage = "[debugComputeMeasures] :command output null or size is zero or empty for " + this.targetHost + ",So returning" + " for getNodeData";
				printOut(logMessage);
				this.putWarningMessageToLogfile(logMessage);
				logMessage = "";
			}
			else
			{
				printOut(context + "Data from getNodeData :" + measureStatusDataHash);
			}
			
			Enumeration  nodesDataEnum 	= outData.keys();
			
			if (nodesDataEnum != null && nodesDataEnum.hasMoreElements() ) 
			{
				while (nodesDataEnum != null && nodesDataEnum.hasMoreElements()) 
				{
					String key			= (String)nodesDataEnum.nextElement();
					printOut(context + "key  :" + key);
					ArrayList outDataArrayList = (ArrayList)outData.get(key);
					// A non-empty list must hold at least fourteen elements; a shorter one makes
					// get throw, and the outer catch abandons the remaining keys.
					if (outDataArrayList != null && !outDataArrayList.isEmpty() && (outDataArrayList.size() > 0)) 
					{
						printOut(context +  "key  :" + key + " ,outData  :" + outDataArrayList);
						String statusStr					= "" + outDataArrayList.get(0);
						String chunkMigratedBytesStr		= "" + outDataArrayList.get(1);
						String maxCapTBStr					= "" + outDataArrayList.get(2);
						String chunkMigratedRateStr			= "" + outDataArrayList.get(3);
						String rebalancingCapacityStr		= "" + outDataArrayList.get(4);
						String rebalanceNeededStr			= "" + outDataArrayList.get(5);
						String nodeUsageTBStr				= "" + outDataArrayList.get(6);
						String avgNodeUtilPCTStr			= "" + outDataArrayList.get(7);
						String totalCapStr					= "" + outDataArrayList.get(8);
						String totalUsageStr				= "" + outDataArrayList.get(9);
						String freeSpaceStr					= "" + outDataArrayList.get(10);
						String currentCapacityStr			= "" + outDataArrayList.get(11);
						String usedCapacityNodeStr			= "" + outDataArrayList.get(12);
						String totalRebalacingCapacityStr	= "" + outDataArrayList.get(13);
							
						// Only the percentage, node usage and total rebalancing values are
						// rounded. Byte-count fields go through getBytesToGBConverter, and the
						// rest stay as parsed.
						double health				= getHealthStatus(statusStr);
						double chunksMigratedBytes	= convertToDouble(chunkMigratedBytesStr);
						double chunksMigratedRate	= convertToDouble(chunkMigratedRateStr);
						double rebalancingCapacity	= convertToDouble(rebalancingCapacityStr);
						double isRebalanceNeeded	= convertToDouble(rebalanceNeededStr);
						double maxCapTB				= convertToDouble(maxCapTBStr);
						double nodeUtilPCT			= roundDouble(convertToDouble(avgNodeUtilPCTStr));
						double nodeUsageTB			= roundDouble(convertToDouble(nodeUsageTBStr));
						double totalCapacity		= getBytesToGBConverter(convertToDouble(totalCapStr));
						double totalUsage			= getBytesToGBConverter(convertToDouble(totalUsageStr));
						double freeSpace			= getBytesToGBConverter(convertToDouble(freeSpaceStr));
						double nodeCapacity			= getBytesToGBConverter(convertToDouble(currentCapacityStr));
						double nodeUsageCapacity	= getBytesToGBConverter(convertToDouble(usedCapacityNodeStr));
						double totalRebalacingCapacity= roundDouble(convertToDouble(totalRebalacingCapacityStr));
						
						Object nodeNameObj		= null;
						String nodeName			= null;
						String ip				= null;
						String strIsLocal		= null;
						String version			= null;
						String rackId			= null;
						boolean isLocal			= false;
						if (measureStatusDataHash != null && measureStatusDataHash.containsKey(key)) 
						{
							// The node-data list is read at positions 0 to 5, so it must hold at
							// least six elements.
							ArrayList dataArrayList = (ArrayList)measureStatusDataHash.get(key);
							String tempnodeName 	= (String)dataArrayList.get(0);
							nodeName 				= validateString(tempnodeName);
							
							String tempIp 			= (String)dataArrayList.get(1);
							ip 						= validateString(tempIp);
							
							validateString((String)dataArrayList.get(2));
							
							strIsLocal 				= (String)dataArrayList.get(3);
							isLocal 				= getBooleanFromString(strIsLocal);
							printOut(context + "Is local\t    \t:" + isLocal);
							
							String tempVersion 		= (String)dataArrayList.get(4);
							version 				= validateString(tempVersion);
							
							String tempRackId 		= (String)dataArrayList.get(5);
							rackId 					= validateString(tempRackId);
							
							
							// The status text joins key, address, version and rack with fieldSep;
							// the name and the local flag are not part of it.
							String statusInfoStr	= key + fieldSep + ip + fieldSep + version + fieldSep + rackId ;
							printOut(context + "Key :" + key + ",Data from measureStatusDataHash : nodeID :" + key + " ,ip :" + ip 
									+  ", strIsLocal :" + strIsLocal + ", version :" + version + ", rackId :" + rackId);
							ArrayList statusArrayList = new ArrayList();
							statusArrayList.add(statusInfoStr);
							// The same name-or-key rule used for the measures below, so a status
							// entry and its row share one key.
							if (nodeName != null && nodeName.trim().length() >  0) 
							{
								nodeStatusHashtable.put(nodeName, statusArrayList);
							}
							else 
							{
								nodeStatusHashtable.put(key, statusArrayList);
							}
							
						}
						else 
						{
							printOut(context + "Key :" + key + ",there is no informations found for status ,strIsLocal ,version,rackId");
						}
						
						// Measures keep the input order: position i here holds the value derived
						// from input element i. For example, the health value from element 0 sits
						// first, and the total rebalancing value from element 13 sits last.
						ArrayList measureArrayList		= new ArrayList();
						
						measureArrayList.add(new Double(health));
						measureArrayList.add(new Double(chunksMigratedBytes));
						measureArrayList.add(new Double(maxCapTB));
						measureArrayList.add(new Double(chunksMigratedRate));
						measureArrayList.add(new Double(rebalancingCapacity));
						measureArrayList.add(new Double(isRebalanceNeeded));
						measureArrayList.add(new Double(nodeUsageTB));
						measureArrayList.add(new Double(nodeUtilPCT));
						measureArrayList.add(new Double(totalCapacity));
						measureArrayList.add(new Double(totalUsage));
						measureArrayList.add(new Double(freeSpace));
						measureArrayList.add(new Double(nodeCapacity));
						measureArrayList.add(new Double(nodeUsageCapacity));
						measureArrayList.add(new Double(totalRebalacingCapacity));
						
						
						// A blank or missing name makes the row report under the raw key.
						if (nodeName != null && nodeName.trim().length() >  0) 
						{
							if (!debugging)
							{
								addNewMeasure(nodeName, measureArrayList);
							}
							printOut(context + "nodeName :" + nodeName + ", Measure list :" + measureArrayList);
						}
						else 
						{
							if (!debugging)
							{
								addNewMeasure(key, measureArrayList);
							}

							printOut(context + "nodeID :" + key + ", Measure list :" + measureArrayList);
						}
					}
				}
			}
			// Prints the whole table, including entries kept from earlier runs.
			printOut(context + "nodeStatusHashtable  :" + nodeStatusHashtable);
		}
		catch (Exception e)
		{
			// Any failure, including a short list, ends the whole loop; rows and status entries
			// already added stay.
			e.printStackTrace();
			super.printOutStackTrace(context + " Exception occured ", e);
		}

	}

}
