/*
 * Static helper that returns a new PrecomputedText.Params.Builder seeded with the given TextPaint.
 */
package text;

import android.text.PrecomputedText;
import android.text.TextPaint;

public final class PrecomputedTextCompat
{
    public static PrecomputedText.Params.Builder newParamsBuilder(TextPaint textPaint)
    {
        return new PrecomputedText.Params.Builder(textPaint);
    }

}
