package unnamed;

public class OraConnectionsTest {
}
