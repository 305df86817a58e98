package unnamed;

public class OraIndexFragHelper {
}
