/*
 * Task that, when run, flushes CoreManager with the reason fixed at construction.
 */
package unnamed;

public final class FlushRunnable implements Runnable
{
	public final FlushReason flushReason;
	
    public FlushRunnable(FlushReason flushReason)
	{
		this.flushReason = flushReason;
	}
	
	@Override
	public void run()
	{
		CoreManager.flush(this.flushReason);
	}
}
