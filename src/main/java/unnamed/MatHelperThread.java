package unnamed;

public class MatHelperThread {
}
