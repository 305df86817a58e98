package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

public class ActiveMQTopicTest extends ActiveMQBase{

	public ActiveMQTopicTest(String[] args) {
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
					jmxBeanName=type;
					ArrayList dataInfo=new ArrayList();
					for(int i=0; i< queueOrTopicAttributeNames.length; i++){  
						String attributeName = queueOrTopicAttributeNames[i];
						double brokerValue = getAttributeDetails(javaStats,attributeName);
						if(i==15 || i==17 ){
							//to get in megabytes			
							brokerValue=Double.parseDouble(changeUnit(brokerValue));
						}
						if(i==3 || i==4 || i==5 ||i==6){
							brokerValue=getCurrentMinusPrevious(attributeName+type, brokerValue); //get the current value and the previous one
						}	
						if(i==12 || i==13 ){ //scale these values down by 1000
							brokerValue = brokerValue/(long)1000;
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
