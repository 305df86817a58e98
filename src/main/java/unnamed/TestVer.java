/*
 * Command-line check that runs the Windows ver command through EgAgentCommon.executeProgram and
 * prints the last line of its output as the OS string.
 */
package unnamed;

import java.io.BufferedReader;

class TestVer extends EgAgentCommon
{
    public static void main(String args[])
    {
        String ver = (new TestVer()).getOsOfHost2();
        System.out.println("The OS is ="+ver);
    }
    
        
    
    /**
     * Returns the last output line, or null when there is no output or executeProgram returns
     * null; after a read error it keeps the last line read before the error.
     */
    public String getOsOfHost2()
    {
            String os = null;
            String cmd = new String("cmd.exe /c ver");
            String temp;            
            BufferedReader outFrmProg = null;
            
                outFrmProg = executeProgram(cmd);
                if (outFrmProg!=null)
                {
                    try
                        {
                        while ( (temp = outFrmProg.readLine()) != null)
                            {
                            // keep the last line of output
                            os = temp;
                            }
                        }
                    catch (Exception e)
                        {
                        }
                }
                // When the reader is null, close throws NullPointerException, which the empty
                // catch absorbs.
                try
                {
                    outFrmProg.close();
                    
                }
                catch (Exception e)
                {
                }

        return os;
    }

}
