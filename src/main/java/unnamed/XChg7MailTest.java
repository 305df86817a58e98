/*
 * Runs a bundled executable with the configured sender account, domain and web-service URL. It
 * parses the "name:value" output lines and reports eight mail send/receive measures. Parsed values
 * live in instance fields that computeMeasures overwrites line by line, and addtoMeasureList
 * copies them in a fixed order. A value absent from the output therefore keeps the number from the
 * previous run, which starts at 0 for the two availability fields and at -5 for the rest.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class XChg7MailTest extends GenericTest{
    double sendAvail=0,msgs_sent=-5,delayTimeSent=-5,recd_Msgs=-5,receiveAvail=0,receiveTime=-5,avg_Roundtrip_Time=-5,max_Roundtrip_Time=-5;
    String fromUserName = "",fromUserPwd="",domainName="",webSrvcURL="";
    String extUrl=null,XchgCmd=null;
    
	public XChg7MailTest(String[] arguments) {
		super(arguments);
		setMeasureCount(8);
		fromUserName = getValueForParam("From_User_Name");
		fromUserPwd = getValueForParam("From_User_Password");
		domainName = getValueForParam("Exchange_Domain_Name");
		webSrvcURL = getValueForParam("WebService_URL");
	}

	public static void main(String arguments[]){
		XChg7MailTest ssl = new XChg7MailTest(arguments);
		ssl.computeMeasures(new Hashtable());
	}

    /**
     * Runs XchgCmd and returns the first element of its output, which is cast to a list of lines;
     * fewer than two elements counts as failure and yields null.
     */
    private ArrayList getValue(){
    	EgUtilities obj = EgUtilities.createInstance();
        ArrayList returnList = obj.getExecOutputLines(XchgCmd);
        if(returnList!=null && returnList.size()>=2)
        	return (ArrayList)returnList.get(0);
        else{
        	System.out.println("Cannot run the executable : "+EgInstallInfo.getInstallDir()+"\\bin\\XChg7MailTest.exe");
        	return null;
        }
    }
    
	public void computeMeasures(Hashtable hash) {
		StringTokenizer stTkn = null;
		String tmp = null;
		// Without a web-service URL the run returns and reports nothing, not even -5 values.
		if(webSrvcURL==null || webSrvcURL.length()==0){
			return;
		}else{
			extUrl = webSrvcURL;
			XchgCmd = EgInstallInfo.getInstallDir()+"\\bin\\XChg7MailTest.exe  "+fromUserName+" "+fromUserPwd+"  "+domainName+" "+extUrl;
		}
        ArrayList val = getValue();
        if(val==null){
        	ArrayList measureList = null;
        	// When the executable fails, passive mode reports eight -5 values, while active mode
        	// reports the values kept from the previous run.
        	if (isPassive){
        		measureList = new ArrayList();
      			for(int i=0;i < 8;i++)
      				measureList.add(new Double(-5));
      		}else{
      			measureList = addtoMeasureList();
      		}
      		addNewMeasure(measureList);
      		return;
        }
		int sz = val.size();
			for(int i=0;i<sz;i++){
				tmp = ((String)val.get(i)).trim();
				if(tmp.length()==0)
					continue;
				// Lines are lowercased before matching, so prefixes must be lowercase. For
				// example, "Send_Avail:100" becomes "send_avail:100", and its second
				// colon-separated token, 100, is parsed.
				tmp = tmp.toLowerCase();
				if(tmp.startsWith("send_avail")){
					stTkn = new StringTokenizer(tmp,":");
					stTkn.nextToken();
					// A missing or unparsable value resets send availability to 0, unlike the -5
					// used for the count and time fields.
					try{sendAvail = Double.parseDouble(stTkn.nextToken());}catch(Exception e){sendAvail=0;}
				}else if(tmp.startsWith("msgs_send")){
					stTkn = new StringTokenizer(tmp,":");
					stTkn.nextToken();
					try{msgs_sent = Double.parseDouble(stTkn.nextToken());}catch(Exception e){msgs_sent=-5;}
				}else if(tmp.startsWith("delay_time_sent")){
					stTkn = new StringTokenizer(tmp,":");
					stTkn.nextToken();
					try{delayTimeSent = Double.parseDouble(stTkn.nextToken());}catch(Exception e){delayTimeSent =-5;}
				}else if(tmp.startsWith("mails_in_stack")){
					stTkn = new StringTokenizer(tmp,":");
					stTkn.nextToken();
					try{recd_Msgs = Double.parseDouble(stTkn.nextToken());}catch(Exception e){recd_Msgs=-5;}
				}else if(tmp.startsWith("receive_avail")){
					stTkn = new StringTokenizer(tmp,":");
					stTkn.nextToken();
					try{receiveAvail = Double.parseDouble(stTkn.nextToken());}catch(Exception e){receiveAvail=0;}
				}else if(tmp.startsWith("receive_time")){
					stTkn = new StringTokenizer(tmp,":");
					stTkn.nextToken();
					try{receiveTime = Double.parseDouble(stTkn.nextToken());}catch(Exception e){receiveTime=-5;}
				}else if(tmp.startsWith("avg_roundtrip_time")){
					stTkn = new StringTokenizer(tmp,":");
					stTkn.nextToken();
					try{avg_Roundtrip_Time = Double.parseDouble(stTkn.nextToken());}catch(Exception e){avg_Roundtrip_Time=-5;}
				}else if(tmp.startsWith("max_roundtrip_time")){
					stTkn = new StringTokenizer(tmp,":");
					stTkn.nextToken();
					try{max_Roundtrip_Time = Double.parseDouble(stTkn.nextToken());}catch(Exception e){max_Roundtrip_Time=-5;}
				}
			}
		
		addNewMeasure(addtoMeasureList());
	}

	/**
	 * Receive availability precedes the count parsed from mails_in_stack, which differs from the
	 * field declaration order.
	 */
	private ArrayList addtoMeasureList() {
		ArrayList returnList = new ArrayList();
		returnList.add(new Double(sendAvail));
		returnList.add(new Double(msgs_sent));
		returnList.add(new Double(delayTimeSent));
		returnList.add(new Double(receiveAvail));
		returnList.add(new Double(recd_Msgs));
		returnList.add(new Double(receiveTime));
		returnList.add(new Double(avg_Roundtrip_Time));
		returnList.add(new Double(max_Roundtrip_Time));
		
		return returnList;
	}

}
