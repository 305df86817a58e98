/*
 * Runs a script from the install's bin/ic folder as a measurement test and turns its printed lines
 * into measures. computeMeasures first checks the parameters and rebuilds the script's own
 * arguments from the constructor arguments. It then picks a launcher from the local OS name and
 * the script's extension, and parses the output lines. Plain scripts are split on whitespace or
 * quotes; scripts launched through cscript or PowerShell are split on colons. scriptType is set
 * while launching and cleared while parsing, so it carries state between the two halves of one
 * call.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class EgCmdTest extends EgSmartTest
{
	/**
	 * Script name from the scriptFile parameter, cut at the first comma.
	 */
	private String scriptFile;
	private EgUtilities egutil 	= EgUtilities.createInstance();
	/**
	 * Raw constructor arguments, scanned in computeMeasures for flag/value pairs to forward to the
	 * script.
	 */
	String[] realArgs			= null;
	/**
	 * Set when the script ran through cscript or PowerShell; selects the colon-separated parser
	 * and is reset to false before that parser runs.
	 */
	boolean scriptType 			= false;

	public EgCmdTest(String[] args)
	{
		super(args);
		realArgs = args;
	}

	/**
	 * loadMethods and getOs must both succeed and p must contain scriptFile before anything runs;
	 * otherwise the method returns early without adding measures.
	 */
	public void computeMeasures(Hashtable p)
	{
		if(!loadMethods())
			return;

		if (!p.containsKey("scriptFile"))
		{
			setErrorMessage("Script File not defined");
			return;
		}

		if(!getOs(p))
			return;



		scriptFile    = (String) p.get("scriptFile");
		// Only the part before the first comma is used, so "check.sh,extra" runs check.sh.
		int i = scriptFile.indexOf(",");
		if(i >= 0)
		{
			scriptFile = scriptFile.substring(0,i);
		}

		String scriptArgs = "";

		// Arguments are read as flag/value pairs with any leading dash dropped from the flag.
		// Pairs whose flag is one of the agent's own keys are skipped, so only the rest reach the
		// script. For example {"-host","h","-warn","5"} yields "-warn 5 ".
		if(realArgs != null && realArgs.length > 0)
		{
			for(int j=0; j < realArgs.length; j++)
			{
				String temp = realArgs[j];

				if(temp.startsWith("-"))
					temp = temp.substring(1);

				if(temp.equalsIgnoreCase("host") || temp.equalsIgnoreCase("port") || temp.equalsIgnoreCase("mcount")
					|| temp.equalsIgnoreCase("os") || temp.equalsIgnoreCase("egMeasHost") || temp.equalsIgnoreCase("scriptFile")
					|| temp.equalsIgnoreCase("egMeasPeriod") || temp.equalsIgnoreCase("trgtHost") || temp.equalsIgnoreCase("rptName"))
				{
					j++;
					continue;
				}

				// The value is the element after the flag, and a null value ends the scan.
				String temp2 = realArgs[j+1];
				if(temp2 == null)
					break;

				scriptArgs +=  "-"+temp +  " " + temp2 + " ";
				j++;
			}
		}

		String egRunasCmd 			= "";
		ArrayList txtCmdOutput 		= null;
		String testCmd;

		int os = 0;

		// os stays 0 unless the local JVM's os.name contains "win" in any case, which selects the
		// Windows branch.
		String localOSName          = System.getProperties().getProperty("os.name");
		System.out.println("[EgCmdTest] localOSName "+localOSName);
		if(localOSName != null)
		{

			if(localOSName.toLowerCase().indexOf("win")>= 0)
				os=1;


		}

		if(os == 0)
		{
			/**Execute Unix Script File**/
			System.out.println("[EgCmdTest] Agent running on Unix OS and scriptFile is : " + scriptFile);

			// Windows-only extensions are refused on a non-Windows host; the return sets no error
			// message and adds no measures.
			if(scriptFile.endsWith(".vbs") || scriptFile.endsWith(".ps1") || scriptFile.endsWith(".bat") )
			{
				System.out.println("[EgCmdTest] Script file releated to Windows OS. So return!");
				return;
			}

			// The script is run directly with the forwarded arguments appended. scriptType stays
			// false, so whitespace parsing is used.
			testCmd = 	EgInstallInfo.getInstallDir() + "/bin/ic/" + scriptFile + " " + scriptArgs;
			txtCmdOutput = egutil.getExecOutputLines(testCmd);
			System.out.println("Executing CmdTest: " + testCmd);

		}
		else if(os == 0)
		{
			setErrorMessage("Unexpected Operating System entry");
			return;
		}
		else
		{
			/**Execute Windows Script File**/
			System.out.println("[EgCmdTest] Agent running on Windows OS and scriptFile is : " + scriptFile);

			// Unix shell extensions are refused on Windows in the same silent way.
			if(scriptFile.endsWith(".sh") || scriptFile.endsWith(".csh") || scriptFile.endsWith(".ksh")  || scriptFile.endsWith(".bash"))
			{
				System.out.println("[EgCmdTest] Script file releated to Unix OS. So return!");
				return;
			}
			else if(scriptFile.endsWith(".vbs"))
			{
				// VBScript runs under cscript.exe; the parser drops its banner lines later because
				// scriptType is set.
				testCmd = 	"cscript.exe "+EgInstallInfo.getInstallDir()+"/bin/ic/"+scriptFile+" "+scriptArgs;
				System.out.println("Executing CmdTest: " + testCmd);
				scriptType = true;
				txtCmdOutput = egutil.getExecOutputLines(testCmd);
			}
			else if(scriptFile.endsWith(".ps1"))
			{
				// privileged_mode, or use_egrunas when that is absent, enables the run-as path
				// only for "true" or "yes" in any case; null, "none" or any other value leaves it
				// off.
				int isPrivilegedMode = 0;
				String pMode = (String)p.get("privileged_mode");

				// fall back to the use_egrunas property name
				if(pMode == null)
					pMode = (String)p.get("use_egrunas");

				if(pMode == null || pMode.equalsIgnoreCase("none")) {}
				else if(pMode.equalsIgnoreCase("true") || pMode.equalsIgnoreCase("yes"))
					isPrivilegedMode = 1;

				if(isPrivilegedMode==1)
				{
					String user       = (String)p.get("username");
					String password   = (String)p.get("password");
					String domain     = (String)p.get("domain");

					if (user == null)
						user = "";

					if (password == null)
						password = "";

					if(domain == null)
						domain = "";

					user = user.trim();
					password = password.trim();
					domain = domain.trim();

					// An empty or "none" user falls back to running the script through the
					// PowerShell helper, exactly as when the mode is off.
					if(user.trim().length()== 0 || user.equalsIgnoreCase("none"))
					{
						testCmd = 	EgInstallInfo.getInstallDir() + "/bin/ic/"+scriptFile + " " + scriptArgs;
						scriptType = true;
						System.out.println("Executing CmdTest: " + testCmd);

						txtCmdOutput = egutil.getExecOutputLinesForPSCommand(testCmd);

						System.out.println("CmdTest PowerShell output : " + txtCmdOutput);
					}
					else
					{
						String scriptFileCmd =  EgInstallInfo.getInstallDir() + "/bin/ic/" + scriptFile;

						// The execution policy is ByPass unless the agent has signed-script mode
						// on, in which case it is RemoteSigned.
						String protocol = "ByPass";
						if(EgMainAgent.isPSSignedScriptEnabled)
							protocol = "RemoteSigned";

						String powershell_execution = "powershell.exe -InputFormat none -ExecutionPolicy " + protocol + " -command ";
						// The run-as helper under bin receives the user, the password passed
						// through EgCrypt.oldencrypt, the domain and a powershell.exe command
						// prefix. The script path and its arguments are appended in double quotes
						// when execCmd is built.
						egRunasCmd = EgInstallInfo.getInstallDir()+"/bin/eGRunAS.exe"+" "+user+" "+EgCrypt.oldencrypt(password)+
								" "+domain+  " "+ powershell_execution;

						// the logged form of the command hides the password
						String loggedRunasCmd = EgInstallInfo.getInstallDir()+"/bin/eGRunAS.exe"+" "+user+" **** "+
								domain+  " "+ powershell_execution;

						System.out.println("CmdTest egRunAsCmd : " + loggedRunasCmd);

						testCmd = 	scriptFileCmd;
						System.out.println("CmdTest cmd : " + testCmd);

						String execCmd =   egRunasCmd + "\"" + testCmd + " " + scriptArgs + "\"";

						scriptType = true;
						System.out.println("Executing CmdTest execCmd : " + loggedRunasCmd + "\"" + testCmd + "\"");
						txtCmdOutput = egutil.getExecOutputLinesFromeGRunas(execCmd);


						System.out.println("CmdTest PowerShell output from eGRunAS : " + txtCmdOutput);
					}
				}
				else
				{
					testCmd = 	EgInstallInfo.getInstallDir() + "/bin/ic/"+scriptFile + " " + scriptArgs;
					scriptType = true;
					System.out.println("Executing CmdTest: " + testCmd);

					txtCmdOutput = egutil.getExecOutputLinesForPSCommand(testCmd);

					System.out.println("CmdTest PowerShell output : " + txtCmdOutput);
				}
			}
			else
			{
				// Any other extension, or none, runs through cmd.exe /c.
				testCmd = 	"cmd.exe /c "+EgInstallInfo.getInstallDir()+"/bin/ic/"+scriptFile+" "+scriptArgs;
				System.out.println("Executing CmdTest: " + testCmd);

				txtCmdOutput = egutil.getExecOutputLines(testCmd);
			}
		}

		StringTokenizer tokens = null;

		// Element 0 of the result holds the output lines and element 1 is read into measureName. A
		// null result or one with fewer than two elements is reported as an execution failure.
		if(txtCmdOutput != null && txtCmdOutput.size() >= 2)
		{
			ArrayList measTemp 		= null;
			ArrayList measureName 	= null;
			ArrayList output 		= null;
			ArrayList measureValues = null;
			Object obj              = null;
			int len                 = 0;
			ArrayList temp          = null ;

			try
			{
				measureValues      = (ArrayList) txtCmdOutput.get(0);
				measureName        = (ArrayList) txtCmdOutput.get(1);

				// Plain-script parsing: a line containing a double quote is split on quotes,
				// otherwise on whitespace.
				if ( !scriptType )
				{
					if (measureValues != null && measureValues.size() > 0)
					{
						String line = null;
						int size = measureValues.size();
						for( i = 0; i < size ; i++)
						{

							line = (String) measureValues.get(i);
							line = line.trim();

							if(line.indexOf('\"') > -1)
								tokens = new StringTokenizer(line,"\"");
							else
								tokens = new StringTokenizer(line);

							String MeasName = null;
							// For a normal test a line must have measureCount or measureCount+1
							// tokens, and with the extra token the first is the descriptor name.
							// With measureCount 2, "disk1 10 20" is named disk1, "10 20" is
							// unnamed and "1 2 3 4" is skipped. For config tests there is no count
							// check, and the first token is the name only when isDescriptorBased.
							if(!isConfigTest)
							{
								if (tokens.countTokens()>= measureCount &&  tokens.countTokens()<= measureCount+1)
								{
									if (tokens.countTokens()> measureCount)
										MeasName = tokens.nextToken();
									else
										MeasName = null;
								}
								else
									continue;
							}
							else
							{
								if(isDescriptorBased)
									MeasName = tokens.nextToken();
								else
									MeasName = null;
							}

							ArrayList MeasValues = new ArrayList();
							// An unnamed or "NONE" line is taken as the whole result. Its values
							// are processed and added if non-empty, then the method returns, so
							// later lines are ignored.
							if (MeasName == null || MeasName.equalsIgnoreCase("NONE"))
							{
								while (tokens.hasMoreTokens())
								{
									try
									{
										// Config tests keep tokens as strings; others parse them
										// as Doubles. A token that fails to parse becomes -1 and
										// sets an error message, so the value count is kept.
										if(isConfigTest)
											MeasValues.add(tokens.nextToken());
										else
											MeasValues.add(new Double(tokens.nextToken()));
									}
									catch (Exception e1)
									{
										setErrorMessage("Error parsing measure from script/batch file : " + scriptFile);
										MeasValues.add(new Double(-1));
									}
								}

								output = processMeasures(MeasValues);

								if(output != null && output.size() != 0)
									addNewMeasure(output);
								return;
							}
							else
							{
								while (tokens.hasMoreTokens())
								{
									try
									{
										// In this branch config values are trimmed and blank ones
										// are dropped.
										if(isConfigTest)
										{
											String temp69 = tokens.nextToken();
											if(temp69 != null && temp69.trim().length() > 0)
											{
												MeasValues.add(temp69.trim());
											}
										}
										else
											MeasValues.add(new Double(tokens.nextToken()));
									}
									catch (Exception e1)
									{
										setErrorMessage("Error parsing measure from script/batch file : " + scriptFile);
										MeasValues.add(new Double(-1));
									}
								}

								// processMeasures runs only for normal tests. For both kinds a
								// null or empty list ends the method, so later lines are not read.
								if(!isConfigTest)
									MeasValues = processMeasures(MeasName, MeasValues);

									if(MeasValues != null && MeasValues.size() != 0)
									{
										addNewMeasure(MeasName, MeasValues);
									}
									else
									{
										return;
									}
							}
						}
					}
				}
				else
				{

					temp = new ArrayList();

					int arraySize =  measureValues.size() ;
					for ( int j = 0; j < arraySize; j++)
					{
						String msg = (String)measureValues.get(j);
						System.out.println(msg);
						msg = msg.trim();
						if( !msg.startsWith("Microsoft") && !msg.startsWith("Copyright") && !msg.startsWith(" ")
								&& !msg.startsWith("--") )
						{
							temp.add(msg);
						}
					}
					// Cleared so the next call starts with plain parsing unless the launch sets it
					// again.
					scriptType = false;
					if (temp != null && temp.size() > 0)
					{
						String line = null;
						int size = temp.size();
						for( i = 0; i < size ; i++)
						{

							line = (String) temp.get(i);
							line = line.trim();

							// Lines are split on colons here, and the token-count check applies to
							// config tests too. With measureCount 1, "cpu:45" is named cpu with
							// value 45, while "45" is unnamed.
							tokens = new StringTokenizer(line, ":");

							String MeasName = null;
							if (tokens.countTokens() >= measureCount &&  tokens.countTokens() <= measureCount+1)
							{
								if(!isConfigTest)
								{
									if (tokens.countTokens()> measureCount)
										MeasName = tokens.nextToken();
									else
										MeasName = null;
								}
								else
								{
									if(isDescriptorBased)
										MeasName = tokens.nextToken();
									else
										MeasName = null;
								}
							}
							else
								continue;

							ArrayList MeasValues = new ArrayList();
							// Unnamed lines end the method after being added, as in the plain
							// parser.
							if (MeasName == null || MeasName.equalsIgnoreCase("NONE"))
							{
								while (tokens.hasMoreTokens())
								{
									try
									{
										if(isConfigTest)
											MeasValues.add(tokens.nextToken());
										else
											MeasValues.add(new Double(tokens.nextToken()));
									}
									catch (Exception e1)
									{
										setErrorMessage("Error parsing measure from script/batch file : " + scriptFile);
										MeasValues.add(new Double(-1));
									}
								}

								output = processMeasures(MeasValues);
								if(output != null && output.size() != 0)
									addNewMeasure(output);
								return;
							}
							else
							{
								while (tokens.hasMoreTokens())
								{
									try
									{
										if(isConfigTest)
											MeasValues.add(tokens.nextToken());
										else
											MeasValues.add(new Double(tokens.nextToken()));
									}
									catch (Exception e1)
									{
										setErrorMessage("Error parsing measure from script/batch file : " + scriptFile);
										MeasValues.add(new Double(-1));
									}
								}

								if(!isConfigTest)
									MeasValues = processMeasures(MeasName, MeasValues);

								if(MeasValues != null && MeasValues.size() != 0)
									addNewMeasure(MeasName, MeasValues);
								else
									return;
							}
						}
					}
				}
			}
			catch (Exception e)
			{
				// Any exception while parsing, such as a failed cast, reports a generic execution
				// error. Measures already added stay added.
				setErrorMessage("Error executing script/batch : " + scriptFile);
				return;
			}
		}
		else
		{
			System.out.println("Failed to run" + testCmd);
			setErrorMessage("Error executing script/batch file " + scriptFile);
		}
	}
}
