/*
 * Reports server uptime and a restart flag from the upTime.value attribute. Each cycle reads the
 * single value, compares it with the uptime written to a per-host file in the previous cycle,
 * writes the new value back, and adds a list of uptime in minutes and the restart flag. Because
 * the last uptime lives in a file rather than in memory, the comparison carries across agent
 * restarts. The synchronized read and write helpers share the file and stream fields.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Hashtable;

public class OHS12cPrcTest extends OHS12cBase {
	private String installdir = "";
	private File file = null;
	private DataOutputStream  dos = null;
	private DataInputStream dis = null;
	private String[] ohsAttributes = {"upTime.value"};
	private final int MEASURE_COUNT = 2;
	
	public OHS12cPrcTest(String[] monArgs) {
		super(monArgs);
		// The file name carries targetHost and reportingName, so each monitored server keeps its
		// own stored uptime.
		installdir =EgInstallInfo.getInstallDir() + "/agent/logs/OHS12cServerUptime_"+ targetHost+"_" + reportingName;
		file = new File(installdir);
		setMeasureCount(MEASURE_COUNT);
	}
	
	@Override
	public void computeMeasures(Hashtable ht) {
		debugComputeMeasures(ht, false);
	}
	
	public void debugComputeMeasures(Hashtable ht, boolean donotAddMeasureForDebug) {
		try {
			methodName = "[debugComputeMeasures] ";
			String ohsMetricsKey = "OHS_" + reportingName +"_"+ targetHost + "_" + adminPort;
			getMetrics(ohsMetricsKey, measurePeriod);
			ArrayList ohsProcessDataList = getOHSProcessDataList(ohsMetricsKey, ohsAttributes);
			printOut(methodName + "Data returned from getOHSModulesDataList " + ohsProcessDataList);
			if(ohsProcessDataList != null && ohsProcessDataList.size() > 0) {
				ArrayList finalMetricsList = getFinalMetrics(entity + "_" + ohsMetricsKey, ohsProcessDataList);
				printOut(methodName + "Adding measure, measureList " + finalMetricsList);
				if(!donotAddMeasureForDebug) {
					addNewMeasure(finalMetricsList);
				}
			} else {
				// Without data the file is left untouched, so the next cycle with data still
				// compares against the last stored uptime.
				ArrayList tmpList = new ArrayList();
				for(int i=0; i<MEASURE_COUNT; i++) {
					tmpList.add(new Double(-5.0));
				}
				if(!donotAddMeasureForDebug) {
					addNewMeasure(tmpList);
				}
			}
			
		} catch(Exception e) {
			e.printStackTrace();
			logMessage = methodName + "[Error] " + e;
			printOut(logMessage);
			printOutStackTrace(logMessage, e);
			logMessage = "";
		}
	}
	

	
	/**
	 * Example: stored 7,200,000 and current 60,000 give restart 1 and uptime 1; with no file,
	 * restart is -5.0 while uptime is still reported. A non-positive current value becomes -5.0
	 * and is written, so the next cycle reports restart -5.0 too. On an exception the list is
	 * returned as built so far, empty if the failure came before the two adds.
	 */
	private ArrayList getFinalMetrics(String key, ArrayList currentMeasureList) {
		methodName = "[getFinalMetrics] ";
		ArrayList finalMetricsHT = new ArrayList();
		try {
			printOut(methodName + "Current measure data hash " + currentMeasureList);
			
			double upTime = -5.0;
			double serverRestart = -5.0;
			
			double upTimeFromFile =readUpTimeFromFile();
			
			double currUpTime = ((Double)currentMeasureList.get(0)).doubleValue();
			if(currUpTime > 0){
				currUpTime = currUpTime;
			}else{
				currUpTime = -5.0;
			}
			
			if(upTimeFromFile == -5.0){
				serverRestart = -5.0;
			}else {
				// Server Restart whenever current uptime is < previous uptime
				serverRestart = (currUpTime < upTimeFromFile) ? 1: 0;
			}
			
			writeUpTimeToFile(currUpTime);
			
			// milliseconds converted to minutes
			currUpTime = (currUpTime >0) ? removeExpAndRound(currUpTime/(1000*60)) : 0;
			
			upTime = currUpTime;
			finalMetricsHT.add(new Double(upTime));
			finalMetricsHT.add(new Double(serverRestart));
		}catch(Exception e) {
			e.printStackTrace();
			logMessage = methodName + "[Error] " + e;
			printOut(logMessage);
			printOutStackTrace(logMessage, e);
			logMessage = "";
		}		
		return finalMetricsHT;
	}
 
	/**
	 * Each call replaces the file contents with the decimal text of value, with no line ending.
	 */
	private synchronized void writeUpTimeToFile( double value){
		try{
			dos = new DataOutputStream(new FileOutputStream(file));
			dos.writeBytes("" +value);
			dos.flush();
			
		}catch(Exception e){
			e.printStackTrace();
		} finally {
			try{
				if(dos != null)dos.close();
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	} 
	/**
	 * Parses every line and keeps the last parsed value; a missing file, or a parse failure before
	 * any line parsed, leaves -5.0.
	 */
	private synchronized double readUpTimeFromFile(){
		double upTime=-5.0;
		String line = "";
		try{
			if(file.exists()) {
				dis = new DataInputStream(new FileInputStream(file));
				while((line = dis.readLine()) != null){	
					upTime = Double.parseDouble(line);
				}
			}else return upTime;
			
		}catch(Exception e){
			e.printStackTrace();
		}finally {
			try{
				if(dis != null)dis.close();
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		return upTime;
	}
	
	public static void main(String[] args) {
		OHS12cPrcTest ft = new OHS12cPrcTest(args);
		for(int i=0; i<3; i++) {
			ft.computeMeasures(null);
			try {
				Thread.sleep(30 * 1000);
			} catch (Exception e) {}
		}
	}
}
