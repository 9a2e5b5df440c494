/*
 * Builds one Android table row from an array of cell values, showing each position as a text cell
 * or, when its index is in the image-column list, as an image whose background is a drawable
 * resource id. The setters only store styling in fields, which addTableRow reads when it runs, so
 * they must be called before the row is built. Dividers from the parent class separate every cell.
 */
package cn.pelvirio.api.table;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

public class AddContentsRow extends AddRow
{
	/**
	 * Cell values by column index; text columns must hold String and image columns Integer
	 * resource ids, because addTableRow casts them that way.
	 */
	private Object[] objects;
	/**
	 * Column indexes drawn as images; every other index is drawn as text.
	 */
	private int[] columns;
	//背景
	private int backcolor = Color.WHITE;
	/**
	 * Chooses between resId and backcolor for text cells; whichever of setBackground or
	 * setBackColor ran last decides.
	 */
	private boolean isBackground = false;
	private int resId;
	//文字
	private int textMaxlength = 10;
	private int textColor = Color.BLACK;
	private int textSize = 18;
	/**
	 * @param context
	 * @param objects 每列内容
	 * @param columns 图片列的序号，其余列为文字
	 */
	public AddContentsRow(Context context,Object[] objects,int[] columns) 
	{
		super(context);
		this.objects=objects;
		this.columns=columns;
	}

	public void setBackground(int resId)
	{
		this.resId=resId;
		this.isBackground=true;
	}
	
	public void setBackColor(int color)
	{
		this.backcolor=color;
		this.isBackground=false;
	}
	
	public void setTextMaxEms(int size)
	{
		this.textMaxlength=size;
	}
	
	public void setTextSize(int size)
	{
		this.textSize=size;
	}
	
	public void setTextColor(int color)
	{
		this.textColor=color;
	}
	
	
	/** 判断列是否为图片列
	 * @param value 列序号
	 * @param columns 图片列序号
	 * @return 是图片列返回序号，否则返回-1
	 */
	private int judeColumns(int value,int[] columns) 
	{
		// Linear scan that returns the matching index itself, so index 0 gives 0 rather than -1
		// and still counts as an image column.
		int len = columns.length;
		for (int i = 0; i < len; i++) 
		{
			if (columns[i] == value)
				return value;
		}
		return -1;
	}
	/**
	 * 生成内容行，每列之间增加分割条
	 */
	@Override
	public TableRow addTableRow() 
	{
		// The children are a leading divider plus one cell and one divider per value, so three
		// values give seven views.
		TableRow tr = new TableRow(context);
		tr.addView(addDivision());
		tr.setLayoutParams(params);
		for (int i = 0; i < objects.length; i++) 
		{
			if (judeColumns(i, columns) == -1) // 文字框
			{
				TextView tv_row = new TextView(context);
				tv_row.setClickable(true);
				tv_row.setGravity(Gravity.CENTER);
				if(isBackground)
				{
					tv_row.setBackgroundResource(resId);
				}else{
					tv_row.setBackgroundColor(backcolor);
				}
				// Text cells fill the row height so that their backgrounds line up across the row.
				TableRow.LayoutParams param = new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT);
				tv_row.setLayoutParams(param);
				tv_row.setSingleLine(false);
				tv_row.setMaxEms(textMaxlength);
				tv_row.setTextColor(textColor);
				tv_row.setTextSize(textSize);
				tv_row.setText((String) objects[i]);
				tr.addView(tv_row);
				tr.addView(addDivision());
			} else // 图片
			{
				ImageView iv_row = new ImageView(context);
				// Image cells get no text styling and no background choice; the value is used
				// directly as the drawable.
				iv_row.setBackgroundResource((Integer) objects[i]);
				tr.addView(iv_row);
				tr.addView(addDivision());
			}
		}
		return tr;
	}
}
