package unnamed;

public class DbSessCacheTest {
}
