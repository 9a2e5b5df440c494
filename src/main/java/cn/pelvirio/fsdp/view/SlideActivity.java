/*
 * Hosts a SlideFragment declared in its layout, gives it one starting address, builds its pages,
 * and then shows the fragment.
 */
package cn.pelvirio.fsdp.view;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import cn.pelvirio.api.file.ResUtil;

public class SlideActivity extends FragmentActivity{
	private FragmentManager    fragmentManager;  
    private FragmentTransaction fragmentTransaction;  
    private SlideFragment fragment;
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResUtil.getLayout(this, "activity_slide"));
		fragmentManager = getSupportFragmentManager();  
		// The fragment must already be declared in the layout under this id, or the later calls on
		// it fail.
		fragment = (SlideFragment) fragmentManager.findFragmentById(ResUtil.getID(this, "id_fragment_web"));
		fragment.addHistoryURL("http://m.sohu.com/");
		// invalidateUI uses the inflater and pager set in the fragment's onCreateView, so this
		// needs the fragment's view to exist already.
		fragment.invalidateUI();
        fragmentTransaction = fragmentManager.beginTransaction(); 
        fragmentTransaction.show(fragment).commit(); 
        getSupportFragmentManager().beginTransaction().replace(ResUtil.getID(this, "id_fragment_web"),fragment,"ONE").commit();
	}
}
