/*
 * Handles taps on the hotseat and changes how its launches and folders behave. The gesture
 * listener registered in the constructor hit-tests each tap. Title-less hotseat icons holding a
 * shortcut go to handleShortcutTap, which maps known intent actions to launcher screens or SDK
 * calls posted to the UI thread. Other app icons trigger related-app loading instead.
 * startActivitySafely intercepts launches from browser icons that show a sign: it adds the real
 * target to the icon's own intent and logs the launch instead of delegating to the parent, and
 * folders placed on the hotseat are built as IconSignFolderIcon sized to the hotseat icon.
 */
package com.milarix.launcher.views.hotseat;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.android.launcher.sdk10.FolderInfo2;
import com.android.launcher.sdk10.ItemInfo;
import com.android.launcher.sdk10.ShortcutItemInfo;
import com.badlogic.gdx.Gdx;
import com.milarix.launcher.allapplication.AllApplicationActivity;
import com.milarix.launcher.nqsdk.NQSDKLiveAdapter;
import com.milarix.launcher.shortcut.FeedbackActivity;
import com.milarix.launcher.views.desktopsetting.MIDesktopSettingActivity;
import com.milarix.launcher.views.iconsign.folder.IconSignFolderIcon;
import com.milarix.launcher.views.relatedapp.RelatedAppManager;
import com.milarix.launcherframework.config.LauncherConfig;
import com.milarix.launcherframework.log.StatisticsLogger;
import com.milarix.launcherframework.nodes.LauncherItemView;
import com.milarix.launcherframework.utils.LFRectangle;
import com.milarix.launcherframework.views.AppIconView;
import com.milarix.launcherframework.views.folder.AbsFolderIcon;
import com.milarix.launcherframework.views.folder.LFFolderCallback;
import com.milarix.launcherframework.views.hotseat.KKHotseat;
import com.milarix.launcherframework.views.hotseat.LFHotSeatAppIconViewNoTitle;
import com.milarix.launcherframework.views.hotseat.LFHotseatCallback;
import com.milarix.launcherframework.views.iconsign.AppIconSignViewBrowser;
import com.milarix.launcherframework.views.iconsign.LFIconSignInterface;
import com.milarix.uiengine.events.UIGestureAdapter;
import com.milarix.uiengine.events.UIInputEvent;
import com.milarix.uiengine.nodes.UINode;
import com.milarix.uiengine.nodes.UIView;

/**
 * 继承自Hotseat类，添加了手势监听，以及开启app的逻辑。继承该类，
 * 以实现添加角标等额外功能。
 */
public class HotseatView extends KKHotseat
{
	public HotseatView(LFHotseatCallback hotseatCallback, LFFolderCallback folderCallback) 
	{
		super(hotseatCallback, folderCallback);
		// The gestureListener field initializer has already run here, because instance
		// initializers execute right after the super constructor returns, so a non-null listener
		// is registered.
		setOnGestureListener(gestureListener);
	}
	
	private UIGestureAdapter gestureListener = new UIGestureAdapter() 
	{		
		@Override
		public void onTap (UIInputEvent arg0 ,float x, float y, int arg3, int arg4) 
		{	
			// Hit-test in hotseat coordinates; the type checks below decide routing, and a node
			// matching the first check never reaches the related-app branch.
			final UINode node = HotseatView.this.getOnClickUINode(x, y);
			if (node instanceof LFHotSeatAppIconViewNoTitle)
			{	
				LFHotSeatAppIconViewNoTitle tabIcon = (LFHotSeatAppIconViewNoTitle)node;
				ItemInfo clickItemInfo = tabIcon.getItemInfo();
				
				// The boolean only says whether a known shortcut action was consumed; unrecognized
				// items leave onTap with no further action here.
				if(handleShortcutTap(clickItemInfo, tabIcon))
				{
					return;
				}
			}
			else if (node instanceof AppIconView)
			{
				// Any other app icon asks the singleton manager to load apps associated with that
				// icon.
				RelatedAppManager.getInstance().loadAssociatedApps((AppIconView)node);
			}
		}
		
	};
	
	/**
	 * 启动activity的时候进行埋点的处理
	 * @param context
	 * @param v
	 * @param intent
	 * @param tag
	 */
	@Override
	protected void startActivitySafely(Context context, UIView v, Intent intent, Object tag)
	{
		// Only browser icons whose sign is currently shown take the special path; everything else,
		// and the cases below where the icon's intent or the context is null, falls through to the
		// parent launch.
		if (v instanceof AppIconSignViewBrowser)
        {
            AppIconSignViewBrowser app = (AppIconSignViewBrowser) v;
            if (app.hasBrowserIconSign())
            {
            	Intent origIntent = app.getIntent();
            	if (origIntent != null)
            	{
            		// The target is read from the launch intent, and an explicit component
            		// overrides its package; for example a component pkg/cls writes both extras,
            		// while an intent with only a package writes just "package".
            		String intentPackage = intent.getPackage();
	                String intentClass = null;
	                ComponentName cn = intent.getComponent();
	                if (cn != null)
	                {
		                intentPackage = cn.getPackageName();
		                intentClass = cn.getClassName();
	                }
	                if (intentPackage != null)
	                {
	                	// Extras go on the icon's stored intent, not on the launch intent, so the
	                	// badge handler receives the sign's intent annotated with the real target.
	                	origIntent.putExtra("package", intentPackage);
	                }
	                if (intentClass != null)
	                {
	                	origIntent.putExtra("class", intentClass);
	                }
	                if (app instanceof LFIconSignInterface)
	                {
	                    LFIconSignInterface afftIcon = (LFIconSignInterface) app;
	                    afftIcon.onClickIconSign();
	                }
	                // With a context, the sign click is reported and the launch recorded with
	                // source code 3, then the method returns without calling the parent, so the
	                // parent's launch is not performed for this tap.
	                if (context != null) {
	                    NQSDKLiveAdapter.onBandgeClick(context, origIntent);
	                    StatisticsLogger.recordLaunchIntent(context, intent, tag, 3);
	                    return;
	                }
            	}
            }
        }
		super.startActivitySafely(context, v, intent, tag);
	}
	
	@Override
	protected AbsFolderIcon createFolderIconView(FolderInfo2 mFolderInfo)
	{
		// Cell, text areas and the text rectangle all use the hotseat icon size in both
		// orientations, and no icon rectangle, text size or text factory is given, so the folder
		// matches the title-less hotseat icons.
		int iconWidth = mHotseatCallback.getIconWidth();
     	int iconHeight = mHotseatCallback.getIconHeight();
     	LFRectangle textRectPort = new LFRectangle(0, 0, iconWidth, iconHeight);
     	AbsFolderIcon mFolderIcon = new IconSignFolderIcon(mFolderCallback, mFolderInfo, iconWidth, iconHeight, iconWidth, iconHeight, textRectPort, null, 0.0f, iconWidth, iconHeight, textRectPort, null, 0.0f, null);
     	mFolderIcon.ignoreAnchorPointForPosition(true);
     	
     	return mFolderIcon;
	}
	
	/**
	 * 处理快捷方式的行为
	 * @param tag
	 * @param child
	 * @return
	 */
	private boolean handleShortcutTap(ItemInfo tag, LauncherItemView child) 
	{
		if (tag instanceof ShortcutItemInfo) 
		{
			
			Intent intent = ((ShortcutItemInfo) tag).intent;
			// The click effect is applied to every shortcut before its action is checked,
			// including ones that end up unhandled.
			child.setClickEffectType(LauncherConfig.getWorkspaceIconClickEffectType((Context) Gdx.cntx.getApplicationContext()), null);
			// Each action test repeats the null check, so an intent without an action matches no
			// branch and the method returns false.
			if (intent.getAction() != null && intent.getAction().equals("com.milarix.launcher.feedback_shortcut")) 
			{
				// Launching is posted to the UI thread with the activity context; true is returned
				// at once, before the runnable has run.
				Gdx.cntx.runOnUIThreadSafely(new Runnable() 
				{
					
					@Override
					public void run() 
					{
						Activity ctx = (Activity) Gdx.cntx.getActivityContext();
						Intent feedBackIntent = new Intent(ctx, FeedbackActivity.class);
	                    feedBackIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                    ctx.startActivity(feedBackIntent);
					}
				});
				return true;
				
			}
			else if (intent.getAction() != null && intent.getAction().equals("com.lqdoft.launcher.desktopsetting_shortcut")) 
			{
				Gdx.cntx.runOnUIThreadSafely(new Runnable() 
				{
					
					@Override
					public void run() 
					{
						Activity ctx = (Activity) Gdx.cntx.getActivityContext();
						Intent desktopSetting = new Intent(ctx, MIDesktopSettingActivity.class);
						desktopSetting.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                    ctx.startActivity(desktopSetting);
					}
				});
				return true;
				
			}
			else if(intent.getAction() != null && intent.getAction().equals("com.milarix.launcher.checkupdate_shortcut"))
			{
				Gdx.cntx.runOnUIThreadSafely(new Runnable() 
				{
					
					@Override
					public void run() 
					{
						NQSDKLiveAdapter.checkUpdate((Activity)Gdx.cntx.getActivityContext());
					}
				});
				return true;
			}
			else if(intent.getAction() != null && intent.getAction().equals("com.lqdoft.launcher.desktopstore_shortcut"))
			{
				Gdx.cntx.runOnUIThreadSafely(new Runnable() 
				{
					
					@Override
					public void run() 
					{
						// The two store entry points differ only in the numeric arguments passed
						// to the adapter: 1, 2 here and 0, 0 for the marketplace shortcut below.
						NQSDKLiveAdapter.gotoStore((Context) Gdx.cntx.getApplicationContext(), 1, 2);
					}
				});
				return true;
			}
			else if(intent.getAction() != null && intent.getAction().equals("com.milarix.launcher.appsmarketplace_shortcut"))
			{
				Gdx.cntx.runOnUIThreadSafely(new Runnable() 
				{
					
					@Override
					public void run() 
					{
						Context context = (Context) Gdx.cntx.getApplicationContext();
						NQSDKLiveAdapter.gotoStore(context, 0, 0);
					}
				});
				
				return true;
			}
			else if (intent.getAction() != null && (intent.getAction().equals("com.milarix.launcher.allapplication_shortcut") || intent.getAction().equals("com.lqdoft.launcher.allApp_shortcut")))
			{
				Gdx.cntx.runOnUIThreadSafely(new Runnable()
				{
					
					@Override
					public void run()
					{
						Activity ctx = (Activity) Gdx.cntx.getActivityContext();
						Intent allAppIntent = new Intent(ctx, AllApplicationActivity.class);
						allAppIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                    ctx.startActivity(allAppIntent);
	                    // Passing 0 for both animations suppresses the transition when the
	                    // all-apps screen opens.
	                    ctx.overridePendingTransition(0,0); 
					}
				});				
			}
		}
		
		// Reached for non-shortcut items, unknown actions, and also after the all-apps branch,
		// which posts its runnable but does not return true.
		return false;
	}
	

	/**
	 * Delegates unchanged to the parent hit-test; onTap calls it through HotseatView.this, so an
	 * override in a subclass changes tap routing.
	 */
	@Override
	protected UINode getOnClickUINode(float x, float y)
	{
		return super.getOnClickUINode(x, y);
	}
}
