// Stand-in for the support library's android.support.v7.widget.AppCompatImageView: the platform's ImageView.
package android.support.v7.widget;

import android.content.Context;

public class AppCompatImageView extends android.widget.ImageView {
    public AppCompatImageView(Context context) {
        super(context);
    }
}
