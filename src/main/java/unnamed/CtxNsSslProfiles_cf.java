/*
 * Turns the SSL profile table for this entity into rows of 36 strings, one per entry, each passed
 * to addNewMeasure under the entry's key. After collectMetrics, the inherited sslProfilesHash is
 * looked up by reportingName to get a Hashtable from key to ArrayList. Each list mixes three item
 * types. Strings become "-" when null or empty. Longs at indexes 2, 3, 4, 5, 11, 14 and 16 are
 * rendered by getLongAsString. Index 9 holds an Integer. Any exception, including a wrong item
 * type, ends the pass and sets configError.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CtxNsSslProfiles_cf extends CtxNsConfigTestBase
{	
		public CtxNsSslProfiles_cf(String[] argv)
		{	
			super(argv);
			setMeasureCount(measureCount);
			setConfigInfoTestFlag(true);
		}
	
		
		public void computeMeasures(Hashtable ht)
		{
			try
			{
				//Collect the metrics
				collectMetrics();
				
				Hashtable innerHash = null;
				// A missing reportingName key leaves innerHash null, and the check below then
				// returns with no rows added.
				if (sslProfilesHash != null && sslProfilesHash.containsKey(reportingName)) {
					innerHash = (Hashtable) sslProfilesHash.get(reportingName);
				}
						
				if (innerHash == null || innerHash.size() == 0) {
					return;
				}
				Enumeration en = innerHash.keys();
				while (en.hasMoreElements()) {
					String key = (String) en.nextElement();
					ArrayList ltInner = (ArrayList) innerHash.get(key);
					
					// Lists shorter than 36 are skipped whole, and items past index 35 are
					// ignored.
					if (ltInner != null && ltInner.size() >= 36) {
						String CAValues[] = new String[36];
						CAValues[0] = (String) ltInner.get(0);
						CAValues[1] = (String) ltInner.get(1);							
						// Long columns need no "-" check later, because getLongAsString already
						// returns "-" for null or negative values. A non-Long item here throws
						// ClassCastException and stops the whole pass.
						CAValues[2] = getLongAsString((Long)ltInner.get(2));
						CAValues[3] = getLongAsString((Long)ltInner.get(3));
						CAValues[4] = getLongAsString((Long)ltInner.get(4));
						CAValues[5] = getLongAsString((Long)ltInner.get(5));
						CAValues[6] = (String) ltInner.get(6);				
						CAValues[7] = (String) ltInner.get(7);
						CAValues[8] = (String) ltInner.get(8);
						// Index 9 is held as an Integer in n rather than stored directly, so
						// CAValues[9] stays null until the sign check below fills it.
						Integer n=(Integer)(ltInner.get(9));
						CAValues[10] = (String) ltInner.get(10);	
						CAValues[11] = getLongAsString((Long)ltInner.get(11));
						CAValues[12] = (String) ltInner.get(12);
						CAValues[13] = (String) ltInner.get(13);
						CAValues[14] = getLongAsString((Long)ltInner.get(14));
						CAValues[15] = (String) ltInner.get(15);				
						CAValues[16] = getLongAsString((Long)ltInner.get(16));
						CAValues[17] = (String) ltInner.get(17);
						CAValues[18] = (String) ltInner.get(18);
						CAValues[19] = (String) ltInner.get(19);	
						CAValues[20] = (String) ltInner.get(20);							
						CAValues[21] = (String) ltInner.get(21);
						CAValues[22] = (String) ltInner.get(22);
						CAValues[23] = (String) ltInner.get(23);
						CAValues[24] = (String) ltInner.get(24);	
						CAValues[25] = (String) ltInner.get(25);								
						CAValues[26] = (String) ltInner.get(26);		
						CAValues[27] = (String) ltInner.get(27);
						CAValues[28] = (String) ltInner.get(28);
						CAValues[29] = (String) ltInner.get(29);	
						CAValues[30] = (String) ltInner.get(30);								
						CAValues[31] = (String) ltInner.get(31);
						CAValues[32] = (String) ltInner.get(32);
						CAValues[33] = (String) ltInner.get(33);	
						CAValues[34] = (String) ltInner.get(34);		
						CAValues[35] = (String) ltInner.get(35);				
						
						// Only String columns are defaulted in this sequence. Indexes 2, 3, 4, 5,
						// 11, 14 and 16 come from getLongAsString, and index 9 is set from n, so
						// they are skipped here.
						if (CAValues[0] == null || CAValues[0].length() <= 0) {
							CAValues[0] = "-";
						}
						if (CAValues[1] == null || CAValues[1].length() <= 0) {
							CAValues[1] = "-";
						}
						if (CAValues[6] == null || CAValues[6].length() <= 0) {
							CAValues[6] = "-";
						}			
						if (CAValues[7] == null || CAValues[7].length() <= 0) {
							CAValues[7] = "-";
						}		
						if (CAValues[8] == null || CAValues[8].length() <= 0) {
							CAValues[8] = "-";
						}			
						// Swapping null for -5 keeps the n>=0 comparison from throwing on
						// auto-unboxing and sends a missing value down the "-" branch.
						if (n == null) {
							n=new Integer(-5);
						}
						// Example: n=3 gives "3", n=0 gives "0", and n=-2 or null gives "-".
						if(n>=0){
						CAValues[9]=n.toString();
						}else{
						CAValues[9]="-";
						}
						if (CAValues[10] == null || CAValues[10].length() <= 0) {
							CAValues[10] = "-";
						}		
						if (CAValues[12] == null || CAValues[12].length() <= 0) {
							CAValues[12] = "-";
						}			
						if (CAValues[13] == null || CAValues[13].length() <= 0) {
							CAValues[13] = "-";
						}	
						if (CAValues[15] == null || CAValues[15].length() <= 0) {
							CAValues[15] = "-";
						}
						if (CAValues[17] == null || CAValues[17].length() <= 0) {
							CAValues[17] = "-";
						}	
						if (CAValues[18] == null || CAValues[18].length() <= 0) {
							CAValues[18] = "-";
						}	
						if (CAValues[19] == null || CAValues[19].length() <= 0) {
							CAValues[19] = "-";
						}		
						if (CAValues[20] == null || CAValues[20].length() <= 0) {
							CAValues[20] = "-";
						}	
						if (CAValues[21] == null || CAValues[21].length() <= 0) {
							CAValues[21] = "-";
						}		
						if (CAValues[22] == null || CAValues[22].length() <= 0) {
							CAValues[22] = "-";
						}	
						if (CAValues[23] == null || CAValues[23].length() <= 0) {
							CAValues[23] = "-";
						}		
						if (CAValues[24] == null || CAValues[24].length() <= 0) {
							CAValues[24] = "-";
						}		
						if (CAValues[25] == null || CAValues[25].length() <= 0) {
							CAValues[25] = "-";
						}	
						if (CAValues[26] == null || CAValues[26].length() <= 0) {
							CAValues[26] = "-";
						}		
						if (CAValues[27] == null || CAValues[27].length() <= 0) {
							CAValues[27] = "-";
						}	
						if (CAValues[28] == null || CAValues[28].length() <= 0) {
							CAValues[28] = "-";
						}		
						if (CAValues[29] == null || CAValues[29].length() <= 0) {
							CAValues[29] = "-";
						}		
						if (CAValues[30] == null || CAValues[30].length() <= 0) {
							CAValues[30] = "-";
						}	
						if (CAValues[31] == null || CAValues[31].length() <= 0) {
							CAValues[31] = "-";
						}		
						if (CAValues[32] == null || CAValues[32].length() <= 0) {
							CAValues[32] = "-";
						}	
						if (CAValues[33] == null || CAValues[33].length() <= 0) {
							CAValues[33] = "-";
						}		
						if (CAValues[34] == null || CAValues[34].length() <= 0) {
							CAValues[34] = "-";
						}				
						if (CAValues[35] == null || CAValues[35].length() <= 0) {
							CAValues[35] = "-";
						}	
						
						// Columns are added in index order 0 to 35, so a row's position matches
						// the list index it came from.
						ArrayList caArray = new ArrayList();
						caArray.add(CAValues[0]);
						caArray.add(CAValues[1]);
						caArray.add(CAValues[2]);
						caArray.add(CAValues[3]);
						caArray.add(CAValues[4]);
						caArray.add(CAValues[5]);
						caArray.add(CAValues[6]);
						caArray.add(CAValues[7]);
						caArray.add(CAValues[8]);
						caArray.add(CAValues[9]);
						caArray.add(CAValues[10]);
						caArray.add(CAValues[11]);
						caArray.add(CAValues[12]);
						caArray.add(CAValues[13]);
						caArray.add(CAValues[14]);
						caArray.add(CAValues[15]);
						caArray.add(CAValues[16]);
						caArray.add(CAValues[17]);
						caArray.add(CAValues[18]);
						caArray.add(CAValues[19]);
						caArray.add(CAValues[20]);
						caArray.add(CAValues[21]);
						caArray.add(CAValues[22]);
						caArray.add(CAValues[23]);
						caArray.add(CAValues[24]);
						caArray.add(CAValues[25]);
						caArray.add(CAValues[26]);
						caArray.add(CAValues[27]);
						caArray.add(CAValues[28]);
						caArray.add(CAValues[29]);
						caArray.add(CAValues[30]);
						caArray.add(CAValues[31]);
						caArray.add(CAValues[32]);
						caArray.add(CAValues[33]);
						caArray.add(CAValues[34]);
						caArray.add(CAValues[35]);
	
						// The key from innerHash is reused as the row's identifier, so each
						// profile entry yields at most one row per pass.
						addNewMeasure(key, caArray);
					}	
				}
			}
			catch(Exception e)
			{
				//Set config error 
				configError = true;
			}
		}
		
	    // Returns the value as text, or "-" when it is missing or negative
	    private String getLongAsString(Long lValue){
            // null becomes -5 so that one n>=0 test covers both missing and negative input: null
            // gives "-", -3 gives "-", 0 gives "0", and 12 gives "12".
            Long n=lValue;
            String sVal="-";
            // If anything inside throws, the catch keeps the "-" result.
            try{
               if(n==null){
                    n=new Long(-5);
               }
               if(n>=0){
                  sVal=n+"";
               }
            }catch(Exception e){
                    sVal="-";
            }
            return sVal;
        }
	

		/**
		 * Runs one pass on its own: builds the test from command-line arguments and calls
		 * computeMeasures with a new empty Hashtable.
		 */
		public static void main(String args[])
		{
			CtxNsSslProfiles_cf obj = new CtxNsSslProfiles_cf(args);
			Hashtable ht = new Hashtable();
			obj.computeMeasures(ht);
		
		}
}
