/*
 * Reads five columns of a per-port table over SNMP keyed by row index and reports one
 * configuration measure per port. Each measure holds four values: a reformatted address, a mapped
 * mode and two raw columns. computeMeasures takes its rows from the name column's keys and looks
 * up the other columns by the same index. getMeasure converts each walk into a map, storing "-"
 * for empty values.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class PROCURStpTest_cf extends EgSnmpGenericTest
{
	/**
	 * Set false after the first empty-walk message, so that message is logged once per instance.
	 */
	boolean isFirst=true;
	private static final int PROCURStpTest_MeasureCount = 5;
	public PROCURStpTest_cf(String[] args)
	{
		super( args);
		setConfigInfoTestFlag(true);
		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam ("snmpVersion");
		community = getValueForParam ("snmpCommunity");
		setMeasureCount (PROCURStpTest_MeasureCount);
	}
	/**
	 * Runs one poll with SNMP v1 on port 161.
	 */
	public static void main(String args[])
	{
		String [] newArgs ={"-host","192.168.8.247","-port","NULL","-snmpPort","161","-snmpVersion","v1","-snmpCommunity","public"};
		PROCURStpTest_cf stpTest_cf = new PROCURStpTest_cf(newArgs);
		Hashtable h = new Hashtable();
		stpTest_cf.computeMeasures(h);


	}
	public void computeMeasures (Hashtable testConfig)
	{
	
		try
		{
			Hashtable portName = getMeasure(".1.3.6.1.4.1.11.2.14.11.5.1.7.1.14.2.1.1");
			Hashtable portMac = getMeasure(".1.3.6.1.4.1.11.2.14.11.5.1.7.1.14.2.1.3");
			Hashtable portLinkMode = getMeasure(".1.3.6.1.4.1.11.2.14.11.5.1.7.1.14.2.1.6");
			Hashtable portOpencon = getMeasure(".1.3.6.1.4.1.11.2.14.11.5.1.7.1.14.2.1.5");
			Hashtable portEdge = getMeasure(".1.3.6.1.4.1.11.2.14.11.5.1.7.1.14.2.1.7");
	
	
			// With no names there are no rows to report, so the poll ends here.
			if( portName == null || portName.size() == 0)
			{
				if( isFirst )
				{
					logToErrorFile("Info:",entity+",occur for get Hashtable Value",targetHost);
					isFirst = false;
				}
				return;
			}
	
			int portcount = 1;
			for(Enumeration enumer = portName.keys(); enumer.hasMoreElements(); )
			{
				String portindex = (String)enumer.nextElement();
				String portnam = (String)portName.get(portindex);
				// Ports without a usable name become Port-1, Port-2 and so on, in Hashtable
				// enumeration order.
				if(portnam==null|| portnam.trim().length()==0 || portnam.equalsIgnoreCase("-")){
					portnam="Port-"+portcount;
					portcount++;
				}
	
				String portmac = (String)portMac.get(portindex);
				// Values starting with "0x" are reformatted by ChangeMyMacId; any other value is
				// reported as returned.
				if(portmac.startsWith("0x")){
					portmac=ChangeMyMacId(portmac);
				}
	
				String linkmode = (String)portLinkMode.get(portindex);
				String openConostine = (String)portOpencon.get(portindex);
				String edge = (String)portEdge.get(portindex);
				// Codes other than 1, 2 and 3 are kept as the raw string.
				if(linkmode.equalsIgnoreCase("1")){
					linkmode = "Normal";
				} else if(linkmode.equalsIgnoreCase("2")){
					linkmode = "Fast";
				} else if(linkmode.equalsIgnoreCase("3")){
					linkmode = "Uplink";
				}
	
				// The list order fixes the measure order: address, mode, then the two raw columns.
				ArrayList al = new ArrayList();
				al.add(portmac);
				al.add(linkmode);
				al.add(openConostine);
				al.add(edge);
	
				addNewMeasure(portnam, al);
			}
		}
		catch( Exception e)
		{
			// Any exception stops the remaining ports; measures already added stay.
			logToErrorFile( "Error:",entity+",error occur in the computeMeasure",e.toString());
			e.printStackTrace();
		}
	
	}
	
	
	// turns space-separated "0x.." bytes into colon-separated hex
	private String ChangeMyMacId(String mac)
	{
		// Splits on spaces, parses each token with Integer.decode and joins the hex results with
		// colons, without zero padding: "0x00 0x1A" becomes "0:1a". A token that does not parse
		// throws and aborts the poll.
		String cngmac=mac;
		int i=0;
		String chmac="";
		StringTokenizer st = new StringTokenizer(cngmac, " "); 
		while(st.hasMoreElements())
		{
			i++;
			int cnt = Integer.decode(st.nextToken()).intValue();
			if(i==1){
				chmac=Integer.toHexString(cnt);
			}else{
				chmac=chmac+":"+Integer.toHexString(cnt);
			}
		}
		return chmac;
	}
	
	
	/**
	 * On success, copies the lhs/rhs pairs whose lhs does not start with "." into a map, storing
	 * "-" for null or blank values; a failed walk yields an empty map.
	 */
	private Hashtable getMeasure(String oid)
	{
	  Hashtable returnOid=new Hashtable();
	  String key=null,value=null;
	  if(runSnmpCmdForOid(oid))
	  {
		for(int i=0;i<lhs.length;i++)
		{
		  if(!lhs[i].startsWith("."))
		  {
			key=lhs[i];
			value=rhs[i];
			if(value==null || value.trim().length()==0)
				value="-";
			returnOid.put(key,value);
		  }
		}
	  }
	  return returnOid;
	}

}
