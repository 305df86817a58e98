/*
 * Turns disk capacity data from getNodeDiskCapacityData into five measures per inner key, after
 * setData has prepared the base class. The data has two levels: each outer key maps to a
 * Hashtable, and each key in that table maps to a value list. computeMeasures runs with debug off
 * so measures are added, while main runs with debug on so they are only printed. With no data at
 * all, a five-entry default list is added without a key.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class EMCECSNDCpctTest extends EMCECSBase{
	
	/**
	 * Scratch text for warnings, reset to "" after each one is written.
	 */
	private String 		logMessage 		= "";
		
	public EMCECSNDCpctTest(String[] args) {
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
		new EMCECSNDCpctTest(args).debugComputeMeasures(new Hashtable(), true);
	}

	@Override
	public void computeMeasures(Hashtable state){
		
		debugComputeMeasures(state,false);
	}

	/**
	 * Computes the node disk capacity measures; in debug mode the measures are only printed.
	 */
	public void debugComputeMeasures(Hashtable state,boolean debug){
		
		String methodName="[debugComputeMeasures] :";
		
		// A setData failure is only logged; the fetch below still runs with whatever state the
		// base class holds.
		try{
			
			setData();
			
		}catch(Exception e){
			
        	e.printStackTrace();			
			printOutStackTrace(methodName+" Exception occured in setData()",e);			
		}
		
		try {
					
					Hashtable outNodeDiskCapacity = getNodeDiskCapacityData();
					printOut(methodName+"Measure from capacity info : "+ outNodeDiskCapacity);
					
					if(outNodeDiskCapacity != null && !outNodeDiskCapacity.isEmpty() && outNodeDiskCapacity.size() != 0) {
						
						printOut(methodName+"Measure from capacity info size : "+ outNodeDiskCapacity.size());
						Enumeration enumeration=outNodeDiskCapacity.keys();
						if(enumeration!=null && enumeration.hasMoreElements()){
							
						while(enumeration!=null && enumeration.hasMoreElements()){
							
							String tempKey = (String) enumeration.nextElement();
							printOut(methodName+"tempKey "  +" :"+tempKey);
							// Measures are added under the inner key only; the outer key shows up
							// just in the log.
							Hashtable this_state = (Hashtable)outNodeDiskCapacity.get(tempKey);
							
							if(this_state!=null && !this_state.isEmpty() && this_state.size()!=0){


							Enumeration enumeration1=this_state.keys();
							
							while(enumeration1!=null && enumeration1.hasMoreElements()){
								
								String key=(String)enumeration1.nextElement();
								printOut(methodName+"key "  +" :"+key);
								
								// The list must hold at least 11 entries (indices 0 to 10); a
								// shorter one throws, the outer catch logs it, and keys not yet
								// reached in the Hashtable's unfixed order get no measures.
								ArrayList outData = (ArrayList)this_state.get(key);
								
								if(outData!=null && !outData.isEmpty() && outData.size()>0 ){
									
									printOut(methodName+"key "  +" :"+key+" ,outData "  +" :"+outData);
									
									String pool_count = ""+outData.get(0);
									String pools = ""+outData.get(1);
									String vaults_count = ""+outData.get(2);
									String vaults = ""+outData.get(3);
									String capacity_free = ""+outData.get(4);
									String capacity_used = ""+outData.get(5);
									String capacity_available = ""+outData.get(6);									
									String capacity_total = ""+outData.get(7);
									String capacity_utilization = ""+outData.get(8);
									String pool_utilization = ""+outData.get(9);
									String alert = ""+outData.get(10);
									
									// Pool count is mapped through getHealthStatus, while the
									// capacity fields are parsed with convertToDouble.
									double dpool_count = getHealthStatus(pool_count);
									double dcapacity_available = convertToDouble(capacity_available);	
									double dcapacity_total = convertToDouble(capacity_total);
									double dcapacity_utilization = convertToDouble(capacity_utilization);
									double dpool_utilization = roundDouble(convertToDouble(pool_utilization));		 
									
								    // Available, total and utilization capacity are converted to
								    // GB here; pool utilization is only rounded.
								    dcapacity_available = getBytesToGBConverter(dcapacity_available);
								    dcapacity_total = getBytesToGBConverter(dcapacity_total);
								    dcapacity_utilization = getBytesToGBConverter(dcapacity_utilization);
								    
									// Five entries in this order: pool count, available, total,
									// capacity utilization, pool utilization. This matches the
									// five defaults added when no data arrives.
									ArrayList out_al = new ArrayList();
									out_al.add(new Double(dpool_count));
									out_al.add(new Double(dcapacity_available));
									out_al.add(new Double(dcapacity_total));
									out_al.add(new Double(dcapacity_utilization));
									out_al.add(new Double(dpool_utilization));
									
									if(debug==false){
										
										addNewMeasure(key,out_al);
										
									}
									
									printOut(methodName+"Key :"+key+", Measure list :"+out_al);
								}
							}
							
							}else{
								
								// An empty inner table ends the whole method. Outer keys not yet
								// enumerated are skipped, and unlike the empty-outer case, no
								// default measures are added.
								logMessage = methodName + "command output null or size is zero or empty for "+targetHost+",So returning";
								printOut(logMessage);
								putWarningMessageToLogfile(logMessage);
								logMessage ="";
								return;
							}
						}
					}					
				} else {
					
					logMessage = methodName + "command output null or size is zero or empty for "+targetHost+",So returning";
					printOut(logMessage);
					putWarningMessageToLogfile(logMessage);
					logMessage ="";	
					
					// Defaults go through the keyless addNewMeasure overload, not one call per
					// key.
					ArrayList out_al = setDefaultValue(5);
					
					if(debug==false){
						
						addNewMeasure(out_al);
						
					}
					
					printOut(methodName+"No Data for this measure  ,Assinging default values ,Measure list :"+out_al);
					return;
				}
		} catch (Exception e) {
			
			e.printStackTrace();			
			printOutStackTrace(methodName+" Exception occured ",e);
			return;
		}
	}
}
