/*
 * Checks the order in which JobQueue hands out jobs: by priority first, then by creation time,
 * then by insertion order. It also checks that a second holder for an already queued job is
 * refused.
 */
package jobqueue;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import org.junit.Test;

import R.JobQueue;
import jobs.JobHolder;
import jobs.JobContext;
import jobs.RetryableJob;

public class JobQueueTest {
    private static JobHolder job(int priority) {
        return new JobHolder(new RetryableJob(new JobBuilder(priority)) {
            @Override
            public void run() {
            }
        });
    }

    @Test
    public void pollsByPriorityThenAgeAndRefusesADuplicateId() throws Exception {
        JobQueue queue = new JobQueue(null, 0);
        JobHolder older = job(10);
        // The sleep gives the two jobs different creation times; adding newer before older shows
        // that age, not insertion, decides.
        Thread.sleep(5);
        JobHolder newer = job(10);
        JobHolder high = job(20);
        queue.add(newer);
        queue.add(older);
        queue.add(high);
        try {
            // A new holder around the same job is refused, and the queue keeps its three jobs.
            queue.add(new JobHolder(older.getJob()));
            fail();
        } catch (IllegalArgumentException expected) {
        }
        JobContext now = new JobContext(System.currentTimeMillis(), 0);
        assertSame(high, queue.poll(now));
        assertSame(older, queue.poll(now));
        assertSame(newer, queue.poll(now));
        assertNull(queue.poll(now));
    }

    @Test
    public void equalPriorityAndAgePollInInsertionOrder() {
        JobQueue queue = new JobQueue(null, 0);
        JobHolder[] same = new JobHolder[3];
        for (int i = 0; i < same.length; i++) {
            same[i] = new JobHolder(new RetryableJob(new JobBuilder(5)) {
                @Override
                public long getCreatedTime() {
                    // Every job claims the same creation time, leaving only insertion order to
                    // break the tie.
                    return 1000;
                }

                @Override
                public void run() {
                }
            });
            queue.add(same[i]);
        }
        JobContext now = new JobContext(System.currentTimeMillis(), 0);
        for (JobHolder job : same) {
            assertSame(job, queue.poll(now));
        }
    }
}
