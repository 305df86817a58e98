package unnamed;

public class XDMGetDeviceBase {
}
