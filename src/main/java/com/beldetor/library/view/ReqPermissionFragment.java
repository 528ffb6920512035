package com.beldetor.library.view;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.beldetor.library.R;
import com.beldetor.library.util.AnimationUtils;
import com.beldetor.library.util.Utils;

/**
 * 权限申请说明 (the library's copy of library.web.view.ReqPermissionFragment, on the same panel
 * layout as uni's CusRequestPermissionFragment)
 */
public class ReqPermissionFragment extends DialogFragment implements View.OnClickListener{

	private LinearLayout llContent;
	private TextView tvMsg, tvIntroA, tvCancel, tvOk;

	private String permissionIntro;

	private View mRootView;
	private boolean isAnimation = false;
	
	private OnListener mListener;

	public static ReqPermissionFragment newInstance(String permissionIntro) {
		ReqPermissionFragment dialog = new ReqPermissionFragment();
		Bundle args = new Bundle();
		args.putString("permissionIntro", permissionIntro);
		dialog.setArguments(args);

		return dialog;
	}

	public void setListener(OnListener listener){
		this.mListener = listener;
	}
	
	@Override
	public void onStart() {
	    super.onStart();
	    // Window attributes are set here rather than in onCreateView because the dialog's window
	    // is only ready by onStart. The transparent, full-screen window places the panel at the
	    // bottom over the activity.
	    Window window = getDialog().getWindow();
	    WindowManager.LayoutParams params = window.getAttributes();
	    params.gravity = Gravity.BOTTOM;
	    params.width = WindowManager.LayoutParams.MATCH_PARENT ;
	    params.height = WindowManager.LayoutParams.MATCH_PARENT;
	    window.setAttributes(params);
	    
	    window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	    
	    // A touch that no child consumes reaches the decor view and dismisses the dialog.
	    window.getDecorView().setOnTouchListener(new View.OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				dismiss();
				return true;
			}
	    });
	}
	
	@Override 
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		mRootView = inflater.inflate(R.layout.fragment_cus_request_permission, container, false);
		// This plays the slide-in animation. dismiss plays the matching slide-out.
		AnimationUtils.slideToUp(mRootView);

		return mRootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		Bundle bundle = getArguments();
		// The intro must be read before bindLayout, which displays it.
		if(bundle != null){
			if (bundle.containsKey("permissionIntro")){
				permissionIntro = bundle.getString("permissionIntro");
			}
		}
		bindLayout(view);
	}
	
	/**
     * 点击事件监听
     */
	@Override
	public void onClick(View v) {
		// The buttons never dismiss the dialog. Closing it is left to the listener. Clicks on
		// llContent fall through and do nothing.
		if(v == tvCancel){//取消
			if(mListener != null)
				mListener.onCancel();
			
		} else if(v == tvOk){//确定
			if(mListener != null)
				mListener.onOk();
		}
	}
	
	@Override
	public void dismiss() {
		// This guard ignores repeated dismiss calls while the slide-out is running. The real
		// dismiss happens only once the animation finishes.
		if(isAnimation)	return;
		
		isAnimation = true;
		AnimationUtils.slideToDown(mRootView, new AnimationUtils.AnimationListener() {
			@Override
			public void onFinish() {
				isAnimation = false;
				ReqPermissionFragment.super.dismiss();
			}
		});
	}

	private void bindLayout(View view) {
    	llContent = (LinearLayout) view.findViewById(R.id.llContent);

    	tvMsg = (TextView) view.findViewById(R.id.tvMsg);
    	tvIntroA = (TextView) view.findViewById(R.id.tvIntroA);
    	tvCancel = (TextView) view.findViewById(R.id.tvCancel);
    	tvOk = (TextView) view.findViewById(R.id.tvOk);

    	tvMsg.setText("权限申请说明");
    	tvIntroA.setText(Utils.toString(permissionIntro));

    	// This makes the panel clickable so touches inside it are consumed there and do not reach
    	// the decor view's dismiss listener.
    	llContent.setOnClickListener(this);
    	tvCancel.setOnClickListener(this);
    	tvOk.setOnClickListener(this);
    }

    public interface OnListener{
		void onCancel();
		void onOk();
	}
}
