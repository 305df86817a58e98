/*
 * Runs the Tuxedo printconn command through a platform-specific wrapper script, counts the
 * Originator blocks in its output and reports that count as the single measure. For each block it
 * also stores one separator-joined row of originator and sender details in orginDDArray, which
 * TuxedoConnsTest_DD reads and freeTest empties. The constructor builds the command once from the
 * tuxdir, appdir and tuxconfig parameters.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * This test counts the Tuxedo connections reported by printconn and keeps
 * the originator details of each connection for detailed diagnosis.
 * This is an Dynamic Info Test.
 *
 */

class TuxedoConnsTest extends GenericTest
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
 
  /**
   * Rows built by the latest computeMeasures run that produced output; the list is replaced with a
   * new one on each such run.
   */
  public ArrayList orginDDArray;
  /**
   * Shared by all instances; an empty string means the separator has not been loaded yet.
   */
  private static String fieldSep=new String("");
  private static String sync0=new String("x");

 public TuxedoConnsTest(String argv[ ])
  {
    super(argv);
    setMeasureCount(1);
    isDynamicInfoTest=true;
    tuxDir=getValueForParam( "tuxdir" );
    appDir=getValueForParam( "appdir" );
    tuxConfig=getValueForParam( "tuxconfig" );
    debugFlag=getValueForParam( "debug" );
    envp=new String[2];


    // A missing value, or NULL or none in any case, becomes an empty script argument.
    if ( tuxDir == null || tuxDir.equalsIgnoreCase("NULL") || tuxDir.equalsIgnoreCase("none") )
      tuxDir="";

    if ( appDir == null || appDir.equalsIgnoreCase("NULL") || appDir.equalsIgnoreCase("none") )
      appDir="";

    if ( tuxConfig == null || tuxConfig.equalsIgnoreCase("NULL") || tuxConfig.equalsIgnoreCase("none") )
      tuxConfig="";

    if (debugFlag == null )
      debug=false;
    else if ( debugFlag!= null && ( debugFlag.equalsIgnoreCase("true") || debugFlag.equalsIgnoreCase("yes")) )
      debug=true;
    else
      debug=false;


    cmd="printconn";
    sys_OS = System.getProperty("os.name").toUpperCase(); 
   

    // On Windows, paths get backslashes and tux.bat from lib runs. Elsewhere, paths get forward
    // slashes and tux.sh from bin runs with PATH and LD_LIBRARY_PATH set in envp.
    if (sys_OS.trim().startsWith("WIN") )
    {
      tuxDir=tuxDir.replace('/','\\');
      appDir=appDir.replace('/','\\');
      tuxConfig=tuxConfig.replace('/','\\');

      exeCmc=EgInstallInfo.getInstallDir()+"\\lib\\tux.bat " +tuxDir+" " +appDir+" " +tuxConfig+" " +cmd;

    }
    else
    {
      tuxDir=tuxDir.replace('\\','/');
      appDir=appDir.replace('\\','/');
      tuxConfig=tuxConfig.replace('\\','/');
        
      envp[0]="PATH="+EgInstallInfo.getInstallDir()+"/bin";
      envp[1]="LD_LIBRARY_PATH=/usr/lib";

      exeCmc=EgInstallInfo.getInstallDir()+"/bin/tux.sh "+tuxDir+" "+appDir+" "+tuxConfig+" " +cmd;
    }

    // The length is checked again inside the lock, so only the first instance to get there loads
    // the separator from EgTesterInfo.
    if (fieldSep.length() == 0)
    {
     synchronized(sync0){

     if (fieldSep.length() == 0)
     {
      EgTesterInfo testerInfo = new EgTesterInfo("agent");
      fieldSep = testerInfo.getDDSeparator1();
     }
    }
    }
 }

  /**
   * Counts the Originator entries in the printconn output and keeps
   * the originator and sender details of each entry.
   * @param classConstants This parameter is currently not used
   *
   */
  @Override
  public void computeMeasures(Hashtable classConstants)
  {
    int k=0;

    ArrayList dataList=new ArrayList();
    ArrayList measureList=new ArrayList();

    EgUtilities arrObj=EgUtilities.createInstance();

    if (sys_OS.trim().startsWith("WIN") )
      dataList=arrObj.getExecOutputLines(exeCmc);
    else
      dataList=arrObj.getExecOutputLinesForUnix(exeCmc,envp);

    if ( (dataList == null || dataList.size()==0))
    {
      logToErrorFile( "Error:", "TuxedoConnsTest.computeMeasures", "Tuxedo Connection details measures not available" );
      System.out.println(" [TuxedoConnsTest] Error in executing the command ..."+exeCmc);
      return;
    }

    ArrayList  cmdOutList=(ArrayList)dataList.get(0);
    if( cmdOutList == null || cmdOutList.size() == 0 )
    {	
      logToErrorFile( "Error:", "TuxedoConnsTest.computeMeasures", "Tuxedo Connection measures not available" );
      return;
    }
    // A run with no output returns before this line, leaving the previous run's rows in place.
    orginDDArray=new ArrayList();
    String  line="";

    try{
    for ( int i = 0; i < cmdOutList.size(); i++)
    {
      line=((String)cmdOutList.get(i)).trim();

      if ((line == null) || (line.trim().length()==0) )
        continue;

      else if ((!line.trim().equalsIgnoreCase("Originator")))
	{
		continue;
	}

	else if(line.trim().equalsIgnoreCase("Originator")) 
	{
                    
        // Fields sit at fixed offsets after the Originator line: three originator lines at i+1 to
        // i+3, then four sender lines at i+5 to i+8, with i+4 skipped. Each value is the trimmed
        // text after the first colon, or the whole trimmed line if there is no colon; for example,
        // "Host: h1" gives h1.
        String originName = (String)cmdOutList.get(i+1);             
        String originNameStr=originName.substring(originName.indexOf(":")+1).trim();
       
        String originHost = (String)cmdOutList.get(i+2);  
        String originHostStr=originHost.substring(originHost.indexOf(":")+1).trim();
       
        String originUid = (String)cmdOutList.get(i+3);  
        String originUidStr=originUid.substring(originUid.indexOf(":")+1).trim();
 
        String fromName = (String)cmdOutList.get(i+5);             
        String fromNameStr=fromName.substring(fromName.indexOf(":")+1).trim();

	String fromHost =(String)cmdOutList.get(i+6);   
        String fromHostStr=fromHost.substring(fromHost.indexOf(":")+1).trim();

        String fromUid =(String)cmdOutList.get(i+7); 
        String fromUidStr=fromUid.substring(fromUid.indexOf(":")+1).trim();

	String fromPid =(String)cmdOutList.get(i+8);  
        String fromPidStr=fromPid.substring(fromPid.indexOf(":")+1).trim();
       
        // The seven values are joined with fieldSep in this order, which is the column order of
        // each detail row.
        String orginStr=originNameStr+fieldSep+originHostStr+fieldSep+originUidStr+fieldSep+fromNameStr+fieldSep+fromHostStr+fieldSep+fromUidStr+fieldSep+fromPidStr;
        orginDDArray.add(orginStr);
         k++;
	}

    }//end of for lines

        // The one measure is the count of Originator blocks. A block followed by fewer than eight
        // lines makes get throw, and the catch logs it, so no measure is added for that run.
        measureList =new ArrayList ();
        measureList.add(new Double(k));
        addNewMeasure(measureList);

	if (debug) {
         System.out.println("[TuxedoConnsTest]measureList:=====================>"+measureList);
       }
  }catch( Exception e){
      logToErrorFile( "Error:", "TuxedoConnsTest.computeMeasures",e.toString());
  }
}
  @Override
  public void freeTest()
  {
    // Replaces the rows with an empty list.
    orginDDArray=new ArrayList();
  }

  public static void main( String argv[ ] )
  {

    TuxedoConnsTest tuxedoConnsObj=new TuxedoConnsTest(argv);
    try
    {
      // Polls every second until an exception ends the loop.
      while( true )
      {
        tuxedoConnsObj.computeMeasures(new Hashtable());
        Thread.sleep(1000);
      }
    }
    catch( Exception e )
    {
      e.printStackTrace(); 
    }

  }
}
