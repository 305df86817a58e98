/*
 * Walks an SNMP table of network interfaces and adds one measure per interface, named by its
 * description. computeMeasures fetches five columns into Hashtables keyed by the lhs entries, then
 * looks up each key of the description table in the other four to build that interface's values.
 * Two columns pass through getIPType and getMaskType, while the address and mask are added as
 * read. isFirst, kept across calls, limits the no-interface message to one log entry per instance.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class WAPNwIFInfoTest_cf extends EgSnmpGenericTest
{

	/**
	 * Cleared after the first empty description table, so later empty polls return without
	 * logging.
	 */
	boolean isFirst=true;

	public WAPNwIFInfoTest_cf(String args[])
	{
		super( args );
		setMeasureCount( 5 );
		setConfigInfoTestFlag( true );
		 snmpPortNo=getValueForParam("snmpPort");
		 snmpVersion=getValueForParam("snmpVersion");
		 community=getValueForParam("snmpCommunity");
		 // Set together with the config-info flag before the first poll; this class does not read
		 // it again.
		 isNewDynamicInfoTest=true;

	}

	public void computeMeasures( Hashtable ht )
	{
	try{

		String adpStatusValue="";
		String opStatusValue="";
		String ipAddrValue="";
		String netMaskValue="";

		Hashtable intDes=getMeasures(".1.3.6.1.4.1.9.6.1.104.1.5.1.1.2");//intDesc
		Hashtable adpStatus = getMeasures(".1.3.6.1.4.1.9.6.1.104.1.5.1.1.5");
		Hashtable opStatus=getMeasures(".1.3.6.1.4.1.9.6.1.104.1.5.1.1.7");
		Hashtable ipAddr=getMeasures(".1.3.6.1.4.1.9.6.1.104.1.5.1.1.11");//ipAddr
		Hashtable netMask=getMeasures(".1.3.6.1.4.1.9.6.1.104.1.5.1.1.12");//netMask

		// An empty description table ends the poll with no measures, because every value is looked
		// up by a description key.
		if(intDes==null || intDes.size()==0){
			if(isFirst)
			{
				logToErrorFile("Info :","WAPNwIFInfoTest_cf No Interface available for targetHost:",targetHost);
				isFirst=false;
			}
			return;
		}

		/*
		 * Getting Keyset from Intdesc.
		 * */

		Enumeration intMapEnum=intDes.keys();

		while(intMapEnum.hasMoreElements())
		{
			    String key=(String)intMapEnum.nextElement();

			    String intrface=(String)intDes.get(key);
			    // A key missing from another column gives null here; the checks below skip mapping
			    // for the two coded values, while a null address or mask is added to the list as
			    // null.
			    adpStatusValue=(String)adpStatus.get(key);
			    opStatusValue=(String)opStatus.get(key);
			    ipAddrValue=(String)ipAddr.get(key);
			    netMaskValue=(String)netMask.get(key);

			    String ipType="";
			    String maskType="";

			    // adpStatusValue comes from the .5 column but is mapped with getIPType, and opStatusValue is mapped
			    // with getMaskType. Both throw on non-numeric text, and the outer catch then ends
			    // the loop for the remaining interfaces.
			    if(adpStatusValue!=null && !adpStatusValue.equals("-"))
					ipType=getIPType(adpStatusValue);
				if(opStatusValue!=null && !opStatusValue.equals("-"))
					maskType=getMaskType(opStatusValue);



			 	ArrayList v = new ArrayList();
			 	v.add(ipType);
			 	v.add(maskType);
			 	v.add(ipAddrValue);
			 	v.add(netMaskValue);

			 	System.out.println("[WAPNwIFInfoTest_cf]Measurelist===>"+v);
			 	addNewMeasure( intrface,v );

		}//while
	}catch(Exception e){
		logToErrorFile("Error :","WAPNwIFInfoTest_cf error occured in getMeasure for targetHost:",targetHost);

		e.printStackTrace();
	}

	}

	/**
	 * Maps 0, 1, 2, 3, 4 and 16 to Unknown, IPV4, IPV6, IPV4Z, IPV6Z and DNS, so "2" gives IPV6;
	 * other numbers give None, and non-numeric text throws.
	 */
	private String getMaskType(String result)
	{
		String value="";

		switch(Integer.parseInt(result))
		{
			case 0:
				value="Unknown";
			break;

			case 1:
				value="IPV4";
			break;

			case 2:
				value="IPV6";
			break;

			case 3:
				value="IPV4Z";
			break;

			case 4:
				value="IPV6Z";
			break;
			case 16:
				value="DNS";
			break;


			default:
				value="None";
			break;

		}
		return value;

	}
	/**
	 * Uses the same code-to-name table as getMaskType.
	 */
	private String getIPType(String result)
	{
		String value="";

		switch(Integer.parseInt(result))
		{
			case 0:
				value="Unknown";
			break;

			case 1:
				value="IPV4";
			break;

			case 2:
				value="IPV6";
			break;

			case 3:
				value="IPV4Z";
			break;

			case 4:
				value="IPV6Z";
			break;
			case 16:
				value="DNS";
			break;


			default:
				value="None";
			break;

		}
		return value;

	}

 /**
  * Unlike the scalar readers, data is not trimmed, so whitespace-only text is kept and only null
  * or empty data becomes "-". A command that could not run gives an empty table, never null, and a
  * failure part-way returns the entries gathered so far.
  */
 public Hashtable getMeasures(String oid)
	{


		boolean couldRun=runSnmpCmdForOid(oid);

		Hashtable measureLists=new Hashtable();
		String desc="";
		String data="";
		try
		{
			if(couldRun)
			{
				for(int i = 0; i < lhs.length; i++ )
					{

			  			 desc=lhs[ i ];
			  			 data = rhs[i];

			  			if( data != null && data.length() > 0 )
			  				{
								measureLists.put(desc,data);
							}
					 		else
					 			measureLists.put(desc,"-");

			  	}
			 }
		}
		catch( Exception e )
			{
			logToErrorFile("Error :","WAPNwIFInfoTest_cf error occured in getMeasure for targetHost:",targetHost);

				e.printStackTrace();
			}

		return measureLists;
	}
	 /**
	  * Runs a single poll with the command-line arguments and an empty table.
	  */
	 public static void main(String args[])
	 {
		WAPNwIFInfoTest_cf nwInf = new WAPNwIFInfoTest_cf(args);
		nwInf.computeMeasures(new Hashtable() );
	 }
}
