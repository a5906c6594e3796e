package app.queue;

/**
 * The jobs a cancel by tag reached; Item is one of them.
 */
public class JobGroup {
    public static class Item {
    }
}
