package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * This is a configuration-only test that emits one row of string fields per HA node. Missing and
 * negative values are shown as "-".
 */
public class CtxNsHighAvailability_cf extends CtxNsConfigTestBase {


	public CtxNsHighAvailability_cf(String args[]) {

		super(args);	

		// At this point the measureCount is valid and it is set into 
		// the superclass 
		setMeasureCount(measureCount);

		// Indicate this is a config only info test 
		setConfigInfoTestFlag(true);
	}


	public void computeMeasures(Hashtable hashtable) {


		try {

			// Collect metrics from the parent class 
			collectMetrics();

			Hashtable _measures = null;

			if((highAvailabilityHash != null) && (highAvailabilityHash.containsKey(reportingName))) {

				_measures = (Hashtable)highAvailabilityHash.get(reportingName);
			}

			if((_measures == null) || (_measures.size() == 0)) {

				return;
			}

			Enumeration enumeration1 = _measures.keys();

			while(enumeration1.hasMoreElements()) { 

				// Keys are Long node IDs, and negative IDs are skipped. The ID's decimal text
				// becomes the row key.
				Long key = (Long)enumeration1.nextElement();

				ArrayList list = (ArrayList)_measures.get(key);

				// Rows need 17 fields: 13 strings followed by 4 Long values at indexes 13 to 16.
				if((list == null) || (list.size() < 17)) {

					continue;
				}

				String temp = "-";

				// place check to ensure that valid message is being built 
				long tmpKey = key.longValue();

				if(tmpKey < 0) {

					continue;
				}	

				// Now add the local ID 
				temp = tmpKey + "";

				String str0 = (String)list.get(0);
				String str1 = (String)list.get(1);
				String str2 = (String)list.get(2);
				String str3 = (String)list.get(3);
				String str4 = (String)list.get(4);
				String str5 = (String)list.get(5);
			
				String str6 = (String)list.get(6);
				String str7 = (String)list.get(7);
				String str8 = (String)list.get(8);
				String str9 = (String)list.get(9);
				String str10 = (String)list.get(10);
				String str11 = (String)list.get(11);
				String str12 = (String)list.get(12);

				String str13 = getLongAsString((Long)list.get(13));
				String str14 = getLongAsString((Long)list.get(14));
				String str15 = getLongAsString((Long)list.get(15));
				String str16 = getLongAsString((Long)list.get(16));

				// Make any null value as "-" 
				str0 = (str0 == null || str0.length() <=0) ? "-" : str0;
				str1 = (str1 == null || str1.length() <=0) ? "-" : str1;
				str2 = (str2 == null || str2.length() <=0) ? "-" : str2;
				str3 = (str3 == null || str3.length() <=0) ? "-" : str3;
				str4 = (str4 == null || str4.length() <=0) ? "-" : str4;
				str5 = (str5 == null || str5.length() <=0) ? "-" : str5;
				str6 = (str6 == null || str6.length() <=0) ? "-" : str6;
				str7 = (str7 == null || str7.length() <=0) ? "-" : str7;
				str8 = (str8 == null || str8.length() <=0) ? "-" : str8;
				str9 = (str9 == null || str9.length() <=0) ? "-" : str9;
				str10 = (str10 == null || str10.length() <=0) ? "-" : str10;
				str11 = (str11 == null || str11.length() <=0) ? "-" : str11;
				str12 = (str12 == null || str12.length() <=0) ? "-" : str12;

				str13 = (str13 == null || str13.length() <=0) ? "-" : str13;
				str14 = (str14 == null || str14.length() <=0) ? "-" : str14;
				str15 = (str15 == null || str15.length() <=0) ? "-" : str15;
				str16 = (str16 == null || str16.length() <=0) ? "-" : str16;

				ArrayList list1 = new ArrayList();

				list1.add(str0);
				list1.add(str1);
				list1.add(str2);
				list1.add(str3);
				list1.add(str4);
				list1.add(str5);

				// The remaining values only when more than 7 measures are configured 
				if(measureCount > 7) {
		
					list1.add(str6);	
					list1.add(str7);	
					list1.add(str8);	
					list1.add(str9);	
					list1.add(str10);	
					list1.add(str11);	
					list1.add(str12);

					list1.add(str13);	
					list1.add(str14);	
					list1.add(str15);	
					list1.add(str16);	
				}
	
				addNewMeasure(temp, list1);
			}

			return;
			
		} catch(Exception e){

			// Any failure, including a wrong element type in a row, aborts the whole run and only
			// sets configError. Rows already added are kept.
			configError = true;
		}
	}


	/**
	 * Null and negative values become "-". For example, 0 becomes "0" and -3 becomes "-".
	 */
	private String getLongAsString(Long l) {  

		String rtnStr = "-"; 

		// Negative or missing values are reported as "-" 
		long d = (l != null) ? l.longValue() : -5;

		if(d < 0) {

			return rtnStr;
		}	

		rtnStr = d + "";

		return rtnStr;
	}

	
	public static void main(String args[]) {

		CtxNsHighAvailability_cf _test = new CtxNsHighAvailability_cf(args);
		_test.computeMeasures(new Hashtable()); 
	}
}
