/*
 * Stand-in for the Android support library's Fragment (not served as a jar): only the type, so that
 * Glide 3.7's Glide.with(...) overloads resolve. The sink never hands Glide a support Fragment.
 */
package android.support.v4.app;

public class Fragment {
}
