package unnamed;

import java.util.List;

public class MsFileTest_DD extends EgTest_DD {
	/**
	 * Status of the dumping process. False indicates that the dumping process is not
	 * completed successfully with satisfactory results.
	 */
	private boolean uploadStatus = false;

	
	public MsFileTest_DD(String args) {
		super(args);
	}

	/**
	 * Dumps the file lock details collected by the test.
	 */
	public void File_locks_count_dd(String methodName, String measureName, 
			String targetHost, String reportingName, String portNo, 
			String siteName, String info, 
			String msmtHost, String msmtTime, String state, EgTest t) {
		// Reads the list that the test fills; an empty list means nothing is uploaded and
		// uploadStatus keeps its previous value.
		List output = ((MsFileTest)t).fileLocksOutput;
		if(output.size() > 0) {
			for(String currLine : (List<String>)output) {
				addLine(currLine);
			}
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);		
		}
		return;
	}

}
