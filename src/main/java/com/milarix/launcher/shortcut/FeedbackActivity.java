/*
 * Shows a feedback form with five toggleable item rows, a free-text field and an address field,
 * and sends the result through the live SDK adapter. Clicking a row flips its check image and adds
 * or removes that row's label in selectedMessages, keyed by the row's view id. On send, the chosen
 * labels and the free text are joined into bracketed segments. The activity is also the SDK's
 * callback: feedbackSucc shows a toast and closes, while onErr shows a no-network or a send-error
 * toast.
 */
package com.milarix.launcher.shortcut;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.milarix.launcher.nqsdk.NQSDKLiveAdapter;
import com.milarix.launcherframework.utils.LFToastUtil;
import com.melrelix.livesdk.modules.feedback.FeedBackListener;

import java.util.ArrayList;
import java.util.Iterator;

import lf.launcher.R;

public class FeedbackActivity extends Activity implements View.OnClickListener ,FeedBackListener{
	
	private Button titleButton;
	/**
	 * other text's edittext
	 */
	private EditText otherMsgEditText;
	private Button  facebookButton;
	private Button  twitterButton;
	private EditText addressEditText;
	/**
	 * five kinds with message,other message is not show here
	 */
	boolean[] selectedItems = new boolean[] {false,false,false,false,false};
	/**
	 * Maps each checked row's view id to the label text read from that row when it was checked.
	 */
	private ArrayMap<Integer, String> selectedMessages = new ArrayMap<Integer, String>();
	/**
	 * Filled with the keys of selectedMessages while a checked row is being unchecked.
	 */
	private ArrayList<Integer> selectedIds = new ArrayList<Integer>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LayoutInflater orginalInflater = LayoutInflater.from(this);
		// When the adapter returns null, the layout is inflated with the platform inflater
		// instead.
		LayoutInflater inflater = NQSDKLiveAdapter.getCustomLayoutInflator(this, orginalInflater);
		View contentView;
		if(inflater != null)
		{
			contentView = inflater.inflate(R.layout.desktop_feedback_new, null);
		}
		else
		{
			contentView = orginalInflater.inflate(R.layout.desktop_feedback_new, null);
		}
		setContentView(contentView);
		// Must follow setContentView, because every lookup in initViews searches the layout set
		// there.
		initViews();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.bt_title:
			this.finish();
			break;
		case R.id.share_facebook:
			NQSDKLiveAdapter.followOnFacebook(this);
			break;
		case R.id.share_twitter:
			NQSDKLiveAdapter.followOnTwitter(this);
			break;
		case R.id.item_one_layout:
			// The row's view id becomes its key in selectedMessages, and the fixed index picks its
			// slot in selectedItems.
			toggleItem(view.getId(),(RelativeLayout)view,0);
			break;
		case R.id.item_two_layout:
			toggleItem(view.getId(),(RelativeLayout)view,1);
			break;
		case R.id.item_three_layout:
			toggleItem(view.getId(),(RelativeLayout)view,2);
			break;
		case R.id.item_foure_layout:
			toggleItem(view.getId(),(RelativeLayout)view,3);
			break;
		case R.id.item_five_layout:
			toggleItem(view.getId(),(RelativeLayout)view,4);
			break;
		case R.id.send_button:
			if(hasNetwork()){
				String otherMsg = otherMsgEditText.getEditableText().toString();
				String  sendMsg = "";
				String  adr     = "";
				Iterator<Integer> iterator = selectedMessages.keySet().iterator();
				//if no message to send and no other message then return;
				if(selectedMessages.size()<=0 && TextUtils.isEmpty(otherMsg)){
					LFToastUtil.showMessageByGDXToastSelf(getString(R.string.feedback_sendmsg_null_hint));
					return;
				}
				// Walks the checked rows in map order and drops labels of two characters or fewer.
				// For example, the labels "Slow" and "Crash" give "[Slow][Crash]".
				for(int i=0;i<selectedMessages.size();i++){
					if(iterator.hasNext()){
						Integer intID = iterator.next();
						String  msg = selectedMessages.get(intID);
						if(!TextUtils.isEmpty(msg)  && msg.length()>2){
							sendMsg+="["+msg+"]";
						}
					}
				}
				if(addressEditText != null){
					adr = addressEditText.getEditableText().toString();
				}
				String sendAllMsg = "";
				if(TextUtils.isEmpty(otherMsg)){
					sendAllMsg = sendMsg;
				}else{
					// With the free text "icon missing", the message becomes "[Slow][Crash][icon
					// missing]". With no free text, only the item segments are sent.
					sendAllMsg = sendMsg + "[" + otherMsg +"]";
				}
				// The outcome arrives through onErr or feedbackSucc, because this activity is
				// passed as the listener.
				NQSDKLiveAdapter.feedBack(this, adr, sendAllMsg, this);
			}else{
				LFToastUtil.showMessageByGDXToastSelf(getString(R.string.feedback_not_has_wifi));
			}
			break;
		case R.id.other_msg:
			ScrollView scrView = (ScrollView)findViewById(R.id.scrollview);
			scrView.scrollTo(0, -otherMsgEditText.getHeight());
			break;
		}
	}


	private void initViews() {
		otherMsgEditText  = (EditText)findViewById(R.id.other_msg);
		otherMsgEditText.setOnClickListener(this);
		addressEditText = (EditText)findViewById(R.id.adr_edittext);
		Button sendButton  = (Button)findViewById(R.id.send_button);
		sendButton.setOnClickListener(this);
		titleButton = (Button)findViewById(R.id.bt_title);
		titleButton.setOnClickListener(this);
		facebookButton = (Button)findViewById(R.id.share_facebook);
		facebookButton.setOnClickListener(this);
		twitterButton = (Button)findViewById(R.id.share_twitter);
		twitterButton.setOnClickListener(this);
		RelativeLayout imgOneLayout = (RelativeLayout)findViewById(R.id.item_one_layout);
		imgOneLayout.setOnClickListener(this);
		RelativeLayout imgTwoLayout = (RelativeLayout)findViewById(R.id.item_two_layout);
		imgTwoLayout.setOnClickListener(this);
		RelativeLayout imgThreeLayout = (RelativeLayout)findViewById(R.id.item_three_layout);
		imgThreeLayout.setOnClickListener(this);
		RelativeLayout imgFoureLayout = (RelativeLayout)findViewById(R.id.item_foure_layout);
		imgFoureLayout.setOnClickListener(this);
		RelativeLayout imgFiveLayout = (RelativeLayout)findViewById(R.id.item_five_layout);
		imgFiveLayout.setOnClickListener(this);
	}


	/**
	 * Expects the row's first child to be the check ImageView and its second child the label
	 * TextView. An unchecked row gets the selected image and stores its label under hintMsgID. For
	 * a checked row, all current keys are copied into selectedIds; the matching key restores the
	 * normal image and is removed from the map.
	 */
	private void toggleItem(int hintMsgID, RelativeLayout view,int postion) {
		RelativeLayout layout = view;
		TextView imgText = (TextView) layout.getChildAt(1);
		String hintMsg = imgText.getText().toString();
		ImageView imageView = (ImageView)layout.getChildAt(0);
		Drawable selectedDrawable = FeedbackActivity.this.getResources().getDrawable(R.drawable.item_font_select);
		Drawable normalDrawable = FeedbackActivity.this.getResources().getDrawable(R.drawable.item_font_noselect);
		imageView.setDrawingCacheEnabled(true);
		if(selectedItems[postion]){
			Iterator<Integer> iterator = selectedMessages.keySet().iterator();
			for(int i=0;i<selectedMessages.size();i++){
				if(iterator.hasNext()){
					Integer id = iterator.next();
					selectedIds.add(id);
				}
			}
			// addID is unboxed for the comparison with hintMsgID, so the match is by value.
			for (Integer addID : selectedIds) {
				if(addID == hintMsgID){
					imageView.setImageDrawable(normalDrawable);
					selectedMessages.remove(Integer.valueOf(hintMsgID));
					selectedItems[postion] = false;
				}else{
					// Whichever id this entry holds, the slot ends up false, provided selectedIds
					// has at least one entry.
					selectedItems[postion] = false;
				}
			}
		}else{
			imageView.setImageDrawable(selectedDrawable);
			selectedMessages.put(hintMsgID,hintMsg);
			selectedItems[postion] = true;
		}
	}
	
	/**
	 * Returns true as soon as any network that the connectivity manager reports is CONNECTED. An
	 * empty array gives false.
	 */
	public boolean hasNetwork() {
		ConnectivityManager connectivityManager = (ConnectivityManager) FeedbackActivity.this
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo[] netInfo = connectivityManager.getAllNetworkInfo();
		boolean hasNet = false;
		if (netInfo.length > 0) {
			for (NetworkInfo info : netInfo) {
				if (info.getState() == NetworkInfo.State.CONNECTED) {
					hasNet = true;
					break;
				}
			}
		}
		return hasNet;
	}

	@Override
	public void onErr() {
		// Connectivity is checked again to choose between the no-network message and the generic
		// send error.
		if(!hasNetwork()){
			LFToastUtil.showMessageByGDXToastSelf(getString(R.string.feedback_not_has_wifi));
		}else{
			LFToastUtil.showMessageByGDXToastSelf(getString(R.string.feedback_send_msg_err));
		}
	}


	@Override
	public void feedbackSucc() {
		LFToastUtil.showMessageByGDXToastSelf(getString(R.string.feedbacksendmsg));
		// The form is closed only after a successful send. An error leaves it open so the user can
		// retry.
		FeedbackActivity.this.finish();
	}

}
