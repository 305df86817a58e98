/*
 * Runs an external program with settings drawn from the test's parameters (TUXDIR, WSNADDR,
 * TUXCONFIG and the like), keeps its output lines, and turns two successive captures into measure
 * lines. The constructor fills env for the detected OS. executeProgram launches the process and
 * calls loadCurrentVals to fill v_currVals. loadMeasures then compares v_currVals with v_prevVals
 * from the run before, writes v_measures, and shifts current into previous. Calls must alternate
 * executeProgram then loadMeasures, because the rates depend on v_prevVals holding the prior run
 * and timeSinceLastTest holding the gap between the two runs.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * class EgTux <br>
 * Description : <br>
 */


public class EgTux extends GenericTest{
	
	/**
	 * couldExec becomes true only once a process has started, and it is cleared again when an
	 * output line contains ERROR; loadMeasures builds nothing while it is false.
	 */
	boolean	debug=false, couldExec;
	/**
	 * v_currVals holds the output lines of the latest run, v_prevVals those of the run before, and
	 * v_measures the lines derived from comparing them.
	 */
	Vector v_currVals, v_prevVals, v_measures ;
	private BufferedReader br;
	protected String entity ;
	/**
	 * Eight slots, filled by the constructor only on Linux, Solaris or Windows; on any other OS
	 * name they stay null.
	 */
	String[] env = new String[8];
	// the password on Windows, which executeProgram hands to cmd as EG_TUX_PASSWORD
	private String tuxPassword = null;

	/**
	 * The constructor and executeProgram branch on this name, matching Linux and Solaris by
	 * case-insensitive equality and Windows by prefix.
	 */
	String os = new EgAgentTimer (null, null, null).getOSName() ;

	protected boolean b_isInternal= false ;


	// ----------------------- Constructor ---------------------------
	
	public EgTux(String[] s, String entity) {
		super(s);
		this.entity = entity ;
		this.v_currVals = new Vector();
		this.v_prevVals = new Vector();
		this.v_measures = new Vector();
		// On Linux each slot is a NAME=value pair for Runtime.exec's environment; the PASSWORD
		// parameter is stored encrypted and is decrypted here before use.
		if(os.equalsIgnoreCase("Linux")){
			String key=null;
			env[0]="LD_LIBRARY_PATH="+getValueForParam("TUXLIBPATH");
			env[1]="WSDEVICE="+getValueForParam("WSDEVICE");
			env[2]="WSNADDR="+getValueForParam("WSNADDR");
			env[3]="TUXDIR="+getValueForParam("TUXDIR");
			env[4]="USERNAME="+getValueForParam("USERNAME");
			key=getValueForParam("PASSWORD");
			String temp=EgCrypt.decrypt(key);
			env[5]="PASSWORD="+temp;
			env[6]="TUXCONFIG="+getValueForParam("TUXCONFIG");
			env[7]="PATH="+System.getenv("PATH");
		}
		if(os.equalsIgnoreCase("Solaris")){
			String key1=null;
			env[0]="LD_LIBRARY_PATH="+getValueForParam("TUXLIBPATH");
			env[1]="WSDEVICE="+getValueForParam("WSDEVICE");
			env[2]="WSNADDR="+getValueForParam("WSNADDR");
			env[3]="TUXDIR="+getValueForParam("TUXDIR");
			env[4]="USERNAME="+getValueForParam("USERNAME");
			key1=getValueForParam("PASSWORD");
			String temp1=EgCrypt.decrypt(key1);
			env[5]="PASSWORD="+temp1;
			env[6]="TUXCONFIG="+getValueForParam("TUXCONFIG");
			// Solaris differs from Linux only in putting /usr/5bin ahead of the inherited PATH.
			env[7]="PATH=/usr/5bin:"+System.getenv("PATH");
		}

		// On Windows the slots hold bare values in a fixed order, because executeProgram appends
		// them as batch-file arguments rather than as an environment; the password slot holds
		// %EG_TUX_PASSWORD%, which cmd expands, so the password is not on the command line.
		if(os.startsWith("Windows")) {
			String key2=null;
			env[0]=getValueForParam("WSNADDR");
			env[1]=getValueForParam("WSDEVICE");
			env[2]=getValueForParam("TUXDIR");
			env[3]=getValueForParam("TUXLIBPATH");
			env[4]=getValueForParam("USERNAME");

			key2 = getValueForParam("PASSWORD");
			String pwd = EgCrypt.decrypt(key2);
			tuxPassword = pwd;
			env[5] = "%EG_TUX_PASSWORD%";
			env[6]=getValueForParam("TUXCONFIG");
			env[7]="PATH=%PATH%";
		}
	}


	// ------------------------- Functions ---------------------------------

	
	protected void executeProgram(String prog, String[] envPs) {
		Runtime rt = Runtime.getRuntime();
		Process p= null;
		String pgm=prog;
		// The program becomes an argument to egtuxext.bat in the install's lib directory, run
		// through cmd /c. For example, prog egtuxserver gives cmd /c <install>\lib\egtuxext.bat
		// egtuxserver, followed by the eight env values.
		if(os.startsWith("Windows")) {
			String S_INSTALLDIR = EgInstallInfo.getInstallDir();
			sop ( "S_INSTALLDIR=" + S_INSTALLDIR ) ;
			pgm = "cmd /c " + S_INSTALLDIR + "\\lib\\egtuxext.bat " + pgm;
			// With no settings on Windows nothing is launched: br is cleared, but couldExec and
			// v_currVals keep their values from the previous run.
			if ( envPs == null ) {
				br = null ;
				return;
			}
			// on Windows the settings are passed as arguments to the batch file
			for (int m = 0 ; m < envPs.length ; m++){
				pgm= pgm + " " + envPs[m];
			}
			// The agent's environment with the password, since the other values are already on
			// the command line.
			envPs = EgUtilities.mergeEnvironment(new String[] {"EG_TUX_PASSWORD=" + tuxPassword});
		}
		sop("pgm from execprog= " + pgm);
		try{
			// Runtime.exec(String, String[]) splits the command on whitespace into arguments; on
			// the other OSes a null envPs makes the child inherit the agent's environment.
			p = rt.exec(pgm,envPs);
			sop("p  pgm ="+pgm);
			if(p == null) {
				logToErrorFile ("ERROR", entity, "Exec Failed" );
				couldExec=false;
				return;
			}
			br=new BufferedReader(new InputStreamReader(p.getInputStream()));
			couldExec=true;
			// All of stdout is read here, before br is closed below; stderr is not read.
			loadCurrentVals();
		}
		catch(Exception e) {
			couldExec=false;
			logToErrorFile ("ERROR", entity, "Exec Failed" );
			e.printStackTrace();
			return;
		}
		try{
			if (br != null) br.close();
			}catch (Exception e ) {}
	}


	/**
	 * Replaces v_currVals with the lines read from br. A line containing ERROR is logged, stops
	 * the read and clears couldExec, leaving the lines read before it in v_currVals. A read
	 * exception empties the list instead.
	 */
	protected void loadCurrentVals() {
		sop("loadCurrentVals");
		String line="";
		if(!this.v_currVals.isEmpty())this.v_currVals.removeAllElements();
		if(!(this.br == null) && couldExec){
			sop("Returning as br is " +this.br + " and couldExec is " +couldExec);
			try {
				while((line=br.readLine())!=null) {
					sop("Line ==== "+line);
					if(line.indexOf("ERROR") != -1) {
						logToErrorFile ("ERROR", entity, line );
						couldExec=false;
						return;
					}
					this.v_currVals.addElement(line);
				}
			}
			catch(Exception e) {
				e.printStackTrace();
				if(!this.v_currVals.isEmpty())this.v_currVals.removeAllElements();
				couldExec=false;
				return;
			}
			return;
		}
		sop("Returning as br is " +this.br + " and couldExec is " +couldExec);

	}


	/**
	 * Copies every current line into v_prevVals so the next loadMeasures can pair lines by index.
	 * An empty current run also clears v_prevVals, which makes the next run count as a first run.
	 */
	protected void makeCurrPrevious(){
		sop("MAKEPREVCALLEDDDDDDDDDDDDDDDDDDDdddddd");
		Enumeration e;
		if(this.v_currVals.isEmpty()) {
			this.v_prevVals.removeAllElements();
			return;
		}
		if(!this.v_prevVals.isEmpty())this.v_prevVals.removeAllElements();
		e=this.v_currVals.elements();
		while(e.hasMoreElements()){
			this.v_prevVals.addElement((String)e.nextElement());
		}
	}


	/**
	 * Picks one of three cases: no previous run, a previous run of a different length, or one of
	 * equal length. Only the equal-length case computes rates; the others emit -1 as the second
	 * field. When couldExec is false it returns before the shift, so the older previous run is
	 * kept.
	 */
	protected void loadMeasures(){

		if(!this.v_measures.isEmpty())this.v_measures.removeAllElements();
		if(!couldExec)return;
		// A first run needs more than one line. StringTokenizer treats each ';' as a delimiter, so
		// R;;svc;;120 gives the tokens R, svc and 120, and is stored as svc;;-1.
		if(this.v_prevVals.isEmpty() && this.v_currVals.size() >1){
			for(int i=0; i < this.v_currVals.size(); i++) {
				String str=(String) this.v_currVals.elementAt(i);
				if(str.indexOf("INFO") != -1) this.v_measures.addElement(str);
				else{
					if(str.startsWith("R;;")){
						StringTokenizer stok=new StringTokenizer(str,";;");
						String val="";
						String nextToken=stok.nextToken();
						val=stok.nextToken();
						String prevVal="-1";
						val=val+(";;"+prevVal);
						this.v_measures.addElement(val);
						stok=null;
					}
					else this.v_measures.addElement(str);
				}
	
			}//end of for
			makeCurrPrevious();
			return;
		}//end of if(prev is empty)

		// With a changed line count, lines cannot be paired by index, so every non-INFO line gets
		// -1. Lines not starting with R;; keep only their first token, e.g. abc;;5 becomes
		// abc;;-1. A single-line run adds nothing.
		if(this.v_prevVals.size() != this.v_currVals.size())
		{
			sop("SHITTTTTTTTTTTTTTT ALSO HEREEEEEEEEEE");
			if(this.v_currVals.size()>1){
			for(int i=0; i<this.v_currVals.size(); i++) {
				String sval=(String) this.v_currVals.elementAt(i);
				if(sval.indexOf("INFO") != -1)this.v_measures.addElement(sval);
				else{
					if(sval.startsWith("R;;")){
						StringTokenizer stok=new StringTokenizer(sval,";;");
						String val="";
						String nextToken=stok.nextToken();
						val=stok.nextToken();
						String prevVal="-1";
						val=val+(";;"+prevVal);
						this.v_measures.addElement(val);
						stok=null;
					}
					else {
					StringTokenizer stok=new StringTokenizer(sval,";;");
					String currVal=stok.nextToken();
					String prevVal="-1";
					sval=currVal+(";;"+prevVal);
					this.v_measures.addElement(sval);
					}
				}
	
			}//end of for
			}//end of if(curr.size >1)
			makeCurrPrevious();
			return;
		}//end of if(prevVals.getSize != currVals.getSize)

		// Line i is paired with previous line i, and the third tokens are subtracted and divided
		// by timeSinceLastTest. Current R;;svc;;300 and previous R;;svc;;180, 60 seconds apart,
		// give (300-180)/60 = 2.0, stored as svc;;2.0. When the two names differ the name field is
		// empty (;;2.0), and a non-numeric value gives -1.0.
		if(this.v_prevVals.size()==this.v_currVals.size()){
			for(int i=0; i< this.v_currVals.size(); i++) {
				String sval=(String) this.v_currVals.elementAt(i);
				String pval=(String) this.v_prevVals.elementAt(i);
				if(sval.indexOf("INFO") != -1 ) this.v_measures.addElement(sval);
				else { //parse
					if(sval.startsWith("R;;")){
						StringTokenizer stok=new StringTokenizer(sval,";;");
						StringTokenizer stok1=new StringTokenizer(pval,";;");
						String val="";
						String nextToken=stok.nextToken();
						String Currval=stok.nextToken();
						nextToken=stok1.nextToken();
						String prevVal=stok1.nextToken();
						double avgRespTime=-1.0;
						String team="";
						if(Currval.equals(prevVal))team=Currval;
						String allT4=stok.nextToken();
						String precV4=stok1.nextToken();
						double currVal4 = 0.0;
						try{
							currVal4 = Double.parseDouble(allT4) - Double.parseDouble(precV4);
							avgRespTime=(currVal4)/super.timeSinceLastTest;
						}
						catch(NumberFormatException ne){
							avgRespTime=-1.0;
							ne.printStackTrace();
						}
						val=team+(";;"+avgRespTime);
						this.v_measures.addElement(val);
				 }
				 else this.v_measures.addElement(sval);
			 	}
		 	}
	 	}
	 makeCurrPrevious();

	}


	/**
	 * Counts measure lines containing INFO, but returns 0 when there is only one measure line,
	 * even if that line contains INFO.
	 */
	protected int getNoOfInfos() {
		if(this.v_measures.isEmpty())return 0;
		if(this.v_measures.size()>1) {
			int num_infos=0;
			for(int i=0; i<this.v_measures.size(); i++) {
				String currStr=(String) this.v_measures.elementAt(i);
				if(currStr.indexOf("INFO") != -1) num_infos++;
			}
			return num_infos;
		}
		return 0;
	}

	protected void printMeasures() {
		if(this.v_measures.isEmpty()){
			sop("No Measures to print!!!");
			return;
		}
		sop("$$$$$$$$$$$$$$$$$$ START $$$$$$$$$$$$$$$$$$$$$$$");
		for(int i=0; i<this.v_measures.size(); i++) {
			sop((String)this.v_measures.elementAt(i));
		}
		sop("$$$$$$$$$$$$$$$$$$ END $$$$$$$$$$$$$$$$$$$$$$$");
	}


	// ---------- Test/Debug module ----------------------

	public static void main(String[] args) {
		// Manual harness that runs the program three times, 60 seconds apart, with
		// timeSinceLastTest set to 60 so that later runs compute rates. It then starts a fresh
		// instance with another TUXCONFIG, which begins again as a first run.
		String pgm="egtuxserver";
		String[] envPs =new String[6];
		envPs[0]="TUXCONFIG=/user/sampleuser/bea/tuxedo8.0/samples/atmi/simpapp/tuxconfig";
		envPs[1]="APPDIR=/user/sampleuser/bea/tuxedo8.0/samples/atmi/simpapp";
		envPs[2]="TUXDIR=/user/sampleuser/bea/tuxedo8.0";
		envPs[3]="LD_LIBRARY_PATH=/user/sampleuser/bea/tuxedo8.0/lib";
		envPs[4]="USERNAME=SAMPLEUSER";
		envPs[5]="PASSWORD=<password>";

		EgTux test=new EgTux(null, "EgTux");
		test.executeProgram(pgm,envPs);
		test.loadMeasures();
		test.sop("NO OFFF INFOOOSSSSS = "+test.getNoOfInfos());
		test.printMeasures();
		test.timeSinceLastTest=60.0;
		try{Thread.sleep(60000);}catch(Exception e){};
		test.executeProgram(pgm,envPs);
		test.loadMeasures();
		test.printMeasures();
		try{Thread.sleep(60000);}catch(Exception e){};
		test.executeProgram(pgm,envPs);
		test.loadMeasures();
		test.printMeasures();
		test=null;
		System.out.println("\n************* For Bankapp ************");
		envPs[0]="TUXCONFIG=/user/sampleuser/bea/tuxedo8.0/samples/atmi/bankapp/tuxconfig";
		test=new EgTux(null,"EgTux");
		test.executeProgram(pgm, envPs);
		test.loadMeasures();
		test.printMeasures();
		test=null;

	}

	/**
	 * Prints only when debug is true; it is false as declared, and nothing shown sets it.
	 */
	public void sop(String s){
		if(debug)System.out.println(s);
	}

} // EgTux
