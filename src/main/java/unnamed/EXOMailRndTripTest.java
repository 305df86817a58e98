/*
 * Measures a mail round trip by running a PowerShell script on each poll and turning its tagged
 * output lines into one row of measures. The constructor reads the test parameters, fills in
 * defaults and builds a run-as command prefix. computeMeasures may first apply proxy settings once
 * per process, then runs the script and parses its output. It carries sendTimStr, sendDelayedTims
 * and the prev* send values over to the next run, so each row pairs the previous run's send
 * figures with the current receive figures. Failed-message and delayed-message detail lines are
 * collected in lists for the companion detail class, and freeTest empties those lists.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;

public class EXOMailRndTripTest extends GenericTest
{
    O365Util util = O365Util.getInstance();
    EgUtilities egUtil = EgUtilities.createInstance();
    /**
     * Used only by setDelayedTimes to turn the tick values printed by the script into
     * java.util.Date values.
     */
    private final long   TICKS_AT_EPOCH = 621355968000000000L;
    private final long   TICKS_PER_MILLISECOND = 10000;
    String O365_user = "";
    String password = "";
    /**
     * The proxy fields default to the literal "none". They keep that value when their parameter is
     * blank, and later checks compare against it.
     */
    String proxyUsr = "none";
    String proxyPass = "none";
    String domainUser="";
    String domainPwd="";
    String domainName="";
    String proxyHst="none";
    String proxyPrt="none";
    String runAs;
    String exoUsrNam="";
    String exoPasswrd="";
    String smtpPort = "";
    String useSSL = "";
    int rndTripCnt=1;
    int timPeriodinSec=0;
    /**
     * Stays true until the first row is emitted. While it is true, computeMeasures reports -5 for
     * every measure and only records the send values.
     */
    boolean frstTim = true;
    String prevSendAvail = "0";
    /**
     * The prev* fields hold the send figures from the previous script run, and the next row
     * reports them. "-5" is what a row shows if nothing has been recorded yet.
     */
    String prevSentMsgs = "-5";
    String prevSentTim = "-5";
    /**
     * Both strings are passed back to the script on the next run. "nil" stands for "nothing
     * carried over" and is replaced from the script's SendTimeStr and NotReceive Timings lines.
     */
    String sendTimStr = "nil";
    String sendDelayedTims = "nil";
    String mbxUser = "";
    String mbxPasswrd = "";

    /**
     * Detail lines read by EXOMailRndTripTest_DD. computeMeasures only appends to them; freeTest
     * resets them.
     */
    ArrayList delayedMsg_DD = new ArrayList();
    ArrayList failedMsg_DD = new ArrayList();


    public EXOMailRndTripTest(String[] args)
        {
        super(args);
        setMeasureCount(measureCount);
        isNewDynamicInfoTest = true;
        needAgentlessDD = true;

        String tmpStr = getValueForParam("Proxy_User_Name");
            if( (tmpStr != null) &&
                (tmpStr.trim().length() > 0) )
            {
              proxyUsr = tmpStr;
            }

        tmpStr = getValueForParam("Proxy_Password");
        if( (tmpStr != null) &&
            (tmpStr.trim().length() > 0) )
        {
          proxyPass = tmpStr;
        }
        tmpStr = getValueForParam("Domain_User_Name");
        if( (tmpStr != null) &&
            (tmpStr.trim().length() > 0) )
        {
          domainUser = tmpStr;
        }
        tmpStr = getValueForParam("Domain_Password");
        if( (tmpStr != null) &&
            (tmpStr.trim().length() > 0) )
        {
          domainPwd = tmpStr;
        }
        tmpStr = getValueForParam("Domain_Name");
        if( (tmpStr != null) &&
            (tmpStr.trim().length() > 0) )
        {
          domainName = tmpStr;
        }
        tmpStr = getValueForParam("Proxy_Host");
        if( (tmpStr != null) &&
            (tmpStr.trim().length() > 0) )
        {
          proxyHst = tmpStr;
        }
        tmpStr = getValueForParam("Proxy_Port");
        if( (tmpStr != null) &&
            (tmpStr.trim().length() > 0) )
        {
          proxyPrt = tmpStr;
        }
        
        
        tmpStr = getValueForParam("O365_User_Name");
        if( (tmpStr != null)&&(tmpStr!="") )
        {
          O365_user=tmpStr;
        }

        tmpStr = getValueForParam("O365_Password");
        if( (tmpStr != null)&&(tmpStr!="") )
        {
          password=tmpStr;
        }
        
        
        // A non-empty Mailbox_User, with a Mailbox_Password other than "none", replaces the O365
        // credentials read above. For example, user "a" with password "none" keeps the O365 pair.
        mbxUser = getValueForParam("Mailbox_User");
		mbxPasswrd = getValueForParam("Mailbox_Password");

		if((!mbxUser.equals(""))&&(!mbxPasswrd.equals("none")))
		{
			O365_user = mbxUser;
			password = mbxPasswrd;
		}
		
		// A value of 0 keeps the default round-trip count of 1. A value that is not a number
		// throws NumberFormatException out of the constructor.
		int n= Integer.parseInt(getValueForParam("number_of_messages"));
		if(n!=0)
			rndTripCnt=n;
		// An empty or missing SMTP port falls back to "587", and an empty Use_SSL falls back to
		// "true". Both are passed to the script as text.
		smtpPort = getValueForParam("Smtp_Port");
		if((smtpPort == null)||(smtpPort.equals("")))
		{
				smtpPort = "587";
		}
		useSSL = getValueForParam("Use_SSL");
		if((useSSL == null)||(useSSL.equals("")))
		{
			useSSL = "true";
		}
        // measurePeriod is treated as milliseconds. For example, 300000 gives a period of 300
        // seconds for the script.
        timPeriodinSec = (int) (measurePeriod / 1000);

        // The prefix launches PowerShell under the domain account, with the password passed
        // through EgCrypt.oldencrypt. It is used only when all three domain values are set and
        // none is "none".
        runAs = EgInstallInfo.getInstallDir()+"/bin/eGRunAS.exe " + domainUser + " " +
                       EgCrypt.oldencrypt(domainPwd) + " " + domainName + " powershell";


    }



    @Override
    public void computeMeasures(Hashtable h)
    {
          try
          {
        	  // Proxy settings are applied only when both host and port are set. The static
        	  // O365Util.isFrstRunIE flag is cleared afterwards, so this runs at most once across
        	  // all instances that share it.
        	  if(!proxyHst.equalsIgnoreCase("none")&&(!proxyPrt.equalsIgnoreCase("none")&& O365Util.isFrstRunIE))
     		 {
     			  
	     			String strProxyScr = EgInstallInfo.getInstallDir()+"/lib/UpdateIEProxySettings.ps1 " +proxyHst+":"+proxyPrt;
	     			String strRsltProxy = "powershell.exe \""+strProxyScr;
	     			if(domainUser.length()>0 && domainPwd.length()>0 && domainName.length()>0 && !domainUser.equalsIgnoreCase("none")&&(!domainPwd.equalsIgnoreCase("none")&&
	     							!domainName.equalsIgnoreCase("none"))) 
	     			{
	     				 strRsltProxy = runAs + " \"-file " +strProxyScr +"\"";
	     			}
	     		    egUtil.getSyncExecOutputLinesForPSCommand(strRsltProxy);
	     		    O365Util.isFrstRunIE = false;
     		 }
                          
            // The script's third timing argument joins the period, round-trip count and carried
            // send times with '#'. For a 300-second period, 1 message and no history, that
            // argument is "300#1#nil". The carried delayed times follow as a separate argument.
            String scriptPath = EgInstallInfo.getInstallDir()+"\\lib\\EXOMsgRndTrip.ps1\" "+O365_user+" " + O365Util.O365Encrypt(password)+ " " + proxyUsr + " " + O365Util.O365Encrypt(proxyPass) + " " + timPeriodinSec + "#" + rndTripCnt +"#" + sendTimStr +" " + sendDelayedTims+" "+ reportingName +" " + smtpPort +" " + useSSL;

            // When signed scripts are enabled, the script is taken from the PSSignedScripts
            // folder, with the same arguments.
            if (EgMainAgent.isPSSignedScriptEnabled) 
    	      {
     		    	scriptPath = EgInstallInfo.getInstallDir()+"/bin/PSSignedScripts/lib/EXOMsgRndTrip.ps1 "+O365_user+" " + O365Util.O365Encrypt(password)+ " " + proxyUsr + " " + O365Util.O365Encrypt(proxyPass) + " " + timPeriodinSec + "#" + rndTripCnt +"#" + sendTimStr +" " + sendDelayedTims+" "+ reportingName +" " + smtpPort +" " + useSSL;
    	      }
    	      String strRslt = "powershell.exe \"" + scriptPath;  
    	      if(domainUser.length()>0 && domainPwd.length()>0 && domainName.length()>0 && !domainUser.equalsIgnoreCase("none")&&(!domainPwd.equalsIgnoreCase("none")&&
    								!domainName.equalsIgnoreCase("none"))) 
    	      {
    	    	  strRslt = runAs + " \"-file " +scriptPath +"\"";
    	      }
            // Element 0 of the result is read as the script's output lines and element 1 as its
            // error lines.
            ArrayList lines = egUtil.getSyncExecOutputLinesForPSCommand(strRslt);
            ArrayList errPSlines = (ArrayList)lines.get(1);
            ArrayList list1 = (ArrayList)lines.get(0);
    		String errContent="";
            if((errPSlines!=null)&&(errPSlines.size()>0)) 
            {
            	for (int i = 0; i < errPSlines.size(); i++)
                {
            		errContent=errContent+errPSlines.get(i).toString();
                }

            	// A positional-parameter error with none of the three known credential or tenant
            	// markers ends the poll here, with no row added. Any other error text is logged,
            	// and parsing continues so that its message can feed the failed-message details.
            	if( (errContent.contains ("A positional parameter cannot be found that accepts argument"))&&
                       (!errContent.contains("Failed to resolve tenant name from SMTP address"))&&(!errContent.contains("Access is denied"))&&
                		(!errContent.contains("LiveID-InvalidCreds"))	)
            	{
            		logToErrorFile("Error:", entity, errPSlines.toString());
		    		return;
            	}
            	else 
            	{
            		logToErrorFile("Error:", entity,"[EXOMailRndTripTest] -- "+errPSlines.toString());
            	}
                
            }
            
            if ((list1 != null) && (list1.size() > 0))
            {

            	// These defaults stand if the script prints no matching line. The receive buckets
            	// beyond the first two default to -5.
            	String sndAvlble = "0";
	            String sndMails = "0";
	            String sndTime = "-5";
	            String rcvMail5Min = "0";
	            String rcvMail10Min = "0";
	            String rcvMail15Min = "-5";
	            String rcvMail25Min = "-5";
	            String rcvMail40Min = "-5";
	            int DelayedMailCnt = 0;

                for (int i = 0;i < list1.size(); i++)
                {
                     String val = (String)list1.get(i);
                     String[] v;

                     // Fields are '~'-separated after the tag. For "Send Mail~1~3~2.5", send
                     // availability is "1", messages sent is "3" and send time is "2.5". A line
                     // with too few fields throws and ends the whole poll in the outer catch.
                     if(val.startsWith("Receive Mail"))
                     {
                      v = val.split("~");
                      rcvMail5Min = v[1].trim();
                      rcvMail10Min = v[2].trim();
                      rcvMail15Min = v[3].trim();
                      rcvMail25Min = v[4].trim();
                      rcvMail40Min = v[5].trim();
                     }

                     if(val.startsWith("Send Mail"))
                     {
                       v = val.split("~");
                       sndAvlble = v[1].trim();
                       sndMails = v[2].trim();
                       sndTime = v[3].trim();
                     }
                     
                     if(val.startsWith("Sending Failed Msg"))
                     {
                    	 // The limit -1 keeps trailing empty fields. "Sending Failed Msg#"
                    	 // therefore yields "" and not an ArrayIndexOutOfBoundsException.
                    	 String Disperrmsg = val.split("#", -1)[1];                  	 
                    	 if((!Disperrmsg.equals(""))&&(!errContent.equals("")))
 		    			{
		    				 if((errContent.contains ("Failed to resolve tenant name from SMTP address"))&&
		    						(errContent.contains ("A positional parameter cannot be found that accepts argument")))
		    				 {
		    					 // The offset 15 is the length of "error message :", so the
		    					 // extracted text starts right after that label and ends before
		    					 // "For more information".
		    					 Disperrmsg=errContent.substring(errContent.indexOf("error message :")+15, errContent.indexOf("For more information")).trim();                                     
		    				 }
		    				 else if((errContent.contains ("Access is denied"))&&
				    						(errContent.contains ("A positional parameter cannot be found that accepts argument")))
				    		{
				    			 Disperrmsg=errContent.substring(errContent.indexOf("error message :")+15, errContent.indexOf("For more information")).trim();                                     
				    		}
		    				 else if((errContent.contains ("LiveID-InvalidCreds"))&&
				    						(errContent.contains ("A positional parameter cannot be found that accepts argument")))
				    		{
				    			 Disperrmsg=errContent.substring(errContent.indexOf("error message :")+15, errContent.indexOf("For more information")).trim();                                     
				    		}
		    				 else if(Disperrmsg.contains("The SMTP server requires a secure connection or the client was not authenticated"))
		    				 {
		    					 Disperrmsg="Mailbox is not found or unlicensed";
		    				 }
	                        // Clearing frstTim here means that this poll's row uses the else
	                        // branch below and reports the stored prev* values, not -5
	                        // placeholders.
	                        frstTim=false;
	                        
 		    			}
                    	 failedMsg_DD.add(Disperrmsg);
                    	 
                     }

                     if(val.startsWith("SendTimeStr"))
                     {
                         sendTimStr = val.split("#")[1];
                     }

                     // Each delayed message adds one to the count and one detail line, prefixed
                     // with "~!~" before it is stored.
                     if(val.startsWith("DelayedReceiveMsgs"))
                     {
                       DelayedMailCnt = DelayedMailCnt+1;
                       String dd = val.split("#")[1];
                       dd = "~!~"+dd;
                       delayedMsg_DD.add(dd);
                     }
                     // The timings are filtered by setDelayedTimes, and an empty result is stored
                     // as "nil" so the next script call still gets an argument.
                     if(val.startsWith("NotReceive Timings"))
                     {
                       sendDelayedTims = val.split("#")[1];
                       sendDelayedTims = setDelayedTimes(sendDelayedTims);
                       if(sendDelayedTims.equals(""))
                       {
                           sendDelayedTims = "nil";
                       }
                     }
                 }

                 ArrayList rvec = new ArrayList();
                 // The first row has eight -5 values, plus a ninth when measureCount is 9. The
                 // current send values are stored for the next poll.
                 if(frstTim)
                 {

                  rvec.add(new Double(-5));
                  rvec.add(new Double(-5));
                  rvec.add(new Double(-5));
                  prevSendAvail = sndAvlble;
                  prevSentMsgs = sndMails;
                  prevSentTim = sndTime;
                  rvec.add(new Double(-5));
                  rvec.add(new Double(-5));
                  rvec.add(new Double(-5));
                  rvec.add(new Double(-5));
                  rvec.add(new Double(-5));
                  if(measureCount == 9)
                  {
                    rvec.add(new Double(-5));
                  }
                  frstTim = false;
                 }
	             else
	             {


	              // The send measures come from the previous run and the receive measures from
	              // this one. A non-numeric field throws NumberFormatException here, so no row is
	              // added.
	              rvec.add(new Double(prevSendAvail));
	              rvec.add(new Double(prevSentMsgs));
	              rvec.add(new Double(prevSentTim));

	              rvec.add(new Double(rcvMail5Min));
	              rvec.add(new Double(rcvMail10Min));
	              rvec.add(new Double(rcvMail15Min));
	              rvec.add(new Double(rcvMail25Min));
	              rvec.add(new Double(rcvMail40Min));
	              // The delayed-message count is reported only when the test is configured with 9
	              // measures; otherwise the row has 8.
	              if(measureCount == 9)
	              {
	                rvec.add(new Double(DelayedMailCnt));
	              }
	              prevSendAvail = sndAvlble;
	              prevSentMsgs = sndMails;
	              prevSentTim = sndTime;
	              }
                

	            addNewMeasure(rvec);
	            
            }
            else
            {
            	// Output with no lines adds no row and leaves every carried-over value unchanged.
            	System.err.println(reportingName+ "[EXOMailRndTripTest] No data is found ");
            }
          }
          catch( Exception e )
          {
                    e.printStackTrace();
                    logToErrorFile("ERROR", entity,"Error Occured in EXOMailRndTripTest" + e);

          }

    }

       
    

    

    /**
     * Keeps only the '~'-separated tick timestamps whose age, in whole minutes taken modulo 60, is
     * below three measure periods plus 2 minutes. The kept values are joined again with '~'. An
     * input such as "nil" or "" throws NumberFormatException.
     */
    public String setDelayedTimes(String sndTim)
    {
      String delayedTims = "";
      String[] timStmp = sndTim.split("~");
      boolean firsTIm = true;
      for(String  time : timStmp)
      {
        Date currentTime = new Date();
        long ticks = Long.parseLong(time);
        // .NET ticks converted to Java epoch milliseconds
        Date date = new Date((ticks - TICKS_AT_EPOCH)/TICKS_PER_MILLISECOND);
        // The age is computed against a fresh Date on each loop pass, in whole minutes.
        long dura = (currentTime.getTime() - date.getTime())/(60*1000);
        dura = dura%60;
        
        // With a 300000 ms period the limit is 5*3+2 = 17, so a stamp 10 minutes old is kept and
        // one 20 minutes old is dropped.
        if(dura <(int)((measurePeriod/60)/1000)*3+2)
        {
          if(firsTIm)
          {
           firsTIm = false;
           delayedTims = time;
          }
        else
          delayedTims = delayedTims+"~"+time;
        }

      }
      return delayedTims;
    }


    /**
     * Replaces both detail lists with new empty ones, so lines from earlier polls are not read
     * again.
     */
    @Override
    public void freeTest()
    {
        delayedMsg_DD = new ArrayList();
        failedMsg_DD = new ArrayList();
    }

}
