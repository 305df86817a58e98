/*
 * Reports one availability value per queue manager: 100 when the listing command shows it Running,
 * otherwise 0. computeMeasures builds the command from homeDir on its first call and runs it on
 * every call. Each output line of at least two tokens is reported under the name inside its first
 * token's parentheses. On non-Windows hosts, stopTest kills any process whose command line matches
 * the wrapper script or the listing program.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.io.BufferedReader;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class MQManagerTest extends GenericTest
{
    private int availabilityIndex = 1;

    String dir = "";
    String OS = System.getProperty("os.name").toLowerCase();
    String execString = null;
    ArrayList measureList = null;

    /**
     * Holds the last manager name parsed, possibly from an earlier call; the catch in
     * computeMeasures reports under it.
     */
    String queueName = null;
    String homeDir = null;

    public static void main(String args[])
	{
		new MQManagerTest(args).executeTest();
    }

     /**
      * One measure per row; fewer than four arguments only prints the usage line.
      */
     public MQManagerTest( String args[])
     {
		super(args);
		this.setMeasureCount(1);

        if(args.length < 4)
        {
	    	System.err.println("Usage: MqQmanagerTest -host <host> -port <portNo> -homeDir <dir>");
	    	return;
		}
    }

    public void usage()
    {
		System.err.println("Usage: MQManagerTest -host <host> -port <portNo> -homeDir <dir>");
    }

    @Override
    public void computeMeasures(Hashtable queueAttr)
    {
		if(!queueAttr.containsKey("homeDir")) {
			setErrorMessage("Home path to MQSeries server has not been passed");
			return;
    	}
		// homeDir is read only while still null, so the first call fixes execString and later
		// homeDir values are ignored.
		if( homeDir == null ) {
			homeDir = (String) queueAttr.get("homeDir");
			if (OS.indexOf("win") >= 0)
				execString = homeDir+"/bin/dspmq";
			else
				execString = "/opt/egurkha/bin/mq.sh " + homeDir;
		}

		BufferedReader inReader[] = executeProgram(execString);

		Hashtable measure=new Hashtable();

		double significance = 0;

		if(inReader != null && inReader[1] != null){
	    
			String  line;

			try{	

				while ((line = inReader[1].readLine()) != null)
				{
				    measureList = new ArrayList();
		
				    StringTokenizer st = new StringTokenizer(line);

				    // Lines with fewer than two tokens, such as blank lines, produce no row.
				    if (st.countTokens() < 2)
				    	continue;

				    String qManagerName = st.nextToken().trim();
					int openParen = qManagerName.indexOf("(");
					int closeParen = qManagerName.indexOf(")");
					// QMNAME(QM1) gives QM1, the text between the first ( and the first ).
					queueName = qManagerName.substring(openParen+1, closeParen);
					double qValue = 0;

					String runStatus = st.nextToken();
					if(runStatus.indexOf("Running") != -1)
					    qValue = 100;
					else
					    qValue = 0;

				    measureList.add(new Double(qValue));
		    		addNewMeasure(queueName, measureList);
				}
  		
				closeReader(inReader[1]);
				closeReader(inReader[2]);
				if ( process != null ) destroy(process);		

			}catch(Exception ex){
				closeReader(inReader[1]);
				closeReader(inReader[2]);
				if ( process != null ) destroy(process);		
			   
				// On a read or parse failure, -1 goes into the list started for the failing line
				// and is reported under queueName, the last name parsed.
				measureList.add(new Double(-1));
				addNewMeasure(queueName, measureList);
				
				ex.printStackTrace();
		    	return;
			}
		}
		else{
		    
		    // When executeProgram returns null, indexing inReader throws and the catch returns.
		    if ( process != null ) destroy(process);

		    try{
		    	closeReader(inReader[1]);
			closeReader(inReader[2]);
		    }	
		    catch(Exception e){
        		e.printStackTrace();
			return;
		    }
		}
    }

    /**
     * Runs only on non-Windows hosts. It lists processes with ps and takes element 0 of
     * getExecOutputLines' result as the list of output lines; a result with fewer than two
     * elements is treated as a failed run.
     */
    @Override
    public void stopTest(){

		if (OS.indexOf("win") < 0){
				String execString = "ps -e -o pid,args";
				EgUtilities util = EgUtilities.createInstance();
				ArrayList execOutput =  util.getExecOutputLines(execString);
				if (execOutput == null || execOutput.size() < 2) {
						System.out.println("Failed to run" + execString);;
						setErrorMessage("Failed to run " + execString);;
						return;
				}
				ArrayList programResult = (ArrayList) execOutput.get(0);
				// The first token of a matching line is the pid column from ps, which is killed
				// with kill -9; the wrapper check comes first, so a line matching both is killed
				// once.
				for (int i = 0 ; i < programResult.size() ; i++) {
					String process = (String) programResult.get(i);
					if (process.indexOf("/opt/egurkha/bin/mq.sh") >= 0) {
						 StringTokenizer st = new StringTokenizer(process);
						 if (st.countTokens() >= 2) {
							 String pid = st.nextToken();
							 util.getExecOutputLines("kill -9 " + pid);
						 }
					}
					else if (process.indexOf("bin/dspmq") >= 0) {
                         StringTokenizer st = new StringTokenizer(process);
                         if (st.countTokens() >= 2) {
                             String pid = st.nextToken();
                             util.getExecOutputLines("kill -9 " + pid);
                         }
                    }
				}
		}
 	}
}
