package unnamed;

public class VmCommandLoginInfo {
}
