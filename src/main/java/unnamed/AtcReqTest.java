/*
 * Reads ten ATC request counters through a native helper and records them as one row, turning the
 * cumulative signon and signoff totals into per-call increments. The previous totals live in
 * instance fields, while the first-call flags are static and so are shared by every instance of
 * the class. stopTest resets both flags and releases the helper, so after a stop the next call
 * again reports defValue for both increments.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class AtcReqTest extends GenericTest{

	    private static final String       obj1="ATC";
		private static final String [] counters1={"Active Requests",
				                                  "Current Requests",
                                                  "Current Signoff Requests",
                                                  "Current Signon Requests",
                                                  "Average Request Wait Time",
                                                  "Average Signon Execution Time Past Minute",
                                                  "Total Signon Requests",
                                                  "Total Signoff Requests",
                                                  "Waiting Requests",
                                                  "Timed Out Requests"};


	private EgJNIUtil util1=new EgJNIUtil ();
	/**
	 * Stays true until a first signon total has been stored; while true the row gets defValue
	 * instead of a difference.
	 */
	private static boolean   bool1=true;
	private static boolean   bool2=true;
	private   double  signonReq=defValue;
	private   double  signoffReq=defValue;
	private static final double secs=0.001;
	private static double defValue=-5;

    

	public AtcReqTest (String testParams[]){
		super (testParams);
		setMeasureCount (10);
	}
	
	public void computeMeasures (Hashtable prevMeasures) {
        ArrayList vList1=new ArrayList ();
		double []data2;
        double timeDur=0;
        double currVal=0;
        double prevVal=0;
        data2= null;
        double diff=0; 

		if(util1==null)
			util1=new EgJNIUtil ();
		
		data2=util1.getCounterValue (obj1,counters1);
		if(data2==null){
			stopTest ();
			return;
		}
        
		int i=0;

		for (i=0;i<data2.length;i++){
          // Positions 4 and 5 are the two average times and go to the scaling branch; every other
          // position is recorded as read or as a difference.
          if(i !=5 && i!=4)  {
             if( i==6){
                prevVal= signonReq;
                currVal=data2[i];
                 if(bool1){
                   signonReq=currVal;
                   bool1=false;
                   vList1.add (new Double (defValue));
                 }else{
                   // A previous total of 100 and a current 130 give 30; a current value below the
                   // previous one gives defValue (-5).
                   diff=currVal-prevVal; 
                   if(diff < 0 || prevVal < 0){
                  	   diff=defValue;
                   }
                   vList1.add (new Double (diff));
                   signonReq=currVal;
                }
            } else if( i==7){
               prevVal= signoffReq;
               currVal=data2[i];
                if(bool2){
                  signoffReq=currVal;
                 bool2=false;
                 vList1.add (new Double (defValue));
                }else{
                  diff=currVal-prevVal; 
                   if(diff < 0 || prevVal < 0){
                  	   diff=defValue;
                   }
                  vList1.add (new Double (diff));
                  signoffReq=currVal;
               }
            } else{
              vList1.add (new Double (data2[i]));
            }
          }else{
          	  // times are converted to seconds
          	  if( data2[i] > 0.0) 
          	  	data2[i]=data2[i]*secs;
              // At this point a reading of 400 has become 0.4, while readings of zero or below are
              // left as they were.
              vList1.add (new Double (data2[i]));
          }

    }
    // The row keeps all ten positions in counter order, with 6 and 7 holding differences.
    addNewMeasure (vList1);
}
 

	public void stopTest (){
      bool1=true;
      bool2=true;
	  if(util1!=null){
		  util1.stop();
		  util1=null;
	  }
	}

}
