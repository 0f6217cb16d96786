/*
 * Stand-in for materialiconlib's MaterialIconView (no registry here serves that library): a plain
 * ImageView; the layouts give it a solid colour.
 */
package net.steamcrafted.materialiconlib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class MaterialIconView extends ImageView {
    public MaterialIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
