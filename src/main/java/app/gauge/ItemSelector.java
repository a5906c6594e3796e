package app.gauge;

import geometry.Padding;

import geom.Bounds;

import graphics.Renderer;

import app.layout.ScaleFlowLayout;

import home.model.Channel;

import reactive.Observables;
import reactive.Subject;

import scene.Node;
import scene.PointerEvent;

import style.Behavior;
import style.Container;
import style.Element;
import style.Icon;
import style.Spacing;
import style.StyleContext;
import style.StyleKey;
import style.StyleSet;
import style.Widget;

import app.theme.ScreenConfig;
import app.theme.WidgetFactory;

import graphics.Colors;

import dial.ui.Label;

/**
 * A container of up to {@link #MAX_ITEMS} {@link SelectableItem}s.
 *
 * <ul>
 * <li>The selected item shows an indicator bar of {@link #BAR_HEIGHT} height in the fill colour.</li>
 * <li>Items are placed by a start-aligned flow layout.</li>
 * <li>{@link #setItemCount} sets the number of visible items.</li>
 * </ul>
 */
public class ItemSelector extends Container<ItemSelector>
{
    /**
     * Number of items.
     */
    private static final int MAX_ITEMS = 8;

    /**
     * Width of each item, one pixel more than its height.
     */
    private static final float ITEM_WIDTH = 32f * ScreenConfig.density + 1;

    /**
     * Height of each item.
     */
    private static final float ITEM_HEIGHT = 32f * ScreenConfig.density;

    /**
     * Height of the indicator bar.
     */
    private static final float BAR_HEIGHT = 5f * ScreenConfig.density;

    /**
     * Padding that keeps room for the indicator bar.
     */
    private static final Padding indicatorPadding = new Padding(0f, 0f, BAR_HEIGHT, 0f);

    /**
     * Decoration of unselected items: the padding only.
     */
    private static final Spacing indicatorSpacing = Spacing.create().withPadding(indicatorPadding);

    /**
     * The items.
     */
    private final SelectableItem[] items = new SelectableItem[MAX_ITEMS];

    /**
     * itemCount starts at 0, so setItemCount must be called before setSelectedIndex accepts
     * anything but -1. -1 means no selection.
     */
    private int itemCount;
    private int selectedIndex = -1;
    /**
     * Read when the indicator bar is drawn, so a change shows on the next draw.
     */
    private int fillColor;

    /**
     * Decoration of the selected item: draws the indicator bar in the fill colour
     * at the bottom of the item.
     */
    private final Spacing highlightEffect = new Spacing()
    {
        @Override
        protected Node createNode(final Bounds childBounds)
        {
            // Both decorations use indicatorPadding, so selecting an item changes only what is
            // drawn, not its layout.
            return new Spacing.Resource(childBounds, new Node()
            {
                @Override
                protected void paint(Renderer canvas)
                {
                    // The bar takes the bottom BAR_HEIGHT of the item: at density 2, a 64 px high
                    // item gets a bar from y 54 to 64.
                    final float barY = childBounds.getHeight() - BAR_HEIGHT;
                    canvas.setColor(fillColor).fillRect(0f, barY, childBounds.getWidth(), BAR_HEIGHT);
                }
            }.setSize(childBounds.getWidth(), childBounds.getHeight()));
        }
    }.withPadding(indicatorPadding);

    /**
     * Fired when an item is selected.
     */
    private final Subject<Integer> selectionSubject;

    public ItemSelector()
    {
        super(ScaleFlowLayout.startAligned().setMaxPerLine(0));

        selectionSubject = Subject.create();

        // Unselected items get the padding only and half opacity (SelectableItem.setSelected).
        // The select entry swaps in the bar for items in the selected state.
        final StyleSet itemStyle = StyleSet.of(StyleKey.margin.withValue(indicatorSpacing))
            .select(StyleKey.margin.withValue(highlightEffect));

        // All MAX_ITEMS items are built once, in index order. setItemCount only toggles their
        // visibility.
        for (int i = 0; i < MAX_ITEMS; ++i)
        {
            items[i] = new SelectableItem();

            items[i].setSize(ITEM_WIDTH, ITEM_HEIGHT);
            final int index = i;
            // A click only reports the index. The highlight changes only through setSelectedIndex.
            items[i].setOnClick(clicked -> onItemSelected(index, clicked));
            items[i].setStyle(itemStyle);
            addChildren(items[i]);
        }

        setFillColor(Colors.DEFAULT);
    }

    private void onItemSelected(final int index, final Label mouseEvent)
    {
        selectionSubject.emit(index);
    }

    public Observables<Integer> selectionObservable()
    {
        return selectionSubject;
    }

    public void setFillColor(int fillColor)
    {
        this.fillColor = fillColor;
    }

    /**
     * Sets the image of the given item from the channel's label.
     *
     * @param index  index of the item to update (between 0 and `MAX_ITEMS`)
     * @param channel channel whose label selects the image
     */
    public void setItemImage(final int index, final Channel channel)
    {
        // Out-of-range indices are ignored. The image is looked up by the name "r_" plus the
        // channel label.
        if (index >= 0 && index < MAX_ITEMS)
            items[index].setIcon(Icon.of(WidgetFactory.lookupImage("r_" + channel.getIcon())));
    }

    /**
     * Set the number of items to be rendered according to the given number.
     *
     * @param itemCount number of items to set (leave unchanged in case of invalid size).
     */
    public void setItemCount(final int itemCount)
    {
        if (itemCount >= 0 && itemCount <= MAX_ITEMS)
        {
            // The selection is cleared first, so no hidden item can stay selected after shrinking.
            setSelectedIndex(-1);

            this.itemCount = itemCount;

            // Items below itemCount are shown and the rest are hidden, so 0 hides them all.
            for (int i = 0; i < itemCount; ++i)
            {
                items[i].setVisible(true);
            }

            for (int i = itemCount; i < MAX_ITEMS; ++i)
            {
                items[i].setVisible(false);
            }
        }
    }

    /**
     * Defines the index to be highlighted.
     *
     * @param selectedIndex index to highlight (leave unchanged in case of invalid size).
     */
    public void setSelectedIndex(final int selectedIndex)
    {
        // Accepts -1 to clear, or a visible index. Anything else leaves the selection unchanged.
        if (selectedIndex >= -1 && selectedIndex < itemCount)
        {
            final int oldSelection = this.selectedIndex;
            if (selectedIndex != oldSelection)
            {
                // The old item is deselected before the new one is selected, so at most one item
                // is in the selected state.
                if (oldSelection != -1) items[oldSelection].setSelected(false);

                this.selectedIndex = selectedIndex;

                if (selectedIndex != -1) items[selectedIndex].setSelected(true);
            }
        }
    }

    /**
     * Image item with a selected state.
     */
    private static class SelectableItem extends Label
    {
        public SelectableItem()
        {
            super((Icon) null);
        }

        /**
         * Selects/deselects the item.
         */
        @Override
        public Element setSelected(final boolean selected)
        {
            // Unselected items show at half opacity.
            host.setAlpha(selected ? 1f : 0.5f);
            return super.setSelected(selected);
        }

        @Override
        protected Behavior<Element> createBehavior()
        {
            return new ItemStateHandler<>(self(), super.createBehavior());
        }

        public Observables<Element> getSelectionObservable()
        {
            // The cast relies on behavior being the handler made by createBehavior.
            return ((ItemStateHandler<Element>) behavior).stateSubject;
        }

        /**
         * Press handler that tracks the pressed flag and emits the item on tap.
         */
        private static class ItemStateHandler<T extends StyleContext<T>> extends Behavior<T>
        {
            /**
             * Whether the item is currently pressed.
             */
            boolean pressed;
            final Subject<T> stateSubject = Subject.create();
            /** The label's own click handling, which runs its click listener. */
            final Behavior<T> click;

            public ItemStateHandler(final T item, final Behavior<T> click)
            {
                super(item);
                this.click = click;
            }

            /**
             * A tap emits the item.
             */
            @Override
            public void onClick(final PointerEvent mouseEvent)
            {
                // A tap emits the item through stateSubject, which getSelectionObservable exposes.
                emitSelection();
                click.onClick(mouseEvent);
            }

            /**
             * Called when the pressed state changes.
             *
             * @param pressed true if the host is pressed, false otherwise
             */
            @Override
            protected boolean setHighlighted(boolean pressed)
            {
                // pressed follows the host's press state and is what isPressed reports; the
                // selected state is left to setSelected.
                boolean was = this.pressed;
                this.pressed = pressed;
                return was;
            }

            /**
             * Called when the host starts being pressed.
             *
             * @param mouseEvent touch event
             */
            @Override
            public void onPress(PointerEvent mouseEvent)
            {
                pressed = true;
            }

            /**
             * @return true if the item is pressed
             */
            public boolean isPressed(final PointerEvent mouseEvent)
            {
                return pressed;
            }

            /**
             * Emits the item to the listeners.
             */
            public void emitSelection()
            {
                stateSubject.emit(target);
            }
        }
    }
}
