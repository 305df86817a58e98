/*
 * Turns each blocker row from SybBlockersTest into one diagnosis line, the first four string
 * fields followed by the two durations rounded to four places, and uploads them. Nothing is sent
 * when numBlockers is zero or the list is null.
 */
package unnamed;

import java.util.ArrayList;

public class SybBlockersTest_DD extends EgTest_DD{
        boolean uploadStatus = false;

	public SybBlockersTest_DD(String db_name) {  // constructor
		super(db_name);
	}

	public void Num_blockers_dd(String methodName,String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest test) {

		try{
			SybBlockersTest tst = (SybBlockersTest) test;
			// The count is checked before the list, so rows are skipped whenever numBlockers is
			// zero.
			if(tst.numBlockers == 0)
				return;

			ArrayList blocks = tst.blockers;
			if(blocks == null)
				return;

			for(int k = 0 ; k < blocks.size() ; k++)
			{
				ArrayList curA = (ArrayList) blocks.get(k);
				String Sum = (String)curA.get(0)+fieldSep+(String)curA.get(1)+fieldSep+(String)curA.get(2)+fieldSep+(String)curA.get(3);
				String time_spent_in_minutes = round(((Double)curA.get(4)).doubleValue(),4) ;
				String time_spent_since_request_arrived_in_minutes = round(((Double)curA.get(5)).doubleValue(),4) ;
				String msg = Sum +fieldSep+time_spent_in_minutes+fieldSep+time_spent_since_request_arrived_in_minutes;
				addLine(msg);
			}
			// The upload result is kept in uploadStatus; the method ends whether it succeeds or
			// not.
			if(uploadStatus = uploadResults(methodName,measureName, targetHost,reportingName, portNo, siteName,info,  msmtHost, msmtTime, state))
				return;

		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}
}
