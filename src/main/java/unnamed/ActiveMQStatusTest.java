/*
 * Status test over a map with the keys that getActiveMQStatus produces. After the same timed wait
 * on a JvmHelperThread, computeMeasures reports a Summary row of [health row count, connection
 * delta, -5] and one row of [-5, -5, connection count] for each connector. The WARNING status and
 * message pairs are kept in statusDetails, which is reset at the start of each run and read
 * through getStatusList by ActiveMQStatusTest_DD.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

public class ActiveMQStatusTest extends ActiveMQBase{
	ArrayList statusDetails=null;
	public ActiveMQStatusTest(String[] args) {
		super(args);		
		isNewDynamicInfoTest=true;
	}
	
	@Override
	public void computeMeasures(Hashtable params) {
		// This local map shadows the statusDetails field, so the field is reached as
		// this.statusDetails.
		Hashtable statusDetails=null;
		boolean tarStatus=false;
		int statusCode=0;
		this.statusDetails=null;
		JvmHelperThread helper=new JvmHelperThread(entity,this, urlStr, userName, password);
		long exit=0;
		long timeout=this.timeout;
		long eachIteration=250;
		long time=System.currentTimeMillis();
		int cno=0;
		while(true){
			suspendForPeriod(eachIteration);
			if(helper.isDone()){
				statusCode=helper.getStatusCode();
				tarStatus=helper.isStatus(); 
				statusDetails=helper.getResult();	
				break;	
			}
			cno++;
			//to get the system currentTimeForm5thTime only
			if(cno>=5){
				cno=0;
				exit=System.currentTimeMillis()-time;
			}else{
				exit+=eachIteration;
			}
			if(exit>=timeout || eachIteration<=0){
				helper.closeJVMconnectionWhenInterrupt();					
				break;
			}		
			//to check if time left for execution is less than iteration period
			long timeleft=timeout-exit;
			if(timeleft<eachIteration){
				eachIteration=timeleft;
			}
		}
		try{
			if(statusCode==100 && tarStatus==true && statusDetails!=null && statusDetails.size()>0){
				Hashtable healthVal = (Hashtable)statusDetails.get("ACTIVEMQ_HEALTH");
				double warningvalue = (double)-5;
				//get allvalues
				if(healthVal !=null && healthVal.size() >0){
					// warningSize holds every health status, not only warnings, so its size counts
					// all four-part health rows; -5 stays when health data is absent.
					ArrayList warningList = (ArrayList)healthVal.get("warningSize");
					ArrayList statusList = (ArrayList)healthVal.get("health");
					if(warningList != null){
						warningvalue = (double)warningList.size();
					}
					if(statusList !=null){
						this.statusDetails=statusList;
					}
				}
				
				Hashtable connectionVal = (Hashtable)statusDetails.get("ACTIVEMQ_TOTAL_CONNECTION");
				double connValue =(double) -5;
				//get allvalues
				if(connectionVal!=null && connectionVal.size() >0){
					Iterator connection = connectionVal.keySet().iterator();
					
					while(connection.hasNext()){
						String conn = (String)connection.next();
						// The value must be a Long. The key is the attribute name
						// TotalConnectionsCount, so the delta is tracked under that name, and with
						// several keys only the last delta survives.
						long connNew = (Long)connectionVal.get(conn);
						connValue = getCurrentMinusPrevious(conn,connNew);
					}
				}
				
				ArrayList tempList = new ArrayList();
				tempList.add(new Double(warningvalue));
				tempList.add(new Double(connValue));
				tempList.add(new Double(-5));
				addNewMeasure("Summary",tempList);
				
				Hashtable connectorStatus = (Hashtable)statusDetails.get("ACTIVEMQ_CONNECTION");
				if(connectorStatus !=null && connectorStatus.size() >0){
					Iterator connectorIns = connectorStatus.keySet().iterator();
					while(connectorIns.hasNext()){
						String connName = (String)connectorIns.next();
						// Connector counts are reported as read, not as deltas.
						int connValLong =(Integer)connectorStatus.get(connName);
						double connVal = (double)connValLong;
						ArrayList tempList1 = new ArrayList();
						tempList1.add(new Double(-5));
						tempList1.add(new Double(-5));
						tempList1.add(new Double(connVal));
						addNewMeasure(connName,tempList1);
					}					
				}				
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	public ArrayList getStatusList(){
		return this.statusDetails;
	}	
}
