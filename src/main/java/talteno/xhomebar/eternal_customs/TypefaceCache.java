/*
 * Loads fonts from the fonts/ asset folder and keeps each one in a static map keyed by its path,
 * so repeated requests reuse one Typeface. A failed load returns null and is not cached, so it is
 * tried again on the next call.
 */
package talteno.xhomebar.eternal_customs;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;

/**
 * Convenience class to cache and retrieve fonts as necessary
 */

public class TypefaceCache {

    private static HashMap<String, Typeface> typefaces = new HashMap<>();

    public static Typeface loadTypeface(String assetPath, Context context){
        Typeface tf = typefaces.get(assetPath);
        if(tf == null){
            try {
                tf = Typeface.createFromAsset(context.getAssets(), "fonts/" + assetPath);
                typefaces.put(assetPath, tf);
            } catch (Exception e) {
                return null;
            }
        }
        return tf;
    }
}
