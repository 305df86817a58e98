package unnamed;

public class JVMInstrumentation {
}
