/*
 * Reports three SNMP values per input of a device, one row for each index found in a table walk.
 * computeMeasures first walks one column with getMeasureHash to map each row index to an
 * input-type label. For each non-blank label it reads three single values by appending the index
 * to three other column OIDs and files them under that label with addNewMeasure. isFirst persists
 * across calls on the same instance, so the "no input source" note reaches the error log once
 * rather than on every empty pass.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class AtsInputStatTest extends EgSnmpGenericTest{

  boolean isFirst = true;


  public AtsInputStatTest( String args[] ) {
    super( args );
    // Three matches the three values added to each input row.
    setMeasureCount( 3 );
    isNewDynamicInfoTest = true;
    snmpPortNo = getValueForParam( "snmpPort" );
    snmpVersion = getValueForParam( "snmpVersion" );
    community = getValueForParam( "snmpCommunity" );
  }

  public void computeMeasures( java.util.Hashtable params ) {

    try {

      Hashtable h_ets_inputtype = getMeasureHash( ".1.3.6.1.4.1.318.1.1.8.5.3.2.1.6" );
      if( h_ets_inputtype == null || h_ets_inputtype.size() == 0 ) {
        if( isFirst ) {
          logToErrorFile( "Info :", "AtsInputStatTest No input source available for ", targetHost );
          isFirst = false;
        }
        // With no indexes there is nothing to report, so the pass ends without adding any
        // measures.
        return;
      }
      Enumeration keys = h_ets_inputtype.keys();
      while( keys.hasMoreElements() ) {
        // Hashtable enumeration does not follow insertion order, so rows are added in no fixed
        // order.
        String index = ( String )keys.nextElement();
        String inputtype = ( ( String )h_ets_inputtype.get( index ) ).trim();
        System.out.println( entity + " Key :" + index + " Value :" + inputtype );
        if( inputtype != null && inputtype.length() > 0 ) {
          // The index key is used as the instance suffix: a key of "2" turns this OID into
          // .1.3.6.1.4.1.318.1.1.8.5.3.3.1.3.2, and the same suffix goes on the next two reads.
          double v_ets_inpfreq = getDoubleMeasures( ".1.3.6.1.4.1.318.1.1.8.5.3.3.1.3." + index );
          double v_ets_inpmxphasev = getDoubleMeasures( ".1.3.6.1.4.1.318.1.1.8.5.3.3.1.6." + index );
          double v_ets_inpmxcur = getDoubleMeasures( ".1.3.6.1.4.1.318.1.1.8.5.3.3.1.9." + index );
          ArrayList l = new ArrayList();
          l.add( new Double( v_ets_inpfreq ) );
          l.add( new Double( v_ets_inpmxphasev ) );
          l.add( new Double( v_ets_inpmxcur ) );
          System.out.println( entity + " MeasureList :" + l );
          // Each row is named by the input-type label read from the walk, not by its numeric
          // index.
          addNewMeasure( inputtype, l );
        }
      }
    }
    catch( Exception e ) {
      logToErrorFile( "Exception :", "AtsInputStatTest Exception occured in computeMeasures() for", targetHost );
    }
  }//computeMeasures


  /**
   *
   * @param oid String
   * @return double
   */
  private double getDoubleMeasures( String oid ) {
    // Same rule as the scalar readers, with the value trimmed before parsing: blank, negative,
    // unparsable or failed reads give -5, and with several rows the last one wins.
    double dData = -5;
    try {
      if( runSnmpCmdForOid( oid ) ) {
        for( int i = 0; i < lhs.length; i++ ) {
          if( rhs[i] == null || rhs[i].trim().length() <= 0 ) {
            dData = -5;
          }
          else {
            dData = Double.parseDouble( rhs[i].trim() );
            if( dData < 0 ) {
              dData = -5;
            }
          }
        }
      }
    }
    catch( Exception ex ) {
      logToErrorFile( "Exception :", "AtsInputStatTest Exception occured in getDoubleMeasures() for " + targetHost, ex.toString() );
      dData = -5;
    }
    return dData;
  }//getDoubleMeasures

  /**
   *
   * @param oid String
   * @return Hashtable
   */
  private Hashtable getMeasureHash( String oid ) {
    // Keys are the trimmed lhs entries and values the trimmed rhs entries; rows with blank values
    // are left out. On failure the rows collected so far are returned, so the result is never null
    // but may be empty.
    Hashtable obj = new Hashtable();
    String key, value;
    try {
      key = "";
      value = "";
      if( runSnmpCmdForOid( oid ) ) {
        for( int i = 0; i < lhs.length; i++ ) {
          key = lhs[i].trim();
          if( rhs[i] != null && rhs[i].trim().length() > 0 ) {
            obj.put( key, rhs[i].trim() );
          }

        }//for
      }
    }
    catch( Exception ex ) {
      logToErrorFile( "Exception :", "AtsInputStatTest Exception occured in getMeasureHash() for " + targetHost, ex.toString() );
    }
    return obj;
  }//getMeasureHash


  public static void main( String args[] ) {
    AtsInputStatTest obj = new AtsInputStatTest( args );
    obj.computeMeasures( new java.util.Hashtable() );
  }//main

}
