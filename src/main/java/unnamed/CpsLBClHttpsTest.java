/*
 * Collects per-entry HTTPS statistics over SNMP and reports ten values for each entry.
 * computeMeasures tries four index columns in order, and the first one with rows fixes which
 * column set is read and how titles are formed. It then joins nine value columns on the index
 * keys. All helper methods read the inherited lhs and rhs arrays filled by the most recent
 * runSnmpCmdForOid call, so the order of walks matters.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Set;

class CpsLBClHttpsTest extends EgSnmpGenericTest
{
	public CpsLBClHttpsTest(String args[])
	{
		super(args); 
		// Port, version and community come from named parameters in the argument array passed to
		// super.
		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");
		setMeasureCount(10);
		isNewDynamicInfoTest = true;
	}

	@Override
	public void computeMeasures(Hashtable serverParams)
	{
		try
		{
			// The first probe keeps rateFlag at 1, the second sets it to 0, the third adds
			// newFlag=1 and the fourth adds newflag2=1.
			int rateFlag=1;
			int newFlag=0;
			int newflag2=0;
			Hashtable keyInfo=getMeasure(".1.3.6.1.4.1.24427.20.20.20.10.10.40.60.10.20");
			if(keyInfo==null||keyInfo.size()==0)
			{	
				 rateFlag=0;
				 keyInfo=getMeasure(".1.3.6.1.4.1.24427.20.20.20.10.10.40.70.10.20");
				if(keyInfo==null||keyInfo.size()==0)
				{ 
		        keyInfo=getMeasure(".1.3.6.1.4.1.24427.20.20.20.10.10.40.140.10.150");
				if(keyInfo==null||keyInfo.size()==0)
				{	
				keyInfo=getMeasure(".1.3.6.1.4.1.24427.20.20.20.10.10.40.150.10.150");
				if(keyInfo==null||keyInfo.size()==0)
				{	
				// None of the four probes returned rows, so no measure is added in this run.
				return;
				}else
				{
				newflag2=1;
				}
				}
				else
				{
				newFlag=1;
				}
				}
		
			}//check HTTPS index, escape if no index found
			String activeConnLimitIndex;
			Hashtable ActiveConnCount;
			Hashtable ActiveConnLimit;
			Hashtable NoFreePortError;
			Hashtable RecvBytes;
			Hashtable SentBytes;
			Hashtable RejectedReq;
			Hashtable Req;
			Hashtable RespFail;
			Hashtable RespSuccess;
			// The second and fourth probes read the ...40.150 columns with the ...40.60 scalar.
			// The first and third read the ...40.140 columns with the ...40.50 scalar.
			if(rateFlag==0&&newFlag==0){
			 activeConnLimitIndex=getMeasures(".1.3.6.1.4.1.24427.20.20.20.10.10.40.60");
			 ActiveConnCount=getMeasure(".1.3.6.1.4.1.24427.20.20.20.10.10.40.150.10.150");
			 ActiveConnLimit=getMeasure(".1.3.6.1.4.1.24427.20.20.20.10.10.40.150.10.160");
			 NoFreePortError=getMeasure(".1.3.6.1.4.1.24427.20.20.20.10.10.40.150.10.170");
			 RecvBytes=getMeasure(".1.3.6.1.4.1.24427.20.20.20.10.10.40.150.10.190");
			 SentBytes=getMeasure(".1.3.6.1.4.1.24427.20.20.20.10.10.40.150.10.200");
			 RejectedReq=getMeasure(".1.3.6.1.4.1.24427.20.20.20.10.10.40.150.10.350");
			 Req=getMeasure(".1.3.6.1.4.1.24427.20.20.20.10.10.40.150.10.360");
			 RespFail=getMeasure(".1.3.6.1.4.1.24427.20.20.20.10.10.40.150.10.370");
			 RespSuccess=getMeasure(".1.3.6.1.4.1.24427.20.20.20.10.10.40.150.10.380");
			}else{
			 activeConnLimitIndex=getMeasures(".1.3.6.1.4.1.24427.20.20.20.10.10.40.50");
			 ActiveConnCount=getMeasure(".1.3.6.1.4.1.24427.20.20.20.10.10.40.140.10.150");
			 ActiveConnLimit=getMeasure(".1.3.6.1.4.1.24427.20.20.20.10.10.40.140.10.160");
			 NoFreePortError=getMeasure(".1.3.6.1.4.1.24427.20.20.20.10.10.40.140.10.170");
			 RecvBytes=getMeasure(".1.3.6.1.4.1.24427.20.20.20.10.10.40.140.10.190");
			 SentBytes=getMeasure(".1.3.6.1.4.1.24427.20.20.20.10.10.40.140.10.200");
			 RejectedReq=getMeasure(".1.3.6.1.4.1.24427.20.20.20.10.10.40.140.10.350");
			 Req=getMeasure(".1.3.6.1.4.1.24427.20.20.20.10.10.40.140.10.360");
			 RespFail=getMeasure(".1.3.6.1.4.1.24427.20.20.20.10.10.40.140.10.370");
			 RespSuccess=getMeasure(".1.3.6.1.4.1.24427.20.20.20.10.10.40.140.10.380");
			}
			String Title="";
			// Keys come only from the probe table, and an absent key in any value table yields
			// null, later replaced by -5.
			for(String key:(Set<String>)keyInfo.keySet()){
			   // The third and fourth probes walk an active-connection column whose values are not
			   // names, so key "7" becomes the title "HTTPS-7".
			   if(newFlag==0&&newflag2==0){
			    Title=(String)keyInfo.get(key);
			    }else
			    {
				// index tables without names: build the title from the index
				String Titl="HTTPS-";
				Title=Titl+key;
			   }
			    String ActiveConnCount2=(String)ActiveConnCount.get(key);
			    String ActiveConnLimit2=(String)ActiveConnLimit.get(key);
			    String NoFreePortError2=(String)NoFreePortError.get(key);
			    String RecvBytes2=(String)RecvBytes.get(key);
			    String SentBytes2=(String)SentBytes.get(key);
			    String RejectedReq2=(String)RejectedReq.get(key);
			    String Req2=(String)Req.get(key);
			    String RespFail2=(String)RespFail.get(key);
			    String RespSuccess2=(String)RespSuccess.get(key);
			   if(ActiveConnCount2==null||ActiveConnCount2.length()==0)ActiveConnCount2= "-5";
			   if(ActiveConnLimit2==null||ActiveConnLimit2.length()==0)ActiveConnLimit2="-5";
			   if(NoFreePortError2==null||NoFreePortError2.length()==0)NoFreePortError2="-5";
			   if(RecvBytes2==null||RecvBytes2.length()==0)RecvBytes2="-5";
			   if(SentBytes2==null||SentBytes2.length()==0)SentBytes2="-5";
			   if(RejectedReq2==null||RejectedReq2.length()==0)RejectedReq2="-5";
			   if(Req2==null||Req2.length()==0)Req2="-5";
			   if(RespFail2==null||RespFail2.length()==0)RespFail2="-5";
			   if(RespSuccess2==null||RespSuccess2.length()==0)RespSuccess2="-5";
			   // Only positive byte counts are divided by 1024, which leaves 0 and -5 as they are.
			   // For example, "4096" becomes 4.0.
			   double recvd=getDoubleValue(RecvBytes2);
			   if(recvd>0)recvd=recvd/1024;
			   double sent=getDoubleValue(SentBytes2);
			   if(sent>0)sent=sent/1024;
			   double throughPut=getDoubleValue(RespFail2);
			   if(throughPut>0)throughPut=throughPut/1024;
			   double Bytes=getDoubleValue(RespSuccess2);
			   if(Bytes>0)Bytes=Bytes/1024;
			   double totalConn=getDoubleValue(ActiveConnCount2);
			   double maxConn=getDoubleValue(ActiveConnLimit2);
			   double utilization=-5;
			   // Division happens only with a positive limit: 45 of 180 gives 25.0.
			   if(maxConn>0)utilization=totalConn/maxConn*100;
			   // Only a positive scalar attaches the title to the row. An empty string from
			   // getMeasures parses to -5.
			   double addionalTag=getDoubleValue(activeConnLimitIndex);
			   ArrayList list=new ArrayList();
			   list.add( new Double(maxConn));//Max Active Conn
			   list.add( new Double(totalConn));//total Active Conn
			   list.add( new Double(utilization));//Active to max percentage
			   // Passed to new Double as strings, so a non-numeric value throws, skips every later
			   // key and is printed by the outer catch.
			   list.add( new Double(NoFreePortError2) );//No Free Ports
		       list.add( new Double(recvd));//Recveid Bytes KB
		   	   list.add( new Double(sent));//sent bytes KB
		   	   list.add( new Double(RejectedReq2));//Rejected  requests
		   	   list.add( new Double(Req2));//Requests
		   	   list.add( new Double(throughPut));//Responce Fail in KB
			   list.add( new Double(Bytes));//Responce Success in KB
			   if(addionalTag>0)
			   {
				 System.out.println("[" +"CpsLBClHttpsTest"+"]" +" infoName :" +Title +" "+"MeasureList :"+list);
				addNewMeasure(Title,list);
				}else
				{
				System.out.println("[" +"CpsLBClHttpsTest"+"]" +"MeasureList :" +list);
				 addNewMeasure(list);
				 }
			 }
		}catch(Exception e){e.printStackTrace();}
	}
	/**
	 * Keeps only left sides not starting with "." as keys; on a failed walk the map stays empty.
	 */
	public Hashtable getMeasure(String argument){
		boolean result;
		result=runSnmpCmdForOid(argument);
		Hashtable ht=new Hashtable();
		String msg="";
		String s="";
		try
		{						
			if(result==true)
			{
				for(int i=0;i<lhs.length;i++)
				{
					if(!(lhs[i].startsWith(".")))
					{
						ht.put(lhs[i],rhs[i]);
					}
				}
			}
			}
		catch(Exception e)
		{
			logToErrorFile("Error :","CpsLBClHttpsTest error occured in getMeasures",e.toString());
			e.printStackTrace();
		}
		return ht;
	}
	/**
	 * Later matching rows overwrite s, so the last one wins, and "" is returned when none match.
	 */
	public String getMeasures(String arg){
		boolean result;
		result=runSnmpCmdForOid(arg);
		String msg="";
		String s="";
		try
		{						
			if(result==true)
			{
				for(int i=0;i<lhs.length;i++)
				{
					if(!(lhs[i].startsWith(".")))
					{
						String key=lhs[i];
						s=rhs[i];
					}
				}
			}
			}
		catch(Exception e)
		{
			logToErrorFile("Error :","CpsLBClHttpsTest error occured in getMeasures ex",e.toString());
			e.printStackTrace();
			
		}
		return s;
	}
	
      
	 /**
	  * Null or non-numeric text yields -5 after the exception is printed.
	  */
	 private double getDoubleValue(String value)
	 {
	 		double value1=-5;
	 		try
	 		{
	 			value1=Double.parseDouble(value);
	 		}
	 		catch(Exception e)
	 		{
	 			System.out.println("Exception in getDoubleValueMethod:"+e);
	 			e.printStackTrace();
	 		}
	 		return value1;
	 }
	public static void main(String args[])
	{
			String param[]={"-host","192.168.8.57", "-port","NULL","-snmpPort","161","-snmpversion","v1","-snmpCommunity","public"};
			CpsLBClHttpsTest obj=new CpsLBClHttpsTest(param);
			obj.computeMeasures(new Hashtable());
	}
}
