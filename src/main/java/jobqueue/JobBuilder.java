/*
 * Each setter changes an inherited JobParams field and returns the same builder, so calls chain.
 * The builder itself is the JobParams a Job takes.
 */
package jobqueue;

/**
 * Sets up a job's parameters one by one.
 */
public class JobBuilder extends JobParams {
    public JobBuilder(int priority) {
        super(priority);
    }

    public JobBuilder setTag(String tag) {
        this.tag = tag;
        return this;
    }

    public JobBuilder requireNetwork() {
        this.requireNetwork = true;
        return this;
    }

    public JobBuilder persist() {
        this.persist = true;
        return this;
    }
}
