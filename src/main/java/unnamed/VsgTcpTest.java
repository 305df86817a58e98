/*
 * Collects TCP data for guests of operating system 0 and hands it to VsgTcpTestHelper for parsing.
 * computeMeasuresFor picks the command channel or getVsgTestResult depending on the guest's inside
 * view. executeTest then works under the object's lock on four tables of previous values keyed by
 * display name. It resets this guest's entries when no output arrived, and otherwise passes the
 * output to the Windows or Linux parser.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class VsgTcpTest extends VsgTestBase{

	// previous values, keyed by guest display name
	public Hashtable htPrevActiveOpens = null;
	public Hashtable htPrevPassiveOpens = null;
	public Hashtable htPrevListenDrops = null;
	public Hashtable htPrevListenDropQ0s = null;
	
	/**
	 * Runs the whole test four times, one second apart.
	 */
	public static void main(String[] args){
		VsgTcpTest vsgTcpTest=new VsgTcpTest(args);

		
		for(int i=0;i<=3;i++){
			vsgTcpTest.executeTest();
			
			try{
				Thread.sleep(1000);
			
			}catch(Exception ex){}
		}
	}

	public VsgTcpTest(String[] args){
		
		super(args);
		setMeasureCount(5);
	}
	
	@Override
	public void computeMeasuresFor(VsGuest vsg){
				
		VsHelper helper = VsHelper.getHelperInstance();
		
		if(vsg.isOperatingSystem(0)){	
			
			VsCommandInfo vci = VsCommands.getVsgTcpTestCommand(vsg);
			
			ArrayList mData=null;
			
			// Uses the same channel choice as VsgSystemTest_DD: && binds before ||, so only wmi or
			// tcp guests use getVsgTestResult.
			if(!vsg.getInsideView().equalsIgnoreCase("wmi")&&
			   !vsg.getInsideView().equalsIgnoreCase("tcp")||
			   !vsg.isOperatingSystem(0)){
					
			   mData = helper.getCommandOutput(vsi, vsg, vci);
			   
			} else {
							
			  mData = getVsgTestResult(vsg,vci);
			  
			}
			
			Hashtable context = new Hashtable();
			context.put("vsg",vsg);
	
			executeTest(mData,context);
		
		} else {
			
			if(VsConstants.isDebugEnabled())
				System.out.println("["+vsg.getDisplayName()+"] is not a Valid VirtualMachine test [VsgTcpTest]");
		}		
	}
		
	public void executeTest(ArrayList mData,Hashtable context){

		VsGuest vsg	=	(VsGuest)context.get("vsg");	
		
		String displayName	=	vsg.getDisplayName();
		
		VsgTcpTestHelper helper = new VsgTcpTestHelper(this);
		
		// Lazy creation and every update of the four tables happen under this object's lock, so
		// concurrent calls cannot create a table twice or interleave their updates.
		synchronized(this){
			
			if(htPrevActiveOpens==null)	htPrevActiveOpens=new Hashtable();	
			if(htPrevPassiveOpens==null)	htPrevPassiveOpens=new Hashtable();
			if(htPrevListenDrops==null)	htPrevListenDrops=new Hashtable();
			if(htPrevListenDropQ0s==null)	htPrevListenDropQ0s=new Hashtable();
			
			
			// A missing result stores empty lists for this guest, which discards its previous
			// values.
			if(mData==null){ // no output received
				htPrevActiveOpens.put(displayName,new ArrayList());
				htPrevPassiveOpens.put(displayName,new ArrayList());
				htPrevListenDrops.put(displayName,new ArrayList());
				htPrevListenDropQ0s.put(displayName,new ArrayList());				
				return;
			}

			if(vsg.isOperatingSystem(0))
				helper.parseWindowsOutput(mData,context);
			else if(vsg.isOperatingSystem(1))
				helper.parseLinuxOutput(mData,context);
		}						
	}
	
	@Override
	public boolean parse(ArrayList s,Hashtable detail){
		return true;
	}	
}
