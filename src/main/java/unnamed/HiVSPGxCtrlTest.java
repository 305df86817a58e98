/*
 * Reports one value for each microprocessor entry the helper returns. setData is called before
 * getVSPGxMProcData on each run. Each key becomes a measure name after the helper rewrites its
 * dots.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class HiVSPGxCtrlTest extends GenericTest {
	HitachiVSPGxHelper vspGxHelper = null;
	public HiVSPGxCtrlTest(String[] options) {
		super(options);
		vspGxHelper = new HitachiVSPGxHelper(options);
		// Exactly one value per microprocessor instance.
		setMeasureCount(1);
	}

	@Override
	public void computeMeasures(Hashtable eData) {
		vspGxHelper.setData();
		String infoVal = null;
		Hashtable mProcVals = null;
		try{
		mProcVals = vspGxHelper.getVSPGxMProcData();
		// When the helper returns null, the error is logged and no measures are added.
		if ( mProcVals == null ) {
			logToErrorFile("Error", "HiVSPGxCtrlTest.computeMeasures", "Controller (MicroProcessor) Information not available");
			return;
		}
		}
		catch( NullPointerException npExp ) {
			logToErrorFile("Error", "HiVSPGxCtrlTest.computeMeasures", npExp.toString());
			return;
		}
		String field_1 = "";
		String metricNm = "";
		for (Enumeration e = mProcVals.keys(); e.hasMoreElements(); ){
			  ArrayList vals = new ArrayList();
              metricNm = (String)e.nextElement();
			  try{
			  field_1 = (String)mProcVals.get(metricNm);
				vals.add(new Double(field_1));
              }
              catch( Exception ee ) {
              	// -5 stands in when an entry's value is absent or cannot be parsed as a number.
              	vals.add(new Double("-5"));
              }
              
			// The helper's replaceAll is called with "." and "/" on any name that contains a dot.
			if ( metricNm.indexOf(".") > -1 )
				metricNm = vspGxHelper.replaceAll(metricNm, ".", "/");
			
            System.out.println("["+this.getClass().getName()+"]=Controller (MicroProcessor) FINAL=> "+metricNm+"==>"+vals);
            addNewMeasure(metricNm, vals);
		} 
	}

	public static void main(String[] args) {
		Hashtable h = new Hashtable();
		HiVSPGxCtrlTest mds = new HiVSPGxCtrlTest(args);
		mds.computeMeasures(h);
	}
}
