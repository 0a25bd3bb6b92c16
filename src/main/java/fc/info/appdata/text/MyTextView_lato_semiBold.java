/*
 * A text view that, from each of its three constructors, replaces its typeface with one loaded
 * from the app's bundled regular-weight font asset.
 */
package fc.info.appdata.text;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class MyTextView_lato_semiBold extends AppCompatTextView {

    public MyTextView_lato_semiBold(Context context) {
        super(context);
        setAssetTypeface();
    }

    public MyTextView_lato_semiBold(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAssetTypeface();
    }

    public MyTextView_lato_semiBold(Context context, AttributeSet attrs, int d) {
        super(context, attrs, d);
        setAssetTypeface();
    }

    private void setAssetTypeface() {

        // Runs after the superclass constructor has applied the XML attributes, so this typeface
        // overrides any font set in the layout; skipped in the editor preview.
        if (!isInEditMode()) {
            setTypeface(Typeface.createFromAsset(getContext().getAssets(), "myriadproregular.otf"));
        }
    }
}
