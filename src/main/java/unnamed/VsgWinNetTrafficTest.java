/*
 * Reports seven network values for each interface instance of a guest on which
 * isOperatingSystem(0) holds, taking output from getVsgTestResult for "wmi" or "tcp" inside views
 * and from VsHelper otherwise. parse makes sure the guest has its own out-error and in-error maps,
 * then getMeasuresByExe turns each "instance=f0#...#f6" line into a row keyed "guest:instance".
 * The two error values are differences from the raw counts kept from the previous call for that
 * guest and instance, so these maps must persist between runs.
 */
package unnamed;

import com.eg.EgLangInfo;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
* This class fetch the measure.	
**/

public class VsgWinNetTrafficTest extends VsgTestBase{

    private int counterLength = 7;

	/**
	 * Turns a byte count into bits and divides by 1024*1024: 131072 * 8 / 1048576 = 1.0.
	 */
	private final double BToMb = (double)8/( (1024) * (1024) );
	
    /**
     * Maps a guest display name to a map of instance name to the last raw out-error count;
     * allvmg_inErrors does the same for in-errors.
     */
    private Hashtable allvmg_outErrors = new Hashtable();
    private Hashtable allvmg_inErrors = new Hashtable();
	
    public VsgWinNetTrafficTest(String params[]){
    	super(params);
    	setMeasureCount(counterLength);
    }
    
    /**
     * Reads fields 0-6 of each "instance=f0#f1#..." line; cValue is shared across lines, so a
     * short line keeps the previous line's later values, and tokens beyond the seventh are
     * ignored.
     */
    private void getMeasuresByExe(ArrayList outArray,VsGuest vsg) {

    	String vsgName = vsg.getDisplayName();
    	String instName;
    	Hashtable vmg_outErrors = (Hashtable)allvmg_outErrors.get(vsgName);
    	Hashtable vmg_inErrors = (Hashtable)allvmg_inErrors.get(vsgName);
    	String counterName = "";

    	if (outArray == null) {
    		return;
    	}
    	double[] cValue = new double[counterLength];
    	for (int i = 0; i < outArray.size(); i++) {
			ArrayList finalArray = new ArrayList();
    		String eachLine = (String)outArray.get(i);
    		int loc = eachLine.indexOf("=");
    		String tmpStr = "";
    		if (loc > 0) {
    			instName = eachLine.substring(0,loc);
    			String tmpData = eachLine.substring(loc + 1);
    			StringTokenizer st = new StringTokenizer(tmpData,"#");
    			int index = 0;
    			while (st.hasMoreTokens() && index < counterLength) {
    				tmpStr = st.nextToken();
    				try {
						cValue[index] = com.eg.EgLangInfo.getDoubleValue(tmpStr);
					} catch (Exception ex) {
						cValue[index] = -5;
					}
    				index++;
    			}
    			// Fields 0 and 1 are scaled by BToMb; any negative value, including the -5 from a
    			// failed parse, is reported as -5.
    			double val = cValue[0];
    			if (val < 0) {
    				val = -5;
    			} else {
    				val = val * BToMb;
    			}
    			finalArray.add(new Double(val));
    			val = cValue[1];
    			if (val < 0) {
    				val = -5;
    			} else {
    				val = val * BToMb;
    			}
    			finalArray.add(new Double(val));
    			val = cValue[2];
    			if (val < 0) {
    				val = -5;
    			} else {
    				val = val * 8;
    			}
    			double bitsField = val;
    			val = cValue[3];
    			if (val < 0) {
    				val = -5;
    			}
    			double bwField = val;	
    			// Field 3 is the bandwidth, reported divided by 1,000,000, so 100000000 is sent as
    			// 100.0.
    			finalArray.add(new Double(bwField/(1000 * 1000)));
    			double bwVal = 0.0;
    			if (bwField < 0) {
    				bwVal = -5;
    			} else if (bwField == 0.0) {
    				bwVal = 0.0;
    			} else {
    				// Utilization is half the bit count of field 2 over the bandwidth, in percent.
    				// A field 2 of 250000 gives 2000000 bits, and with a bandwidth of 10000000
    				// that is 2000000 * 0.5 * 100 / 10000000 = 10.0. A zero bandwidth gives 0, and
    				// the result is capped at 100.
    				bwVal = (bitsField * 0.5 * 100) / bwField;
    			}
    			if (bwVal < 0) {
					bwVal = -5;
				}
    			if (bwVal > 100) {
					bwVal = 100;
    			}
    			finalArray.add(new Double(bwVal));
    			double frames = cValue[4];
    			// Frame values at or above 2.147E09 are reported as -5, the same as negative ones.
    			if (frames >= 2.147E09) {
    				frames = -5;
    			}
    			if (frames < 0) {
    				frames = -5;
    			}
				finalArray.add(new Double(frames));
    			double out = cValue[5];
    			Double valStore = null;
    			Double valNew = new Double(out);
    			valStore = (Double)vmg_outErrors.get(instName);
    			// The first sighting of an instance reports -5 and stores the raw count as its
    			// baseline. Later runs report the rise since the stored count, or -5 if the count
    			// fell, and store the new raw count either way; 40 then 46 reports 6. In-errors
    			// below follow the same rule.
    			if (valStore == null) {
    				finalArray.add(new Double(-5));
    				vmg_outErrors.put(instName,new Double(out));
    			} else {
    				out = out - valStore.doubleValue();
    				if (out < 0) {
    					out = -5;
    				}
    				finalArray.add(new Double(out));
    				vmg_outErrors.put(instName,valNew);
    			}
    			double in = cValue[6];
    			valStore = null;
    			valNew = new Double(in);
    			valStore = (Double)vmg_inErrors.get(instName);
    			if (valStore == null) {
    				finalArray.add(new Double(-5));
    				vmg_inErrors.put(instName,new Double(in));
    			} else {
					in = in - valStore.doubleValue();
					if (in < 0) {
						in = -5;
					}
					finalArray.add(new Double(in));
					vmg_inErrors.put(instName,valNew);
				}
    			// Each row holds the seven values in the order they were appended, matching
    			// counterLength.
    			addNewMeasure(vsgName+":"+instName,finalArray);    			
    		}
    	}
    }

   public void computeMeasuresFor(VsGuest vsg) {
	    Object result = null;
		VsHelper helper = VsHelper.getHelperInstance();
	    	
		String vsgName = vsg.getDisplayName();
		//Run only for Windows..
		if(vsg.isOperatingSystem(0)){
			VsCommandInfo cmdInfo = VsCommands.getVsgWinNtTrafficCommand(vsg);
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
			    System.out.println("[Skipped]VmgWinNetTrafficTest is only Applicable for Windows...."+vsgName);
		}
    }
    

    public boolean parse(ArrayList out,Hashtable params){
		VsGuest vsg = (VsGuest)params.get("vsg");
		String vsgName = vsg.getDisplayName();

		if(VsConstants.isDebugEnabled()){
		    System.out.println("Parsing ["+entity+"] output for "+vsgName+" = "+out);
		}
   	 	// getMeasuresByExe reads the per-guest maps without a null check, so they must exist
   	 	// first. The lock keeps threads sharing this object from creating and updating them at the
   	 	// same time.
   	 	synchronized(this) {
			if ((Hashtable)allvmg_outErrors.get(vsgName) == null) {
				allvmg_outErrors.put(vsgName,new Hashtable());
			}
			if ((Hashtable)allvmg_inErrors.get(vsgName) == null) {
				allvmg_inErrors.put(vsgName,new Hashtable());
			}
			getMeasuresByExe(out,vsg);
   	 	}
	return true;
    }

     public static void main (String args[]){
		VsgWinNetTrafficTest rvz = new VsgWinNetTrafficTest(args);
		rvz.computeMeasures(new Hashtable());
    }

    
}
