/*
 * Reads four single SNMP values, converts the first to an up/down mode and the second to a
 * severity name, and adds both with two unmapped values as one measure row. computeMeasures
 * queries each OID through getMeasures, maps only mode and severity, and hands the four-item list
 * to addNewMeasure.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class WAPMailAlertTest_cf extends EgSnmpGenericTest
{

	public WAPMailAlertTest_cf(String args[])
	{
		 super( args );
		 setMeasureCount( 4 );
		 setConfigInfoTestFlag( false );
		 snmpPortNo=getValueForParam("snmpPort");
		 snmpVersion=getValueForParam("snmpVersion");
		 community=getValueForParam("snmpCommunity");

	}

	public void computeMeasures( Hashtable ht )
	{
		// Starting at "-" means a failed or blank read shows as "-" in the row, not as "".
		String mode="-";
		String serverSeverity="-";

		String rawMode="";
		String rawSeverity="";
		String temp3="";
		String temp4="";

		rawMode=getMeasures(".1.3.6.1.4.1.9.6.1.104.1.16.1.1");
		rawSeverity=getMeasures(".1.3.6.1.4.1.9.6.1.104.1.16.1.2");
		// temp3 comes from column 13 and temp4 from column 5; they are added in that order without
		// mapping.
		temp3=getMeasures(".1.3.6.1.4.1.9.6.1.104.1.16.1.13");
		temp4=getMeasures(".1.3.6.1.4.1.9.6.1.104.1.16.1.5");


		if(rawMode!=null && rawMode.length()>0 && !rawMode.equals("-"))
			mode=getMode(rawMode);
		if(rawSeverity!=null && rawSeverity.length()>0 && !rawSeverity.equals("-"))
			serverSeverity=getSeverity(rawSeverity);


		ArrayList v = new ArrayList();
		v.add(mode);
		v.add(serverSeverity);
		v.add(temp3);
		v.add(temp4);
		addNewMeasure( v );


	}
	/**
	 * Maps 1 to Up and 2 to Down; any other number gives Unknown, and non-numeric text makes
	 * parseInt throw out of computeMeasures.
	 */
	private String getMode(String result)
	{
		String value="";


		switch(Integer.parseInt(result))
		{
			case 1:
				value="Up";
			break;

			case 2:
				value="Down";
			break;


			default:
				value="Unknown";
			break;

		}
		return value;
	}
	/**
	 * Uses the same 0 to 7 scale as the log-config severity lookup: 0 is Emergency, 7 is Debug,
	 * anything else None.
	 */
	private String getSeverity(String result)
	{
		String value="";


		switch(Integer.parseInt(result))
		{

			case 0:
				value="Emergency";
			break;

			case 1:
				value="Alert";
			break;

			case 2:
				value="Critical";
			break;
			case 3:
				value="Error";
			break;
			case 4:
				value="Warning";
			break;
			case 5:
				value="Notice";
			break;
			case 6:
				value="Info";
			break;


			case 7:
				value="Debug";
			break;
			default:
				value="None";
			break;

		}
		return value;

	}

	/**
	 * Returns the trimmed data of the last rhs entry, "-" if that entry is blank, or "" when the
	 * command could not run.
	 */
	private String getMeasures(String oid)
	{
		String value="";

		boolean couldRun=runSnmpCmdForOid(oid);

		try
		{
			if(couldRun)
			{
				for(int i = 0; i < lhs.length; i++ )
					{

			  			String data = rhs[i];

			  			if( data != null && data.trim().length() > 0 )
			  				{
								data = data.trim();
								value=data;
							}
					 		else
					 			value="-";
						}
			}

		}
		catch( Exception e )
			{
			logToErrorFile("Error:","WAPMailAlertTest_cf Error occured in getMeasures for targetHost :",targetHost);
			e.printStackTrace();
			}

		return value;
	}
	public static void main(String args[])
	{

		WAPMailAlertTest_cf test = new WAPMailAlertTest_cf( args );
		test.computeMeasures( new Hashtable() );

	}
}
