package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

import netegrity.siteminder.javaagent.AgentAPI;
import netegrity.siteminder.javaagent.AttributeList;
import netegrity.siteminder.javaagent.InitDef;
import netegrity.siteminder.javaagent.RealmDef;
import netegrity.siteminder.javaagent.ResourceContextDef;
import netegrity.siteminder.javaagent.ServerDef;
import netegrity.siteminder.javaagent.SessionDef;
import netegrity.siteminder.javaagent.UserCredentials;

/**
 * Probes a SiteMinder policy server: checks that four ports answer, then runs init, isProtected,
 * login, authorize and unInit through AgentAPI and prints nine numeric values plus two reason
 * strings as key=value lines.
 */
public class SmTest  {
    private String s_targetHost = "127.0.0.1";
	private String s_authPort = null;
    private int i_authPort;
	private String s_azPort = null;
	private int i_azPort;
	private String s_accPort = null;
	private int i_accPort;
	private String s_adminPort = null;
	private int i_adminPort;
	private int i_timeOut = 15000;
	private String s_timeOut = "";
	private SmHelperThread smauth;
	private SmHelperThread smaz;
	private SmHelperThread smacc;
	private SmHelperThread smadmin;
	private boolean b_authstatus = false;
	private boolean b_azstatus = false;
	private boolean b_accstatus = false;
	private boolean b_adminstatus = false;
	private String s_agentName="";
	private String s_sharedSecreat="";
	private String s_checkResource=" ";
	private String s_checkOperation=" ";
	private String s_userName=" ";
	private String s_passwd=" ";
	private Hashtable ht_dd = new Hashtable();


	/**
	 * Builds al_Data in a fixed order: four port statuses, login status, login seconds, authorize
	 * status, authorize seconds, total seconds. Every branch must add exactly nine entries, or the
	 * output is replaced by the size error.
	 */
	public void getMetrics() {
		try {
			b_authstatus = false;
			b_azstatus = false;
			b_accstatus = false;
			b_adminstatus = false;
			// Blocks until all four port probes finish or i_timeOut ms pass; a probe that has not
			// finished by then leaves its status false.
			connect(s_targetHost, i_authPort, i_azPort, i_accPort, i_adminPort);
			ArrayList al_Data = new ArrayList();
			if (b_authstatus) {
				Double d = new Double(100);
				al_Data.add(d);
			} else {
				Double d = new Double(0);
				al_Data.add(d);
			}
			if (b_azstatus) {
				Double d = new Double(100);
				al_Data.add(d);
			} else {
				Double d = new Double(0);
				al_Data.add(d);
			}
			if (b_accstatus) {
				Double d = new Double(100);
				al_Data.add(d);
			} else {
				Double d = new Double(0);
				al_Data.add(d);
			}
			if (b_adminstatus) {
				Double d = new Double(100);
				al_Data.add(d);
			} else {
				Double d = new Double(0);
				al_Data.add(d);
			}
            // loginstat and authstat are never changed, so every failed step reports 0 for its
            // status.
            int loginstat = 0;
            int authstat=0;
					// Total time starts before AgentAPI init, so it covers init, the resource
					// check, login, authorize, logout and unInit.
					long estime = System.currentTimeMillis();
					long etime = 0L;
            AgentAPI aObj = new AgentAPI();
            ServerDef sdef = new ServerDef();
            sdef.serverIpAddress = s_targetHost; 
            // A single connection per server is enough because this run makes only one sequence of
            // calls.
            sdef.connectionMin =1;
            sdef.connectionMax =1;
            sdef.connectionStep =1;
            sdef.timeout = 20;
            sdef.authorizationPort = i_azPort;
            sdef.authenticationPort= i_authPort;
            sdef.accountingPort=i_accPort  ;
			InitDef idef = new InitDef( s_agentName, s_sharedSecreat, false, sdef );
			int initstat = aObj.init(idef);
			if (initstat == 0) {
							int spstat=0;
							ResourceContextDef rdef =new ResourceContextDef("",s_targetHost, s_checkResource, s_checkOperation);
							RealmDef real=new RealmDef();
		                	spstat = aObj.isProtected(s_targetHost, rdef, real);
		                	// Login is tried only when isProtected returns 1; 2, -2, -3 and any
		                	// other code each get their own reason text.
		                	if (spstat == 1) {
						UserCredentials ucred = new UserCredentials(s_userName, s_passwd);
						SessionDef sess = new SessionDef();
						AttributeList alist = new AttributeList();
                        long timeStart = System.currentTimeMillis();
						int errstat = aObj.login(s_targetHost, rdef, real, ucred, sess, alist);
						long timeEnd = System.currentTimeMillis();
						if (errstat == 1) {
                            Double percent = new Double(100);
                            // Milliseconds become seconds, e.g. 1250 ms gives 1.25.
                            double timetaken = (timeEnd-timeStart)/(double)1000;
							al_Data.add(percent);	 // Login Status
							al_Data.add(new Double(timetaken));  // Time taken for login
							long aztimeStart = System.currentTimeMillis();
							int errazstat = aObj.authorize(s_targetHost, "eGAgenttransID", rdef, real, sess, alist);
							long aztimeEnd = System.currentTimeMillis();
							if(errazstat == 1 ){
								double aztimetaken = (aztimeEnd-aztimeStart)/(double)1000;	
								al_Data.add(new Double(100));
								al_Data.add(new Double(aztimetaken));
							}else{
							if(errazstat == 2)
							ht_dd.put("azfailreason","The user is not authorized to access the resource");
							else if(errazstat == -3)
							ht_dd.put("azfailreason","AgentAPI Object is not connect");
							else if(errazstat == -2)
							ht_dd.put("azfailreason","Server did not respond in the specified time");
							else
							ht_dd.put("azfailreason","Some thing went wrong in authorization check");
							// authstat is 0 here, so a failed authorize reports status 0 and time
							// -1.
							al_Data.add(new Double(authstat));  // User Not Author Status
							al_Data.add(new Double(-1));  //Time is taken for auth
							}
							 // Logout runs only after a successful login, whatever the authorize
							 // result was.
							 aObj.logout(s_targetHost, sess);
						} else {

						if(errstat == 2)
						ht_dd.put("loginfailreason","Authentication is not successful");
						else if(errstat == 3)
						ht_dd.put("loginfailreason","Authentication Challange");
						else if(errstat == -3)
						ht_dd.put("loginfailreason","AgentAPI Object is not connect");
						else if(errstat == -2)
						ht_dd.put("loginfailreason","Server did not respond in the specified time");
						else
						ht_dd.put("loginfailreason","Some thing went wrong in authentication check");
						// Authorize is never tried after a failed login, so its reason is set here
						// as well.
						ht_dd.put("azfailreason","Failure in Authentication");

                            al_Data.add(new Double(loginstat));  // Login Status
                            al_Data.add(new Double(-1));  // Time taken for login

                            al_Data.add(new Double(authstat));  // User Not Author Status
                            al_Data.add(new Double(-1));  //Time is taken for auth
                        }
						}else{
                           	if(spstat == 2){
                           		ht_dd.put("loginfailreason","The Configured resource is not protected");
                           		ht_dd.put("azfailreason","The Configured resource is not protected");
							}else if(spstat == -3){
                           		ht_dd.put("loginfailreason","AgentAPI Object is not connect");
                           		ht_dd.put("azfailreason","AgentAPI Object is not connect");
							}else if(spstat == -2){
                           		ht_dd.put("loginfailreason","Server did not respond in the specified time");
                           		ht_dd.put("azfailreason","Server did not respond in the specified time");
							}else{
                           		ht_dd.put("loginfailreason","Some thing went wrong");
                           		ht_dd.put("azfailreason","Some thing went wrong");
                           	}
                            al_Data.add(new Double(loginstat));  // Login Status
                            al_Data.add(new Double(-1));  // Time taken for login
                            al_Data.add(new Double(authstat));  // User Not Author Status
                            al_Data.add(new Double(-1));  //Time is taken for auth
                        }
			 			// Total time is reported only when unInit returns 0; any other code gives
			 			// -1.
			 			int finstat = aObj.unInit();
						 etime = System.currentTimeMillis();
						if(finstat == 0){	
						double timetakenouterloop = (etime-estime)/(double)1000;	
						al_Data.add(new Double(timetakenouterloop));
						}else if(finstat == -3){
						al_Data.add(new Double(-1));
						}else{
						al_Data.add(new Double(-1));
						}
						
					 }else{
						ht_dd.put("loginfailreason","Failure in initializing Agent API Object");
                        
                        ht_dd.put("azfailreason","Failure in initializing Agent API Object");
                        al_Data.add(new Double(loginstat));  // Login Status
                        al_Data.add(new Double(-1));  // Time taken for login
                        al_Data.add(new Double(authstat));  // User Not Author Status
                        al_Data.add(new Double(-1));  //Time is taken for auth
						// The total time slot is filled here because the unInit branch is skipped
						// when init fails.
						al_Data.add(new Double(-1));  // Total time
					 }
						
            // Each value is read in its own try, so a bad entry prints -1 and the later keys are
            // still printed.
            if (al_Data.size() == 9) {
                    System.out.println("SmTest=SmTest");
                        double d = 0;
                        try {
                            d = ((Double) al_Data.get(0)).doubleValue();
                        } catch (Exception e) {
                            d = -1;
                        } 
                        System.out.println("AuthStatus=" + d);
                       
						try {
                            d = ((Double) al_Data.get(1)).doubleValue();
                        } catch (Exception e) {
                            d = -1;
                        } 
						
                        System.out.println("AzStatus=" + d);
                          
						try {
                            d = ((Double) al_Data.get(2)).doubleValue();
                        } catch (Exception e) {
                            d = -1;
                        } 
                        System.out.println("AcctStatus=" + d);
                      
						try {
                            d = ((Double) al_Data.get(3)).doubleValue();
                        } catch (Exception e) {
                            d = -1;
                        } 
                        System.out.println("AdminStatus=" + d);
                       
						try {
                            d = ((Double) al_Data.get(4)).doubleValue();
                        } catch (Exception e) {
                            d = -1;
                        } 
                        System.out.println("LoginStatus=" + d);
                        
						try {
                            d = ((Double) al_Data.get(5)).doubleValue();
                        } catch (Exception e) {
                            d = -1;
                        } 
                        System.out.println("SessLoginTime=" + d);
                       
						try {
                            d = ((Double) al_Data.get(6)).doubleValue();
                        } catch (Exception e) {
                            d = -1;
                        } 
                        System.out.println("UserAzStatus=" + d);
						
						try {
                            d = ((Double) al_Data.get(7)).doubleValue();
                        } catch (Exception e) {
                            d = -1;
                        } 
						System.out.println("AzCheckTime=" + d);

						
						try {
                            d = ((Double) al_Data.get(8)).doubleValue();
                        } catch (Exception e) {
                            d = -1;
                        } 
						System.out.println("TotalTime=" + d);
						
                        String reason=null;
                        reason=(String)ht_dd.get("loginfailreason");

                        // A reason is stored only on the failure paths; when none was stored,
                        // NOREASON is printed.
                        if (reason==null) reason="NOREASON";
                        System.out.println("AuthReason=" + reason);

                        reason=(String)ht_dd.get("azfailreason");
                        if (reason==null) reason="NOREASON";
                        System.out.println("AzReason=" + reason);
                 } else {
                        System.out.println("ERROR: ArrayList Size is not 9");
                 }
        } catch (Exception _ex) {
            	String emsg = _ex.toString();
        	String nwemsg = "ERROR: " + emsg;
		System.out.println(nwemsg);
        }
    }
	/**
	 * Starts one SmHelperThread per port and polls their b_done flags. The wait time is counted
	 * from the requested sleeps, not the wall clock.
	 */
	private void connect( String hostname, int authport, int azport, int acctngport, int adminport) {
		smauth = new SmHelperThread( hostname, authport, i_timeOut);
		smaz = new SmHelperThread( hostname, azport, i_timeOut);
		smacc = new SmHelperThread( hostname, acctngport, i_timeOut);
		smadmin = new SmHelperThread( hostname, adminport, i_timeOut);
		long sleeptime = 0;
		// The poll interval starts at 3 ms and stays there, since mintime *= 1 does not change it.
		long mintime = 3;
		while ( true) {
			suspendForPeriod( mintime);
			if ( smauth.b_done) {
				b_authstatus = smauth.b_status;
			}
			if ( smaz.b_done) {
				b_azstatus = smaz.b_status;
			}
			if ( smacc.b_done) {
				b_accstatus = smacc.b_status;
			}
			if ( smadmin.b_done) {
				b_adminstatus = smadmin.b_status;
			}
			
			if ( smauth.b_done && smaz.b_done && smacc.b_done && smadmin.b_done) // if they're all done
			{
				return;
			}
			
			sleeptime += mintime;
			// Once i_timeOut is reached, any thread still running is interrupted and dropped. Its
			// status flag keeps the false value set before connect.
			if ( sleeptime >= i_timeOut) {
				// take back the threads that haven't come back yet...
				// note that the threads are only idle, not busy on other work.
				// we know this because:
				// - we have stopped using them
				// - these threads are private of this instance.
				// they will never be accessed by any other thread.
				smauth.interrupt();
				smaz.interrupt();
				smacc.interrupt();
				smadmin.interrupt();
				
				Thread.currentThread().yield();
				smauth = null;
				smaz = null;
				smacc = null;
				smadmin = null;
				return;
			} else {
				mintime *= 1;
				// The last sleep is cut short so the total stays within i_timeOut; e.g. with 14999
				// ms already counted, only 1 ms is left.
				mintime = ( (sleeptime + mintime) < i_timeOut) ? mintime : ( i_timeOut - sleeptime);
				if ( mintime <= 0) // this can only happen if we got a problem with factor range of 1.
				{
					break;
				}
			}
		}
		// Reached only through the break above; it releases the threads the same way the timeout
		// branch does.
		smauth.interrupt();
		smaz.interrupt();
		smacc.interrupt();
		smadmin.interrupt();
		Thread.currentThread().yield();
		smauth = null;
		smaz = null;
		smacc = null;
		smadmin = null;
	}
	/**
	 * Sleeps again for whatever time is left, so an early wakeup or an interrupt does not shorten
	 * the full period.
	 */
	private void suspendForPeriod( long millis) {
		long millisEnd = System.currentTimeMillis() + millis;
		while ( millis > 0) {
			try {
				Thread.currentThread().sleep( millis);
			} catch (Exception e) {
			String emsg = e.toString();
			String nwemsg = "ERROR: " + emsg;
			System.out.println(nwemsg);
			}
			millis = millisEnd - System.currentTimeMillis();
		}
	}
    /**
     * Main application method
     */
    public static void main( String argv[]) {
       // Exactly ten arguments are needed; see the usage text for their order. The shared secret
       // and the password are read from the environment.
       if(argv.length != 10 ){
           System.out.println("Usage: EG_SM_SECRET=SharedSecreat EG_SM_PASSWORD=Password java SmTest timeOut HostIp AuthenticationPort AuthorizationPort AccountingPort AdminPort AgentName Resource Action UserName");
           System.exit(0);    
       } 
       new SmTest(argv);
    }
   public SmTest() { 
    }
    /**
     * The constructor runs the whole probe, so creating the object does the work.
     */
    public SmTest(String args[]) { 

        s_timeOut = args[0];
        s_targetHost= args[1];
        s_authPort= args[2];
        s_azPort=args[3];
        s_accPort=args[4];
        s_adminPort=args[5];
        s_agentName=args[6];
        s_sharedSecreat=System.getenv("EG_SM_SECRET");
        s_checkResource=args[7];
        s_checkOperation=args[8];
        s_userName=args[9];
        s_passwd=System.getenv("EG_SM_PASSWORD");

        try
         { 
            // The timeout is given in seconds and stored in milliseconds, e.g. "20" gives 20000; a
            // value that does not parse falls back to 15000.
            i_timeOut =  Integer.parseInt(s_timeOut)* 1000;   

        }catch(Exception eag){
            i_timeOut = 15000;
        }
         try{
            // A port value that does not parse falls back to its default: 44442 for auth, 44443
            // for az, 44441 for accounting, 44444 for admin.
            i_authPort = Integer.parseInt(s_authPort);
         }catch(Exception enumx) {
            i_authPort  = 44442;
         }
        try{
            i_azPort = Integer.parseInt(s_azPort);
         }catch(Exception enumx) {
            i_azPort  = 44443;
        }
        
        try{
            i_accPort = Integer.parseInt(s_accPort);
         }catch(Exception enumx) {
            i_accPort  = 44441;
        }
        try{
            i_adminPort = Integer.parseInt(s_adminPort);
         }catch(Exception enumx){
            i_adminPort  = 44444;
        }
     
      getMetrics();
    }
}
