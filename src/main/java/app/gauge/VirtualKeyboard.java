/*
 * On-screen keyboard built from up to 40 toggle buttons in four rows; each press of a non-mode key
 * is published to subscribers as a KeyPress. buildLayout chooses per-key character triplets from
 * the current language, and on its first run it creates every key through addKey. The shift,
 * caps-lock and number-lock flags choose which triplet entry refreshLabels shows and pressKey
 * emits. refreshLocale rebinds the language-dependent keys after a language change and switches
 * all three modes off.
 */
package app.gauge;

import app.core.CloudApp;
import app.gauge.VirtualKeyboard.KeyPress.KeyType;
import app.geometry.Point;
import app.geometry.Rectangle;
import app.layout.ScaleFlowLayout;
import app.theme.ScreenConfig;
import app.theme.WidgetFactory;
import graphics.GraphicsContext;
import graphics.Layout;
import graphics.Renderer;
import graphics.Stroke;
import graphics.VectorPath;
import home.model.Polygon;
import i18n.Translations;
import java.util.Set;
import reactive.Observables;
import reactive.Result;
import reactive.Subject;
import scene.ImageNode;
import scene.Node;
import style.Element;
import style.Icon;
import style.Spacing;
import style.StyleKey;
import style.Widget;

public class VirtualKeyboard extends Widget
{
   /**
    * Emitted for each press of a key other than shift, caps or number lock. character holds the
    * typed char for CHAR keys and '\0' for every other type.
    */
   public static class KeyPress
   {
      public final KeyType type; public final int character;
      private KeyPress(KeyType type, int ch) { this.type = type; this.character = ch; }

      public enum KeyType { UP, DOWN, LEFT, RIGHT, CHAR, ENTER, SHIFT, CAPS_LOCK, NUM_LOCK, BACKSPACE, NONE }
   }

   private final Subject<KeyPress> keyPresses = Subject.create();
   /**
    * Maps a key index to its triplet {normal, shifted, numbers}. Only CHAR keys are entered, so
    * only these keys change their label with the modes.
    */
   private final java.util.Map<Integer, char[]> keyCharacters = new java.util.HashMap<>();
   /**
    * Filled in creation order: row 1 uses 0-10, row 2 uses 11-21, row 3 uses 22-32 (caps at 22,
    * shift at 32), and row 4 starts with number lock at 33 and the accent key at 34. bindKey,
    * releaseShift and refreshLocale depend on these fixed positions.
    */
   private final ToggleButton[] keys;
   private final int keySize, gap;
   /**
    * Releasing any non-mode key clears shift. Caps and number lock stay set until they are clicked
    * again or refreshLocale resets them.
    */
   private boolean numbersLocked=false, capsLocked=false, shifted=false;
   private int keyCount;
   /**
    * currentRow receives the keys added by addKey. language holds the language read by the last
    * buildLayout, and refreshLocale compares against it.
    */
   private Widget currentRow; private String language;

   /**
    * A gap of 0 has its low bit clear, so this keyboard leaves out the up and down arrows and
    * widens the space bar.
    */
   public VirtualKeyboard(int keySize) { this(keySize, 0); }

   /**
    * Draws the polygon as a closed path on a canvas 4 units wider and taller than its bounding
    * rectangle, scaled by scale, and wraps a snapshot of it as an Icon. When outlined is true the
    * path is filled before the 1-unit stroke; otherwise it is only stroked.
    */
   static private Icon createKeyIcon(GraphicsContext gc, Polygon poly, final float scale, final int color, final boolean outlined)
   {
      int n = poly.getVertexCount(); VectorPath path = gc.createPath();
      Point poly0 = poly.getVertex(0); path.moveTo(poly0.x, poly0.y);
      for (int i = 1; i < n; i++) { Point p = poly.getVertex(i); path.lineTo(p.x, p.y); } path.close();
      Rectangle r = poly.getSpatialIndex(); Renderer canvas = gc.createCanvas((r.width + 4) * scale, (r.height + 4) * scale);
      canvas.translate(r.x / 2f + 2, r.y / 2f + 2); canvas.scale(scale, scale);
      canvas.setStrokeCap(Renderer.CapStyle.SQUARE); canvas.setStrokeJoin(Stroke.Join.MITER);
      if (outlined) { canvas.setColor(color); canvas.fillPath(path); }
      canvas.setStrokeWidth(1f); canvas.setColor(color); canvas.strokePath(path);
      return new Icon() {
         // The snapshot is taken once, when the icon is created, and each createDrawable call
         // wraps that same layout in a new ImageNode.
         Layout shape = canvas.snapshot();
         @Override public Node createDrawable() { return new ImageNode(shape); }
         @Override public float getWidth() { return shape.getWidth(); }
         @Override public float getHeight() { return shape.getHeight(); }
         @Override public Result<Icon> toSpec() { return Result.of(this); }
      };
   }

    private void toggleCapsLock() { capsLocked = !capsLocked; refreshLabels(); }
    /**
     * The index is clamped to the array's last entry, so the one-entry space triplet yields a
     * space in every mode.
     */
    private String charFor(int i, char[] k) { return String.valueOf(k[Math.min(i, k.length-1)]); }
    private void onShiftPress(Element evt)     { toggleShift(); }
    private void onCapsPress(Element evt)      { toggleCapsLock(); }
    private void onNumPress(Element evt)       { toggleNumbers(); }
    private void onCharPress(int idx, KeyType type, Element evt) { pressKey(idx, type); }
    /**
     * pressKey has already emitted its character using the shifted mode, so clearing shift on
     * release makes shift apply to exactly one key.
     */
    private void onKeyRelease(Element evt)     { releaseShift(); }

    private int layoutIndex() {
        // Number lock takes precedence. Otherwise shift and caps cancel through XOR: both on gives
        // 0 (lowercase), and either one alone gives 1.
        return numbersLocked ? 2 : (shifted ^ capsLocked) ? 1 : 0;
    }

    private void toggleNumbers() { numbersLocked = !numbersLocked; refreshLabels(); }

    private void releaseShift() {
        // Also clears the latched state of the shift button at index 32, so the button matches the
        // flag.
        if (shifted) { shifted = false; keyAt(32).clearLatch(); refreshLabels(); }
    }

    /**
     * The first call (keyCount 0) creates every key. Later calls only rebind the eight
     * language-dependent keys, because the key count, order and widths do not change between
     * languages.
     */
    private void buildLayout()
    {
       // Determine layout type: French, German, Spanish/Catalan, English/other
       language = Translations.getLanguage();
       // A null language matches none of the prefixes and falls through to QWERTY, with a hyphen
       // and ç.
       boolean isFrench = language != null && language.startsWith("fr");
       boolean isGerman = language != null && language.startsWith("de");
       boolean isSpanish = language != null
          && (language.startsWith("es") || language.startsWith("ca"));

       // Per-key character triplets: {lowercase, UPPERCASE, numbers-symbols}
       // Keys whose characters depend on the language
       char[] q, w, y, a, z, m, dash, accent;

       // French reuses the existing slots: the q slot types a, the w slot types z, the a slot
       // types q, the z slot types w, the m slot types !, and the last home-row slot types m.
       if (isFrench) {
          // AZERTY layout: A and Z on the top row, Q on the home row, W on the bottom row
          q = new char[]{'a','A','1'}; w = new char[]{'z','Z','2'}; y = new char[]{'y','Y','6'};
          a = new char[]{'q','Q','¿'}; z = new char[]{'w','W','+'};
          m = new char[]{'!','!','#'};
          dash = new char[]{'m','M','_'}; accent = new char[]{'ç','Ç','@'};
       } else {
          // QWERTY layout (default, German, Spanish, etc.)
          q = new char[]{'q','Q','1'}; w = new char[]{'w','W','2'};
          a = new char[]{'a','A','¿'}; m = new char[]{'m','M','#'};
          // German QWERTZ swaps Y and Z
          if (isGerman) {
             y = new char[]{'z','Z','6'}; z = new char[]{'y','Y','+'}; accent = new char[]{'ß','ß','@'};
          } else {
             y = new char[]{'y','Y','6'}; z = new char[]{'z','Z','+'}; accent = new char[]{'ç','Ç','@'};
          }
          // Last home row key: Spanish and Catalan get ñ, others get hyphen
          if (isSpanish) dash = new char[]{'ñ','Ñ','_'};
          else dash = new char[]{'-','-','_'};
       }

       // Keys shared by all layouts
       char[] e = new char[]{'e','E','3'}, r = new char[]{'r','R','4'}, t = new char[]{'t','T','5'};
       char[] u = new char[]{'u','U','7'}, i = new char[]{'i','I','8'}, o = new char[]{'o','O','9'};
       char[] p = new char[]{'p','P','0'};
       char[] s = new char[]{'s','S','?'}, d = new char[]{'d','D','¡'}, f = new char[]{'f','F','!'};
       char[] g = new char[]{'g','G','\''}, h = new char[]{'h','H','"'}, j = new char[]{'j','J','('};
       char[] k = new char[]{'k','K',')'}, l = new char[]{'l','L','-'};
       char[] x = new char[]{'x','X','&'}, c = new char[]{'c','C','%'}, v = new char[]{'v','V','*'};
       char[] b = new char[]{'b','B','='}, n = new char[]{'n','N','/'};
       char[] comma = new char[]{',',';','<'}, period = new char[]{'.',':','>'}, space = new char[]{' '};

        // Icon outlines as x and y vertex arrays in unscaled units. createKeyIcon closes each
        // path.
        Polygon icBackspace = new Polygon(new int[]{0,4,4,16,4,4}, new int[]{4,0,4,4,4,8});
        Polygon icShift     = new Polygon(new int[]{5,0,3,3,7,7,10}, new int[]{0,5,5,9,9,5,5});
        Polygon icEnter     = new Polygon(new int[]{0,4,4,12,12,12,4,4}, new int[]{4,0,4,4,0,4,4,8});
        Polygon icArrowUp   = new Polygon(new int[]{4,0,4,4,4,8}, new int[]{0,4,4,10,4,4});
        Polygon icArrowDown = new Polygon(new int[]{4,0,4,4,4,8}, new int[]{10,6,6,0,6,6});
        Polygon icArrowLeft = new Polygon(new int[]{0,4,4,10,4,4}, new int[]{4,0,4,4,4,8});
        Polygon icArrowRight= new Polygon(new int[]{10,6,6,0,6,6}, new int[]{4,0,4,4,4,8});

        if (keyCount == 0)
        {
            // === Row 1 - Top row (QWERTY / AZERTY) ===
            addRow();
            // CHAR is passed as the fill flag of addSpecialKey, so these icons are filled. The
            // shift icon gets false and is only stroked.
            boolean CHAR = true;
            KeyType CT = KeyType.CHAR;
            addCharKey(CT, q, keySize, keySize);
            addCharKey(CT, w, keySize, keySize);
            addCharKey(CT, e, keySize, keySize);
            addCharKey(CT, r, keySize, keySize);
            addCharKey(CT, t, keySize, keySize);
            addCharKey(CT, y, keySize, keySize);
            addCharKey(CT, u, keySize, keySize);
            addCharKey(CT, i, keySize, keySize);
            addCharKey(CT, o, keySize, keySize);
            addCharKey(CT, p, keySize, keySize);
            addSpecialKey(KeyType.BACKSPACE, icBackspace, CHAR, keySize*2, keySize);

            // === Row 2 - Home row ===
            addRow();
            addCharKey(CT, a, keySize + keySize/2, keySize);
            addCharKey(CT, s, keySize, keySize);
            addCharKey(CT, d, keySize, keySize);
            addCharKey(CT, f, keySize, keySize);
            addCharKey(CT, g, keySize, keySize);
            addCharKey(CT, h, keySize, keySize);
            addCharKey(CT, j, keySize, keySize);
            addCharKey(CT, k, keySize, keySize);
            addCharKey(CT, l, keySize, keySize);
            addCharKey(CT, dash, keySize, keySize);
            addSpecialKey(KeyType.ENTER, icEnter, CHAR, (keySize*3)/2, keySize);

            // === Row 3 - Shift row ===
            addRow();
            // Caps lock is a text key at index 22, and addKey makes it toggleable.
            addTextKey(KeyType.CAPS_LOCK, "ABC", (keySize*3)/2 - keySize/4, keySize);
            addCharKey(CT, z, keySize, keySize);
            addCharKey(CT, x, keySize, keySize);
            addCharKey(CT, c, keySize, keySize);
            addCharKey(CT, v, keySize, keySize);
            addCharKey(CT, b, keySize, keySize);
            addCharKey(CT, n, keySize, keySize);
            addCharKey(CT, m, keySize, keySize);
            addCharKey(CT, comma, keySize, keySize);
            addCharKey(CT, period, keySize, keySize);
            addSpecialKey(KeyType.SHIFT, icShift, false, (keySize*3)/2 + keySize/4, keySize);

            // === Row 4 - Bottom row ===
            boolean showArrowUD = (gap & 1) != 0;
            // Integer widths: with keySize 40 the bar is 220 - 10 = 210, or 290 without the
            // arrows. Either way row 4 sums to 480, the same 12 key widths as rows 1 to 3 (row 3,
            // for example, is 50 + 9 x 40 + 70). A keySize that is not divisible by 4 rounds these
            // widths.
            int spaceBarSize = keySize * 11/2 - keySize/4 + (showArrowUD ? 0 : keySize*2);
            addRow();
            addTextKey(KeyType.NUM_LOCK, ".?123", (keySize*3)/2 + keySize/4, keySize);
            addCharKey(CT, accent, keySize, keySize);
            addCharKey(CT, space, spaceBarSize, keySize);
            addSpecialKey(KeyType.LEFT, icArrowLeft, CHAR, keySize, keySize);
            if (showArrowUD) {
               addSpecialKey(KeyType.UP, icArrowUp, CHAR, keySize, keySize);
               addSpecialKey(KeyType.DOWN, icArrowDown, CHAR, keySize, keySize);
            }
            addSpecialKey(KeyType.RIGHT, icArrowRight, CHAR, keySize, keySize);
        }
        else {
            // These are the positions where the first build placed the language-dependent
            // triplets. bindKey replaces each map entry and relabels the key in the current mode.
            bindKey(0, q); bindKey(1, w); bindKey(5, y);
            bindKey(11, a); bindKey(23, z); bindKey(29, m);
            bindKey(20, dash); bindKey(34, accent);
        }
    }

    private void toggleShift() { shifted = !shifted; refreshLabels(); }

    /**
     * Writes each character key's text from its triplet at the current mode index. Each key is
     * written once, so the map's iteration order does not matter.
     */
    private void refreshLabels()
    {
       int idx = layoutIndex();
       Set<java.util.Map.Entry<Integer, char[]>> cset = keyCharacters.entrySet();
       for (java.util.Map.Entry<Integer, char[]> kv : cset) {
          keyAt(kv.getKey()).setText(charFor(idx, kv.getValue()));
       }
    }

    /**
     * Special keys have no triplet, so their look never changes. The icon is drawn at screen
     * density in the skin's key icon colour.
     */
    private void addSpecialKey(KeyType kt, Polygon ic, boolean outline, int width, int height)
    { Icon icon = createKeyIcon(CloudApp.instance.platform.getGraphics(), ic, ScreenConfig.density, ScreenConfig.skin.keyIconColor, outline);
      ToggleButton image = WidgetFactory.createIconAt(icon, "", width, height);
      addKey(kt, null, image); }

    private void addCharKey(KeyType kt, char[] chars, int w, int h)
    { addKey(kt, chars, WidgetFactory.createIconAt(null, String.valueOf(chars[0]), w, h)); }

    private void addTextKey(KeyType kt, String text, int w, int h)
    {
       ToggleButton wl = WidgetFactory.createIconAt(null, text, w, h);
       addKey(kt, null, wl);
    }

    /**
     * Keys added after this call go into this row until the next addRow, and addKey needs a row to
     * exist before the first key.
     */
    protected void addRow()
    { currentRow = new Widget(ScaleFlowLayout.startAligned().setMaxPerLine((int)(ScreenConfig.density * 0.f))); addChildren(currentRow); }

    protected void pressKey(int idx, KeyType kt) {
        // The character is looked up at press time with the current mode. Every CHAR key has an
        // entry in keyCharacters, so the lookup finds a triplet.
        char cc = kt == KeyType.CHAR ? charFor(layoutIndex(), keyCharacters.get(idx)).charAt(0) : '\0';
        keyPresses.onNext( new KeyPress(kt, cc) );
    }

    /**
     * Returns null for an index that has not been created yet.
     */
    protected ToggleButton keyAt(int idx) { return idx < keyCount ? keys[idx] : null; }
    public Observables<KeyPress> getKeyPresses() { return keyPresses; }
    protected void bindKey(int idx, char[] ch) { keyCharacters.put(idx,ch); keyAt(idx).setText(charFor(layoutIndex(), ch)); }

   /**
    * A new, non-null language rebinds the keys through buildLayout. Each active mode is then
    * switched off and its latch cleared at its fixed index (33 numbers, 22 caps, 32 shift), and
    * the labels return to lowercase.
    */
   public void refreshLocale()
   {
      String lang = Translations.getLanguage();
      // Rebuild layout when language changes
      if (lang != null && !lang.equals(language)) {
         buildLayout();
      }
      if (capsLocked | numbersLocked | shifted) {
         if (numbersLocked) keyAt(33).clearLatch();
         if (capsLocked) keyAt(22).clearLatch();
         if (shifted) keyAt(32).clearLatch();
         shifted = false; capsLocked = false; numbersLocked = false;
         refreshLabels();
      }
   }

    /**
     * The key takes the next index, and the lambdas capture idx so that each press reports its own
     * position.
     */
    protected void addKey(KeyType kt, char[] ch, ToggleButton key)
    {
       final int idx = keyCount;
       if (kt == KeyType.CHAR) keyCharacters.put(idx,ch);
       // The three mode keys become toggles that are driven by clicks and never emit a KeyPress.
       // Every other key emits on press and clears shift on release.
       if (kt == KeyType.SHIFT) {
          key.setToggleable(true);
          key.addClickListener(evt -> onShiftPress(evt));
       } else if (kt == KeyType.CAPS_LOCK) {
          key.setToggleable(true);
          key.addClickListener(evt -> onCapsPress(evt));
       } else if (kt == KeyType.NUM_LOCK) {
          key.setToggleable(true);
          key.addClickListener(evt -> onNumPress(evt));
       } else {
          key.addPressListener(evt -> onCharPress(idx, kt, evt));
          key.addReleaseListener(evt -> onKeyRelease(evt));
       }
       // The array holds 40 keys, and the layout creates 38 or 40, so a further addKey would run
       // past it.
       keys[keyCount++] = key; currentRow.addChildren(key);
    }

    /**
     * The low bit of GAP decides whether up and down arrow keys are added. keySize and gap must be
     * set before buildLayout reads them.
     */
    public VirtualKeyboard(int keySize, final int GAP)
    {
        super( ScaleFlowLayout.topAligned().setMaxPerLine((int)(ScreenConfig.density * 0.f)) );
        applyStyle( StyleKey.margin.withValue( Spacing.create().scaled(1.f) ) );
        this.keys = new ToggleButton[40]; this.keyCount = 0;
        this.gap = GAP; this.keySize = keySize;
        buildLayout();
    }
}
