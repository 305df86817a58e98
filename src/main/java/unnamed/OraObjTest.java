package unnamed;

public class OraObjTest {
}
