/*
 * Reports five SNMP values for each output row of a device table, naming each row by its phase.
 * computeMeasures walks six columns up front with getMeasureHash, each giving an index-to-text
 * table. It then takes each index in the phase table, looks up the same index in the other five
 * tables, converts those texts with getDoubleValue and names the row with getRealInfo. Rows whose
 * phase code maps to "none" are dropped. isFirst keeps the empty-table note to one log entry per
 * instance.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class AtsOutputStatTest extends EgSnmpGenericTest{
  boolean isFirst = true;

  public AtsOutputStatTest( String args[] ) {
    super( args );
    // Five matches the five values added to each output row.
    setMeasureCount( 5 );
    isNewDynamicInfoTest = true;
    snmpPortNo = getValueForParam( "snmpPort" );
    snmpVersion = getValueForParam( "snmpVersion" );
    community = getValueForParam( "snmpCommunity" );
  }


  public void computeMeasures( java.util.Hashtable params ) {
    try {

      // All six walks run before the emptiness check, so a pass with no phase rows still issues
      // every query.
      Hashtable h_ets_ouputphase = getMeasureHash( ".1.3.6.1.4.1.318.1.1.8.5.4.3.1.2" );
      Hashtable h_ets_pwrsrc = getMeasureHash( ".1.3.6.1.4.1.318.1.1.8.5.4.3.1.19" );
      Hashtable h_ets_outcurrent = getMeasureHash( ".1.3.6.1.4.1.318.1.1.8.5.4.3.1.3" );
      Hashtable h_ets_outvolt = getMeasureHash( ".1.3.6.1.4.1.318.1.1.8.5.4.3.1.4" );
      Hashtable h_ets_outloadpercent = getMeasureHash( ".1.3.6.1.4.1.318.1.1.8.5.4.3.1.13" );
      Hashtable h_ets_outpower = getMeasureHash( ".1.3.6.1.4.1.318.1.1.8.5.4.3.1.7" );
      if( h_ets_ouputphase == null || h_ets_ouputphase.size() == 0 ) {
        if( isFirst ) {
          logToErrorFile( "Info :", "AtsOutputStatTest No output phase available for ", targetHost );
          isFirst = false;
        }
        return;
      }
      Enumeration keys = h_ets_ouputphase.keys();
      while( keys.hasMoreElements() ) {
        String index = ( String )keys.nextElement();
        String outputphase = ( String )h_ets_ouputphase.get( index );
        // An index absent from another column gives null here, which getDoubleValue turns into -5
        // for that position.
        String pwrsrc = ( String )h_ets_pwrsrc.get( index );
        String outcurrent = ( String )h_ets_outcurrent.get( index );
        String outvolt = ( String )h_ets_outvolt.get( index );
        String outloadpercent = ( String )h_ets_outloadpercent.get( index );
        String outpower = ( String )h_ets_outpower.get( index );

        // Phase codes map as 1 to Phase1, 2 to Phase2, 3 to Phase3 and 4 to Neutral; for example
        // "7" gives "none", and a blank or non-numeric code gives the empty string.
        String outputphasePS = getRealInfo( outputphase );
        double v_ets_pwrsrcE = getDoubleValue( pwrsrc );
        double v_ets_outcurrentE = getDoubleValue( outcurrent );
        double v_ets_outvoltE = getDoubleValue( outvolt );
        double v_ets_outloadpercentE = getDoubleValue( outloadpercent );
        double v_ets_outpowerE = getDoubleValue( outpower );
        ArrayList l = new ArrayList();
        l.add( new Double( v_ets_pwrsrcE ) );
        l.add( new Double( v_ets_outcurrentE ) );
        l.add( new Double( v_ets_outvoltE ) );
        l.add( new Double( v_ets_outloadpercentE ) );
        l.add( new Double( v_ets_outpowerE ) );
        System.out.println( entity + " MeasureLsit :" + l );
        // Only "none" is filtered out; a row named by the empty string from a blank or unparsable
        // code still passes and is added.
        if( outputphasePS != null && !outputphasePS.equalsIgnoreCase( "none" ) ) {
          addNewMeasure( outputphasePS, l );
        }
      }
    }
    catch( Exception e ) {
    }

  }//computeMeasures


  /**
   *
   * @param dData String
   * @return double
   */
  private double getDoubleValue( String dData ) {
    // Works on text already fetched: null, blank or negative gives -5, and a parse failure is
    // logged and gives -5; for example "12.5" gives 12.5 while "-3" gives -5.
    double d;
    try {
      if( dData == null || dData.trim().length() <= 0 ) {
        d = -5;
      }
      else {
        d = Double.parseDouble( dData );
        if( d < 0 ) {
          d = -5;
        }
      }
    }
    catch( Exception ex ) {
      logToErrorFile( "Exception :", "AtsOutputStatTest Exception occured in getDoubleValue() for " + targetHost, ex.toString() );
      d = -5;
    }
    return d;
  }//getDoubleValue


  /**
   *
   * @param data String
   * @return String
   */
  private String getRealInfo( String data ) {
    String info;
    int i;
    info = "";
    try {
      if( data == null || data.trim().length() <= 0 ) {
        return info;
      }
      else {
        // A non-numeric code throws here; the catch logs it, and the method returns the empty
        // string it started with.
        i = Integer.parseInt( data );
      }

      switch( i ) {
        case 1:
          info = "Phase1";
          break;
        case 2:
          info = "Phase2";
          break;
        case 3:
          info = "Phase3";
          break;
        case 4:
          info = "Neutral";
          break;
        default:
          info = "none";
      }

    }
    catch( Exception ex ) {
      logToErrorFile( "Exception :", "AtsOutputStatTest Exception occured in getRealInfo() for " + targetHost, ex.toString() );
    }
    return info;
  }//getRealInfo


  /**
   *
   * @param oid String
   * @return Hashtable
   */

  private Hashtable getMeasureHash( String oid ) {
    // Keys are the trimmed lhs entries and values the trimmed rhs entries, with blank values
    // skipped; a failure returns the rows collected so far, never null.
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
      logToErrorFile( "Exception :", "AtsOutputStatTest Exception occured in getMeasureHash() for " + targetHost, ex.toString() );
    }
    return obj;
  }//getMeasureHash


  public static void main( String args[] ) {
    AtsOutputStatTest obj = new AtsOutputStatTest( args );
    obj.computeMeasures( new java.util.Hashtable() );
  }//main

}//end
