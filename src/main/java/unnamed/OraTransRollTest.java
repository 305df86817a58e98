/*
 * Reports user commits, transaction rollbacks and the rollback percentage over the interval
 * between calls, from V$SYSSTAT. The constructor resolves credentials and SID. computeMeasures
 * probes the version once, connects, reads the counters, compares them with the prevList snapshot
 * from the previous call and passes three values to addNewMeasure. It emits -1 placeholders on the
 * first call, after a counter decrease, or on an exception.
 */
package unnamed;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;

public class OraTransRollTest extends GenericTest
{
	public String oraSid="";
	public String username="";
	public String password="";
	int defValue=-1;
	/**
	 * Holds the raw commit and transaction-rollback counters from the previous call, in that
	 * order.
	 */
	ArrayList prevList= new ArrayList();
	private boolean isOracle12c = false;
	/**
	 * Cleared on the first call whatever the probe returns, so a failed probe is never retried and
	 * the multitenant routing then stays off.
	 */
	private boolean checkOracleVersion = true;
	private boolean isCDB = false;
	private boolean isMultitenantDb = false;
	
	public OraTransRollTest(String args[])
	
	{
		super(args);
	
		setMeasureCount(3);
		this.username=getValueForParam("user") ;
	   	this.password=getValueForParam("password");
	   	this.oraSid=getValueForParam("info");
	   	if(this.username == null || this.username.equalsIgnoreCase("NULL") || this.username.equalsIgnoreCase("none")){

	   		this.username="";	   		
	   	}	   
	   	if(this.password == null || this.password.equalsIgnoreCase("NULL")  || this.password.equalsIgnoreCase("none")){
	   		this.password="";	   		
	   	}	   
	   	if(this.oraSid == null || this.oraSid.equalsIgnoreCase("NULL")  || this.oraSid.equalsIgnoreCase("none") ){

	   		this.oraSid="";
	   	}
		
		setSid(this.oraSid);	 
		isNewDynamicInfoTest = true;
		if(isPassive)
		{
			this.defValue=-5;
		}
}

	public void computeMeasures(Hashtable srcInfoHashTab)
	{   	
	
		Connection conn = null;
		Statement stmt=null;
		ResultSet rs=null;	
		double user_commits = -5;
		double user_rollbacks = -5;
		double transaction_rollbacks = -5;
		double p_user_commits = -5;
		double p_transaction_rollbacks = -5;
		String sql="";
		int rowCount = 0;	
		ArrayList output = new ArrayList();
		ArrayList param = new ArrayList();	
		sql="SELECT NAME,  VALUE FROM V$SYSSTAT WHERE NAME IN ('user commits', 'user rollbacks', 'transaction rollbacks')"; //No I18N
		
		if(checkOracleVersion){    			
			ArrayList versionDetail = ConnectionManager.checkOracleVersion(entity, targetHost, portNo, oraSid, username, password, debug);
			checkOracleVersion = false;    			

			if(versionDetail != null && versionDetail.size() > 2){

				int oraVer=((Integer)versionDetail.get(0)).intValue();
				String isCDBStr =(String)versionDetail.get(1);
				if(isCDBStr.equalsIgnoreCase("true")){
					isCDB = true;
				}
				String isMultiTenantStr =(String)versionDetail.get(2);
				if(oraVer >= 12){
					isOracle12c = true;
					if(isMultiTenantStr.equalsIgnoreCase("true")){
						isMultitenantDb = true;
					}
				}
			}			
		}	
	
		try
		{
			// A multitenant database that is not the container goes through a service connection,
			// the rest through the SID connection.
			if(isMultitenantDb && !isCDB){	    		 
	    		conn = ConnectionManager.getOraServiceConn(entity, targetHost, portNo, oraSid, username, password, debug);	    		
	    	}else{	    		 
	    		conn = ConnectionManager.getConnection(entity, targetHost, portNo, oraSid, username, password, debug);	    		
	    	}		 
		
			if (conn==null) 
			{
				logToErrorFile("Error",  "OraTransRollTest connection is null for : ",targetHost);	//No I18N
				return;
			}
			
			stmt = conn.createStatement();	
			rs=stmt.executeQuery(sql);
			
			
			// Rows are taken by position: the first as user commits and the third as transaction
			// rollbacks, while the second is only counted. With fewer than three rows, output
			// stays empty and an empty list is passed on.
			while(rs.next())
			{
			 
				if(rowCount == 0)
				{
					user_commits = rs.getDouble(2);
					param.add(new Double(user_commits));
			 	}
				else if (rowCount == 2)
				{
					transaction_rollbacks = rs.getDouble(2);
					param.add(new Double(transaction_rollbacks));
					if(!prevList.isEmpty())
					{
						p_user_commits = ((Double)prevList.get(0)).doubleValue();
						p_transaction_rollbacks = ((Double)prevList.get(1)).doubleValue();
						// A drop in either counter resets the baseline to the current values and
						// reports -1 for all three measures.
						if((user_commits < p_user_commits) || (transaction_rollbacks < p_transaction_rollbacks)){
						 	prevList = (ArrayList) param.clone();
							output=new ArrayList();
							output.add(new Double(-1));
							output.add(new Double(-1));
							output.add(new Double(-1));
						 }else{
							user_commits = user_commits - p_user_commits;
							transaction_rollbacks = transaction_rollbacks - p_transaction_rollbacks;			
							double total_txns = user_commits + transaction_rollbacks;			
							// Example: 90 commits and 10 rollbacks give 10 * 100 / 100 = 10.0
							// percent; if both deltas are 0, the double division yields NaN.
							double percentage_transaction_rollbacks = (transaction_rollbacks * 100.000) / total_txns;
							
							
							prevList = (ArrayList) param.clone(); 
							output=new ArrayList();
							output.add(new Double(user_commits));
							output.add(new Double(transaction_rollbacks));
							output.add(new Double(percentage_transaction_rollbacks));
							
						}
					}
					else
					{
						// The first call only stores the baseline.
						prevList = (ArrayList) param.clone(); 
						output=new ArrayList();
						output.add(new Double(-1));
						output.add(new Double(-1));
						output.add(new Double(-1));
					}
				}
				rowCount++;
			}
	 		if(debug)
					System.out.println("[OraTransRollTest]===>output"+output);
					
			addNewMeasure(output);
		
		}
		catch(Exception e)
		{
			System.out.println("Exception Occured in OraTransRollTest.computeMeasures():"+e.toString());
			logToErrorFile("Exception Occured in OraTransRollTest:",".computeMeasures()","Unable to getconnection "+e.toString());	//No I18N
			e.printStackTrace();
					
			// On any failure three -1 values are reported and prevList keeps its previous
			// snapshot.
			ArrayList data = new ArrayList();
             data.add(new Double(-1));
             data.add(new Double(-1));
             data.add(new Double(-1));                                       		
         addNewMeasure(data);
		}
		finally{
			closeRs(rs);
	 		closeStmt(stmt);
	 		closeConn(conn);
		}	
}

private void closeRs(ResultSet rs){
	try{
		if(rs!=null){
			rs.close();
			rs = null;
		}   	
	}catch(Exception e){

	}
}

private void closeStmt(Statement stmt){
	try{	
            if(stmt!=null){
			stmt.close();
			stmt = null;
        }

   	} catch(Exception e){ 
		e.printStackTrace();
	}catch(Throwable ex){
			ex.printStackTrace();
	}
}

private void closeConn(Connection conn){

	try{        
	    if(conn!=null){
			conn.close();
			conn = null;
		}

	} catch(Exception e){
		e.printStackTrace();
	}catch(Throwable ex){
			ex.printStackTrace();
	} 
}

	/**
	 * A single call only seeds the baseline, so it reports -1 for every measure.
	 */
	public static void main(String s[]){
		OraTransRollTest test= new OraTransRollTest(s);
		test.computeMeasures(new Hashtable());
	}
}
