package breadcrumbs;

import logging.CrashLogger;

/**
 * Breadcrumbs source that does not support registering a handler.
 */
public class BreadcrumbsHandlerRegistrar implements BreadcrumbsHandler {
	/**
	 * The registry argument is never used, so callers get only a log entry and no handler.
	 */
	@Override
	public void register(BreadcrumbsRegistry registry) {
		// Registration is not supported here, so only a message is logged
		CrashLogger.getInstance().log("Could not register handler for breadcrumbs events.");
	}
}
