package app.messaging;

/**
 * The kinds of message the job manager's thread handles, one per class in app.jobs.
 */
public enum MessageType {
    ADD_JOB,
    CALLBACK,
    CANCEL,
    CANCEL_RESULT_CALLBACK,
    COMMAND,
    CONSTRAINT_CHANGE,
    JOB_CONSUMER_IDLE,
    PUBLIC_QUERY,
    RUN_JOB,
    RUN_JOB_RESULT,
    SCHEDULER
}
