/*
 * Walks seven SNMP table columns, joins them on their shared row key, and reports one five-value
 * measure row for each entry of the name column. getMeasure runs one walk through the inherited
 * runSnmpCmdForOid and turns the inherited lhs/rhs arrays into a key-to-value table.
 * computeMeasures takes each key from the name table, looks up the other columns with it, labels
 * the row and parses the numeric columns with getValue. It also stores a name-and-type detail
 * string per label in the public ddHash, which RZDRogueInfoTest_DD reads from this same instance.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class RZDRogueInfoTest extends EgSnmpGenericTest
{	
   /**
    * Maps a row label such as "user1-ap7" to a one-element list holding name + fieldSep + type.
    * Entries are added or overwritten on each run and never removed here.
    */
   public Hashtable ddHash=new Hashtable();
	/**
	 * Shared by all instances and loaded once on demand from EgTesterInfo; sync0 is only the lock
	 * object that guards that load.
	 */
	private static String fieldSep="";
	private static String sync0 = new String("x");
	private static final int RUCKUS_RogueInfo_MEASURE_COUNT = 5;
	public RZDRogueInfoTest (String[] parameters) 
	{
		super(parameters);
		snmpPortNo = getValueForParam("snmpPort");
                snmpVersion = getValueForParam("snmpversion");
                community = getValueForParam("snmpCommunity");
		// The value 5 matches the five values that computeMeasures adds to each row list.
		setMeasureCount(RUCKUS_RogueInfo_MEASURE_COUNT);
		
		isNewDynamicInfoTest = true;
		// The outer check skips locking once the separator is loaded. The inner check stops a
		// second thread that waited on the lock from loading it again.
		if(fieldSep.length() == 0){
			synchronized(sync0){
				if (fieldSep.length() == 0){
					EgTesterInfo tesInfo = new EgTesterInfo("agent");
					fieldSep = tesInfo.getDDSeparator1();
				}
			}
		}
	}
	public static void main(String args[])
	{
		
                String[] params = {"-host","192.168.8.247","-port","NULL","-SnmpPort","161","-SnmpVersion","v1","-snmpCommunity","public"};
		RZDRogueInfoTest rzt = new RZDRogueInfoTest(params);
		Hashtable results = new Hashtable();
		rzt.computeMeasures(results);
	}

	public void computeMeasures(Hashtable results) 
	{
		try
		{
		
		// Only keys present in the name column produce rows. A key missing from another column
		// gives null there, and getValue turns that null into -5.
		Hashtable rogueNameTab=getMeasure(".1.3.6.1.4.1.25053.1.2.2.1.1.4.1.1.1");
		Hashtable rogueTypeTab=getMeasure(".1.3.6.1.4.1.25053.1.2.2.1.1.4.1.1.2");
		Hashtable rogueChannelTab=getMeasure(".1.3.6.1.4.1.25053.1.2.2.1.1.4.1.1.3");
		Hashtable macTab=getMeasure(".1.3.6.1.4.1.25053.1.2.2.1.1.4.1.1.4");
		Hashtable snrTab=getMeasure(".1.3.6.1.4.1.25053.1.2.2.1.1.4.1.1.6");		
		Hashtable LastDetectedDTab=getMeasure(".1.3.6.1.4.1.25053.1.2.2.1.1.4.1.1.7");
		Hashtable rssiTab=getMeasure(".1.3.6.1.4.1.25053.1.2.2.1.1.4.1.1.11");


		String rogueName;
		String rogueType;
		String channel;
		String mac;
		String snr;
		String lastDetected;
		String rssi;

		String ddSubKey="";
		String ddKey;

		ArrayList ddList;

		double channelValue,macValue,snrValue,lastDetectedValue,rssiValue;
		

		// Rows are numbered in Hashtable key order, which is unspecified, so the same entry can
		// get a different "userN" label on another run.
		int count=1;

		Enumeration rogueEnum=rogueNameTab.keys();
		
		while(rogueEnum.hasMoreElements())
		{

			String oidvaluename=(String)rogueEnum.nextElement();

			rogueName=(String)rogueNameTab.get(oidvaluename);

			
			
				rogueType=(String)rogueTypeTab.get(oidvaluename);
				channel=(String)rogueChannelTab.get(oidvaluename);
				mac=(String)macTab.get(oidvaluename);
				snr=(String)snrTab.get(oidvaluename);
				lastDetected=(String)LastDetectedDTab.get(oidvaluename);
				rssi=(String)rssiTab.get(oidvaluename);
			
			

                                String name="";
				// For the third row with name "ap7", the label is "user3-ap7"; a blank name gives
				// just "user3".
				if (rogueName.trim().length() != 0)
				{
				name="user"+count+"-"+rogueName;
				}
				else
				{
				name="user"+count;
				}
				count++;

				name=name.trim();	
			

				ddSubKey= rogueName+fieldSep+rogueType;
				ddKey=name;
				ddList = new ArrayList();
				if(ddKey.length() != 0){
				ddList.add(ddSubKey);
				ddHash.put(ddKey,ddList);
				}

               
				// -5 marks a missing or unparsable value. getValue returns -5 itself in those
				// cases, so these presets are always overwritten.
				channelValue=-5;
				macValue=-5;
				snrValue=-5;
				lastDetectedValue=-5;
				rssiValue=-5;
				 channelValue=getValue(channel);
				 macValue=getValue(mac);
				 snrValue=getValue(snr);
				 lastDetectedValue=getValue(lastDetected);
				 // Only the RSSI value is made positive, e.g. "-67" becomes 67; -5 for a missing
				 // or unparsable value stays -5.
				 rssiValue=getValue(rssi);
				 if(rssiValue != -5) rssiValue=Math.abs(rssiValue);

				 
				// The order channel, mac, snr, last detected, rssi fixes each value's position in
				// the five-value measure.
				ArrayList list=new ArrayList();
				list.add(new Double(channelValue));
				list.add(new Double(macValue));
				list.add(new Double(snrValue));
				list.add(new Double(lastDetectedValue));
			        list.add(new Double(rssiValue));
 
				addNewMeasure(ddKey,list);
			
		}
		
		}
		catch(Exception e)
		{
			// Any exception stops the loop for the remaining keys; rows already passed to
			// addNewMeasure stay added.
			logToErrorFile("Error :",entity+"error occured in computeMeasure",e.toString());
			e.printStackTrace();
		}
	} 


	/**
	 * A null or blank input returns -5 without logging. Text that does not parse, such as the "-"
	 * that getMeasure puts in for blank values, is logged and also gives -5. A real reading of -5
	 * therefore looks the same as a failure.
	 */
	private double getValue(String value)
	{
		double d=-5;
		try
		{
			if(value !=null && value.trim().length()>0)
			{
				d=Double.parseDouble(value);

			}
			
		}
		catch(Exception e)
		{
			logToErrorFile("Error :",entity+"error occured in getValue",e.toString());
			e.printStackTrace();
			d=-5;
		}

		return d;

	}

	/**
	 * lhs and rhs are parallel arrays filled by runSnmpCmdForOid. Entries whose key starts with
	 * "." are skipped, and blank values are stored as "-". A failed walk returns an empty table,
	 * which makes computeMeasures report no rows.
	 */
	public Hashtable getMeasure(String oid)
	{
		boolean isMeasured=false;
		String val="";
		String val1="";
		Hashtable AllVal = new Hashtable();

		
		
		isMeasured = runSnmpCmdForOid(oid);

		try
		{
			if(isMeasured)
			{	
				for(int j=0;j<lhs.length;j++)
				{
					if(!lhs[j].startsWith("."))
					{
						
						String lh = lhs[j];

						String rh = rhs[j];
						
						if((rh.trim()).length() == 0){
rh = "-";	
						}

						AllVal.put(lh,rh);

					}

				}

			}

		}
		catch(Exception e)
		{
			logToErrorFile("Error :",entity+"error occured in getMeasure",e.toString());
			e.printStackTrace();
		}
		
		return AllVal;
	}

}
