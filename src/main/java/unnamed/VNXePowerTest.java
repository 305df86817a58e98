/*
 * Runs the model-specific power-supply CLI command and reads its "key = value" output line by
 * line, gathering the fields of one supply at a time. Each supply yields a one-value health-state
 * measure keyed by name. A supply with a positive health value also gets a detail row in
 * vnxePowerDDHT, which VNXePowerTest_DD later reads. A record is flushed when the next "name" line
 * arrives, and the last record is flushed once more after the loop. If no named measure is
 * collected, a single default list of -5.0 is reported instead.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class VNXePowerTest extends VNXeBase {
	
    /**
     * This is the number of values in each measure list, and also the length of the default error
     * list built when nothing is collected.
     */
    private static final int VNXE_POWER_MEASURE_COUNT = 1;

	
    /**
     * Keyed by supply name, each value here is a one-element list holding the fieldSep-joined
     * detail string. freeTest replaces it with an empty table between runs.
     */
    public Hashtable vnxePowerDDHT=new Hashtable();
	
	
	public VNXePowerTest(String args[])
	{
		
		super(args);
		setMeasureCount(VNXE_POWER_MEASURE_COUNT); // 1 means health state
		
	}
	
	
	@Override
	public void freeTest() {
		vnxePowerDDHT = new Hashtable();
	}
	

	/**
	 * Computes the measures.
	 * 
	 * @param vnxeHT
	 *            the vnxe ht
	 */
	@Override
	public void computeMeasures(Hashtable vnxeHT) {
		debugComputeMeasures(vnxeHT ,false);
	}
	
	public void debugComputeMeasures(Hashtable vnxeHT, boolean isStandalone) {
		
		// The host argument is always spaIP here.
		collectMeasures(vnxeHT, spaIP, isStandalone);
		
	}
    
	public void collectMeasures(Hashtable vnxeHT,String HostIP, boolean isStandalone) {
		
			try {
							
				String cmd = null;
				
				// Only versions "1600" and "3200" choose a command map.
				if(vnxeVersion.equalsIgnoreCase("1600")){
					cmd = VNXE_1600_CMDS.get("powerSupply");
				}else if(vnxeVersion.equalsIgnoreCase("3200")){
					cmd = VNXE_3200_CMDS.get("powerSupply");
				}

				String cliCMD = cmdPath + " " + cmd;
				if (debug) { 
				printOut(cmdPathDebug + " " + cmd);

				}	
				Hashtable measuresHT = new Hashtable();					
				
				
				// The code reads element 0 as output lines and element 1 as error lines, so fewer
				// than two elements ends the run.
				ArrayList outarraylist = egu.getExecOutputLines(cliCMD, tmp_timeout, cliCMD, "UTF-16");
				
				if(outarraylist == null ||  outarraylist.isEmpty() || outarraylist.size() < 2){
					printOut("Error  outarraylist value is null");
					putErrorMessageToLogfile("Error  outarraylist value is null");	
					return;
				}
				
				
				ArrayList OutputArrayList = (ArrayList)  outarraylist.get(0);
				ArrayList errorArrayList =  (ArrayList)  outarraylist.get(1);
				
				// Error lines are logged but do not stop parsing.
				if (errorArrayList != null && !errorArrayList.isEmpty() && errorArrayList.size() > 0){
					printOut("[Error] OutputArrayList error line " + errorArrayList + " OutputArrayList lines "	+ OutputArrayList, debug);
					putErrorMessageToLogfile("[Error] OutputArrayList error line " + errorArrayList + " OutputArrayList lines " + OutputArrayList);

					printOut("Error in execute commands", debug);
					putErrorMessageToLogfile("Error in execute commands");	
						
				}else{
					if(OutputArrayList == null || OutputArrayList.isEmpty() || OutputArrayList.size() == 0){
						printOut("[Error] OutputArrayList error line " + errorArrayList + " OutputArrayList lines "	+ OutputArrayList, debug);
						putErrorMessageToLogfile("[Error] OutputArrayList error line " + errorArrayList + " OutputArrayList lines " + OutputArrayList);
						
						printOut("Error in execute commands output null", debug);
						putErrorMessageToLogfile("Error in execute commands output null");
						return;
					}

				}

				if (OutputArrayList == null || OutputArrayList.isEmpty()  || OutputArrayList.size() <= 0) {
					return;
				}	
					
					// These hold the fields of the supply being read until the next name line or
					// the end of the loop flushes them. They are not cleared between supplies, so
					// a field missing from one record keeps the previous record's value.
					ArrayList measureList = null;
					String name = null;
					String id = null;
					String sp = null;
					String slot = null;
					String healthState = null;
					String healthDetails = null;
					String manufacturer = null;
					String model = null;
					String serialNumber = null;
					double healthStateInt = -5.0;
					
									
					int size = OutputArrayList.size();
					
					for (int i = 0; i < size; i++) {
						String output = (String) OutputArrayList.get(i);
						if ((output == null) || (output.trim().length() == 0)) {
							continue;
						}

						output = output.trim();
						String outputTmp = output.toLowerCase();
						printOut("OutputLine-------> :" + output, debug);
						printOut("OutputTmpLine-------> :" + outputTmp, debug);

						// Each of these connection or server messages stops the whole run, and no
						// measure, not even the default, is reported.
						if (outputTmp.startsWith("the system was unable to connect to the storage server")) {
							printOut(output);
							putErrorMessageToLogfile(output);
							return;
						}
						
						
						
						if(outputTmp.startsWith("you do not have access to perform the requested operation")) {
							printOut("Error in Connection either user/pass incorrect : " + output);
							putErrorMessageToLogfile("Error in Connection either user/pass incorrect : " + output);
							return;

						}
						
						if(outputTmp.startsWith("internal error on server side")) {
							printOut("Error Internal error on server side : " + output);
							putErrorMessageToLogfile("Error Internal error on server side : " + output);
							return;
						}
						
						if(outputTmp.startsWith("remote server is not available")) {
							printOut("Error Remote server is not available : " + output);
							putErrorMessageToLogfile("Error Remote server is not available : " + output);
							return;
						}

						// A name line starts a new record, so the fields gathered so far belong to
						// the previous name. For example, for "Name = PS A", "Health state = OK",
						// "Name = PS B", the second name line flushes PS A using the health state
						// seen before it, then sets name to PS B.
						if (outputTmp.startsWith("name")) {
													
							String temp = getTokens(output, "=");
														
							// On the first name line, name is still null, so nothing is flushed
							// and only the name is stored.
							if(name!=null) {
								if(name.trim().length() != 0) {
									healthStateInt = checkState(healthState);
									
									measureList = new ArrayList(); // List to add health state
									measureList.add(new Double(healthStateInt));
									
									if((name != null)&& (name.trim().length() > 0)) {
										measuresHT.put(name, measureList);
									}
									// A detail row is stored only when checkState gives a positive
									// value.
									if(healthStateInt > 0 ) {
										
										
										
											ArrayList dataHT = new ArrayList();
											
											//id,sp,slot,healthDetails,manufacturer,model,serialNumber
											 
											
											String val = id + fieldSep + sp	+ fieldSep + slot  + fieldSep + healthDetails  + fieldSep + manufacturer  + fieldSep + model  + fieldSep + serialNumber ;

											  dataHT.add(val);
											if((name != null)&& (name.trim().length() > 0) && (!name.equalsIgnoreCase("-5"))) {
												vnxePowerDDHT.put(name,dataHT);
											}											
										
										
									}
								}
								
								name = temp;
								
							}
							else {
								name = temp;
							}
							
							
						}
						
												
						
						// This is a substring match on the lowercased line, so any line containing
						// "health state" sets the value; "health details" does not contain it. A
						// value of "-5" is stored as "-".
						if (outputTmp.indexOf("health state")>-1) {
							healthState = getTokens(output, "=");
							if(healthState.equalsIgnoreCase("-5"))
							{
								healthState="-";
							}



						}
						if (outputTmp.indexOf("id")>-1) {
							// only lines that contain "id" as a separate word carry the ID
							StringTokenizer st = new StringTokenizer(outputTmp);
							String resString = null;
							int find = 0; 
							while (st.hasMoreTokens())
							{ 
								resString = st.nextToken().trim();
								if(resString.equalsIgnoreCase("id"))
								{
									find = 1;
								}
							}
							if(find !=0)
							{
								id = getTokens(output, "=");
								if(id.equalsIgnoreCase("-5"))
								{
									id="-";
								}
							}


							
						}
						
						
						
						// The match is a prefix test on the lowercased line, so any line beginning
						// with "sp" is taken as the SP field.
						if (outputTmp.startsWith("sp")) {
							sp = getTokens(output, "=");
							if(sp.equalsIgnoreCase("-5"))
							{
								sp="-";
							}
						}
						
						if (outputTmp.startsWith("slot")) {
							slot = getTokens(output, "=");
							if(slot.equalsIgnoreCase("-5"))
							{
								slot="-";
							}
						}
						if (outputTmp.startsWith("health details")) {
							healthDetails = getTokens(output, "=");
							if(healthDetails.equalsIgnoreCase("-5"))
							{
								healthDetails="-";
							}
						}
						if (outputTmp.startsWith("manufacturer")) {
							manufacturer = getTokens(output, "=");
							if(manufacturer.equalsIgnoreCase("-5"))
							{
								manufacturer="-";
							}
						}
						if (outputTmp.startsWith("model")) {
							model = getTokens(output, "=");
							if(model.equalsIgnoreCase("-5"))
							{
								model="-";
							}
						}
						if (outputTmp.startsWith("serial number")) {
							serialNumber = getTokens(output, "=");
							if(serialNumber.equalsIgnoreCase("-5"))
							{
								serialNumber="-";
							}
						}
						
					}
					
				
					// This flushes the final supply, which no later name line would flush. When no
					// name line was seen, name stays null and nothing is stored.
					measureList = null;
					healthStateInt = checkState(healthState);		
						
						measureList = new ArrayList(); // List to add health state data
						measureList.add(new Double(healthStateInt));
						
						if((name != null)&& (name.trim().length() > 0) && (!name.equalsIgnoreCase("-5"))) {
							measuresHT.put(name, measureList);
						}

						
						// As in the loop, a detail row is kept only for a positive health value.
						if(healthStateInt > 0 ) {
							
							
							
							
								ArrayList dataHT = null;
						
								String val=null;
								
									dataHT = new ArrayList();
								
									val = id + fieldSep + sp + fieldSep + slot + fieldSep + healthDetails + fieldSep + manufacturer  + fieldSep + model  + fieldSep + serialNumber ;
								
								  dataHT.add(val);
								if((name != null)&& (name.trim().length() > 0))	{								
									vnxePowerDDHT.put(name,dataHT);
								}	
													
							
							
						}
						
						
			
				printOut("VNXE power Hashtable before adding measure " + measuresHT, debug);				
				
				// Each collected list is reported under its supply name.
				if (measuresHT != null && !measuresHT.isEmpty() && measuresHT.size() > 0) {
					Enumeration e = measuresHT.keys();
					while (e != null && e.hasMoreElements()) {										
						String nameKey = (String) e.nextElement();
						ArrayList arr = (ArrayList) measuresHT.get(nameKey);
						printOut("info " + nameKey + " measureArrayList " + arr, debug);
						
						if(!isStandalone) {	
							addNewMeasure(nameKey, arr);
						}						
					}
					
				} else {
					// This default list has VNXE_POWER_MEASURE_COUNT entries of -5.0 and is
					// reported without a name.
					ArrayList errorMeasures = new ArrayList();
					for (int j = 0; j < VNXE_POWER_MEASURE_COUNT; j++) {
						errorMeasures.add(new Double(-5.0));	// default	

					}
					if(!isStandalone) {
						addNewMeasure(errorMeasures);
					}
					printOut("Error : Measurelist value is empty.So adding default values");
					putErrorMessageToLogfile("Measurelist value is empty.So adding default values");
					return;					
				}
				
			} catch (Exception ex) {
				printOut("Error in adding measure");
				putErrorMessageToLogfile("Error in adding measure");	
				ex.printStackTrace();
				
			}			
	}
	
   public static void main(String[] args) {
		
	   VNXePowerTest mvObj = new VNXePowerTest(args);
				
		// computeMeasures passes isStandalone false, so this entry point adds measures rather than
		// only printing them.
		mvObj.computeMeasures(new Hashtable());
	}
    
}
