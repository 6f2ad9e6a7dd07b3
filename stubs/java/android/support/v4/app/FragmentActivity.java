// Stand-in for the support library's android.support.v4.app.FragmentActivity: the platform's Activity, handing out
// its FragmentManager and its action bar (which the library's AppCompatActivity does) in the support types.
package android.support.v4.app;

import android.app.Activity;
import android.support.v7.app.ActionBar;

public class FragmentActivity extends Activity {
    public FragmentManager getSupportFragmentManager() {
        return new FragmentManager(getFragmentManager());
    }

    public ActionBar getSupportActionBar() {
        android.app.ActionBar bar = getActionBar();
        return bar == null ? null : new ActionBar(bar);
    }
}
