/*
 * Builds a table from numeric codes to Unicode code points. For each data event whose code is a
 * PdfNumber, it maps that number to the first character of the marked string, joining a surrogate
 * pair into one code point.
 */
package unnamed;

import com.lowagie.text.Utilities;
import com.lowagie.text.pdf.IntHashtable;
import com.lowagie.text.pdf.PdfNumber;
import com.lowagie.text.pdf.PdfObject;
import com.lowagie.text.pdf.PdfString;

public class PoolTrackingHandler extends EventListenerBase
{
	public IntHashtable pool = new IntHashtable(65537, 0.75F);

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
			codePoint = text.charAt(0);
		}

		// A repeated code overwrites its earlier entry.
		this.pool.put(((PdfNumber)code).intValue(), codePoint);
	}
}
