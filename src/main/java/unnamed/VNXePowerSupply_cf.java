/*
 * Runs the power-supply CLI command, parses its output into one attribute list per record with
 * getCLIData, and reports each record as a measure named by its NAME value. computeMeasures calls
 * debugComputeMeasures with isStandalone false. main passes true, so records are only printed and
 * never added.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class VNXePowerSupply_cf extends VNXeConfigBase{
    
    /**
     * The order matters: the loop below expects ID at index 0 and NAME at index 4, which becomes
     * index 3 once ID is removed.
     */
    private String ATTRIBUTES[] = { "ID", "ENCLOSURE", "SP", "SLOT", "NAME", "MANUFACTURER", "MODEL", "PART NUMBER", "SERIAL NUMBER" };
                
    public VNXePowerSupply_cf(String[] args){
        super(args);
    }
    
    @Override
    public void computeMeasures(Hashtable vnxeHT) {
    	debugComputeMeasures(vnxeHT,false);
    }
    
    
    public  void debugComputeMeasures(Hashtable vnxeHT, boolean isStandalone) {
		String methodName = "[debugComputeMeasures] :";
		try {
			String cmd = VNXE_CMDS.get("powerSupply");
			printOut(methodName + "" +cmdPathDebug + " " + cmd);
			String cliCMD = cmdPath + " " + cmd;
                                
            // The code reads element 0 as output lines and element 1 as error lines, so a result
            // with fewer than two elements cannot be parsed.
            ArrayList outarraylist = egu.getExecOutputLines(cliCMD, tmp_timeout, cliCMD, "UTF-16");
			
			if(outarraylist == null ||  outarraylist.isEmpty() || outarraylist.size() < 2){
				printOut(methodName + "Error  outarraylist value is null");
				putErrorMessageToLogfile(methodName + "Error  outarraylist value is null");	
				return;
			}
			
			
			ArrayList OutputArrayList = (ArrayList)  outarraylist.get(0);
			ArrayList errorArrayList =  (ArrayList)  outarraylist.get(1);
			
			// Error lines are only logged here, and parsing then goes on with whatever output came
			// back.
			if (errorArrayList != null && !errorArrayList.isEmpty() && errorArrayList.size() > 0){
				printOut(methodName + "[Error] OutputArrayList error line " + errorArrayList + " OutputArrayList lines "	+ OutputArrayList, debug);
				putErrorMessageToLogfile(methodName + "[Error] OutputArrayList error line " + errorArrayList + " OutputArrayList lines " + OutputArrayList);
			}else{
				if(OutputArrayList == null || OutputArrayList.isEmpty() || OutputArrayList.size() == 0){
					printOut(methodName + "[Error] OutputArrayList error line " + errorArrayList + " OutputArrayList lines "	+ OutputArrayList, debug);
					putErrorMessageToLogfile(methodName + "[Error] OutputArrayList error line " + errorArrayList + " OutputArrayList lines " + OutputArrayList);
					return;
				}

			}

			if (OutputArrayList == null || OutputArrayList.isEmpty()  || OutputArrayList.size() <= 0) {
				return;
			}	
			
			Hashtable hash = new Hashtable();
			hash = getCLIData(OutputArrayList,ATTRIBUTES,null);
			printOut(hash + "Measure hash data : " + hash);
			
			if(hash == null || hash.isEmpty() || hash.size() == 0) {
				return;
			}
			
			Enumeration e = hash.keys();
			while(e != null && e.hasMoreElements()) {
				ArrayList measureList = (ArrayList) hash.get((String) e.nextElement());
				// With ATTRIBUTES order, the list [ID, ENCLOSURE, SP, SLOT, NAME, ...] becomes
				// [ENCLOSURE, SP, SLOT, NAME, ...] after this removal, so index 3 is NAME.
				measureList.remove(0); // Removing ID 
				String name = measureList.get(3) + "";  //NAME
				// The reported list keeps ENCLOSURE, SP, SLOT, MANUFACTURER, MODEL, PART NUMBER
				// and SERIAL NUMBER in that order, and the name travels separately.
				measureList.remove(3);  // Removing NAME 
				printOut(methodName + "Adding measure info : " + name + ", measureList : " + measureList);
				if(!isStandalone) { 
					addNewMeasure(name, measureList);
				}
			}
		} catch (Exception ex) {
						
			printOutStackTrace(methodName + "Error in adding measure", ex);
			ex.printStackTrace();
			
						
		}
		
	}
    
    
    public static void main(String[] args) {
    	
		VNXePowerSupply_cf mvObj = new VNXePowerSupply_cf(args);
		mvObj.debugComputeMeasures(new Hashtable(),true);
		
		
	}

}
