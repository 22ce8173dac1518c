/*
 * Adapts Glide's resource-based Transformation to a plain bitmap hook. It checks the requested
 * size and replaces any SIZE_ORIGINAL side with the bitmap's own size. It then calls the
 * subclass's transformBitmap with the shared bitmap pool, and wraps the result in a new pooled
 * resource only when a different bitmap comes back.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.util.Util;

public abstract class BitmapTransformation implements Transformation<Bitmap> {
	@Override
	@NonNull
	public final Resource<Bitmap> transform(@NonNull Context context, @NonNull Resource<Bitmap> resource, int outWidth, int outHeight) {
		// Sizes that are neither positive nor Target.SIZE_ORIGINAL are rejected before the pool or
		// bitmap is touched.
		if (!Util.isValidDimensions(outWidth, outHeight)) {
			throw new IllegalArgumentException("Cannot apply transformation on width: " + outWidth + " or height: " + outHeight
					+ " less than or equal to zero and not Target.SIZE_ORIGINAL");
		} else {
			BitmapPool bitmapPool = Glide.get(context).getBitmapPool();
			Bitmap toTransform = resource.get();
			// Each side is resolved on its own, so an 800x600 bitmap asked for SIZE_ORIGINAL by
			// 300 reaches the subclass as 800 by 300.
			if (outWidth == Target.SIZE_ORIGINAL) {
				outWidth = toTransform.getWidth();
			}

			if (outHeight == Target.SIZE_ORIGINAL) {
				outHeight = toTransform.getHeight();
			}

			Bitmap transformed = this.transformBitmap(bitmapPool, toTransform, outWidth, outHeight);
			Resource<Bitmap> result = resource;
			// If the subclass returns the input bitmap itself, the caller keeps the original
			// resource; a new bitmap gets its own resource tied to the pool.
			if (!toTransform.equals(transformed)) {
				result = BitmapResource.obtain(transformed, bitmapPool);
			}

			return result;
		}
	}

	public abstract Bitmap transformBitmap(@NonNull BitmapPool bitmapPool, @NonNull Bitmap toTransform, int outWidth, int outHeight);
}
