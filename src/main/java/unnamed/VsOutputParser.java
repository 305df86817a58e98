package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Generic parser to parse the output of command execution Implement this interface for your class
 * to parse the output of command execution
 */
public interface VsOutputParser
{
    public boolean parse(ArrayList output, Hashtable results) throws Exception;
}
