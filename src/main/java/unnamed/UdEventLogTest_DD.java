/*
 * Reuses EventLogTest_DD unchanged, forwarding its single string argument to the constructor.
 */
package unnamed;

public class UdEventLogTest_DD extends EventLogTest_DD
{
    public UdEventLogTest_DD(String argValue) {
        super(argValue);
    }
}
