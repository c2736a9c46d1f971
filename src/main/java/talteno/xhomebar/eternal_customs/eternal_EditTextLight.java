/*
 * An EditText whose four constructors each call applyFont after the superclass constructor, so
 * linotte_regular.ttf from TypefaceCache replaces any typeface set through XML attributes or
 * styles.
 */
package talteno.xhomebar.eternal_customs;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.EditText;

@SuppressLint("AppCompatCustomView")
public class eternal_EditTextLight extends EditText {

    public eternal_EditTextLight(Context context) {
        super(context);
        applyFont(context);
    }

    public eternal_EditTextLight(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont(context);
    }

    public eternal_EditTextLight(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyFont(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public eternal_EditTextLight(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        applyFont(context);
    }

    private void applyFont(Context context) {
        // The cache result is passed straight through, so a font that fails to load gives
        // setTypeface a null typeface.
        this.setTypeface(TypefaceCache.loadTypeface("linotte_regular.ttf", context));
    }

}
