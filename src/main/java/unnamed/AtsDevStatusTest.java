/*
 * Reads eleven scalar values over SNMP from one device, each from its own OID, and reports them
 * together as a single row of measures. The constructor sets the measure count to eleven and
 * copies port, version and community from the test parameters into inherited fields, so it must
 * run before computeMeasures. computeMeasures calls getMeasures once per OID in a fixed order,
 * boxes each result into a list in that same order and passes the list to addNewMeasure. main
 * builds an instance from command-line arguments and runs one pass.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class AtsDevStatusTest extends EgSnmpGenericTest{


  public AtsDevStatusTest( String args[] ) {
    super( args );
    // Eleven matches the eleven values added to the list in computeMeasures.
    setMeasureCount( 11 );
    isNewDynamicInfoTest = true;
    snmpPortNo = getValueForParam( "snmpPort" );
    snmpVersion = getValueForParam( "snmpVersion" );
    community = getValueForParam( "snmpCommunity" );
  }


  public void computeMeasures( java.util.Hashtable params ) {

    try {

      double v_ets_statvoltSrc = getMeasures( ".1.3.6.1.4.1.318.1.1.8.5.1.10" );
      double v_ets_inputpri = getMeasures( ".1.3.6.1.4.1.318.1.1.8.5.1.1" );
      double v_ets_inputsec = getMeasures( ".1.3.6.1.4.1.318.1.1.8.5.1.2" );
      double v_ets_inpcurns1 = getMeasures( ".1.3.6.1.4.1.318.1.1.8.5.1.3" );
      double v_ets_inpcurns2 = getMeasures( ".1.3.6.1.4.1.318.1.1.8.5.1.4" );
      double v_ets_inpcurns3 = getMeasures( ".1.3.6.1.4.1.318.1.1.8.5.1.15" );
      double v_ets_outphase1v = getMeasures( ".1.3.6.1.4.1.318.1.1.8.5.1.11" );
      double v_ets_outphase2v = getMeasures( ".1.3.6.1.4.1.318.1.1.8.5.1.12" );
      double v_ets_outphase3v = getMeasures( ".1.3.6.1.4.1.318.1.1.8.5.1.13" );
      double v_ets_outcurrent = getMeasures( ".1.3.6.1.4.1.318.1.1.8.5.1.14" );
      double v_ets_loadpercent = getMeasures( ".1.3.6.1.4.1.318.1.1.8.5.1.16" );
      // List position is measure position, so adding, dropping or reordering an OID read here also
      // shifts every later value and must be reflected in the count set in the constructor.
      ArrayList l = new ArrayList();
      l.add( new Double( v_ets_statvoltSrc ) );
      l.add( new Double( v_ets_inputpri ) );
      l.add( new Double( v_ets_inputsec ) );
      l.add( new Double( v_ets_inpcurns1 ) );
      l.add( new Double( v_ets_inpcurns2 ) );
      l.add( new Double( v_ets_inpcurns3 ) );
      l.add( new Double( v_ets_outphase1v ) );
      l.add( new Double( v_ets_outphase2v ) );
      l.add( new Double( v_ets_outphase3v ) );
      l.add( new Double( v_ets_outcurrent ) );
      l.add( new Double( v_ets_loadpercent ) );
      System.out.println( entity + " MeasureList :" + l );
      addNewMeasure( l );

    }
    catch( Exception e ) {
      // getMeasures catches its own errors and returns -5, so only failures outside it land here,
      // and then no row is added for this pass.
      logToErrorFile( "Exception :", "AtsDevStatusTest Exception occured in computeMeasures() for", targetHost );
    }

  }


  /**
   *
   * @param phase String
   * @return double
   */
  private double getMeasures( String phase ) {
    // -5 is returned when the walk fails, a value is blank or negative, or parsing throws; for
    // example a reply of "-1" becomes -5 while "230" gives 230.0.
    double dData = -5;
    try {
      // runSnmpCmdForOid fills the inherited arrays lhs and rhs, read together by index; if
      // several rows come back, each overwrites dData, so the last row decides the result.
      if( runSnmpCmdForOid( phase ) ) {
        for( int i = 0; i < lhs.length; i++ ) {
          if( rhs[i] == null || rhs[i].trim().length() <= 0 ) {
            dData = -5;
          }
          else {
            dData = Double.parseDouble( rhs[i] );
            if( dData < 0 ) {
              dData = -5;
            }
          }
        }
      }
    }
    catch( Exception ex ) {
      logToErrorFile( "Exception :", "AtsDevStatusTest Exception occured in getMeasures() for " + targetHost, ex.toString() );
      dData = -5;
    }
    return dData;
  }


  public static void main( String args[] ) {
    AtsDevStatusTest obj = new AtsDevStatusTest( args );
    obj.computeMeasures( new java.util.Hashtable() );
  }


}
