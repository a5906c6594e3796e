package jobqueue;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import org.junit.Test;

import R.JobQueue;
import jobs.Job2;
import jobs.JobContext;
import jobs.RetryableJob;

public class JobQueueTest {
    private static Job2 job(int priority) {
        return new Job2(new RetryableJob(new JobBuilder(priority)) {
            @Override
            public void run() {
            }
        });
    }

    @Test
    public void pollsByPriorityThenAgeAndRefusesADuplicateId() throws Exception {
        JobQueue queue = new JobQueue(null, 0);
        Job2 older = job(10);
        Thread.sleep(5);
        Job2 newer = job(10);
        Job2 high = job(20);
        queue.add(newer);
        queue.add(older);
        queue.add(high);
        try {
            queue.add(new Job2(older.getJob()));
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
        Job2[] same = new Job2[3];
        for (int i = 0; i < same.length; i++) {
            same[i] = new Job2(new RetryableJob(new JobBuilder(5)) {
                @Override
                public long getCreatedTime() {
                    return 1000;
                }

                @Override
                public void run() {
                }
            });
            queue.add(same[i]);
        }
        JobContext now = new JobContext(System.currentTimeMillis(), 0);
        for (Job2 job : same) {
            assertSame(job, queue.poll(now));
        }
    }
}
