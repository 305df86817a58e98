/*
 * Runs the Tuxedo printclient command through a platform-specific wrapper script and reports one
 * row of five measures per client line in its output, keyed by that line's date and time. The
 * constructor builds the command line once from the tuxdir, appdir and tuxconfig parameters.
 * computeMeasures executes it on each call, skips the header up to the dashed separator, and
 * parses each six-field line into a state code, a CPU total and three slash-separated numbers.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * TuxedoClientTest reports Tuxedo Client's details.
 *
 */

class TuxedoClientTest extends GenericTest
{
  private String tuxDir="";
  private String appDir="";
  private String tuxConfig="";
  private String cmd="";  
  private String exeCmc="";
  private String debugFlag="";
  private String sys_OS="";
  private String [] envp=null;

  private boolean debug=false;

  public TuxedoClientTest(String argv[ ])
  {
    super(argv);
    // Five values per client: the state code, the CPU total and the three parts of the last field,
    // in the order of the add calls in computeMeasures.
    setMeasureCount( 5 );

    isDynamicInfoTest=true;


    tuxDir=getValueForParam( "tuxdir" );
    appDir=getValueForParam( "appdir" );
    tuxConfig=getValueForParam( "tuxconfig" );
    debugFlag=getValueForParam( "debug" );

    envp=new String[2];


    // A missing value, or the literal NULL or none in any case, becomes an empty argument to the
    // script.
    if (tuxDir == null || tuxDir.equalsIgnoreCase("NULL") || tuxDir.equalsIgnoreCase("none") ) 
      tuxDir="";

    if (appDir == null || appDir.equalsIgnoreCase("NULL") || appDir.equalsIgnoreCase("none") )
      appDir="";

    if (tuxConfig == null || tuxConfig.equalsIgnoreCase("NULL") || tuxConfig.equalsIgnoreCase("none") )
      tuxConfig="";


    // Only true or yes, in any case, turns on debug output.
    if (debugFlag == null )
      debug=false;
    else if ( debugFlag!= null && ( debugFlag.equalsIgnoreCase("true") || debugFlag.equalsIgnoreCase("yes")) )
      debug=true;
    else 
      debug=false;

    // Support both Nt and Unix

    cmd="printclient";
    sys_OS = System.getProperty("os.name").toUpperCase();	  

    if (sys_OS.trim().startsWith("WIN") )
    {
      tuxDir=tuxDir.replace('/','\\');
      appDir=appDir.replace('/','\\');
      tuxConfig=tuxConfig.replace('/','\\');
      exeCmc=EgInstallInfo.getInstallDir()+"\\lib\\tux.bat "+tuxDir+" "+appDir+" "+tuxConfig+" "+cmd;
    }
    else
    {
      tuxDir=tuxDir.replace('\\','/');
      appDir=appDir.replace('\\','/');
      tuxConfig=tuxConfig.replace('\\','/');
      // Only this branch fills envp; it is passed to getExecOutputLinesForUnix, while the Windows
      // call takes just the command.
      envp[0]="PATH="+EgInstallInfo.getInstallDir()+"/bin";
      envp[1]="LD_LIBRARY_PATH=/usr/lib";
      exeCmc=EgInstallInfo.getInstallDir()+"/bin/tux.sh "+tuxDir+" "+appDir+" "+tuxConfig+" "+cmd;
    }

  }
  


  @Override
  public void computeMeasures(Hashtable classConstants)
  {
    int k=0;

    ArrayList dataList=new ArrayList();
    ArrayList measureList=new ArrayList();

    EgUtilities arrObj=EgUtilities.createInstance();

    String sessionID = "";

    if ( sys_OS.trim().startsWith("WIN") )
      dataList=arrObj.getExecOutputLines(exeCmc);
    else
    {
      dataList=arrObj.getExecOutputLinesForUnix(exeCmc,envp);
    }

    if ( dataList == null || dataList.size() == 0 )
    {
      System.out.println ("TuxBBDetailsTest Error in executing the command ..."+exeCmc);
      return;
    }

    // The first element of the returned list holds the command's output lines.
    ArrayList  cmdOutList=(ArrayList)dataList.get(0);
    if( cmdOutList == null || cmdOutList.size() == 0 )
      return;

    String  line="";
    // k ends one past the first line that starts with dashes, so parsing begins just after it.
    // With no such line, k equals the size and nothing is parsed.
    for ( int i = 0; i < cmdOutList.size(); i++)
    {
      line=(String)cmdOutList.get(i);
      k++;
      if (line.startsWith("---------")) 
        break;
    }

    for( int j = k; j < cmdOutList.size(); j++ ) 
    {
      line =(String)cmdOutList.get(j);
      if( line == null || line.trim().length() == 0 ||   line.trim().equals(">") ||  line == null || line.trim().length() <= 0 )
      {
    	  continue;

      } 
      else 
      {
        StringTokenizer  tokens=new StringTokenizer(line," ");
        int tokenNum=tokens.countTokens();
        // Only lines with exactly six space-separated fields are parsed; all others are ignored.
        if ( tokenNum == 6 )
        {
          measureList=new ArrayList();
    	  
          tokens.nextToken();  // client id (N/A - /pidval- /sesid - shmid.semid)
          String date = tokens.nextToken();
    	  String time = tokens.nextToken();
    	  String cputime=tokens.nextToken();
    	  String state=tokens.nextToken();
    	  String queStat = tokens.nextToken();
    	  
    	  // State words map to codes: idle gives 0, idlet 1, busy 90, busyt 100, and anything else
    	  // 4.
    	  String stateval ="";
    	  if((state !=null)&&(state.equalsIgnoreCase("idle"))){
    		  stateval ="0";
    	  }
    	  else if((state !=null)&&(state.equalsIgnoreCase("idlet"))){
    		  stateval="1";
    	  }
    	  else if((state !=null)&&(state.equalsIgnoreCase("busy"))){
    		  stateval="90";
    	  }
    	  else if((state !=null)&&(state.equalsIgnoreCase("busyt"))){
    		  stateval="100";
    	  }
    	  else {
    		  stateval="4";
    	  }
    	  measureList.add( new Double(stateval));
    	  
    	  sessionID = date + ":" + time;
    	  StringTokenizer stTokenCPU = new StringTokenizer (cputime,":");
    	  int tokCputotal = stTokenCPU.countTokens();
    	  // Only a three-part CPU field adds a value: the first part times 60 plus the second,
    	  // with the third ignored, so 2:15:30 gives 135. Any other form adds nothing, and that
    	  // row then has four values.
    	  if(tokCputotal == 3){
    	    String cpuminstr = stTokenCPU.nextToken();
    	    String cpuminmstr = stTokenCPU.nextToken();
    	    int cpumin = Integer.parseInt(cpuminstr)*60; 
    	  					
    	    int totcpu = cpumin+Integer.parseInt(cpuminmstr);
    	    measureList.add(new Double(totcpu));
    	  }
    	  
    	  // The last field must hold three slash-separated numbers; for example, 3/1/0 gives 3.0,
    	  // 1.0 and 0.0.
    	  StringTokenizer stTokenQueStat= new StringTokenizer(queStat,"/");
      	  String H1 = stTokenQueStat.nextToken();
      	  String H2 = stTokenQueStat.nextToken();
      	  String H3 = stTokenQueStat.nextToken();
      	  measureList.add(new Double(H1));
      	  measureList.add(new Double(H2));
      	  measureList.add(new Double(H3));

          if (debug ) 
        	System.out.println("[TuxedoClientTest]info=======>"+sessionID+"measureList=======>"+measureList);

    	  addNewMeasure(sessionID,measureList);
        }

      }// end else
    }//end for loop


  }

  public static void main(String argv[ ] )
  {
    TuxedoClientTest test = new TuxedoClientTest( argv );

    try
    {
      // Polls once per second until an exception ends the loop.
      while ( true )
      {
        test.computeMeasures(new Hashtable());
        Thread.sleep(1000);
      }
    }
    catch ( Exception e )
    {
      e.printStackTrace( );
    }

  }
}
