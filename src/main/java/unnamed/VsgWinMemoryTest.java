/*
 * Collects one row of seven memory values for a guest on which isOperatingSystem(0) holds.
 * computeMeasuresFor takes the command output from getVsgTestResult when the guest's inside view
 * is "wmi" or "tcp", and from VsHelper otherwise. parse then passes the output, under a lock on
 * this test, to getMeasuresByExe, which turns "name=v0#...#v6" lines into one measure keyed by the
 * guest's display name.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
* This class fetch the measure.	
**/

public class VsgWinMemoryTest extends VsgTestBase{

	/**
	 * A line counts only if it has exactly this many '#'-separated values; the same number is the
	 * measure count given to the base class.
	 */
	int counterLength = 7;

    public VsgWinMemoryTest(String params[]){
    	super(params);
    	setMeasureCount(counterLength);
    }
    
    /**
     * Each line with exactly seven values replaces lineTokens, so only the last such line reaches
     * addNewMeasure, and instName is not part of the key; if no line qualifies, lineTokens stays
     * null and that null is still passed on.
     */
    private void getMeasuresByExe(ArrayList outArray,VsGuest vsg) {

    	String vsgName = vsg.getDisplayName();
    	long mb = 1024 * 1024;
    	String counterName = "";
    	String instName = "";
    	if (outArray == null) {
    		return;
    	}
    	ArrayList lineTokens = null;
    	for (int i = 0; i < outArray.size(); i++) {
    		String eachLine = (String)outArray.get(i);
    		int loc = eachLine.indexOf("=");
    		String tmpStr = "";
    		if (loc > 0) {
    			instName = eachLine.substring(0,loc);
    			String tmpData = eachLine.substring(loc + 1);
    			StringTokenizer st = new StringTokenizer(tmpData,"#");
    			int size = st.countTokens();
    			double val = -5;
    			if (size == counterLength) {
    				int index = 0;
    				lineTokens = new ArrayList();
    				while (st.hasMoreTokens()) {
    					tmpStr = st.nextToken();
    					try {
    						val = getDoubleValue(tmpStr);
    						// Fields 5 and 6 are divided by 1024*1024, so 536870912 becomes 512.0;
    						// a value that getDoubleValue rejects becomes -5.
    						if (index == 5 || index == 6) {
    							val = val / mb;
    						}
    					} catch (Exception ex) {
    						val = -5;
    					}
    					lineTokens.add(new Double(val));
    					index++;
    				}
    			}
    		}
    	}
    	addNewMeasure(vsgName,lineTokens);
    }

   public void computeMeasuresFor(VsGuest vsg) {
	    Object result = null;
		VsHelper helper = VsHelper.getHelperInstance();
	    
		String vsgName = vsg.getDisplayName();
		//Run only for Windows..
		if(vsg.isOperatingSystem(0)){
			VsCommandInfo cmdInfo = VsCommands.getVsgWinMemoryCommand(vsg);
			ArrayList output;
			if((vsg.getInsideView().equalsIgnoreCase("wmi") || vsg.getInsideView().equalsIgnoreCase("tcp")) && vsg.isOperatingSystem(0)){
				output = getVsgTestResult(vsg, cmdInfo);
			}else{
				output =  helper.getCommandOutput(vsi,vsg,cmdInfo);
			}
			Hashtable params = new Hashtable();
			params.put("vsg",vsg);
			parse(output,params);
		}else{
			if(VsConstants.isDebugEnabled())
			    System.out.println("[Skipped]VmgWinMemoryTest is only Applicable for Windows...."+vsgName);
		}
    }
    

    public boolean parse(ArrayList out,Hashtable params){
		VsGuest vsg = (VsGuest)params.get("vsg");
		String vsgName = vsg.getDisplayName();

		if(VsConstants.isDebugEnabled()){
		    System.out.println("Parsing ["+entity+"] output for "+vsgName+" = "+out);
		}
	 // The lock serializes parsing when several guest threads share this test object.
	 synchronized(this) {
		getMeasuresByExe(out,vsg);
	 }
	return true;
    }

    public static void main (String args[]){
		VsgWinMemoryTest rvz = new VsgWinMemoryTest(args);
		try {
		    rvz.computeMeasures(new Hashtable());
		} catch (Exception e){
		    System.out.println("Exception ===>" + e);
		}
    }
}
