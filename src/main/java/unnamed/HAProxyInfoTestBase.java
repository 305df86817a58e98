package unnamed;

public class HAProxyInfoTestBase {
}
