package app.panel;

import app.core.CloudApp;
import app.device.DevicePresenter;
import app.detail.DetailRequest;
import app.action.PanelAction;
import app.gateway.Gateway;
import app.gauge.ImageView2;
import app.gauge.ImageView2.FitMode;
import app.render.Json;
import app.render.Picture;
import app.async.Completion;
import app.state.Maybe;
import app.state.Selection;

import alarms.AlarmRequest;
import alarms.AlarmRequest.RequestType;

import config.CommandEncoder;
import config.ModelParser;
import config.PageHandler;
import config.PreferencesParser;
import config.StatusEventParser;
import config.StatusUpdater;
import config.ZonesHandler;

import app.control.Command;
import app.control.ControlBase;
import app.control.ControlItem;

import home.model.Channel;
import home.model.Floor;
import home.model.Home;
import home.model.PendingRequest;
import home.model.Zone;

import reactive.Completable;
import reactive.CompletableSource;
import reactive.Flowable;
import reactive.Observable;
import reactive.Single;
import reactive.SingleSource;

import streams.Publisher;

import subjects.Subject;

import updates.Transaction;
import updates.Transaction.Handle;
import updates.Transaction.Sink;

import functional.Function;

import java.util.concurrent.TimeUnit;

import model.Device;

/** PanelPresenter interfaces the zones view and cloud communication. */
public class PanelPresenter extends DevicePresenter {

	/**
	 * Snapshot of the current selection. A null zone means no zone is selected.
	 */
	private static class ZoneFilter {

		// ===== Fields =====
		public final Zone zone;
		public final boolean alarmsOnly;

		// ===== Construction =====
		private ZoneFilter(Zone zone, boolean alarmsOnly) {
			this.zone = zone;
			this.alarmsOnly = alarmsOnly;
		}
	}

	// ===== Fields =====

	private Home panel;

	private PreferencesParser alarmsHandler;
	private ZonesHandler zonesHandler;

	private StatusEventParser logHandler;
	private StatusUpdater keypadHandler;
	private PageHandler pageHandler;

	private final Subject<Boolean> alarmsFlag = Subject.create();
	/**
	 * Empty means no zone is selected; see toSettings.
	 */
	private final Subject<Maybe<Zone>> zoneSubject =
			Subject.create();
	private final Subject<Maybe<String>> currentPage =
			Subject.create();

	private final Gateway gateway;

	/** Creates the presenter for the given device. */
	public PanelPresenter(CloudApp custom, Device device) {

		// Every subject gets a starting value here, so that combineLatest in statusStream can emit
		// at once and takePage has a value to read.
		super(custom, device);

		gateway = new Gateway(connection);
		
		currentPage.onNext(Maybe.of(device.getPage()));
		zoneSubject.onNext(Maybe.<Zone>empty());
		alarmsFlag.onNext(false);
	}

	private SingleSource<Home> runPanel(Home info) {
		// Handlers are bound only after the preferences have loaded and been parsed. If that load
		// fails, the error reaches the caller and nothing is bound.
		return loadPanel().doOnComplete(() -> bindPanel(info)).toSingleDefault(info);
	}

	private Picture buildCommand(String name) {

		// The result of the picture load is routed into this accumulator, and the returned picture
		// is created from it.
		Completion accumulator = Completion.create();

		gateway.loadPicture(name)
		
				.subscribe(
					subscriptions.observer(
							accumulator::onSuccess,
							accumulator::onError));

		return host.pictures.factory.fromResult(accumulator);
	}

	private Completable statusStream() {

		Observable<Maybe<Zone>> zoneStream = zoneSubject.distinctUntilChanged();
		Observable<Boolean> alarmsStream = alarmsFlag.distinctUntilChanged();

		// Each distinct change of zone or alarms flag produces a new ZoneFilter.
		// switchMapCompletable then stops the polling for the previous filter and starts polling
		// for the new one.
		return
				Observable.combineLatest(
						zoneStream,
						alarmsStream,
						PanelPresenter::toSettings)
						
				.switchMapCompletable(this::settingsStream);
	}

	private Completable fetchPages(
			Function<String, Completable> whenEmpty, boolean flag) {

		Observable<Selection.Entry> changes =
				Selection.pairWith(
						currentPage, flag, false);

		// Page changes are handled on the main scheduler. An unchanged page does not restart the
		// poll.
		return changes
				
				.observeOn(host.schedulers.main())
				.distinctUntilChanged()
				.switchMapCompletable(entry -> zoneStream(whenEmpty, entry));
	}

	private Completable logOf(final String type) {
		return Completable.defer(() -> logStream(type));
	}

	private Completable zoneOf(final Zone zone, final String page) {
		return Completable.defer(() -> zoneDetail(zone, page));
	}
	
	private Completable alarmsOf(final String page) {
		return Completable.defer(() -> alarmsStream(page));
	}

	private void expandSections(final Home home) {

		String name1 = home.getBackgroundName();

		// The background is set before the zone loop, because zones without their own image reuse
		// it. That shared value may be null.
		if (!isBlank(name1)) {

			home.setBackground(
					new ImageView2(
							() -> bypassCommand(name1),
							FitMode.EXPAND));
		}

		for (Zone zone : home.getZones()) {

			ImageView2 image = home.getBackground();

			String name2 = zone.getImageName();

			if (!isBlank(name2)) {
				image =
						new ImageView2(
								() -> ackCommand(name2),
								FitMode.EXPAND, true);
			}

			zone.setImage(image);
		}

		// Only floors that have an image name get a picture; the others keep theirs.
		if (home.hasFloors()) {

			for (Floor floor : home.getFloors()) {

				String name3 = floor.getImageName();

				if (!isBlank(name3)) {

					floor.setPicture(buildCommand(name3));
				}
			}
		}
	}

	private Completable loadPanel() {
		// alarmsHandler::parse reads the field when this method is called. setupHandlers must
		// therefore run first, or a NullPointerException follows.
		return gateway.loadPreferences().doOnSuccess(alarmsHandler::parse).ignoreElement();
	}

	private String takePage() {
		// Returns null when no page is selected.
		return currentPage.getValue().orElse(null);
	}

	private void handlePageAction(final PanelAction action) {

		switch (action.type) {

		case CHECK:

			gateway.checkPage(action.page)
					.map(pageHandler::readPage)
					.subscribe(resultObserver(action.reply));

			break;

		case USE:

			// Without response
			currentPage.onNext(Maybe.of(action.page));

			break;
		}
	}

	private void handleZoneRequest(final Command message) {

		ControlBase control = message.getControl();
		Channel channel = control.getChannel();

		Zone zone = channel.getZone();
		int line = control.getLine();
		int panelId = channel.getPanelId();

		String zoneName = zone.getName();
		// The edit is opened before the request. It is either applied with the response or
		// cancelled on error, so it is never left open. Errors still reach message.reply.
		Handle feed = control.beginEdit();

		gateway.sendControl(zoneName, panelId, line, CommandEncoder.encode(message), takePage())

				.doOnSuccess(data -> writeZone(control, feed, data))
				.doOnError(e -> cancelOnError(feed, e))
				.ignoreElement()
				.subscribe(completionObserver(message.reply));
	}

	private void handleDetail(final DetailRequest input) {

		Sink sink = Transaction.sink();

		gateway.requestDetail(input.id, takePage())

				.doOnSuccess(s -> writeAlarm(sink, s))
				.ignoreElement()
				.subscribe(completionObserver(input.reply));
	}

	private void handleAction(final AlarmRequest msg) {

		Completable job;

		switch (msg.type) {

		case ACK:

			// Each edit is cancelled if its request fails. The read requests below use a fresh
			// Sink and have nothing to cancel.
			Handle show = panel.getAlarms().edit();

			job =
					gateway.acknowledge(msg.id, takePage())

					.doOnSuccess(s -> writeAckOne(show, s))
					.doOnError(e -> cancelAckOneError(show, e))
					.ignoreElement();
			break;

		case ACK_ALL:

			Handle show1 = panel.getAlarms().edit();

			job =
					gateway.acknowledgeAll(takePage())

					.doOnSuccess(s -> writeAck(show1, s))
					.doOnError(e -> cancelAckError(show1, e))
					.ignoreElement();

			break;

		case CLEAR_LOG:

			Handle clearLog =
					panel.getAlarmSystem().getLog().edit();

			job =
					gateway.clearLog(takePage())

					.doOnSuccess(s -> writeLogClear(clearLog, s))
					.doOnError(e -> cancelLogError(clearLog, e))
					.ignoreElement();

			break;

		case READ_LOG:

			Sink log = Transaction.sink();

			job =
					gateway.readLog(takePage())

					.doOnSuccess(v -> writeLog(log, v))
					.ignoreElement();

			break;

		case READ_ALARMS:

			Sink alarms = Transaction.sink();

			job =
					gateway.readAlarms(takePage())

					.doOnSuccess(v -> writeAlarms(alarms, v))
					.ignoreElement();

			break;

		case BYPASS_ON:
		case BYPASS_OFF:

			Handle clearBypass = panel.getAlarms().edit();

			boolean on = msg.type == RequestType.BYPASS_ON;

			job =
					gateway.setBypass(on, takePage())

					.doOnSuccess(s -> writeBypass(clearBypass, s))
					.doOnError(e -> cancelBypassError(clearBypass, e))
					.ignoreElement();
			break;

		// Throws before any request is sent, so msg.reply gets no completion.
		default:
			throw new UnsupportedOperationException(
					"Unknown action " + msg.type);
		}

		job.subscribe(completionObserver(msg.reply));
	}

	private void handleStatus(final PendingRequest msg) {

		switch (msg.type) {

		case ZONE:

			// The subject is updated first, so background polling switches to this zone. The one
			// immediate fetch that follows answers msg.reply.
			zoneSubject.onNext(Maybe.of(msg.zone));

			zoneOf(msg.zone, takePage()).subscribe(completionObserver(msg.reply));

			break;

		case ALARMS:

			alarmsFlag.onNext(msg.alarms);

			alarmsOf(takePage()).subscribe(completionObserver(msg.reply));

			// Types other than ZONE and ALARMS are ignored and get no reply.
			break;
		}
	}

	private boolean isBlank(String value) {
		// A null name, or one starting with "null?", counts as no image.
		return value == null || value.startsWith("null?");
	}

	private void writeZone(
			ControlBase control, Handle context, String json) {
		zonesHandler.applyControl(control, json, context);
	}

	private static void cancelOnError(Handle context, Throwable e) {
		context.cancel();
	}

	private void writeAlarm(Sink sink, String json) {
		keypadHandler.collectStatus(json, sink);
	}

	private void writeBypass(Handle sink, String json) {
		logHandler.applyAlarms(json, sink);
	}

	private static void cancelBypassError(
			Handle sink, Throwable e) {
		sink.cancel();
	}

	private void writeAlarms(Sink sink, String json) {
		logHandler.collectAlarms(json, sink);
	}

	private void writeLog(Sink sink, String json) {
		logHandler.collectLog(json, sink);
	}

	private void writeLogClear(Handle sink, String json) {
		logHandler.applyLog(json, sink);
	}

	private static void cancelLogError(Handle sink, Throwable e) {
		sink.cancel();
	}

	private void writeAck(Handle sink, String json) {
		logHandler.applyAlarms(json, sink);
	}

	private static void cancelAckError(
			Handle sink, Throwable e) {
		sink.cancel();
	}

	private void writeAckOne(Handle sink, String json) {
		logHandler.applyAlarms(json, sink);
	}

	private static void cancelAckOneError(Handle sink, Throwable e) {
		sink.cancel();
	}

	private static Publisher withTimeout(int time, Flowable scheduler) {
		return scheduler.delay(
				1000 * 3 - time, TimeUnit.MILLISECONDS);
	}

	private CompletableSource zoneStream(
			Function<String, Completable> output,
			Selection.Entry entry) {

		// When entry.flag is true, time is 3000 and the delay before each repeat is 0. When it is
		// false, time is 0 and each repeat waits 3000 ms. Either way, fetches are spaced about 3 s
		// apart; only the timing of the first fetch differs.
		boolean alarmsOnly = (Boolean) entry.flag;

		int time = alarmsOnly? 1000 * 3 :0;

		return
				timer(time)
				
				.flatMapCompletable(tick -> pageStream(
						output,
						entry,
						tick))
				
				.repeatWhen(s -> withTimeout(time, s));
	}

	private static ZoneFilter toSettings(
			Maybe<Zone> zone, Boolean alarmsOnly) {
		// An empty zone becomes null, which settingsStream reads as no selection.
		return new ZoneFilter(zone.orNull(), alarmsOnly);
	}

	private CompletableSource settingsStream(final ZoneFilter info) {

		// A selected zone takes priority over the alarms flag. With neither, the status is polled
		// using flag false.
		if (info.zone != null) {

			return fetchPages(s -> zoneOfSettings(info, s), true);
		}

		if (info.alarmsOnly) {

			return fetchPages(s -> alarmsOf(s), true);
		}

		return fetchPages(s -> logOf(s), false);
	}

	private Completable zoneOfSettings(final ZoneFilter info, String page) {
		return zoneOf(info.zone, page);
	}

	private static CompletableSource pageStream(
			Function<String, Completable> few,
			Selection.Entry entry,
			Long tag) {

		// An empty page is passed on as null. The timer tick is not used.
		Maybe page = (Maybe) entry.value;

		return few.apply(
				(String) page.orNull());
	}

	private void writeAlarmTo(Sink sink, String json) {
		logHandler.collectAlarms(json, sink);
	}

	private CompletableSource alarmsStream(final String page) {

		Sink sink = Transaction.sink();

		return gateway.readAlarms(page)
				
				.doOnSuccess(s -> writeAlarmTo(sink, s))
				.ignoreElement();
	}

	private void writeAlarmEntries(Sink sink, String json) {
		keypadHandler.collectStatus(json, sink);
	}

	private CompletableSource logStream(final String page) {

		Sink alarms = Transaction.sink();

		return gateway.readStatus(page)
				
				.doOnSuccess(s -> writeAlarmEntries(alarms, s))
				.ignoreElement();
	}

	private void writeZoneState(
			Zone zone, Sink sink, String json) {
		zonesHandler.collectZone(zone, json, sink);
	}

	private CompletableSource zoneDetail(
			Zone zone, String page) {

		Sink sink = Transaction.sink();
		
		String zoneName = zone.getName();

		return gateway.readZone(zoneName, page)
				
				.doOnSuccess(s -> writeZoneState(zone, sink, s))
				.ignoreElement();
	}

	private Picture bypassCommand(final String json) {
		return buildCommand(json);
	}

	private Picture ackCommand(final String json) {
		return buildCommand(json);
	}

	private void setupHandlers(Json json, Home info) {

		// All handlers are built from this home before bindPanel or loadPanel use them.
		panel = info;
		
		alarmsHandler =
				new PreferencesParser(info, json);

		zonesHandler =
				new ZonesHandler(info, json);

		logHandler =
				new StatusEventParser(info, json);

		keypadHandler =
				new StatusUpdater(info, json);

		pageHandler =
				new PageHandler(json);

		expandSections(info);
	}

	private void handleEvent(ControlItem control) {

		// Only ControlBase items can send commands. Other controls get no handler.
		if (control instanceof ControlBase) {

			((ControlBase) control)
					.setCommandHandler(this::handleZoneRequest);
		}
	}

	private void bindPanel(final Home info) {

		info.getStatus()
			
				.setRequestHandler(this::handleStatus);
		
		info.forEachControl(this::handleEvent);
		
		info
			
				.getPsim()
				.setDetailHandler(this::handleDetail);

		info.getAlarmSystem()

				.setActionHandler(this::handleAction);

		info
		
				.getPages()
				.setPageHandler(this::handlePageAction);

		// This subscription keeps polling until the subscriptions are disposed.
		subscriptions.add(
				statusStream().subscribe());
	}

	/** Loads the home configuration and binds the panel to it. */
	public Single<Home> openStream() {

		Json json = host.view.json();

		// Order: prepare, load the configuration, parse it, create the handlers, then load
		// preferences and bind. setupHandlers has to come before runPanel.
		return prepare().andThen(Single.fromCallable(gateway::loadConfiguration))
			
				.map(new ModelParser(json)::parse)
				.doOnSuccess(info -> setupHandlers(json, info))

				.flatMap(this::runPanel);
	}
}
