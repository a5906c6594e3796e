package app.pages;

import com.jalrerio.cloudapp.remote.common.util.RCloseableFuture;

import assets.StyleRegistry;
import app.colorpicker.ErrorDialogs;
import app.colorpicker.PinKeypad;
import app.core.CloudApp;
import app.core.Logger;
import app.model.AccessState;
import app.model.Bank;
import app.model.Model;
import app.model.Section;
import app.nav.Navigator;
import app.nav.Page;
import reactive.BehaviorSubject;
import reactive.Signal;
import reactive.Result;
import reactive.Subscription;
import app.settings.ButtonBar;
import app.settings.RevealTransition;
import control.BaseControl;
import dial.ui.ColumnLayout;
import dial.ui.Label;
import dial.ui.SingleChildLayout;
import dial.ui.TapPanel;
import i18n.Translations;
import style.Box;
import style.Panel;
import style.Spacing;
import style.StyleContext;
import style.StyleKey;
import style.StyleSource;
import themes.Theme;
import timing.Tick;

import java.util.EnumSet;

/**
 * Base for all pages. Switches between content and a lock view by access state, installs the
 * toolbar, and routes toolbar buttons.
 */
public abstract class BasePage extends Page<SettingsPage>
{
	private Subscription dataSubscription, viewSubscription;
	private final TapPanel lockView;
	private final RevealTransition contentView;
	private final ColumnLayout pageSwitcher;
	protected final Model session;
	
	private final Box root;
	
	// Forwards model updates to onDataChanged(), at most once per 1000 time units
	private final Signal<Tick> eventListener = new Signal<Tick>()
		{
			protected int threshold;
			
			@Override public void onSignal(Tick event)
			{
				// Starting from threshold 0: an event at 500 fires and sets 1500, one at 1200 is
				// dropped, one at 1600 fires.
				int time = (int) event.time;
				if (time > threshold)
				{
					onDataChanged();
					threshold = time + 1000;
				}
			}
		};
	
	protected BasePage(Navigator<SettingsPage> navigator, Model session)
	{
		super(navigator);
		dataSubscription = viewSubscription = Subscription.Util.NONE;
		this.session = session;
		root = new Box();
		
		lockView = new TapPanel(new SingleChildLayout());
		if (session.hasLockedParts())
		{
			Label lockIcon = new Label(StyleRegistry.getInstance().icon("padlock_large"));
			lockIcon.applyStyle(Theme.current.footerStyle);
			lockIcon.setSize(160.f, 160.f);
			lockView.add(lockIcon);
			lockView.setOnTap(this::onLockTapped);
		}
		
		contentView = new RevealTransition(root);
		pageSwitcher = new ColumnLayout();
		pageSwitcher.addChildren(contentView, lockView);
		super.setContent(pageSwitcher);
	}
	
	@Override protected final void onShow()
	{
		// onEnter runs first so getMenuItems can rely on state it sets, such as the current
		// section.
		onEnter();
		
		ButtonBar bbar = (ButtonBar)components.get(ButtonBar.class.getName());
		bbar.setSelectionListener(this::onEvent);
		bbar.setVisibleButtons(getMenuItems());
		bbar.setLayoutData(null);
		setToolbar(bbar);
	}
	
	@Override protected final void onHide()
	{
		// Both subscriptions are released before onLeave, so no update or access change reaches a
		// hidden page.
		dataSubscription = Subscription.Empty.release(dataSubscription);
		viewSubscription = Subscription.Empty.release(viewSubscription);
		onLeave();
	}
	
	protected void onEnter()
	{
	}
	
	protected void onLeave()
	{
	}
	
	protected void onDataChanged()
	{
	}
	
	protected void reopenPage() {
		navigateWith(getPageId(), navigator.getParam());
	}
	
	/**
	 * Indicates whether navigating to this page could normally
	 * require access control.<br>
	 * This indication is used by {@link #navigateTo(SettingsPage) navigateTo()}
	 * and {@link #navigateWith(SettingsPage, Object) navigateWith()}.
	 * If another behavior is desired, {@link #requestAccess(int, int, int, BehaviorSubject) requestAccess()}
	 * can alternatively be used.
	 * @return A {@link Bank} index used for protecting
	 * this page, or -1 if no access control needed.
	 * @see #requestAccess(int, int, int, BehaviorSubject) requestAccess()
	 */
	protected int getAccessLevel() {
		return -1;
	}
	
	protected void setHeader(Spacing values) {
		setHeaderStyle(values, false);
	}
	
	protected void setHeaderStyle(Spacing values, boolean pad)
	{
		setStyle(StyleKey.margin.withValue(values));
		// The padding is the theme's padding (backgroundColor is a colour, whose value as a padding put
		// the content far off the page).
		pageSwitcher.applyStyle(StyleKey.margin.withValue(pad? Spacing.uniform(Theme.current.paddingTop) : null));
	}
	
	protected void setTitle(String title)
	{
		navigator.getHeader().setSecondaryText(title);
	}
	
	private String passwordTitle(int level)
	{
		String key = "access.password";
		// The master prompt is used only when the session's access levels exceed 1 and the requested
		// mode is 2.
		if (session.getAccessLevels() > 1 && level == 2)
			key = key + ".master";
		return Translations.translate(key);
	}
	
	private Result<Integer> verifyPassword(int index, int sectionNo, Integer pin)
	{
		// A rejected password maps to -1, which requestAccess treats as denial.
		return session.getAccessChecker().checkAccess(index, sectionNo, String.valueOf(pin)).map(ok -> ok? pin : -1);
	}
	
	protected <T> RCloseableFuture<T> startTask(Result<T> task)
	{
		return contentView.showAndRun(task);
	}
	
	/**
	 * Checks if the user has access to the specified features.<br>
	 * If the level is locked, the user will be prompted for the password
	 * @param index A {@link Bank} index
	 * @param sectionNo A section number or -1 for features
	 * @param mode The access mode, which selects the password prompt
	 * @param state A reference to the access state which must be bound to the user interface
	 * @return A result with <tt>true</tt> if the user has access; otherwise, <tt>false</tt>
	 */
	protected Result<Boolean> requestAccess(int index, int sectionNo, int mode, BehaviorSubject<AccessState> state)
	{
		// Already accessible means no prompt at all.
		if (state.get().isAccessible())
			return Result.of(true);
		
		// Any failure in the chain ends as false, so callers only need onSuccess and act on true.
		return new PinKeypad()
			.requestPin(passwordTitle(mode), pin -> verifyPassword(index, sectionNo, pin))
			.flatMap(pin -> pin != -1? Result.of(true) :
				ErrorDialogs.show(Translations.translate("access.denied")).map(x -> false))
			.onErrorReturn(o -> false);
	}
	
	protected Result<Boolean> requestSectionAccess(Section section) {
		// Bank index -1 makes this a section check; the section's access level selects the prompt.
		return requestAccess(-1, section.getNumber(), section.getAccessLevel(), section.status);
	}
	
	protected Result<Boolean> requestItemAccess(BaseControl item) {
		return requestSectionAccess(item.getSection());
	}
	
	protected void bindAccessState(BehaviorSubject<AccessState> state)
	{
		// The previous binding is closed so only one access state drives the lock view.
		viewSubscription.close();
		viewSubscription = state.subscribe(this::onAccessChanged);
	}
	
	private void onLockTapped(Panel layout) {
		// Reopening runs the access check again; ControlsPage overrides this with a section check.
		reopenPage();
	}
	
	private void onAccessChanged(AccessState state)
	{
		switch (state)
		{
			case NO_ACCESS:
				pageSwitcher.selectChild(lockView);
				break;
			case ACCESS_OK:
				pageSwitcher.selectChild(contentView);
				break;
		}
		// UNKNOWN hides the whole switcher and leaves the last shown child selected.
		pageSwitcher.setVisible(state != AccessState.UNKNOWN);
	}
	
	private void navigateIfConfirmed(SettingsPage state, Object param, Boolean ok)
	{
		if (ok)
			navigator.show(state, param);
	}
	
	private void openSectionIfConfirmed(Section sec, Boolean bool)
	{
		if (bool)
			navigateWith(SettingsPage.CONTROLS, sec);
	}
	
	/**
	 * Navigates to the specified page. Prompts the user for a password if necessary
	 * @param state The target page
	 * @param param The page parameter
	 */
	protected void navigateWith(SettingsPage state, Object param)
	{
		BasePage page = (BasePage)navigator.getPage(state);
		if (page == null)
		{
			Logger.error("Page does not exist: " + state);
			return;
		}

		int index = page.getAccessLevel();
		if (index == -1)
			navigator.show(state, param);
		else
		{
			Bank bank = session.getBank();
			// The slot value chosen as the mode selects the password prompt title.
			int mode = bank.getSlotValue(index);
			requestAccess(index, -1, mode, bank.getSlotState(index))
				.then(result -> navigateIfConfirmed(state, param, result));
		}
	}
	
	/**
	 * Navigates to the specified page without a parameter
	 * @param state The target page
	 */
	protected void navigateTo(SettingsPage state) {
		navigateWith(state, null);
	}
	
	/**
	 * Opens a section. Prompts the user for a password if necessary
	 * @param sectionNo A section identifier
	 * @param force Whether to open the section without an access check
	 */
	protected void openSection(int sectionNo, boolean force)
	{
		Section sec = session.getSection(sectionNo);
		if (sec == null)
		{
			Logger.error("Section does not exist: " + sectionNo);
			return;
		}
		showSection(sec, force);
	}
	
	protected void showSection(Section sec, boolean force)
	{
		if (force)
			navigator.show(SettingsPage.CONTROLS, sec);
		else
		{
			requestSectionAccess(sec)
				.then(bool -> openSectionIfConfirmed(sec, bool));
		}
	}
	
	@Override
	public StyleSource getStyle() {
		return Theme.current.buttonStyle;
	}
	
	@Override protected void setContent(StyleContext<?> content) {
		root.setChild(content);
	}
	
	protected abstract EnumSet<ButtonBar.ButtonKind> getMenuItems();
	
	public void onEvent(ButtonBar.ButtonKind selection)
	{
		switch (selection)
		{
			case MENU:
				navigateTo(SettingsPage.MENU);
				break;
			case BACK:
				navigateTo(getBackPage());
				break;
			case FAVS:
				// Favorites are section 12, opened with an access check.
				openSection(12, false);
				break;
		}
	}
	
	protected SettingsPage getBackPage() {
		return null;
	}
	
	/**
	 * Observes the model and calls {@link #onDataChanged()} if something happens.
	 */
	protected void observeData() {
		// Released in onHide together with the access binding.
		dataSubscription = CloudApp.instance.stage.addTickListener(eventListener);
	}
	
}
