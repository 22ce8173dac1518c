/*
 * Holds a PdfWriter reference given at construction.
 */
package unnamed;

import com.lowagie.text.pdf.PdfWriter;

public class ValueHolder
{
	public PdfWriter source = null;
	
	public ValueHolder(PdfWriter source)
	{
		this.source = source;
	}
}
