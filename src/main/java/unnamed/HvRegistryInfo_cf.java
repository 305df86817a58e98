/*
 * Reports one version-detail measure per registry key listed by a helper script. When meAgentless
 * is false, computeValues and addMeasuresToTable("HYPERV") do the work. Otherwise, and only when
 * isPerfmon is set, the code copies HvReg.vbs to the host named by nbtName if it is missing and
 * runs it under cscript. Each "key=name" output line becomes a measure keyed by key, holding a
 * component name and the value found under key in the HYPERV section of eg_registry.ini. checkCt1
 * limits the remote presence check to one run in maxCheckCt, and failures set configError.
 */
package unnamed;

import com.eg.IniFile;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * This class is used to get component version details
 */

public class HvRegistryInfo_cf extends EgRegBase  
{
    /**
     * Counts runs since the last remote script check; it returns to 0 after maxCheckCt runs or
     * after a failed command.
     */
    private int checkCt1 = 0;
    private static int maxCheckCt = 8;
      
    public HvRegistryInfo_cf( String args[] ) {
        super( args );
        setMeasureCount(3);
        setConfigInfoTestFlag(true);
    }

    public void computeMeasures(Hashtable params) 
    {
        try
        {
          String className = "[HvRegistryInfo_cf]";
          if (!meAgentless) 
          {
            if (!computeValues()) 
            {
                return;
            }
            addMeasuresToTable("HYPERV");
            return;
          } 
          else 
          {
            if (!isPerfmon) 
            {
                return;
            }
          }
          
          // checkNbt fills nbtName; without it no remote command can be built, so the run is
          // flagged as a configuration error.
          checkNbt();
          if (nbtName == null || nbtName.length() == 0) 
          {
            System.out.println(className + " Could not connect for " + reportingName);
            configError = true;
            return;
          }
          
          IniFile ini = new IniFile((EgInstallInfo.getInstallDir() + "/agent/config/eg_registry.ini"));
          if (ini == null) 
          {
            return;
          }

          XCmdGeneric regXcmd = null;
          String xcmdFileHome = null;
          regXcmd = new XCmdGeneric(nbtName);
          String vbscPath = EgInstallInfo.getInstallDir() + "/lib/HvReg.vbs";
          
          // the script presence on the remote host is rechecked every maxCheckCt runs
          try 
          {
            // With maxCheckCt at 8, the check runs on the 1st, 9th and 17th runs, and so on, and
            // also on the run after any failed command.
            if( checkCt1 == 0 ) 
            {
              if (!regXcmd.checkForExeOnRemote("HvReg.vbs")) 
              {
                regXcmd.copyExeToRemote(vbscPath, true);
              }
            }
            
            checkCt1++;
            if( checkCt1 >= maxCheckCt ) 
            {
              checkCt1 = 0;
            }
          }
          catch( Exception pe ) 
          {
            // A failed check or copy is only printed, and the command below still runs.
            pe.printStackTrace();
          }
          
          String remoteCmd = "cscript.exe " + EgMainAgent.strCScriptOptionalParamters + " " + EgInstallInfo.getXCmdRemoteDirectory() + "HvReg.vbs //Nologo";
          ArrayList al = regXcmd.executeRemoteCommand(remoteCmd);
          // A missing or malformed result resets the counter, so the next run re-checks and, if
          // needed, copies the script.
          if (al == null || al.size() != 2) 
          {
            checkCt1 = 0;
          }
          
          if (al != null && al.size() == 2) 
          {
            ArrayList errAl = (ArrayList)al.get(0);
            ArrayList outAl = (ArrayList)al.get(1);
            // If the second list holds any line, the run counts as failed; otherwise the first
            // list is parsed.
            if (outAl != null && outAl.size() > 0) 
            {
              al = null;
            }
            else 
            {
              al = errAl;
            }
          }
          
          if (al == null || al.size() == 0) 
          {
            configError = true;
            return;
          }
          
          for (int i = 0; i < al.size(); i++) 
          {
            String retVal = ((String)al.get(i)).trim();
            // Blank lines and cscript banner lines are skipped.
            if (retVal.startsWith("Microsoft (R)") || retVal.startsWith("Copyright (C)") || retVal.length() == 0 || retVal == null) 
            {
            }
            else
            {
                // Status lines holding "ok" without '=' and any line containing "egdone" are
                // ignored, case-insensitively.
                if( ((retVal.toLowerCase()).indexOf("ok") > -1 && retVal.indexOf("=") < 0) || ((retVal.toLowerCase()).indexOf("egdone") > -1) )
                {
                    //Do Nothing
                }
                else
                {
                    // Example: "K=B" gives key K and compName B, while a line without '=' gives
                    // only a key and an empty compName.
                    StringTokenizer valSt = new StringTokenizer(retVal,"=");
                    int tokCount = valSt.countTokens();
                    if (valSt.hasMoreTokens()) 
                    {
                        ArrayList regList = new ArrayList();
                        String compName = "";
                        String compVer = "";

                        String key = valSt.nextToken().trim();
                        if( tokCount >= 2 ) 
                        {
                            compName = valSt.nextToken().trim();
                        }

                        String keyVal = ini.getValue( "HYPERV", key).trim();
                        // A '$' splits the ini value into a name part and a build part, each read
                        // as "label:value". Example: "A:1$B:2" sets keyVal to "A:1", compName B
                        // becomes "B:2", and any compName other than A or B becomes "-".
                        if( keyVal.indexOf("$") > -1) 
                        {
                            Hashtable tempHt = new Hashtable();
                            int nameLoc = keyVal.indexOf("$");
                            String verName = keyVal.substring(0,nameLoc).trim();
                            String sbuildID = keyVal.substring(nameLoc+1).trim();
                            StringTokenizer verTemp1 = new StringTokenizer(verName,":");
                            if( verTemp1.countTokens() >= 2 ) 
                            {
                                String tempKey = verTemp1.nextToken().trim();
                                String tempVal = verTemp1.nextToken().trim();
                                tempHt.put( tempKey,tempVal );
                                // keyVal is rebuilt from the first two trimmed tokens, dropping
                                // the build part and any extra ':' fields; without two tokens it
                                // keeps the whole ini value.
                                keyVal  = tempKey + ":" + tempVal;
                            }
                            StringTokenizer buildTemp1 = new StringTokenizer(sbuildID,":");
                            if( buildTemp1.countTokens() >= 2 ) 
                            {
                                String tempKey1 = buildTemp1.nextToken().trim();
                                String tempVal1 = buildTemp1.nextToken().trim();
                                tempHt.put( tempKey1,tempVal1 );
                            }
                            if( compName == null || compName.length() == 0 ) 
                            {
                                compName = "-";
                            } 
                            else 
                            {
                                if( tempHt.containsKey(compName) ) 
                                {
                                    compName = compName + ":" + (String)tempHt.get(compName);
                                }
                                else 
                                {
                                    compName = "-";
                                }
                            }
                        }
                        // An empty name, or a value that is empty or just two double quotes, is
                        // reported as "-".
                        if (compName == null || compName.length() == 0) 
                        {
                            compName = "-";
                        }
                        if (keyVal == null || keyVal.length() == 0 || keyVal.equalsIgnoreCase("\"\"")) 
                        {
                            keyVal = "-";
                        }
                        regList.add(compName);
                        regList.add(keyVal);
                        // Two values per key, in order: the component name, then the version text.
                        addNewMeasure( key, regList );
                    }    
                }
            }
            
          }
        }
        catch (Exception e) 
        {
            // Any exception marks the run as a configuration error; measures added before it
            // remain.
            System.out.println("[HvRegistryInfo_cf] Exception occured while calling the computeMeasrues  " + e);
            configError = true;
        }

    }
 
}
