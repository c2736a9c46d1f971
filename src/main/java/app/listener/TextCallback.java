/*
 * Callback that hands back one String result to whoever registered it.
 */
package app.listener;

public interface TextCallback {
	public void deliver(String result);
}
