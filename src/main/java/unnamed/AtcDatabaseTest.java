/*
 * Reads eight counters of the ATCDB performance object through a native helper and records them as
 * one row, scaling the two response-time counters first. A null or short result stops the test and
 * releases the helper, and the next computeMeasures call creates it again.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class AtcDatabaseTest extends GenericTest{

	private static final String obj1="ATCDB";
	private static final String []  counters1={
											   "ADO Response Time - Min",
											   "Connections Fetched Past Min",
											   "Database Pool Size ",
											   "Pool Availability(%)",
											   "Request Executing - Sec",
											   "Request Waiting -Sec",
											   "SQL Error Count -Sec",
											    "Transaction Response Time - Min"
											  };
	
	private EgJNIUtil util1=null;
	private static final double secs=0.001;

	public AtcDatabaseTest (String testParams[]){
		super (testParams);
		setMeasureCount (8);
		isDynamicInfoTest=true;
	}
	
	
	public static void main (String []args){
		AtcDatabaseTest obj=new AtcDatabaseTest(args);
		obj. computeMeasures (new Hashtable ());
	}
	
	public void computeMeasures (Hashtable prevMeasures) {
		Object data1=null;
		double []data2;
		data2= null;
		if(util1==null)
			util1=new EgJNIUtil ();
		data1=null;

		data2=util1.getCounterValue (obj1,counters1);
		

		// Positions 0 and 7 below assume all eight counters are present, so a shorter array is
		// dropped rather than recorded.
		if(data2==null || data2.length < 8){
			stopTest ();
			return;
		}

		ArrayList vList1=new ArrayList ();
		int i=0;

		for (i=0;i<data2.length;i++){
			// response times are converted to seconds
			if( (i==0 || i==7) && data2[i]>0){
				data2[i]=data2[i]*secs;
				
			}
			
			vList1.add (new Double (data2[i]));
		}
		
		addNewMeasure(vList1);
		return;
	}

	public void stopTest (){
		  if(util1!=null){
			  util1.stop();
			  util1=null;
		  }
	}


}
