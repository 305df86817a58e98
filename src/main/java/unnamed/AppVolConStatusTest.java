/*
 * Reports the connection state for reportingName as one unkeyed measure of three numbers copied
 * unchanged from getConStatusData.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

class AppVolConStatusTest 
	extends AppVolumeMgrBase {

	public AppVolConStatusTest(String pArgs[]) {
		super(pArgs);
	}


	@Override
	public void computeMeasures(Hashtable pParams) {
		collectMeasures();

		double connectionStatus = -5;
		double connectionCount = -5;
		int duration = -5;

		ArrayList connection = getConStatusData(reportingName);

		if(connection != null && connection.size() > 0) {
			// Positions 0 to 2 are cast to Double without a try/catch, so a list shorter than
			// three or another element type throws out of computeMeasures.
			Double connected = (Double)connection.get(0);
			Double connectionTime = (Double)connection.get(1);
			Double failureCount = (Double)connection.get(2);

			ArrayList connectionVector = new ArrayList();
			connectionVector.add(connected);
			connectionVector.add(connectionTime);
			connectionVector.add(failureCount);

			addNewMeasure(connectionVector);
		}

	}

	public static void main(String[] args) {
		AppVolConStatusTest test = new AppVolConStatusTest(args);
		test.computeMeasures(new Hashtable());
	}

}
