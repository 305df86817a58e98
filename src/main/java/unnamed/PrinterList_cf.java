/*
 * Lists printers by running the PrinterList.vbs script through cscript, either locally or on a
 * remote host through XCmdGeneric, and adds each printer's shared and local fields as measures
 * under its name. computeMeasures picks the path from the agentless, perfmon, SSH and Rexec flags,
 * then parses the script's caret-separated lines. Missing output or a missing completion marker
 * sets configError. methodForCmdExec runs the local command and returns only its standard-output
 * lines.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class PrinterList_cf extends GenericTest
{
	private int checkCt = 0;
	private static int maxCheckCt = 8;
	private String encodingFormat = null;
	

	public PrinterList_cf(String[] args)
	{
		super(args);

		setMeasureCount(3);
		setConfigInfoTestFlag(true);
		// The encoding is looked up once per process, guarded by EgLanguageHelper.isDone, and
		// reused for every local command.
		if(!EgLanguageHelper.isDone){
			EgLanguageHelper.getEncodingFormat();
		}
		encodingFormat = EgLanguageHelper.encoding;
	}

	public void computeMeasures(Hashtable targetInfo)
	{
		ArrayList out = null;
				// Runs the script on this machine when not agentless. An agentless setup that is
				// not perfmon, SSH or Rexec leaves out null, which ends in configError.
				if (!meAgentless)
					out = methodForCmdExec("cmd /c cscript.exe "+EgMainAgent.strCScriptOptionalParamters+" "+EgInstallInfo.getInstallDir()+"/lib/PrinterList.vbs //Nologo");
				else
				{
					if (isPerfmon)
					{
						checkNbt();
					
					if (nbtName==null || nbtName.length()==0) { configError=true;return; }
					XCmdGeneric exe = new XCmdGeneric(nbtName);
					String srcFile = EgInstallInfo.getInstallDir()+"/lib/PrinterList.vbs";
					try
					{
						// The remote copy check runs only when checkCt is 0. checkCt counts up to
						// maxCheckCt (8) and wraps, so the check repeats every eighth run. It also
						// runs on the next run after an unexpected remote result resets checkCt.
						if (checkCt==0)
						{
							if (!exe.checkForExeOnRemote("PrinterList.vbs")) //copy to remote machine
							{
								exe.copyExeToRemote(srcFile, true);
							}
						}
						
						checkCt++;
						if (checkCt>= maxCheckCt)
						{
							checkCt=0;
						}
						
					}
					catch(Exception err)
					{
						err.printStackTrace();
					}
					
					out = exe.executeRemoteCommand("cscript.exe "+EgMainAgent.strCScriptOptionalParamters+" "+EgInstallInfo.getXCmdRemoteDirectory()+"PrinterList.vbs //Nologo");
					
					// The remote result is expected as two lists, standard output then errors. Any
					// error line discards the output, so the run ends in configError.
					if (out!=null&& out.size()==2)
					{
						ArrayList lv_output = (ArrayList) out.get(0);
						ArrayList lv_errorsList = (ArrayList) out.get(1);

						if (lv_errorsList!=null && lv_errorsList.size()>0)
							out = null;
						else
							out = lv_output;
					}
					else
						checkCt = 0;
					}
					else if(isSSH || isRexec)
					{
						// SSH and Rexec hosts get a single row named "##NA##" with two "##NA##"
						// values.
						ArrayList measureList = new ArrayList();
						measureList.add("##NA##");
						measureList.add("##NA##");
						addNewMeasure("##NA##", measureList);
						return ;
					}				
				}
		if (out!=null && out.size()!=0)
		{


			if (!out.contains("#EG_SCRIPT_DONE#"))
			{
				configError = true;return;
			}
			// Removes the first occurrence of the marker so that it is not parsed as a printer.
			out.remove("#EG_SCRIPT_DONE#");

			int len = out.size();

			for (int i=0;i<len;i++)
			{
				String pName = "";
				String pShared="-";
				String pLocal="-";
				String outputString = ((String)out.get(i)).trim();
				if (outputString.startsWith("Microsoft (R)") || outputString.startsWith("Copyright (C)") || outputString.length()==0)
					continue;

				ArrayList al_measurements = new ArrayList();
				// StringTokenizer skips empty fields, so "P1^^No" yields two tokens and is
				// skipped. "P1^Yes^No" reports "Yes" and "No" under "P1", and any tokens after the
				// third are ignored.
				StringTokenizer sTok = new StringTokenizer(outputString,"^");
				int ct = 0;
				ct=sTok.countTokens();
				if (ct<3)
					continue;
				pName = sTok.nextToken().trim();
				pShared = sTok.nextToken().trim();
				pLocal=sTok.nextToken().trim();
				
				al_measurements.add(pShared);
				al_measurements.add(pLocal);
				addNewMeasure(pName,al_measurements);

			}
		}
		else
			configError = true;
	}

	public ArrayList methodForCmdExec(String cmd)
	{
		EgUtilities utility = EgUtilities.createInstance();
		
		ArrayList procOutput = null;
		if(encodingFormat!=null && encodingFormat.length()>0){
			procOutput = utility.getExecOutputLines(cmd,encodingFormat);
		}else{
			procOutput = utility.getExecOutputLines(cmd);
		}
		// Index 0 of the utility's result holds standard output. If the result has fewer than two
		// entries, or the output is empty, the method returns null, which computeMeasures turns
		// into configError.
		if (procOutput==null || procOutput.size()<2)
		{
			System.out.println(cmd+"command failed to execute");
			return null;
		}	
					
		ArrayList output =(ArrayList) procOutput.get(0);

		if (output==null || output.size()<=0)
		{
			System.out.println("The command  "+cmd+"  output is null or empty");
			return null;
		}

		return output;
	}

public static void main(String args[])
 {

 	String[] newargs = new String[10];
       	//Enter the options to run the test
       	//-host <host> -port <port>
       	newargs[0]="-host";
       	newargs[1]="192.168.10.73";
       	newargs[2]="-port";
       	newargs[3]="161";
       	newargs[4]="-snmpPort";
       	newargs[5]="161";
       	newargs[6]="-snmpversion";
       	newargs[7]="v1";
       	newargs[8]="-snmpCommunity";
     	newargs[9]="public";
       	PrinterList_cf test_object = new PrinterList_cf(newargs);
	//Enter the argument of the compute measures which stores the hashtable
	test_object.computeMeasures(new Hashtable());

 }

}
