/*
 * Reports per-file I/O rates for an OpenEdge database. Each run reads the active I/O file table
 * over a connection from getConnection and builds a seven-value list per file name in curHash.
 * After the connection is closed, each list is compared with the one stored for that file in
 * prevHash by the previous run. A file is reported through addNewMeasure only when an earlier
 * sample exists, so the first run only records a baseline.
 */
package unnamed;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class ProFileIoTest extends ProgressBase {
	
	/**
	 * Raw counters per file name from the last run that returned rows; this state lasts across
	 * computeMeasures calls on the same instance.
	 */
	Hashtable prevHash = new Hashtable();

	public ProFileIoTest(String[] args) {
		super(args);
		setMeasureCount(measureCount);
	}

	@Override
	public void computeMeasures(Hashtable measureTable) {
		Connection con = null;
		Statement stmt = null;
		ResultSet rs = null;
		Hashtable curHash = new Hashtable();
		try {
			String query = "select \"_IOFile-FileName\" filename, "
					+ "\"_IOFile-Writes\" iofile_writes, "
					+ " \"_IOFile-Reads\" iofile_reads,"
					+ "\"_IOFile-BufReads\" iofile_breads,"
					+ "\"_IOFile-BufWrites\" iofile_bwrites,  "
					+ "\"_IOFile-UbufReads\" iofile_ubreads,"
					+ "\"_IOFile-UbufWrites\" iofile_ubwrites  from PUB.\"_ActIOFile\"";
			con = getConnection();

			// Without a connection no sample is taken and prevHash keeps its older values, so the
			// next good run diffs against them.
			if (con == null) {
				logToErrorFile("Error  :", entity,
						"Connection is null targetHost:" + targetHost
								+ " reportingName :" + reportingName + " Port :"
								+ portNo);
				return;
			}

			try {
				stmt = con.createStatement();
			} catch (Exception stmtEx) {
				logToErrorFile("Error : ", entity,
						" Failed to create Statment targetHost:" + targetHost
								+ " reportingName :" + reportingName
								+ " Port :" + portNo);
				stmtEx.printStackTrace();
				closeStatement(stmt);
				closeConnnection(con);
				return;
			}

			rs = stmt.executeQuery(query);

			String fileName = "";

			double mesasure1 = 5;
			double mesasure2 = -5;
			double mesasure3 = -5;
			double mesasure4 = -5;
			double mesasure5 = -5;
			double mesasure6 = -5;
			double mesasure7 = 0;

			

			double read = 0;
			double write = 0;
			double breads = 0;
			double bwrites = 0;
			double ubreads = 0;
			double ubwrites = 0;

			while (rs.next()) {
				fileName = rs.getString("filename");
				write = rs.getDouble("iofile_writes");
				read = rs.getDouble("iofile_reads");
				breads = rs.getDouble("iofile_breads");
				bwrites = rs.getDouble("iofile_bwrites");
				ubreads = rs.getDouble("iofile_ubreads");
				ubwrites = rs.getDouble("iofile_ubwrites");

				// Unbuffered reads as a percentage of all reads; for example, 30 of 120 gives 25.
				if (read > 0)
					mesasure7 = (ubreads / read) * 100;
				
				// Stored in the order read, write, read, buffered reads, buffered writes,
				// unbuffered writes, percentage; getDiffMeasureList pairs the values with the
				// previous run's by position.
				ArrayList measureList = new ArrayList();
				measureList.add(new Double(read));
				measureList.add(new Double(write));
				measureList.add(new Double(read));
				measureList.add(new Double(breads));
				measureList.add(new Double(bwrites));
				measureList.add(new Double(ubwrites));

				measureList.add(new Double(mesasure7));
				
				// Keyed by file name, so if a name repeats, only its last row is kept.
				curHash.put(fileName, measureList);
			}
		} catch (Exception ee) {
			ee.printStackTrace();
			logToErrorFile("Error  :", entity
					+ " ComputeMeasures() exception while uploading targetHost:"
					+ targetHost + " reportingName :" + reportingName
					+ " Port :" + portNo, ee.toString());
		} finally {
			closeResultSet(rs);
			closeStatement(stmt);
			closeConnnection(con);
			connMonitoring.remove(entity);
		} // finally ends
		
		// report per-file rates against the values of the previous run
		if(curHash!=null && curHash.size()>0){
			Enumeration keyEnum=curHash.keys();
			while(keyEnum.hasMoreElements()){
			String strKey=""+keyEnum.nextElement();
			ArrayList curList=(ArrayList)curHash.get(strKey);
			ArrayList prevList=(ArrayList)prevHash.get(strKey);
				if(prevList==null)
					continue;
				curList=getDiffMeasureList(curList,prevList);
				System.out.println(strKey+" : "+curList);
				addNewMeasure(strKey, curList);
			}
		// Saves the raw counters, because curList was only rebound to the diff list locally and
		// curHash still holds the originals.
		prevHash=(Hashtable)curHash.clone();
		}

		
	}
	
	/**
	 * For each position, takes current minus previous when both are non-negative, then divides by
	 * timeSinceLastTest when it is positive; for example, 500 then 800 over 60 seconds gives 5.
	 * The two lists must be the same length.
	 */
	private ArrayList getDiffMeasureList(ArrayList curList,ArrayList prevList){
		double diff=-5;
		ArrayList measureList=new ArrayList();
		for (int i=0; i<curList.size(); i++){
			double cur=((Double)curList.get(i)).doubleValue();
			double prev=((Double)prevList.get(i)).doubleValue();
			if(cur>=0 && prev>=0)
				diff=cur-prev;
			if(timeSinceLastTest>0)
				diff=diff/timeSinceLastTest;
			measureList.add(new Double(diff));
		}
		return measureList;
		
	}

	/**
	 * Polls every 5 seconds with fixed arguments; rates appear from the second pass onward.
	 */
	public static void main(String[] args) throws InterruptedException {
		String[] testArr = { "-host", "192.168.8.247", "-port", "8003",
				"-database_name", "sampledb", "-username", "root", "-password",
				"<password>" };
		ProFileIoTest test = new ProFileIoTest(testArr);
		while (true) {
			test.computeMeasures(new Hashtable());
			Thread.sleep(5000);
		}
	}
}
