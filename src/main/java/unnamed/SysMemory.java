/*
 * Reports the host's total physical memory as a double, choosing a reader by the prefix of the
 * os.name system property. On Windows, AIX, Solaris and HP-UX the reader runs an external command
 * through execute and parses its standard output. On Linux it reads /proc/meminfo through
 * getBufferedReader. Each reader returns -5 when the command or file can't be opened, when the
 * expected line is absent or when parsing throws. getMemory also returns -5 when the OS name is
 * missing or unsupported.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;
import java.util.StringTokenizer;

public class SysMemory
{
    /**
     * Matches on the lower-cased name, so "Windows Server" and "Linux" both select their readers;
     * the result is whatever the chosen reader returns.
     */
    public double getMemory()
    {
        double memory = 0;
        String osName = getOsName();

        if(osName == null || osName.trim().length() == 0)
        {
            System.out.println("Could n't get the os name of this system");
            return -5;
        }
        String osname = osName.toLowerCase();
        if(osname.startsWith("windows"))
        {                       
            memory = getWindowsSystemMemory();            
        }
        else if(osname.startsWith("linux"))
        {
            memory = getLinuxSystemMemory();            
        }
        else if(osname.startsWith("sunos"))
        {
            memory = getSolarisSystemMemory();
        }
        else if(osname.startsWith("hp-ux"))
        {
            memory = getHpuxSystemMemory();
        }
        else if(osname.startsWith("aix"))
        {
            memory = getAixSystemMemory();
        }
        else
        {
            System.out.println("Does not support this os '" + osname + "'");
            memory = -5;
        }     
        return memory;
    }    

    /**
     * Parses the first output line only when it starts with "ram", in any case: for "RAM:2048" the
     * text after the colon, 2048, is returned unchanged. Otherwise -5 is returned after the rest
     * of the output is drained.
     */
    private double getWindowsSystemMemory()
    {
        BufferedReader _br = execute("cscript.exe " +
                EgInstallInfo.getInstallDir() + "/bin/findmemory.vbs //NoLogo");
        String line = "";
        double d = -5;
        if(_br == null)
            return -5;
        try
        {
            line = _br.readLine();
            if(line == null)
                return -5;
            if(line.toLowerCase().startsWith("ram"))
            {
                StringTokenizer st = new StringTokenizer(line, ":");
                if(st.countTokens() >= 2)
                {
                    st.nextToken();
                    String res = st.nextToken();
                    d = Double.parseDouble(res);
                }
            }
            //throw remaining elements
            while((line = _br.readLine()) != null);
            try
            {
                if(_br != null)
                    _br.close();
            }
            catch(Exception e) {}
        }
        catch(Exception ex)
        {
            try
            {
                if(_br != null)
                    _br.close();
            }
            catch(Exception e) {}
            return -5;
        }
        return d;
    }

    /**
     * Scans for the first line that starts with "realmem" and has at least three tokens, and
     * divides its second token by 1024, so "realmem 2097152 ..." yields 2048. With no such line
     * the result stays -5.
     */
    private double getAixSystemMemory()
    {
        BufferedReader _br = execute( "lsattr -El sys0 -a realmem" );
        String line = "";
        double d = -5;

        if(_br == null) return -5;

        try
        {
            while ( (line = _br.readLine() ) != null )
            {
                if ( line.toLowerCase().startsWith("realmem") )
                {
                 StringTokenizer st = new StringTokenizer( line );

                 if ( st.countTokens() >= 3 )
                 {
                     st.nextToken();
                     d = Double.parseDouble( st.nextToken() );

                     d = d/1024;

                     break;
                 }
                }
            }

            try
            {
                if ( _br != null ) _br.close();
            } catch ( Exception e )
            {}

            return d;
        } catch ( Exception ex )
        {
            try
            {
                if ( _br != null ) _br.close();
            } catch ( Exception e )
            {}

            return -5;
        }
    }

    /**
     * Uses only the first output line of the bundled memstat program, which must be a bare number;
     * any extra text makes parseDouble throw, and the method returns -5. The remaining lines are
     * read and discarded before the reader is closed.
     */
    private double getHpuxSystemMemory()
    {
        BufferedReader _br = execute(EgInstallInfo.getInstallDir()+"/bin/memstat");
        String line = "";

        if(_br == null)
            return -5;
        try
        {
            line = _br.readLine();
            if(line == null)
                return -5;
                     double d = Double.parseDouble( line.trim() );
           
            //throw remaining elements
            while((line = _br.readLine()) != null);
            try
            {
                if(_br != null)
                    _br.close();
            }
            catch(Exception e) {}

            return d;
        }
        catch(Exception ex)
        {
            try
            {
                if(_br != null)
                    _br.close();
            }
            catch(Exception e) {}
            return -5;
        }
    }

    /**
     * MemTotal in /proc/meminfo is given in kB, so "MemTotal: 8388608 kB" becomes 8192. The
     * finally block closes the file on every path, including the early return inside the loop. A
     * missing file or no MemTotal line leaves -5.
     */
    private double getLinuxSystemMemory()
    {
        double d = -5;
        BufferedReader _br = null;

        try
        {
            _br = getBufferedReader( "/proc/meminfo" );
            String line = "";

            if ( _br != null )
            {
                while ( (line = _br.readLine() ) != null )
                {
                    if ( line.toLowerCase().startsWith("memtotal") )
                    {
                        StringTokenizer st = new StringTokenizer( line );

                        if ( st.countTokens() >= 2 )
                        {
                            st.nextToken();
                            d = Double.parseDouble( st.nextToken() );

                            d = d/1024;

                            return d;
                        }
                    }
                }
            }
        } catch ( Exception ee )
        {
            System.out.println( "Error in getLinuxSystemMemory:" + ee );
        }
        finally
        {
            try
            {
                if ( _br != null ) _br.close();
            } catch ( Exception e )
            {}
        }
        return d;
    }
    /**
     * Takes the third whitespace token of the first line starting with "memory size": "Memory
     * size: 4096 Megabytes" returns 4096. The reader is closed before that token is parsed, and a
     * parse failure still reaches the catch and returns -5.
     */
    private double getSolarisSystemMemory()
    {
        BufferedReader _br = execute("/etc/prtconf");
        String line = "";

        if(_br == null)
            return -5;

        try
        {
            while ((line = _br.readLine()) != null)
            {
                if(line.toLowerCase().startsWith("memory size"))
                {
                    StringTokenizer st = new StringTokenizer(line);
                    if(st.countTokens() >= 3)
                    {
                        st.nextToken();
                        st.nextToken();
                        String er = st.nextToken();
                        try
                        {
                            if(_br != null)
                                _br.close();
                        }
                        catch(Exception e) {}
                        return Double.parseDouble(er);
                    }
                }
            }
            try
            {
                if(_br != null)
                    _br.close();
            }
            catch(Exception e) {}
            return -5;
        }
        catch(Exception ex)
        {
            try
            {
                if(_br != null)
                    _br.close();
            }
            catch(Exception e) {}
            return -5;
        }

    }



    /**
     * Can return null when os.name is unset; getMemory checks for that.
     */
    public String getOsName()
    {
        Properties props = System.getProperties();
        return  props.getProperty("os.name");
    }

    /**
     * Returns null when the process cannot be started, and every caller turns that into -5.
     */
    private BufferedReader execute(String cmd)
    {
        BufferedReader br = null;
        try
        {
            Process p = new ProcessBuilder(cmd.trim().split("\\s+"))
                    .redirectError(ProcessBuilder.Redirect.DISCARD).start();
            if(p == null)
                return null;
            p.getOutputStream().close();
            InputStream is = p.getInputStream();

            // Only stdout is returned: stdin is closed and stderr is discarded, so the process
            // cannot block on a full error pipe.
            return
            new BufferedReader(new InputStreamReader(is));
        }
        catch(Exception ex)
        {
            return null;
        }

    }

    /**
     * Returns null if the file cannot be opened; the caller is responsible for closing the
     * returned reader.
     */
    private BufferedReader getBufferedReader(String fileName)
    {
        FileInputStream fs = null;
        InputStream is = null;
        try
        {
            fs = new FileInputStream(fileName);
        }
        catch(Exception e)
        {
            return null;
        }
        return new BufferedReader(new InputStreamReader(fs));
    }

	
    /**
     * Prints the detected memory, or -5 on failure, for a quick manual check.
     */
    public static void main(String a[])
    {
        SysMemory os = new SysMemory();
        System.out.println("System Memory="+os.getMemory());
        
    }
}
