/*
 * Reads the buffer status table and uploads one list of eight gauge values per row: total, used
 * and modified buffers, the used and modified percentages, and the checkpoint queue and page-write
 * queue counts. Nothing is kept between calls, so each value is reported exactly as read, with no
 * differencing. Each call opens and closes its own connection.
 */
package unnamed;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;

public class ProBufferStatusTest extends ProgressBase{
	
	private static final String dbDriver = "com.ddtek.jdbc.openedge.OpenEdgeDriver";	
	private String dbName = "";
	private String user= "";
	private String psswd = "";
	private String targetHost= "";
	private String port = "";
 	
	public ProBufferStatusTest(String args[]){
		super(args);
		setMeasureCount(measureCount);
	}

	@Override
	public void computeMeasures(Hashtable hashtable) {
		
		Connection conn = null;
		Statement stmt = null;
		ResultSet rs = null;
		try
		{
			// The percentages are computed by the database, scaled by 100.0 before dividing
			// so that the division is not done in integers.
			String query = "select \"_BfStatus-Id\" Buff_Status_id,\"_BfStatus-TotBufs\" Total_buffer,\"_BfStatus-HashSize\" Buffer_hash_size,\"_BfStatus-UsedBuffs\" Used_buffer,\"_BfStatus-ModBuffs\" Modified_buffer,\"_BfStatus-CKPMarked\" Chkpoint_marked_buffer,\"_BfStatus-CKPQ\" Chkpoint_buffer_queue,\"_BfStatus-APWQ\" Buffer_in_page_write_queue,(\"_BfStatus-UsedBuffs\"*100.0/\"_BfStatus-TotBufs\") Pct_used_buffers,(\"_BfStatus-ModBuffs\"*100.0/\"_BfStatus-TotBufs\") Pct_modified_buffers from PUB.\"_BuffStatus\"";


			conn=getConnection();
			

			if (conn==null) {

				logToErrorFile("Error  :",entity,"Connection is null targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo);
				return;
			}

			try {
				//createing a statement
				stmt=conn.createStatement();
			}catch(Exception e)
			{
				logToErrorFile("Error : ",entity," Failed to create Statment targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo);
				e.printStackTrace();
				closeStatement(stmt);
				closeConnnection(conn);
				return;
			}

			// The two percentage columns arrive already computed by the query; Java does no
			// arithmetic on these values.
			rs= stmt.executeQuery(query);
            double total_buffer;
            double used_buffer;
            double modified_buffer;
            double pct_used_buffer;	
            double pct_modif_buffer;
            double chkpoint_marked_buffer;	
            double chkpoint_buffer_queue;
            double page_write_buffer;
             
			// Each row leads to its own addNewMeasure call, so several rows give several uploads
			// in one call.
			while(rs.next()){
				total_buffer= rs.getDouble("Total_buffer");					
				used_buffer= rs.getDouble("Used_buffer");
				modified_buffer= rs.getDouble("Modified_buffer");
				pct_used_buffer= rs.getDouble("Pct_used_buffers");	
				pct_modif_buffer= rs.getDouble("Pct_modified_buffers");
				chkpoint_marked_buffer= rs.getDouble("Chkpoint_marked_buffer");	
				chkpoint_buffer_queue= rs.getDouble("Chkpoint_buffer_queue");
				page_write_buffer= rs.getDouble("Buffer_in_page_write_queue");
				
				ArrayList measureList= new ArrayList();
				
				// This order fixes which uploaded position each value takes; it differs from the
				// column order of the query.
				measureList.add(new Double(total_buffer));					
				measureList.add(new Double(used_buffer));
				measureList.add(new Double(modified_buffer));
				measureList.add(new Double(pct_used_buffer));	
				measureList.add(new Double(pct_modif_buffer));
				measureList.add(new Double(chkpoint_marked_buffer));	
				measureList.add(new Double(chkpoint_buffer_queue));
				measureList.add(new Double(page_write_buffer));
				
				System.out.println(measureList+" : "+measureList);
				
				addNewMeasure(measureList);
			}
			
			
		}catch(Exception e){
			e.printStackTrace();	
			logToErrorFile("Error  :",entity+" ComputeMeasures() exception while uploading targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo,e.toString());
		} finally
		{
			// Runs on every exit, including the early returns above, and removes entity from
			// connMonitoring.
			closeResultSet(rs);
			closeStatement(stmt);
			closeConnnection(conn);
			connMonitoring.remove(entity);
		}
	}
	
	/**
	 * Polls every 5 seconds forever with fixed arguments.
	 */
	public static void main(String[] args) throws InterruptedException{

		String targetArgs[] ={"-host","192.168.9.27","-port","9000","-database_name","sampledb","-username","root","-password","<password>"};


		ProBufferStatusTest test= new ProBufferStatusTest(targetArgs);

		while(true){
			Hashtable hash = new Hashtable();
			test.computeMeasures(hash);
			Thread.sleep(5000);
		}

	}
}
