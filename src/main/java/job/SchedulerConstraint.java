/*
 * Mutable holder for when a job may run: an id, a delay, a network status code, an optional
 * deadline and an arbitrary payload, with a toString that prints every field.
 */
package job;

public class SchedulerConstraint {

    private String uuid;
    private long delayInMs;
    private int networkStatus;
    /**
     * Boxed so it can be null, which toString prints as "null"; delayInMs and networkStatus stay 0
     * if never set.
     */
    private Long overrideDeadlineInMs;
    /**
     * Arbitrary payload; toString prints it through String.valueOf, so null shows as "null".
     */
    private Object data;

    public SchedulerConstraint(String uuid) {
        this.uuid = uuid;
    }

    public Object getData() {
        return data;
    }

    public long getDelayInMs() {
        return delayInMs;
    }

    public int getNetworkStatus() {
        return networkStatus;
    }

    public Long getOverrideDeadlineInMs() {
        return overrideDeadlineInMs;
    }

    public String getUuid() {
        return uuid;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public void setDelayInMs(long delayInMs) {
        this.delayInMs = delayInMs;
    }

    public void setNetworkStatus(int networkStatus) {
        this.networkStatus = networkStatus;
    }

    public void setOverrideDeadlineInMs(Long overrideDeadlineInMs) {
        this.overrideDeadlineInMs = overrideDeadlineInMs;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("SchedulerConstraint{");
        sb.append("uuid=").append('\'').append(uuid).append('\'');
        sb.append(", delayInMs=").append(delayInMs);
        sb.append(", networkStatus=").append(networkStatus);
        sb.append(", overrideDeadlineInMs=").append(overrideDeadlineInMs);
        sb.append(", data=").append(data);
        sb.append('}');
        return sb.toString();
    }

}
