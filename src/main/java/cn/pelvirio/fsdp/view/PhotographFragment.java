/*
 * Fragment with an add-picture button and a grid of photo paths. Each tap builds a file name from
 * the current time, asks PhotoManager to take a photo into external storage under /photo/, and
 * appends that path to a static list. getPathlist shares the list with other classes, onCreateView
 * clears it, and onStart rebinds the grid to it.
 */
package cn.pelvirio.fsdp.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import cn.pelvirio.adcore.common.RequestCode;
import cn.pelvirio.adcore.view.ActivitySupport;
import cn.pelvirio.api.file.ResUtil;
import cn.pelvirio.api.photo.PhotoManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PhotographFragment extends Fragment  implements View.OnClickListener{
	private ImageView mImageview;
	private GridView mGridview;
	private GridAdapter adapter;
	private String imageFileName;
	private String imageFilePath;
	/**
	 * Static, so every instance and every getPathlist caller share one list, and it outlives the
	 * fragment until the next onCreateView clears it.
	 */
	private static List<String> pathlist = new ArrayList<String>();
	private Context context;
	

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		context = getActivity();
		View view = inflater.inflate(ResUtil.getLayout(context,"fragment_photograph"), container,
				false);
		mImageview = (ImageView) view.findViewById(ResUtil.getID(context,"imageview_addpicture"));
		mGridview = (GridView) view.findViewById(ResUtil.getID(context,"mygridview"));
		pathlist.clear();
		mImageview.setOnClickListener(this);
		adapter = new GridAdapter(context, pathlist);
		mGridview.setAdapter(adapter);
		return view;
	}

	@Override
	public void onStart(){
		super.onStart();
		// Rebuilding the adapter on every start makes the grid show paths added while the photo
		// screen was open.
		adapter = new GridAdapter(context, pathlist);
		mGridview.setAdapter(adapter);
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}
	
	//获取已拍照片路径
	public static List<String> getPathlist(){
	return pathlist;
	}
	
	@Override
	public void onClick(View v) {
		// The name has one-second resolution, so two taps within the same second produce the same
		// file name and a duplicate list entry.
		SimpleDateFormat formatter= new SimpleDateFormat("yyyyMMddHHmmss");
		Date date=new Date(System.currentTimeMillis());	
		imageFileName=formatter.format(date);
		imageFilePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/photo/";
		// The hosting activity must be an ActivitySupport, or this cast throws.
		PhotoManager.photoSave((ActivitySupport)this.getActivity(), RequestCode.PHOTO_REQUEST_CODE, imageFilePath, imageFileName+".jpg");
		String imagePath=imageFilePath+imageFileName+".jpg";
		// The path is added when the capture is requested, not when it finishes, so it is listed
		// even if no photo is taken.
		pathlist.add(imagePath);
	}
}
