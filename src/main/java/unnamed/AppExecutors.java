/*
 * Offers two shared executors: one queues each task onto the main thread's looper to run later,
 * the other runs each task at once on the calling thread.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import java.util.concurrent.Executor;

public final class AppExecutors
{
	public static final Executor MAIN_THREAD = new Executor()
	{
		public final Handler handler = new Handler(Looper.getMainLooper());

		@Override
		public void execute(@NonNull Runnable runnable)
		{
			this.handler.post(runnable);
		}
	};
	
	public static final Executor DIRECT = new Executor()
	{
		@Override
		public void execute(@NonNull Runnable runnable)
		{
			runnable.run();
		}
	};
}
