/*
 * Turns the helper's microprocessor table into one measure per entry. computeMeasures calls
 * setData before getVSPMProcData, and logs and stops when the table is null or the fetch throws
 * NullPointerException. Otherwise it publishes each value under its key, with keys that contain a
 * dot first passed through the helper's replaceAll with "." and "/".
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class HiVSPCtrlTest extends GenericTest {

	HitachiVSPHelper vsphelp = null;
	
	public HiVSPCtrlTest(String[] args) {
		super(args);
		vsphelp = new HitachiVSPHelper(args);
		setMeasureCount(1);
	}

	public void computeMeasures(Hashtable params) {
		vsphelp.setData();
		Hashtable gx = null;
		try {
		    gx = vsphelp.getVSPMProcData();
		    if(gx == null){
		    	logToErrorFile("Error","HiVSPGxCtrlTest.computeMeasures","Controller (MicroProcessor) Information not available");
		        return;
		    }
		} catch (NullPointerException nex) {
			logToErrorFile("Error","HiVSPGxCtrlTest.computeMeasures",nex.toString());
            return;
		}
		
		String controllerNames = "";
		String controllerObjID = "";
		// get device index keys
		Enumeration gxindex = gx.keys();
		while (gxindex.hasMoreElements()) {
			ArrayList alShow = new ArrayList();
			String gxmproc = (String) gxindex.nextElement();

			// A value that is null or not a number is reported as -5 instead of stopping the loop,
			// so the remaining keys are still published.
			try {
				String gxd = (String) gx.get(gxmproc);
				alShow.add(new Double(gxd));
			} catch (Exception ne) {
				alShow.add(new Double("-5"));
			}
			
			if(gxmproc.indexOf(".") > -1){
				gxmproc = vsphelp.replaceAll(gxmproc,"." ,"/");
			}
			
			System.out.println("["+ this.getClass().getName() +"]=Controller (MicroProcessor) FINAL=> " + gxmproc + "==>" + alShow);
			// The measure name is the key after any dot replacement, not the key as read from the
			// table.
			addNewMeasure(gxmproc,alShow);
		}

	}

	public static void main(String[] args) {
		HiVSPCtrlTest hsp = new HiVSPCtrlTest(args);
		hsp.computeMeasures(new Hashtable());
	}

}
