package app.control2;

import format.Json.JsonObject;

import app.core.Logger;
import app.model.AccessState;
import reactive.BehaviorSubject;

/**
 * Shared readers of the verso device's replies. A reply that needs an access level says whether
 * the token grants it in "access": true or false; a reply without the key grants it.
 */
public class BaseControlHandler {

	protected void logDecodeError(Throwable error) {
		Logger.error("Error decoding device reply", error);
	}

	protected void updateAccess(JsonObject reply, BehaviorSubject<AccessState> access) {
		access.set(reply.optBoolean("access", true) ? AccessState.ACCESS_OK : AccessState.NO_ACCESS);
	}
}
