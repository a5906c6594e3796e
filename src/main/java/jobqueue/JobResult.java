package jobqueue;

/**
 * What becomes of a job whose run failed: run again after a delay, or cancelled.
 */
public class JobResult {
    public static final JobResult CANCELLED = new JobResult(-1);

    private final long delayMs;

    private JobResult(long delayMs) {
        this.delayMs = delayMs;
    }

    /**
     * Runs the job again after delayMs, doubled for each run after the first: with delayMs 1000,
     * after 1 s, then 2 s, then 4 s.
     */
    public static JobResult retry(int runCount, long delayMs) {
        return new JobResult(delayMs << Math.max(0, runCount - 1));
    }

    long getDelayMs() {
        return delayMs;
    }
}
