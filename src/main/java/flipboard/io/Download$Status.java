/*
 * Lists a download's states in declaration order; reordering the constants changes their ordinals,
 * and the ordering described below depends on them.
 */
package flipboard.io;

/**
 * The life of a download: waiting states, then the transfer, then the outcomes. Every state after
 * Loading ends a transfer (the widget counts finished downloads so), so Progress, the transfer
 * under way, stands before it.
 */
public enum Download$Status {
    Pending,
    Scheduled,
    Progress,
    Loading,
    Ready,
    Paused,
    Timeout,
    Failed,
    NotFound
}
