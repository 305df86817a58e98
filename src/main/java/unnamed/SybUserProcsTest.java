/*
 * Counts the server processes of each login that are running, sleeping or infected, and keeps the
 * matching rows for drill-down. The constructor reads connection and filter parameters and builds
 * a grouped query on master.dbo.sysprocesses. Each computeMeasures pass may first resolve the
 * charset. It then connects and reads rows of login, count, status, program and host, skipping
 * excluded logins. Each row's count is added to the login's running, sleeping or infected total,
 * and a formatted copy of the row is filed under the login in the matching drill-down table.
 * Finally, one measure per login is added, holding total, running, sleeping and infected.
 */
package unnamed;

import com.sybase.jdbcx.SybConnection;
import com.sybase.jdbcx.SybStatement;

import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;

public class SybUserProcsTest extends GenericTest {

  private String user = "";
  private String passwd = "";
  private String  s_debug = "false";
  /**
   * Logins to skip, separated by commas, colons or semicolons; the value none leaves exclusion
   * off.
   */
  private String  excludeUser= "none";
  private ArrayList al_excludeUsers = new ArrayList();
  private boolean isDebug = false;

  //Drivers
  private String driver = "com.sybase.jdbc4.jdbc.SybDriver";
  /**
   * Four values per login: total, running, sleeping and infected.
   */
  private final static int i_measureCount = 4;

  //Hashtables to hold all the information for the Data Drill
  public Hashtable runningDDHash = new Hashtable();
  /**
   * Keyed by login, each value is a list of row strings in the form
   * login~!~count~!~status~!~program~!~host; freeTest replaces all three tables with empty ones.
   */
  public Hashtable sleepingDDHash = new Hashtable();
  public Hashtable infectedDDHash = new Hashtable();

  private String query = "";

  //For charset
  private boolean isFirstTime = true;
  private String defaultCharSet="iso_1";
  private String charSet = "";
  private String encryptPassword = "false";
  /**
   * Set when no usable charset was configured, so computeMeasures asks the server for its charset
   * name.
   */
  private boolean isCharsetProcNeeded = false;

  public SybUserProcsTest(String[] args){
    super(args);
    setMeasureCount(i_measureCount);

      isDynamicInfoTest = true;

      this.user           = getValueForParam("user");
      this.passwd         = getValueForParam("password");
      this.excludeUser    = getValueForParam("excludeUser");
      this.s_debug        = getValueForParam("isdebug");
      this.charSet        = getValueForParam("charset");
      this.encryptPassword = getValueForParam("encrypt_password");

      try{
       // Only a case-insensitive "true" gives true; null and every other string give false.
       this.isDebug        = new Boolean(s_debug).booleanValue();
      }catch (Exception e) {
    	e.printStackTrace();
    	this.isDebug = false;    
	  }

      // A blank, NULL or none charset falls back to iso_1 for connecting and turns on the server
      // charset lookup.
      if(charSet==null || charSet.trim().length()==0 || charSet.equalsIgnoreCase("NULL")|| charSet.equalsIgnoreCase("none")){
	  	 isCharsetProcNeeded = true;
	  	 charSet = this.defaultCharSet;
	  }

      // Only "y", "yes" or "true" turns password encryption on. Every other value, null included,
      // becomes "false".
      if( encryptPassword!=null &&
		  (encryptPassword.trim().equalsIgnoreCase("y")||
	       encryptPassword.trim().equalsIgnoreCase("yes") || encryptPassword.trim().equalsIgnoreCase("true"))){
		     encryptPassword = "true";
		  }else{
		     encryptPassword = "false";
		  }

      // Groups processes by login, status, program and host, so one login can yield several rows,
      // each with its own count.
      StringBuffer tmp = new StringBuffer();
      tmp.append(" SELECT suser_name(suid) AS login_name,count(suid), ");
      tmp.append(" status,program_name,hostname  ");
      tmp.append(" from master.dbo.sysprocesses where suser_name(suid) <> NULL ");
      tmp.append(" group by suid,status,program_name,hostname  ");
      this.query = tmp.toString();

  };

  @Override
  public void freeTest(){

	  runningDDHash   = new Hashtable();
	  sleepingDDHash  = new Hashtable();
	  infectedDDHash  = new Hashtable();
  }

  @Override
  public void computeMeasures(Hashtable params) {

	  // Until the lookup returns a non-empty name, every pass stops here without measures; after
	  // one success the looked-up charset is kept and the lookup is not repeated.
	  if(this.isCharsetProcNeeded && this.isFirstTime){
		String tmpCharSet =
	  SybDbStats.getCharSetName(this.targetHost,
								this.portNo,
								this.user,
								this.passwd,
								this.charSet,
								this.encryptPassword,
								this.driver,false);
          System.out.println(" charSetName :"+ tmpCharSet);

		if(tmpCharSet==null || tmpCharSet.length() <=0){
			this.isFirstTime = true;
			return;
		}else{
	      this.charSet = tmpCharSet;
	  	  this.isFirstTime = false;
		}
	  }


      SybConnection sybcon = null;
      SybStatement stmt = null;
      ResultSet rs = null;

      sybcon = getConnection(this.targetHost,this.portNo,this.user,this.passwd,this.charSet,this.encryptPassword);

      if(isDebug)
          System.out.println("["+this.getClass().getName()+"]- Query String :: "+query);
      // The exclude list is rebuilt from the parameter on every pass, before the connection is
      // checked.
      if(this.excludeUser != null)
         this.setExcludeUser(excludeUser);

      if(sybcon == null)
          return ;
      try{
           stmt = (SybStatement)sybcon.createStatement();
      }catch(Exception sqe){
         sqe.printStackTrace();
         if(sybcon != null)
            closeConn(sybcon);
         return ;
      }

      try{

         Hashtable userStats = new Hashtable();

         int intStatusRun   = 0;
         int intStatusSleep = 0;
         int intStatusInfected = 0;
         int intStatusBlock = 0;

          String loginName   = "";
          String loginStatus = "";
		  String strProgramName = "";
		  String strHostName = "";

			String output = "";

		    rs = stmt.executeQuery(query);
            while (rs.next()) {
                ArrayList datalist = new ArrayList();

                loginName   = rs.getString(1);
              	int loginCount = rs.getInt(2);
 				String tmpStatus = rs.getString(3);
				String tmpProgramname = rs.getString(4);
				String tmpHostName = rs.getString(5);

                loginStatus = tmpStatus;

                if(isDebug){
                   System.out.println("["+this.getClass().getName()+"]-output- LogineName   : "+loginName);
                   System.out.println("["+this.getClass().getName()+"]-output- LogineStatus : "+loginStatus);
                   System.out.println("["+this.getClass().getName()+"]-output- LogineCount  : "+loginCount);
                   System.out.println();
                }

            		  // Excluded logins are dropped before any counting or drill-down filing.
            		  if(this.al_excludeUsers.contains(loginName)){
            			 continue;
            		  }


	              if( loginName != null && loginName.length()!=0)
			           loginName = loginName.trim();
			      if( loginStatus != null && loginStatus.length()!=0)
							loginStatus = loginStatus.trim();

			      if( tmpProgramname != null && tmpProgramname.length()!=0)
								tmpProgramname = tmpProgramname.trim();
			      if( tmpHostName != null && tmpHostName.length()!=0)
								tmpHostName = tmpHostName.trim();

                  // This string is what gets filed in the drill-down tables; a null column appears
                  // in it as the text null.
                  output = loginName + "~!~" +loginCount + "~!~" + loginStatus + "~!~" + tmpProgramname + "~!~" + tmpHostName ;
                  ArrayList logDDlist = new ArrayList();
				  logDDlist.add(output);

                  int tmp_intStatusRun = 0;
                  int tmp_intStatusSleep = 0;
                  int tmp_intStatusInfected = 0;

                  // start from this user's counts, not the previous row's
                  intStatusRun = 0;
                  intStatusSleep = 0;
                  intStatusInfected = 0;

                  // For a login already seen in this pass, its stored totals carry forward and
                  // this row's count is added to one of them. Example: rows (sa, 2, running) then
                  // (sa, 3, sleeping) give 2, 2, 0, 0 and then 5, 2, 3, 0.
                  if(userStats.containsKey(loginName)) {
                    ArrayList usrList = (ArrayList) userStats.get(loginName);
                    tmp_intStatusRun = ((Double)usrList.get(1)).intValue();
                    tmp_intStatusSleep = ((Double)usrList.get(2)).intValue();
                    tmp_intStatusInfected = ((Double)usrList.get(3)).intValue();
                    intStatusRun = tmp_intStatusRun;
                    intStatusSleep = tmp_intStatusSleep;
                    intStatusInfected = tmp_intStatusInfected;

					// A null status throws here, and the outer catch logs it and ends the pass
					// with no measures. A status other than the five matched here adds to no
					// total.
					if( loginStatus.equalsIgnoreCase("running") ||
						loginStatus.equalsIgnoreCase("runnable")) {

                      intStatusRun  = tmp_intStatusRun+loginCount;
					  // Appends to the login's running list, or starts a new list if this is its
					  // first running row in the table.
					  ArrayList newTmpList = (ArrayList)runningDDHash.get(loginName);
					  if(newTmpList == null){
					     newTmpList = new ArrayList();
		                 newTmpList.add(output);
					}else{
					        newTmpList.add(output);
					     }
					  runningDDHash.put(loginName,newTmpList);
                    }
                    else if(
							loginStatus.equalsIgnoreCase("sleeping") ||
                        	loginStatus.equalsIgnoreCase("recv sleep")) {
                    	intStatusSleep = tmp_intStatusSleep+loginCount;

					ArrayList newTmpList = (ArrayList) sleepingDDHash.get(loginName);
					if(newTmpList ==null){
			            newTmpList  = new ArrayList();
			            newTmpList.add(output);
					}else{
					        newTmpList.add(output);
					     }
					  sleepingDDHash.put(loginName,newTmpList);
                    }else if(loginStatus.equalsIgnoreCase("infected")){
                    	intStatusInfected = tmp_intStatusInfected+loginCount;
                    	ArrayList newTmpList = (ArrayList) infectedDDHash.get(loginName);
                    	if(newTmpList == null){
                    		newTmpList = new ArrayList();
                    		newTmpList.add(output);
                    	}else{
                	       newTmpList.add(output);
                    	}
                    	infectedDDHash.put(loginName,newTmpList);
                    }
                  }//End if all user

                  else {
                    // First row for this login in this pass: a list holding only this row replaces
                    // any entry the login already has in the drill-down table.
                    if( loginStatus.equalsIgnoreCase("running") ||
						loginStatus.equalsIgnoreCase("runnable")) {
                      intStatusRun     = loginCount;     // run
               		  runningDDHash.put(loginName,logDDlist);
                    }
                   	else if(loginStatus.equalsIgnoreCase("sleeping") ||
                           	loginStatus.equalsIgnoreCase("recv sleep")) {
                       intStatusSleep   = loginCount;     // Sleep

					   sleepingDDHash.put(loginName,logDDlist);
                    }else if (loginStatus.equalsIgnoreCase("infected")) {
                    	intStatusInfected = loginCount;
                    	infectedDDHash.put(loginName,logDDlist);
                    }
                   }

                // The total is the sum of the three counts, so rows with other statuses leave it
                // unchanged.
                datalist.add(new Double(intStatusRun+intStatusSleep+intStatusInfected));
                datalist.add(new Double(intStatusRun));      //                      running
                datalist.add(new Double(intStatusSleep));    //                      sleeping
                datalist.add(new Double(intStatusInfected));  //             infected
                // Replaces the login's earlier list, so after the loop the entry holds the login's
                // totals across all its rows.
                userStats.put(loginName, datalist);

            }
             closeRs(rs);

			 /* Measures will be added here */
             Enumeration myEnum = userStats.keys();
        	 // Hashtable key order is unspecified, so logins are not added as measures in any
        	 // fixed order.
        	 while(myEnum.hasMoreElements()){
			   loginName = (String)myEnum.nextElement();
			   ArrayList usrList  = (ArrayList) userStats.get(loginName);
			   if(isDebug){
	               System.out.println("["+this.getClass().getName()+"]-Final Measure :"+loginName+"-->"+usrList);
			   }
               // One measure per login, keyed by the login name, holding total, running, sleeping
               // and infected.
               this.addNewMeasure(loginName, usrList);
			 }

      }catch(Exception e){
         // Any failure while querying or adding measures is logged, and the finally block still
         // closes everything.
         String pname=" SybUserProcsTest execute query ";
         logToErrorFile("Error :",pname,e.toString());
         e.printStackTrace();
      }finally{
          if(rs != null){
            closeRs(rs);
          }
          if(stmt != null){
             closeStmt(stmt);
          }
          if(sybcon != null){
             closeConn(sybcon);
          }
      }
  }

  /**
   * A null or none value leaves the current list as it is; otherwise the list is replaced by the
   * tokens. Example: "a,b:c" gives a, b and c.
   */
  private void setExcludeUser(String str){

        if(str != null){
           if(str.equalsIgnoreCase("none")){
               return ;
           }
        }else{
          return;
        }
        this.al_excludeUsers = new ArrayList();
        StringTokenizer strTkn = new StringTokenizer(str,",:;");
        while(strTkn.hasMoreTokens()){
            this.al_excludeUsers.add(strTkn.nextToken());
        }
  }

   /**
    * Auto-commit is turned off on each new connection. Any failure is logged and returns null,
    * which ends the pass with no data.
    */
   private SybConnection getConnection(String hostname,String port,String user,String password,String charSet,String encryptPassword)

    {
    SybConnection conn = null;
    try
     {
        Class.forName(driver);
        String url = "jdbc:sybase:Tds:"+hostname+":"+port;

		Properties p = new Properties();
		p.put("user",user);
		p.put("password",password);
		p.put("charset",charSet);
		p.put("IS_CLOSED_TEST","INTERNAL");
	    p.put("REPEAT_READ","false");
		p.put("ENCRYPT_PASSWORD",encryptPassword);

        conn = (SybConnection)(DriverManager.getConnection(url,p));
        conn.setAutoCommit(false);

   }catch(Exception e)
    {
    	String pname = "Exception while Connection ";
    	logToErrorFile("Error :", pname, e.toString());
    	e.printStackTrace();
        return null;
    }
 
  return conn;

}
    /**
     * Close failures are ignored so the statement and connection closes still run.
     */
    private void closeRs(ResultSet rs){
          if(rs != null){
            try{
               rs.close();
               rs=null;
            }catch(Exception e){}
         }
      }

      private void closeStmt(SybStatement stmt){
        if(stmt !=null){
              try{
               stmt.close();
               stmt = null;
             }catch(Exception e){
              e.printStackTrace();
            } catch(Throwable t){
                   t.printStackTrace();
              }
        }
      }

      private void closeConn(SybConnection conn){
        if(conn != null){
           try{
             conn.close();
             conn = null;
           }catch(Exception e){
             e.printStackTrace();
         } catch(Throwable t){
                   t.printStackTrace();
              }
        }
      }

  /**
   * Runs one pass with the command-line arguments as test parameters and an empty parameter table.
   */
  public static void main(String[] args){
    Hashtable params = new Hashtable();
    SybUserProcsTest  t = new SybUserProcsTest(args);
    t.computeMeasures(params);
  }
}
