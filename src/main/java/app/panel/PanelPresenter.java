/*
 * Connects a Home model to the cloud gateway: openStream loads the configuration, parses it into a
 * Home, builds the JSON handlers, loads preferences and then binds the home's controllers to
 * request handlers. User actions (control edits, alarm actions, detail and page requests) each
 * send one gateway request and write the JSON answer back through the handlers, closing or
 * cancelling an edit Task. Behind them, a background poll combines the selected zone, the alarms
 * flag and the current page into one filter; each change restarts the poll, which fetches zone,
 * alarm or general status roughly every three seconds.
 */
package app.panel;

import app.core.CloudApp;
import app.device.DevicePresenter;
import app.detail.DetailRequest;
import app.action.PanelAction;
import app.gateway.Gateway;
import app.gauge.ImageBackground;
import app.gauge.ImageBackground.FitMode;
import format.Json;
import graphics.Layout;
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

import reactive.Completion;
import reactive.CompletableSource;
import reactive.Flowable;
import reactive.Observable;
import reactive.Single;
import reactive.SingleSource;

import org.reactivestreams.Publisher;

import reactive.BehaviorSubject;

import hardware.AlarmHardware;
import hardware.AlarmHardware.Task;
import hardware.AlarmHardware.Event;

import functional.Function;

import java.util.concurrent.TimeUnit;

import model.Device;

/** PanelPresenter interfaces the zones view and cloud communication. */
public class PanelPresenter extends DevicePresenter {

	/**
	 * Value passed from statusStream to pollFor: a null zone means no zone is selected.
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

	private Home home;

	private PreferencesParser preferencesParser;
	private ZonesHandler zonesHandler;

	private StatusEventParser statusEventParser;
	private StatusUpdater statusUpdater;
	private PageHandler pageHandler;

	/**
	 * The three subjects drive the poll; they are seeded in the constructor so combineLatest and
	 * pairWith have a value at once.
	 */
	private final BehaviorSubject<Boolean> alarmsFlag = BehaviorSubject.create();
	/**
	 * Empty means no zone is selected; see toFilter.
	 */
	private final BehaviorSubject<Maybe<Zone>> zoneSubject =
			BehaviorSubject.create();
	private final BehaviorSubject<Maybe<String>> currentPage =
			BehaviorSubject.create();

	private final Gateway gateway;

	/** Creates the presenter for the given device. */
	public PanelPresenter(CloudApp cloudApp, Device device) {

		super(cloudApp, device);

		gateway = new Gateway(connection);
		
		// The page starts as the device PIN, with no zone and alarms polling off.
		currentPage.onNext(Maybe.of(device.getPin()));
		zoneSubject.onNext(Maybe.<Zone>empty());
		alarmsFlag.onNext(false);
	}

	private SingleSource<Home> runPanel(Home home) {
		// bindPanel runs only after preferences load, and the Single then yields the same home; a
		// load error skips binding.
		return loadPanel().doOnComplete(() -> bindPanel(home)).toSingleDefault(home);
	}

	private Layout loadPicture(String name) {

		Completion accumulator = Completion.create();

		// The request starts now; its result or error goes into the accumulator, from which the
		// host builds the returned Layout.
		gateway.loadPicture(name)
		
				.subscribe(
					subscriptions.observer(
							accumulator::onSuccess,
							accumulator::onError));

		return host.pictures.fromResult(accumulator);
	}

	private Completion statusStream() {

		Observable<Maybe<Zone>> zoneStream = zoneSubject.distinctUntilChanged();
		Observable<Boolean> alarmsStream = alarmsFlag.distinctUntilChanged();

		// distinctUntilChanged drops repeated values, and switchMapCompletable cancels the running
		// poll when a new filter arrives, so only one poll type runs.
		return
				Observable.combineLatest(
						zoneStream,
						alarmsStream,
						PanelPresenter::toFilter)
						
				.switchMapCompletable(this::pollFor);
	}

	private Completion fetchPages(
			Function<String, Completion> whenEmpty, boolean flag) {

		// Each new page entry restarts the poll through switchMapCompletable, so a USE page action
		// redirects all later fetches.
		Observable<Selection.Entry> changes =
				Selection.pairWith(
						currentPage, flag, false);

		return changes
				
				.observeOn(host.schedulers.main())
				.distinctUntilChanged()
				.switchMapCompletable(entry -> zoneStream(whenEmpty, entry));
	}

	private Completion logOf(final String type) {
		// Deferred so each repeat of the poll builds a new request and a new Event instead of
		// reusing one finished source.
		return Completion.defer(() -> logStream(type));
	}

	private Completion zoneOf(final Zone zone, final String page) {
		return Completion.defer(() -> zoneDetail(zone, page));
	}
	
	private Completion alarmsOf(final String page) {
		return Completion.defer(() -> alarmsStream(page));
	}

	private void loadBackgrounds(final Home home) {

		String backgroundName = home.getDefaultBackground();

		// A blank default name leaves the home background unchanged.
		if (!isBlank(backgroundName)) {

			home.setBackground(
					new ImageBackground(
							() -> loadHomeBackground(backgroundName),
							FitMode.EXPAND));
		}

		for (Zone zone : home.getZones()) {

			// Zones with no own image share the home background set just above.
			ImageBackground image = home.getBackground();

			String zoneBackgroundName = zone.getBackgroundName();

			if (!isBlank(zoneBackgroundName)) {
				image =
						new ImageBackground(
								() -> loadZoneBackground(zoneBackgroundName),
								FitMode.EXPAND, true);
			}

			zone.setBackground(image);
		}

		if (home.hasFloors()) {

			// Floor pictures are requested at once here, while home and zone backgrounds load only
			// when their supplier is called.
			for (Floor floor : home.getFloors()) {

				String imagePath = floor.getImagePath();

				if (!isBlank(imagePath)) {

					floor.setPicture(loadPicture(imagePath));
				}
			}
		}
	}

	private Completion loadPanel() {
		// preferencesParser::apply reads the field when this method is called. setupHandlers must
		// therefore run first, or a NullPointerException follows.
		return gateway.loadPreferences().doOnSuccess(preferencesParser::apply).ignoreElement();
	}

	private String takePage() {
		// Null when the current page is empty; this value goes along with each request.
		return currentPage.getValue().orElse(null);
	}

	private void handlePageAction(final PanelAction action) {

		switch (action.type) {

		case CHECK:

			// The answer reaches the PIN dialog on the main thread.
			gateway.checkPage(action.page)
					.map(pageHandler::readPage)
					.observeOn(host.schedulers.main())
					.subscribe(resultObserver(action.reply));

			break;

		// Only the subject changes; the poll picks the new page up through fetchPages.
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
		// The control's index is sent as the line and the channel's index as the panel id.
		int line = control.getIndex();
		int panelId = channel.getIndex();

		String zoneName = zone.getName();
		// The edit is opened before the request. It is either applied with the response or
		// cancelled on error, so it is never left open. Errors still reach message.completion.
		Task feed = control.beginEdit();

		gateway.sendControl(zoneName, panelId, line, CommandEncoder.encode(message), takePage())

				.doOnSuccess(data -> writeZone(control, feed, data))
				.doOnError(e -> cancelOnError(feed, e))
				.ignoreElement()
				.subscribe(completionObserver(message.completion));
	}

	private void handleDetail(final DetailRequest input) {

		Event sink = AlarmHardware.newEvent();

		gateway.requestDetail(input.id, takePage()).observeOn(host.schedulers.main())

				.doOnSuccess(s -> writeDetail(sink, s))
				.ignoreElement()
				.subscribe(completionObserver(input.reply));
	}

	private void handleAction(final AlarmRequest msg) {

		Completion job;

		switch (msg.type) {

		case ACK:

			// Each edit is cancelled if its request fails. The read requests below use a fresh
			// Event and have nothing to cancel.
			Task ackEdit = home.getAlarmManager().getTracker().beginEdit();

			job =
					gateway.acknowledge(msg.value, takePage()).observeOn(host.schedulers.main())

					.doOnSuccess(s -> writeAckOne(ackEdit, s))
					.doOnError(e -> cancelAckOneError(ackEdit, e))
					.ignoreElement();
			break;

		case ACK_ALL:

			Task ackAllEdit = home.getAlarmManager().getTracker().beginEdit();

			job =
					gateway.acknowledgeAll(takePage()).observeOn(host.schedulers.main())

					.doOnSuccess(s -> writeAck(ackAllEdit, s))
					.doOnError(e -> cancelAckError(ackAllEdit, e))
					.ignoreElement();

			break;

		case CLEAR_LOG:

			Task clearLogEdit =
					home.getAlarmManager().getTracker().beginEdit();

			job =
					gateway.clearLog(takePage()).observeOn(host.schedulers.main())

					.doOnSuccess(s -> writeLogClear(clearLogEdit, s))
					.doOnError(e -> cancelLogError(clearLogEdit, e))
					.ignoreElement();

			break;

		case READ_LOG:

			Event log = AlarmHardware.newEvent();

			job =
					gateway.readLog(takePage()).observeOn(host.schedulers.main())

					.doOnSuccess(v -> writeLog(log, v))
					.ignoreElement();

			break;

		case READ_ALARMS:

			Event alarms = AlarmHardware.newEvent();

			job =
					gateway.readAlarms(takePage()).observeOn(host.schedulers.main())

					.doOnSuccess(v -> writeAlarms(alarms, v))
					.ignoreElement();

			break;

		case BYPASS_ON:
		case BYPASS_OFF:

			Task bypassEdit = home.getAlarmManager().getTracker().beginEdit();

			// Both bypass types share one path; only the boolean sent differs.
			boolean on = msg.type == RequestType.BYPASS_ON;

			job =
					gateway.setBypass(on, takePage()).observeOn(host.schedulers.main())

					.doOnSuccess(s -> writeBypass(bypassEdit, s))
					.doOnError(e -> cancelBypassError(bypassEdit, e))
					.ignoreElement();
			break;

		// Throws before any request is sent, so msg.completion gets no completion.
		default:
			throw new UnsupportedOperationException(
					"Unknown action " + msg.type);
		}

		job.subscribe(completionObserver(msg.completion));
	}

	private void handleStatus(final PendingRequest msg) {

		switch (msg.kind) {

		case ZONE:

			// The subject is updated first, so background polling switches to this zone. The one
			// immediate fetch that follows answers msg.completion.
			zoneSubject.onNext(Maybe.of(msg.zone));

			zoneOf(msg.zone, takePage()).subscribe(completionObserver(msg.completion));

			break;

		case ALARMS:

			// The flag changes the poll type only when no zone is selected, since pollFor checks
			// the zone first.
			alarmsFlag.onNext(msg.alarmsPolled);

			alarmsOf(takePage()).subscribe(completionObserver(msg.completion));

			break;
		}
	}

	private boolean isBlank(String value) {
		// Strings starting with the "null?" prefix are treated like null, so no image is requested
		// for them.
		return value == null || value.startsWith("null?");
	}

	private void writeZone(
			ControlBase control, Task context, String json) {
		zonesHandler.applyControl(control, json, context);
	}

	private static void cancelOnError(Task context, Throwable e) {
		context.cancel();
	}

	private void writeDetail(Event sink, String json) {
		statusUpdater.updateFromChange(json, sink);
	}

	/**
	 * Write actions close their Task after parsing; the matching cancel methods cancel it on error
	 * instead.
	 */
	private void writeBypass(Task sink, String json) {
		statusEventParser.onStatusChanged(json, sink);
		sink.close();
	}

	private static void cancelBypassError(
			Task sink, Throwable e) {
		sink.cancel();
	}

	/**
	 * Reads use a fresh Event, which is neither closed nor cancelled.
	 */
	private void writeAlarms(Event sink, String json) {
		statusEventParser.onStatusChanged(json, sink);
	}

	private void writeLog(Event sink, String json) {
		statusEventParser.onEventsChanged(json, sink);
	}

	private void writeLogClear(Task sink, String json) {
		statusEventParser.onEventsChanged(json, sink);
		sink.close();
	}

	private static void cancelLogError(Task sink, Throwable e) {
		sink.cancel();
	}

	private void writeAck(Task sink, String json) {
		statusEventParser.onStatusChanged(json, sink);
		sink.close();
	}

	private static void cancelAckError(
			Task sink, Throwable e) {
		sink.cancel();
	}

	private void writeAckOne(Task sink, String json) {
		statusEventParser.onStatusChanged(json, sink);
		sink.close();
	}

	private static void cancelAckOneError(Task sink, Throwable e) {
		sink.cancel();
	}

	private static Publisher repeatDelay(int time, Flowable repeats) {
		// With time 3000 the delay is 0, and with time 0 it is 3000 ms, so the next cycle starts
		// about 3000 ms after the last fetch ends.
		return repeats.delay(
				1000 * 3 - time, TimeUnit.MILLISECONDS);
	}

	private CompletableSource zoneStream(
			Function<String, Completion> output,
			Selection.Entry entry) {

		boolean alarmsOnly = (Boolean) entry.flag;

		// Example: flag true gives time 3000, so each cycle waits on timer(3000) before fetching
		// and repeats at once; flag false fetches at once and waits 3000 ms before repeating.
		int time = alarmsOnly? 1000 * 3 :0;

		return
				timer(time)
				
				.flatMapCompletable(tick -> pageStream(
						output,
						entry,
						tick))
				
				.repeatWhen(s -> repeatDelay(time, s));
	}

	private static ZoneFilter toFilter(
			Maybe<Zone> zone, Boolean alarmsOnly) {
		// An empty zone becomes null, which pollFor reads as no selection.
		return new ZoneFilter(zone.orNull(), alarmsOnly);
	}

	private CompletableSource pollFor(final ZoneFilter info) {

		// The zone is checked first: a selected zone wins over the alarms flag, and the general
		// status poll runs only when neither applies.
		if (info.zone != null) {

			return fetchPages(s -> zoneOfFilter(info, s), true);
		}

		if (info.alarmsOnly) {

			return fetchPages(s -> alarmsOf(s), true);
		}

		return fetchPages(s -> logOf(s), false);
	}

	private Completion zoneOfFilter(final ZoneFilter info, String page) {
		return zoneOf(info.zone, page);
	}

	private static CompletableSource pageStream(
			Function<String, Completion> fetch,
			Selection.Entry entry,
			Long tick) {

		// An empty page is passed on as null. The timer tick is not used. A failed request ends
		// this fetch only, so the poll goes on with the next one.
		Maybe page = (Maybe) entry.value;

		return fetch.apply(
				(String) page.orNull()).onErrorComplete();
	}

	private void writeAlarmTo(Event sink, String json) {
		statusEventParser.onStatusChanged(json, sink);
	}

	private CompletableSource alarmsStream(final String page) {

		Event sink = AlarmHardware.newEvent();

		return gateway.readAlarms(page).observeOn(host.schedulers.main())
				
				.doOnSuccess(s -> writeAlarmTo(sink, s))
				.ignoreElement();
	}

	private void writeStatus(Event sink, String json) {
		statusUpdater.updateFromChange(json, sink);
	}

	private CompletableSource logStream(final String page) {

		Event alarms = AlarmHardware.newEvent();

		// Despite the method name, this reads general status and passes it to statusUpdater, not
		// the event parser.
		return gateway.readStatus(page).observeOn(host.schedulers.main())
				
				.doOnSuccess(s -> writeStatus(alarms, s))
				.ignoreElement();
	}

	private void writeZoneState(
			Zone zone, Event sink, String json) {
		zonesHandler.applyZone(zone, json, sink);
	}

	private CompletableSource zoneDetail(
			Zone zone, String page) {

		Event sink = AlarmHardware.newEvent();
		
		String zoneName = zone.getName();

		// The zone name identifies the zone in the request, and the answer is applied to the same
		// Zone object.
		return gateway.readZone(zoneName, page).observeOn(host.schedulers.main())
				
				.doOnSuccess(s -> writeZoneState(zone, sink, s))
				.ignoreElement();
	}

	private Layout loadHomeBackground(final String name) {
		// Called from the background supplier, so the picture request starts only when the
		// background is first asked for.
		return loadPicture(name);
	}

	private Layout loadZoneBackground(final String name) {
		return loadPicture(name);
	}

	private void setupHandlers(Json json, Home home) {

		this.home = home;
		
		// All parsers share the same home and Json; they must exist before loadPanel and bindPanel
		// run.
		preferencesParser =
				new PreferencesParser(home, json);

		zonesHandler =
				new ZonesHandler(home, json);

		statusEventParser =
				new StatusEventParser(home, json);

		statusUpdater =
				new StatusUpdater(home, json);

		pageHandler =
				new PageHandler(json);

		loadBackgrounds(home);
	}

	private void bindControl(ControlItem control) {

		// Controls that are not ControlBase are not bound, so they send no zone requests.
		if (control instanceof ControlBase) {

			((ControlBase) control)
					.subscribe(this::handleZoneRequest);
		}
	}

	private void bindPanel(final Home home) {

		home.getArmingController()
			
				.subscribe(this::handleStatus);
		
		home.forEachControl(this::bindControl);
		
		home
			
				.getPsim()
				.setDetailHandler(this::handleDetail);

		home.getAlarmManager()

				.subscribe(this::handleAction);

		home
		
				.getEventBus()
				.setPageHandler(this::handlePageAction);

		// The poll begins only after all handlers are bound, and it is kept in subscriptions with
		// the other subscriptions.
		subscriptions.add(
				statusStream().subscribe());
	}

	/** Whether the panel runs on its own, with nothing to return to: never in the cloud app, which opens it from its device list. */
	public boolean isStandalone() {
		return false;
	}

	/** Loads the home configuration and binds the panel to it. */
	public Single<Home> openStream() {

		Json json = host.view.json();

		// Order matters: prepare, then load and parse the configuration, build the handlers, then
		// load preferences and bind; the Single emits the home only after all of these succeed.
		return prepare().andThen(Single.fromCallable(gateway::loadConfiguration))
			
				.map(new ModelParser(json)::parse)
				.doOnSuccess(home -> setupHandlers(json, home))

				.flatMap(this::runPanel);
	}
}
