/*
 * Reads seven scalar values over SNMP from one device, each from its own OID, and reports them as
 * a single row. The constructor sets the count to seven and loads port, version and community from
 * the test parameters before computeMeasures runs. computeMeasures reads each OID through
 * getMeasures in a fixed order and hands the boxed list to addNewMeasure; main runs one pass from
 * command-line arguments.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class AtsPwrSupplyTest extends EgSnmpGenericTest{


  public AtsPwrSupplyTest( String args[] ) {
    super( args );
    // Seven matches the seven values added to the list in computeMeasures.
    setMeasureCount( 7 );
    isNewDynamicInfoTest = true;
    snmpPortNo = getValueForParam( "snmpPort" );
    snmpVersion = getValueForParam( "snmpVersion" );
    community = getValueForParam( "snmpCommunity" );
  }


  public void computeMeasures( java.util.Hashtable params ) {
    try {
      double v_ets_battervolt = getMeasures( ".1.3.6.1.4.1.318.1.1.8.5.1.5" );
      double v_ets_batterycurr = getMeasures( ".1.3.6.1.4.1.318.1.1.8.5.1.6" );
      double v_ets_battertemp = getMeasures( ".1.3.6.1.4.1.318.1.1.8.5.1.7" );
      double v_ets_powersup1 = getMeasures( ".1.3.6.1.4.1.318.1.1.8.5.1.8" );
      double v_ets_batterchrg = getMeasures( ".1.3.6.1.4.1.318.1.1.8.5.1.9" );
      double v_ets_battertimeenb = getMeasures( ".1.3.6.1.4.1.318.1.1.8.5.1.17" );
      double v_ets_battertimehld = getMeasures( ".1.3.6.1.4.1.318.1.1.8.5.1.18" );
      // Position in this list is the measure position, so any change to the reads above must keep
      // this order and the count in step.
      ArrayList l = new ArrayList();
      l.add( new Double( v_ets_battervolt ) );
      l.add( new Double( v_ets_batterycurr ) );
      l.add( new Double( v_ets_battertemp ) );
      l.add( new Double( v_ets_powersup1 ) );
      l.add( new Double( v_ets_batterchrg ) );
      l.add( new Double( v_ets_battertimeenb ) );
      l.add( new Double( v_ets_battertimehld ) );
      System.out.println( entity + " MeasureList :" + l );
      addNewMeasure( l );
    }
    catch( Exception e ) {
      // Only failures outside getMeasures reach this point, and the whole row is skipped for this
      // pass.
      logToErrorFile( "Exception :", "AtsPwrSupplyTest Exception occured in computeMeasures() for ", targetHost );
    }
  } //computeMeasures


  /**
   *
   * @param phase String
   * @return double
   */
  private double getMeasures( String phase ) {
    // Returns -5 for a failed walk, a blank, negative or unparsable value or an exception; for
    // example "27" gives 27.0 and "-2" gives -5.
    double dData = -5;
    try {
      // The inherited lhs and rhs arrays are read together by index; when several rows come back,
      // each one overwrites dData, so the last row wins.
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
      logToErrorFile( "Exception :", "AtsPwrSupplyTest Exception occured in getMeasures() for " + targetHost, ex.toString() );
      dData = -5;
    }
    return dData;
  }//getMeasures


  public static void main( String args[] ) {

    AtsPwrSupplyTest obj = new AtsPwrSupplyTest( args );
    obj.computeMeasures( new java.util.Hashtable() );
  }//main

}//end
