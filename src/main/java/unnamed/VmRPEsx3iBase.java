package unnamed;

public class VmRPEsx3iBase {
}
