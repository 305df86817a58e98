package unnamed;

public class EgThread {
}
