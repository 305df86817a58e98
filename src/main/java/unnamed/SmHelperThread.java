package unnamed;

public class SmHelperThread {
}
