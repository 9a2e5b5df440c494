/*
 * Fills a KtableView from the activity_table layout with fixed sample data: nine header names,
 * then fifteen rows added one at a time. The header text, its height of 100, its yellow color and
 * a cell limit of 5 ems are all set before the first row is added. Every row is passed with the
 * same spans array.
 */
package cn.pelvirio.api.controls.table;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.TableLayout;

import cn.pelvirio.api.table.KtableView;
import cn.pelvirio.fadp.view.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 表格例子
 * 
 */
public class TableActivity extends Activity {

	private TableLayout mTableLayout;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_table);

		KtableView ktableView = (KtableView) findViewById(R.id.ktable);
		// The last five header names are identical. The first row carries five values and the
		// others eight, against these nine names, so how the missing cells appear is left to
		// KtableView.
		String[] header = new String[] { "姓名", "年龄", "爱好", "任务", "性别", "性别","性别","性别","性别" };
		// The fourth value is a drawable resource id (an Integer) rather than text, which is why
		// rows are Object[] and not String[].
		Object[] test1 = new Object[] { "张三", "21","我的我的我的我的我的我的", R.drawable.ic_launcher, "男" };
		Object[] test2 = new Object[] { "李四", "22", "b3", R.drawable.ic_launcher, "男","男","男","男" };
		Object[] test3 = new Object[] { "王五", "23", "c3", R.drawable.ic_launcher,"女","男","男","男" };
		Object[] test4 = new Object[] { "赵六", "24", "d3", R.drawable.ic_launcher,"女","男","男","男" };
		Object[] test5 = new Object[] { "孙七", "24", "d3", R.drawable.ic_launcher,"男","男","男","男" };
		Object[] test6 = new Object[] { "钱八", "24", "d3", R.drawable.ic_launcher,"男","男","男","男" };
		Object[] test7 = new Object[] { "钱八", "24", "d3", R.drawable.ic_launcher,"男","男","男","男" };
		Object[] test8 = new Object[] { "钱八", "24", "d3", R.drawable.ic_launcher,"男","男","男","男" };
		Object[] test9 = new Object[] { "钱八", "24", "d3", R.drawable.ic_launcher,"男","男","男","男" };
		Object[] test10 = new Object[] { "钱八", "24", "d3", R.drawable.ic_launcher,"男","男","男","男" };
		Object[] test11 = new Object[] { "钱八", "24", "d3", R.drawable.ic_launcher,"男","男","男","男" };
		Object[] test12 = new Object[] { "钱八", "24", "d3", R.drawable.ic_launcher,"男","男","男","男" };
		Object[] test13 = new Object[] { "钱八", "24", "d3", R.drawable.ic_launcher,"男","男","男","男" };
		Object[] test14 = new Object[] { "钱八", "24", "d3", R.drawable.ic_launcher,"男","男","男","男" };
		Object[] test15= new Object[] { "钱八", "24", "d3", R.drawable.ic_launcher,"男","男","男","男" };
		List<Object[]> list = new ArrayList<Object[]>();
		list.add(test1);
		list.add(test2);
		list.add(test3);
		list.add(test4);
		list.add(test5);
		list.add(test6);
		list.add(test7);
		list.add(test8);
		list.add(test9);
		list.add(test10);
		list.add(test11);
		list.add(test12);
		list.add(test13);
		list.add(test14);
		list.add(test15);
		// One array with a single entry, 3, is shared by every row added below; what that entry
		// means is defined by KtableView.
		int[] spans = new int[] { 3 };
		ktableView.setTableHeaders(header);
		ktableView.setTableHeadHeigt(100);
		ktableView.setTableheadColor(Color.YELLOW);
		ktableView.setTableCellMaxEms(5);
		// Rows are added in this order, so test1 is shown first and test15 last; test6 through
		// test15 hold identical values.
		ktableView.addNewRow(test1, spans);
		ktableView.addNewRow(test2, spans);
		ktableView.addNewRow(test3, spans);
		ktableView.addNewRow(test4, spans);
		ktableView.addNewRow(test5, spans);
		ktableView.addNewRow(test6, spans);
		ktableView.addNewRow(test7, spans);
		ktableView.addNewRow(test8, spans);
		ktableView.addNewRow(test9, spans);
		ktableView.addNewRow(test10, spans);
		ktableView.addNewRow(test11, spans);
		ktableView.addNewRow(test12, spans);
		ktableView.addNewRow(test13, spans);
		ktableView.addNewRow(test14, spans);
		ktableView.addNewRow(test15, spans);
	}

}
