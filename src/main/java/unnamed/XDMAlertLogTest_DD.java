/*
 * Detail handler that inherits everything from AlertLogTest_DD and only forwards the install
 * directory.
 */
package unnamed;

public class XDMAlertLogTest_DD extends AlertLogTest_DD
{

    public XDMAlertLogTest_DD(String install_dir)
    {
        super(install_dir);
    }

}
