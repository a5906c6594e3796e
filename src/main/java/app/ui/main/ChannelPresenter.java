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
  private final BehaviorSubject<Maybe<String>> tokenSubject;
  private Model state;
  private ThemeLoader signalStore;
  private ControlUpdateHandler programStore;
  private ControlValueMapper configStore;
  private AlarmUpdateHandler themeLoader;
  private TimerLoader pageLoader;
  private TimerSpecMapper responseMapper;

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
   * initialize must run before loadAll, because checkRefresh, setupViews and the load steps read
   * state and the stores it creates.
   */
  public Single<Model> connect() {
    Json json = host.view.json();
    return prepare()
    .andThen(Single.fromCallable(alarmService::fetchPanel))
    .map(new PanelParser(json, device.getLinkMode())::parse)
    .doOnSuccess(nextModel -> initialize(json, nextModel))
    .flatMap(this::loadAll);
  }

  /**
   * concat runs the steps in sequence. The theme refresh and view setup finish before the data
   * loads, and polling starts only after all of them.
   */
  private SingleSource<Model> loadAll(Model nextModel) {
    return Completion.concat(
      checkRefresh().doOnComplete(() -> loadConfig(nextModel)),
      loadRetry(getToken()).doOnComplete(this::loadSession))
      .toSingleDefault(nextModel);
  }

  private void loadConfig(Model nextModel) {
    setupViews(nextModel);
  }

  private Completion<Void> checkRefresh() {
    // Below position 5 no theme is fetched and the refresh completes at once.
    if (state.getPosition() < 5) {
      return Completion.complete();
    }
    return alarmService.fetchTheme()
    .doOnSuccess(signalStore::apply)
    .ignoreElement();
  }

  private void loadSession() {
    // Driven by tokenSubject, so a token pushed by loadWithOptions feeds this polling stream.
    subscriptions.add(tokenSubject
    .observeOn(host.schedulers.main())
    .distinctUntilChanged()
    .switchMapCompletable(this::fetchAndUpdate)
    .subscribe());
  }

  private void handleInputEvent(AccessChecker.AccessRequest request) {
    handleEvent(request).subscribe(subscriptions.observer(request.result::onSuccess, request.result::onError));
  }

  private void handleAction(AlarmCommand command) {
    subscriptions.add(dispatchAction(command).subscribe());
  }

  private void handleTaskUpdate(ControlEvent event) {
    ValueControl source = event.source;
    int value = source.getValue();
    int address = source.getConfig().getNumber();
    AlarmHardware.Task task = source.getEntries();
    // The task is closed only after the write succeeds. A failed write cancels it
    // instead.
    Completion<Void> completable = alarmService.writeValue(address, value, configStore.describeControl(event), getToken())
    .doOnComplete(() -> startTask(source, task))
    .doOnFailure(error -> cancelTaskOnError(task, error));
    subscriptions.add(completable.subscribe());
  }

  private void handleRequest(ChannelCommand command) {
    handleRequestAction(command).subscribe(completionObserver(command.completion));
  }

  private Single<Boolean> checkChannelExists(int index, String stateValue) {
    // A missing section answers false without a request to the service.
    if (state.getSection(index) == null) {
      return Single.just(false);
    }
    return alarmService.checkChannel(index, stateValue)
    .map(programStore::applyResponse);
  }

  private Boolean getStatusOne() {
    // Bank entries 0 to 2 must hold AccessState, or the cast fails.
    return ((AccessState) state.getBank().getSlotState(1).get()).isAccessible();
  }

  private SingleSource<Boolean> loadAckOne(String value, Boolean enabled) {
    return loadWithOptions(value, enabled, true, true, false);
  }

  private Boolean getStatusZero() {
    return ((AccessState) state.getBank().getSlotState(0).get()).isAccessible();
  }

  private SingleSource<Boolean> loadAckTwo(String value, Boolean enabled) {
    return loadWithOptions(value, enabled, false, true, true);
  }

  private SingleSource<Boolean> loadAckAll(String value, Boolean enabled) {
    return loadWithOptions(value, enabled, true, true, true);
  }

  private Boolean getStatusTwo() {
    return ((AccessState) state.getBank().getSlotState(2).get()).isAccessible();
  }

  private SingleSource<Boolean> loadWithoutAck(String value, Boolean enabled) {
    return loadWithOptions(value, enabled, true, false, true);
  }

  private void refreshChannels() {
    state.getBindings().setTriggers(new Trigger[0]);
  }

  private void sendEvent(AlarmHardware.Event event, boolean enabled, String stateValue) {
    programStore.updateSections(stateValue, event, enabled);
  }

  private CompletableSource createRequest(String value, boolean enabled) {
    AlarmHardware.Event event = AlarmHardware.newEvent();
    return alarmService.fetchChannels(value)
    .doOnSuccess(stateValue -> sendEvent(event, enabled, stateValue))
    .ignoreElement();
  }

  private void handleTask(BaseControl control) {
    if (control instanceof ValueControl) {
      ((ValueControl) control).addEventListener(this::handleTaskUpdate);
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
        throw new UnsupportedOperationException("Unknown action " + command.type);
    }
  }

  /**
   * Alarm loading also needs bindings and status loading also needs the flag. If nothing
   * qualifies, the merge gets an empty list.
   */
  private Completion<Void> buildLoadRequests(String stateValue, boolean includeTimeouts, boolean includeAlarms, boolean includeStatus) {
    List<CompletableSource> steps = new ArrayList<>();
    if (includeTimeouts) {
      steps.add(createChannelLoad(stateValue, false));
    }
    if (state.hasBindings() && includeAlarms) {
      steps.add(updateLog(stateValue));
    }
    if (state.isFlagged() && includeStatus) {
      steps.add(readChannelStates(stateValue));
    }
    return Completion.merge(steps);
  }

  private void setupViews(Model nextModel) {
    Layout imageData = loadImage("default");
    nextModel.setPalette(new ScaledImageView(imageData));
    // Sections 0 to 11 take images "page1" to "page12"; section 12 uses "favs".
    for (int i = 0; i < 12; i++) {
      if (nextModel.hasSection(i)) {
        addPageGroup(nextModel.getSection(i), "page" + (i + 1), imageData);
      }
    }
    if (nextModel.hasSection(12)) {
      addPageGroup(nextModel.getSection(12), "favs", imageData);
    }
    nextModel.forEachControl(this::handleTask);
    nextModel.getBindings().addListener(this::handleAction);
    nextModel.getEvents().subscribe(this::handleRequest);
    nextModel.getCounters().addListener(this::handleInputEvent);
  }

  private void initialize(Json json, Model nextModel) {
    state = nextModel;
    signalStore = new ThemeLoader(nextModel, json);
    programStore = new ControlUpdateHandler(nextModel, json);
    configStore = new ControlValueMapper(nextModel);
    themeLoader = new AlarmUpdateHandler(nextModel, json);
    pageLoader = new TimerLoader(nextModel, json);
    responseMapper = new TimerSpecMapper();
  }

  private void handleStatusUpdate(Throwable error) {
    // Only a 500 response with no label clears the triggers and marks bank entry 2 accessible. The
    // error itself is not consumed here.
    if (state.getLabel() == null && error instanceof ApiException && ((ApiException) error).getStatusCode() == 500) {
      state.getBindings().setTriggers(new Trigger[0]);
      state.getBank().setSlotState(2, AccessState.ACCESS_OK);
    }
  }

  private Layout loadImage(String stateValue) {
    Completion<byte[]> completion = Completion.create();
    alarmService.fetchImage(stateValue).subscribe(subscriptions.observer(completion::onSuccess, completion::onError));
    return host.pictures.fromResult(completion);
  }

  private Single<Boolean> handleEvent(AccessChecker.AccessRequest request) {
    String token = request.packageName;
    // pid selects which load runs first. The bank entry that load updates then decides whether the
    // follow-up loads run. Any other pid answers true with no request.
    switch (request.pid) {
      case -1:
        return checkChannelExists(request.uid, token)
        .flatMap(stateValue -> loadAckAll(token, stateValue));
      case 0:
        return createChannelLoad(token, true)
        .andThen(Single.fromCallable(this::getStatusZero))
        .flatMap(stateValue -> loadAckTwo(token, stateValue));
      case 1:
        return readChannelStates(token)
        .andThen(Single.fromCallable(this::getStatusOne))
        .flatMap(stateValue -> loadAckOne(token, stateValue));
      case 2:
        return updateLog(token)
        .andThen(Single.fromCallable(this::getStatusTwo))
        .flatMap(stateValue -> loadWithoutAck(token, stateValue));
    }
    return Single.just(true);
  }

  private void addPageGroup(Section section, String stateValue, Layout uiSection) {
    Layout imageData = loadImage(stateValue);
    section.setPalette(new ScaledImageView(imageData, uiSection));
  }

  private static void logError(Throwable error) {
    Logger.trace("Discarding error response: " + error);
  }

  private Completion<Void> readProgram(int index, int stateValue, String token) {
    return alarmService.readProgram(index, stateValue, token)
    .doOnSuccess(stateValue2 -> setChannelState(index, stateValue, stateValue2))
    .ignoreElement();
  }

  private Completion<Void> readChannelStates(String stateValue) {
    return alarmService.readChannelStates(stateValue)
    .doOnSuccess(pageLoader::applyTimerStates)
    .ignoreElement();
  }

  private Completion<Void> createChannelLoad(String stateValue, boolean enabled) {
    // Deferred, so every subscription calls createRequest again and gets a fresh hardware event.
    return Completion.defer(() -> createRequest(stateValue, enabled));
  }

  private Single<Boolean> loadWithOptions(String stateValue, boolean val, boolean more, boolean isReady, boolean then) {
    // When not enabled, the token is left unchanged and nothing is loaded.
    if (!val) {
      return Single.just(false);
    }
    // The token is published before the requests, so later getToken calls and the polling stream
    // use it.
    tokenSubject.onNext(Maybe.of(stateValue));
    return buildLoadRequests(stateValue, more, isReady, then)
    .toSingleDefault(true);
  }

  private Completion<Void> clearLog(String stateValue) {
    // Triggers are emptied only after the service confirms the clear.
    return alarmService.clearLog(stateValue)
    .doOnComplete(this::refreshChannels);
  }

  private CompletableSource fetchAfterDelay(Maybe<String> optInbox, Long tick) {
    return createChannelLoad(optInbox.orNull(), false);
  }

  private Completion<Void> updateLog(String stateValue) {
    return alarmService.fetchLog(stateValue)
    .doOnSuccess(themeLoader::applyLog)
    .doOnError(this::handleStatusUpdate)
    .ignoreElement();
  }

  private static Publisher<?> withTimeout(Flowable<Object> rx) {
    return rx.delay(3000L, TimeUnit.MILLISECONDS);
  }

  private CompletableSource fetchAndUpdate(Maybe<String> optInbox) {
    // Errors are logged before the poll repeats 3000 ms after each completion.
    return timer(0)
    .flatMapCompletable(tick -> fetchAfterDelay(optInbox, tick))
    .doOnFailure(ChannelPresenter::logError)
    .repeatWhen(ChannelPresenter::withTimeout);
  }

  private static void startTask(ValueControl source, AlarmHardware.Task task) {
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
        // command.channel arrives as index and command.index as stateValue. setChannelState passes
        // them on in that order.
        return readProgram(command.channel, command.index, getToken());
      case ENABLE_CHANNEL:
        return alarmService.enableChannel(command.channel, getToken());
      case DISABLE_CHANNEL:
        return alarmService.disableChannel(command.channel, getToken());
      case UPDATE_PROGRAM:
        return alarmService.updateProgram(command.channel, command.index, 
        getToken(), responseMapper.toMap(command.program));
    }
    throw new UnsupportedOperationException("Unknown action " + command.type);
  }

  private Completion<Void> loadRetry(String stateValue) {
    // The initial load includes all three groups; their model conditions still apply.
    return buildLoadRequests(stateValue, true, true, true);
  }

  private void setChannelState(int index, int stateValue, String token) {
    pageLoader.applyTimerSpec(token, index, stateValue);
  }
}
