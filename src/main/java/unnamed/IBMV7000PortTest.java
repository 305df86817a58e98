/*
 * Turns two successive port samples into per-key measures. Each computeMeasures call takes a
 * sample from getData with index 7 and diffs it against the sample kept in prevPortHashtable. It
 * then scales each attribute and hands the values to addNewMeasure. A call that finds no baseline
 * only stores one, and calls must not overlap because they share that field.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;

public class IBMV7000PortTest extends IBMV7000Base {

	/**
	 * Period length in seconds, set once in the constructor; divides diffed counters into
	 * per-second rates.
	 */
	private int  statsInterval;
	
	
	/**
	 * Sample from an earlier call and the base for the next diff. It is replaced whenever a call
	 * gets a non-empty current sample.
	 */
	private Hashtable prevPortHashtable = new Hashtable();
	
	
	private static final int PORT_MEASURE_COUNT = 13; 
	
	/**
	 * Attributes listed here are appended as their raw diffed values, with no scaling.
	 */
	private static final String[] portErrorAttr = {"lf", "lsy", "lsi", "pspe", "itw", "icrc","bbcz" };
	public static final ArrayList portErrorKeysArrayList = new ArrayList(Arrays.asList(portErrorAttr));
	
	/**
	 * Attributes listed here are divided by 1048576 (bytes per megabyte) and rounded to two
	 * decimals.
	 */
	private static final String[] bytesToMBAttr = {"hbt", "hbr", "cbt", "cbr"}; 
	public static final ArrayList bytesToMBKeysArrayList = new ArrayList(Arrays.asList(bytesToMBAttr));
	
	/**
	 * Sets the measure count and derives statsInterval; a measurePeriod of 300000 gives 300.
	 */
	public IBMV7000PortTest(String[] args) {
		super(args);
		
		setMeasureCount(PORT_MEASURE_COUNT);
		
		//converting mili to second
		statsInterval = (int) measurePeriod / 1000;
		
	}

	@Override
	public void computeMeasures(Hashtable ht_measure) {
		
		try {
			
			setData();
			
			ArrayList alperfMes1 = new ArrayList();
			Hashtable currPortHashtable = new Hashtable();
			Hashtable portMeasureHashtable = new Hashtable();
			
			//PORT
			boolean isCurr = isSetCurr();
			// When isSetCurr reports false, the sample only refreshes the baseline and no measures
			// are added on this call.
			if(!isCurr) 
			{
				prevPortHashtable = getData( 7 );
				return;
			}
			
			currPortHashtable = getData( 7 );
			if( currPortHashtable == null || currPortHashtable.isEmpty() ||  currPortHashtable.size() == 0 )
			{
				System.out.println(entity + " currPortHashtable  is null ");
				logToErrorFile("WARNING :", entity,  "current Port Hashtable  is null ");
				return; 	
			}
		
			// With no baseline yet, the current sample becomes the baseline and the call ends
			// without measures, so the next call can diff.
			if ( prevPortHashtable == null || prevPortHashtable.isEmpty() || prevPortHashtable.size() == 0 ) 
			{
				prevPortHashtable = currPortHashtable;
				System.out.println(entity +  "  Prev portMeasureHashtable is null ");
				logToErrorFile("WARNING :",  entity, "prev  Port Hashtable  is null ");
				return; 	
			}
		
			// Diffs each key over the attributes in nodePortKeyArrayList. The baseline moves to
			// the current sample right after, so the next call measures only the interval after
			// this one.
			portMeasureHashtable = diffHashtable(prevPortHashtable, currPortHashtable, nodePortKeyArrayList, false, null);
			prevPortHashtable = currPortHashtable;
			
			if( portMeasureHashtable == null || portMeasureHashtable.isEmpty() ||  portMeasureHashtable.size() == 0 )
			{
				System.out.println(entity + " portMeasureHashtable is null ");
				logToErrorFile("WARNING :", entity,  "Port measure Hashtable  is null ");
				return; 	
			}
			
			Enumeration enumPort = portMeasureHashtable.keys();
			
			
			if ( debug) System.out.println( entity + " Port Hashtable   Measures  " );
			String currKey = "";
			Hashtable currhash = null;
			
			int nodePortKeySize = nodePortKeyArrayList.size();
		
			while(  enumPort.hasMoreElements() )
			{
				currKey = (String) enumPort.nextElement();
				currhash = (Hashtable) portMeasureHashtable.get( currKey );
				
				if ( debug ) System.out.println( "Key  " + currKey + "  Hashtable    " + currhash );
				
				
				ArrayList dataList = new ArrayList();
				String attrKey = "";
				double doubleValue = 0;
				
			
				/** Controller. To Upload Measure per node,
				 		-Monitor > Node1
				 		-Monitor > Node2 */ 
				for ( int nodePort=0; nodePort <  nodePortKeySize; nodePort++ ) 
				{
					// Values are appended in nodePortKeyArrayList order, which fixes each
					// measure's position in dataList. An attribute missing from currhash makes the
					// unboxing throw. The catch below then logs it, and keys not yet reached get
					// no measure this call.
					attrKey = (String)nodePortKeyArrayList.get(nodePort);
					doubleValue = ((Double) currhash.get( attrKey ) ).doubleValue();
							
					if(  portErrorKeysArrayList.contains(attrKey)  ) {
					
						dataList.add( new Double( doubleValue ) );
						
					}
					else if( bytesToMBKeysArrayList.contains(attrKey)  ) {
						// Only positive values are converted, so zero and negative diffs pass
						// through unchanged. Example: 5242880 gives 5.0.
						if  ( doubleValue > 0) {  doubleValue = roundDouble( (  doubleValue/ 1048576  ), 2); }
						dataList.add( new Double( doubleValue ) );
					}
					//TO CONVERT KP AND BPS 
					else {
						// Attributes in neither list become per-second rates: 600 over a
						// 300-second interval gives 2.0.
						if  ( doubleValue > 0) {  doubleValue = roundDouble( (  doubleValue/ statsInterval  ), 2); }
						dataList.add( new Double( doubleValue ) );
					}	
					
				}
				
				if ( debug ) System.out.println( entity  +  " Info  " + currKey + "   Measure List  " + dataList  );
				addNewMeasure(currKey, dataList);
			}
		}
		catch (Exception ioe) 
		{
			// Any exception ends this call, and prevPortHashtable keeps whatever it was last set
			// to.
			ioe.printStackTrace();
			System.out.println("[" + entity +  "]    Error   " + ioe.getMessage() );
			logToErrorFile( "ERROR  :" , entity, ioe.getMessage() );
			
		}
	}
	
	
	public static void main(String[] argv) {
		IBMV7000PortTest test = new IBMV7000PortTest(argv);	
		
		// Decrypts alpassword once, then calls computeMeasures back to back with no pause between
		// runs.
		test.alpassword = EgCrypt.decrypt(test.alpassword);
		int i = 1;
		try {
			while (true) {
			
				System.out.println(test.entity + "   test running " + i + "  time");
				i++;
				
				// computeMeasures does not read its Hashtable argument, so an empty one is passed.
				test.computeMeasures(new Hashtable());
				
			}
			
	
		}
		catch (Exception evt) {
			System.out.println("Main method : " +  evt.toString() + "   " + evt.getMessage() );
			evt.printStackTrace();
		}
	}
}
