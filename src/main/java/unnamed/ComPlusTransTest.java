/*
 * Reads 13 Distributed Transaction Coordinator performance counters through EgJNIUtil on each run
 * and reports them as one 13-value measure. Four cumulative counters, at indexes 0, 4, 6 and 8,
 * are reported as the change since the previous run, using baselines kept in the prev fields
 * across calls. The first run, and any run after a negative reading, only records a baseline and
 * reports -5. Response-time counters 9 to 11 are divided by 1000 when positive, and any remaining
 * negative value is reported as -5.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class ComPlusTransTest extends GenericTest {

    ArrayList measureList = null ;
    EgJNIUtil egPerfUtil = new EgJNIUtil() ;
    String object = "Distributed Transaction Coordinator" ;
    /**
     * Index positions in this array drive the special cases in computeMeasures, so reordering or
     * inserting names changes which counters are differenced or scaled.
     */
    String [] counters = { 
        "Aborted Transactions",						//0
        "Aborted Transactions/sec",				//1
        "Active Transactions",						//2
        "Active Transactions Maximum",				//3
        "Committed Transactions",					//4
        "Committed Transactions/sec",					//5
        "Force Aborted Transactions",					//6
        "Force Committed Transactions",				//7
        "In Doubt Transactions",						//8
        "Response Time -- Average",					//9
        "Response Time -- Maximum",					//10
        "Response Time -- Minimum",					//11
    	"Transactions/sec" };							//12
    /**
     * Previous raw readings; -1 means no baseline yet.
     */
    private double prevAbortedTrans;
    private double prevCommittedTrans;
    private double prevForceAborts;
    private double prevInDoubts;
    
    public ComPlusTransTest( String [] params ) {
    	super( params ) ;
    	// One value per counter name.
    	setMeasureCount( 13 ) ;
    	prevAbortedTrans=-1;
    	prevCommittedTrans=-1;
    	prevForceAborts=-1;
    	prevInDoubts=-1;
    }
    
    public void computeMeasures( Hashtable R ) {
    	
    	double [] tmpFlArr = egPerfUtil.getCounterValue( object, counters) ;
    	// No measure is added for this run when nothing comes back.
    	if( tmpFlArr == null || tmpFlArr.length == 0 ) {
    		setErrorMessage( "No counter values are available" ) ;
    		return ;
    	}
    	measureList = new ArrayList() ;
    	// Assumes tmpFlArr has at least counters.length entries, one per name in the same order.
    	for (int i=0; i<counters.length; i++) {
    		double val;
    		if (i==0) {
    			val = tmpFlArr[i];
    			if (val < 0) {
    				prevAbortedTrans=-1;
    				measureList.add(new Double(-5));
    			} else {
    				// Example: a previous reading of 10 and a current one of 14 report 4 and store
    				// 14. If the counter drops to 3, the difference -7 is reported as -5 and 3
    				// becomes the new baseline.
    				if (prevAbortedTrans < 0) {
    					prevAbortedTrans = val;
    					measureList.add(new Double(-5));
    				} else {
    					val = val - prevAbortedTrans;
    					if (val < 0) {
    						val = -5;
    					}
    					measureList.add(new Double(val));
    					// Stores the raw reading, not the difference, so the next interval is
    					// measured from it.
    					prevAbortedTrans = tmpFlArr[i];
    				}
    			}
    		} else if (i==4) {
    			val = tmpFlArr[i];
    			if (val < 0) {
    				prevCommittedTrans=-1;
    				measureList.add(new Double(-5));
    			} else {
    				if (prevCommittedTrans < 0) {
    					prevCommittedTrans = val;
    					measureList.add(new Double(-5));
    				} else {
    					val = val - prevCommittedTrans;
    					if (val < 0) {
    						val = -5;
    					}
    					measureList.add(new Double(val));
    					prevCommittedTrans = tmpFlArr[i];
    				}
    			}
    		} else if (i==6) {
    			val = tmpFlArr[i];
    			if (val < 0) {
    				prevForceAborts=-1;
    				measureList.add(new Double(-5));
    			} else {
    				if (prevForceAborts < 0) {
    					prevForceAborts = val;
    					measureList.add(new Double(-5));
    				} else {
    					val = val - prevForceAborts;
    					if (val < 0) {
    						val = -5;
    					}
    					measureList.add(new Double(val));
    					prevForceAborts = tmpFlArr[i];
    				}
    			}
    		} else if (i==8) {
    			val = tmpFlArr[i];
    			if (val < 0) {
    				prevInDoubts=-1;
    				measureList.add(new Double(-5));
    			} else {
    				if (prevInDoubts < 0) {
    					prevInDoubts = val;
    					measureList.add(new Double(-5));
    				} else {
    					val = val - prevInDoubts;
    					if (val < 0) {
    						val = -5;
    					}
    					measureList.add(new Double(val));
    					prevInDoubts = tmpFlArr[i];
    				}
    			}
    		} else {
    			if ((i==9)||(i==10)||(i==11)) {
    				if (tmpFlArr[i] > 0) {
    					// For example, 2500 becomes 2.5; zero and negative values are left as they
    					// are.
    					tmpFlArr[i] = tmpFlArr[i] / 1000.0;
    				}
    			}
    			// Negative readings are reported as -5 rather than passed through.
    			if (tmpFlArr[i] < 0) {
    				measureList.add( new Double(-5)) ;
    			} else {
    				measureList.add( new Double(tmpFlArr[i])) ;
    			}
    		}
    	}
    	addNewMeasure( measureList) ;
    	return ;
    }
    
    /**
     * Stops the JNI helper; computeMeasures must not be called after this.
     */
    public void stopTest() {
    	egPerfUtil.stop();
    }
    
    public static void main( String args [] ) {
    	Hashtable h = new Hashtable() ;
    	ComPlusTransTest dnt = new ComPlusTransTest(args) ;
    	dnt.computeMeasures( h ) ;
    	return ;
    }
}
