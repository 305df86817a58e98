/*
 * Reuses DiskActivityTest_DD unchanged, forwarding its single string argument to the constructor.
 */
package unnamed;

public class UdDiskActivityTest_DD extends DiskActivityTest_DD
{
    public UdDiskActivityTest_DD(String argValue) {
        super(argValue);
    }
}
