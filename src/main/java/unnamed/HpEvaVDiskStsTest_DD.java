package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/*
 *	Data Discovery : Allocated/Requested Blocks indicator
*/

public class HpEvaVDiskStsTest_DD extends EgTest_DD{
	boolean uploadStatus = false;
	private HpEvaVDiskStsTest disc = null;

	public HpEvaVDiskStsTest_DD(String applName){
		super(applName);
	}

	public void Operational_state_dd( String methodName, String measureName, String targetHost,
										String reportingName, String portNo, String siteName,
									String info, String msmtHost,	String msmtTime, String state, EgTest test)
    {
	    try{    	
	    	HpEvaVDiskStsTest stsTest = (HpEvaVDiskStsTest) test;
	    	// The info string is assumed to start with one extra character, and the rest must
	    	// be a disk name key in ddMeasures.
	    	String key = info.substring(1,info.length());
	    	Hashtable dd = stsTest.ddMeasures;
			double aValueTotal =  0.0 ;
	    	double rValueTotal =  0.0 ;
	    	if(dd!= null){
				// A disk with no entry gives null here; the NullPointerException is then caught
				// and logged, and nothing is uploaded.
				ArrayList listDD = (ArrayList)dd.get(key);
				double aval = ((Double)listDD.get(0)).doubleValue();
				aValueTotal = aValueTotal+aval;
		    	double rval = ((Double)listDD.get(1)).doubleValue();
				rValueTotal = rValueTotal + rval;
	    	}
			// A line is added only when both values are positive, so missing values (-5) or zero
			// values are skipped.
			if((aValueTotal > 0) && (rValueTotal > 0)){
				addLine(aValueTotal+fieldSep+rValueTotal);
			}
	    	uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
	    	if(uploadStatus){
	    		// take necessary actions
			}
		}catch(Exception e){
	    	logToErrorFile("Error", "HpEvaVDiskStsTest_DD.Server_load_dd-->"+e.toString());
	    }
    }
	
}
