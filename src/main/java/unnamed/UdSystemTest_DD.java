/*
 * Reuses SystemTest_DD unchanged, forwarding its single string argument to the constructor.
 */
package unnamed;

public class UdSystemTest_DD extends SystemTest_DD
{
    public UdSystemTest_DD(String argValue) {
        super(argValue);
    }
}
