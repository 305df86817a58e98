/*
 * Runs the remote-system CLI command, parses its output with getCLIData into one attribute list
 * per record, and reports each list as an unnamed measure. computeMeasures calls
 * debugComputeMeasures with isStandalone false. main passes true, so records are only printed.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class VNXeRemoteSys_cf extends VNXeConfigBase{
    
    /**
     * The order of this array sets the order of values in each reported list, from ID through
     * OPERATIONAL STATUS.
     */
    private String ATTRIBUTES[] = { "ID", "NAME", "ADDRESS", "TYPE", "MODEL", "SERIAL NUMBER", "CONNECTION TYPE", "SOURCE INTERFACES", "OPERATIONAL STATUS"};
                
    public VNXeRemoteSys_cf(String[] args){
        super(args);
    }
    
    @Override
    public void computeMeasures(Hashtable vnxeHT) {
    	debugComputeMeasures(vnxeHT,false);
    }
    
    
    public  void debugComputeMeasures(Hashtable vnxeHT, boolean isStandalone) {
		String methodName = "[debugComputeMeasures] :";
		try {
			String cmd = VNXE_CMDS.get("RemoteSystem");
			printOut(methodName + "" + cmdPathDebug + " " + cmd);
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
				// The table key is used only for printing, because the measure is added without a
				// name.
				String name = (String) e.nextElement(); 
				ArrayList measureList = (ArrayList) hash.get(name);			
				printOut(methodName + "Adding measure info : " + name + ", measureList : " + measureList);
				if(!isStandalone) { 
					// The whole list is reported, ID and NAME included, unlike the power-supply
					// version, which removes them.
					addNewMeasure(measureList);
				}
			}
		} catch (Exception ex) {
						
			printOutStackTrace(methodName + "Error in adding measure", ex);
			ex.printStackTrace();
			
						
		}
		
	}
    
    
    public static void main(String[] args) {
    	
		VNXeRemoteSys_cf mvObj = new VNXeRemoteSys_cf(args);
		mvObj.debugComputeMeasures(new Hashtable(),true);
		
		
	}

}
