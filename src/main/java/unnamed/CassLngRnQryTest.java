/*
 * Counts Cassandra trace sessions that ran longer than a configured threshold and keeps the
 * longest five as detail rows. The constructor reads CQL credentials, the threshold and the port
 * from test parameters and sets a static field separator once. Each computeMeasures call builds a
 * new driver Cluster and Session, reads the newest session start time, and, except on the first
 * call or after a reset, selects sessions started after the previous call's time. The row count is
 * the single measure, and formatted rows are appended to cassLngRunQryDDList, which
 * CassLngRnQryTest_DD reads and freeTest clears.
 */
package unnamed;

import com.datastax.driver.core.Cluster;
import com.datastax.driver.core.ResultSet;
import com.datastax.driver.core.Row;
import com.datastax.driver.core.Session;
import com.egurkha.util.EgSorter;

import java.net.InetAddress;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 ***********************************************************************
 * To monitor Long Running Queries using the Cassandra system_traces keyspace.
 *
 **/


public class CassLngRnQryTest extends GenericTest {

	// Inputs
	private String username = "";
	/**
	 * Parameter values "NULL" or "none" in any case, or a missing value, become empty strings in
	 * the constructor.
	 */
	private String password = "";
	/**
	 * Threshold in microseconds, compared directly with the trace duration column.
	 */
	private int elapTime = 0;
	/**
	 * Used as the CQL port; the constructor takes it from portNo and falls back to 9042 when that
	 * is not an integer.
	 */
	private int cqlPort = 9042;

	/**
	 * Static, so every instance shares the separator resolved by the first constructor that finds
	 * it empty.
	 */
	private static String  fieldSep=new  String("");
	private static String sync0 = new String("x");
	public ArrayList cassLngRunQryDDList = new ArrayList();
	/**
	 * True until the first successful baseline call; failures set it back to true, so the next
	 * call only records a new baseline.
	 */
	private boolean isFirstTime=true;
	private String prevDateVal="";
	/**
	 * Newest started_at from the previous call, as epoch milliseconds, used as the lower bound of
	 * the next query.
	 */
	private long prevTime=0L;



	/**
	 * Constructor
	 */
	public CassLngRnQryTest(String[] args) {
		super(args);
		username = getValueForParam("Cql_user");
		password = getValueForParam("Cql_password");
		String tempElapTime = getValueForParam("elapsed_time(seconds)");

		if (username == null || username.equalsIgnoreCase("NULL")
				|| username.equalsIgnoreCase("none"))
			username = "";
		if (password == null || password.equalsIgnoreCase("NULL")
				|| password.equalsIgnoreCase("none"))
			password = "";

		// trace durations are in microseconds
		try {
			elapTime = Integer.parseInt(tempElapTime);
			// Seconds become microseconds, e.g. 5 gives 5000000; a non-numeric value falls back to
			// 10000000, i.e. 10 seconds.
			elapTime = elapTime*1000000;
		} catch (Exception e) {
			elapTime = 10000000;
		}

		try {
			cqlPort = Integer.parseInt(portNo);
		} catch (Exception e) {
			cqlPort = 9042;
		}

		// Checked again inside the lock so that two constructors racing here set the separator
		// only once.
		if(fieldSep.length()==0) {                                                 
			synchronized(sync0) {                                                    
				if(fieldSep.length()==0) {
					EgTesterInfo ti = new  EgTesterInfo("agent");                    
					fieldSep=ti.getDDSeparator1();  
				}
			}
		}

		// The value passed to withCredentials later is the result of this call, not the raw
		// parameter.
		password=EgCrypt.encrypt(password,true);
	}

	/**
	 * ComputeMeasures
	 */
	public void computeMeasures(Hashtable measuredHash) {

		Cluster cluster =null;
		Session ss =null;
		double totalQryCnt=0.0;
		try {
			try {
				// One contact point built from targetHost; a new Cluster is built on every call
				// and closed in the finally block.
				cluster =Cluster.builder().addContactPoints(targetHost).withPort(cqlPort).withCredentials(username,password)
						.build();
				ss = cluster.connect("System_traces");
			} catch (Exception e) {
				closeSession(ss);
				closeClust(cluster);
				e.printStackTrace();
				// Returns without adding a measure; the finally block still runs and closes again,
				// which the null checks and empty catches tolerate.
				return;
			}

			// The maximum is read as a bigint of the timestamp so it fits a long and can later be
			// written into the CQL text as an integer timestamp.
			String maxDateQuery="SELECT max(blobAsBigint(timestampAsBlob(started_at))) from system_traces.sessions";
			System.out.println("maxDateQuery::" + maxDateQuery);
			long currTime=0;
			try {
				ResultSet rs = ss.execute(maxDateQuery);
				Iterator <Row> iter = rs.iterator();
				// The aggregate yields one row; if none comes back, currTime stays 0.
				while(iter.hasNext()) {
					Row row = iter.next();
					currTime = row.getLong(0);
					System.out.println("prevTime::" + prevTime);
				}
			}catch (Exception e) {
				e.printStackTrace();
				closeSession(ss);
				closeClust(cluster);
				// After this failure the first-time branch below runs at once, reports 0, and
				// prevTime becomes 0.
				isFirstTime=true;
			}
			if(isFirstTime) {
				ArrayList measureList = new ArrayList();
				measureList.add(new Double(totalQryCnt));
				addNewMeasure(measureList);
				isFirstTime = false;
			} else {
				System.out.println("currTime::" + currTime);
				// Filtering on the non-key columns started_at and duration is refused by Cassandra
				// without ALLOW FILTERING.
				String testQuery="SELECT * FROM system_traces.sessions where started_at > "+prevTime+" and duration > "+elapTime+" ALLOW FILTERING";
				System.out.println(entity+" testQuery::" + testQuery);
				try {
					UUID sessId = null;
					InetAddress clntaddr= null;
					String clienttype =  "";
					InetAddress co = null;
					int dur = 0;
					String squery = "";
					String parameter = "";
					String reqtype = "";
					Date startedAt = null;
					String qry="";
					ArrayList queryList = new ArrayList();
					SimpleDateFormat dtFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
					SimpleDateFormat sdf=new SimpleDateFormat("EEE MMM d HH:mm:ss z yyyy", Locale.US);
					ResultSet rs = ss.execute(testQuery);
					Iterator <Row> iter = rs.iterator();
					while(iter.hasNext()) {
						Row row = iter.next();
						// Columns are read by position, so this depends on the column order that
						// SELECT * returns for system_traces.sessions.
						sessId = row.getUUID(0);
						clntaddr = row.getInet(1);
						clienttype = row.getString(2);
						co = row.getInet(3);
						dur = row.getInt(4);
						Map  map=  row.getMap(5,Class.forName("java.lang.String"),Class.forName("java.lang.String"));
						if (map != null && map.size() > 0 && map.containsKey("query") )
							squery = (String) map.get("query"); 
						reqtype = row.getString(6);
						startedAt = row.getTimestamp(7);
						String clientAddress = clntaddr.toString();
						String coordinator=co.toString();

						String startedAt1=startedAt.toString();
						String sessionid=sessId.toString();

						if (clientAddress.indexOf('/') > -1) {
							clientAddress = clientAddress.substring(clientAddress.indexOf('/')+1);
						}

						if (coordinator.indexOf('/') > -1) {
							coordinator = coordinator.substring(coordinator.indexOf('/')+1);
						}

						// Date.toString output matches this pattern, so parsing it back and
						// formatting with dtFormat yields the dd/MM/yyyy HH:mm:ss form.
						long date=sdf.parse(startedAt1).getTime();
						String curDate=dtFormat.format(new Date(date));
						ArrayList list = new ArrayList();

						System.out.println("duration:"+dur);
						// Stored as a double string so the sorter can compare it as Double, e.g.
						// 12000000 becomes "1.2E7".
						String duration =""+(double)dur ;
						list.add(sessionid);
						list.add(clientAddress);
						list.add(clienttype);
						list.add(coordinator);
						list.add(duration);
						list.add(squery);
						list.add(reqtype);
						list.add(curDate);
						queryList.add(list);
						totalQryCnt++;
					}

					if (queryList != null && queryList.size() > 0) {
						// EgSorter receives rows of eight columns and sorts on column 5 as Double,
						// descending.
						ArrayList sortList = (ArrayList)   (new EgSorter(queryList,8)).sort(5, "Double", "desc");
						System.out.println("sortList"+sortList);
						if (sortList != null && sortList.size() > 0) {
							// keep only the five longest queries
							for (int j = 0; j < sortList.size(); j++ ){
								if (j ==5 ) break;
								String strTemp ="";
								ArrayList slist = new ArrayList();
								slist = (ArrayList) sortList.get(j);
								String sessionId =getValue((String) slist.get(0));
								String clnt_Addr =getValue((String) slist.get(1));
								String clntType =getValue((String) slist.get(2));
								String coord =getValue((String) slist.get(3));
								String duratn =getValue((String) slist.get(4));
								String sQuery=getValue((String) slist.get(5));
								String reqType =getValue((String) slist.get(6));
								String startdAt =getValue((String) slist.get(7));
								// The DD row order differs from the list order: coordinator comes
								// before client type, and query before duration.
								strTemp= sessionId + fieldSep	+clnt_Addr + fieldSep +coord + fieldSep +	clntType + fieldSep + sQuery + fieldSep + duratn + fieldSep + reqType + fieldSep +  startdAt;
								// Rows accumulate across calls until freeTest replaces the list.
								cassLngRunQryDDList.add(strTemp);
							}
						}
					}

					// The measure counts every matching session, not only the five kept as detail
					// rows.
					ArrayList measureList = new ArrayList();
					measureList.add(new Double(totalQryCnt));
					addNewMeasure(measureList);
				}
				catch(Exception e ){
					e.printStackTrace();
					String message = entity + " ComputeMeasures() exception while uploading targetHost:"
							+ this.targetHost + " reportingName :" + this.reportingName
							+ " Port :" + this.portNo;

					logToErrorFile("Error  :", message, e.toString());
					isFirstTime=true;
				}
			}

			// Advanced even when the window query failed; after a failed max query currTime is 0.
			prevTime=currTime;
		}catch(Exception ex)
		{
			ex.printStackTrace();
			String message =  entity + " ComputeMeasures() exception while uploading targetHost:"
					+ this.targetHost + " reportingName :" + this.reportingName
					+ " Port :" + this.portNo;

			logToErrorFile("Error  :", message, ex.toString());
		}
		finally{
			// Runs on every exit, including the early return after a failed connect.
			closeSession(ss);
			closeClust(cluster);
		}
	}


	private void closeSession(Session ss){
		if(ss!=null){
			try{
				ss.close();
			}
			catch(Exception ss1){}
		}
	}

	private void closeClust(Cluster cluster){
		if(cluster!=null){
			try{
				cluster.close();
			}
			catch(Exception ss1){}
		}
	}

	/**
	 * Null or blank input becomes "-"; anything else is trimmed.
	 */
	private String getValue(String str){
		String strTemp="-";
		if(str !=null && str.trim().length() !=0){
			strTemp=str.trim();
		}
		return strTemp;
	}

	/**
	 * Replaces the list rather than clearing it, so a DD reader holding the old reference keeps
	 * the old rows.
	 */
	public void freeTest() {		
		cassLngRunQryDDList= new ArrayList();
	}

	/**
	 * Three calls five seconds apart; the first only sets the baseline, so at most two calls
	 * report counted sessions.
	 */
	public static void main(String[] args) throws Exception {
		CassLngRnQryTest test = new CassLngRnQryTest(args);
		try {
			for (int i = 0; i < 3; i++) {
				test.computeMeasures(new Hashtable());
				Thread.sleep(5000);
			}
		} catch (Exception e) {}
	}
}
