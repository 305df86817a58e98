/*
 * Runs the VNXe command chosen for the configured version, parses its text output block by block
 * into one health-state measure per SAS port, and reports each one through addNewMeasure.
 * computeMeasures and debugComputeMeasures both lead into collectMeasures. collectMeasures first
 * builds a table from port name to a list holding the state number and a detail line, then turns
 * each entry into a measure. Detail lines for ports whose state is above zero go into vnxESASDDHT,
 * which VNXeSASTest_DD reads by port name; freeTest replaces that table with an empty one.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
* Collects the health state of the SAS ports of a VNXe system
*/

public class VNXeSASTest extends VNXeBase {

	/**
	 * Detail table from port name to a one-element list holding the field-separated detail string;
	 * filled only for ports with a state above zero and read by VNXeSASTest_DD.
	 */
	public Hashtable vnxESASDDHT = new Hashtable();

	/**
	 * Number of leading numeric values in each port's list; the detail string sits right after
	 * them, at this index.
	 */
	private static final int VNXE_SAS_MEASURE_COUNT = 1;


	public VNXeSASTest(String args[]) {
		super(args);
		setMeasureCount(VNXE_SAS_MEASURE_COUNT);
	}

	/** This method will be called once for every test run.
      This method should contain any cleanup code specific to this test
  	**/
	@Override
	public void freeTest() { vnxESASDDHT = new Hashtable(); }

	/** This method is run at the specified frequency to compute the test measures
      The method will be called 'n' times where 'n' is the Measures Per Run parameter
      read in from the configuration file
	 */
	@Override
	public void computeMeasures(Hashtable measurelisthash) {
		// Scheduled runs take the non-command-line path, so measures are added.
		debugComputeMeasures(measurelisthash,false);
	}

	public void debugComputeMeasures(Hashtable measurelisthash, boolean runningFromCommandLine) {
		collectMeasures(measurelisthash, spaIP, runningFromCommandLine);
	}

	/**
	 * Element 0 of outputList is read as the standard output lines and element 1 as the error
	 * lines; with fewer than two elements the run is logged and ends with no measure added.
	 */
	public void collectMeasures(Hashtable measurelisthash,String spNum, boolean runningFromCommandLine){
		try{
			ArrayList outputList  		= null;
			String vnxeVersionCmd		= null;
			/** Pick the command for the configured VNXe version */
			if (vnxeVersion.equalsIgnoreCase("1600"))
				vnxeVersionCmd = VNXE_1600_CMDS.get("SAS");
			else if (vnxeVersion.equalsIgnoreCase("3200"))
				vnxeVersionCmd = VNXE_3200_CMDS.get("SAS");
			String cmd_final = cmdPath + " " + vnxeVersionCmd;
			if(debug)
				printOut(cmdPathDebug +" "+ vnxeVersionCmd);

			Hashtable  vnxESASHash = new Hashtable();
			outputList = egu.getExecOutputLines(cmd_final, tmp_timeout, cmd_final, "UTF-16");
			// NNVnx_ID holds the ID of the block being read, and PID_ID the ID of the block whose
			// fields are still waiting to be stored.
			String NNVnx_ID = null;
			String PID_ID = null;



			if(outputList!=null && !outputList.isEmpty() && outputList.size()>=2){
				ArrayList outputArrayList 	= (ArrayList)outputList.get(0) ;
				ArrayList errArrayList 		= (ArrayList)outputList.get(1);
				// Command reported errors
				if (errArrayList!=null && !errArrayList.isEmpty() && errArrayList.size()>0 ){
					// Error lines are only logged; parsing below still goes on if standard output
					// has lines.
					printOut("[Error] OutputArrayList error line "+errArrayList + " OutputArrayList lines "+outputArrayList, debug);
					putErrorMessageToLogfile("[Error] OutputArrayList error line "+errArrayList + " OutputArrayList lines "+outputArrayList);
					printOut("Error in execute commands", debug);
					putErrorMessageToLogfile("Error in execute commands");
				}else if (outputArrayList==null || outputArrayList.isEmpty() || outputArrayList.size()==0){
					printOut("[Error] OutputArrayList error line "+errArrayList + " OutputArrayList lines "+outputArrayList, debug);
					putErrorMessageToLogfile("[Error] OutputArrayList error line "+errArrayList + " OutputArrayList lines "+outputArrayList);
					printOut("Error in execute commands output null", debug);
					putErrorMessageToLogfile("Error in execute commands output null");
					return;
				}

				/** Checking outputArrayList is empty or not if exists then parsing output lines  */

				if (outputArrayList!=null && !outputArrayList.isEmpty() && outputArrayList.size()>0 ){
					String outputLine = null;

					String tmpLine = null;
					String tmpTokenVal = null;
					String SlotNumber = null;
					String Name = null;
					String ConnectorType = null;
					// -5 is only the starting value; each stored state comes from checkState on
					// the last health state text read.
					double  HEALTH_STATE = -5;
					

					/** Parse each output line  */
					int fileInfolinesize=outputArrayList.size();
					String StatusMSG = null;

					for (int i=0 ;i < fileInfolinesize ;i++){
						outputLine =  (String)outputArrayList.get(i);
						if (outputLine==null || outputLine.trim().length()==0){
							continue;
						}

							outputLine = outputLine.trim();
							// Matching uses the lower-cased copy, while values are read from the
							// trimmed original so their case is kept.
							tmpLine = outputLine.toLowerCase();
							printOut("OutputLine-------> :"+outputLine, debug);
							printOut("OutputTmpLine-------> :"+tmpLine, debug);

							/** Checking Error connection cases and unable to parse measure values */
							if (tmpLine.startsWith("the system was unable to connect to the storage server")) {
								// This message and the next three end the run at once, before the
								// measure stage, so no measure is added even for blocks already
								// parsed.
								printOut(outputLine);
								putErrorMessageToLogfile(outputLine);
								return;
							}

							if (tmpLine.startsWith("you do not have access to perform the requested operation")) {
								printOut("Error in Connection either user/pass incorrect : "+outputLine);
								putErrorMessageToLogfile("Error in Connection either user/pass incorrect : "+outputLine);
								return;
							}

							if (tmpLine.startsWith("internal error on server side")) {
								printOut("Error Internal error on server side : "+outputLine);
								putErrorMessageToLogfile("Error Internal error on server side : "+outputLine);
								return;
							}

							if (tmpLine.startsWith("remote server is not available")) {
								printOut("Error Remote server is not available : "+outputLine);
								putErrorMessageToLogfile("Error Remote server is not available : "+outputLine);
								return;
							}

							// A line opens a new block only when one of its whitespace-separated
							// tokens equals id, so the substring test is just a quick filter; for
							// example "1: ID = port_0" lower-cases to the tokens "1:", "id", "=",
							// "port_0" and matches, while a line whose only id is inside a word
							// such as "valid" does not.
							if(tmpLine.indexOf("id")>-1){
								StringTokenizer st = new StringTokenizer(tmpLine);
								String token = null;
								boolean isIdTokenPresent = false;
								while (st.hasMoreTokens()) {
									token=st.nextToken().trim();
									if (token.equalsIgnoreCase("id")) {
										isIdTokenPresent = true;
									}
								}

								// If Id exist in the string then parse the value
								if (isIdTokenPresent) {
									// NNVnx_ID already holds the new block's ID here, so the line
									// built below takes the previous block's ID from PID_ID to
									// match the fields of the previous block.
									NNVnx_ID =  getTokens(outputLine,"=");
										// On the first ID line PID_ID is still null, so nothing is
										// stored and the ID is only remembered.
										if(PID_ID!=null && PID_ID.trim().length()!=0) {
											String ddVal = PID_ID + fieldSep +SlotNumber +fieldSep
												+ ConnectorType + fieldSep + StatusMSG;
											// The state and the other fields still hold the
											// previous block's values, because the field checks
											// below run after this flush for the same line.
											HEALTH_STATE = checkState(tmpTokenVal);
											ArrayList measureTmpList = new ArrayList();
											measureTmpList.add(new Double(HEALTH_STATE));
											measureTmpList.add(ddVal);
											// Ports are keyed by name, so a later port with the
											// same name replaces the earlier one; a null or blank
											// name is not stored.
											if (Name!=null && Name.trim().length()>0 && !Name.equalsIgnoreCase("-5")){
												vnxESASHash.put(Name, measureTmpList);
											}
											PID_ID=NNVnx_ID;

										 }else {
											PID_ID =  NNVnx_ID;
										 }

								}
							}

							if(tmpLine.startsWith("health state")){
								// Only the raw text is kept here; it is turned into a number by
								// checkState when the block is stored.
								tmpTokenVal = getTokens(outputLine,"=");
								
							}

							if(tmpLine.startsWith("name")){
								Name = getTokens(outputLine,"=");
								// A value of "-5" from getTokens is shown as "-" in the detail
								// line; the same is done for the other text fields below.
								if (Name.equals("-5"))
									Name = "-";
							}
							
							if(tmpLine.startsWith("health details")){
								StatusMSG = getTokens(outputLine,"=");
								if (StatusMSG.equals("-5"))
									StatusMSG = "-";
							}
							
							if(tmpLine.startsWith("connector type")){
								ConnectorType = getTokens(outputLine,"=");
								if (ConnectorType.equals("-5"))
									ConnectorType = "-";
							}
							
							// Lines starting with sp give the slot field, except speed lines,
							// which also start with sp.
							if(tmpLine.startsWith("sp") && !tmpLine.startsWith("speed")){
								SlotNumber = getTokens(outputLine,"=");
								if (SlotNumber.equals("-5"))
									SlotNumber = "-";
							}
					}

					/** Adding last entry */
					String ddVal = NNVnx_ID + fieldSep +SlotNumber +fieldSep
							+ ConnectorType + fieldSep + StatusMSG ;
					// The last block has no following ID line to flush it, so it is stored here
					// with the current ID, NNVnx_ID; with two blocks, the first is stored at the
					// second ID line and the second here.
					HEALTH_STATE = checkState(tmpTokenVal);
					ArrayList mTmpList = new ArrayList();
					mTmpList.add(new Double(HEALTH_STATE));
					mTmpList.add(ddVal);
					if (Name!=null && Name.trim().length()>0 && !Name.equalsIgnoreCase("-5")){
						vnxESASHash.put(Name, mTmpList);
					}
					
				}
			} else {
				printOut("Error  outarraylist value is null");
				putErrorMessageToLogfile("Error  outarraylist value is null");
				return;
			}
			printOut("VNXE SAS hashtable before adding measure : "+vnxESASHash, debug);

			/** Add a measure per SAS port; keep the detailed diagnosis of ports with a positive state */

			if (vnxESASHash != null && !vnxESASHash.isEmpty() && vnxESASHash.size() >0 ) {

				// Each table entry becomes one measure whose instance name is the port name.
				Enumeration  elunEnum = vnxESASHash.keys();
				while (elunEnum!=null && elunEnum.hasMoreElements()) {

					String measureKey = (String)elunEnum.nextElement();
					ArrayList value = (ArrayList)vnxESASHash.get(measureKey);

					ArrayList messureArrayList = new ArrayList();
					ArrayList ddmeasureArrayList = new ArrayList();
					
					for (int i=0;i<VNXE_SAS_MEASURE_COUNT;i++) {
						
						// Copies the first VNXE_SAS_MEASURE_COUNT values, here just the state
						// Double.
						messureArrayList.add(value.get(i));
					}

					ddmeasureArrayList.add(value.get(VNXE_SAS_MEASURE_COUNT));

					// Only ports with a state above zero keep detail lines; a port at zero or
					// below still gets a measure but no detail.
					if(((Double)messureArrayList.get(0))>0){
						vnxESASDDHT.put(measureKey, ddmeasureArrayList);
					}

					printOut("Info   "+measureKey +"measureList   " + messureArrayList, debug);
					printOut("ddInfo "+measureKey +"ddmeasureArrayList " + ddmeasureArrayList, debug);

					// In command-line mode results are only printed.
					if (!runningFromCommandLine)
						 addNewMeasure(measureKey,messureArrayList);

				}

			}else {
				// When no port was parsed, one -5 value per measure is added with no instance
				// name.
				ArrayList measureList = new ArrayList();
				for(int i=0; i<VNXE_SAS_MEASURE_COUNT; i++){
					measureList.add(new Double(-5));
				}
				if (!runningFromCommandLine)
					addNewMeasure(measureList);
				printOut("Error : Measurelist value is empty.So adding default values");
				putErrorMessageToLogfile("Measurelist value is empty.So adding default values");
			}

		}catch(Exception e){
			// Measures added before the exception stay added.
			printOut("Error in adding measure");
			putErrorMessageToLogfile("Error in adding measure");
			e.printStackTrace();
		}

	}

	public static void main(String str[]){
		VNXeSASTest vnxSasTest = new VNXeSASTest(str);
		Hashtable hash = new Hashtable();
		// computeMeasures runs with runningFromCommandLine false, so measures are added even when
		// started from main.
		vnxSasTest.computeMeasures(hash);
	}
}
