package app.queue;

/**
 * A job as a public query reports it.
 */
public class PublicJob {
}
