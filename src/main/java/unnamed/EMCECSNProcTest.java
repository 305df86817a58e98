/*
 * Turns per-key process data from getNodeProcessPerfData into four measures: member state, thread
 * count, CPU time and memory. Memory is converted by getBytesToGBConverter. setData runs first.
 * computeMeasures adds the measures while main only prints them. With no data, a four-entry
 * default list is added without a key.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class EMCECSNProcTest extends EMCECSBase{
	
	private String 		logMessage 		= "";
		
	public EMCECSNProcTest(String[] args) {
		
		super(args);
	}

	/**
	 * Standalone entry point: decrypts the value following "-password" and runs the test in debug mode.
	 */
	public static void main(String[] args) {
		
		// The value after the first "-password" is replaced by EgCrypt.decrypt's result before the
		// base constructor reads args, so the flag must be followed by a value.
		for(int i=0;i<args.length;i++){
			
			if(args[i].equalsIgnoreCase("-password")){

				args[i+1]=EgCrypt.decrypt(args[i+1]);
				break;
			}					
		}
		new EMCECSNProcTest(args).debugComputeMeasures(new Hashtable(), true);
	}

	@Override
	public void computeMeasures(Hashtable state){
		
		debugComputeMeasures(state,false);
	}

	/** 
	 * Computes the node process performance measures; in debug mode the measures are only printed.
	 */
	public void debugComputeMeasures(Hashtable state,boolean debug){
		
		String methodName="[debugComputeMeasures] :";
		
		// A setData failure is only logged and the fetch still runs.
		try{
			
			setData();
			
		}catch(Exception e){
			
        	e.printStackTrace();			
			printOutStackTrace(methodName+" Exception occured in setData()",e);			
		}
				
		try{
			Hashtable outNodeProcessPerf = getNodeProcessPerfData();
			
						
			// The four defaults match the four entries built per key below and go through the
			// keyless addNewMeasure overload.
			if(outNodeProcessPerf == null || outNodeProcessPerf.isEmpty() || outNodeProcessPerf.size() == 0) {
				
				logMessage = methodName + "command output null or size is zero or empty for "+targetHost+",So returning";
				printOut(logMessage);
				putWarningMessageToLogfile(logMessage);
				logMessage ="";	
				
				ArrayList out_al = setDefaultValue(4);
				
				if(debug==false){
					
					addNewMeasure(out_al);
					
				}
				
				printOut(methodName+"No Data for this measure  ,Assinging default values ,Measure list :"+out_al);
				return;
			}
			
			printOut(methodName+"Measure from node info : "+ outNodeProcessPerf);
			printOut(methodName+"Measure from node info size : "+ outNodeProcessPerf.size());
										
							Enumeration enumeration=outNodeProcessPerf.keys();
							if(enumeration!=null && enumeration.hasMoreElements()){
								
							while(enumeration!=null && enumeration.hasMoreElements()){
								
								String key=(String)enumeration.nextElement();
								
								// Each list needs at least four entries. A shorter one throws, the
								// catch below logs it, and keys not yet reached in the Hashtable's
								// unfixed order are skipped.
								ArrayList outData = (ArrayList)outNodeProcessPerf.get(key);
								
								if(outData!=null && !outData.isEmpty() && outData.size()>0 ){
																	
									String memberState = ""+outData.get(0);
									String threadCount = ""+outData.get(1);
									String cpuTime = ""+outData.get(2);
									String memmory = ""+outData.get(3);				
									
									double memberStateLevel = convertToDouble(memberState);
									double dthreadCount = convertToDouble(threadCount);
									double dCpu = convertToDouble(cpuTime);
									double dmemmory = convertToDouble(memmory);
									double multiplyingVal = 0;    
								    // Only memory is converted to GB; thread count and CPU time
								    // are passed on as parsed.
								    dmemmory = getBytesToGBConverter(dmemmory);
				
									ArrayList out_al = new ArrayList();
									out_al.add(new Double(memberStateLevel));
									out_al.add(new Double(dthreadCount));
									out_al.add(new Double(dCpu));
									out_al.add(new Double(dmemmory));
									
									if(debug==false){
										
										addNewMeasure(key,out_al);
										
									}
									
									printOut(methodName+"Key :"+key+", Measure list :"+out_al);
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
