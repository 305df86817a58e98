/*
 * Polls per-tenant entity-region cache statistics and reports nine measures for each element the
 * attribute query returns. computeMeasures calls debugComputeMeasures with debug false. That
 * method reads each attribute from the query result and sends the counter attributes through
 * getDiffList, which compares them with the previous result kept in oldTenantList to give a
 * per-minute rate. The constructor derives MeasurePeriodMin, which getDiffList divides by. When
 * the query returns nothing, a row of -5 values is reported instead.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class HybEntCacheTest extends HybrisBase{
	
	
	private static final int HybEntCacheTest_MEASURE_COUNT = 9;

	private static final String TOPOLOGY_TYPE = "*";

	private static final ArrayList attrArrayList = new ArrayList();
	
	
	/**
	 * Row reported in place of real data when the query yields nothing; -5 is also the value
	 * stored for a single attribute whose read throws.
	 */
	private static final ArrayList dummymeasureArrayList = new ArrayList();

	/**
	 * Previous successful query result, keyed by element name, used as the baseline for
	 * differences; it is empty before the first successful pass.
	 */
	public Hashtable oldTenantList = new Hashtable();
	
	Double MeasurePeriodMin = null;

	
	
	//Attributes Used
	static
	{
		attrArrayList.add("CurrentCacheSize");
		attrArrayList.add("CacheFillRatio");
		attrArrayList.add("MaximumCacheSize");
		attrArrayList.add("FetchCount");
		attrArrayList.add("HitCount");
		attrArrayList.add("MissCount");
		attrArrayList.add("HitRatio");
		attrArrayList.add("InvalidationCount");
		attrArrayList.add("EvictionCount");
		
		for (int intArrVal = 0; intArrVal < HybEntCacheTest_MEASURE_COUNT ;intArrVal++){
			dummymeasureArrayList.add(new Double("-5"));
		}
	}
	

	/**
	 * Constructor for the class
	 * 
	 * @param args
	 *            command line arguments
	 */
	public HybEntCacheTest(String args[])
	{
		super(args);
		setMeasureCount(HybEntCacheTest_MEASURE_COUNT);
		
		// Integer division truncates to whole minutes, so 300000 gives 5 and anything below 60000
		// gives 0, which makes getDiffList return 0.
		long measurePeriodMillis = measurePeriod / 60000L;
		MeasurePeriodMin = new Double(measurePeriodMillis);
	}
	
	
//  A debugging version of calculate
	public void debugComputeMeasures(Hashtable methodArguments, boolean debug)
	{
		Hashtable attributeHashtable=null;
		String CacheRegion = "hybris:tenantscope=*,region=Entity Region Cache";
		this.printOut(  "Query Filter :" + CacheRegion );
		attributeHashtable = getAttrs( CacheRegion, this.attrArrayList );
		if (attributeHashtable == null || attributeHashtable.size() == 0
				|| (attributeHashtable.isEmpty())) {
			logToErrorFile(
					"WARNING",
					this.reportingName + ":" + this.entity,
					"Attributes data hashtable value is null");
			addNewMeasure(dummymeasureArrayList);
		    return;
		}
		else
		{
			for (Enumeration e = attributeHashtable.keys(); e
						.hasMoreElements();) {
			   String ElementName =  (String) e.nextElement();
			   Hashtable htabAttributeValus  = (Hashtable) attributeHashtable.get(ElementName);
			   ArrayList measureArrayList = new ArrayList();
			   this.printOut( "Info :" + ElementName );
			   for (int val =0;  val < this.attrArrayList.size(); val++) {
				   String attributeName = (String) this.attrArrayList.get(val);
					double requiredAttributeValue;
					try {
						// Positions 3, 4, 5, 7 and 8 are FetchCount, HitCount, MissCount,
						// InvalidationCount and EvictionCount, reported as per-minute change
						// rather than raw values.
						if (val == 3|| val == 4 || val == 5 || val == 7 || val == 8){
							requiredAttributeValue = getDiffList( attributeHashtable, oldTenantList, ElementName, attributeName );
						}
						else{
							requiredAttributeValue = getHashtableData(
									htabAttributeValus, attributeName);
						}
					} catch (Exception ex) {
						requiredAttributeValue = -5.0;
					}
					measureArrayList.add(new Double(requiredAttributeValue));
				} 
			   if (!debug){
				   this.addNewMeasure(ElementName, measureArrayList);
			   }
				this.printOut( "Info  :" + ElementName + "  ,Measure ArrayList  :" + measureArrayList);
		    }
			// Replaced only after a non-empty result, so an empty poll keeps the older baseline.
			oldTenantList = attributeHashtable;
		}
	}
	
	
	@Override
	public void computeMeasures(Hashtable methodArguments)
	{
		debugComputeMeasures( methodArguments, false );
	}
	
	/**
	 * Returns (new - old) / MeasurePeriodMin rounded to two places, e.g. 1200 now, 900 before and
	 * 5 minutes give 60.0. It returns 0 if either value is 0 or -5, if the element is missing from
	 * either table, or if the period is 0, so the first pass yields 0.
	 */
	public double getDiffList(Hashtable CurrentTenandList,
			Hashtable oldTenandList, String ElementName, String attributekey) {
		double oldValue = 0;
		double newValue = 0;
		double temp = 0;
		Hashtable currTable = (Hashtable) CurrentTenandList.get(ElementName);
		if (currTable != null && currTable.size() > 0) {
			newValue = getHashtableData(currTable, attributekey);
		}
		Hashtable oldTable = (Hashtable) oldTenandList.get(ElementName);
		if (oldTable != null && oldTable.size() > 0) {
			oldValue = getHashtableData(oldTable, attributekey);
		}
		if (newValue != -5 && oldValue != -5 && newValue != 0 && oldValue != 0
				&& MeasurePeriodMin > 0) {
			temp = newValue - oldValue;
			temp = temp / MeasurePeriodMin;
			temp = roundDouble(temp, 2);
			this.printOut("dblDiffattr" + "  :" + temp + "  ,MeasureperMin"
					+ "  :" + MeasurePeriodMin.toString());
		}
		return temp;
	}

	/**
	 * This is for debug only.
	 * 
	 * @param inArguments
	 *            arguments like hostname, port no, entity etc
	 */
	public static void main(String[] inArguments) {
		HybEntCacheTest testclass = new HybEntCacheTest(inArguments);
		
		// Runs five passes 10 ms apart; debug true prints each row without passing it to
		// addNewMeasure.
		for (int i=0; i<5; i++){			
			try {
				Thread.sleep(10L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			testclass.debugComputeMeasures(new Hashtable(), true);
		}
		
		
	}

}
