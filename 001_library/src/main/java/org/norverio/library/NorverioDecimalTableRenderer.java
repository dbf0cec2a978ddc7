package org.norverio.library;

import java.text.DecimalFormat;
import java.text.NumberFormat;

import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

public class NorverioDecimalTableRenderer extends DefaultTableCellRenderer {

	private final NumberFormat formatter;

	public NorverioDecimalTableRenderer(String format) {
		super();

		setHorizontalAlignment(SwingConstants.TRAILING);
		// The default NumberFormat is assumed to be a DecimalFormat; applyPattern casts it and
		// would throw ClassCastException otherwise.
		formatter = NumberFormat.getInstance();

		if (format != null) {
			applyPattern(format);
		}
	}

	public void applyPattern(String format) {
		((DecimalFormat) formatter).applyPattern(format);
	}

	@Override
	public void setValue(Object value) {
		// NorverioDFP values are formatted through their BigDecimal form; the null check inside this
		// branch can never be true because instanceof already rejected null.
		if (value instanceof NorverioDFP) {

			setText((value == null) ? "" : formatter.format(
					((NorverioDFP) value).BigDecimalValue()));
		} else {
			setText((value == null) ? "" : formatter.format(value));
		}
	}
}
