/*
 * Reads ten counters of the ATC performance object through a native helper and records them, in
 * the order of the counter names, as one row of measures. The helper is created lazily in
 * computeMeasures and released by stopTest, so a failed read ends the row and frees the helper
 * until the next call rebuilds it.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class AtcCallsTest extends GenericTest{

	private static final String       obj1="ATC";
	private static final String []  counters1={"Database calls/sec - min",
					       "HS queue length",
					       "HS response time - min",
					       "Pending auth calls",
					       "Pending DB calls",
					       "Pending ident calls",
					       "Pending PV calls",
					       "Pin vault calls/sec - min",
					       "Token Cache ratio - min",
					       "Token count"};

	private EgJNIUtil util1=new EgJNIUtil ();
    
	private static double defValue=-5;

	public AtcCallsTest (String testParams[]){
		super (testParams);
		setMeasureCount (10);
	}
	
	public void computeMeasures (Hashtable prevMeasures) {
		Object data1=null;
		double []data2;
		data2= null;
		double timeDur=0;

		if(util1==null)
			util1=new EgJNIUtil ();
		
		data2=util1.getCounterValue (obj1,counters1);
		if(data2==null){
			stopTest ();
			return;
		}
		ArrayList vList1=new ArrayList ();
		
		
		if(data2 == null){ 
			stopTest ();
			return;
		}
		int i=0;

		for (i=0;i<data2.length;i++){
			vList1.add (new Double (data2[i]));
		}
		addNewMeasure(vList1);
	}

	/**
	 * Nulling the field after stop is what lets computeMeasures create a new helper on its next
	 * call.
	 */
	public void stopTest (){
	  if(util1!=null){
		  util1.stop();
		  util1=null;
	  }
	}

}
