package unnamed;

public class PoolTrackingHandler extends EventListenerBase
{
	public IntKeyCache pool = new IntKeyCache(65537, 0.75F);

	@Override
	public void onDataEvent(PdfString mark, PdfObject code)
	{
		if (!(code instanceof PdfNumber))
		{
			return;
		}

		String text = toUnicodeString(mark);
		int codePoint;

		if (Utilities.isSurrogatePair(text, 0))
		{
			codePoint = Utilities.convertToUtf32(text, 0);
		}
		else
		{
			codePoint = (int)text.charAt(0);
		}

		// A repeated code overwrites the code point stored earlier.
		this.pool.put((int)((PdfNumber)code).value, codePoint);
	}
}
