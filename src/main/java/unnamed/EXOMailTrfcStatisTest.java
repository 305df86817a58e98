/*
 * Runs a PowerShell script that reports mail traffic for each domain, parses its output line by
 * line and publishes one row of measures per domain. computeMeasures builds and runs the command,
 * then scans the output. Between a domain's start marker and its end marker, recognised lines fill
 * the scalar fields and append rows to the detail lists. At the end marker,
 * addingmeasurestoaddnewMeasure packs those fields into a measure list and a detail table keyed by
 * domain. intializingmeasures resets all of this shared state at each start marker, so the markers
 * must arrive in start-then-end order.
 */
package unnamed;

import com.eg.IniFile;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class EXOMailTrfcStatisTest extends EXOBaseTest {

    EgUtilities egUtil=EgUtilities.createInstance();
    O365Util util = O365Util.getInstance();
    /**
     * Empty until the first successful computeMeasures call fills it from the tenant lookup; later
     * calls reuse the cached value.
     */
    String O365_domain="";
    /**
     * Detail table for the domain being parsed, mapping a detail name to its list of rows;
     * intializingmeasures replaces it for each domain.
     */
    Hashtable ddlist = new Hashtable();
    /**
     * Maps each domain name to the ddlist built for it; freeTest replaces it with an empty table.
     */
    Hashtable infoddlist = new Hashtable();
    /**
     * Divides measurePeriod by 60,000, so a measurePeriod of 300000 gives 5.
     */
    long testfrequency=measurePeriod/(60*1000);
    /**
     * Passed to the script as the literal text "true" or "false"; the constructor sets it to false
     * when showusrAct is set.
     */
    boolean toHideAdminTraffic = true;
    double Unique_senders =0;
    double Unique_receivers=0;
    double Unique_sender_IPs=0;
    /**
     * Traffic counters start at -5, and intializingmeasures resets them to -5, so a domain with no
     * matching output line reports -5 for them.
     */
    double Inbound_mail_items=-5;
    double Inbound_mails_size=-5;
    double Outbound_mail_items=-5;
    double Outbound_mails_size=-5;
    double Total_mail_items=-5;
    double Total_mails_size=-5;
    double Internal_emails_sent=-5;
    double Size_Internal_emails_sent=-5;
    double Internal_emails_recvd=-5;
    double Size_Internal_emails_recvd=-5;
    double External_emails_sent=-5;
    double Size_external_emails_sent=-5;
    double External_emails_recvd=-5;
    double Size_external_emails_recvd=-5;
    double none=0;
    double delivered=0;
    double pending=0;
    double failed=0;
    double expanded=0;
    double resolved=0;
    double filtredasspam=0;
    double gettingstatus=0;
    double quarantined=0;
    double unknown=0;
    double uniquesendersdomns=0;
    double uniquerecpdomns=0;
    ArrayList Inbounditemsdd = new ArrayList();
    ArrayList Inboundsizedd = new ArrayList();
    ArrayList Outbounditemsdd = new ArrayList();
    ArrayList Outboundsizedd = new ArrayList();
    ArrayList Outmail_Outbound_itemsdd = new ArrayList();
    ArrayList Outmail_inbound_itemsdd = new ArrayList();
    ArrayList Inmail_Outbound_itemsdd = new ArrayList();
    ArrayList Inmail_inbound_itemsdd = new ArrayList();
    ArrayList failstatusdd = new ArrayList();
    ArrayList nonestatusdd = new ArrayList();
    ArrayList Pendingstatusdd = new ArrayList();
    ArrayList unknownstatusdd = new ArrayList();
    ArrayList quarantinedstatusdd = new ArrayList();
    ArrayList unq_send_domsdd = new ArrayList();
    ArrayList unq_recp_domsdd = new ArrayList();
    ArrayList spam_lst = new ArrayList();
    /**
     * Values for one domain in the exact order addingmeasurestoaddnewMeasure appends them;
     * reordering those appends changes which value lands in which measure slot.
     */
    ArrayList measures = new ArrayList();
    /**
     * Read once from the Report_Top_N_DD parameter and passed to the script as a positional
     * argument.
     */
    String rptTopNDD="";
    



    public EXOMailTrfcStatisTest(String[] s) {
        super(s);
        this.setMeasureCount(measureCount);
        this.isNewDynamicInfoTest=true;
        this.needAgentlessDD=true;
        this.O365_domain="";
        rptTopNDD=this.getValueForParam("Report_Top_N_DD");
        // Only a set showusrAct clears toHideAdminTraffic; otherwise the field keeps its default
        // of true.
        if(showusrAct)
        {
        	toHideAdminTraffic=false;
        }
    }

    @Override
    public void computeMeasures(Hashtable measurements) {
        try {
            // Resolves the tenant's initial domain only while none is cached; an empty result logs
            // a credentials error and skips the whole cycle.
            if(O365_domain==null || O365_domain.equals("")){
                O365_domain=  util.getInitialDomain(this.xchngUserName, this.xchngPwd, domainUser, domainPwd, domainName,proxyUsr,proxyPass,proxyHst,proxyPrt);
                if(O365_domain.length()==0){
                    this.logToErrorFile("ERROR", entity, "EXOMailTrfcStatisTest - Please check the o365 credentials");
                    return;
                }
            }

            // Reads the excluded-mailbox list from the agent's eg_tests.ini; it becomes the last
            // '#'-separated segment of the script arguments.
            String excludeMailStr = (new IniFile(this.egInstallPath+"/agent/config/eg_tests.ini")).getValue("MSExchangeOnline_params", "Excluded_mailboxes_inmsgs");
            // A missing or empty setting becomes a single space, so the trailing segment after the
            // last '#' is never empty.
            if(excludeMailStr==null || excludeMailStr.length()<=0){
                excludeMailStr=" ";
            }
            this.getMailProtBasedCSV();
            // Builds the arguments as user, encrypted password, proxy user, encrypted proxy
            // password, top-N value and admin flag, separated by spaces. Reporting name, proxy
            // host:port and exclusions follow, joined by '#'.
            String psCommand=EgInstallInfo.getInstallDir() + "\\lib\\EXOMailTrafficStats.ps1"+" "+this.xchngUserName+" "+O365Util.O365Encrypt(this.xchngPwd)+" "+proxyUsr+" "+O365Util.O365Encrypt(proxyPass)+" "+this.rptTopNDD+" "+toHideAdminTraffic+"#"+this.reportingName+"#"+proxyHst+":"+proxyPrt+"#"+excludeMailStr;
            // With signed scripts enabled, the same arguments go to the copy under
            // bin/PSSignedScripts instead of the lib copy.
            if(EgMainAgent.isPSSignedScriptEnabled){
                psCommand=EgInstallInfo.getInstallDir()+"/bin/PSSignedScripts/lib/EXOMailTrafficStats.ps1 " + this.xchngUserName+" "+O365Util.O365Encrypt(this.xchngPwd)+" "+proxyUsr+" "+O365Util.O365Encrypt(proxyPass)+" "+this.rptTopNDD+" "+toHideAdminTraffic+"#"+this.reportingName+"#"+proxyHst+":"+proxyPrt+"#"+excludeMailStr;
            }
            String command = "powershell.exe \"" + psCommand;
            // Switches to the runAs launcher with -file only when user, password and domain are
            // all non-empty and none of them is "none" in any letter case.
            if (domainUser.length()>0 && domainPwd.length()>0 && domainName.length()>0 && !(domainUser.equalsIgnoreCase("none") || domainPwd.equalsIgnoreCase("none") || domainName.equalsIgnoreCase("none"))) {
                command = runAs + " \"-file " + psCommand + "\"";
            }

            // The result is expected to hold two lists: index 0 holds the script's output lines
            // and index 1 its error lines.
            ArrayList powerOutput = egUtil.getSyncExecOutputLinesForPSCommand(command);
            //      CHECKING FOR ERRORS IN THE POWERSHELL SCRIPT

            String temp="";
        	String uniquedomname="";
        	// Any other shape, including null, ends the cycle without logging.
        	if(powerOutput==null || powerOutput.size()!=2){
            	return;
            }
            // Script errors are only logged; parsing of the normal output continues.
            ArrayList errdata = (ArrayList)powerOutput.get(1);
            if(errdata!=null && errdata.size()>0){
                this.logToErrorFile("ERROR", entity, " Error occured in powershell script"+errdata);
            }
            ArrayList data = (ArrayList)powerOutput.get(0);
            if(data==null || data.size()==0){
                this.logToErrorFile("INFO", entity, " No MailTrafficStatistics details found");
                return;
            }

            // Each line is tested against every prefix in turn. Where a branch reassigns temp
            // after stripping a prefix, the later checks in this same pass see the shortened text.
            for(int i=0; i < data.size(); i++){
                temp = (String)data.get(i);




                            // Lists files the script read from. A file with a positive age in
                            // measure periods gets an INFO entry naming the whole list and that
                            // age.
                            if(temp.startsWith("ReadFile:"))
                            {
                                temp=temp.substring("ReadFile:".length());
                                ArrayList files= util.mytokens(temp, ",");
                                if(files!=null && files.size()>0)
                                {
                                    for(int j=0;j<files.size();j++)
                                    {
                                    // The measure period is passed divided by 1000, for example
                                    // 300000 becomes 300.
                                    int hoOd=util.HowOldIsLatestFile(files.get(j).toString(), (int)measurePeriod/1000);
                                    if(hoOd>0)
                                    {
                                    this.logToErrorFile("INFO", entity, "["+this.reportingName+"]"+"Reading data from "+files+" and the data is "+hoOd+ " measurement old");
                                    }
                                    }
                                }
                            }

                // Start of a domain block: remembers the domain name and resets every counter,
                // list and table before that domain's lines arrive.
                if (temp.startsWith("gettingmeasuresofSpecificDomains#")){
                    uniquedomname=temp.substring("gettingmeasuresofSpecificDomains#".length()).trim();
                    intializingmeasures();

                }

                // Flushes only when the end marker names the domain that is open, ignoring case.
                // The non-empty check means an end marker with no preceding start marker is
                // ignored.
                if(temp.startsWith("donewithMeasuresofdomain#") && temp.substring("donewithMeasuresofdomain#".length()).trim().equalsIgnoreCase(uniquedomname) && !uniquedomname.equals("")){

                    this.addingmeasurestoaddnewMeasure(uniquedomname);
                    uniquedomname="";
                }

               // Value lines carry a "#@!" suffix. If it is missing, indexOf gives -1, substring
               // throws, and the catch below drops all remaining output lines for this cycle.
               if (temp.startsWith("SenderAddress")){
                        String val=temp.substring("SenderAddress".length(), temp.indexOf("#@!")).trim();
                        Unique_senders=util.toDouble(val);
                    }


                if (temp.startsWith("RecipientAddress")){
                        String val=temp.substring("RecipientAddress".length(), temp.indexOf("#@!")).trim();
                        Unique_receivers=util.toDouble(val);
                    }

                if (temp.startsWith("FromIP")){
                        String val=temp.substring("FromIP".length(), temp.indexOf("#@!")).trim();
                        Unique_sender_IPs=util.toDouble(val);
                    }

                // Expects exactly six '~' tokens in the order inbound size, outbound size, inbound
                // items, outbound items, total items, total size. Any other count leaves the six
                // fields unchanged.
                if (temp.startsWith("Totals")){
                         String val=temp.substring("Totals".length(), temp.indexOf("#@!")).trim();
                         StringTokenizer tokens =new StringTokenizer(val,"~");
                         if(tokens.countTokens()==6){
                             Inbound_mails_size=util.toDouble(tokens.nextToken());
                             Outbound_mails_size=util.toDouble(tokens.nextToken());
                             Inbound_mail_items=util.toDouble(tokens.nextToken());
                             Outbound_mail_items=util.toDouble(tokens.nextToken());
                             Total_mail_items=util.toDouble(tokens.nextToken());
                             Total_mails_size=util.toDouble(tokens.nextToken());
                         }
                    }
                // Expects eight '~' tokens as count/size pairs: internal sent, internal received,
                // external sent, external received. Any other count leaves all eight fields
                // unchanged.
                if (temp.startsWith("emailsCountAndSize##")){
                         String val=temp.substring("emailsCountAndSize##".length()).trim();
                         StringTokenizer tokens =new StringTokenizer(val,"~");
                         if(tokens.countTokens()==8){
                             Internal_emails_sent=util.toDouble(tokens.nextToken());
                             Size_Internal_emails_sent=util.toDouble(tokens.nextToken());
                             Internal_emails_recvd=util.toDouble(tokens.nextToken());
                             Size_Internal_emails_recvd=util.toDouble(tokens.nextToken());
                             External_emails_sent=util.toDouble(tokens.nextToken());
                             Size_external_emails_sent=util.toDouble(tokens.nextToken());
                             External_emails_recvd=util.toDouble(tokens.nextToken());
                             Size_external_emails_recvd=util.toDouble(tokens.nextToken());
                         }

                    }
                  // Detail rows from here on have their commas rewritten to "~!~" before being
                  // stored. Lines containing "Recipient" are skipped for each of these prefixes.
                  if(temp.startsWith("InboundSize") && !temp.contains("Recipient")){
                      String val=temp.substring("InboundSize".length()).trim().replace(",", "~!~");

                      this.Inboundsizedd.add(val);

                  }
                  if(temp.startsWith("OutboundSize") && !temp.contains("Recipient")){
                      String val=temp.substring("OutboundSize".length()).trim().replace(",", "~!~");
                      this.Outboundsizedd.add(val);

                  }
                  if(temp.startsWith("InboundItems")&& !temp.contains("Recipient")){
                     String val= temp.substring("InboundItems".length()).trim().replace(",", "~!~");
                      this.Inbounditemsdd.add(val);

                  }
                  if(temp.startsWith("OutboundItems")&& !temp.contains("Recipient")){
                      String val= temp.substring("OutboundItems".length()).trim().replace(",", "~!~");
                      this.Outbounditemsdd.add(val);
                  }

                  if(temp.startsWith("Externalemailsent") && !temp.contains("Recipient")){
                      String val= temp.substring("Externalemailsent".length()).trim().replace(",", "~!~");
                      this.Outmail_Outbound_itemsdd.add(val);
                  }
                  if(temp.startsWith("Externalemailrecived")&& !temp.contains("Recipient")){
                      String val= temp.substring("Externalemailrecived".length()).trim().replace(",", "~!~");
                      this.Outmail_inbound_itemsdd.add(val);
                  }
                  if(temp.startsWith("Internalemailsent")&& !temp.contains("Recipient") ){
                      String val= temp.substring("Internalemailsent".length()).trim().replace(",", "~!~");
                      this.Inmail_Outbound_itemsdd.add(val);
                  }
                  if(temp.startsWith("Internalemailreceving")&& !temp.contains("Recipient")){
                      String val= temp.substring("Internalemailreceving".length()).trim().replace(",", "~!~");
                      this.Inmail_inbound_itemsdd.add(val);
                  }
                  // Needs exactly ten '~' fields in the order none, failed, pending, delivered,
                  // expanded, resolved, spam, getting status, quarantined, unknown. Other lengths
                  // keep the previous values.
                  if(temp.startsWith("#statusMeasure")){
                      temp=temp.substring("#statusMeasure".length()).trim();
                      String vals[]=temp.split("~");
                     if(vals.length==10){
                      none=util.toDouble(vals[0]);
                      failed=util.toDouble(vals[1]);
                      pending=util.toDouble(vals[2]);
                      delivered=util.toDouble(vals[3]);
                      expanded=util.toDouble(vals[4]);
                      resolved=util.toDouble(vals[5]);
                      filtredasspam=util.toDouble(vals[6]);
                      gettingstatus=util.toDouble(vals[7]);
                      quarantined=util.toDouble(vals[8]);
                      unknown=util.toDouble(vals[9]);
                     }
                  }
                  // Strips the marker and then one status word, and stores the remainder
                  // unchanged, with no comma rewriting, in that status's detail list.
                  if (temp.startsWith("#delstatusdd")){
                           temp =temp.substring("#delstatusdd".length()).trim();
                           // Each status check runs on whatever temp holds after the earlier
                           // checks, so they are applied in sequence.
                           if(temp.startsWith("None")){
                                 temp= temp.substring("None".length());
                                 nonestatusdd.add(temp);
                           }
                           if(temp.startsWith("Failed")){
                                 temp= temp.substring("Failed".length());
                               failstatusdd.add(temp);
                           }
                           if(temp.startsWith("Pending")){
                                 temp= temp.substring("Pending".length());
                               Pendingstatusdd.add(temp);
                           }
                           if(temp.startsWith("Unknown")){
                                 temp= temp.substring("Unknown".length());
                               unknownstatusdd.add(temp);
                           }
                           if(temp.startsWith("Quarantined")){
                                 temp= temp.substring("Quarantined".length());
                               quarantinedstatusdd.add(temp);
                           }

                           if (temp.startsWith("Spam"))
                           {
                           	temp= temp.substring("Spam".length());
                               spam_lst.add(temp);
                           }

                      }

                    // Expects two '~' tokens: unique sender domain count, then unique recipient
                    // domain count.
                    if (temp.startsWith("uniquesdominascount")){
                         String val=temp.substring("uniquesdominascount".length()).trim();
                         StringTokenizer tokens =new StringTokenizer(val,"~");
                         if(tokens.countTokens()==2){
                             uniquesendersdomns=util.toDouble(tokens.nextToken());
                             uniquerecpdomns=util.toDouble(tokens.nextToken());
                         }

                    }
                    // Same "Recipient" filter as the other detail rows. The recipient-domain check
                    // below also skips any line containing "Recipient".
                    if(temp.startsWith("uniqueSenderDomains") && !temp.contains("Recipient")){
                        String val= temp.substring("uniqueSenderDomains".length()).trim().replace(",", "~!~");
                        this.unq_send_domsdd.add(val);
                    }
                    if(temp.startsWith("uniqueRecipentDomains")&& !temp.contains("Recipient")){
                        String val= temp.substring("uniqueRecipentDomains".length()).trim().replace(",", "~!~");
                        this.unq_recp_domsdd.add(val);
                  }



               }

        } catch (Exception e) {
            // Any exception abandons the rest of the output. Domains already flushed keep their
            // measures, and the one still open is not added.
            e.printStackTrace();
            this.logToErrorFile("ERROR", entity, "Error Occured in EXOMailTrfcStatisTest ");

        }
    }

    /**
     * Drops the per-domain detail tables by replacing both maps; the counters and lists are left
     * as they are.
     */
    @Override
    public void freeTest() {
            ddlist=new Hashtable();
            infoddlist=new Hashtable();
    }

    /**
     * Appends 29 values to measures for domain dnm, stores the detail lists under dnm in
     * infoddlist, and hands both the name and the measures to addNewMeasure.
     */
    public void addingmeasurestoaddnewMeasure(String dnm){
        // Internal sent minus internal received. For example, 10 sent and 7 received give 3, which
        // is subtracted from the inbound and total item counts below. With no emailsCountAndSize
        // line, both values are -5 and the difference is 0.
        double Qlength_Enq=Internal_emails_sent- Internal_emails_recvd;
        this.measures.add(new Double(Unique_senders));
        this.measures.add(new Double(Unique_receivers));
        this.measures.add(new Double(Unique_sender_IPs));
        // With inbound items 50 and the difference 3 from above, 47 is reported; total items 80
        // becomes 77.
        this.measures.add(new Double(Inbound_mail_items-Qlength_Enq));
        this.measures.add(new Double(Inbound_mails_size));
        this.measures.add(new Double(Outbound_mail_items));
        this.measures.add(new Double(Outbound_mails_size));
        this.measures.add(new Double(Total_mail_items-Qlength_Enq));
        this.measures.add(new Double(Total_mails_size));

        this.measures.add(new Double(Internal_emails_sent));
        this.measures.add(new Double(Size_Internal_emails_sent));

        this.measures.add(new Double(Internal_emails_recvd));
        this.measures.add(new Double(Size_Internal_emails_recvd));

        this.measures.add(new Double(External_emails_sent));
        this.measures.add(new Double(Size_external_emails_sent));

        this.measures.add(new Double(External_emails_recvd));
        this.measures.add(new Double(Size_external_emails_recvd));


        this.measures.add(new Double(none));
        this.measures.add(new Double(failed));
        this.measures.add(new Double(pending));
        // Adds internal received to delivered. For example, 40 delivered plus 7 internal received
        // reports 47. If internal received is still -5, the result is 5 below delivered.
        this.measures.add(new Double(delivered+Internal_emails_recvd));
        this.measures.add(new Double(expanded));
        // The two unique-domain counts sit between expanded and resolved, so this order differs
        // from the status line's field order.
        this.measures.add(new Double(uniquesendersdomns));
        this.measures.add(new Double(uniquerecpdomns));
        this.measures.add(new Double(resolved));
        this.measures.add(new Double(filtredasspam));
        this.measures.add(new Double(gettingstatus));
        this.measures.add(new Double(quarantined));
        this.measures.add(new Double(unknown));

        // Stores the current list objects, not copies. intializingmeasures later assigns fresh
        // lists instead of clearing these, so the rows already stored for this domain stay intact.
        this.ddlist.put("Inboundsizedd",Inboundsizedd);
        this.ddlist.put("Outboundsizedd",Outboundsizedd);
        this.ddlist.put("Inbounditemsdd",Inbounditemsdd);
        this.ddlist.put("Outbounditemsdd",Outbounditemsdd);
        this.ddlist.put("Outmail_Outbound_itemsdd",this.Outmail_Outbound_itemsdd);
		this.ddlist.put("Outmail_inbound_itemsdd",this.Outmail_inbound_itemsdd);
		this.ddlist.put("Inmail_Outbound_itemsdd",this.Inmail_Outbound_itemsdd);
		this.ddlist.put("Inmail_inbound_itemsdd",this.Inmail_inbound_itemsdd);
        this.ddlist.put("none",this.nonestatusdd);
        this.ddlist.put("failed",this.failstatusdd);
         this.ddlist.put("pending",this.Pendingstatusdd);
        this.ddlist.put("Unknown",this.unknownstatusdd);
        this.ddlist.put("Quarantined",this.quarantinedstatusdd);
         this.ddlist.put("sender_domains",this.unq_send_domsdd);
        this.ddlist.put("recipent_domains",this.unq_recp_domsdd);
        this.ddlist.put("FilteredAsSpam",this.spam_lst);


        // A repeated domain name replaces the earlier entry for that name.
        this.infoddlist.put(dnm, ddlist);

        // Passes the measures list for this domain; the next start marker assigns a new list, so
        // this one is not reused.
        this.addNewMeasure(dnm, this.measures);


    }
       /**
        * Returns every counter to its default, 0 for unique and status counts and -5 for traffic
        * counts. It assigns new lists and a new ddlist so references already held by infoddlist or
        * addNewMeasure are left untouched.
        */
       public void intializingmeasures(){
         Unique_senders =0;
         Unique_receivers=0;
         Unique_sender_IPs=0;
         Inbound_mail_items=-5;
         Inbound_mails_size=-5;
         Outbound_mail_items=-5;
         Outbound_mails_size=-5;
         Total_mail_items=-5;
         Total_mails_size=-5;
         Internal_emails_sent=-5;
         Size_Internal_emails_sent=-5;
         Internal_emails_recvd=-5;
         Size_Internal_emails_recvd=-5;
         External_emails_sent=-5;
         Size_external_emails_sent=-5;
        External_emails_recvd=-5;
         Size_external_emails_recvd=-5;
         none=0;
        delivered=0;
        pending=0;
        failed=0;
        expanded=0;
        resolved=0;
        filtredasspam=0;
       gettingstatus=0;
         quarantined=0;
         unknown=0;
         uniquesendersdomns=0;
         uniquerecpdomns=0;
         Inbounditemsdd = new ArrayList();
        Inboundsizedd = new ArrayList();
         Outbounditemsdd = new ArrayList();
         Outboundsizedd = new ArrayList();
         Outmail_Outbound_itemsdd = new ArrayList();
        Outmail_inbound_itemsdd = new ArrayList();
         Inmail_Outbound_itemsdd = new ArrayList();
         Inmail_inbound_itemsdd = new ArrayList();
         failstatusdd = new ArrayList();
        nonestatusdd = new ArrayList();
         Pendingstatusdd = new ArrayList();
         unknownstatusdd = new ArrayList();
         quarantinedstatusdd = new ArrayList();
        unq_send_domsdd = new ArrayList();
        unq_recp_domsdd = new ArrayList();
        spam_lst = new ArrayList();
         measures = new ArrayList();
         // infoddlist is not reset here, so it keeps the tables of every domain flushed earlier in
         // the cycle.
         ddlist = new Hashtable();
}
}
