/*
 * Wraps a non-null byte array as a Glide resource whose size is the array length; get hands out
 * that same array, and recycling does nothing.
 */
package unnamed;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.util.Preconditions;

public class ByteArrayResource implements Resource<byte[]>
{
	public final byte[] bytes;

	public ByteArrayResource(byte[] bytes)
	{
		Preconditions.checkNotNull(bytes, "Argument must not be null");
		this.bytes = bytes;
	}

	@Override
	@NonNull
	public byte[] get()
	{
		return this.bytes;
	}

	@Override
	public int getSize()
	{
		return this.bytes.length;
	}

	@Override
	@NonNull
	public Class<byte[]> getResourceClass()
	{
		return byte[].class;
	}

	@Override
	public void recycle() {}
}
