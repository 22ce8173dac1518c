/*
 * Forwards start events to the given listener and ignores stop events.
 */
package unnamed;

import androidx.annotation.NonNull;

public class CallbackAdapter implements ActionListener
{
	@Override
	public void onStart(@NonNull BaseListener listener)
	{
		listener.onStart();
	}
	
	@Override
	public void onStop(@NonNull BaseListener listener) {}
}
