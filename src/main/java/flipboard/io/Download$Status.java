package flipboard.io;

/**
 * The life of a download, in order: waiting states, then the transfer, then the outcomes. Every
 * state after Progress ends a transfer.
 */
public enum Download$Status {
    Pending,
    Scheduled,
    Loading,
    Progress,
    Ready,
    Paused,
    Timeout,
    Failed,
    NotFound
}
