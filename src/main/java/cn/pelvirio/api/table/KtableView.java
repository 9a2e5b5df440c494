/*
 * A HorizontalScrollView wrapping a vertical ScrollView that wraps a TableLayout, so the table
 * scrolls both ways. The header row always sits at index 0 and is rebuilt whenever a header
 * setting changes; content rows are built by AddContentsRow and added below it.
 */
package cn.pelvirio.api.table;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;

/**
 * 可上下左右滚动的表格：一行表头，其下逐行添加内容
 */
public class KtableView extends HorizontalScrollView
{
	private TableLayout table;
	private TableRow head;
	private String[] headers;
	private int headHeight;
	private int headColor = Color.WHITE;
	/**
	 * The default is 10; the header picks up a change at once, but only content rows added
	 * afterwards use the new value.
	 */
	private int cellMaxEms = 10;

	public KtableView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		table = new TableLayout(context);
		ScrollView scroll = new ScrollView(context);
		scroll.addView(table);
		// The horizontal scroller is the outer view and the vertical one sits inside it, which is
		// what makes both directions work.
		addView(scroll);
	}

	public void setTableHeaders(String[] headers)
	{
		this.headers = headers;
		// The setters can be called in any order; every rebuild uses the latest of all four header
		// settings.
		showHead();
	}

	public void setTableHeadHeigt(int height)
	{
		this.headHeight = height;
		showHead();
	}

	public void setTableheadColor(int color)
	{
		this.headColor = color;
		showHead();
	}

	/**
	 * 单元格文字每行最多字数（表头和内容）
	 */
	public void setTableCellMaxEms(int ems)
	{
		this.cellMaxEms = ems;
		showHead();
	}

	/**
	 * @param cells 每列内容
	 * @param imageColumns 图片列的序号，这些列的内容为图片资源id
	 */
	public void addNewRow(Object[] cells, int[] imageColumns)
	{
		AddContentsRow row = new AddContentsRow(getContext(), cells, imageColumns);
		row.setTextMaxEms(cellMaxEms);
		// New rows always go at the end, below the header and any earlier rows.
		table.addView(row.addTableRow());
	}

	// 按当前设置重建表头（第0行）
	private void showHead()
	{
		if (head != null)
			table.removeView(head);
		// An empty image-column list makes every header cell text.
		AddContentsRow row = new AddContentsRow(getContext(), headers, new int[0]);
		row.setBackColor(headColor);
		row.setTextMaxEms(cellMaxEms);
		head = row.addTableRow();
		// The height starts at 0, so the header takes its content height until a height is set.
		head.setMinimumHeight(headHeight);
		// Index 0 puts the header above rows that were added before it.
		table.addView(head, 0);
	}
}
