/*
 * Reads twelve SNMP values from a device, turns three configuration codes into labels and hands
 * all twelve strings to addNewMeasure as one row. The constructor declares twelve measures and
 * takes the SNMP port, version and community from the test parameters. computeMeasures fetches
 * each OID through getMeasures, which gives "-" whenever a value is missing.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class AtsDevDetailTest_cf extends EgSnmpGenericTest {

	public AtsDevDetailTest_cf(String args[]) {
		super( args );
		// Must stay equal to the twelve items that computeMeasures adds to its list.
		setMeasureCount(12);
		setConfigInfoTestFlag(false);
		snmpPortNo  = getValueForParam("snmpPort");
    	snmpVersion	= getValueForParam("snmpVersion");
    	community	= getValueForParam("snmpCommunity");
	}

	/**
	 * Checks the source,status, priority
	 */
	@Override
	public void computeMeasures( Hashtable ht )
	{
		
		String stAtsSrc		= "";	//	.1.3.6.1.4.1.318.1.1.8.1.1
		String stSrcFreq	= ""; 	// .1.3.6.1.4.1.318.1.1.8.1.2
		String stSrcVolt	= "";	//	.1.3.6.1.4.1.318.1.1.8.1.3
		String stSrcSelFail	= "";	// .1.3.6.1.4.1.318.1.1.8.1.4
		String stSrcAFreqFl	= "";	//.1.3.6.1.4.1.318.1.1.8.1.5
		String stSrcABrownO	= "";	//.1.3.6.1.4.1.318.1.1.8.1.6
		String stSrcABrownU	= ""; 	//.1.3.6.1.4.1.318.1.1.8.1.7
		String stSrcBFreqFl = "";	//.1.3.6.1.4.1.318.1.1.8.1.8
		String stSrcBBrownO	= "";	//.1.3.6.1.4.1.318.1.1.8.1.9

		String stAtsSrcPrefSrc	= "";	//.1.3.6.1.4.1.318.1.1.8.4.2
		String stAtsSrcAutoRet	= "";	//.1.3.6.1.4.1.318.1.1.8.4.3
		String stAtsSrcRetTrans	= "";	//.1.3.6.1.4.1.318.1.1.8.4.4
		

		try
		{
			
			stAtsSrc		= getMeasures( ".1.3.6.1.4.1.318.1.1.8.1.1" );
			stSrcFreq		= getMeasures( ".1.3.6.1.4.1.318.1.1.8.1.2" );
			stSrcVolt		= getMeasures( ".1.3.6.1.4.1.318.1.1.8.1.3" );
			stSrcSelFail	= getMeasures( ".1.3.6.1.4.1.318.1.1.8.1.4" );
			stSrcAFreqFl	= getMeasures( ".1.3.6.1.4.1.318.1.1.8.1.5" );
			stSrcABrownO	= getMeasures( ".1.3.6.1.4.1.318.1.1.8.1.6" );
			stSrcABrownU	= getMeasures( ".1.3.6.1.4.1.318.1.1.8.1.7" );
			stSrcBFreqFl	= getMeasures( ".1.3.6.1.4.1.318.1.1.8.1.8" );
			stSrcBBrownO	= getMeasures( ".1.3.6.1.4.1.318.1.1.8.1.9" );
			stAtsSrcPrefSrc = getMeasures(  ".1.3.6.1.4.1.318.1.1.8.4.2" );
			stAtsSrcAutoRet = getMeasures(  ".1.3.6.1.4.1.318.1.1.8.4.3" );
			stAtsSrcRetTrans = getMeasures(  ".1.3.6.1.4.1.318.1.1.8.4.4" );
			// "-" is kept when an OID gave no value or returned a code not listed below.
			String strSrc = "-";
			String strSrcPreferred = "-";
			String strSrcAutoReturn = "-";
			String strSrcRetrnTime = "-";
			
			
			// Codes 1, 2 and 3 map to "Source A", "Source B" and "none"; the result goes into the
			// tenth position.
			if( stAtsSrcPrefSrc != null && !stAtsSrcPrefSrc.equals( "-" ) )
			{
				if( stAtsSrcPrefSrc.equals( "1" ) )
					strSrc = "Source A";
				else if( stAtsSrcPrefSrc.equals( "2" ) )
					strSrc = "Source B";
				else if( stAtsSrcPrefSrc.equals( "3" ) )
					strSrc = "none";
			}
			
			if( stAtsSrcAutoRet != null && !stAtsSrcAutoRet.equals( "-" ) )
			{
				if( stAtsSrcAutoRet.equals( "1" ) )
					strSrcAutoReturn = "Disabled";
				else if( stAtsSrcAutoRet.equals( "2" ) )
					strSrcAutoReturn = "Enabled";
			}
			
			if( stAtsSrcRetTrans != null && !stAtsSrcRetTrans.equals( "-" ) )
			{
				if( stAtsSrcRetTrans.equals( "1" ) )
					strSrcRetrnTime  = "High";
				else if( stAtsSrcRetTrans.equals( "2" ) )
					strSrcRetrnTime = "Low";
			}
			
			// The list order is the measure order: the nine raw values unchanged, then the three
			// labels.
			ArrayList arrDtMeasureList = new ArrayList();
			arrDtMeasureList.add( stAtsSrc );
			arrDtMeasureList.add( stSrcFreq );
			arrDtMeasureList.add( stSrcVolt );
			arrDtMeasureList.add( stSrcSelFail );
			arrDtMeasureList.add( stSrcAFreqFl );
			arrDtMeasureList.add( stSrcABrownO );
			arrDtMeasureList.add( stSrcABrownU );
			arrDtMeasureList.add( stSrcBFreqFl );
			arrDtMeasureList.add( stSrcBBrownO );
			arrDtMeasureList.add( strSrc );
			arrDtMeasureList.add( strSrcAutoReturn );
			arrDtMeasureList.add( strSrcRetrnTime );
			
			
			System.out.println( entity + " MeasureList :" + arrDtMeasureList );
			
			addNewMeasure( arrDtMeasureList );
			
		}
		catch( Exception ex )
		{
			// Any exception is logged and no measure is added for this run.
			logToErrorFile( "Exception :", "AtsDevDetailTest_cf Exception occured in computeMeasures() for ", targetHost );
		}

	}
	/**
	 * Returns the trimmed first element of the inherited rhs array when runSnmpCmdForOid returns
	 * true and that element is non-blank; otherwise it returns "-". An exception is logged and
	 * also yields "-".
	 */
	private String getMeasures( String oid )
	{
		String data	 = "-";
		
		try
		{
			if( runSnmpCmdForOid( oid ) )
			{
				if( rhs[0] != null && rhs[0].trim().length() >  0 )
					data = rhs[0].trim();
				else
					data = "-";
			}
		}
		catch( Exception ex )
		{
			logToErrorFile( "Exception :", "AtsDevDetailTest_cf Exception occured in computeMeasures() for ", targetHost );
		}
		return data;
	}

	/**
	 * Passes an empty Hashtable, which computeMeasures does not read.
	 */
	public static void main( String args[] )
	{
		AtsDevDetailTest_cf obj_AtsDevDetailTest_cf = new AtsDevDetailTest_cf( args );
		Hashtable obj1 = new Hashtable();
		obj_AtsDevDetailTest_cf.computeMeasures( obj1 );
	}
}
