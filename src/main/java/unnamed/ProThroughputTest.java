/*
 * Samples server activity counters from PUB._ActServer and reports per-second rates, with one
 * measure row per server row. prevByServer keeps the last six counter values of each server id
 * between runs; each row is diffed against them and then takes their place. Byte counters are also
 * scaled to megabytes. A server with no previous sample reports -5 for all six values.
 */
package unnamed;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;

public class ProThroughputTest extends ProgressBase
{

	/**
	 * Server id to its last six values, in the order data_sent, data_received, msg_sent,
	 * msg_received, Query_received, trans_comitted.
	 */
	private Hashtable<String,double[]> prevByServer = new Hashtable<String,double[]>();
	public ProThroughputTest(String[] args)
	{
		super(args);
		setMeasureCount(measureCount);
	}

	@Override
	public void computeMeasures(Hashtable argTable)
	{	
		Connection conn=null;
		Statement st=null;
		ResultSet rs=null;
	
		try{
		
			// The loop reads values by these aliases, so each measure takes the column bound to
			// its alias here; for example _Server-ByteRec is read as data_sent.
			String query= "select \"_Server-Id\",\"_Server-ByteRec\" data_sent , " 
				+ "\"_Server-ByteSent\" data_received,"
				+ "\"_Server-MsgRec\" msg_sent,"
				+ "\"_Server-MsgSent\" msg_received,"
				+ "\"_Server-QryRec\" Query_received,"
				+ "\"_Server-Trans\" trans_comitted,"
				+ "\"_Server-UpTime\" server_uptime "
				+ "from PUB.\"_ActServer\"";
			
			conn= getConnection();
			if(conn==null){
				logToErrorFile("Error  :",entity,"Connection is null targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo );
				return ;
			}
		
			try {
				st=conn.createStatement();
			}catch (Exception ex){
				logToErrorFile("Error : ",entity," Failed to create Statment targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo);
				ex.printStackTrace();
				closeStatement(st);
				closeConnnection(conn);
				return ;
			}
			
			rs=st.executeQuery(query);
			double data_sent=-5;
			double data_received=-5;
			double msg_sent=-5;
			double msg_received=-5;
			double Query_received=-5;
			double trans_comitted=-5;
			// One measure row is added per server row, and every row is compared with that
			// server's previous values.
			while (rs.next()){
				data_sent= rs.getDouble("data_sent");
				data_received= rs.getDouble("data_received");
				msg_sent= rs.getDouble("msg_sent");
				msg_received= rs.getDouble("msg_received");
				Query_received= rs.getDouble("Query_received");
				trans_comitted= rs.getDouble("trans_comitted");
				String serverId = rs.getString(1);
				double[] prev = prevByServer.get(serverId);
				// A server seen for the first time gets -5 baselines, which getDiffMeasure turns
				// into -5 for every value.
				if (prev == null) prev = new double[]{-5,-5,-5,-5,-5,-5};
				// The new values are stored before diffing, but prev still points at the old
				// array, so the diff uses the earlier sample.
				prevByServer.put(serverId, new double[]{data_sent,data_received,msg_sent,msg_received,Query_received,trans_comitted});
		
				// The flag is true only for the two byte counters, which are reported in
				// megabytes.
				double diffdata_sent = getDiffMeasure(data_sent,prev[0], true);
				double diffdata_received = getDiffMeasure(data_received,prev[1],true);
				double diffmsg_sent = getDiffMeasure(msg_sent,prev[2],false);
				double diffmsg_received = getDiffMeasure(msg_received,prev[3],false);
				double diffQuery_received = getDiffMeasure(Query_received,prev[4],false);
				double difftrans_comitted = getDiffMeasure(trans_comitted,prev[5],false);
				ArrayList input = new ArrayList();
				input.add(new Double(diffdata_sent));// data sent
				input.add(new Double(diffdata_received));//data received
				input.add(new Double(diffmsg_sent));//message sent
				input.add(new Double(diffmsg_received));//message received
				input.add(new Double(diffQuery_received));//Query received
				input.add(new Double(difftrans_comitted));//transaction comitted
			    	System.out.println("measureList::"+input);
				addNewMeasure(input);
			}
		}catch(Exception ex){
			
			ex.printStackTrace();
			logToErrorFile("Error  :",entity+" ComputeMeasures() exception while uploading targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo,ex.toString()); 
		}finally{
			closeResultSet(rs);
			closeStatement(st);
			closeConnnection(conn);
			connMonitoring.remove(entity);
		}					       
    }


	/**
	 * Returns -5 if either value is negative; otherwise returns the difference, divided by 1048576
	 * when mb is set and then by timeSinceLastTest when that is positive. Example: 20971520 now
	 * and 10485760 before, with mb set and a time of 5, give 10 MB over 5, so 2.0.
	 */
	private double getDiffMeasure(double currVal,double prevVal, boolean mb)  
	{
		double measure=-5;
		// no previous or current sample: keep the unavailable marker unscaled
		if(currVal<0 || prevVal<0)
		{
			return measure;
		}
		if(currVal>=0 && prevVal >=0)
		{
			measure=currVal-prevVal;    
		}
		// bytes to megabytes
		if(mb){
		measure = measure/(1024.0*1024.0);
		}
		if ( timeSinceLastTest > 0 ){
			measure = measure/timeSinceLastTest;
		}
		return measure;  
	}
       
	/**
	 * Polls every 5000 ms without end using fixed connection arguments; the second pass is the
	 * first with baselines, so real rates are printed only from then on.
	 */
	public static void main(String[] args) throws InterruptedException{
				String[] args1 = {"-host","192.168.9.27",
		"-port","9001",
		"-database_name","sampledb",
		"-username","root",
		"-password","<password>"};

		ProThroughputTest obj = new ProThroughputTest(args1);
		
		while(true){
		obj.computeMeasures(new Hashtable());  
		Thread.sleep(5000);
		}
	}
}
