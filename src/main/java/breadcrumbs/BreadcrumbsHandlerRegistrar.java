package breadcrumbs;

import crashlog.CrashLogger;

/**
 * Breadcrumbs source that does not support registering a handler.
 */
public class BreadcrumbsHandlerRegistrar implements BreadcrumbSource {
	/**
	 * The sink argument is never used, so callers get only a log entry and no handler.
	 */
	@Override
	public void setListener(BreadcrumbSink sink) {
		// Registration is not supported here, so only a message is logged
		CrashLogger.getLogger().debug("Could not register handler for breadcrumbs events.");
	}
}
