/*
 * Builds twenty disk bandwidth and transaction measures per node from getAllDisksWorkLoadInNode,
 * after setData. Bandwidth values are rounded per category, and the read and write totals are
 * computed here as sums of six categories each; transaction values pass through unrounded.
 * getNodeData supplies a display name for each node key, and when none is found the node key
 * itself names the measure row. computeMeasures adds measures, main only prints them, and with no
 * disk data a twenty-entry default list is added without a key.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class EMCECSNoDiBwTest extends EMCECSBase{
	
	/**
	 * Scratch text for warnings, reset to "" after each one is logged.
	 */
	private String 		logMessage 		= "";
		
	public EMCECSNoDiBwTest(String[] args) {
		super(args);
				
	}

	/**
	 * Standalone entry point: decrypts the value following "-password" and runs the test in debug mode.
	 */
	public static void main(String[] args) {
		
		// The value after the first "-password" is replaced by EgCrypt.decrypt's result before the
		// base constructor parses args, so a value must follow the flag.
		for(int i=0;i<args.length;i++){
			
			if(args[i].equalsIgnoreCase("-password")){

				args[i+1]=EgCrypt.decrypt(args[i+1]);
				break;
			}					
		}
		new EMCECSNoDiBwTest(args).debugComputeMeasures(new Hashtable(), true);
	}

	@Override
	public void computeMeasures(Hashtable state){
		
		debugComputeMeasures(state,false);
	}

	/** 
	 * Computes the disk bandwidth and transaction measures per node; in debug mode the measures are only printed.
	 */
	public void debugComputeMeasures(Hashtable state,boolean debug){
		
		String methodName="[debugComputeMeasures] :";
		
		// A setData failure is only logged; the fetch below still runs.
		try{
			
			setData();
			
		}catch(Exception e){
			
        	e.printStackTrace();			
			printOutStackTrace(methodName+" Exception occured in setData()",e);			
		}
				
		try{
			Hashtable outNodeDisk = getAllDisksWorkLoadInNode();
			
						
			if(outNodeDisk == null || outNodeDisk.isEmpty() || outNodeDisk.size() == 0) {
				
				logMessage = methodName + "command output null or size is zero or empty for "+targetHost+",So returning";
				printOut(logMessage);
				putWarningMessageToLogfile(logMessage);
				logMessage ="";	
				
				// The twenty defaults match the twenty entries built per node below and go through
				// the keyless addNewMeasure overload.
				ArrayList out_al = setDefaultValue(20);
				
				if(debug==false){
					
					addNewMeasure(out_al);
					
				}
				
				printOut(methodName+"No Data for this measure  ,Assinging default values ,Measure list :"+out_al);
				return;
			}
			
			
			printOut(methodName+"Measure from node info : "+ outNodeDisk);
			printOut(methodName+"Measure from node info size : "+ outNodeDisk.size());
			Hashtable outNodeData = getNodeData();
			// Missing node data is not fatal. Only a warning is logged, and every node then falls
			// back to its node key as the measure name.
			if(outNodeData == null || outNodeData.isEmpty() || outNodeData.size() == 0) {
				
				logMessage = methodName + "command output null or size is zero or empty for "+targetHost+",So returning for getNodeData";
				printOut(logMessage);
				putWarningMessageToLogfile(logMessage);
				logMessage ="";	
			} else 
				printOut(methodName+"Data from getNodeData :"+outNodeData);
										
							// Nodes are taken from the disk data, not the node data, so a node
							// present only in getNodeData gets no measures.
							Enumeration enumeration=outNodeDisk.keys();
							if(enumeration!=null && enumeration.hasMoreElements()){
								
							while(enumeration!=null && enumeration.hasMoreElements()){
								
								String nodeKey =(String)enumeration.nextElement();
								printOut(methodName+"key "  +" :"+nodeKey);
								
								// Each list must hold at least twenty entries (indices 0 to 19). A
								// shorter one throws, the catch below logs it, and nodes not yet
								// reached in the Hashtable's unfixed key order get no measures.
								ArrayList outData = (ArrayList)outNodeDisk.get(nodeKey);
								
								if(outData!=null && !outData.isEmpty() && outData.size()>0 ){
									
									printOut(methodName+"key "  +" :"+nodeKey+" ,outData "  +" :"+outData);
									
									// Entries 0 to 6 are read-bandwidth categories, 7 to 13 are
									// write-bandwidth categories, and 14 to 19 are transaction
									// values.
									String diskReadBWEc = ""+outData.get(0);
									String diskReadBWCc = ""+outData.get(1);
									String diskReadBWXor = ""+outData.get(2);
									String diskReadBWUser = ""+outData.get(3);
									String diskReadBWGeo = ""+outData.get(4);
									String diskReadBWRecovery = ""+outData.get(5);
									String diskReadBWSSD = ""+outData.get(6);
									String diskWriteBWEc = ""+outData.get(7);
									String diskWriteBWCc = ""+outData.get(8);
									String diskWriteBWXor = ""+outData.get(9);
									String diskWriteBWUser = ""+outData.get(10);
									String diskWriteBWGeo = ""+outData.get(11);
									String diskWriteBWRecovery = ""+outData.get(12);
									String diskWriteBWSSD = ""+outData.get(13);
									
									String readTransaction = ""+outData.get(14);//TX
									String writeTransaction = ""+outData.get(15);//TX
									String transReadBandwidth = ""+outData.get(16); //TX
									String transWriteBandwidth = ""+outData.get(17); //TX
									String transReadLatency = ""+outData.get(18); //TX
									String transWriteLatency = ""+outData.get(19); //TX
									
									
									
									// Each category is parsed with convertToDouble and then
									// rounded with roundDouble before it is stored or summed.
									double diskReadBWEcDbl = roundDouble(convertToDouble(diskReadBWEc));
									
									
									double diskReadBWCcDbl = roundDouble(convertToDouble(diskReadBWCc));
									
									
									double diskReadBWXorDbl = roundDouble(convertToDouble(diskReadBWXor));
									
									
									double diskReadBWUserDbl = roundDouble(convertToDouble(diskReadBWUser));
									
									
									double diskReadBWGeoDbl = roundDouble(convertToDouble(diskReadBWGeo));
									
									
									// The read total below is the roundDouble of the sum of the
									// six rounded read categories, ending with this one. For
									// example, 1.5, 2.0, 0, 0.25, 0 and 0 sum to 3.75 before that
									// final rounding.
									double diskReadBWRecoveryDbl = roundDouble(convertToDouble(diskReadBWRecovery));
									
									
									// total read bandwidth
									double diskReadBWSSDDbl = roundDouble(diskReadBWEcDbl + diskReadBWCcDbl + diskReadBWXorDbl + diskReadBWUserDbl+ diskReadBWGeoDbl + diskReadBWRecoveryDbl);
									
									
									double diskWriteBWEcDbl = roundDouble(convertToDouble(diskWriteBWEc));
									
									
									double diskWriteBWCcDbl = roundDouble(convertToDouble(diskWriteBWCc));
									
									
									double diskWriteBWXorDbl = roundDouble(convertToDouble(diskWriteBWXor));
									
									
									double diskWriteBWUserDbl = roundDouble(convertToDouble(diskWriteBWUser));
									
									
									double diskWriteBWGeoDbl = roundDouble(convertToDouble(diskWriteBWGeo));
									
									
									// Last of the six write categories. The write total below is
									// built the same way, as the roundDouble of the sum of the six
									// rounded values.
									double diskWriteBWRecoveryDbl = roundDouble(convertToDouble(diskWriteBWRecovery));
									
									
									// total write bandwidth
									double diskWriteBWSSDDbl = roundDouble(diskWriteBWEcDbl + diskWriteBWCcDbl + diskWriteBWXorDbl + diskWriteBWUserDbl+ diskWriteBWGeoDbl + diskWriteBWRecoveryDbl);
									// Transaction counts, bandwidths and latencies are only
									// parsed, not rounded or unit-converted.
									double dreadTransaction = convertToDouble(readTransaction); //TX
									double dwriteTransaction = convertToDouble(writeTransaction); //TX
									double dtransReadBandwidth = convertToDouble(transReadBandwidth); //TX
									double dtransWriteBandwidth = convertToDouble(transWriteBandwidth); //TX
									double dtransReadLatency = convertToDouble(transReadLatency); //TX
									double dtransWriteLatency = convertToDouble(transWriteLatency); //TX	
									
									// Order: six read categories, read total, six write
									// categories, write total, then read and write transactions,
									// bandwidths and latencies. The default list above assumes
									// this count of twenty.
									ArrayList out_al = new ArrayList();
									out_al.add(new Double(diskReadBWEcDbl));
									printOut(methodName+"diskReadBWEc"+" :"+diskReadBWEcDbl);
									
									out_al.add(new Double(diskReadBWCcDbl));
									printOut(methodName+"diskReadBWCc"+" :"+diskReadBWCcDbl);
									
									out_al.add(new Double(diskReadBWXorDbl));
									printOut(methodName+"diskReadBWXor"+" :"+diskReadBWXorDbl);
									
									out_al.add(new Double(diskReadBWUserDbl));
									printOut(methodName+"diskReadBWUser"+" :"+diskReadBWUserDbl);
									
									out_al.add(new Double(diskReadBWGeoDbl));
									printOut(methodName+"diskReadBWGeo"+" :"+diskReadBWGeoDbl);
									
									out_al.add(new Double(diskReadBWRecoveryDbl));
									printOut(methodName+"diskReadBWRecovery"+" :"+diskReadBWRecoveryDbl);
									
									out_al.add(new Double(diskReadBWSSDDbl));
									printOut(methodName+"diskReadBWTotal"+" :"+diskReadBWSSDDbl);
									
									out_al.add(new Double(diskWriteBWEcDbl));
									printOut(methodName+"diskWriteBWEc"+" :"+diskWriteBWEcDbl);
									
									out_al.add(new Double(diskWriteBWCcDbl));
									printOut(methodName+"diskWriteBWCc"+" :"+diskWriteBWCcDbl);
									
									out_al.add(new Double(diskWriteBWXorDbl));
									printOut(methodName+"diskWriteBWXor"+" :"+diskWriteBWXorDbl);
									
									out_al.add(new Double(diskWriteBWUserDbl));
									printOut(methodName+"diskWriteBWUser"+" :"+diskWriteBWUserDbl);
									
									out_al.add(new Double(diskWriteBWGeoDbl));
									printOut(methodName+"diskWriteBWGeo"+" :"+diskWriteBWGeoDbl);
									
									out_al.add(new Double(diskWriteBWRecoveryDbl));
									printOut(methodName+"diskWriteBWRecovery"+" :"+diskWriteBWRecoveryDbl);
									
									out_al.add(new Double(diskWriteBWSSDDbl));
									printOut(methodName+"diskWriteBWTotal"+" :"+diskWriteBWSSDDbl);
									
									out_al.add(new Double(dreadTransaction));//TX
									printOut(methodName+"readTransaction"+" :"+dreadTransaction);
									out_al.add(new Double(dwriteTransaction));//TX
									printOut(methodName+"writeTransaction"+" :"+dwriteTransaction);
									out_al.add(new Double(dtransReadBandwidth));//TX
									printOut(methodName+"transReadBandwidth"+" :"+dtransReadBandwidth);
									out_al.add(new Double(dtransWriteBandwidth));//TX
									printOut(methodName+"transWriteBandwidth"+" :"+dtransWriteBandwidth);
									out_al.add(new Double(dtransReadLatency));//TX
									printOut(methodName+"transReadLatency"+" :"+dtransReadLatency);
									out_al.add(new Double(dtransWriteLatency));//TX
									printOut(methodName+"transWriteLatency"+" :"+dtransWriteLatency);
									
									String nodeName = null;
									// A Hashtable holds no null values, so a key found here always
									// yields a list. An empty list throws on get(0), and the catch
									// ends the run.
									if (outNodeData != null && outNodeData.containsKey(nodeKey)){
										ArrayList alNode = (ArrayList)outNodeData.get(nodeKey);
										nodeName = (String)alNode.get(0);
										// The first entry of the node's list is taken as its name
										// after validateString.
										nodeName = validateString(nodeName);
									}
									
									// Blank or missing names fall back to the node key, so the
									// same node can appear under its name or its id depending on
									// whether getNodeData returned it in that run.
									if(nodeName != null && nodeName.trim().length() > 0){
										if(debug==false){
											addNewMeasure(nodeName,out_al);
										}
										printOut(methodName+"nodeName :"+nodeName+", Measure list :"+out_al);
									} else {
										if (debug==false){
											addNewMeasure(nodeKey,out_al);
										}
										
										printOut(methodName+"nodeID :"+nodeKey+", Measure list :"+out_al);
									}
								}
							}
					}	
		} catch (Exception e) {
			
			e.printStackTrace();
			printOutStackTrace(methodName+" Exception occured ",e);
			return;
		}
	}
}
