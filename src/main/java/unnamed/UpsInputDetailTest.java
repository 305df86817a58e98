/*
 * Reports four values per input line from one SNMP table query. Each returned key is split into a
 * column prefix and a line key, and each value goes into one map per column. Every line found in
 * the voltage map then yields voltage, frequency, current and power, in that order, matching the
 * count of 4 set in the constructor.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class UpsInputDetailTest extends EgSnmpGenericTest {
	
  private static String oid = ".1.3.6.1.2.1.33.1.3.3.1";

	public UpsInputDetailTest(String args[]) {
		super(args);
		setMeasureCount(4);
	}
	
  /**
   * Null or unparseable text gives -5.
   */
  private double getValue(String var) {
  	
  	if( var == null ) return -5;
  	
  	double value = -5;
  	try {
 			value = Double.parseDouble( var );
  	} catch ( Exception e ) { value = -5; }
  	
  	return value;
	}


	public void computeMeasures(Hashtable mConfig) {
		
		Hashtable volts = new Hashtable();
		Hashtable freq = new Hashtable();
		Hashtable current = new Hashtable();
		Hashtable power = new Hashtable();
		
		int i;
		
		i=0;
		try {		
			boolean fResult = runSnmpCmdForOid( oid);
			// A failed query adds no measures at all.
			if ( !fResult ) return;
			
			for( i=0; i<lhs.length; i++)      {
				// The prefix of the returned key picks the column (2 freq, 3 volts, 4 current, 5
				// power); the remainder is the line key.
				if ( lhs[i].startsWith("3.") ) {
					// substring(2) drops the two-character prefix, e.g. key "3.1" is stored as
					// line "1"; keys with other prefixes are ignored.
					volts.put( lhs[i].substring(2), rhs[i] );	
				} else if ( lhs[i].startsWith("2.") ) {
					freq.put( lhs[i].substring(2), rhs[i] );	
				} else if ( lhs[i].startsWith("4.") ) {
					current.put( lhs[i].substring(2), rhs[i] );	
				} else if ( lhs[i].startsWith("5.") ) {
					power.put( lhs[i].substring(2), rhs[i] );	
				}
			}

			Enumeration keys = volts.keys();
			// Only lines present in the voltage map are reported; a line with only frequency,
			// current or power values is skipped.
			while ( keys.hasMoreElements() ) {
				ArrayList al = new ArrayList();
				String key = (String) keys.nextElement();
				try {
					String str = (String) volts.get(key);
					if ( str==null ) str = "-5";
					// Volts and power are used unscaled; a missing or unparseable value
					// becomes -5.
					al.add( new Double( str) );
				} catch ( Exception e ) { al.add( new Double(-5) ); } 
				try {
					double value = getValue( (String) freq.get(key) );
					// Frequency and current are scaled by 0.1, e.g. 500 becomes 50.0; -5 and zero
					// pass unchanged.
					if( value > 0 ) value =  0.1 * value;
					al.add( new Double(value) );
				} catch ( Exception e) { al.add( new Double(-5) ); }
				try {
					double value = getValue( (String) current.get(key) );
					if( value > 0 ) value =  0.1 * value;
					al.add( new Double(value) );
				} catch ( Exception e) { al.add( new Double(-5) ); }
				try {
					String str = (String) power.get(key);
					if ( str==null ) str = "-5";
					al.add( new Double( str) );
				} catch ( Exception e ) { al.add( new Double(-5) ); } 
				
				// The trimmed line key names the measure row.
				addNewMeasure( key.trim(), al );			
			}

		} catch (Exception e) {
			e.printStackTrace();
    }
  }
 
	public static void main( String args[]) {
			new UpsInputDetailTest(args).computeMeasures( new Hashtable() );
	}
}
