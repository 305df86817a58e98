/*
 * Collects health, sensor, memory, CPU and uptime readings for one storage cell and reports them
 * as a single row of measures keyed by the cell name. debugComputeMeasures asks
 * getCellStatusMeasures for that row. getCellStatusMeasures reads two sets of text lines through
 * inherited helpers, matches lines by label prefix, converts each value to a double and keeps -5
 * where a value is missing. The uptime text becomes seconds in getUptime, and getUptimeMeasures
 * compares it with the value stored in statusFile, so the restart flag and the elapsed seconds
 * depend on state that survives between runs. writeDoubleToFile and readDoubleFromFile share
 * statusFile and the dos/dis stream fields.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

class OraExaCelStsTest extends OraExaBase {
    
		protected boolean isFirst = true;
		/**
		 * Uptime in seconds from the latest poll; reset to 0 when a poll yields no positive
		 * uptime, and a 0 here with no statusFile is the first-time case in getUptimeMeasures.
		 */
		private  double currSysuptime = 0;
		/**
		 * Uptime read back from statusFile during the current poll; the reading the new uptime is
		 * compared against to decide whether the cell restarted.
		 */
		private  double prevSysuptime = 0;
		/**
		 * Each stream is opened, used and closed within one write or read call, then set back to
		 * null in its finally block.
		 */
		protected DataOutputStream dos = null;
		protected DataInputStream dis = null;
		/**
		 * Built in the constructor from installdir; holds a single double, the uptime in seconds
		 * last written.
		 */
		protected File statusFile = null;
		/**
		 * Field initialisers run after the superclass constructor returns, so reportingName and
		 * entity here are whatever that constructor set, giving a separate file per reporting name
		 * and entity.
		 */
		private String installdir = EgInstallInfo.getInstallDir() + "/agent/logs/" + this.reportingName + "_" + this.entity + "_storage_uptime.log";

    	
    	
	public OraExaCelStsTest(String[] argv)
	{ 	
		super(argv);		
		methodNameTemplate("Constructor");
		statusFile = new File(this.installdir);
		

	}
	
    	
   public void computeMeasures(Hashtable hsCLI) 
	{
		// Normal polling path: testRun false means the row is handed to addNewMeasure.
		debugComputeMeasures(hsCLI,false);
   }
   
   /**
    * Shared by computeMeasures and main, which differ only in testRun.
    */
   public void debugComputeMeasures(Hashtable hsCLI, boolean testRun) {

			String methodName = this.methodNameTemplate("debugComputeMeasures");

			// getCellStatusMeasures always puts exactly one entry, the cell name mapped to its
			// 23-value row.
			Hashtable celStatHashTable = getCellStatusMeasures();

			if(!isHashtableNull(celStatHashTable)) {

				int celStatLength = celStatHashTable.size();
				printOut(methodName + "Length of Cell Status hashtable :" + celStatLength);

				Enumeration celStatEnum = celStatHashTable.keys();

				if(celStatEnum != null && celStatEnum.hasMoreElements()) {

					while((celStatEnum != null) && celStatEnum.hasMoreElements()) {
						String cellKey = (String)celStatEnum.nextElement();
						ArrayList parentArray = (ArrayList)celStatHashTable.get(cellKey);

						// In a test run the row is only logged and nothing reaches addNewMeasure.
						if(!testRun) {
							this.addNewMeasure(cellKey, parentArray);
						}

						printOut(methodName + ": info :" + cellKey + " : MeasureArrayList :" + parentArray);
					}
				}
			}
	}

   /**
    * Builds the row in two independent passes: the cell detail lines give the name, the status
    * words and the uptime, and the current-metric lines give the numeric readings. Every slot
    * starts at -5, and a pass whose input list is empty leaves its slots at -5. The row therefore
    * always has 23 values in the fixed order added at the end.
    */
   protected Hashtable getCellStatusMeasures() {


			String methodName = this.methodNameTemplate("getCellStatusMeasures");
			
			String cellName = "";
			String cellStatus = "";
			String fanStatus = "";
			String tempStatus = "";
			String powerStatus = "";
			String cellsrvStatus = "";
			String msStatus = "";
			String rsStatus = "";
			String ledStatus = "";
			String strUptime = "";
			String s_batCharge = "";
			String s_diskCltempMeas = "";
			String s_cellTempMeas = "";
			
			String s_PhyMemUtilMeas="";
			String s_PhyMemCSMeas="";
			String s_PhyMemMSMeas="";
			String s_SwapMeas="";
			String s_VirtMemCsMeas="";
			String s_VirtMemMSMeas="";
			String s_CpuUtilMeas="";
			String s_CpuCSMeas="";
			String s_CpuMSMeas="";
			
			
			
			
			// -5 is the value reported for any measure that could not be read.
			double cellStatusVal = -5;
			double fanStatusVal = -5;
			double tempStatusVal = -5;
			double powerStatusVal = -5;
			double cellsrvStatusVal = -5;
			double msStatusVal = -5;
			double rsStatusVal = -5;
			double ledStatusVal = -5;
			double d_uptime = -5; 
			double d_MeasUptimeSinceLastReporting = -5;
			double d_IsRestarted = -5;
			double d_batCharge =  -5;
			double d_diskCltempMeas = -5;
			double d_cellTempMeas = -5;
			double d_PhyMemUtilMeas = -5;
			double d_PhyMemCSMeas = -5;
			double d_PhyMemMSMeas = -5;
			double d_SwapMeas = -5;
			double d_VirtMemCsMeas = -5;
			double d_VirtMemMSMeas = -5;
			double d_CpuUtilMeas = -5;
			double d_CpuCSMeas = -5;
			double d_CpuMSMeas = -5;
			
			int i = 0;
			
			String lineData = "";
			ArrayList alCelLDetails = new ArrayList();
			ArrayList alCelLMfics = new ArrayList();
			
			ArrayList currRowData = new ArrayList();
			Hashtable celStatHashTable = new Hashtable();


			alCelLDetails = getCellDetails();	
			printOut(methodName + "Data for Cell_Details is :" +  alCelLDetails);

			if(isArrayListNull(alCelLDetails)) {
				printOut(methodName + "Cell_Details measures not available");

			} else {


				/*Check and manipulate the data to get the list of folders to populate as measures*/
				/*Get the measures to be updated into an arrayList return arraylist*/

				/*Forming the list with the needed strings to measures */
				int CelLLength = alCelLDetails.size();
				printOut(methodName + "Size of Cell_Details Data :" +  CelLLength);


			       // When a label appears more than once the later line wins, because each match
			       // overwrites the variable.
			       for(i =0; i <CelLLength;i++) {
					// Lines are trimmed first, so leading indentation does not stop the prefix
					// match.
					lineData = ((String)alCelLDetails.get(i)).trim();
					if(!isStringNull(lineData))
					{

					      	if(lineData.startsWith("name:")) {
							cellName =  getDataAndValue(lineData);
						} else if(lineData.startsWith("status:")) {	
							cellStatus =  getDataAndValue(lineData);
						} else if(lineData.startsWith("fanStatus:")) {
							fanStatus =  getDataAndValue(lineData);
						} else if(lineData.startsWith("temperatureStatus:")) {
							tempStatus =  getDataAndValue(lineData);
						} else if(lineData.startsWith("powerStatus:")) {
							powerStatus =  getDataAndValue(lineData);
						} else if(lineData.startsWith("cellsrvStatus:")) {
							cellsrvStatus =  getDataAndValue(lineData);
						} else if(lineData.startsWith("msStatus:")) {
							msStatus =  getDataAndValue(lineData);
						} else if(lineData.startsWith("rsStatus:")) {
							rsStatus =  getDataAndValue(lineData);
						} else if(lineData.startsWith("locatorLEDStatus:")) {
							ledStatus =  getDataAndValue(lineData);
						} else if(lineData.startsWith("upTime:")) {
							strUptime =  getDataAndValue(lineData);
						}

				      }
				}

				// Seconds are needed because getUptimeMeasures compares and stores seconds; an
				// unparsable string gives 0 and thus three -5 values.
				double uptimeMeasures = this.getUptime(strUptime);
				printOut("Uptime In Secconds :" + uptimeMeasures);

	

				// The list is [uptime in minutes, seconds since the previous poll, restart flag 1
				// or 0] and is read by position below.
				ArrayList alUptime = this.getUptimeMeasures(uptimeMeasures);
				if(isArrayListNull(alUptime)) {
					d_uptime = -5;
					d_MeasUptimeSinceLastReporting = -5;
					d_IsRestarted = -5;

				} else {

					// String concatenation turns each Double element into text so the shared
					// convertToDouble helper can read it.
					String strUptimeMeas = "" + alUptime.get(0);
		  			String strUptimeSinceLastMeas = "" + alUptime.get(1);
					String strIsRestarted = "" + alUptime.get(2);
			
					d_uptime = convertToDouble(strUptimeMeas);
					d_MeasUptimeSinceLastReporting = convertToDouble(strUptimeSinceLastMeas);
					d_IsRestarted = convertToDouble(strIsRestarted);

				}				

				// A status label absent from the input still reaches getStatusValue, as its
				// initial empty string.
				cellStatusVal = getStatusValue(cellStatus);
				fanStatusVal = getStatusValue(fanStatus);
				tempStatusVal = getStatusValue(tempStatus);
				powerStatusVal = getStatusValue(powerStatus);
				cellsrvStatusVal = getStatusValue(cellsrvStatus);
				msStatusVal = getStatusValue(msStatus);
				rsStatusVal = getStatusValue(rsStatus);
				ledStatusVal = getStatusValue(ledStatus);


			}	



			alCelLMfics = getCellMetricCurrentDetails();	
			printOut(methodName + "Data for Metric_Current_Attributes is :" +  alCelLMfics);

			if(isArrayListNull(alCelLMfics)) {
				printOut(methodName + "Metric_Current_Attributes measures not available");

			} else {


				/*Check and manipulate the data to get the list of folders to populate as measures*/
				/*Get the measures to be updated into an arrayList return arraylist*/

				/*Forming the list with the needed strings to measures */
				int MfiCSLength = alCelLMfics.size();
				printOut(methodName + "Size of Metric_Current_Attributes Data :" +  MfiCSLength);

				// Lines whose prefix matches none of the labels are ignored.
				for(i = 0;i<MfiCSLength;i++) {

					ArrayList alTokens = new ArrayList();
					lineData = ((String)alCelLMfics.get(i)).trim();
					
					if(!isStringNull(lineData))
					{
						if(lineData.startsWith("CL_BBU_CHARGE")) {

							// Fields are split on tabs and spaces; the token at index 2, the third
							// field, is taken as the reading.
							alTokens = getTokenString(lineData,"\t ");
							s_batCharge = (String)alTokens.get(2);

						} else if(lineData.startsWith("CL_BBU_TEMP")) {

							alTokens = getTokenString(lineData,"\t ");
							s_diskCltempMeas = (String)alTokens.get(2);

						} else if(lineData.startsWith("CL_TEMP")) {

							alTokens = getTokenString(lineData,"\t ");
							s_cellTempMeas = (String)alTokens.get(2);

						} else if(lineData.startsWith("CL_MEMUT ")) {

							alTokens = getTokenString(lineData,"\t ");
							s_PhyMemUtilMeas = (String)alTokens.get(2);
						
						} else if(lineData.startsWith("CL_MEMUT_CS ")) {

							alTokens = getTokenString(lineData,"\t ");
							s_PhyMemCSMeas = (String)alTokens.get(2);
						
						} else if(lineData.startsWith("CL_MEMUT_MS ")) {

							alTokens = getTokenString(lineData,"\t ");
							s_PhyMemMSMeas = (String)alTokens.get(2);
						
						} else if(lineData.startsWith("CL_SWAP_USAGE ")) {

							alTokens = getTokenString(lineData,"\t ");
							s_SwapMeas = (String)alTokens.get(2);
						
						} else if(lineData.startsWith("CL_VIRTMEM_CS ")) {

							// Virtual memory lines carry a unit at index 3. getCalculatedSize
							// converts the reading to GB, so these two slots are set here and skip
							// the convertToDouble step below.
							alTokens = getTokenString(lineData,"\t ");
							s_VirtMemCsMeas = (String)alTokens.get(2);
							String conValue2 = (String)alTokens.get(3);
							d_VirtMemCsMeas = getCalculatedSize(convertToDouble(s_VirtMemCsMeas),conValue2,"GB");
						
						} else if(lineData.startsWith("CL_VIRTMEM_MS ")) {

							alTokens = getTokenString(lineData,"\t ");
							s_VirtMemMSMeas = (String)alTokens.get(2);
							String conValue2 = (String)alTokens.get(3);
							d_VirtMemMSMeas = getCalculatedSize(convertToDouble(s_VirtMemMSMeas),conValue2,"GB");
						
						} else if(lineData.startsWith("CL_CPUT ")) {

							alTokens = getTokenString(lineData,"\t ");
							s_CpuUtilMeas = (String)alTokens.get(2);
						
						} else if(lineData.startsWith("CL_CPUT_CS")) {

							alTokens = getTokenString(lineData,"\t ");
							s_CpuCSMeas = (String)alTokens.get(2);
						
						} else if(lineData.startsWith("CL_CPUT_MS")) {

							alTokens = getTokenString(lineData,"\t ");
							s_CpuMSMeas = (String)alTokens.get(2);
						
						}
					}
				}


				// String readings are converted only after the loop, so a label missing from the
				// input reaches convertToDouble as its initial empty string.
				d_batCharge =  convertToDouble(s_batCharge);
				d_diskCltempMeas =  convertToDouble(s_diskCltempMeas);
				d_cellTempMeas = convertToDouble(s_cellTempMeas);

				d_PhyMemUtilMeas = convertToDouble(s_PhyMemUtilMeas);

				d_PhyMemCSMeas = convertToDouble(s_PhyMemCSMeas);

				d_PhyMemMSMeas = convertToDouble(s_PhyMemMSMeas);

				d_SwapMeas = convertToDouble(s_SwapMeas);				

				d_CpuUtilMeas = convertToDouble(s_CpuUtilMeas);

				d_CpuCSMeas = convertToDouble(s_CpuCSMeas);

				d_CpuMSMeas = convertToDouble(s_CpuMSMeas);

				
				// This summary logging sits inside the metrics branch, so it is skipped when the
				// metric lines are unavailable, even if the cell details were read.
				printOut(methodName + "Cell name                      :" + cellName);
				printOut(methodName + "Cell status                    :" + cellStatus);
				printOut(methodName + "Fan status                     :" + fanStatus);
				printOut(methodName + "Temperature status             :" + tempStatus);
				printOut(methodName + "Power status                   :" + powerStatus);
				printOut(methodName + "Cell server status             :" + cellsrvStatus);
				printOut(methodName + "Management server status       :" + msStatus);
				printOut(methodName + "Restart server status          :" + rsStatus);
				printOut(methodName + "LED status                     :" + ledStatus);
				printOut(methodName + "Uptime                         :" + strUptime);
				printOut(methodName + "Uptime since last measure      :" + d_MeasUptimeSinceLastReporting);
				printOut(methodName + "Is restarted?                  :" + d_IsRestarted);

				printOut(methodName + "Battery charge                 :" + s_batCharge);
				printOut(methodName + "Temperature of disk controller :" + s_diskCltempMeas);
				printOut(methodName + "Temperature of cell            :" + s_cellTempMeas);

				printOut(methodName + "Physical memory utilization    :" + s_PhyMemUtilMeas);
				printOut(methodName + "Physical memory utilized by CS :" + s_PhyMemCSMeas);
				printOut(methodName + "Physical memory utilized by MS :" + s_PhyMemMSMeas);
				printOut(methodName + "Swap memory usage              :" + s_SwapMeas);
				printOut(methodName + "Virtual memory utilized by CS  :" + s_VirtMemCsMeas);
				printOut(methodName + "Total memory utilized by MS    :" + s_VirtMemMSMeas);
				printOut(methodName + "CPU utilization                :" + s_CpuUtilMeas);
				printOut(methodName + "CPU utilized by CS             :" + s_CpuCSMeas);
				printOut(methodName + "CPU utilized by MS             :" + s_CpuMSMeas);

			}
				/*Add the cell status metrics values to the return list*/
				currRowData.add(new Double(cellStatusVal));
				// Together with the cell status added just above, this order fixes the measure
				// positions: 8 status values, 3 uptime values, battery charge and two
				// temperatures, then memory, swap, virtual memory and CPU. Inserting or moving an
				// entry shifts every later measure.
				currRowData.add(new Double(fanStatusVal));
				currRowData.add(new Double(tempStatusVal));
				currRowData.add(new Double(powerStatusVal));
				currRowData.add(new Double(cellsrvStatusVal));
				currRowData.add(new Double(msStatusVal));
				currRowData.add(new Double(rsStatusVal));
				currRowData.add(new Double(ledStatusVal));
				currRowData.add(new Double(d_uptime));
				currRowData.add(new Double(d_MeasUptimeSinceLastReporting));
				currRowData.add(new Double(d_IsRestarted));
				currRowData.add(new Double(d_batCharge));
				currRowData.add(new Double(d_diskCltempMeas));
				currRowData.add(new Double(d_cellTempMeas));
				currRowData.add(new Double(d_PhyMemUtilMeas));
				currRowData.add(new Double(d_PhyMemCSMeas));
				currRowData.add(new Double(d_PhyMemMSMeas));
				currRowData.add(new Double(d_SwapMeas));
				currRowData.add(new Double(d_VirtMemCsMeas));
				currRowData.add(new Double(d_VirtMemMSMeas));
				currRowData.add(new Double(d_CpuUtilMeas));
				currRowData.add(new Double(d_CpuCSMeas));
				currRowData.add(new Double(d_CpuMSMeas));

				// Keyed by the "name:" value; when no cell detail lines were read, the key keeps
				// its initial value and the row is still stored.
				celStatHashTable.put(cellName,currRowData);

		return celStatHashTable;
	}





		/**
		 * Splits the text on ',' into a day part and an hours:minutes part, and takes the first
		 * space-separated token of the day part as the day count. Seconds are never read, so 12
		 * days and 03:45 gives 12*86400 + 3*3600 + 45*60 = 1050300. An exception while splitting
		 * leaves the result at 0, which getUptimeMeasures treats as no uptime.
		 */
		protected double getUptime(String strUptime) {


			String methodName = this.methodNameTemplate("getUptime");	

			String uptime = strUptime;
			String days = "0";
			String hours = "0";
			String minutes = "0";
			
			String delm = ",";
			String delmUM = ":";
			String delmDay = " ";

			double dDay = 0;
			double dHour = 0;
			double dMin = 0;
			double dSec = 0;

			try{
				ArrayList alDayHrs = getTokenString(uptime,delm);
				String dayString = (String)alDayHrs.get(0);
				

				ArrayList alDay = getTokenString(dayString,delmDay);
				days = ((String)alDay.get(0)).trim();

				String UpTime = (String)alDayHrs.get(1);

				ArrayList alUptimeMeas = getTokenString(UpTime,delmUM);
				hours = (String)alUptimeMeas.get(0);
				minutes = (String)alUptimeMeas.get(1);

				// Conversion errors are caught separately, so the parts already converted still
				// count toward the total.
				try {

					dDay = convertToDouble(days);
					dHour =convertToDouble(hours);
					dMin = convertToDouble(minutes);

				} catch(Exception e) {
					printOut(methodName + "Error occured while parsing the string values");
				}

				dSec = (dDay * 24 * 60 * 60) + (dHour * 60 * 60) + (dMin * 60);

				printOut(methodName + "UptimeTest - day/hour/mins are: " + dDay + " " + dHour + " " + dMin);
				printOut(methodName + "days in seconds :"  + dSec);

			} catch (Exception e) {
				this.printOutStackTrace(methodName,e);
			}
			
			return dSec;

			}
			
			
			/**
			 * Returns [minutes up, seconds since the previous poll, restarted 1/0]. Each branch
			 * except the no-uptime one overwrites statusFile with the current seconds, so each
			 * delta is measured against the previous call's reading. Deleting the file restarts
			 * that baseline.
			 */
			protected ArrayList getUptimeMeasures(double uptime) {
			
		//The measure will return minutes, measure since last reporting in seconds, is restarted or not (1,0) 
		
			String methodName = this.methodNameTemplate("getUptimeMeasures");
			ArrayList alUptimeMeasures = new ArrayList();

			// This local shadows the field of the same name; "this." always refers to the field.
			double currSysuptime = uptime;
			this.statusFile.lastModified();
			

			// Zero or negative uptime, getUptime's failure value, reports -5 three times and
			// leaves statusFile untouched.
			if (currSysuptime <= 0) {	
				this.currSysuptime = 0;
				alUptimeMeasures.add(new Double(-5));
				alUptimeMeasures.add(new Double(-5));
				alUptimeMeasures.add(new Double(-5));
				return alUptimeMeasures;
			} else if (this.currSysuptime == 0 && !this.statusFile.exists()) { //First time initialization
				this.currSysuptime = currSysuptime;
				double measuresUptime = this.currSysuptime / 60;
				alUptimeMeasures.add(new Double(measuresUptime)); // in minutes
				alUptimeMeasures.add(new Double(-5));
				alUptimeMeasures.add(new Double(0));
				this.writeDoubleToFile(this.currSysuptime);

			} else if(!this.statusFile.exists()) {//first time initialization - file got deleted
						
				this.currSysuptime = currSysuptime;
				double measuresUptime = this.currSysuptime / 60;
				alUptimeMeasures.add(new Double(measuresUptime)); // in minutes
				alUptimeMeasures.add(new Double(-5));
				alUptimeMeasures.add(new Double(0));
				this.writeDoubleToFile(this.currSysuptime);

			} else { 

				this.currSysuptime = currSysuptime;
				// The file exists here, so the stored double comes back, or 0 if reading fails, in
				// which case the delta equals the full current uptime.
				this.prevSysuptime = this.readDoubleFromFile();
		
				// Uptime below the stored reading means a reboot: with 7200 s stored and 600 s
				// now, the result is 10 minutes, a delta of 600 s and flag 1.
				if(currSysuptime < this.prevSysuptime) {
					double measuresUptime = this.currSysuptime / 60;	//Converting measure to minutes from seconds
					alUptimeMeasures.add(new Double(measuresUptime)); // in minutes
					alUptimeMeasures.add(new Double(this.currSysuptime)); // seconds since last measure time 
					alUptimeMeasures.add(new Double(1));
				} else {
					this.printOut(methodName + " prev = " + this.prevSysuptime + " curr = " + this.currSysuptime + "diff = " + (this.currSysuptime-this.prevSysuptime));
					double measuresUptime = this.currSysuptime / 60;	
					alUptimeMeasures.add(new Double(measuresUptime)); // in minutes
					// With 3600 s stored and 3900 s now, the result is 65 minutes, a delta of 300
					// s and flag 0.
					alUptimeMeasures.add(new Double((this.currSysuptime-this.prevSysuptime)));
					alUptimeMeasures.add(new Double(0));
				}
				this.prevSysuptime = this.currSysuptime;
				this.writeDoubleToFile(this.currSysuptime);
			}

		
			this.printOut(methodName + "Uptime measures\t:" + alUptimeMeasures);
			return alUptimeMeasures;
	
			}
			
			/**
			 * Replaces the file's contents with the 8 bytes DataOutputStream.writeDouble produces;
			 * errors are printed and not passed to the caller.
			 */
			private void writeDoubleToFile(double value) {

	       		try {
					this.dos = new DataOutputStream(new FileOutputStream(this.statusFile));
					this.dos.writeDouble(value);
					this.dos.flush();			

	       		} catch (Exception e) {
	       			e.printStackTrace();

	       		} finally {
	       			// If opening failed, dos is still null and close throws; that exception is
	       			// swallowed, so dos is reset either way.
	       			try {
	       				this.dos.close();
	       			} catch (Exception e2) {}
	       			this.dos = null;
	       		}
	       	}

	        /**
	         * Reads the first 8 bytes back as a double. It returns -5 when the file is absent and
	         * 0 when opening or reading throws, for example an EOFException on a file shorter than
	         * 8 bytes.
	         */
	        private double readDoubleFromFile() {
	       		double value = 0;

	       		try {
					if(this.statusFile.exists()) {
						this.dis = new DataInputStream(new FileInputStream(this.statusFile));
						value = this.dis.readDouble();
					} else {
						value = -5;
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
		       			try {
	       					this.dis.close();
	       			} catch(Exception e2) {}
       				this.dis = null;
	       		}

	       		return value;
       	
           }
    	

   
   /**
    * Stand-alone run: the value after the first "-password" argument is replaced by its
    * EgCrypt.decrypt result, cut at the first "~EG~" marker and trimmed, before the arguments
    * reach the constructor.
    */
   public static void main(String argv[])
	{
		int argvLen = argv.length;
		for(int i=0; i<argvLen; i++)
		{
		if(argv[i].equalsIgnoreCase("-password"))
			{
				String strPassword = EgCrypt.decrypt(argv[i+1]);

				if(strPassword.indexOf("~EG~") != -1)
				{

					strPassword = strPassword.substring(0, strPassword.indexOf("~EG~"));

				}    

				argv[i+1] = strPassword.trim();

				break;
			}
		}
		OraExaCelStsTest omt = new OraExaCelStsTest(argv);

		// testRun true, so the row is logged but never added as a measure.
		omt.debugComputeMeasures(new Hashtable(),true);
		
	}

}
