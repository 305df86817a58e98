/*
 * Parses a table of named string metrics into doubles and reports eleven values per call through
 * addNewMeasure. Five cumulative counters (CPU, elapsed, think and response time, and total tasks)
 * are reported as differences from the readings kept from the previous call, and the first full
 * call reports zero for them while recording those readings. Average response time is response
 * time divided by tasks, and the other five values are reported as read. Any negative result is
 * reported as -5, and so is every value when timeSinceLastTest is negative.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class SiebelStatsTest extends SiebelStatsBase{

	/**
	 * This count must equal the number of values computeMeasures adds per report, which is eleven;
	 * the constructor passes it to setMeasureCount.
	 */
	private int numMeasures = 11 ;
	
	/*
	 * Variable Declarations 
	 */
	private double CPUTime = 0;
	private double ElapsedTime = 0;
	private double RespTime = 0;
	private double TotalTasks = 0;
	private double ThinkTime = 0;
	private double AvgRespTime = 0;
	private double AvgConnTime = 0;
	private double Errors = 0;
	private double TestsAttempt = 0;
	private double TestsFail = 0;
	private double TestsSuccess = 0;
		
	private double currCPUTime = 0;
	private double currElapsedTime = 0;
	private double currThinkTime = 0;
	private double currRespTime = 0;
	private double currTotalTasks = 0;	
	
	/**
	 * These hold the previous call's readings. Their starting -1 is never subtracted, because flag
	 * forces the first differences to zero.
	 */
	private double prevCPUTime = -1;
	private double prevElapsedTime = -1;
	private double prevRespTime = -1;
	private double prevTotalTasks = -1;	
	private double prevThinkTime = -1;
	private double prevAvgRespTime = -1;
	
	/**
	 * Stays true until the first full report, so that report sends 0 for every difference instead
	 * of subtracting the starting values.
	 */
	private boolean flag = true;
	
	private String path    = null;
	private String host    = null;
	private String entSvr  = null;
	private String user    = null;
	private String pwd     = null;
	private String hostname = null;
	
	/**
	 * Overloaded constructor to initialize the measure count
	 *
	 */
	public SiebelStatsTest( String[] args){
		super(args);
		setMeasureCount (numMeasures);		
	}//end of parameterized constructor 

	
	@Override
	public void computeMeasures(Hashtable measurements)
	{
		// When collection fails, nothing is reported and the stored readings and flag stay as they
		// were.
		if(!collectValues()){
			return;
		}
		
		Hashtable hashtable = getMetrics();
		
		String value = "";
		String key = "";
		
		int index = -1;
		
		ArrayList values = new ArrayList();
		
		if( hashtable == null || hashtable.size() == 0 ){
			return;
		}
		
		// Keys match case-insensitively and unknown keys are skipped. A metric missing from the
		// table keeps its value from an earlier call, because these are fields. A value that is
		// not a String throws ClassCastException.
		Enumeration enum1 = hashtable.keys();
		
		while (enum1.hasMoreElements()) {
			
			key = (String) enum1.nextElement();
			
			if (key.equalsIgnoreCase("CPUTime")) {
				value = (String) hashtable.get(key);
				CPUTime = parseValue(value);	
			}
			else if (key.equalsIgnoreCase("ElapsedTime")) {
				value = (String) hashtable.get(key);
				ElapsedTime = parseValue(value);
				
			}
			else  if (key.equalsIgnoreCase("RespTime")) {
				value = (String) hashtable.get(key);
				RespTime = parseValue(value);
			}
			else  if (key.equalsIgnoreCase("TotalTasks")) {
				value = (String) hashtable.get(key);
				TotalTasks = parseValue(value);
			}
			else  if (key.equalsIgnoreCase("ThinkTime")) {
				value = (String) hashtable.get(key);
				ThinkTime = parseValue(value);
			}
			else if (key.equalsIgnoreCase("AvgConnTime")){
				value = (String) hashtable.get(key);
				AvgConnTime = parseValue(value);
			}else if (key.equalsIgnoreCase("Errors")){
				value = (String) hashtable.get(key);
				Errors = parseValue(value);
			}else if (key.equalsIgnoreCase("TestsAttempted")){
				value = (String) hashtable.get(key);
				TestsAttempt = parseValue(value);
			}else if (key.equalsIgnoreCase("TestsFailed")){
				value = (String) hashtable.get(key);
				TestsFail = parseValue(value);
			}else if (key.equalsIgnoreCase("TestsSuccessful")){
				value = (String) hashtable.get(key);
				TestsSuccess = parseValue(value);
			}
			
		}//end of while
		// Every value is -5 here. The previous readings and flag are not updated, so the next full
		// call still takes differences from older readings.
		if (timeSinceLastTest<0)
		{	
			for( int k =0 ; k < numMeasures ; k++){
				values.add (new Double (-5));						
			}					
			addNewMeasure (values); 
			
		}else {
		
		// Example: CPUTime 120 with a previous reading of 100 gives currCPUTime 20, and 120
		// becomes the new previous reading.
		currCPUTime = flag?0:CPUTime - prevCPUTime;
		prevCPUTime = CPUTime;
		
		currElapsedTime = flag ? 0:ElapsedTime - prevElapsedTime ;
		prevElapsedTime = ElapsedTime;
		
		currThinkTime = flag?0:ThinkTime - prevThinkTime;
		prevThinkTime = ThinkTime;
		
		currRespTime = flag?0:RespTime - prevRespTime;
		prevRespTime = RespTime;
		
		currTotalTasks = flag ? 0:TotalTasks - prevTotalTasks;
		prevTotalTasks = TotalTasks;
		
		// Uses the cumulative totals, not this interval's differences. For example, RespTime 300
		// and TotalTasks 60 give 5.
		AvgRespTime = calAvg(RespTime,TotalTasks);
		
		
		//To avoid wrong values
		if(currCPUTime<0)
			currCPUTime=-5;
		// A negative difference, such as a counter reading lower than its last value, is reported
		// as -5.
		if(currElapsedTime<0)
			currElapsedTime=-5;
		if(currThinkTime<0)
			currThinkTime=-5;
		if(currRespTime<0)
			currRespTime=-5;
		if(currTotalTasks<0)
			currTotalTasks=-5;
		if(AvgRespTime<0)
			AvgRespTime=-5;
		if(AvgConnTime<0)
			AvgConnTime=-5;
		if(Errors<0)
			Errors=-5;
		if(TestsAttempt<0)
			TestsAttempt=-5;
		if(TestsFail<0)
			TestsFail=-5;
		if(TestsSuccess<0)
			TestsSuccess=-5;
		
		// The order of these additions sets the position of each measure in the reported list.
		values.add(new Double (currCPUTime));
		values.add(new Double (currElapsedTime));
		values.add(new Double (currThinkTime));
		values.add(new Double (currRespTime));
		values.add(new Double (currTotalTasks));
		values.add(new Double (AvgRespTime));
		values.add(new Double (AvgConnTime));
		values.add(new Double (Errors));
		values.add(new Double (TestsAttempt));
		values.add(new Double (TestsFail));
		values.add(new Double (TestsSuccess));
		
		addNewMeasure(values);		
		
		// Cleared only after a full report, so later calls report real differences.
		flag = false;
		}
	}// end of compute function
	
	private String replace(String source, String subString, String newString )
	{
		StringBuffer dest = new StringBuffer();
		
		while(source.indexOf(subString)>-1)
		{
			dest.append(source.substring(0,source.indexOf(subString)) + newString);
			source = source.substring(source.indexOf(subString) + subString.length(), source.length());
					
		}
		if(source.length() > 0)
			dest.append(source);
		return dest.toString();
}
	
	/**
	 * Returns 0 when either argument is zero, so it never divides by zero. Otherwise
	 * Double.toString formats the quotient, and scientific notation containing 'E' (e.g. 1.0E-4)
	 * goes to convertValue instead of parseDouble.
	 */
	private double calAvg(double RespTime,double TotalTasks){		
		
		double RetValue = 0.0;
		double avgConnTIme = 0;
		if(RespTime != 0 && TotalTasks != 0){
			String nosTask = Double.toString(RespTime/TotalTasks);
			if(nosTask == null){
				return -5;
			}
			if(nosTask.indexOf('E') > 0) {
				avgConnTIme = convertValue(nosTask);
				return avgConnTIme;
			} else {
				avgConnTIme = Double.parseDouble(nosTask);
				return avgConnTIme;
			}		
		}
		else return RetValue;			
	}
	
	
	/**
	 * A null string returns -5. Text containing a lowercase 'e' goes to convertValue, and all
	 * other text goes to Double.parseDouble, which throws NumberFormatException on non-numeric
	 * input.
	 */
	private double parseValue(String value){
		
		double RetValue = 0.0;
		double parsedValue = 0.0;
		
		if(value == null)
			return -5;
		
		if(value.indexOf('e')<0)
				parsedValue = Double.parseDouble(value);
		else
				parsedValue = convertValue(value);
	
		return parsedValue;
	}//end of parsevalues
	
	
	/**
	 * Driver function for the test 
	 * @param args
	 */
	
	public static void main (String[] args)
	{
		// Runs one computeMeasures call with an empty table, which that method does not read.
		SiebelStatsTest sbs = new SiebelStatsTest(args);
		sbs.computeMeasures(new Hashtable ());
		
	}
}// end of the file
