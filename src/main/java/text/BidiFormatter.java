/*
 * Wraps text so that its own direction survives inside surrounding text of a known direction. A
 * formatter holds the context direction, a flag word and a direction heuristic.
 * wrapCharSequenceWithHeuristic judges the text's overall direction with the heuristic and
 * encloses the text in explicit embedding characters when that direction differs from the context.
 * When isolating, it also adds direction marks at the edges, chosen with the nested
 * DirectionalityEstimator, which scans forward for the entry direction and backward for the exit
 * direction. getInstance and Builder return one of two shared default instances, picked by the
 * default locale's direction.
 */
package text;

import android.text.SpannableStringBuilder;
import android.text.TextDirectionHeuristic;
import android.text.TextDirectionHeuristics;
import android.text.TextUtils;

import java.util.Locale;

@SuppressWarnings("WeakerAccess")
public final class BidiFormatter
{
    /**
     * The first strong character decides the direction; text with none counts as left-to-right.
     */
    static final TextDirectionHeuristic DEFAULT_TEXT_DIRECTION_HEURISTIC = TextDirectionHeuristics.FIRSTSTRONG_LTR;
    /**
     * Left-to-right and right-to-left marks, invisible strong characters that stop the wrapped
     * text from changing the direction of its neighbours.
     */
    private static final String LRM_STRING = Character.toString('\u200e');
    private static final String RLM_STRING = Character.toString('\u200f');
    
    /**
     * True when the text around the wrapped string runs right-to-left.
     */
    private final boolean isRtlContext;
    /**
     * Bit value 2 enables the entry mark, as read by isStereoResetEnabled.
     */
    private final int flags;

    private final TextDirectionHeuristic textDirectionHeuristic;

    private static int getEntryDirection(CharSequence str)
    {
        return new DirectionalityEstimator(str, false).computeEntryDirection();
    }

    private static int getExitDirection(CharSequence str)
    {
        return new DirectionalityEstimator(str, false).computeExitDirection();
    }

    public static BidiFormatter getInstance()
    {
        return new Builder().build();
    }

    /**
     * getLayoutDirectionFromLocale returns 1 for a right-to-left layout.
     */
    static boolean isRtlLocale(Locale locale)
    {
        return TextUtils.getLayoutDirectionFromLocale(locale) == 1;
    }

    /**
     * Declared after DEFAULT_TEXT_DIRECTION_HEURISTIC because static fields initialize in textual
     * order; placed above it, they would capture a null heuristic.
     */
    static final BidiFormatter DEFAULT_LTR_INSTANCE = new BidiFormatter(false, 2, DEFAULT_TEXT_DIRECTION_HEURISTIC);
    static final BidiFormatter DEFAULT_RTL_INSTANCE = new BidiFormatter(true, 2, DEFAULT_TEXT_DIRECTION_HEURISTIC);

    BidiFormatter(boolean rtlContext, int flags, TextDirectionHeuristic textDirectionHeuristic)
    {
        this.isRtlContext = rtlContext;
        this.flags = flags;
        this.textDirectionHeuristic = textDirectionHeuristic;
    }

    /**
     * Picks the mark that returns the following text to the context direction. In a left-to-right
     * context it gives LRM when the text is right-to-left or its last strong run is (exit
     * direction 1). In a right-to-left context it gives RLM when the text is left-to-right or ends
     * left-to-right (exit direction -1). Otherwise no mark is added. The wrap method passes the
     * fixed RTL or LTR heuristic matching its own verdict, so isRtl repeats that verdict.
     */
    private String getExitMark(CharSequence s, TextDirectionHeuristic textDirectionHeuristic)
    {
        boolean isRtl = textDirectionHeuristic.isRtl(s, 0, s.length());

        if (!isRtlContext && (isRtl || getExitDirection(s) == 1))
        {
            return LRM_STRING;
        }
        if (isRtlContext && (!isRtl || getExitDirection(s) == -1))
        {
            return RLM_STRING;
        }

        return "";
    }
    
    /**
     * Applies the same rule as getExitMark to the start of the text, using the first strong
     * direction from computeEntryDirection, so that preceding text is kept apart from the wrapped
     * text.
     */
    private String getEntryMark(CharSequence s, TextDirectionHeuristic textDirectionHeuristic)
    {
        boolean isRtl = textDirectionHeuristic.isRtl(s, 0, s.length());
        if (!isRtlContext && (isRtl || getEntryDirection(s) == 1))
        {
            return LRM_STRING;
        }
        if (isRtlContext && (!isRtl || getEntryDirection(s) == -1))
        {
            return RLM_STRING;
        }

        return "";
    }

    /**
     * Only with this bit set does an isolated wrap get an entry mark; the exit mark depends on
     * isolate alone.
     */
    public boolean isStereoResetEnabled()
    {
        return (flags & 2) != 0;
    }

    public CharSequence wrapCharSequenceDefault(CharSequence charSequence)
    {
        return wrapCharSequenceWithHeuristic(charSequence, textDirectionHeuristic, true);
    }

    /**
     * Returns a new SpannableStringBuilder, or null for null input. Example in a left-to-right
     * context with stereo reset on and isolate true: a Hebrew word is judged right-to-left, so the
     * entry mark is LRM, the word is enclosed in a right-to-left embedding, and the exit mark is
     * LRM. Text that starts and ends left-to-right in the same context gets neither an embedding
     * nor marks.
     */
    public CharSequence wrapCharSequenceWithHeuristic(CharSequence charSequence,
                                                      TextDirectionHeuristic textDirectionHeuristic,
                                                      boolean isolate)
    {
        if (charSequence == null)
        {
            return null;
        }

        boolean isRtl = textDirectionHeuristic.isRtl(charSequence, 0, charSequence.length());
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();

        if (isStereoResetEnabled() && isolate)
        {
            spannableStringBuilder.append(getEntryMark(charSequence, ( isRtl ? TextDirectionHeuristics.RTL : TextDirectionHeuristics.LTR)));
        }
        // Embedding is added only when the text's direction differs from the context: U+202B
        // (right-to-left embedding) or U+202A (left-to-right embedding), closed by U+202C (pop
        // directional formatting).
        if (isRtl != isRtlContext)
        {
            spannableStringBuilder.append(isRtl ? '\u202b' : '\u202a');
            spannableStringBuilder.append(charSequence);
            spannableStringBuilder.append('\u202c');
        }
        else
        {
            spannableStringBuilder.append(charSequence);
        }

        if (isolate)
        {
            spannableStringBuilder.append(getExitMark(charSequence, (isRtl ? TextDirectionHeuristics.RTL : TextDirectionHeuristics.LTR)));
        }
        return spannableStringBuilder;
    }

    public String wrapStringDefault(String str)
    {
        return wrapStringWithHeuristic(str, textDirectionHeuristic, true);
    }

    /**
     * Same wrapping, flattened to a plain String by toString.
     */
    public String wrapStringWithHeuristic(String str,
                                          TextDirectionHeuristic textDirectionHeuristic,
                                          boolean isolate)
    {
        if (str == null)
        {
            return null;
        }

        return wrapCharSequenceWithHeuristic(str, textDirectionHeuristic, isolate).toString();
    }
    
    /**
     * Walks the text one code point at a time in either direction, keeping its place in index and
     * the last char read in lastChar; each compute method resets index before scanning. With
     * isHtml set, tags and character entities are read as whitespace, or as a neutral when they
     * are unterminated.
     */
    private static class DirectionalityEstimator
    {
        private static final int DIR_TYPE_CACHE_SIZE = 1792;

        private static final byte[] directionalityCache;
        
        private final boolean isHtml;    
        
        private final CharSequence text;
        
        private final int length;
        
        private int index;
        
        private char lastChar;

        /**
         * Fills the table once at class load, so chars below DIR_TYPE_CACHE_SIZE skip the
         * Character.getDirectionality call.
         */
        static 
        {
            directionalityCache = new byte[DIR_TYPE_CACHE_SIZE];

            for (int i = 0; i < DIR_TYPE_CACHE_SIZE; i++)
            {
                directionalityCache[i] = Character.getDirectionality(i);
            }
        }
                  
        DirectionalityEstimator(CharSequence text, boolean isHtml) 
        {
            this.text = text;
            this.isHtml = isHtml;
            this.length = text.length();
        }
                
        private static byte getCharDirectionality(char c)
        {
            if (c < DIR_TYPE_CACHE_SIZE) 
            {
                return directionalityCache[c];
            }

            return Character.getDirectionality(c);
        }
                 
        /**
         * Called after a ';' was read backward. It steps back until '&', leaving index on it and
         * returning whitespace so the entity is skipped. If the start or another ';' comes first,
         * index and lastChar are restored and the ';' counts as an ordinary neutral.
         */
        private byte skipEntityBackward()
        {
            int startIndex = this.index;
            char c;
            do 
            {
                if (index <= 0) 
                {            
                    break;
                }

                c = text.charAt(--this.index);
                lastChar = c;
                if (c == '&') 
                {
                    return Character.DIRECTIONALITY_WHITESPACE;
                }

            } while (c != ';');
            this.index = startIndex;
            lastChar = ';';
            return Character.DIRECTIONALITY_OTHER_NEUTRALS;
        }
        
        /**
         * Called after '&' was read forward; it consumes through the next ';' or to the end and
         * always reports whitespace.
         */
        private byte skipEntityForward()
        {
            char c;
            do 
            {
                if (index >= length) 
                {
                    break;
                }
                c = text.charAt(this.index++);
                this.lastChar = c;
            } while (c != ';');
            return Character.DIRECTIONALITY_WHITESPACE;
        }

        /**
         * Called after '>' was read backward. It steps back to the matching '<', skipping quoted
         * values whole, and reports whitespace. Reaching the start or an earlier '>' first
         * restores index and reports the '>' as a neutral.
         */
        private byte skipTagBackward()
        {
            int startIndex = this.index;
            while (true) 
            {
                char c;
                if (index <= 0) {
                    break;
                }
                c = text.charAt(--index);
                lastChar = c;
                if (c == '<') {
                    return Character.DIRECTIONALITY_WHITESPACE;
                }
                if (c == '>') {
                    this.index = startIndex;
                    lastChar = '>';
                    return Character.DIRECTIONALITY_OTHER_NEUTRALS;
                }
                if (c == '\"' || c == '\'') {
                    char quoteChar;
                    do {
                        if (this.index <= 0) break;
                        quoteChar = text.charAt(--this.index);
                        this.lastChar = quoteChar;
                    } while (quoteChar != c);
                }
            }
            this.index = startIndex;
            this.lastChar = '>';
            return Character.DIRECTIONALITY_OTHER_NEUTRALS;
        }

        /**
         * Forward counterpart of skipTagBackward: it scans to '>' past quoted values. Without a
         * closing '>' before the end, it restores index and reports the '<' as a neutral.
         */
        private byte skipTagForward()
        {
            int startIndex = this.index;
            while (true) 
            {
                if (this.index >= this.length) 
                {
                    this.index = startIndex;
                    this.lastChar = '<';
                    return Character.DIRECTIONALITY_OTHER_NEUTRALS;
                }
                char c = this.text.charAt(this.index++);
                this.lastChar = c;
                if (c == '>') {
                    return Character.DIRECTIONALITY_WHITESPACE;
                }
                if (c != '\"' && c != '\'') continue;
                char quoteChar;
                do {
                    if (this.index >= this.length) break;
                    quoteChar = this.text.charAt(this.index++);
                    this.lastChar = quoteChar;
                } while (quoteChar != c);
            }
        }
        
        /**
         * Requires index > 0. Steps back one char, or two when a low surrogate is preceded by its
         * high surrogate, and returns that code point's directionality; with isHtml set, a '>' or
         * ';' starts the backward skips.
         */
        byte previousDirectionality()
        {
            lastChar = text.charAt(index - 1);
            if (Character.isLowSurrogate(lastChar)) 
            {
                int codePoint = Character.codePointBefore(text, index);
                index -= Character.charCount(codePoint);
                return Character.getDirectionality(codePoint);
            } 
            
            index--;
            byte b = getCharDirectionality(lastChar);
            if (isHtml) 
            {
                if (lastChar == '>') 
                {
                    b = skipTagBackward();
                } 
                else if (lastChar == ';') 
                {
                    b = skipEntityBackward();
                }
            }
            
            return b;
        }

        /**
         * Requires index < length. This is the forward mirror of previousDirectionality: it joins
         * a high surrogate with the char after it, and with isHtml set it skips from '<' or '&'.
         */
        byte nextDirectionality()
        {
            char c = text.charAt(index);
            lastChar = c;
            byte result;
            if (Character.isHighSurrogate(c)) 
            {
                int codePoint = Character.codePointAt(text, index);
                index += Character.charCount(codePoint);
                result = Character.getDirectionality(codePoint);
            } 
            else 
            {
                index++;
                result = getCharDirectionality(lastChar);
                if (isHtml) 
                {
                    if (lastChar == '<') 
                    {
                        result = skipTagForward();
                    } 
                    else if (lastChar == '&') 
                    {
                        result = skipEntityForward();
                    }
                }
            }
            
            return result;
        }

        // Returns -1 for left-to-right, 1 for right-to-left and 0 if unknown.
        int computeEntryDirection()
        {
            index = 0;
            int firstNonEmptyLevel = 0;
            int embeddingDirection = 0;
            int depth = 0;
            
            // Stops at the first character other than a boundary neutral or an embedding control
            // that sits inside an embedding, recording its depth. At depth 0 only a strong
            // character ends the scan, returning its direction at once; neutrals are passed over.
            while (index < length && firstNonEmptyLevel == 0) 
            {
                byte direction = nextDirectionality();
                
                switch (direction) 
                {  
                    case Character.DIRECTIONALITY_LEFT_TO_RIGHT -> 
                    {
                        if (depth == 0) 
                        {
                            return -1;
                        }   
                        
                        firstNonEmptyLevel = depth;
                    }
                    
                    case Character.DIRECTIONALITY_RIGHT_TO_LEFT,
                            Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC -> 
                    {
                        if (depth == 0) 
                        {
                            return 1;
                        }  
                        
                        firstNonEmptyLevel = depth;
                    }

                    case Character.DIRECTIONALITY_BOUNDARY_NEUTRAL -> 
                    {
                    }
                     
                    case Character.DIRECTIONALITY_LEFT_TO_RIGHT_EMBEDDING,
                            Character.DIRECTIONALITY_LEFT_TO_RIGHT_OVERRIDE -> 
                    {
                        depth++;
                        embeddingDirection = -1;
                    }
                    
                    case Character.DIRECTIONALITY_RIGHT_TO_LEFT_EMBEDDING,
                            Character.DIRECTIONALITY_RIGHT_TO_LEFT_OVERRIDE -> 
                    {
                        depth++;
                        embeddingDirection = 1;
                    }
                        
                    case Character.DIRECTIONALITY_POP_DIRECTIONAL_FORMAT -> 
                    {
                        depth--;
                        embeddingDirection = 0;
                    }
                    
                    default -> 
                    {
                        firstNonEmptyLevel = depth;
                    }
                }
            }
            
            if (firstNonEmptyLevel == 0) 
            {
                return 0;
            }
            
            // Content came right after an open embedding, so that embedding's direction applies.
            if (embeddingDirection != 0) 
            {
                return embeddingDirection;
            }

            // A pop came last, so the scan walks back to the initiator that opened
            // firstNonEmptyLevel. Example: a right-to-left embedding, a left-to-right embedding, a
            // pop, then the digit 1 stops the forward scan at depth 1 with embeddingDirection 0.
            // Walking back, the digit is ignored, the pop raises depth to 2, the left-to-right
            // initiator (2, not 1) lowers it to 1, and the right-to-left one matches, returning 1.
            while (index > 0) 
            {
                switch (previousDirectionality()) 
                {

                    case Character.DIRECTIONALITY_LEFT_TO_RIGHT_EMBEDDING,
                            Character.DIRECTIONALITY_LEFT_TO_RIGHT_OVERRIDE -> 
                    {
                        if (firstNonEmptyLevel == depth) 
                        {
                            return -1;
                        }

                        depth--;
                    }
                    case Character.DIRECTIONALITY_RIGHT_TO_LEFT_EMBEDDING,
                            Character.DIRECTIONALITY_RIGHT_TO_LEFT_OVERRIDE -> 
                    {
                        if (firstNonEmptyLevel == depth) 
                        {
                            return 1;
                        }

                        depth--;
                    }
                    case Character.DIRECTIONALITY_POP_DIRECTIONAL_FORMAT -> 
                    {
                        depth++;
                    }
                }
            }
            
            return 0;
        }
        
        // Returns -1 for left-to-right, 1 for right-to-left and 0 if unknown.
        int computeExitDirection()
        {
            // Scans from the end, and a strong character outside every embedding decides at once.
            // Pops raise depth, and the first content inside an embedding records its depth in
            // lastNonEmptyLevel.
            index = length;
            int depth = 0;
            int lastNonEmptyLevel = 0;
            
            while (index > 0) 
            {
                final byte direction= previousDirectionality();
                                
                switch (direction) 
                {  
                    case Character.DIRECTIONALITY_LEFT_TO_RIGHT -> 
                    {
                        if (depth == 0) 
                        {
                            return -1;
                        }
                        if (lastNonEmptyLevel == 0) 
                        {
                            lastNonEmptyLevel = depth;
                        }
                    }
                    
                    case Character.DIRECTIONALITY_RIGHT_TO_LEFT,
                            Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC -> 
                    {
                        if (depth == 0) 
                        {
                            return 1;
                        }
                        if (lastNonEmptyLevel == 0) 
                        {
                            lastNonEmptyLevel = depth;
                        }
                    }

                    case Character.DIRECTIONALITY_BOUNDARY_NEUTRAL -> 
                    {
                    }
                    
                    // The initiator whose level holds the last content decides the exit direction.
                    // Example: x, a right-to-left embedding, y, a pop, with strong letters x and
                    // y: the pop gives depth 1, y records level 1, and the initiator matches it,
                    // returning 1 before x is read. An unclosed initiator at the end also matches,
                    // since both values are then 0.
                    case Character.DIRECTIONALITY_LEFT_TO_RIGHT_EMBEDDING, 
                    Character.DIRECTIONALITY_LEFT_TO_RIGHT_OVERRIDE -> 
                    {
                        if (lastNonEmptyLevel == depth) 
                        {
                            return -1;
                        }
                        depth--;
                    }
                    
                    case Character.DIRECTIONALITY_RIGHT_TO_LEFT_EMBEDDING,
                            Character.DIRECTIONALITY_RIGHT_TO_LEFT_OVERRIDE -> 
                    {
                        if (lastNonEmptyLevel == depth) 
                        {
                            return 1;
                        }
                        depth--;
                    }
                                    
                    case  Character.DIRECTIONALITY_POP_DIRECTIONAL_FORMAT -> depth++;

                    default -> 
                    {
                        if (lastNonEmptyLevel == 0) 
                        {
                            lastNonEmptyLevel = depth;
                        }
                    }
                }
            }
            
            return 0;
        }
    }

    /**
     * Collects formatter settings; the constructor starts from the default locale's direction, the
     * default heuristic and flag value 2.
     */
    public static final class Builder
    {
        private boolean rtlContext;
        
        private int flags;
        
        private TextDirectionHeuristic heuristic;

        public Builder()
        {
            resetDefaults(isRtlLocale(Locale.getDefault()));
        }
        
        private static BidiFormatter getDefaultInstance(boolean isRtlContext)
        {
            return (isRtlContext ? DEFAULT_RTL_INSTANCE : DEFAULT_LTR_INSTANCE);
        }

        private void resetDefaults(boolean isRtlContext)
        {
            this.rtlContext = isRtlContext;
            this.heuristic = DEFAULT_TEXT_DIRECTION_HEURISTIC;
            this.flags = 2;
        }
        
        /**
         * Settings equal to the defaults return the shared instance for the context direction
         * instead of a new one. resetDefaults is the only writer of these fields, so every build
         * shown here returns a shared instance.
         */
        public BidiFormatter build()
        {
            if (this.flags == 2 && this.heuristic == DEFAULT_TEXT_DIRECTION_HEURISTIC)
            {
                return getDefaultInstance(this.rtlContext);
            }
            return new BidiFormatter(this.rtlContext, this.flags, this.heuristic);
        }
    }
}
