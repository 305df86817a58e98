/*
 * Measures connectivity to each server in a Citrix farm by running the query command-line tool and
 * parsing its text output. discover lists the farm's servers with query farm and keeps their
 * network addresses in serversInFarm. computeMeasures reruns discovery every maxCount calls, and
 * for each address executeCtxConnTestFor pings it with query server and reports availability,
 * packet loss, and average and maximum response time as one row. Commands run remotely through one
 * reused XCmdGeneric when isPerfmon is set, and locally through egutil otherwise.
 */
package unnamed;

import com.eg.EgLangInfo;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class CtxFarmConnTest extends GenericTest{

	/**
	 * Number of pings per server, taken from the count parameter; a missing, zero or unparsable
	 * value falls back to 5.
	 */
	int pingCnt=5; 
	
	private EgUtilities egutil;
	String ctxCmd="query server ";
	
	/**
	 * Instance fields overwritten for each server in turn, so after a run they hold only the last
	 * server's values.
	 */
	double Availability=0,Pkt_loss_pct=0,Avg_resp_time=0,Max_resp_time=0;
	ArrayList serversInFarm=new ArrayList();	
	/**
	 * computeMeasures runs discovery on the first call and then once every maxCount calls.
	 */
	static int maxCount=6;
	int currCount=0;
    XCmdGeneric xcmdG = null;

    public CtxFarmConnTest(String[] args){

		super(args);

		setMeasureCount(4);
		
		try{

			String countStr= getValueForParam("count");
			if(countStr != null){
				pingCnt =Integer.parseInt(countStr.trim());			
				if(pingCnt ==0){
					pingCnt = 5;
				}	
			}else{
				pingCnt = 5;
			}

		}catch(Exception e){
			pingCnt = 5;		
		}
		
		//get reference of EgUtilities
		if(!meAgentless)
			egutil = EgUtilities.createInstance();

	}

	private void discover(){

		String command="cmd /c query farm /tcp /continue";
		ArrayList output = new ArrayList();

		// With isPerfmon the command runs on the target through its NetBIOS name; without a name
		// the cached XCmdGeneric is dropped, so a new one is built once a name is found.
		if(isPerfmon){

			checkNbt();
			if(nbtName == null){
				errorMsg = "Failed to get the NETBios name for  " + targetHost;

				setErrorMessage(errorMsg);
				xcmdG = null;
				return;
			}
			//create object , and create only once
			if(xcmdG == null){
				xcmdG = new XCmdGeneric( nbtName );
			}
			output = xcmdG.executeRemoteCommand(command);

		}else if(!meAgentless) {
			output = egutil.getExecOutputLines(command);
		}

		// Output must hold both the standard output list and the standard error list.
		if( output == null || output.size() <2)
		{
			System.out.println("Failed to run"+command);
			return;
		}

		try{

			ArrayList temp= null;
			temp=(ArrayList)output.get(0); //for inputStream  only
			ArrayList error=(ArrayList)output.get(1); //for errorStream   only

			if(temp == null || temp.size() <=0){
				return;
			}

			StringTokenizer data = null;
			int sizeOfOut=temp.size();		
			int i=0;
			ArrayList axisOneList =new ArrayList();
			// Matching uses the strings EgLangInfo returns for this command rather than fixed
			// text.
			String checkStr = EgLangInfo.getAgentCommandSearch(command,"failed to");
			String serverCheckStr=EgLangInfo.getAgentCommandSearch(command,"Network Address");
			String srv = EgLangInfo.getAgentCommandSearch(command,"Server")+" ";


			boolean hasDara =false;
			for(i=0;i<sizeOfOut;i++){

				String onestr = (String)temp.get(i);
				onestr = onestr.trim();
				String oneStriCmp = onestr.toLowerCase();

				// A line starting with the failure text ends parsing, and server lines read before
				// it are kept.
				if(oneStriCmp.startsWith(checkStr))
					break;
				// Skips blank lines, the column header (starts with the server label or holds the
				// address label) and dashed separator lines.
				if(onestr.length()<=0 || onestr.startsWith(srv) ||  onestr.indexOf(serverCheckStr)>= 0 || onestr.startsWith("-"))  
					continue;

				// line format: <server name> <status> <address>
				
				hasDara =true; //server maching pattern 
				data = new StringTokenizer(onestr);
				int totTokens=data.countTokens();

				if((totTokens>=3)){

					data.nextToken();  	// server name
					data.nextToken();  	// status
					String ipadd=data.nextToken();
					if(!(axisOneList.contains(ipadd))){
						axisOneList.add(ipadd); // adding the server address
					}
					
				}
			}

			// If no server line was seen, the previous serversInFarm is kept, so a failed
			// discovery does not clear the list.
			if(hasDara ==false) 
				return;

			serversInFarm =axisOneList;


		}
		catch (Exception exception)
		{

			exception.printStackTrace();
		}


	}//discover ends


	@Override
	public void computeMeasures(Hashtable referenceTable){

		// currCount cycles from 0 to 5: call 1 discovers and sets it to 1, call 6 raises it to 6
		// and resets it to 0, so call 7 discovers again.
		if(currCount==0)
			discover();
		currCount++;

		if(currCount >= maxCount ) // rediscover the farm servers every maxCount runs
			currCount =0;

		if(serversInFarm.size()==0)
			return;
		
		if(isPerfmon){

			checkNbt();
			if(nbtName == null){
				errorMsg = "Failed to get the NETBios name for  " + targetHost;		
				setErrorMessage(errorMsg);
				return;
			}
		}

		for(int i=0;i<serversInFarm.size();i++){			
			String temp=(String)serversInFarm.get(i);
			executeCtxConnTestFor(temp);	
		}

	}

	private void executeCtxConnTestFor(String ipServer){

		String command=ctxCmd+ipServer +" /ping /tcp /count:"+pingCnt+" /ignore";
		
		int rpFrom = 0,mxTm =0,ipTotal=0;
		ArrayList output = null;
		if(isPerfmon){
			//create object , and create only once
			if(xcmdG == null){
				xcmdG = new XCmdGeneric( nbtName );
			}
			output = xcmdG.executeRemoteCommand(command);

		}
		else if(!meAgentless) {
			output= egutil.getExecOutputLines(command);
		}

		if( output == null || output.size() <2)
		{
			System.out.println("CtxConnectionTest: Failed to run"+command);
			this.setErrorMessage("CtxConnectionTest: Failed to run"+command);
			return;
		}


		try{

			ArrayList temp=null;
			temp=(ArrayList)output.get(0); //for inputStream  only
			ArrayList error=(ArrayList)output.get(1); //for errorStream   only
		
			int pktTimeOutcount=0;

			if(temp != null && temp.size() > 0){

				int sizeOfOut=temp.size();		

				String checkStr = EgLangInfo.getAgentCommandSearch("query server /ping /tcp","reply from");   //reply from
				String serverCheckStr= EgLangInfo.getAgentCommandSearch("query server /ping /tcp","i/o");   // i/o
			
				for(int i=0;i<sizeOfOut;i++){
				
					String onestr = (String)temp.get(i);
					onestr = onestr.trim();
					if(onestr.length()<=0) 
						continue;
					String oneStriCmp=onestr.toLowerCase();

					// A line counts as a reply if it starts with the reply text either lowercased
					// or as given.
					if(!((oneStriCmp.startsWith(checkStr)||(onestr.startsWith(checkStr)))) ){  //while not starting wiht reply
						if((oneStriCmp.startsWith(serverCheckStr)||(onestr.startsWith(serverCheckStr))) ){   // about packet error
							pktTimeOutcount++;  // when record starting with i/0
						}
						continue;
					}

					rpFrom++;      //reply from
									
					int hopTm =getHopTime(oneStriCmp);

					if(hopTm>mxTm)
						mxTm=hopTm;
				
					ipTotal=ipTotal+hopTm;
				}
			}
		
			if(rpFrom>0)
				Availability=100;
			else
				Availability=0;
		
			if((rpFrom==pingCnt) || (pingCnt==0))
				Pkt_loss_pct=0;
			else
			{			
				// Loss is the share of pings with no reply line: with pingCnt 5 and 3 replies,
				// (5-3)/5*100 = 40.
				Pkt_loss_pct=((double)(pingCnt-rpFrom)/pingCnt)*100;   // in percent
			}			

			// Hop times are in milliseconds and are reported in seconds: 3 replies totalling 90 ms
			// give an average of 0.03, and with no reply both times are -1.
			if(rpFrom>0)
				Avg_resp_time=((double)ipTotal/rpFrom)*0.001;
			else
				Avg_resp_time=-1;
		 	
			if(rpFrom>0)
				Max_resp_time=mxTm*0.001;
			else
				Max_resp_time=-1;

			ArrayList singleData=new ArrayList();
			singleData.add(new Double(Availability));
			singleData.add(new Double(Pkt_loss_pct));
			singleData.add(new Double(Avg_resp_time));
			singleData.add(new Double(Max_resp_time));

			// One row per server address, in the order availability, loss, average, maximum.
			addNewMeasure(ipServer,singleData);

		}
		catch (Exception exception)
		{
			exception.printStackTrace();
		}
				
	}


	int getHopTime(String reply){ // reads the time value from the sixth token of a reply line

	 	String data ="";  //<1ms  or 3ms
	 	 
	 	StringTokenizer toknCtx = new StringTokenizer(reply);
	 	if(toknCtx.countTokens() <6)
	 		return 0;
	 	for(int i=0;i<5;i++)	{
			toknCtx.nextToken();
		}

	 	// Only the digits before ms are parsed, so "<1ms" gives 1 and "70ms" gives 70; a line with
	 	// fewer than six tokens or a non-numeric value gives 0.
	 	data =toknCtx.nextToken();   // 70ms,   <1ms 
	 	// If "ms" is absent, 0 is returned.
	 	int ms=data.indexOf("ms");	
	 	if(ms<0)
	 		return 0;
		if(data.startsWith("<"))
			data =data.substring(1, ms);
		else
			data =data.substring(0, ms);
	 	   						
		int ret;
		try{						
				ret =Integer.parseInt(data);			
		}catch (Exception ex)			
			{				
			ret=0;			
		}			
		return ret;

	}
}
