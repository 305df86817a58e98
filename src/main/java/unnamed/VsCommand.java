/*
 * Runs one command for a guest on its own thread and hands the output lines to a parser. The
 * constructor records the guest's address, makes sure a lock object for that address exists in the
 * shared executing table, and starts the thread, so the command begins as soon as the object is
 * built. run holds that lock while execute builds the command text, runs it through VsHelper, may
 * copy a file and rerun, then passes the lines to the parser. runningCommands lists commands in
 * progress, and isDone turns true once execute finishes.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

public class VsCommand extends Thread
{
  VsOutputParser outParser=null;
  String strCommand="";
  /**
   * Maps each guest address to a Vector used only as a lock, so commands for the same address
   * never run concurrently.
   */
  public static Hashtable executing=new Hashtable();
  private boolean _isDone=false;
  private boolean _isThreadStarted=false;
  private VsGuest vsg=null;
  private VsCommandInfo cmdInfo=null;
  private String strIpAddress=null;
  private String strStatus=null;
  private long startTime=0;
  private static com.eg.EgDateInfo dateInfo = new com.eg.EgDateInfo();
  private static Vector syncV=new Vector();
  private static Vector runningCommands=new Vector();    
 
  public static Vector getRunningCommands(){  
   return runningCommands;
  }

 public String toString(){
	return (strIpAddress+ "="+ cmdInfo.getCommand());
 }


  public VsCommand(VsOutputParser outParser,VsCommandInfo cmdInfo,VsGuest vsg){
     this.outParser=outParser;
     this.vsg=vsg;
     this.cmdInfo=cmdInfo;
	 strStatus=vsg.getState();
	 strIpAddress=vsg.getIpAddress();
	 if(VsConstants.isDebugEnabled()) System.out.println("[VsCommand()]  IPaddress ==>"+strIpAddress+"  VsGuest_Status==>"+strStatus);
	 // The check is repeated inside syncV so that two threads creating commands for the same new
	 // address cannot each store a different lock.
	 if(executing.get(strIpAddress)==null){
	    synchronized(syncV){
	      if(executing.get(strIpAddress)==null){
             executing.put(strIpAddress,new Vector());
		  }
		}
     }
     start();
  }

  public void finalize(){
	
  }

  public boolean checkAvailability(ArrayList out)
  {
     if(out==null) {  
       return false;
     }
	
     int len=out.size();
     String temp="";
     boolean flag=true;              
     // Only the first 17 lines (indices 0 to 16) are scanned for the known error texts, and any
     // match marks the command as unavailable.
     for(int i=0;i<len;i++ ){
       temp=out.get(i).toString().trim();
       if(temp.indexOf("is not recognized as an internal or external command")>0 || temp.indexOf("error Creating process(")>0 || temp.indexOf("Input Error: Can not find script file")>=0){
          flag=false;
	      break;
       }
       if(i>15)  break;
     }
     return flag;	
   }

  public void run(){
     // commands for the same guest address run one at a time
     synchronized(executing.get(strIpAddress))
     {
       startTime=System.currentTimeMillis();
       execute();
     }
  }

  private boolean needToCreateRemoteDirectory() { 
    return false; 
  }

  private boolean execute(){
	 
   VsHelper helper=VsHelper.getHelperInstance();  
   _isThreadStarted=true;
   ArrayList out=null;
   String  outParserName="";
   String  com = VsCommands.getCommand(vsg,cmdInfo);
   if(com == null || com.length() == 0 )
		return false;

  // Example: "x /PWD:abc /T:5" prints as "x  /PWD:****** /T:5". If /PWD: or /T: is not found after
  // the start, that side is left empty.
  String print = com;
   int ind = print.indexOf("/PWD:");
   String before = "";
   String after = "";
   String rps_command="";
   if(ind > 0)
    before = print.substring(0,ind);
   
   ind = print.indexOf("/T:");
   if( ind > 0 )
	after = print.substring(ind,print.length());
   
   // the password is masked in the printable form of the command
   print = before + " /PWD:" + "******"+ " " + after;
   runningCommands.addElement(this);   

   boolean done=false;
   try{
    
	  out = helper.getCommandOutputLines(com);
	  if(VsConstants.isDebugEnabled())   System.out.println("[Vscommand] out ===>"+out);
	  // When availability is checked and either overwrite is set or the output shows a failure,
	  // the file is copied to the guest. The command is then rerun unless it is marked to take its
	  // output from errors.
	  if(cmdInfo.hasToCheckAvailability() && (cmdInfo.hasToOverwrite() || !checkAvailability(out))) {
			boolean copyStatus = VsHelper.copyFile(vsg,cmdInfo);
			if(VsConstants.isDebugEnabled()) {
				if(VsConstants.isDebugEnabled()) System.out.println("[VsCommand][execute] Status of File in remote dir after copying  "+copyStatus);
			}
			if(!cmdInfo.hasToGetOutputFromError())
				out = helper.getCommandOutputLines(com);
      }

       Hashtable gVars=new Hashtable();
       gVars.put("vsg",vsg);
       done=outParser.parse(out,gVars);   
    }
	catch(Exception e){
        System.out.println("[VsCommand][execute][Failed in executing "+print+"]");
		e.printStackTrace(); 
    }
	finally{		  	  
	  // This runs even if the command or the parser throws, so the command always leaves
	  // runningCommands and is marked done.
	  _isDone=true;
	  runningCommands.removeElement(this);
	  String timestamp = dateInfo.egetDate(false);
	  System.out.println("[End][" + timestamp + "]" + "[VsCommand=" + print + "]" + "[output]=" + out);           
	}
	return done;
  }

 public boolean isDone(){	
	return _isDone;
 }

 public boolean isThreadStarted(){
    return _isThreadStarted;
 }


 public static void main(String args[]){
    System.out.println("Hello World!");
    }
}
