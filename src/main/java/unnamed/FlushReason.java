package unnamed;

/**
 * Why the stored app events are flushed.
 */
public enum FlushReason {
    EVENT_THRESHOLD,
    EAGER_FLUSHING_EVENT,
    TIMER
}
