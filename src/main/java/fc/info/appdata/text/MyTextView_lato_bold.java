/*
 * A text view that, from each of its three constructors, replaces its typeface with one loaded
 * from the app's bundled semibold font asset.
 */
package fc.info.appdata.text;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class MyTextView_lato_bold extends AppCompatTextView {

    public MyTextView_lato_bold(Context context) {
        super(context);
        setAssetTypeface();
    }

    public MyTextView_lato_bold(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAssetTypeface();
    }

    public MyTextView_lato_bold(Context context, AttributeSet attrs, int d) {
        super(context, attrs, d);
        setAssetTypeface();
    }

    private void setAssetTypeface() {

        // Skipped while the layout editor renders a preview, so the preview keeps the default
        // typeface instead of loading from the app's assets.
        if (!isInEditMode()) {
            setTypeface(Typeface.createFromAsset(getContext().getAssets(), "myriadprosemibold.otf"));
        }
    }
}
