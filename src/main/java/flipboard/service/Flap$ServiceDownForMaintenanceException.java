/*
 * IOException with a fixed message, so callers can tell maintenance apart from other failures by
 * the exception's type.
 */
package flipboard.service;

import java.io.IOException;

/**
 * Reported to a section's update observer when flap answers 418: the service is down for
 * maintenance.
 */
public class Flap$ServiceDownForMaintenanceException extends IOException {
    public Flap$ServiceDownForMaintenanceException() {
        super("Service down for maintenance");
    }
}
