/*
 * Abstract base for table rows. It shares a context and a full-width, content-height
 * TableLayout.LayoutParams with its subclasses, and makes one-pixel grey vertical dividers to
 * place between cells.
 */
package cn.pelvirio.api.table;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.TableLayout;
import android.widget.TableRow;

/**
 * 表格行的基类：子类用 addTableRow() 生成一行
 */
public abstract class AddRow
{
	protected Context context;
	/**
	 * FILL_PARENT has the same value as MATCH_PARENT.
	 */
	protected TableLayout.LayoutParams params = new TableLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);

	public AddRow(Context context)
	{
		this.context = context;
	}

	/**
	 * 列之间的分割条
	 */
	public View addDivision()
	{
		View division = new View(context);
		division.setBackgroundColor(Color.GRAY);
		// TableRow.LayoutParams is used because the divider sits inside a row: 1 pixel wide and as
		// tall as the row.
		division.setLayoutParams(new TableRow.LayoutParams(1, LayoutParams.FILL_PARENT));
		return division;
	}

	public abstract TableRow addTableRow();
}
