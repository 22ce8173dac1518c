/*
 * Finds an encoder for a resource class by scanning the registered entries in order. It returns
 * the first entry whose class equals the requested one or is a supertype of it, or null when none
 * matches.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.ResourceEncoder;

import java.util.ArrayList;
import java.util.List;

public class ResourceEncoderRegistry
{
	public final List<Entry<?>> encoders = new ArrayList();

	@Nullable
	public synchronized <Z> ResourceEncoder<Z> getEncoder(@NonNull Class<Z> resourceClass)
	{
		int size = this.encoders.size();

		for (int i = 0; i < size; ++i)
		{
			Entry entry = this.encoders.get(i);
			
			// Because supertypes match too, order decides the winner: an Object entry placed first
			// would win over a later Bitmap entry.
			if (entry.resourceClass.isAssignableFrom(resourceClass))
			{
				return entry.encoder;
			}
		}

		return null;
	}

	public static final class Entry<T>
	{
		public final Class<T> resourceClass;
		public final ResourceEncoder<T> encoder;

		public Entry(@NonNull Class<T> resourceClass, @NonNull ResourceEncoder<T> encoder)
		{
			this.resourceClass = resourceClass;
			this.encoder = encoder;
		}
	}
}
