package unnamed;

public class VmConfigLoginInfo {
}
