/*
 * Broker-level test: computeMeasures polls a JvmHelperThread until it finishes or the timeout runs
 * out. It then turns each returned broker's attribute map into a row of 24 doubles, one for each
 * BrokerAttributeNames entry except BrokerVersion, and reports the row through addNewMeasure.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

public class ActiveMQBrokerTest extends ActiveMQBase{
	
	public ActiveMQBrokerTest(String[] args) {
		super(args);	
		isNewDynamicInfoTest=true; 
	}
	
	@Override
	public void computeMeasures(Hashtable params) {
		String errorString="";	
		Hashtable javaDetails=null;
		boolean tarStatus=false;
		int statusCode=0;
		JvmHelperThread helper=new JvmHelperThread(entity,this, urlStr, userName, password);
		long exit=0;
		long timeout=this.timeout;
		long eachIteration=250;
		long time=System.currentTimeMillis();
		int cno=0;
		while(true){
			// The wait runs in 250 ms slices. Elapsed time is estimated by adding slices and
			// resynced from the clock on every fifth slice, and the last slice shrinks to the time
			// left: with a 600 ms timeout, after two slices (500 ms) the next slice is 100 ms, and
			// then the loop stops.
			suspendForPeriod(eachIteration);
			if(helper.isDone()){
				statusCode=helper.getStatusCode();
				tarStatus=helper.isStatus(); 
				javaDetails=helper.getResult();	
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
			// Rows are produced only for status code 100 with a true status and a non-empty
			// result; otherwise nothing is reported.
			if(statusCode==100 && tarStatus==true && javaDetails!=null && javaDetails.size()>0){
				Iterator javaItr=javaDetails.keySet().iterator();
				//to get the java metrcs
				String jmxBeanName="";
				while(javaItr.hasNext()){
					String type=(String)javaItr.next();
					//get the java stats
					Hashtable javaStats=(Hashtable)javaDetails.get(type);
					if(javaStats==null || javaStats.size()<=0){
						continue;
					}//if
					// Index 24 is BrokerVersion: its value goes into the descriptor as
					// type-version and is left out of the values.
					String brokerName=(String)javaStats.get(BrokerAttributeNames[24]);
					jmxBeanName=type+"-"+brokerName;
					ArrayList dataInfo=new ArrayList();
					for(int i=0; i< BrokerAttributeNames.length; i++){  	
						String attributeName = BrokerAttributeNames[i];
						if((attributeName.equals(BrokerAttributeNames[24]))) continue; 
						double brokerValue = getAttributeDetails(javaStats,attributeName);
						// Indices 18, 20 and 22 are MemoryLimit, StoreLimit and TempLimit.
						if(i==18 || i==20 || i==22){
							//to get in megabytes		
							brokerValue=Double.parseDouble(changeUnit(brokerValue));
						}	
						// Indices 4 and 5 are TotalEnqueueCount and TotalDequeueCount, tracked
						// separately for each bean name.
						if(i==4 || i==5){
							brokerValue=getCurrentMinusPrevious(attributeName+type, brokerValue); //get the current value and the previous one
						}	
						dataInfo.add(new Double(brokerValue));
					} 
					//now add all the values
					addNewMeasure(jmxBeanName,dataInfo);
				}
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}

	}
}
