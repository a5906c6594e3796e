/*
 * Drives one device's channel screen. connect fetches the panel, parses it into a Model and builds
 * the helpers that read and write it. It then refreshes the theme, attaches views and listeners,
 * performs the first data load and starts polling controls every few seconds. The current PIN
 * lives in tokenSubject: every request reads it through getToken, and a granted access request
 * replaces it, which restarts polling with the new value. User actions arrive through listeners
 * that setupViews registers on the model, and each becomes a service call whose subscription is
 * kept in subscriptions.
 */
package app.ui.main;

import app.device.DevicePresenter;
import model.Device;
import hardware.AlarmHardware;
import app.control2.AlarmUpdateHandler;
import app.control2.ControlUpdateHandler;
import app.control2.ControlValueMapper;
import app.control2.PanelParser;
import app.control2.ThemeLoader;
import app.control2.TimerLoader;
import app.control2.TimerSpecMapper;
import app.core.CloudApp;
import app.core.Logger;
import app.model.AccessState;
import app.model.Model;
import app.model.Section;
import reactive.Completion;
import reactive.CompletableSource;
import reactive.SingleSource;
import reactive.Single;
import app.settings.ScaledImageView;
import app.widgets.AccessChecker;
import alarm.AlarmCommand;
import alarm.Trigger;
import channel.ChannelCommand;
import control.BaseControl;
import control.ControlEvent;
import control.ValueControl;
import format.Json;
import graphics.Layout;
import services.AlarmService;
import reactive.BehaviorSubject;
import reactive.Flowable;
import org.reactivestreams.Publisher;
import app.state.Maybe;

import com.jalrerio.cloudapp.common.net.ApiException;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class ChannelPresenter extends DevicePresenter {

  private final AlarmService alarmService;
  /**
   * Starts with the device PIN. loadWithOptions replaces it after access is granted, and
   * startPolling reacts to each new distinct value.
   */
  private final BehaviorSubject<Maybe<String>> tokenSubject;
  /**
   * This field and the helpers below stay null until initialize runs inside connect, so only code
   * reached after that step may use them.
   */
  private Model model;
  private ThemeLoader themeLoader;
  private ControlUpdateHandler controlUpdates;
  private ControlValueMapper valueMapper;
  private AlarmUpdateHandler alarmUpdates;
  private TimerLoader timerLoader;
  private TimerSpecMapper timerSpecMapper;

  public ChannelPresenter(CloudApp app, Device device) {
    super(app, device);
    this.alarmService = new AlarmService(connection);
    this.tokenSubject = BehaviorSubject.create(Maybe.of(device.getPin()));
  }

  /** Whether the device's updates are paused; they never are, so the header shows the cloud icon. */
  public boolean isPaused() {
    return false;
  }

  /**
   * initialize must run before loadAll, because refreshTheme, setupViews and the load steps read
   * the model and the readers it creates.
   */
  public Single<Model> connect() {
    Json json = host.view.json();
    // prepare comes from the superclass and must complete before the panel is fetched.
    return prepare()
    .andThen(Single.fromCallable(alarmService::fetchPanel))
    .map(new PanelParser(json, device.getLinkMode())::parse)
    .doOnSuccess(nextModel -> initialize(json, nextModel))
    .flatMap(this::loadAll);
  }

  private SingleSource<Model> loadAll(Model nextModel) {
    // The theme stage and view setup are placed before the initial load and polling, and the model
    // is emitted as the result once both stages complete.
    return Completion.concat(
      refreshTheme().doOnComplete(() -> loadConfig(nextModel)),
      loadInitial(getToken()).doOnComplete(this::startPolling))
      .toSingleDefault(nextModel);
  }

  private void loadConfig(Model nextModel) {
    setupViews(nextModel);
  }

  private Completion<Void> refreshTheme() {
    // Below version 5 no theme is fetched and the refresh completes at once.
    if (model.getVersion() < 5) {
      return Completion.complete();
    }
    return alarmService.fetchTheme()
    .doOnSuccess(themeLoader::apply)
    .ignoreElement();
  }

  private void startPolling() {
    // distinctUntilChanged keeps a repeated PIN from restarting the loop, and switchMapCompletable
    // replaces the running poll when a new PIN arrives.
    subscriptions.add(tokenSubject
    .observeOn(host.schedulers.main())
    .distinctUntilChanged()
    .switchMapCompletable(this::poll)
    .subscribe());
  }

  private void handleAccessRequest(AccessChecker.AccessRequest request) {
    // The request's own result receives either the access answer or the error.
    requestAccess(request).subscribe(subscriptions.observer(request.result::onSuccess, request.result::onError));
  }

  private void handleAction(AlarmCommand command) {
    subscriptions.add(dispatchAction(command).subscribe());
  }

  private void writeControlValue(ControlEvent event) {
    ValueControl source = event.source;
    // The slot and section number address the value on the device, and the mapper turns the event
    // into the value that is written.
    int slot = source.getSlot();
    int section = source.getSection().getNumber();
    AlarmHardware.Task task = source.getEntries();
    // The task is closed only after the write succeeds. A failed write cancels it
    // instead.
    Completion<Void> completable = alarmService.writeValue(section, slot, valueMapper.describeControl(event), getToken())
    .doOnComplete(() -> closeTask(source, task))
    .doOnFailure(error -> cancelTaskOnError(task, error));
    subscriptions.add(completable.subscribe());
  }

  private void handleRequest(ChannelCommand command) {
    handleRequestAction(command).subscribe(completionObserver(command.completion));
  }

  private Single<Boolean> checkSectionAccess(int index, String token) {
    // A section absent from the model answers false without any request, so loadAllGroups then
    // loads nothing.
    if (model.getSection(index) == null) {
      return Single.just(false);
    }
    return alarmService.checkSection(index, token)
    .map(controlUpdates::applyResponse);
  }

  private Boolean hasTimersAccess() {
    // requestAccess reads bank entry 1 after the timer load, entry 0 after the control load and
    // entry 2 after the log load.
    return model.getBank().getSlotState(1).get().isAccessible();
  }

  private SingleSource<Boolean> loadControlsAndAlarms(String token, Boolean accessible) {
    // The three flags are controls, alarms and timers, in that order. Each of these helpers leaves
    // out the group whose load already ran in requestAccess.
    return loadWithOptions(token, accessible, true, true, false);
  }

  private Boolean hasControlsAccess() {
    return model.getBank().getSlotState(0).get().isAccessible();
  }

  private SingleSource<Boolean> loadAlarmsAndTimers(String token, Boolean accessible) {
    return loadWithOptions(token, accessible, false, true, true);
  }

  private SingleSource<Boolean> loadAllGroups(String token, Boolean accessible) {
    return loadWithOptions(token, accessible, true, true, true);
  }

  private Boolean hasAlarmsAccess() {
    return model.getBank().getSlotState(2).get().isAccessible();
  }

  private SingleSource<Boolean> loadControlsAndTimers(String token, Boolean accessible) {
    return loadWithOptions(token, accessible, true, false, true);
  }

  private void clearTriggers() {
    model.getBindings().setTriggers(new Trigger[0]);
  }

  private void applyControls(AlarmHardware.Event event, boolean force, String data) {
    controlUpdates.updateSections(data, event, force);
  }

  private CompletableSource fetchControls(String token, boolean force) {
    // A new hardware event is made for each fetch and passed, with the response and the force
    // flag, to updateSections.
    AlarmHardware.Event event = AlarmHardware.newEvent();
    return alarmService.fetchControls(token)
    .doOnSuccess(data -> applyControls(event, force, data))
    .ignoreElement();
  }

  private void addValueListener(BaseControl control) {
    if (control instanceof ValueControl) {
      ((ValueControl) control).addEventListener(this::writeControlValue);
    }
  }

  private String getToken() {
    return tokenSubject.getValue().orElse(null);
  }

  private Completion<Void> dispatchAction(AlarmCommand command) {
    switch (command.type) {
      case UPDATE_LOG:
        return updateLog(getToken());
      case CLEAR_LOG:
        return clearLog(getToken());
      case ACK_ALL:
        return alarmService.ackAll(getToken());
      case ACK_ONE:
        return alarmService.ackOne(command.alarm.getIndex(), getToken());
      default:
        // The exception is thrown while the action is being built, before anything is subscribed,
        // so it reaches whichever listener called handleAction.
        throw new UnsupportedOperationException("Unknown action " + command.type);
    }
  }

  /**
   * Alarm loading also needs bindings and timer loading also needs timers. If nothing
   * qualifies, the merge gets an empty list.
   */
  private Completion<Void> buildLoadRequests(String token, boolean includeControls, boolean includeAlarms, boolean includeTimers) {
    // Example: loadInitial asks for all three groups on a model with bindings but no timers. That
    // gives two steps, the control load and the log load.
    List<CompletableSource> steps = new ArrayList<>();
    if (includeControls) {
      steps.add(loadControls(token, false));
    }
    if (model.hasBindings() && includeAlarms) {
      steps.add(updateLog(token));
    }
    if (model.hasTimers() && includeTimers) {
      steps.add(readChannelStates(token));
    }
    return Completion.merge(steps);
  }

  private void setupViews(Model nextModel) {
    // The default image is loaded once and serves both as the model background and as each page's
    // fallback.
    Layout imageData = loadImage("default");
    nextModel.setBackground(new ScaledImageView(imageData));
    // Sections 0 to 11 get images page1 to page12, so section 0 uses page1. Section 12 uses favs.
    for (int i = 0; i < 12; i++) {
      if (nextModel.hasSection(i)) {
        addPageGroup(nextModel.getSection(i), "page" + (i + 1), imageData);
      }
    }
    if (nextModel.hasSection(12)) {
      addPageGroup(nextModel.getSection(12), "favs", imageData);
    }
    // Listeners are attached to the new model only after its views are built.
    nextModel.forEachControl(this::addValueListener);
    nextModel.getBindings().addListener(this::handleAction);
    nextModel.getTimers().subscribe(this::handleRequest);
    nextModel.getAccessChecker().addListener(this::handleAccessRequest);
  }

  private void initialize(Json json, Model nextModel) {
    // Every helper is built on the same model and JSON reader, replacing any helpers set by an
    // earlier connect.
    model = nextModel;
    themeLoader = new ThemeLoader(nextModel, json);
    controlUpdates = new ControlUpdateHandler(nextModel, json);
    valueMapper = new ControlValueMapper(nextModel);
    alarmUpdates = new AlarmUpdateHandler(nextModel, json);
    timerLoader = new TimerLoader(nextModel, json);
    timerSpecMapper = new TimerSpecMapper();
  }

  private void handleLogError(Throwable error) {
    // Only a 500 response with no firmware clears the triggers and marks bank entry 2 accessible. The
    // error itself is not consumed here.
    if (model.getFirmware() == null && error instanceof ApiException && ((ApiException) error).getStatusCode() == 500) {
      model.getBindings().setTriggers(new Trigger[0]);
      // Later reads of this entry through hasAlarmsAccess see it as accessible.
      model.getBank().setSlotState(2, AccessState.ACCESS_OK);
    }
  }

  private Layout loadImage(String name) {
    // The fetch is subscribed at once and the Layout is built from the pending completion, so this
    // returns without waiting for the image.
    Completion<byte[]> completion = Completion.create();
    alarmService.fetchImage(name).subscribe(subscriptions.observer(completion::onSuccess, completion::onError));
    return host.pictures.fromResult(completion);
  }

  private Single<Boolean> requestAccess(AccessChecker.AccessRequest request) {
    // Example for slot 0: controls load with force set and bank entry 0 is read. If that entry is
    // accessible, the PIN is stored, alarms and timers load, and the answer is true. Otherwise the
    // answer is false and the PIN stays as it was.
    String token = request.pin;
    // The slot selects which load runs first. The bank entry that load updates then decides whether the
    // follow-up loads run. Any other slot answers true with no request.
    switch (request.slot) {
      case -1:
        return checkSectionAccess(request.section, token)
        .flatMap(accessible -> loadAllGroups(token, accessible));
      case 0:
        return loadControls(token, true)
        .andThen(Single.fromCallable(this::hasControlsAccess))
        .flatMap(accessible -> loadAlarmsAndTimers(token, accessible));
      case 1:
        return readChannelStates(token)
        .andThen(Single.fromCallable(this::hasTimersAccess))
        .flatMap(accessible -> loadControlsAndAlarms(token, accessible));
      case 2:
        return updateLog(token)
        .andThen(Single.fromCallable(this::hasAlarmsAccess))
        .flatMap(accessible -> loadControlsAndTimers(token, accessible));
    }
    return Single.just(true);
  }

  private void addPageGroup(Section section, String imageName, Layout fallback) {
    Layout imageData = loadImage(imageName);
    section.setBackground(new ScaledImageView(imageData, fallback));
  }

  private static void logError(Throwable error) {
    // Only traces the error; no state is changed.
    Logger.trace("Discarding error response: " + error);
  }

  private Completion<Void> readProgram(int channel, int index, String token) {
    return alarmService.readProgram(channel, index, token)
    .doOnSuccess(data -> applyProgram(channel, index, data))
    .ignoreElement();
  }

  private Completion<Void> readChannelStates(String token) {
    // The same timer-state load serves the initial load, slot 1 access checks and
    // READ_CHANNEL_STATES requests.
    return alarmService.readChannelStates(token)
    .doOnSuccess(timerLoader::applyTimerStates)
    .ignoreElement();
  }

  private Completion<Void> loadControls(String token, boolean force) {
    // Deferred, so every subscription calls fetchControls again and gets a fresh hardware event.
    return Completion.defer(() -> fetchControls(token, force));
  }

  private Single<Boolean> loadWithOptions(String token, boolean accessible, boolean includeControls, boolean includeAlarms, boolean includeTimers) {
    // When not accessible, the token is left unchanged and nothing is loaded.
    if (!accessible) {
      return Single.just(false);
    }
    // The PIN is stored before the loads are built, so polling switches to it even if those loads
    // later fail.
    tokenSubject.onNext(Maybe.of(token));
    return buildLoadRequests(token, includeControls, includeAlarms, includeTimers)
    .toSingleDefault(true);
  }

  private Completion<Void> clearLog(String token) {
    // Triggers are cleared only after the service reports that the log was cleared.
    return alarmService.clearLog(token)
    .doOnComplete(this::clearTriggers);
  }

  private CompletableSource pollOnce(Maybe<String> token, Long tick) {
    // The tick is ignored, and an empty Maybe becomes a null PIN.
    return loadControls(token.orNull(), false);
  }

  private Completion<Void> updateLog(String token) {
    return alarmService.fetchLog(token)
    .doOnSuccess(alarmUpdates::applyLog)
    .doOnError(this::handleLogError)
    .ignoreElement();
  }

  private static Publisher<?> delayed(Flowable<Object> rx) {
    return rx.delay(3000L, TimeUnit.MILLISECONDS);
  }

  private CompletableSource poll(Maybe<String> token) {
    // Errors are logged before the poll repeats 3000 ms after each completion.
    return timer(0)
    .flatMapCompletable(tick -> pollOnce(token, tick))
    .doOnFailure(ChannelPresenter::logError)
    .repeatWhen(ChannelPresenter::delayed);
  }

  private static void closeTask(ValueControl source, AlarmHardware.Task task) {
    task.close();
  }

  private static void cancelTaskOnError(AlarmHardware.Task task, Throwable error) {
    task.cancel();
  }

  private Completion<Void> handleRequestAction(ChannelCommand command) {
    switch (command.type) {
      case READ_CHANNEL_STATES:
        return readChannelStates(getToken());
      case READ_PROGRAM:
        return readProgram(command.channel, command.index, getToken());
      case ENABLE_CHANNEL:
        return alarmService.enableChannel(command.channel, getToken());
      case DISABLE_CHANNEL:
        return alarmService.disableChannel(command.channel, getToken());
      case UPDATE_PROGRAM:
        // The program is converted to a map by timerSpecMapper before it is sent.
        return alarmService.updateProgram(command.channel, command.index, 
        getToken(), timerSpecMapper.toMap(command.program));
    }
    // The switch has no default branch, so any other type falls through to this throw, raised
    // before handleRequest subscribes.
    throw new UnsupportedOperationException("Unknown action " + command.type);
  }

  private Completion<Void> loadInitial(String token) {
    // All three groups are requested, but alarms and timers still load only if the model has
    // bindings and timers.
    return buildLoadRequests(token, true, true, true);
  }

  private void applyProgram(int channel, int index, String data) {
    // TimerLoader takes the data first, then the channel and index.
    timerLoader.applyTimerSpec(data, channel, index);
  }
}
