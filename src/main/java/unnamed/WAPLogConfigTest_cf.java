/*
 * Reads four single SNMP values, turns the two flag codes and the severity code into text, and
 * records them as one measure row. computeMeasures calls getMeasures once per OID, maps each raw
 * result through its lookup, and passes the list to addNewMeasure in a fixed order: log location,
 * console logging, console level, buffer logging. The constructor takes the SNMP port, version and
 * community from parameters before any query runs.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class WAPLogConfigTest_cf extends EgSnmpGenericTest
{

	public WAPLogConfigTest_cf(String args[])
	{
		 super( args );
		 // Matches the four values that computeMeasures adds to its row.
		 setMeasureCount( 4 );
		 setConfigInfoTestFlag( false );
		 snmpPortNo=getValueForParam("snmpPort");
		 snmpVersion=getValueForParam("snmpVersion");
		 community=getValueForParam("snmpCommunity");

	}

	public void computeMeasures( Hashtable ht )
	{
		String logLocation="";
		String consoleLogging="";
		String consoleLvl="";
		String bufferLogging="";

		String rawConsoleLogging="";
		String rawConsoleLvl="";
		String rawBufferLogging="";

		logLocation=getMeasures(".1.3.6.1.4.1.9.6.1.104.1.3.1.1");
		rawConsoleLogging=getMeasures(".1.3.6.1.4.1.9.6.1.104.1.3.1.2");
		rawConsoleLvl=getMeasures(".1.3.6.1.4.1.9.6.1.104.1.3.1.3");
		rawBufferLogging=getMeasures(".1.3.6.1.4.1.9.6.1.104.1.3.1.4");


		// The "-" check matters for rawConsoleLvl in particular, because getSeverity calls parseInt and
		// would throw on "-".
		if(rawConsoleLogging!=null && !rawConsoleLogging.equals("-"))
			consoleLogging=getPersistState(rawConsoleLogging);
		if(rawBufferLogging!=null && !rawBufferLogging.equals("-"))
			bufferLogging=getLogDir(rawBufferLogging);
		// The length test also keeps out the empty string that getMeasures returns when the
		// command could not run, which parseInt would reject.
		if(rawConsoleLvl!=null && !rawConsoleLvl.equals("-") && rawConsoleLvl.length()>0)
			consoleLvl=getSeverity(rawConsoleLvl);

		ArrayList v = new ArrayList();
		v.add(logLocation);
		v.add(consoleLogging);
		v.add(consoleLvl);
		v.add(bufferLogging);
		addNewMeasure( v );


	}
	/**
	 * Maps "0" to "No" and "1" to "Yes"; any other text gives "".
	 */
	private String getPersistState(String result)
	{
		String value="";
		if(result.equalsIgnoreCase("0"))
			value="No";
		if(result.equalsIgnoreCase("1"))
			value="Yes";

		return value;
	}
	/**
	 * Maps codes 0 to 7 to the names Emergency through Debug, so "4" gives Warning and "9" gives
	 * None; non-numeric text makes parseInt throw, and computeMeasures does not catch it.
	 */
	private String getSeverity(String result)
	{
		String sev="";

		switch(Integer.parseInt(result))
		{

			case 0:
				sev="Emergency";
			break;

			case 1:
				sev="Alert";
			break;

			case 2:
				sev="Critical";
			break;
			case 3:
				sev="Error";
			break;
			case 4:
				sev="Warning";
			break;
			case 5:
				sev="Notice";
			break;
			case 6:
				sev="Info";
			break;


			case 7:
				sev="Debug";
			break;
			default:
				sev="None";
			break;

		}
		return sev;

	}
	/**
	 * Maps "0" to Disabled and "1" to Enabled; any other text gives "".
	 */
	private String getLogDir(String result)
	{
		String value="";
		if(result.equalsIgnoreCase("0"))
			value="Disabled";
		if(result.equalsIgnoreCase("1"))
			value="Enabled";

		return value;
	}

	/**
	 * Only the last rhs entry decides the result: its trimmed text, or "-" if it is blank, so rhs
	 * {" 3 ", " "} returns "-". Returns "" when the command could not run or yields no rows, and
	 * keeps the value reached so far if the loop throws.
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
			logToErrorFile("Error:","WAPLogConfigTest_cf Error occured in getMeasures for targetHost :",targetHost);
			e.printStackTrace();
			}

		return value;
	}
	/**
	 * Builds the test from the command-line arguments and runs one computeMeasures pass with an
	 * empty table.
	 */
	public static void main(String args[])
	{

		WAPLogConfigTest_cf test = new WAPLogConfigTest_cf( args );
		test.computeMeasures( new Hashtable() );

	}
}
