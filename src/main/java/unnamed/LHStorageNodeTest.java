/*
 * Reports eighteen measures per storage node from SNMP tables that share row labels as keys.
 * computeMeasures reads fifteen tables and derives memory sizes and percentages from the current
 * values. It also turns eight cumulative counters into per-poll figures with getDiff. Each poll's
 * raw counter tables are stored in the prev fields and become the baseline for the next poll, so
 * the first poll reports -5 for every counter measure. The prev fields are replaced only once the
 * reporting loop completes.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

class LHStorageNodeTest extends EgSnmpGenericTest{

	boolean isFirst = true;
	
	/**
	 * Raw counter tables from the previous poll, mapping label to text. They stay empty until the
	 * first poll finishes, so getDiff reports -5 for each key on that first poll.
	 */
	Hashtable prevIOReadHash		= new Hashtable();
	Hashtable prevIOWriteHash		= new Hashtable();
	Hashtable prevReadByteHash		= new Hashtable();
	Hashtable prevWrteByteHash		= new Hashtable();
	Hashtable prevPendRdWrOper 		= new Hashtable();
	Hashtable prevReadLatency		= new Hashtable();	
	Hashtable prevWriteLatency 		= new Hashtable();	
	Hashtable prevIOLatency 		= new Hashtable();
	
	public LHStorageNodeTest(String args[]){
		super(args);
		// Eighteen values per node, matching the length of each row built in computeMeasures.
		setMeasureCount(18);
		snmpPortNo      = getValueForParam("snmpPort");
		snmpVersion     = getValueForParam("snmpVersion");
		community       = getValueForParam("snmpCommunity");
		isNewDynamicInfoTest = true;		
	}
	
	public void computeMeasures(Hashtable dynamicArguments){
		try{

			Hashtable nodeIdTable    		   = getMeasure(".1.3.6.1.4.1.9804.3.1.1.2.12.46.1.14");
			Hashtable nodeNameTable    		   = getMeasure(".1.3.6.1.4.1.9804.3.1.1.2.12.46.1.2");

			Hashtable storagNodeAvailQ    	   = getMeasure(".1.3.6.1.4.1.9804.3.1.1.2.12.46.1.10");
			Hashtable storageNodeState    	   = getMeasure(".1.3.6.1.4.1.9804.3.1.1.2.12.46.1.19");
			Hashtable totalMemory    		   = getMeasure(".1.3.6.1.4.1.9804.3.1.1.2.12.46.1.5");					
			Hashtable usedMemoryTable  		   = getMeasure(".1.3.6.1.4.1.9804.3.1.1.2.12.46.1.29");
			Hashtable internalDiskRdTable      = getMeasure(".1.3.6.1.4.1.9804.3.1.1.2.12.46.1.20");
			Hashtable internalDiskWrTable      = getMeasure(".1.3.6.1.4.1.9804.3.1.1.2.12.46.1.21");
			Hashtable memReadByteTable	       = getMeasure(".1.3.6.1.4.1.9804.3.1.1.2.12.46.1.22");
			Hashtable memWriteByteTable	       = getMeasure(".1.3.6.1.4.1.9804.3.1.1.2.12.46.1.23");
			Hashtable memCapacityTable         = getMeasure(".1.3.6.1.4.1.9804.3.1.1.2.12.46.1.28");			
			Hashtable rdWrPendingOperTable     = getMeasure(".1.3.6.1.4.1.9804.3.1.1.2.12.46.1.24");			
			Hashtable ioReadLatencyTable	   = getMeasure(".1.3.6.1.4.1.9804.3.1.1.2.12.46.1.25");
			Hashtable ioWriteLatencyTable	   = getMeasure(".1.3.6.1.4.1.9804.3.1.1.2.12.46.1.26");
			Hashtable ioLatencyTable           = getMeasure(".1.3.6.1.4.1.9804.3.1.1.2.12.46.1.27");
						
											
			// Nodes are enumerated from the name table. Without it the poll ends before the prev
			// tables are touched, so the next poll still diffs against the older baseline.
			if(nodeNameTable == null || nodeNameTable.size() == 0){
				if(isFirst){
					logToErrorFile("Error :","LHStorageNodeTest error occured in getMeasure for targetHost:",targetHost);
					isFirst = false;
				}
				return;
			}
			
			// Byte counters (true, false) are scaled by 1024*1024 before the per-second step.
			// Latency counters (false, true) report the raw change.
			Hashtable diffIOReadHash   		= getDiff(internalDiskRdTable, prevIOReadHash, false, false); 
			Hashtable diffIOWriteHash  		= getDiff(internalDiskWrTable,prevIOWriteHash, false, false) ; 
			Hashtable diffReadByteHash   	= getDiff(memReadByteTable, prevReadByteHash, true, false); 
			Hashtable diffWrteByteHash  	= getDiff(memWriteByteTable,prevWrteByteHash, true, false) ;
			Hashtable diffPendRdWrOper 		= getDiff(rdWrPendingOperTable,prevPendRdWrOper, false, false) ;
			Hashtable diffReadLatency 		= getDiff(ioReadLatencyTable,prevReadLatency, false, true) ;
			Hashtable diffWriteLatency 		= getDiff(ioWriteLatencyTable,prevWriteLatency, false, true) ;
			Hashtable diffIOLatency 		= getDiff(ioLatencyTable,prevIOLatency, false, true) ;
			
			for(Enumeration keys = nodeNameTable.keys(); keys.hasMoreElements();){
				String key			= (String)keys.nextElement();
				String nodeName		= (String) nodeNameTable.get(key);
				String availQ		= (String) storagNodeAvailQ.get(key);
				String state  		= (String) storageNodeState.get(key);
				String availTotMemStr       = (String) totalMemory.get(key);
				String avialUsedMemStr      = (String) usedMemoryTable.get(key);				
				String memCapacityStr       = (String) memCapacityTable.get(key);
				String nodeId       = (String) nodeIdTable.get(key);
				
				String nodeId1 		= nodeId;
				String nodeName1	= nodeName; 
				
				if(availQ == null || availQ.trim().length() == 0){
					availQ = "-5";
				}
				
				if(state == null || state.trim().length() == 0){
					state = "-5";	
				}
				
				if(availTotMemStr == null || availTotMemStr.trim().length() == 0){
					availTotMemStr = "-5";	
				}
				
				if(avialUsedMemStr == null || avialUsedMemStr.trim().length() == 0){
					avialUsedMemStr = "-5";	
				}				
				
				if(memCapacityStr == null || memCapacityStr.trim().length() == 0){
					memCapacityStr = "-5";	
				}
				
				double availFreeMB = -5;
				double capacityFreeMB = -5;
				
				double memUsedPer = -5;
				double memFreePer = -5;
				double capUsedPer = -5;
				double capFreePer = -5;
				
				double avialTotMemMB = getDoubleValue(availTotMemStr);
				double avialUsedMemMB = getDoubleValue(avialUsedMemStr);
				double memCapacityMB = getDoubleValue(memCapacityStr);
				
				// Positive values are divided by 1024*1024, while placeholders stay at -5. For a
				// total of 4194304 and used 1048576 this gives total 4.0 and used 1.0.
				if(avialTotMemMB > 0){
					avialTotMemMB = avialTotMemMB / (1024*1024.0);						
				}
				
				if(avialUsedMemMB > 0){
					avialUsedMemMB = avialUsedMemMB / (1024*1024.0);
				}
				
				if(memCapacityMB > 0){
					memCapacityMB = memCapacityMB / (1024*1024.0);
				}
								
				// Continuing the example: free is 3.0, which makes the used percentage 25.0 and
				// the free percentage 75.0 of the total.
				if((avialTotMemMB > 0) && (avialUsedMemMB > 0)){
					availFreeMB = avialTotMemMB - avialUsedMemMB;
				}
				
				if((memCapacityMB > 0) && (avialUsedMemMB > 0)){
					capacityFreeMB = memCapacityMB - avialUsedMemMB;
				}
				
				// Capacity percentages divide by the capacity instead of the total memory, and
				// stay at -5 when the capacity is not positive.
				if(memCapacityMB > 0){
					capUsedPer = (avialUsedMemMB / memCapacityMB ) * 100.0;
					capFreePer = (capacityFreeMB / memCapacityMB ) * 100.0;
				}
				
				if(avialTotMemMB > 0){
					memUsedPer = (avialUsedMemMB / avialTotMemMB ) * 100.0;
					memFreePer = (availFreeMB / avialTotMemMB ) * 100.0;
				}								
				String compName = nodeId1 + ":" + nodeName1;
				ArrayList arrlst = new ArrayList();
				// availQ and state are parsed with no fallback. Non-numeric text throws, the outer
				// catch ends the poll, and the prev tables keep their older baseline.
				arrlst.add(new Double(availQ));
				arrlst.add(new Double(state));
				arrlst.add(new Double(avialTotMemMB));				
				arrlst.add(new Double(memCapacityMB));
				arrlst.add(new Double(avialUsedMemMB));  
				arrlst.add(new Double(availFreeMB));
				arrlst.add(new Double(memUsedPer));  
				arrlst.add(new Double(capUsedPer));
				arrlst.add(new Double(memFreePer));
				arrlst.add(new Double(capFreePer));
				// Counter measures are looked up in the diff tables by the same key; a missing
				// entry reads as -5.
				arrlst.add(getValue(diffIOReadHash, key));
				arrlst.add(getValue(diffIOWriteHash, key));
				arrlst.add(getValue(diffReadByteHash, key));
				arrlst.add(getValue(diffWrteByteHash, key));
				arrlst.add(getValue(diffPendRdWrOper, key));
				arrlst.add(getValue(diffReadLatency, key));
				arrlst.add(getValue(diffWriteLatency, key));
				arrlst.add(getValue(diffIOLatency, key));
				addNewMeasure(compName, arrlst);
										
			}				
			
			//Initialize previous hash
			prevIOReadHash = internalDiskRdTable;
			prevIOWriteHash = internalDiskWrTable;
			prevReadByteHash = memReadByteTable;
			prevWrteByteHash = memWriteByteTable;
			prevPendRdWrOper = rdWrPendingOperTable;
			prevReadLatency  = ioReadLatencyTable;
			prevWriteLatency = ioWriteLatencyTable;
			prevIOLatency = ioLatencyTable;
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	//isLatency - true if the parameter is latency parameter
	private Hashtable  getDiff(Hashtable h1, Hashtable h2, boolean isBytes, boolean isLatency){
		// Returns an empty table when either argument is null. Each key of the current table h1 is
		// compared with the same key in the previous table h2: a key absent from h2 gets -5, and a
		// key whose current value is null is left out.
		Hashtable h= new Hashtable();
		
		if((h1 == null) || (h2 == null)){
			return h;
		}
	
		for(Enumeration keys = h1.keys();keys.hasMoreElements();){
			String key = (String)keys.nextElement();
			String newVal = (String) h1.get(key);													
			String oldVal = (String) h2.get(key);
			
			//in case of first run
			if(oldVal == null){
				h.put(key,new Double(-5));
				continue;
			}			
			//Have old value but do not have current values.
			if(newVal == null){
				continue;
			}
			
			try{
				double retval = -5f;										
				double newV = getDoubleValue(newVal);
				double oldV = getDoubleValue(oldVal);				
				// If either value is negative, including an unparsable -5, the result stays at -5.
				// Example for bytes: old 1048576 and new 3145728 give 2.0, and with
				// timeSinceLastTest 10 the result is 0.2.
				if((newV >= 0) && (oldV >=0)){
					double diffVal = newV - oldV;
					
					if(isLatency){
						//do not get per sec
						retval = diffVal;
					}else{					
						if(isBytes){
							diffVal = (diffVal / (1024.0 * 1024.0)); 						
						}					
						// A counter that drops, or an elapsed time that is not positive, leaves
						// the result at -5; a negative latency change is also turned into -5
						// below.
						if((timeSinceLastTest > 0) && (diffVal >=0)){
							retval = diffVal/timeSinceLastTest;					
						}				
					}
					if(retval < 0){
						retval = -5;
					}				
				}
				h.put(key, new Double(retval));			
			}catch(Exception e){
				e.printStackTrace();
			}					
		}
		
		return h;
	}
	
	/**
	 * Returns -5 for null or unparsable text; e.g. "7" gives 7.0 and "" gives -5.
	 */
	private double getDoubleValue(String value){
		double retval = -5f;
		try{
			retval = Double.parseDouble(value);
		}catch(Exception e){
			e.printStackTrace();
		}
		return retval;
	}
	
	/**
	 * Returns the Double stored for key, or -5 when the table is null or has no entry.
	 */
	private Double getValue(Hashtable h, String key){
		Double valDouble = new Double(-5);
		try{
		    if(h == null){
			    return valDouble;
		    }

		    Double d = (Double) h.get(key);
		    if(d == null){
		            return valDouble;
		    }
		    return d;
		}catch(Exception e){
			e.printStackTrace();
		}
		return valDouble;
	}	
	
	/**
	 * Builds a label-to-value table from one probe that takes no target argument. lhs[i] maps to
	 * rhs[i], labels starting with "." are dropped, and a false probe gives an empty table.
	 */
	public Hashtable getMeasure(String oidString){
		boolean alredySnmpProbed = runSnmpCmdForOid(oidString);
		Hashtable labelValues = new Hashtable();	
		String opKey = "";
		String opVal = "";
		try{				
			if(alredySnmpProbed){				
				for(int i=0;i<lhs.length;i++){				
					String nodeLabel = lhs[i];					
					if(nodeLabel.startsWith(".")){
						continue;
					}															
					labelValues.put(lhs[i],rhs[i]);
				}
			}						
		}catch(Exception e){
			logToErrorFile("Error :","LHStorageNodeTest error occured in getMeasure",e.toString());
			e.printStackTrace();
		}
		return labelValues;
	}	
}
