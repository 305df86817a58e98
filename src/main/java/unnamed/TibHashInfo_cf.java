package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Reports the HASH_AREA_SIZE value (in Bytes).
 **/
public class TibHashInfo_cf extends TibConfigBase {	
	
		/**
		 * Constructor to do the base initialisation.
		 * 
		 * @param config_args
		 */
		 public TibHashInfo_cf(String[] config_args) {
			super(config_args);
			setMeasureCount(measureCount);
			setConfigInfoTestFlag(false);
		}

		 /**
		  * Calls computeValues and adds the values to the data structures
		  * 
		  */
		public void computeMeasures(Hashtable params_ht) {
			Object osversionCmdToken=null;
			//compute the values.
			if(!computeValues())
			{
				configError = true;
				return;
			}
			
			if(!datacoll.isEmpty())
			{
				ArrayList measures =  new ArrayList();
				// Added only when data was collected; the value is passed through checkNull with
				// the unit "Bytes".
				measures.add(checkNull((String)datacoll.get("HASH_AREA_SIZE"),"Bytes"));
				addNewMeasure(measures);
			}
		}
		
	/**
	 * Main function
	 * 
	 * @param args
	 */
	public static void main(String[] args) {
		 Hashtable hashtable = new Hashtable();
		 TibHashInfo_cf ht = new TibHashInfo_cf(args);
		 ht.computeMeasures(hashtable);
		
	}
}
