/*
 * Reports twelve per-volume performance values as changes between two successive runs.
 * computeMeasures first calls collectMetrics, then reads the table stored under reportingName in
 * volumeHashtable, where each volume key maps to a list of twelve Doubles. Each value is diffed
 * against the same position in the previous run's list through getDiff, and the results go to
 * addNewMeasure under the volume key. prevhash carries the previous table from one call to the
 * next, so the first call with data reports -5 for every value.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

class LHVolumePerfTest extends LHStorageBase {

    /**
     * Constructor
     *
     * @param arguments test arguments
     */
    public LHVolumePerfTest(String[] arguments) {
        super(arguments);
        // Twelve matches the twelve entries added per volume in both branches below.
        setMeasureCount(12);    
        isNewDynamicInfoTest = true;
    }

    /**
     * Holds a shallow clone of the last non-empty table; the clone shares its ArrayList values
     * with that table.
     */
    public Hashtable prevhash = new Hashtable();

    @Override
    public void computeMeasures(Hashtable varBinds) {
        try {
        	collectMetrics();
        	Hashtable volumeHashtable=(Hashtable)this.volumeHashtable.get(reportingName);
        	System.err.println(" [LHVolumePerfTest]reporting name:"+reportingName+" targetHost:::"+targetHost+"Current Time::"+new Date().toString()+"volumeHashTable::"+volumeHashtable);
        	// Returning here leaves prevhash untouched, so the next run diffs against the last
        	// table that had data.
        	if(volumeHashtable==null || volumeHashtable.size()==0){
				return;
			}		
        					
			if (volumeHashtable!=null && volumeHashtable.size()>0) {				
				Enumeration enumeration = volumeHashtable.keys();
		        while (enumeration.hasMoreElements()) {
		            String key = (String) enumeration.nextElement();		            
		            // The test is on the whole previous table. While it is empty, every key gets
		            // twelve -5 values. Once it has entries, a key missing from it is skipped by
		            // the continue below and gets no measure for this run.
		            if(prevhash!=null && prevhash.size()>0){		            	
		            	ArrayList prevList=(ArrayList)prevhash.get(key);
		            	ArrayList valList=(ArrayList)volumeHashtable.get(key);
		            	if(prevList==null) continue;
		            	double val1=(Double)valList.get(0);
		        		double val2=(Double)valList.get(1);	        		
		        		double val3=(Double)valList.get(2);
		        		double val4=(Double)valList.get(3);
		        		double val5=(Double)valList.get(4);
		        		double val6=(Double)valList.get(5);
		        		double val7=(Double)valList.get(6);
		        		double val8=(Double)valList.get(7);
		        		double val9=(Double)valList.get(8);
		        		double val10=(Double)valList.get(9);
		        		double val11=(Double)valList.get(10);
		        		double val12=(Double)valList.get(11);
		        		double prev_val1=(Double)prevList.get(0);
		        		double prev_val2=(Double)prevList.get(1);	        		
		        		double prev_val3=(Double)prevList.get(2);
		        		double prev_val4=(Double)prevList.get(3);
		        		double prev_val5=(Double)prevList.get(4);
		        		double prev_val6=(Double)prevList.get(5);
		        		double prev_val7=(Double)prevList.get(6);
		        		double prev_val8=(Double)prevList.get(7);
		        		double prev_val9=(Double)prevList.get(8);
		        		double prev_val10=(Double)prevList.get(9);
		        		double prev_val11=(Double)prevList.get(10);
		        		double prev_val12=(Double)prevList.get(11);	        		
		        		// Flags are (toMega, getAverage): entries 4 to 6 are converted to
		        		// megabytes, entries 7, 8, 9 and 12 are divided by timeSinceLastTest, and
		        		// entries 1 to 3, 10 and 11 stay raw differences.
		        		double diff_val1=getDiff(val1,prev_val1,false,false);
		        		double diff_val2=getDiff(val2,prev_val2,false,false);
		        		double diff_val3=getDiff(val3,prev_val3,false,false);
		        		double diff_val4=getDiff(val4,prev_val4,true,false);
		        		double diff_val5=getDiff(val5,prev_val5,true,false);
		        		double diff_val6=getDiff(val6,prev_val6,true,false);
		        		double diff_val7=getDiff(val7,prev_val7,false,true);
		        		double diff_val8=getDiff(val8,prev_val8,false,true);
		        		double diff_val9=getDiff(val9,prev_val9,false,true);
		        		double diff_val10=getDiff(val10,prev_val10,false,false);
		        		double diff_val11=getDiff(val11,prev_val11,false,false);
		        		double diff_val12=getDiff(val12,prev_val12,false,true);
		        		ArrayList MeasureList=new ArrayList();
		                MeasureList.add(new Double(diff_val1));
		                MeasureList.add(new Double(diff_val2));
		                MeasureList.add(new Double(diff_val3));
		                MeasureList.add(new Double(diff_val4));
		                MeasureList.add(new Double(diff_val5));
		                MeasureList.add(new Double(diff_val6));
		                MeasureList.add(new Double(diff_val7));
		                MeasureList.add(new Double(diff_val8));
		                MeasureList.add(new Double(diff_val9));
		                MeasureList.add(new Double(diff_val10));
		                MeasureList.add(new Double(diff_val11));
		                MeasureList.add(new Double(diff_val12));
		                System.out.println("[LHVolumePerfTest]info====>" + key + " " + " MeasureList===>" + MeasureList);
		                addNewMeasure(key, MeasureList);
		            }else{
		            	ArrayList valueList=new ArrayList();
		            	valueList.add(new Double(-5));
		            	valueList.add(new Double(-5));
		            	valueList.add(new Double(-5));
		            	valueList.add(new Double(-5));
		            	valueList.add(new Double(-5));
		            	valueList.add(new Double(-5));
		            	valueList.add(new Double(-5));
		            	valueList.add(new Double(-5));
		            	valueList.add(new Double(-5));
		            	valueList.add(new Double(-5));
		            	valueList.add(new Double(-5));
		            	valueList.add(new Double(-5));
		            	System.out.println("[LHVolumePerfTest] info==>" + key + " " + "valueList====>" + valueList);
		            	addNewMeasure(key, valueList);
		            }
					
		        }
		        // Saved only after every key is handled; an exception in the loop skips this, so
		        // the older table stays as the baseline.
		        prevhash=(Hashtable)volumeHashtable.clone();
			}

        } catch(Exception e){
        	e.printStackTrace();
        }
    }

    
  /**
   * Gives -5 when either value is negative. A drop between runs gives a negative difference, which
   * is neither scaled nor divided. Example: cur 5242880, prev 2097152 with toMega gives 3.0; cur
   * 600, prev 0 with getAverage and timeSinceLastTest 60 gives 10.0.
   */
  private double getDiff(double curValue, double prevValue, boolean toMega, boolean getAverage) {
  double diff =-5;
  if(curValue>=0 && prevValue>=0){
  diff=curValue-prevValue;
  }
  if(diff>0 && toMega){
  diff /=1.048576E06;
    }
    if(timeSinceLastTest > 0 && diff >= 0&&getAverage){
    diff /= timeSinceLastTest;
    }
  return diff;
  }
  
  /**
   * Returns -5 for a null string or one Double.parseDouble rejects.
   */
  private double getValue(String val){
  if(val == null) return -5;
  double value =-5;
  try {
    value =Double.parseDouble(val);  
  }catch(Exception e){
  return -5;
  }
  return value;
  }
  
  /**
   * Runs one computeMeasures with the command-line arguments; since prevhash starts empty, any
   * volumes found are reported with -5 values.
   */
  public static void main(String[] args) {
        LHVolumePerfTest lhVolumePerfTest = new LHVolumePerfTest(args);
        try {
			lhVolumePerfTest.computeMeasures(new Hashtable());
		} catch (Exception e) {
			e.printStackTrace();
		}        
    }

}
