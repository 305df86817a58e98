/*
 * Reports one status measure per device from SNMP walks, and records each device's raw status and
 * ini-file message for later detailed diagnosis. A run resets ddDeviceSts and ddDeviceMsg with
 * freeTest, walks indexOid for the join keys, and then walks the name and status OIDs through
 * getStringFromSnmp. Each key that has a status becomes a one-value measure under its walked name.
 * The uncapped status and its message are stored under the same name.
 */
package unnamed;

import com.eg.IniFile;

import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class UspSMStatusTest extends EgSnmpGenericTest  {
	private static String indexOid = ".1.3.6.1.4.1.116.5.11.4.1.1.6.1.1";
	private static String nameOid = ".1.3.6.1.4.1.116.5.11.4.1.1.5.1.2";
	/**
	 * deviceOid selects the status column read for each device; the other two OIDs give keys and
	 * names.
	 */
	private static String deviceOid = ".1.3.6.1.4.1.116.5.11.4.1.1.6.1.5";
	public Hashtable                ddDeviceSts              = null;
	public Hashtable                ddDeviceMsg              = null;
	/**
	 * Null when the ini file is missing or empty, so every message then becomes "-".
	 */
	IniFile hitUspIni = null;
	
	public UspSMStatusTest(String cmdLineArgs[]) {
		super(cmdLineArgs);
		setMeasureCount(1);
		File m_file = new File(EgInstallInfo.getInstallDir()+ "/agent/config/eg_tests.ini");
		if( m_file.exists() && m_file.length()>0 )
			hitUspIni = new IniFile(EgInstallInfo.getInstallDir()+ "/agent/config/eg_tests.ini");
		else
			logToErrorFile("Error:","UspSMStatusTest.Constructor","eGurkha/agent/config/eg_tests.ini file not found or empty");
	
	}
	
	@Override
	public void computeMeasures(Hashtable params) {
		Hashtable indexHashtbl = new Hashtable();
		Hashtable valueHashtbl = null;
		Hashtable nameHashtbl = null;
		String indx=null;
		// Fresh tables are made before any walk, so a failed run leaves them empty rather than
		// stale.
		freeTest();	
		try{
			if ( runSnmpCmdForOid( indexOid ) ) {
				if (lhs == null || lhs.length == 0 )
					return;
				// Only the keys are used later; they decide which devices are looked up in the
				// name and status tables.
				for ( int index=0; index< lhs.length; index++ ) {
					 indexHashtbl.put(lhs[index], rhs[index]);
			    }
				
				 nameHashtbl = getStringFromSnmp( nameOid );
				 valueHashtbl = getStringFromSnmp( deviceOid );

				Enumeration e = indexHashtbl.keys();
				while ( e.hasMoreElements() ) {
					indx = (String)e.nextElement();
					String value = (String)indexHashtbl.get(indx);
					// A device without a status entry is skipped. A null table throws here and the
					// outer catch ends the run, skipping the remaining devices.
					String measure = (String)nameHashtbl.get(indx);
					String devStatus = (String)valueHashtbl.get(indx);
					if ( devStatus == null ) continue;
					// status values above 1 are reported as 0; the raw value is kept for the detailed diagnosis
					devStatus =devStatus.trim();
					String codes = "HitachiUspSnmp:"+devStatus;
					String uspMessage=null;
					String stsValue = devStatus;
					// Example: " 2 " trims to "2", the measure gets 0.0 and ddDeviceSts keeps "2";
					// "0" is reported as 0.0 too. A non-numeric status throws, and the outer catch
					// stops the loop.
					if( Integer.parseInt(devStatus) > 1 ){
					 	 devStatus="0";
					}
					try{
						if(hitUspIni != null)
							uspMessage = hitUspIni.getValue("TestName_Measure_DD",codes);
						if(uspMessage == null)
							 uspMessage = "-";
					}catch(Exception er){logToErrorFile("Error:","UspSMStatusTest.computeMeasures",er.toString());}
					ArrayList values = new ArrayList();
					Double temp = new Double(devStatus);
					values.add(temp);
					addNewMeasure(measure, values);
					// The measure name is the key that the diagnosis side uses to find this status
					// and message.
					ddDeviceSts.put(measure,stsValue );
					ddDeviceMsg.put(measure,uspMessage);
				}
		}	
		}catch( Exception e ) {
			logToErrorFile("Error:","UspSMStatusTest.computeMeasures",e.toString());
		}
	}
	
	@Override
	public void freeTest() {
		ddDeviceSts = new Hashtable();
		ddDeviceMsg = new Hashtable();
		
	}
	
	/**
	 * Maps each walked lhs entry to its trimmed rhs value, or returns an empty table when the walk
	 * fails or returns nothing.
	 */
	private Hashtable getStringFromSnmp( String snmpOid ) {
		Hashtable hashtable = new Hashtable();
		if ( runSnmpCmdForOid( snmpOid ) ) {
			   if (lhs == null || lhs.length == 0 )
				   return hashtable; 
				   
				for ( int loop=0; loop< lhs.length; loop++ ) {
					try {
						String trimmed = rhs[loop].trim();
						hashtable.put(lhs[ loop ], trimmed);
					} catch( Exception e ) {
						logToErrorFile("Error:","UspSMStatusTest.getStringFromSnmp",e.toString());
						 // Any unreadable entry, such as a null rhs value or rhs shorter than lhs,
						 // makes the whole result null.
						 return null;

					}
				}
			
		}
		return hashtable;
	}
	
	public static void main( String args[] ) {
		Hashtable params = new Hashtable();
		new UspSMStatusTest(args).computeMeasures( params );
	}
}
