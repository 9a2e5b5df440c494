package cn.pelvirio.fsdp.view.test;

import cn.pelvirio.fsdp.view.themes.ninegrid.NineGridActivity;

import java.util.LinkedHashMap;

/**
 * fsdp主页：九宫格，没有固定菜单，只显示找到的插件
 */
public class NineGridIndexActivity extends NineGridActivity {

	@Override
	public void initNineGridDate() {
		setNineGridDate(new LinkedHashMap<String, Integer>());
	}
}
