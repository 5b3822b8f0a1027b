/*
 * Stand-in for the Android support library's FragmentActivity (not served as a jar): only the
 * type, so that Glide 3.7's Glide.with(...) overloads resolve and its instanceof checks run. The
 * sink never hands Glide a support FragmentActivity.
 */
package android.support.v4.app;

public class FragmentActivity extends android.app.Activity {
}
