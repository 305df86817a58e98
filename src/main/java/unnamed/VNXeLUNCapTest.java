/*
 * Collects capacity measures for each LUN by running three storage CLI commands and joining their
 * results. The commands list the LUNs, the storage pools and the pool usage per resource. Each
 * command's text output is parsed as "key = value" lines. A line carrying a standalone "id" token
 * starts a new record, and the record before it is stored in a Hashtable. After all three tables
 * are built, each LUN's values are converted to GB and added as a five-value measure named
 * "pool/LUN". Any connection or command failure returns early, so no measures are added.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class VNXeLUNCapTest extends VNXeBase
{

	/**
	 * The number of values in each measure list built at the end of collectMeasures: thin flag,
	 * total, allocated, free and used space.
	 */
	private static final int VNXE_LUN_MEASURE_COUNT = 5;

	/**
	 * Passes the arguments to VNXeBase and declares how many values each measure carries, so the
	 * base class expects five entries per added measure.
	 */
	public VNXeLUNCapTest(String[] args)
	{
		super(args);
		setMeasureCount(VNXE_LUN_MEASURE_COUNT);
	}

	/**
	 * Scheduled entry point; always runs with debugMode false, so parsed LUNs are actually added
	 * as measures.
	 */
	@Override
	public void computeMeasures(Hashtable args)
	{
		debugComputeMeasures(args, false);
	}
	
	/**
	 * Shared entry for computeMeasures and main; it uses the inherited spaIP and passes debugMode
	 * through, which only controls whether addNewMeasure is called.
	 */
	public void debugComputeMeasures(Hashtable args, boolean debugMode) {
		collectMeasures(args, spaIP, debugMode);
	}
	
	/*
	 * LUN Metrics Information
	 */
	public void collectMeasures(Hashtable args, String spaIP, boolean debugMode)
	{
		int oneIteration = 1;
		
		// The four tables filled in order and joined at the end: LUN id to a value list, pool id
		// to total space and name, resource id to pool space used, and LUN id to LUN name.
		Hashtable vnxeLUNHT         		= new Hashtable();
		Hashtable vnxeStorageConfigHT   	= new Hashtable();
		Hashtable vnxeStoragePoolHT          = new Hashtable();
		Hashtable lunNamesHT                = new Hashtable();
		int idx = 0;

		try {

			String outputLine = null;

			String lookForLun = null;
			// Only the "1600" and "3200" version strings pick a command from their tables; the
			// same variable is reused later for the storage pool command.
			if(vnxeVersion.equalsIgnoreCase("1600")){
				lookForLun = VNXE_1600_CMDS.get("lun");
			}else if(vnxeVersion.equalsIgnoreCase("3200")){
				lookForLun = VNXE_3200_CMDS.get("lun");
			}
			String command = cmdPath + " " + lookForLun;
			if (debug) {
				printOut(cmdPathDebug + " " + lookForLun);
			}
			// The result is expected to be a list of two lists, decoded as UTF-16: the standard
			// output lines, then the error lines.
			ArrayList execOutputLines = egu.getExecOutputLines(command,
					tmp_timeout, command, "UTF-16");

			// Fewer than two lists means there is no output/error pair to read, so collection
			// stops before any table is filled.
			if (execOutputLines == null || execOutputLines.isEmpty()
					|| execOutputLines.size() < 2) {
				
				printOut("Error  outarraylist value is null");
				putErrorMessageToLogfile("Error  outarraylist value is null");
				return;
			}

			// the first list is the normal output, the second holds the errors
			ArrayList outputLines=(ArrayList)execOutputLines.get(0);
			ArrayList errMsgs=(ArrayList)execOutputLines.get(1);
			// Error lines are only logged here; parsing still goes on with whatever standard
			// output came back.
			if (errMsgs != null && !errMsgs.isEmpty()
					&& errMsgs.size() > 0) {
				printOut("[Error] OutputArrayList error line " + errMsgs
						+ " OutputArrayList lines " + outputLines, debug);
				
				putErrorMessageToLogfile("[Error] OutputArrayList error line "	+ errMsgs
								+ " OutputArrayList lines " + outputLines);
				printOut("Error in execute commands", debug);
				putErrorMessageToLogfile("Error in execute commands");
			} else {
				if (outputLines == null || outputLines.isEmpty()
						|| outputLines.size() == 0) {
					printOut("[Error] OutputArrayList error line "
							+ errMsgs + " OutputArrayList lines "
							+ outputLines, debug);
					
					putErrorMessageToLogfile("[Error] OutputArrayList error line "
							+ errMsgs + " OutputArrayList lines "
							+ outputLines);
					printOut("Error in execute commands output null", debug);
					putErrorMessageToLogfile("Error in execute commands output null");
					return;
				}
			}

			if (outputLines != null && !outputLines.isEmpty()
					&& outputLines.size() > 0) {
				// These accumulators hold the current LUN's fields and are not reset when a new id
				// starts, so a block without, say, a size line keeps the previous block's size.
				double tmpLunSize = 0.0;
				double lunCurrentAllocation = 0.0;
				lunNamesHT     = new Hashtable();
				String thinProvisioned  = null;  
				String lunPoolId = null;
				String lunName = null;
				idx = 0;
				int size = outputLines.size();
				String tmpID = null;
				while (idx < size) {
					outputLine = (String) outputLines.get(idx);
					if (outputLine == null || outputLine.trim().length() == 0) {
						idx++;
						continue;
					}
					outputLine = outputLine.trim();
					String outputTmpLine = outputLine.toLowerCase();
					printOut("LUN OutputLine-------> :" + outputLine, debug);
					printOut("LUN OutputTmpLine-------> :" + outputTmpLine,debug);
					
					
					// Any of these four message prefixes aborts the whole collection, even if
					// earlier LUNs were already parsed, because nothing is added until the final
					// join.
					if (outputTmpLine.startsWith("the system was unable to connect to the storage server")) {
						printOut(outputLine);
						putErrorMessageToLogfile(outputLine);
						return;

					} else if (outputTmpLine
							.startsWith("you do not have access to perform the requested operation")) {
						printOut("Error in Connection either user/pass incorrect : "
								+ outputLine);
						putErrorMessageToLogfile("Error in Connection either user/pass incorrect : "
								+ outputLine);
						return;

					} else if (outputTmpLine
							.startsWith("internal error on server side")) {
						printOut("Error Internal error on server side : "
								+ outputLine);
						putErrorMessageToLogfile("Error Internal error on server side : "
								+ outputLine);
						return;

					} else if (outputTmpLine
							.startsWith("remote server is not available")) {
						printOut("Error Remote server is not available : "
								+ outputLine);
						putErrorMessageToLogfile("Error Remote server is not available : "
								+ outputLine);
						return;
					}
                    
                      // get ID
					if ((outputTmpLine.indexOf("id") > -1)&& outputTmpLine.indexOf("storage pool id") < 0) 
                    {
						StringTokenizer st = new StringTokenizer(outputTmpLine);
						boolean found = false;
						// Iterate through tokens
						while (st.hasMoreTokens()) {
							String currentToken = st.nextToken().trim();
							if (currentToken.equalsIgnoreCase("id")) {
								found = true;
							}
						}
						
						if (found) {
							String currentId = getTokens(outputLine, "=").trim();
							printOut("tmpID  :"+currentId);
							
							// a new ID starts the next LUN, so store the values of the previous one
							if (tmpID != null && tmpID.trim().length() != 0) 
							{
								
								// Seeing a new id means every field of the previous LUN has been
								// read, so that LUN's values are packed now. The index order here
								// must match the reads in the final join loop.
								double boolval = isThinProvisioingEnabled(thinProvisioned);
								double unAllocatedLunSize;
								// Unallocated space is size minus current allocation, e.g.
								// 10737418240 - 4294967296 = 6442450944. If the size is not
								// positive or the allocation is negative, -5 is used instead.
								if(tmpLunSize > 0 && lunCurrentAllocation >= 0)
									unAllocatedLunSize  = tmpLunSize - lunCurrentAllocation;
								else
								    unAllocatedLunSize  = -5;
								
								ArrayList optVal = new ArrayList();
								optVal.add(new Double(boolval));
								optVal.add(new Double(tmpLunSize));
								optVal.add(new Double(lunCurrentAllocation));
								optVal.add(new Double(unAllocatedLunSize));
								optVal.add(lunPoolId);

								// An id of "-5" is treated as no value and is never stored.
								if (tmpID != null  && tmpID.trim().length() > 0 && !tmpID.equalsIgnoreCase("-5")) {
									vnxeLUNHT.put(tmpID, optVal);
									
									if(tmpID.equalsIgnoreCase("Unidesk Applayering")){
									printOut("caught it here Unidesk Applayering");
									}
									lunNamesHT.put(tmpID, lunName);
									
									
								} 
							}
							// The new id only becomes current after the previous record is
							// flushed, so its own fields accumulate from the following lines.
							tmpID = currentId;
							
							
						}// Found
					}// Indexof Id
					// Text from "(" onward is dropped before parsing. For example, "10737418240
					// (10.0G)" becomes 10737418240. An unparsable value sets -5.0 rather than
					// stopping the loop.
					if ((outputTmpLine.startsWith("size"))) {
						String tmpSize = getTokens(outputLine, "=");
						if(!tmpSize.equalsIgnoreCase("-5")){
							if (tmpSize.indexOf("(") > -1) {
								tmpSize = tmpSize.substring(0, tmpSize.indexOf("("));
							}
							
							try {
								tmpLunSize = Double.parseDouble(tmpSize);
								
							} catch (Exception e) {
								tmpLunSize = -5.0;
								e.printStackTrace();
							}
							
						}
					}
					if ((outputTmpLine.startsWith("current allocation"))) {
						String tmpAllocation = getTokens(outputLine, "=");
						if(!tmpAllocation.equalsIgnoreCase("-5")){
							if (tmpAllocation.indexOf("(") > -1) {
								tmpAllocation = tmpAllocation.substring(0, tmpAllocation.indexOf("("));
							}
							try {
								lunCurrentAllocation = Double.parseDouble(tmpAllocation);
								
							} catch (Exception e) {
								lunCurrentAllocation = -5.0;
								e.printStackTrace();
							}
						}
					}
					
					// A name or thin-provisioning value of "-5" is stored as "-". The thin flag
					// then maps to -1 in isThinProvisioingEnabled.
					if ((outputTmpLine.startsWith("name"))) {
						
						lunName = getTokens(outputLine, "=").trim();
						if(lunName.equalsIgnoreCase("-5")){
							lunName="-";
						}
						
					}
					
					if ((outputTmpLine.startsWith("thin provisioning enabled"))) {
						
						thinProvisioned = getTokens(outputLine, "=").trim();
						if(thinProvisioned.equalsIgnoreCase("-5")){
							thinProvisioned="-";
						}
						
					}
					// Matched by substring, so this line updates the pool id without starting a
					// new LUN record, thanks to the exclusion in the id test.
					if ((outputTmpLine.indexOf("storage pool id") > -1)) {
						lunPoolId = getTokens(outputLine, "=").trim();
					}
					idx++;
				}	

				// The last LUN has no following id line to trigger its flush, so it is stored here
				// after the loop with the same rules.
				double boolval = isThinProvisioingEnabled(thinProvisioned);
				double unAllocatedLunSize;
				if(tmpLunSize > 0 && lunCurrentAllocation >= 0)
					unAllocatedLunSize  = tmpLunSize - lunCurrentAllocation;
				else
				    unAllocatedLunSize  = -5;
				
				ArrayList optVal = new ArrayList();
				optVal.add(new Double(boolval));
				optVal.add(new Double(tmpLunSize));
				optVal.add(new Double(lunCurrentAllocation));
				optVal.add(new Double(unAllocatedLunSize));
				optVal.add(lunPoolId);

				if (tmpID != null && tmpID.trim().length() > 0 && !tmpID.equalsIgnoreCase("-5")) {
					vnxeLUNHT.put(tmpID, optVal);
					lunNamesHT.put(tmpID, lunName);
				}
					
			}
			
			printOut("Before performance metric collect vnxELUNHT "+vnxeLUNHT,debug);
			
			// An empty LUN table is only logged; the pool commands still run, and the join loop
			// then simply adds nothing.
			if(vnxeLUNHT == null || vnxeLUNHT.isEmpty() || vnxeLUNHT.size() == 0){
				printOut("Lun configuration not found. Health statewill not display");
				putInfoMessageToLogfile("Lun configuration not found. Health state will not display");
			}	
			
			// For any version other than the two handled, lookForLun keeps its previous value from
			// the LUN command.
			if(vnxeVersion.equalsIgnoreCase("1600")){
				lookForLun = VNXE_1600_CMDS.get("storagePool");
			}else if(vnxeVersion.equalsIgnoreCase("3200")){
				lookForLun = VNXE_3200_CMDS.get("storagePool");
			}
			command = cmdPath + " " + lookForLun;
			if (debug) {
				printOut(cmdPathDebug + " " + lookForLun);
			}
			execOutputLines = egu.getExecOutputLines(command,
					tmp_timeout, command,"UTF-16");
			
			if (execOutputLines == null || execOutputLines.isEmpty()|| execOutputLines.size() < 2)
			{
				
				printOut("Error  outarraylist value is null");
				putErrorMessageToLogfile("Error  outarraylist value is null");
				return;
			}

			outputLines=(ArrayList)execOutputLines.get(0);
			errMsgs=(ArrayList)execOutputLines.get(1);
			
			if (errMsgs != null && !errMsgs.isEmpty()&& errMsgs.size() > 0)
					
			{
				printOut("[Error] OutputArrayList error line " + errMsgs+ " OutputArrayList lines " + outputLines, debug);
				
				putErrorMessageToLogfile("[Error] OutputArrayList error line "+ errMsgs + " OutputArrayList lines "+ outputLines);
				
				printOut("Error in execute commands", debug);
				putErrorMessageToLogfile("Error in execute commands");
			
			} else {
				if (outputLines == null || outputLines.isEmpty()|| outputLines.size() == 0) {
					printOut("[Error] OutputArrayList error line "+ errMsgs + " OutputArrayList lines "+ outputLines, debug);
					putErrorMessageToLogfile("[Error] OutputArrayList error line "+ errMsgs + " OutputArrayList lines "+ outputLines);
					printOut("Error in execute commands output null", debug);
					putErrorMessageToLogfile("Error in execute commands output null");
					return;
				}
			}

			if (outputLines == null || outputLines.isEmpty()
					|| outputLines.size() <= 0) {

				printOut("Error  outarraylist value is null");
				
				putErrorMessageToLogfile("Error  outarraylist value is null");
				return;

			} else {
				
				// Pool parsing uses the same block-per-id scheme: the pool's total space and name
				// are collected until the next id line flushes them.
				String poolRawId = null;
				double totalSpaceForAllLunValue = 0.0;
				idx = 0;
				int size = outputLines.size();
				String poolName   = null;
				while (idx < size) {
					outputLine = (String) outputLines.get(idx);
					if (outputLine == null || outputLine.trim().length() == 0) {
						idx++;
						continue;
					}
					outputLine = outputLine.trim();
					String outputTmpLine = outputLine.toLowerCase();
					printOut("StoagePool OutputLine-------> :" + outputLine,debug);
					printOut("StoagePool OutputTmpLine-------> :"+ outputTmpLine, debug);

					if (outputTmpLine.startsWith("the system was unable to connect to the storage server")) {
						printOut(outputLine);
						putErrorMessageToLogfile(outputLine);
						return;

					} else if (outputTmpLine.startsWith("you do not have access to perform the requested operation")) {
						printOut("Error in Connection either user/pass incorrect : "+ outputLine);
						putErrorMessageToLogfile("Error in Connection either user/pass incorrect : "+ outputLine);
						return;

					} else if (outputTmpLine.startsWith("internal error on server side")) {
						printOut("Error Internal error on server side : "+ outputLine);
						putErrorMessageToLogfile("Error Internal error on server side : "+ outputLine);
						return;

					} else if (outputTmpLine.startsWith("remote server is not available")) {
						printOut("Error Remote server is not available : "+ outputLine);
						putErrorMessageToLogfile("Error Remote server is not available : "+ outputLine);
						return;
					}

					// get ID
					if ((outputTmpLine.indexOf("id") > -1) && outputTmpLine.indexOf("raid")<0 && outputTmpLine.indexOf("idle")<0) {
						
						StringTokenizer st = new StringTokenizer(outputTmpLine);
						boolean found = false;
						// Iterate through tokens
						while (st.hasMoreTokens()) {
							String currentToken = st.nextToken().trim();
							if (currentToken.equalsIgnoreCase("id")) {
								found = true;
						   }
						}
						
						if (found) {
							
							// Unlike the LUN section, the id here is not trimmed before becoming
							// the table key that lunPoolId is looked up with.
							String currentId = getTokens(outputLine, "=");
							
							// a new ID starts the next pool, so store the values of the previous one
							if (poolRawId != null
									&& poolRawId.trim().length() != 0) {
								ArrayList storageValObj = new ArrayList();
								storageValObj.add(new Double(totalSpaceForAllLunValue));
								storageValObj.add(poolName);
							
								vnxeStorageConfigHT.put(poolRawId,storageValObj);
								
							}
							poolRawId = currentId;
							
						}//found
					}//id
					
						// The value is cut at "(" and trimmed before parsing; a parse failure
						// records -5.0 as this pool's total space.
						if ((outputTmpLine.startsWith("total space"))) {
							
							String spaceTotal = getTokens(outputLine, "=");	
							if(!spaceTotal.equalsIgnoreCase("-5")){
								if (spaceTotal.indexOf("(") > -1) {
									spaceTotal = spaceTotal.substring(0, spaceTotal.indexOf("(")).trim();
								}
								try {
									totalSpaceForAllLunValue = Double.parseDouble(spaceTotal);
									
								} catch (Exception e) {
									totalSpaceForAllLunValue = -5.0;
									e.printStackTrace();
								}
								
							}
							printOut("totalSpace "+totalSpaceForAllLunValue);
						}
						
						// Any line containing "name" as a substring, not only at the start,
						// overwrites the current pool name.
						if ((outputTmpLine.indexOf("name") > -1)) {
							poolName = getTokens(outputLine, "=");	
						}
					idx++;
				}//while size
				
				    // Flushes the final pool, which has no following id line; an id of "-5" or a
				    // blank id is skipped.
				    ArrayList storageValObj = new ArrayList();
					storageValObj.add(new Double(totalSpaceForAllLunValue));
					storageValObj.add(poolName);
				
					if (poolRawId != null && poolRawId.trim().length() > 0 && !poolRawId.equalsIgnoreCase("-5")) 
					vnxeStorageConfigHT.put(poolRawId,storageValObj);	
				
			}// end of else statement
			
			printOut("vnxeStorageConfigHT  :"+vnxeStorageConfigHT);
			
			/* Storage Pool Usage */
			command = cmdPath + "  /stor/config/pool/sr  show -detail";
			if (debug) {
				printOut(cmdPathDebug + "  /stor/config/pool/sr  show -detail");
			}
			execOutputLines = egu.getExecOutputLines(command,
					tmp_timeout, command,"UTF-16");

			if (execOutputLines == null || execOutputLines.isEmpty()	|| execOutputLines.size() < 2) {
				
				printOut("Error  outarraylist value is null");
				putErrorMessageToLogfile("Error  outarraylist value is null");
				return;
			}

			outputLines=(ArrayList)execOutputLines.get(0);
			errMsgs=(ArrayList)execOutputLines.get(1);
			
			if (errMsgs != null && !errMsgs.isEmpty()&& errMsgs.size() > 0)
					
			{
				printOut("[Error] OutputArrayList error line " + errMsgs+ " OutputArrayList lines " + outputLines, debug);
				
				putErrorMessageToLogfile("[Error] OutputArrayList error line "+ errMsgs + " OutputArrayList lines "+ outputLines);
				
				printOut("Error in execute commands", debug);
				putErrorMessageToLogfile("Error in execute commands");
			
			} else {
				if (outputLines == null || outputLines.isEmpty()|| outputLines.size() == 0) {
					printOut("[Error] OutputArrayList error line "+ errMsgs + " OutputArrayList lines "+ outputLines, debug);
					putErrorMessageToLogfile("[Error] OutputArrayList error line "+ errMsgs + " OutputArrayList lines "+ outputLines);
					printOut("Error in execute commands output null", debug);
					putErrorMessageToLogfile("Error in execute commands output null");
					return;
				}
			}

			if (outputLines == null || outputLines.isEmpty()|| outputLines.size() <= 0) {

				printOut("Error  outarraylist value is null");
				putErrorMessageToLogfile("Error  outarraylist value is null");
				return;

			} else {
				
				idx = 0;
				int size = outputLines.size();
				String resourceType 		= null;
				String pollId   			= null;
				// resourceType persists across records. Each flush uses the type read for the
				// record being closed, since the type line comes before the next id line.
				double totalPoolSpaceUsed   = 0.0;
				
				while (idx < size) {
					outputLine = (String) outputLines.get(idx);
					if (outputLine == null || outputLine.trim().length() == 0) {
						idx++;
						continue;
					}
					outputLine = outputLine.trim();
					String outputTmpLine = outputLine.toLowerCase();
					printOut("Pool usage OutputLine-------> :" + outputLine,debug);
					printOut("Poll usage OutputTmpLine-------> :"+ outputTmpLine, debug);

					if (outputTmpLine.startsWith("the system was unable to connect to the storage server")) {
						printOut(outputLine);
						putErrorMessageToLogfile(outputLine);
						return;

					} else if (outputTmpLine.startsWith("you do not have access to perform the requested operation")) {
						printOut("Error in Connection either user/pass incorrect : "+ outputLine);
						putErrorMessageToLogfile("Error in Connection either user/pass incorrect : "+ outputLine);
						return;

					} else if (outputTmpLine.startsWith("internal error on server side")) {
						printOut("Error Internal error on server side : "+ outputLine);
						putErrorMessageToLogfile("Error Internal error on server side : "+ outputLine);
						return;

					} else if (outputTmpLine.startsWith("remote server is not available")) {
						printOut("Error Remote server is not available : "+ outputLine);
						putErrorMessageToLogfile("Error Remote server is not available : "+ outputLine);
						return;
					}

					// get ID
					if ((outputTmpLine.indexOf("id") > -1) && outputTmpLine.indexOf("raid")<0 && outputTmpLine.indexOf("idle")<0) {
						
						StringTokenizer st = new StringTokenizer(outputTmpLine);
						boolean found = false;
						// Iterate through tokens
						while (st.hasMoreTokens()) {
							String currentToken = st.nextToken().trim();
							if (currentToken.equalsIgnoreCase("id")) {
								found = true;
							}
						}
						
						if (found) {
							
							String currentId = getTokens(outputLine, "=");
							
							// a new ID starts the next resource, so store the usage of the previous one
							if (pollId != null && pollId.trim().length() != 0) {

								ArrayList myList = new ArrayList();
								myList.add(new Double(totalPoolSpaceUsed));
                                
								// Only resources whose type is "LUN" are kept, keyed by the
								// resource id, which the join later matches against LUN ids.
								if(resourceType.equalsIgnoreCase("LUN")){
									vnxeStoragePoolHT.put(pollId, myList);
								}	

							}
							pollId = currentId;
						
						}
					}

					if ((outputTmpLine.startsWith("total pool space used"))) {
						
						String poolSpaceUsed = getTokens(outputLine, "=");	
						
						if(!poolSpaceUsed.equalsIgnoreCase("-5")){
							if (poolSpaceUsed.indexOf("(") > -1) {
								poolSpaceUsed = poolSpaceUsed.substring(0, poolSpaceUsed.indexOf("(")).trim();
							}
							
							try {
								
								totalPoolSpaceUsed = Double.parseDouble(poolSpaceUsed);
								
							} catch (Exception e) {
								totalPoolSpaceUsed = -5.0;
								e.printStackTrace();
							}
							
						}
						printOut("Total poolSpaceUsed "+totalPoolSpaceUsed);
					}
					
					if ((outputTmpLine.startsWith("pool"))) {
						getTokens(outputLine, "=");
					}
					
					if ((outputTmpLine.startsWith("resource type"))) {
						
						resourceType = getTokens(outputLine, "=").trim();		
						
					}

					idx++;
				}

				ArrayList myList = new ArrayList();
				myList.add(new Double(totalPoolSpaceUsed));
				
				// Final flush for the last resource, with the same "LUN" type requirement as
				// inside the loop.
				if (pollId != null && pollId.trim().length() > 0 && !pollId.equalsIgnoreCase("-5") && resourceType.equalsIgnoreCase("LUN")) {
					vnxeStoragePoolHT.put(pollId,myList);
				}
			}// end of else statement

			System.out.println("vnxELUNHT  :"+vnxeLUNHT);
			System.out.println("vnxeStorageConfigHT  :"+vnxeStorageConfigHT);		
			System.out.println("vnxeStoragePoolHT  :"+vnxeStoragePoolHT);
			System.out.println("lunNamesHT  :"+lunNamesHT);
			// Joins the tables per LUN id. Pool usage is looked up by the LUN id itself, while
			// pool name and total space are looked up through the LUN's stored pool id. A missing
			// match leaves the value at 0.0 or the name null.
			Enumeration enumKey = vnxeLUNHT.keys();
			ArrayList tempLunValues = null;
			while(enumKey != null && enumKey.hasMoreElements()){
				ArrayList info = new ArrayList();
				tempLunValues = new ArrayList();
				String key = (String) enumKey.nextElement();
				tempLunValues = (ArrayList)vnxeLUNHT.get(key);
				//0th index Thin Provisioning
				//1st index LUN Size
				//2nd index current allocation
				//3rd index free space
				//4th index pool id
				Double thinProvisioned = (Double)tempLunValues.get(0);
				double lunSize = (Double)tempLunValues.get(1);
				double lunCurrentAllocation = (Double)tempLunValues.get(2);
				double freeSpace = (Double)tempLunValues.get(3);
				String poolId = (String)tempLunValues.get(4);
				double sumOfLuns = 0.0;
				String storageName = null;
				if(vnxeStoragePoolHT.containsKey(key)){
					tempLunValues = new ArrayList();
					tempLunValues = (ArrayList)vnxeStoragePoolHT.get(key);
					sumOfLuns = (Double)tempLunValues.get(0);
				}	
				double storageTotalCapacity = 0.0;
				if(vnxeStorageConfigHT.containsKey(poolId)){
					tempLunValues = new ArrayList();
					tempLunValues = (ArrayList)vnxeStorageConfigHT.get(poolId);
					storageTotalCapacity = (Double)tempLunValues.get(0);
					storageName = tempLunValues.get(1)+"";
				}
				
				String lunName = null;
				if(lunNamesHT.containsKey(key)){
					lunName = (String)lunNamesHT.get(key);
				}
				 
				// Each raw value is divided by 1073741824 (2^30) to give the GB figures the names
				// refer to. For example, 6442450944 / 1073741824 = 6.0.
				double lunTotalCapacityInGB   = lunSize/1073741824;
				double lunCurrentAllocationInGB = lunCurrentAllocation/1073741824;
				double lunFreeSpaceInGB		 = freeSpace/1073741824;
				double lunUsedspaceInGB      = sumOfLuns/1073741824;
				double lunTotalCapacityInGBRounround = removeExpAndRound(lunTotalCapacityInGB);
				double lunCurrentAllocationInGBRound  = removeExpAndRound(lunCurrentAllocationInGB);
				double lunFreeSpaceInGBRound 		= removeExpAndRound(lunFreeSpaceInGB);
				double lunUsedspaceInGBRound 	 	= removeExpAndRound(lunUsedspaceInGB);
				
				// The order of the five added values must stay aligned with the measure count set
				// in the constructor.
				info.add(thinProvisioned);
				info.add(new Double(lunTotalCapacityInGBRounround));
				info.add(new Double(lunCurrentAllocationInGBRound));
				info.add(new Double(lunFreeSpaceInGBRound));
				info.add(new Double(lunUsedspaceInGBRound));
				if(storageName == null || storageName.trim().length() == 0){
					storageName = "";
				}
				// LUNs without a name are never added. In debug mode nothing is added and only the
				// printed line below shows the result. The pool prefix is used only when a pool
				// name was found.
				if(lunName != null && lunName.trim().length() > 0 && !debugMode){
					if(storageName.trim().length() == 0){
						addNewMeasure(lunName, info);
					}else{	
						addNewMeasure(storageName+"/"+lunName, info);
					}	
				}
				
				System.out.println("Info  :"+storageName+"/"+lunName+" ,Measure ArrayList : "+info);
			}	
			
		} catch (Exception e) {
			printOut("Error in adding measure");
			putErrorMessageToLogfile("Error in adding measure");
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Maps "yes" to 1.0 and "no" to 0.0, ignoring case. Null, blank or any other text, including
	 * the "-" placeholder, gives -1. The initial -5.0 is always overwritten before being returned.
	 */
	protected double isThinProvisioingEnabled(String thinProvisioning){
		
		double isThinProvision = -5.0;
		if(thinProvisioning == null || thinProvisioning.trim().length() == 0 ){
			return -1;
		}else{
			if(thinProvisioning.equalsIgnoreCase("yes")){
				isThinProvision = 1.0;
			}else if(thinProvisioning.equalsIgnoreCase("no")){
				isThinProvision = 0.0;
			}else{
				isThinProvision = -1.0;
			}
		}	
		return isThinProvision;
	}
	
	/**
	 * Runs one collection in debug mode: the tables and per-LUN measure lists are printed, but
	 * addNewMeasure is never called.
	 */
	public static void main(String[] args)
	{
		new VNXeLUNCapTest(args).debugComputeMeasures(new Hashtable(), true);
	}
}
