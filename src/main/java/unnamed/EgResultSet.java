package unnamed;

/** Holds the values of the measurements of a test and their thresholds. The methods
	initialize(), addValue() and initializeThresholds() are used by the tests
	to reset the resultset, add the values and set the limits of the thresholds.
*/

public class EgResultSet
{
	public  String index ;
	public  String[] measurementNames ;
	public  String[] values;
	public  Threshold[] thresholds;
	// indicates if there is data in this resultset
	public boolean	flag ;

	/**
	 * Values are kept to 4 decimal places, so tenPowMinusPlace is 0.0001 and tenPowPlace is 10000.
	 */
	private static int numRoundingPlaces = 4 ;
	private static double tenPowMinusPlace = Math.pow(10, -numRoundingPlaces) ;
	private static double tenPowPlace = Math.pow(10, numRoundingPlaces) ;

	/**
	Constructor for the class,

	@param test describes the particular test for the data in the resuleset.
	@param size specifies the number of measurements in the test resultset
	*/
	public EgResultSet(String test, int size)
	{
		index = new String(test) ;
		measurementNames = new String[size] ;
		values = new String[size] ;
		thresholds = new Threshold[size] ;
		for(int i=0; i < measurementNames.length; i++) {
			// A null entry marks a threshold that has never been set; addValue then creates a
			// default one.
			thresholds[i] = null; // Used to identify the first time this threshold is set
		}
		flag = false;
	}

	/**
	Every time a new data collection is done, this method is used to mark
	the resultset as holding no data
	*/
	public void initialize()
	{
		flag = false ; // Indicates if there is data in this set
	}

	public void addValue(int pos, double v)
	{
		values[pos] = round(v) ;
		if (thresholds[pos] == null) thresholds[pos] = new Threshold("-1", "-1", 1, 1, false) ;
		// The threshold is given the rounded value parsed back, so alarms judge the same number
		// that is stored.
		thresholds[pos].computeThreshold(Double.parseDouble(values[pos]));
		flag = true ;
	}
	
	public void addValue(int pos, double v, boolean resetAlarm)
	{
		values[pos] = round(v) ;
		if (thresholds[pos] == null) thresholds[pos] = new Threshold("-1", "-1", 1, 1, false) ;
		if(resetAlarm)
		{
			thresholds[pos].computeThreshold(Double.parseDouble(values[pos]), resetAlarm);
		}
		else
		{
			thresholds[pos].computeThreshold(Double.parseDouble(values[pos]));	
		}
		
		flag = true ;
	}

	/**
	 * Stores the value but forces the threshold to its good state and clears flag, so the set
	 * reads as holding no data.
	 */
	public void addFinalValue(int pos, double v)
	{
		values[pos] = round(v) ;
		if (thresholds[pos] == null) thresholds[pos] = new Threshold("-1", "-1", 1, 1, false) ;
		thresholds[pos].setGoodState() ;
		flag = false;
	}

	/**
	 * A string value skips rounding and thresholds entirely.
	 */
	public void addValue(int pos, String v)
	{
		values[pos] = v ;
		flag = true ;
	}

	/** This method is called when each collection is done with each original measurement name,
		its name as read by the collector, its lower and upper limits as defined by the user and original window size
	*/
	public void initializeThresholds(String[] mNames, String[] minVals, String[] maxVals, int[] windowSize, int[] triggerCriteria)
	{
		measurementNames = mNames ;

		// With no names, every existing threshold is replaced with -999999999 limits and a window
		// of -1.
		if(measurementNames == null || measurementNames.length == 0) {
			if (thresholds == null) {
				return;
			}
			for(int i=0; i < thresholds.length; i++) {
	           thresholds[i] = new Threshold("-999999999","-999999999",-1,-1,false) ;
			}
			return;
		}

		for(int i=0; i < measurementNames.length; i++) {
			// Names beyond the thresholds or windowSize arrays are ignored; minVals, maxVals and
			// triggerCriteria must be at least as long as this loop runs.
			if (i >= thresholds.length || i >= windowSize.length) break;
			// An existing threshold with a positive window keeps its state through limit changes
			// and is rebuilt only when the window size differs.
			if(thresholds[i] != null && windowSize[i] > 0) {
				if(thresholds[i].windowSize != windowSize[i]) { // Window Size is changed
					thresholds[i] = new Threshold(minVals[i], maxVals[i], windowSize[i], triggerCriteria[i], true) ;
				} else { // Update the thresholds with latest limits
					thresholds[i].updateThreshold(minVals[i], maxVals[i], triggerCriteria[i]) ;
				}
			} else {
				// Alarms are on only for a positive window size.
				boolean alarmOn = windowSize[i] > 0 ? true : false ;
				thresholds[i] = new Threshold(minVals[i], maxVals[i], windowSize[i], triggerCriteria[i], alarmOn) ;
			}
		}
	}

	/**
	 * Example: -2.71828 gives "-", then 2.71833 after the half unit is added, then "2", then
	 * 0.71833 becomes ".7183", so the result is "-2.7183".
	 */
	private String round(double d) {
	   String result = "";

	   if(d < 0) {
          result += "-";
          d *= -1;
	   }

       // Adding half a unit in the 4th place makes the truncation below round half up.
       d += 0.5*tenPowMinusPlace ;
       long i = 0 ;
       if (d > 1.0) {
          i = (long)d ;
          result += i ;
          d -= (double)i ;
	   } else
          result += "0" ;

	   if (d > 0.0) {
          // The added 1.0 keeps leading zeros, so the value 0.05 gives ".0500" rather than ".500".
          String decStr = ""+(long)((d+1.0)*tenPowPlace) ;
          // Append from 2nd (after the 1.) through to the end
          result += "." + decStr.substring(1) ;
	   }
	   // A non-empty result from formatValue replaces the rounded string.
	   String formatStr  = EgDbInfo.formatValue(result);
	   if(formatStr != null && formatStr.trim().length() != 0) {
	  	   result = formatStr;
	   }
	   return result ;
	}
}
