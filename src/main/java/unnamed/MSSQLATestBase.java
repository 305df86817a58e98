/*
 * Base for these tests: builds the performance object prefix from the instance and version
 * parameters and supplies the delta, rate and null-safe unboxing helpers.
 */
package unnamed;

public class MSSQLATestBase extends GenericTest {
	/**
	 * Every constructor branch reassigns this, so the initial value never survives construction.
	 */
	protected String objectPrefix = "MSAS11";
	protected static final double DEFAULT_MINUS_FIVE = -5.0;
	
	public MSSQLATestBase(String[] asAppArgs) {
		super(asAppArgs);
		String instance = getValueForParam("instance_name");
		String temp = getValueForParam("SSAS_version");
		// Instance none with version 11 gives MSAS11; any other named instance, e.g. X, gives
		// MSOLAP$X.
		if(instance != null && instance.equalsIgnoreCase("none") && temp != null && temp.trim().length() > 0){
			objectPrefix = "MSAS" + temp;
			System.out.println("[objectPrefix is for instance none]-> " + objectPrefix);
		}else if (instance != null && !instance.equalsIgnoreCase("none"))
		{
			objectPrefix = "MSOLAP$" + instance;
			System.out.println("[objectPrefix is for instance]-> " + objectPrefix);
		}else{
			objectPrefix = "MSAS" + temp;
		}
		System.out.println("[MSSQLATestBase objectPrefix -> ]" + objectPrefix);
		
	}
	
	/**
	 * Returns last minus previous, or -5 when either is negative or the counter fell.
	 */
	protected double getDiff(double last, double previous){
		double diff = DEFAULT_MINUS_FIVE;
		if(last >=0 && previous >= 0){
			if(last >= previous)
				diff = last - previous;
		}
		return diff;
	}
	
	/**
	 * E.g. diff 50 with timeSinceLastTest 10 gives 5; negative diffs and non-positive intervals
	 * give 0.
	 */
	protected double perSecCalc(double diff){
		double pers = 0.0;
		if(diff >= 0 && timeSinceLastTest > 0 ){
		pers = diff/timeSinceLastTest;
		}
		return pers;
	}
	
	/**
	 * A null value counts as 0.
	 */
	protected double getDoubleValue(Double dval){
		double val = 0.0;
		if(dval != null)
			val = dval.doubleValue(); 
		return val;
	}
}
