/* Stand-in for the Android support v7 appcompat ActionBar: only the type, as SharedAty's field declares it. */
package android.support.v7.app;

public abstract class ActionBar {
}
