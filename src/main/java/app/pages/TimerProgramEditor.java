package app.pages;

import dial.ui.Button;
import dial.ui.TableHeader;
import dial.ui.Label;

import com.jalrerio.cloudapp.remote.common.util.RCloseableFuture;

import channel.Channel;
import channel.ChannelManager;
import channel.Program;
import channel.Slot;

import app.model.Extent;
import app.model.Model;
import app.model.Pair;

import app.settings.ButtonBar;
import app.settings.ToggleWidget;
import app.settings.ValueWidget;

import app.ui.widget.ValueSource;

import app.widgets.SharedState;
import app.widgets.WidgetFactory;

import app.layout.FlowLayout;
import app.layout.ScaleFlowLayout;

import app.colorpicker.DimensionPage;
import app.colorpicker.ErrorDialogs;
import app.colorpicker.PairInputDialog;

import style.Element;
import style.Panel;
import style.Spacer;
import style.Spacing;
import style.StyleContext;
import style.StyleKey;

import themes.Theme;

import app.core.Logger;
import control.BaseControl;
import flags.ScreenFlags;
import assets.StyleRegistry;
import i18n.Translations;
import app.nav.Navigator;
import reactive.Event;
import reactive.Subscription;
import format.TimeValue;

import java.util.EnumSet;

public class TimerProgramEditor extends ListPage {

    /**
     * Indexed by zero-based month. February allows 29, so a leap-day date is always accepted.
     */
    private static final int[] DAYS_IN_MONTH = { 31, 29, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31 };

    private Slot slot;
    private Channel channel;
    private Program program;
    private ChannelManager channelManager;
    private Subscription subscription = Subscription.Util.NONE;
    private ValueSource valueSource;
    private ToggleWidget startToggle, endToggle;
    private Button clearButton;
    private TableHeader startField, endField;
    private TableHeader beginDateField, finishDateField;
    /**
     * -1 means no weekday styling applied yet. refreshWeekdayToggles then styles all seven toggles
     * instead of only the changed ones.
     */
    private int previousDays = -1;
    private ValueWidget startValue, endValue;
    private ToggleWidget[] dayToggles;
    private boolean changed, sundayFirst;


    private final EnumSet<ButtonBar.ButtonKind> menuItems = EnumSet.of(ButtonBar.ButtonKind.BACK);

    public TimerProgramEditor(Navigator<SettingsPage> switcher, Model model) {
        super(switcher, model);
        this.channelManager = model.getTimers();
    }

    @Override
    protected SettingsPage getPageId() {
        return (SettingsPage.TIMER_PROGRAM);
    }

    @Override
    protected SettingsPage getBackPage() {
        return (SettingsPage.TIMER_CHANNEL);
    }

    @Override
    protected EnumSet<ButtonBar.ButtonKind> getMenuItems() {
        return (menuItems);
    }

    @Override
    protected void onEnter() {
        // Title shows the slot index one-based: index 0 appears as "(1)".
        this.slot = (Slot) navigator.getParam();
        this.channel = channelManager.getChannel(slot.getChannel());
        this.changed = false;
        setTitle(channel.getName() + " (" + (slot.getIndex() + 1) + ")");
        BaseControl entry = (BaseControl) this.channel.getControl();
        app.ui.widget.BaseControl baseControl = SharedState.registry.getWidget(entry);
        // For a control that is not a ValueSource, nothing is loaded. program stays null, so
        // onLeave saves nothing.
        if (!(baseControl instanceof ValueSource)) {
            Logger.error("Cannot program " + entry.getName());
        } else {
            this.valueSource = (ValueSource) baseControl;
            // The widgets answer isAvailable true when they have no picker (ActionButtonControl for
            // the types valueAt refuses) and false when they have one.
            final boolean unavailable = valueSource.isAvailable();
            this.startValue.setDisabled(unavailable);
            this.endValue.setDisabled(unavailable);

            // Kept so onLeave can release the pending load.
            this.subscription = startTask(channelManager.readProgram(slot)).then(this::onTimerLoaded)
                    .doOnError(this::onLoadError);
        }
    }

    @Override
    protected void onLeave() {

        this.subscription = Subscription.Empty.release(this.subscription);
        if (this.program != null) {
            // Toggle states are copied into the program only here. Flipping a toggle and back
            // counts as a change only if something else already set changed.
            this.changed |= this.startToggle.getBooleanSource().get() != this.program.startEnabled ||
                    endToggle.getBooleanSource().get() != program.endEnabled;
            if (this.changed) {
                this.program.startEnabled = startToggle.getBooleanSource().get();
                this.program.endEnabled = endToggle.getBooleanSource().get();
                this.channelManager.updateProgram(this.slot, this.program);
            }
            // Cleared so a later onLeave without a fresh load writes nothing.
            this.program = null;
        }
    }

    private void onTimerLoaded(Void status) {

        // readProgram only signals completion. The program itself is read from channelManager
        // afterwards.
        this.program = channelManager.getProgram(slot);

        startToggle.getBooleanSource().set(this.program.startEnabled);
        endToggle.getBooleanSource().set(this.program.endEnabled);
        refreshStartRow(false);
        refreshEndRow(false);
        refreshWeekdayToggles();
        refreshDateSpinners();
    }

    private void onLoadError(Throwable ex) {

        // A ClosedException gets no dialog. Any other failure shows one, and dismissing it returns
        // to the timer channel page.
        if (!(ex instanceof RCloseableFuture.ClosedException)) {
            ErrorDialogs.show(Translations.translate("data.load_error")).whenDone(this::onErrorDismissed);
        }
    }

    private void onErrorDismissed(Event status) {
        navigateTo(SettingsPage.TIMER_CHANNEL);
    }

    // region Layout building

    @Override
    protected StyleContext<?> createContent() {

        // Sunday comes first only when the translation is exactly "1".
        this.sundayFirst = "1".equals(Translations.translate("time.sundayFirst"));
        String weekdays = Translations.translate("time.weekdays");
        // One letter per day, Monday first. A translation shorter than seven characters falls back
        // to the built-in letters.
        if (weekdays.length() < 7) {
            weekdays = "MTWTFSS";
        }
        this.startToggle = WidgetFactory.createToggle("");
        this.endToggle = WidgetFactory.createToggle("");
        this.startField = new TableHeader();
        this.startValue = new ValueWidget();
        this.endField = new TableHeader();
        this.endValue = new ValueWidget();
        this.dayToggles = new ToggleWidget[7];
        for (int i = 0; i < 7; ++i) {
            // Toggle i shows letter i and stands for bit i of program.weekdays.
            this.dayToggles[i] = WidgetFactory.createToggle(weekdays.substring(i, i + 1), false);
        }
        this.clearButton =  new Button(StyleRegistry.getInstance().icon("cancel_s"));
        this.beginDateField = new TableHeader();
        this.finishDateField = new TableHeader();

        StyleContext<?> layout;

        if (ScreenFlags.portrait) {
            layout = buildLayoutWide();
        } else {
            layout = buildLayoutCompact();
        }
        Spacing margin = Spacing.create().withPadding(10, 10, 10, 0);
        layout.applyStyle(StyleKey.margin.withValue(margin));
        return (layout);
    }

    /**
     * Build the compact layout: the action rows in one column and the
     * day-of-week and date rows in a second, right-aligned column.
     */
    private Panel buildLayoutCompact() {

        Panel main = new Panel(new FlowLayout().setSpacingXY(38, 25));

        Panel clocks = new Panel(ScaleFlowLayout.topAligned().setMaxPerLine(25))
                .applyStyle(StyleKey.horizontalAlign.leftValue);
        clocks.addChild(buildActionRow("timers.startAction", startToggle, startField, startValue));
        clocks.addChild(buildActionRow("timers.endAction", endToggle, endField, endValue));
        main.addChild(clocks);

        Panel rightCol = new Panel(ScaleFlowLayout.topAligned().setMaxPerLine(0))
                .applyStyle(StyleKey.horizontalAlign.rightValue);
        rightCol.addChild(new Spacer(0, 20));
        rightCol.addChild(buildDayRow());
        rightCol.addChild(new Spacer(0, 40));
        rightCol.addChild(buildDateRow());
        main.addChild(rightCol);
        return (main);
    }

    /**
     * Build the wide layout composed of the action rows on top and the day-of-week
     * and date widgets below them.
     */
    private Panel buildLayoutWide() {

        Panel main = new Panel(ScaleFlowLayout.topAligned().setEqualize().setMaxPerLine(20));
        main.addChild(buildActionRow("timers.startAction", this.startToggle, this.startField, this.startValue));
        main.addChild(buildActionRow("timers.endAction", this.endToggle, this.endField, this.endValue));
        main.addChild(new Spacer(0, 10));
        main.addChild(buildDayRow());
        main.addChild(new Spacer(0, 10));
        main.addChild(buildDateRow());
        return (main);
    }

    /**
     * Build one action row consisting of a title, a toggle button controlling
     * whether the action is enabled or not, the time setting button and the
     * value setting button.
     *
     * @param labelKey Label storage key, used to retrieve the translated label.
     * @param enableToggle Toggle button controlling whether the action is enabled or not.
     * @param timeWidget Button opening the time picker.
     * @param valueWidget Button opening the value picker.
     */
    private Panel buildActionRow(String labelKey, ToggleWidget enableToggle, TableHeader timeWidget, ValueWidget valueWidget) {

        Panel elements = new Panel(ScaleFlowLayout.topAligned().setStretch().setMaxPerLine(0));

        Label label = new Label(Translations.translate(labelKey), StyleKey.HorizontalAlign.LEFT);
        label.applyStyle(StyleKey.textColor.withValue(Theme.current.windowColor));

        final float lineHeight = StyleRegistry.getInstance().defaultStyle().font.size;
        if (ScreenFlags.portrait) {

            // Set the correct size of the fields
            timeWidget.setSize(80, lineHeight);
            valueWidget.setWidth(100);

            // Title on its own line, toggle, time and value left aligned below it
            elements.addChild(label);
            Panel child = new Panel(ScaleFlowLayout.startAligned().setStretch().setMaxPerLine(15)).applyStyle(StyleKey.horizontalAlign.leftValue);
            elements.addChild(child.addChild(enableToggle).addChild(timeWidget).addChild(ScaleFlowLayout.applyDefaults(valueWidget)));

        } else {

            // Toggle and title on the first line, time and value on the second
            StyleContext<?> timeRow = new Panel(ScaleFlowLayout.startAligned().setMaxPerLine(15).setStretch());
            timeRow.applyStyle(StyleKey.horizontalAlign.leftValue);
            elements.addChild(((Panel) timeRow).addChild(enableToggle).addChild(label));

            timeWidget.setSize(70, lineHeight);
            valueWidget.setWidth(95);

            Panel valuePart = new Panel(ScaleFlowLayout.startAligned().setStretch().setMaxPerLine(15));
            valuePart.applyStyle(StyleKey.horizontalAlign.leftValue);
            elements.addChild(valuePart.addChild(timeWidget).addChild(ScaleFlowLayout.applyDefaults(valueWidget)));
        }
        enableToggle.getEvents().subscribe(this::onToggleChanged);

        // Handle time edit and value edit
        timeWidget.addChangeListener(this::openTimePicker);
        valueWidget.addChangeListener(this::openValuePicker);
        return (elements);
    }

    /**
     * Build the UI row containing the week day toggles, starting on Sunday
     * when the locale asks for it.
     */
    private Panel buildDayRow() {

        Panel row = new Panel(ScaleFlowLayout.startAligned().setMaxPerLine(4));
        // When sundayFirst, display starts at index 6 and wraps, giving 6,0,1,2,3,4,5. The array
        // stays Monday-first, so bit indexes do not depend on display order.
        for (int i = 0, day = this.sundayFirst ? 6 : 0; i < 7; ++i) {
            this.dayToggles[day].setSize(32, 32);
            this.dayToggles[day].getEvents().subscribe(this::onDayToggled);
            row.addChild(this.dayToggles[day]);
            if (++day == 7) {
                day = 0;
            }
        }
        return (row);
    }

    /**
     * Build the date row: a caption followed by the begin date, the finish
     * date and the clear button on a single line.
     */
    private Panel buildDateRow() {

        float width = ScreenFlags.portrait ? 90 : 80;
        // Example: wide width 90 gives (90+15)*2+16+16 = 242. Compact 80 gives 222.
        int rowWidth = (int) (((width + 15) * 2) + 16 + 16);
        float height = ScreenFlags.portrait ? 60 : 58;

        Panel fields = new Panel(ScaleFlowLayout.topAligned().setStretch().setMaxPerLine(0));

        // Row caption
        Label caption = new Label(Translations.translate("timers.dates"), StyleKey.HorizontalAlign.LEFT);
        caption.applyStyle(StyleKey.textColor.withValue(Theme.current.windowColor));
        caption.setSize(rowWidth, 18);
        fields.addChild(caption);

        // Fields
        height -= 18;
        this.beginDateField.setSize(width, height);
        this.finishDateField.setSize(width, height);
        this.clearButton.setSize(32, height);

        Panel dateFields = new Panel(ScaleFlowLayout.startAligned().setMaxPerLine(15));
        dateFields.addChild(ScaleFlowLayout.applyDefaults(this.beginDateField));
        dateFields.addChild(ScaleFlowLayout.applyDefaults(this.finishDateField));
        dateFields.addChild(this.clearButton);
        fields.addChild(dateFields);

        // Bind clear button and date pickers to their handlers
        this.clearButton.addClickListener(this::onClearClicked);
        this.beginDateField.addChangeListener(this::openDatePicker);
        this.finishDateField.addChangeListener(this::openDatePicker);

        return (fields);
    }
    // endregion

    // region Value selection

    /**
     * Click listener for the set start or set end time buttons.
     *
     * @param widget Widget that sent the click event.
     */
    private void openTimePicker(Element widget) {

        // Both time fields share this listener, and identity decides start versus end.
        final boolean start = (widget == this.startField);
        int hour = 0, minute = 0;
        if (start) {
            hour = this.program.startHour;
            minute = this.program.startMinute;
        } else {
            hour = this.program.endHour;
            minute = this.program.endMinute;
        }
        new PairInputDialog().openWithValues(Translations.translate("timers.actionTime"), hour, minute).then((e) -> applyTimeSelection(start, e));
    }

    /**
     * Completion listener for openTimePicker().
     *
     * @param start Whether we're changing the time of the start action
     * @param selection Time selection received from the time picker.
     */
    private void applyTimeSelection(boolean start, Extent selection) {

        // The pair dialog returns the hour as width and the minute as height.
        int hour = selection.width, minute = selection.height;
        if (start) {
            this.program.startHour = hour;
            this.program.startMinute = minute;
            refreshStartRow(true);
        } else {
            this.program.endHour = hour;
            this.program.endMinute = minute;
            refreshEndRow(true);
        }
        this.changed = true;
    }

    /**
     * Click listener for edit value button.
     *
     * @param widget Widget that sent the click event.
     */
    private void openValuePicker(Element widget) {

        final boolean start = (widget == this.startValue);
        // An action whose toggle is off counts as unavailable. Picking its current level then
        // still applies, so the refresh switches the action on.
        final boolean unavailable = (start && !this.startToggle.getBooleanSource().get()) ||
                (!start && !this.endToggle.getBooleanSource().get());
        final int oldLevel = (start) ? this.program.startLevel : this.program.endLevel;
        valueSource.valueAt(oldLevel).then((e) -> applyValueSelection(oldLevel, unavailable, start, e));
    }

    private void applyValueSelection(int oldLevel, boolean unavailable, boolean start, Integer value) {

        // An unchanged level on an enabled action is ignored. Otherwise the level is stored, the
        // row is forced on and the program is marked changed.
        if (oldLevel != value || unavailable) {
            if (start) {
                this.program.startLevel = value;
                refreshStartRow(true);
            } else {
                this.program.endLevel = value;
                refreshEndRow(true);
            }
            this.changed = true;
        }
    }

    /**
     * Click listener for clear button.
     *
     * @param widget Widget that sent the click event.
     */
    private void onClearClicked(Element widget) {
        clearProgram();
    }

    private void clearProgram() {

        // Day 0 marks the date range as unset. The months are left as they were.
        this.program.beginDay = 0;
        this.program.finishDay = 0;
        refreshDateSpinners();
        this.changed = true;
    }

    /**
     * Click listener for the set start or set end date buttons.
     *
     * @param widget Widget that sent the click event.
     */
    private void openDatePicker(Element widget) {

        boolean start = (widget == this.beginDateField);
        int day, month;
        if (start) {
            day = this.program.beginDay;
            month = this.program.beginMonth;
        } else {
            day = this.program.finishDay;
            month = this.program.finishMonth;
        }
        // Day 0 means unset, so the picker opens on 1 Jan for the begin date and 31 Dec for the
        // finish date.
        if (day == 0) {
            // No date set yet: default to the first or the last day of the year
            if (start) {
                day = 1;
                month = 0;
            } else {
                day = 31;
                month = 11;
            }
        }
        DimensionPage dp = new DimensionPage();
        dp.showValues(Translations.translate(start ? "timers.beginDate" : "timers.finishDate"), day, month)
                .then((e) -> applyDateSelection(start, e));
    }

    /**
     * Completion listener for openDatePicker().
     *
     * @param start Whether we're changing the begin date
     * @param selection Date selection received from the date picker.
     */
    private void applyDateSelection(boolean start, Pair selection) {

        int day = selection.first;
        int month = selection.second;
        // Clamp the day to the length of the month
        day = Math.min(day, DAYS_IN_MONTH[month]);

        if (start) {
            this.program.beginDay = day;
            this.program.beginMonth = month;
            // Setting one end of an unset range fills the other with the full-year bound (1 Jan or
            // 31 Dec). Both days are then nonzero and the range counts as active.
            if (this.program.finishDay == 0) {
                this.program.finishDay = 31;
                this.program.finishMonth = 11;
            }
        } else {
            this.program.finishDay = day;
            this.program.finishMonth = month;
            if (this.program.beginDay == 0) {
                this.program.beginDay = 1;
                this.program.beginMonth = 0;
            }
        }
        refreshDateSpinners();
        this.changed = true;
    }

    /**
     * Change listener for start and end action toggle buttons.
     *
     * @param widget Widget that triggered the change.
     */
    private void onToggleChanged(Element widget) {

        if (widget == this.startToggle) {
            refreshStartRow(false);
        } else if (widget == this.endToggle) {
            refreshEndRow(false);
        }
    }

    /**
     * Change listener for weekday setters.
     *
     * @param widget Widget that triggered the change.
     */
    private void onDayToggled(Element widget) {
        for (int i = 0; i < 7; ++i) {
            if (widget == this.dayToggles[i]) {
                // XOR flips bit i only. Example: weekdays 0b0000101 with i = 1 becomes 0b0000111.
                this.program.weekdays = this.program.weekdays ^ (1 << i);
                refreshWeekdayToggles();
                this.changed = true;
                return;
            }
        }
    }
    // endregion

    // region Refresh widgets
    private void refreshStartRow(boolean forceChanged) {

        boolean enabled = this.startToggle.getBooleanSource().get();
        // Editing a time or value forces the action on. A plain refresh only shows the toggle's
        // current state.
        if (forceChanged && !enabled) {
            this.startToggle.getBooleanSource().set(Boolean.TRUE);
            enabled = true;
        }
        int color = enabled ? Theme.current.windowColor : Theme.current.iconTint;
        this.startField.setValue(TimeValue.ofTime(this.program.startHour, this.program.startMinute));
        this.startField.applyStyle(StyleKey.shadowColor.withValue(color));

        // The level label is updated only when the value widget already has a value.
        if (this.startValue.hasValue()) {
            this.startValue.setValue(this.valueSource.labelAt(this.program.startLevel), enabled);
            this.startValue.applyStyle(StyleKey.shadowColor.withValue(color));
        }
    }

    private void refreshEndRow(boolean forceChanged) {

        boolean enabled = this.endToggle.getBooleanSource().get();
        if (forceChanged && !enabled) {
            this.endToggle.getBooleanSource().set(Boolean.TRUE);
            enabled = true;
        }
        int color = enabled ? Theme.current.windowColor : Theme.current.iconTint;
        this.endField.setValue(TimeValue.ofTime(this.program.endHour, this.program.endMinute));
        this.endField.applyStyle(StyleKey.shadowColor.withValue(color));

        if (this.endValue.hasValue()) {
            this.endValue.setValue(this.valueSource.labelAt(this.program.endLevel), enabled);
            this.endValue.applyStyle(StyleKey.shadowColor.withValue(color));
        }
    }

    private void refreshDateSpinners() {

        // The range is active only when both days are nonzero. Otherwise the full year is shown in
        // the inactive color and clear is disabled.
        boolean active = (program.beginDay != 0 && program.finishDay != 0);

        int beginDay, beginMonth;
        int finishDay, finishMonth;

        if (!active) {
            beginDay = 1;
            beginMonth = 0;
            finishDay = 31;
            finishMonth = 11;
        } else {
            beginDay = program.beginDay;
            beginMonth = program.beginMonth;
            finishDay = program.finishDay;
            finishMonth = program.finishMonth;
        }
        this.beginDateField.setValue(TimeValue.ofDate(beginDay, beginMonth));
        this.finishDateField.setValue(TimeValue.ofDate(finishDay, finishMonth));

        int color = active ? Theme.current.windowColor : Theme.current.iconTint;
        this.beginDateField.applyStyle(StyleKey.shadowColor.withValue(color));
        this.finishDateField.applyStyle(StyleKey.shadowColor.withValue(color));

        this.clearButton.setEnabled(active);
    }

    private void refreshWeekdayToggles() {

        // After the first call, only toggles whose bit differs from the last applied days are
        // restyled.
        boolean forceChanged = (this.previousDays == -1);
        int days = program.weekdays;
        for (int i=0; i<7; ++i) {
            boolean selected = (days & (1 << i)) != 0;
            boolean changed = (selected != ((previousDays & (1 << i)) != 0));
            if (forceChanged || changed) {
                this.dayToggles[i].setStyle(selected ? Theme.current.checkboxCheckedStyle : Theme.current.checkboxUncheckedStyle);
            }
        }
        this.previousDays = days;
    }
    // endregion
}
