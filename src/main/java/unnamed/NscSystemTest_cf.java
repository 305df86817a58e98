/*
 * Reports one configuration row: five scalar values read as text, then fields taken from a version
 * string that is split on '#'. Tokens starting with "NSRP", "Drp" or "Deep Inspection" are
 * dropped, and each remaining one is reduced by changeMyValue to the text after its first ':'
 * (kept whole for "Model", "Capacity" and "Vsys", otherwise only its first word). getMeasure
 * supplies "-" for any value it cannot read.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class NscSystemTest_cf extends EgSnmpGenericTest
{
	
	private static final int NSCSYSTEMTEST_MEASURECOUNT =  13;

	/**
		  * Constructor for the object - NscSystemTest_cf.
		  * @param args The parameter values.
		  */
	public NscSystemTest_cf( String[] args )
	{
		super( args );
		// Cleared here, while the slot test sets the same flag to true.
		setConfigInfoTestFlag(false);
		snmpPortNo=getValueForParam("snmpPort");
		snmpVersion=getValueForParam("snmpVersion");
		community=getValueForParam("snmpCommunity");
		setMeasureCount( NSCSYSTEMTEST_MEASURECOUNT );
	}

	public static void main( String[] args )
	{
		// The incoming arguments are replaced, so command-line values have no effect.
		args = new String [10];

		args[0] = "-host";
		args[1] = "192.168.8.247";
		args[2] = "-port";
		args[3] = "NULL";
		args[4] = "-snmpPort";
		args[5] = "161";
		args[6] = "-snmpVersion";
		args[7] = "v1";
		args[8] = "-snmpCommunity";
		args[9] = "public";			

		NscSystemTest_cf elmt = new NscSystemTest_cf( args );

		elmt.computeMeasures( new Hashtable() );			
	}
    
	public void computeMeasures( Hashtable ht )
	{
		try
		{

			String snCpuUtilValOID=".1.3.6.1.4.1.3224.7.1.1.0";
			String snCpuMbufValOID=".1.3.6.1.4.1.3224.7.1.2.0";
			String snCpuMemUtil128=".1.3.6.1.4.1.3224.7.1.3.0";
			String snCpuMemUtil256=".1.3.6.1.4.1.3224.7.1.4.0";
			String snCpuMemUtil1550=".1.3.6.1.4.1.3224.7.1.5.0";
			String versionString=".1.3.6.1.4.1.3224.7.1.6.0";
			String snCpuUtilOidValue=getMeasure(snCpuUtilValOID);
			String snCpuMbufOidValue=getMeasure(snCpuMbufValOID);
			String CpuMemUtil128OidValue=getMeasure(snCpuMemUtil128);
			String CpuMemUtil256OidValue=getMeasure(snCpuMemUtil256);
			String CpuMemUtil1550OidValue=getMeasure(snCpuMemUtil1550);
			String versionStringValue=getMeasure(versionString);
			
			ArrayList mesurList=new ArrayList();
			mesurList.add(snCpuUtilOidValue);
			mesurList.add(snCpuMbufOidValue);
			mesurList.add(CpuMemUtil128OidValue);
			mesurList.add(CpuMemUtil256OidValue);
			mesurList.add(CpuMemUtil1550OidValue);
			// "-" is getMeasure's placeholder, so a failed read takes the placeholder branch
			// below.
			if(versionStringValue!=null && versionStringValue.trim().length()>0 && !versionStringValue.equalsIgnoreCase("-"))
			{
				StringTokenizer verstoken=new StringTokenizer(versionStringValue,"#");
				while(verstoken.hasMoreTokens())
				{
					String temp=verstoken.nextToken();
					temp=temp.trim();
					// Example: "Capacity: 10." becomes "Capacity: 10" before splitting.
					if(temp.endsWith("."))
						temp=temp.substring(0,temp.length()-1);
					if( !( temp.startsWith("NSRP") ) && !( temp.startsWith("Drp") ) && !( temp.startsWith("Deep Inspection") ) ){
					String subIndexTokenString=null;
					if(temp.startsWith("Model") || temp.startsWith("Capacity") || temp.startsWith("Vsys"))
						subIndexTokenString=changeMyValue(temp,true); //true means action is Simple
					else
						subIndexTokenString=changeMyValue(temp,false); //false means action is not Simple
						mesurList.add(subIndexTokenString);
					}
				}
			}
			else
			{
				// Eight placeholders plus the five scalars make thirteen, which equals
				// NSCSYSTEMTEST_MEASURECOUNT.
				for(int i=0;i<=7;i++)
					mesurList.add("-");
			}
			addNewMeasure(mesurList);
		}
		catch(Exception e)
		{
			logToErrorFile("Error:",entity+",error occur in the computeMeasure",e.toString());
			e.printStackTrace();
		}
    }

    /*
	 * Takes the value after the first ':' of the given token.
	 * Depends upon the boolean flag.
	 */
	private String changeMyValue(String value, boolean action)
	{
		// Example: "Serial: 123 abc" gives "123" when action is false and " 123 abc" (leading
		// space kept) when true. A token without ':' throws on the second nextToken and yields
		// "-".
		String returningVal=null;
	     	
		try
		{
			if((value!=null) && value.trim().length() > 0)
			{
				StringTokenizer mytokenizer=new StringTokenizer(value,":");
				if(action)// this condition is for Simple.
				{
					 mytokenizer.nextToken();
					 returningVal=mytokenizer.nextToken();
				}
				else
				{
					//Vroot: Primary system, firmware 5.3-ew.1 (debug) is 9 minutes, 12 seconds old
					mytokenizer.nextToken();
					String temp=mytokenizer.nextToken();
					StringTokenizer linetemp=new StringTokenizer(temp);
					returningVal=linetemp.nextToken();
				}
			}
		}
		catch( Exception e)
		{
			returningVal="-";
			e.printStackTrace();
		}
		if(returningVal==null||returningVal.trim().length()==0)
			returningVal="-";
		return returningVal;
	}

	/**
     * This function gets the measure for particular oid.
     */
    private String getMeasure(String oid)
	{
		// If several rows come back, the last one whose index does not start with '.' wins; none
		// at all gives "-".
		String  val=null;
		boolean opSts=false;

		opSts=runSnmpCmdForOid(oid);

		if( opSts )
		{
			for( int i=0; i<lhs.length; i++ )
			{
				if( !lhs[i].startsWith( "." ) )
				{
					if((rhs[i] != null) && (rhs[i].trim().length() > 0))
						val = rhs[i];
					else
						val = "-";
				}
			}
		}
		if(val==null||val.trim().length()==0)
			val="-";
        return val;
    }

}
