/*
 * Reads sysUpTime (MIB-2, in hundredths of a second) over SNMP and converts it to seconds. The
 * last uptime is kept as one double in a file named per reportingName. Each run compares the new
 * uptime with the stored value to report three measures: a restart flag, seconds elapsed since the
 * last run, and uptime in minutes. writeDoubleToFile and readDoubleFromFile share the File f and
 * the stream fields.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Hashtable;

public class RbtSteelUptimeTest extends EgSnmpGenericTest {

	/**
	 * 0.0 means no uptime has been taken yet in this instance, or the last read failed.
	 */
	private double currSysuptime 		= 0.0;
	private double prevSysuptime 		= 0.0;
	private DataOutputStream dos 		= null;
	private DataInputStream dis 		= null;
	private File f 						= null;

	//To record the last sysuptime to a file for next run.
	private String installdir 			= EgInstallInfo.getInstallDir()+"/agent/logs/SteelHeadSysUptime_"+reportingName+".log";

	public RbtSteelUptimeTest(String args[]){
		super(args);
		setMeasureCount(3);
		this.isDynamicInfoTest 		= true;
		this.f 						= new File(installdir);
		this.snmpPortNo 			= getValueForParam("snmpPort");
		this.snmpVersion 			= getValueForParam("snmpVersion");
		this.community 				= getValueForParam("snmpCommunity");
	}

	public void computeMeasures(Hashtable result){
		try{
			double ldTime [] 		= new double[3];

			/* Col1: restarted flag, Col2: uptime since last run, Col3: Uptime in Mins */
			double mGauge 			= getMeasures(".1.3.6.1.2.1.1.3")/100.0;

			// A failed or zero read reports -5 for all three measures and resets the in-memory
			// uptime.
			if(mGauge <= 0.0){
				currSysuptime = 0.0;
				ArrayList arraylist = new ArrayList();
				arraylist.add(new Double(-5.0));
				arraylist.add(new Double(-5.0));
				arraylist.add(new Double(-5.0));
				this.addNewMeasure(arraylist);
				return;

			}

                        // When no state file exists, this block and the next one produce the same
                        // first-run output: not restarted, -5 for elapsed, uptime in minutes, and
                        // a new file.
                        if(currSysuptime == 0.0) {
                                if(!f.exists()) {
                                        currSysuptime = mGauge;

					ldTime[0]  		= 0.0;
					ldTime[1]  		= -5.0;
					// Example: 7200 seconds gives 120 minutes.
					ldTime[2]  		= currSysuptime/60;
					ArrayList alfirst = new ArrayList();
					alfirst.add(new Double(ldTime[0]));
					alfirst.add(new Double(ldTime[1]));
					alfirst.add(new Double(ldTime[2]));
					addNewMeasure(alfirst);
					writeDoubleToFile(currSysuptime);
					return;
                                }
                        }

                        if(!f.exists()){
				currSysuptime 	= mGauge;
				ldTime[0]    		= 0.0;
				ldTime[1]    		= -5.0;
				ldTime[2]    		= currSysuptime/60;
				ArrayList arraylist = new ArrayList();
				arraylist.add(new Double(ldTime[0]));
				arraylist.add(new Double(ldTime[1]));
				arraylist.add(new Double(ldTime[2]));
				addNewMeasure(arraylist);
				writeDoubleToFile(currSysuptime);
				return;
			}

			currSysuptime 		= mGauge;

			// A stored file that can't be read yields 0.0, so the whole current uptime then counts
			// as elapsed.
			prevSysuptime 		= readDoubleFromFile();
			// A current uptime below the stored one means the device restarted. Example: stored
			// 5000, current 300 gives flag 1 and elapsed 300; stored 5000, current 5600 gives flag
			// 0 and elapsed 600.
			if(currSysuptime < prevSysuptime){
				ldTime[0] 		= 1.0;
				ldTime[1] 		= currSysuptime;
				ldTime[2] 		= currSysuptime/60;
			}
			else{
				ldTime[0] 		= 0.0;
				ldTime[1] 		= currSysuptime-prevSysuptime;
				ldTime[2] 		= currSysuptime/60;
			}
			prevSysuptime 		= currSysuptime;
			writeDoubleToFile(currSysuptime);

			ArrayList arraylist1	= new ArrayList();
			arraylist1.add(new Double(ldTime[0]));
			arraylist1.add(new Double(ldTime[1]));
			arraylist1.add(new Double(ldTime[2]));
			addNewMeasure(arraylist1);
			}
			catch(Exception ex){
                logToErrorFile("Exception :","RbtSteelUptimeTest Exception occured in computeMeasures method for ",targetHost);
			}
	}

	/**
	 * Overwrites the file with one 8-byte double. Errors are printed and not thrown, so the next
	 * run may read an old value.
	 */
	private void writeDoubleToFile(double duration){
		try{
			dos = new DataOutputStream(new FileOutputStream(f));
			dos.writeDouble(duration);
			dos.flush();
		}catch(Exception ex){
			ex.printStackTrace();
		}finally{
     		try{
     			dos.close();
     		} catch(Exception ex){
     		}
     		dos = null;
     	}
	}

 	/**
 	 * Returns -5.0 when the file is missing, and 0.0 when reading fails.
 	 */
 	private double readDoubleFromFile(){
		double _duration = 0.0;
		try{
			if(!f.exists()){
				return -5.0;
			}
			dis = new DataInputStream(new FileInputStream(f));
				_duration = dis.readDouble();
		} catch(Exception ex) {
				ex.printStackTrace();
		} finally {
			try {
				dis.close();
			} catch(Exception ex) {
			}
				dis = null;
			}

			return _duration;
 	}

	/**
	 * Keeps the value of the last row in the walk. An empty value or a parse failure gives -5.
	 */
	private double getMeasures(String oids){
		double results = -5;
		try{
			boolean sts = runSnmpCmdForOid(oids);
			if(sts){
				for( int i = 0; i < lhs.length ; i++ ){
					if(rhs[i] != null && rhs[i].trim().length() > 0){
						results = Double.parseDouble(rhs[i].trim());
					}else{
						results = -5;
					}
				}
			}
		}catch(Exception ex){
            logToErrorFile("Exception :","RbtSteelUptimeTest Exception occured in getMeasures method for ",targetHost);
				results = -5;
			}

			return results;

	}

    public static void main(String rap[]){
        RbtSteelUptimeTest rbDRF = new RbtSteelUptimeTest(rap);
        rbDRF.computeMeasures(new Hashtable());
    }
}
