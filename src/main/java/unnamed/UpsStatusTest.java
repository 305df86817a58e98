/*
 * Reports seven values in a fixed order: a status code from one SNMP query, two values from an
 * input group and four from an output group. Each group query refills the inherited lhs and rhs
 * arrays, and values are picked by the leading key prefix. If either group query fails, the method
 * returns before adding any measure, so even the status goes unreported.
 */
package unnamed;

import com.eg.IniFile;

import java.util.ArrayList;
import java.util.Hashtable;

public class UpsStatusTest extends EgSnmpGenericTest {
  IniFile fcOperStsIni = null;

  private static String upsStatusOID = ".1.3.6.1.4.1.318.1.1.1.4.1.1";
  private static String startInputOID = ".1.3.6.1.4.1.318.1.1.1.3.2";
  private static String startOutputOID = ".1.3.6.1.4.1.318.1.1.1.4.2";
  	
  private static int numMeasures = 7;

  public UpsStatusTest(String args[]) {
		super(args);
		setMeasureCount(numMeasures);
  }

  /**
   * Keeps only the text after the first colon, e.g. "Gauge32: 230" gives 230.0; with no colon the
   * whole string is parsed. Negative or unparseable values become -5.
   */
  private double getValue(String var) {
    double value = -5;
    if ( var == null || var.length()==0) return value;

    try {
      int ind1 = var.indexOf(":");
      var = var.substring( ind1+1, var.length());
      var = var.trim();
      System.out.println("[UpsStatusTest] value is ==>"+var);
      value = Double.parseDouble( var);
      if (value < 0) value = -5;
   } catch ( Exception e ) {
     logToErrorFile("Exception :", "UpsStatusTest"
          +" Exception occured in getValue() for "+targetHost, e.toString() );
     value = -5;
   }

    return value;
  }

	public void computeMeasures(Hashtable measureConfMap) {
		
	  double value = -5;

	  double l1v = -5;
	  double l4v = -5;
	  
	  double o1v = -5;
	  double o2v = -5;
	  double o3v = -5;
	  double o4v = -5;

		int count = 0;
    String statusValue = "-5";
		try {
		  boolean fResult = runSnmpCmdForOid( upsStatusOID);
		  if (fResult)      {
        statusValue = rhs[0].trim();
		    // Compute the UPS status alarm/reason
		    value = Double.parseDouble( statusValue );
		    // Code 2 maps to 100, 7 to 0 and negatives to -5; others pass as read. If the query
		    // fails the status stays -5, and unparseable text throws, so nothing is added.
		    if( value < 0 ) value = -5;
		    else if( value == 2) value = 100;
        else if ( value == 7) value = 0;
		  }

		  fResult = runSnmpCmdForOid( startInputOID);
		  if ( !fResult ) return;
      for( int i=0; i<lhs.length; i++) {
        if ( lhs[i].startsWith("1.") ) {
          l1v = getValue( rhs[i] ); 
        } else if ( lhs[i].startsWith("4.") ) {
          l4v = getValue( rhs[i] ); 
        }
      }

		  fResult = runSnmpCmdForOid( startOutputOID);
		  if ( !fResult ) return;
      for( int i=0; i<lhs.length; i++) {
        if ( lhs[i].startsWith("1.") ) {
          o1v = getValue( rhs[i] );
        } else if ( lhs[i].startsWith("2.") ) {
          o2v = getValue( rhs[i] );
        } else if ( lhs[i].startsWith("3.") ) {
          o3v = getValue( rhs[i] );
        } else if ( lhs[i].startsWith("4.") ) {
          o4v = getValue( rhs[i] );
        } 
        
      }

      // statusValue is still "-5" here when the status query failed.
      String keyName = "UpsStatusTest:state:"+statusValue;
      System.out.println("Status variable ===> "+keyName);
      String variable = null;
      if ( fcOperStsIni != null ) {
        variable = fcOperStsIni.getValue("TestName_Measure_DD", keyName );
      }
      String unit = "-";
      if( variable == null ) unit = "-"; 

      // The order below must match the seven measures set in the constructor.
      ArrayList al =  new ArrayList();

      al.add( new Double(value)) ;
      al.add( new Double(l1v));
      al.add( new Double(l4v));
      al.add( new Double(o1v));
      al.add( new Double(o2v));
      al.add( new Double(o3v));
      al.add( new Double(o4v));

      addNewMeasure( al);

			System.out.println("[UpsStatusTest].computeMeasures() ==>Measures " + al);

		} catch (Exception e) {
			e.printStackTrace();
    }
  }
  
	public static void main( String args[]) {
			new UpsStatusTest(args).computeMeasures( new Hashtable() );
	}
}
